package blur.effect;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.bitmap.BitmapLoader;
import sticker.StickerItem;
import sweet.beauty.cam.toanhmsg.R;

/**
 * A row of item thumbnails, each shown in the given item layout's R.id.img. Type 3 items are
 * asset paths, others file paths. While selection is enabled, the selected item is marked.
 */
public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.Holder> {
    private final List<StickerItem> items;
    private final Context context;
    private final int layoutRes;
    private boolean selectionEnabled = true;
    private int selectedPosition = -1;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(StickerItem item, int position);
    }

    /** {@link OnItemClickListener} under the name the overlay lists use, whose method is onOverlayClick. */
    public interface OnOverlayClickListener extends OnItemClickListener {
        void onOverlayClick(StickerItem item, int position);

        @Override
        default void onItemClick(StickerItem item, int position) {
            onOverlayClick(item, position);
        }
    }

    public BrushAdapter(List<StickerItem> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        StickerItem item = items.get(position);
        int size = context.getResources().getDimensionPixelSize(R.dimen.item_my_recycler_view_image_size);
        holder.image.setImageBitmap(item.getType() == 3
                ? BitmapLoader.load(context, item.getFilePath(), size)
                : BitmapFactory.decodeFile(item.getFilePath()));
        holder.itemView.setSelected(selectionEnabled && position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
        }
    }
}
