package util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sweet.beauty.cam.toanhmsg.R;

/**
 * The list of tint colours for a sticker, one swatch per colour. Colours are told by index: 1 is
 * colors[0], 0 is no colour. Pressing a swatch previews its colour, a tap chooses it; the chosen
 * swatch is drawn larger.
 */
public class ColorStickerHelper extends RecyclerView.Adapter<ColorStickerHelper.Holder> {

    public interface ColorListener {
        void onColorPreview(int index);

        void onColorSelected(int index, int lastPosition);
    }

    private static final float SELECTED_SCALE = 1.3f;

    private final Context context;
    private final RecyclerView recyclerView;
    private final int[] colors;
    private ColorListener listener;
    // Position of the chosen colour, -1 for none
    private int selectedPosition = -1;

    public ColorStickerHelper(Context context, RecyclerView recyclerView, int[] colors) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.colors = colors;
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the colour of index (0 marks none) and scrolls it into view, without telling the
     * listener.
     */
    public void selectColorIndex(int index) {
        int previous = selectedPosition;
        selectedPosition = index - 1;
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
            recyclerView.scrollToPosition(selectedPosition);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_color_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.swatch.setBackgroundColor(colors[position]);
        float scale = position == selectedPosition ? SELECTED_SCALE : 1f;
        holder.swatch.setScaleX(scale);
        holder.swatch.setScaleY(scale);
        holder.itemView.setOnTouchListener((view, event) -> {
            int pos = holder.getAdapterPosition();
            if (listener == null || pos == RecyclerView.NO_POSITION) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                listener.onColorPreview(pos + 1);
            } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL && selectedPosition >= 0) {
                // The list took the press for a scroll: back to the chosen colour
                listener.onColorPreview(selectedPosition + 1);
            }
            return false;
        });
        holder.itemView.setOnClickListener(view -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            int last = selectedPosition;
            selectedPosition = pos;
            if (last >= 0) {
                notifyItemChanged(last);
            }
            notifyItemChanged(pos);
            if (listener != null) {
                listener.onColorSelected(pos + 1, last);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View swatch;

        Holder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.view_color_sticker);
        }
    }
}
