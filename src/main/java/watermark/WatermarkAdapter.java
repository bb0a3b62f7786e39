/*
 * Binds sticker items into tiles, keeps one selected position and passes taps to an overlay click
 * listener. Each bind uses the item's bitmap, or its resource id when there is none. It sets a
 * label from the file name and shows the mask and border by comparing the row with
 * selectedPosition. When selectable is false, a tap leaves the selection to the listener. The
 * label, border and selectable setters notify nothing, so they only reach rows bound later.
 */
package watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import blur.effect.BrushAdapter;
import sticker.StickerItem;
import sweet.beauty.cam.toanhmsg.R;

/**
 * The watermark list: each entry's picture (its bitmap, file or drawable), with its file name as
 * label. The selected entry is dimmed, and framed while borders are on.
 */
public class WatermarkAdapter extends RecyclerView.Adapter<WatermarkAdapter.Holder> {
    private final List<StickerItem> items;
    private final Context context;
    private final int layoutRes;
    private boolean showLabel = true;
    // Whether a tap moves the selection by itself; when false the listener calls setSelectedPosition
    private boolean selectable = true;
    private boolean showBorder = true;
    /**
     * -1 means no row is selected; setSelectedPosition stores any value but notifies only rows
     * inside the list.
     */
    private int selectedPosition = -1;
    private BrushAdapter.OnOverlayClickListener listener;

    public WatermarkAdapter(List<StickerItem> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setOverlayClickListener(BrushAdapter.OnOverlayClickListener listener) {
        this.listener = listener;
    }

    /** Moves the selection; -1 clears it. */
    public void setSelectedPosition(int position) {
        // The previous row is kept so that both the row losing and the row gaining the selection
        // are rebound; the range checks keep -1 and out-of-range values away from
        // notifyItemChanged.
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous >= 0 && previous < items.size()) {
            notifyItemChanged(previous);
        }
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        StickerItem item = items.get(position);
        Bitmap bitmap = item.loadBitmap();
        if (bitmap != null) {
            holder.image.setImageBitmap(bitmap);
        } else {
            holder.image.setImageResource(item.resourceId);
        }
        String label = labelOf(item);
        holder.label.setText(label);
        // An item without a file path gives an empty label, which hides the text even while labels
        // are on.
        holder.label.setVisibility(showLabel && !label.isEmpty() ? View.VISIBLE : View.GONE);
        boolean selected = position == selectedPosition;
        holder.mask.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // Resource 0 clears the background, so a recycled row drops a frame left from an earlier
        // bind.
        holder.itemView.setBackgroundResource(showBorder && selected ? R.drawable.selected_border : 0);
        holder.itemView.setOnClickListener(view -> {
            // The position is read when the tap happens, not captured at bind time, because rows
            // can move after binding; NO_POSITION ignores the tap.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (selectable) {
                setSelectedPosition(pos);
            }
            if (listener != null) {
                listener.onOverlayClick(items.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The file name without its extension; empty for an entry without a file. */
    private static String labelOf(StickerItem item) {
        if (item.filePath == null) {
            return "";
        }
        String name = new File(item.filePath).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that begin with a dot whole: "logo.png" gives "logo", ".hidden"
        // stays ".hidden" and "noext" stays "noext".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View mask;
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_watermark);
            mask = itemView.findViewById(R.id.view_watermark_selected);
            label = itemView.findViewById(R.id.txt_watermark);
        }
    }
}
