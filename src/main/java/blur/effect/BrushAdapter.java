package blur.effect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import sticker.StickerItem;
import sweet.beauty.cam.toanhmsg.R;

/**
 * A horizontal list of thumbnails (brushes, PiP modules, overlays, patterns). An item shows its
 * asset (type 3), its file, or its drawable resource when it has no path. The item layout holds
 * an ImageView {@code imvCover} (a RoundedImageView for round or bordered thumbnails), and may hold
 * a selection mask {@code maskSelect} and a label {@code title}.
 */
public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.ItemHolder> {

    /** Told the tapped item and its position. */
    public interface OnItemClickListener {
        void onItemClick(StickerItem item, int position);
    }

    /** {@link OnItemClickListener} under the name the frame list uses. */
    public interface ItemClickListener extends OnItemClickListener {
    }

    /** {@link OnItemClickListener} under the name the overlay lists use, whose method is onOverlayClick. */
    public interface OnOverlayClickListener extends OnItemClickListener {
        void onOverlayClick(StickerItem item, int position);

        @Override
        default void onItemClick(StickerItem item, int position) {
            onOverlayClick(item, position);
        }
    }

    private static final int THUMB_WIDTH = 200;

    private final List<StickerItem> items;
    private final Context context;
    private final int layoutId;
    private OnItemClickListener listener;
    private int selectedPosition = -1;
    /** Whether a tap moves the selection by itself; when false the listener calls setSelectedPosition. */
    private boolean selectOnClick = true;
    private boolean showNone;
    private boolean showLabel = true;
    private boolean circular;
    private boolean showBorder = true;

    public BrushAdapter(List<StickerItem> items, Context context, int layoutId) {
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOverlayClickListener(OnOverlayClickListener listener) {
        this.listener = listener;
    }

    public void setSelectionEnabled(boolean enabled) {
        selectOnClick = enabled;
    }

    /** The same setting as {@link #setSelectionEnabled}. */
    public void setEditMode(boolean editMode) {
        setSelectionEnabled(editMode);
    }

    /** The same setting as {@link #setSelectionEnabled}. */
    public void setSingleSelect(boolean singleSelect) {
        setSelectionEnabled(singleSelect);
    }

    /** Item 0 is a "none" entry: drawn as its plain icon, never round. */
    public void setShowNone(boolean showNone) {
        this.showNone = showNone;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    /** A border in the main colour around the selected thumbnail. */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    /** Moves the selection mark; -1 clears it. */
    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous >= 0) notifyItemChanged(previous);
        if (position >= 0) notifyItemChanged(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public StickerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        StickerItem item = items.get(position);
        if (item.filePath == null) {
            holder.thumbnail.setImageResource(item.resourceId);
        } else if (item.getType() == 3) {
            Picasso.get().load("file:///android_asset/" + item.filePath)
                    .resize(THUMB_WIDTH, 0).onlyScaleDown().into(holder.thumbnail);
        } else {
            Picasso.get().load(new File(item.filePath))
                    .resize(THUMB_WIDTH, 0).onlyScaleDown().into(holder.thumbnail);
        }
        boolean selected = position == selectedPosition;
        if (holder.thumbnail instanceof RoundedImageView) {
            RoundedImageView round = (RoundedImageView) holder.thumbnail;
            round.setOval(circular && !(showNone && position == 0));
            round.setBorderColor(ContextCompat.getColor(context, R.color.red_main));
            round.setBorderWidth(showBorder && selected
                    ? context.getResources().getDisplayMetrics().density * 2 : 0f);
        }
        if (holder.mask != null) {
            holder.mask.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
        if (holder.label != null) {
            holder.label.setVisibility(showLabel ? View.VISIBLE : View.GONE);
            holder.label.setText(labelOf(item));
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            if (selectOnClick) setSelectedPosition(pos);
            if (listener != null) listener.onItemClick(items.get(pos), pos);
        });
    }

    /** The file name without its extension; empty for a resource item. */
    private static String labelOf(StickerItem item) {
        if (item.filePath == null) return "";
        String name = new File(item.filePath).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final View mask;
        final TextView label;

        ItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imvCover);
            mask = itemView.findViewById(R.id.maskSelect);
            label = itemView.findViewById(R.id.title);
        }
    }
}
