package preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import bitmap.BitmapScaler;
import store.EffectClickListener;
import sweet.beauty.cam.toanhmsg.R;
import ui.BitmapHolder;

/**
 * A row of effects, each shown as its name and its holder's bitmap with the effect applied. A
 * click marks the effect and tells the listener.
 */
public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<BitmapHolder> holders;
    private final Context context;
    private final EffectClickListener listener;
    private int selectedPosition;

    public EffectAdapter(List<BitmapHolder> holders, Context context, EffectClickListener listener) {
        this.holders = holders;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BitmapHolder holder = holders.get(position);
        View view = viewHolder.itemView;
        int size = context.getResources().getDimensionPixelSize(R.dimen.item_my_recycler_view_image_size);
        Bitmap thumbnail = BitmapScaler.scale(holder.bitmap, size, size);
        ((ImageView) view.findViewById(R.id.img)).setImageBitmap(holder.config.apply(thumbnail));
        ((TextView) view.findViewById(R.id.typeName)).setText(holder.config.getName());
        view.setSelected(position == selectedPosition);
        view.setOnClickListener(v -> {
            int clicked = viewHolder.getAdapterPosition();
            selectedPosition = clicked;
            notifyDataSetChanged();
            listener.onEffectClick(holders.get(clicked), holders.get(clicked).config, clicked);
        });
    }

    @Override
    public int getItemCount() {
        return holders.size();
    }
}
