/*
 * Binds each BitmapHolder to an inflated item_effect row, which shows a cached effect thumbnail
 * and the config's name and is coloured by whether it is the selected row. The thumbnails live in
 * an array parallel to the holder list, sized when the adapter is built. A click first goes
 * through select, which redraws the old and new rows, then passes the holder, its config and its
 * position to the listener.
 */
package preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import store.EffectClickListener;
import sweet.beauty.cam.toanhmsg.R;
import ui.BitmapHolder;

/**
 * A row of effects, each shown as its picture with the effect applied and its name. A click
 * selects the effect and tells the listener. Nothing is selected at first (-1).
 */
public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<BitmapHolder> holders;
    private final Context context;
    private final EffectClickListener listener;
    private final Bitmap[] thumbs;
    private final int thumbSize;
    private int selectedPosition = -1;

    public EffectAdapter(List<BitmapHolder> holders, Context context, EffectClickListener listener) {
        this.holders = holders;
        this.context = context;
        this.listener = listener;
        // There is one slot per holder at construction, and thumbOf indexes it by position, so the
        // holder list is expected to keep that size.
        this.thumbs = new Bitmap[holders.size()];
        this.thumbSize = context.getResources().getDimensionPixelSize(R.dimen.thumb_save_size);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void select(int position) {
        // Only the previous and the new rows are redrawn, and a -1 on either side is skipped, so
        // select(-1) clears the selection.
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BitmapHolder holder = holders.get(position);
        ImageView thumb = viewHolder.itemView.findViewById(R.id.effect_thumb);
        TextView name = viewHolder.itemView.findViewById(R.id.effect_name);
        thumb.setImageBitmap(thumbOf(position));
        name.setText(holder.config.getName());
        viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                position == selectedPosition ? R.color.text_select_main : R.color.main_sub_menu_background));
        viewHolder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than bind time because rows may have moved
            // since binding; NO_POSITION means the row is being removed.
            int pos = viewHolder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            select(pos);
            BitmapHolder clicked = holders.get(pos);
            listener.onEffectClick(clicked, clicked.config, pos);
        });
    }

    /**
     * The picture scaled to thumbnail size with the item's effect applied, made once per item.
     */
    private Bitmap thumbOf(int position) {
        if (thumbs[position] == null) {
            Bitmap source = holders.get(position).bitmap;
            // The longer side is scaled to thumbSize: a 1000x500 picture with thumbSize 100 gives
            // scale 0.1 and a 100x50 thumbnail, and Math.max(1, …) keeps a thin side from rounding
            // to 0.
            float scale = (float) thumbSize / Math.max(source.getWidth(), source.getHeight());
            int width = Math.max(1, Math.round(source.getWidth() * scale));
            int height = Math.max(1, Math.round(source.getHeight() * scale));
            Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
            // When the size is already right, createScaledBitmap can hand back the source itself,
            // so a mutable copy is taken so that the effect works on a separate bitmap.
            if (small == source) {
                small = source.copy(Bitmap.Config.ARGB_8888, true);
            }
            thumbs[position] = holders.get(position).config.apply(small);
        }
        return thumbs[position];
    }

    @Override
    public int getItemCount() {
        return holders.size();
    }
}
