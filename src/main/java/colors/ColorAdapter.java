/*
 * Binds a list of PathItem entries to swatches and keeps position 0 for the colour picker icon.
 * Every other position paints its background from the entry's path through Color.parseColor, so
 * each path must be a colour string that method accepts, or binding throws. A tap is routed by its
 * position at tap time: 0 goes to the optional picker listener, any other to the
 * ColorSelectListener.
 */
package colors;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.editor.ui.PathItem;
import listener.ColorSelectListener;
import sweet.beauty.cam.toanhmsg.R;

/**
 * A row of colour swatches. Position 0 is the picker entry: it shows the picker icon and a tap
 * opens the picker; every other item's path is a colour string ("#RRGGBB") and a tap reports its
 * position.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public interface OnPickerClickListener {
        void onPickerClick();
    }

    /**
     * Entry 0 is counted by getItemCount, but its path is never read.
     */
    private final ArrayList<PathItem> colors;
    private final Context context;
    /**
     * This listener is called with no null check, so it must be given.
     */
    private final ColorSelectListener listener;
    private OnPickerClickListener pickerListener;

    public ColorAdapter(ArrayList<PathItem> colors, Context context, ColorSelectListener listener) {
        this.colors = colors;
        this.context = context;
        this.listener = listener;
    }

    public void setOnPickerClickListener(OnPickerClickListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        boolean picker = position == 0;
        holder.picker.setVisibility(picker ? View.VISIBLE : View.GONE);
        holder.swatch.setVisibility(picker ? View.GONE : View.VISIBLE);
        if (!picker) {
            // Accepts forms such as "#RRGGBB" or "#AARRGGBB"; for example, "#FF0000" paints red.
            holder.swatch.setBackgroundColor(Color.parseColor(colors.get(position).getPath()));
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from the bind, so the row's
            // current place in the list is used; NO_POSITION (-1) matches neither branch.
            int pos = holder.getAdapterPosition();
            if (pos == 0) {
                if (pickerListener != null) pickerListener.onPickerClick();
            } else if (pos != RecyclerView.NO_POSITION) {
                listener.onItemSelected(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        final View swatch;
        final ImageView picker;

        ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.viewColor);
            picker = itemView.findViewById(R.id.imvPicker);
        }
    }
}
