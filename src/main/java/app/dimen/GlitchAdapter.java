/*
 * Shows a list whose names, bitmaps, count and click handling all come from a GlitchDataSource,
 * and highlights one selected row. Each bind asks the source for the name at the position and then
 * a bitmap for that name. Clicks go back to the source with the layout position; the adapter does
 * not change the selection itself, so the owner must call setSelectedPosition to move the
 * highlight.
 */
package app.dimen;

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

import sweet.beauty.cam.toanhmsg.R;

public class GlitchAdapter extends RecyclerView.Adapter<GlitchAdapter.GlitchViewHolder> {
    public interface GlitchDataSource {
        int getCount();

        String getItemName(int position);

        Bitmap loadBitmap(String name);

        void onItemClick(int position);
    }
    public Context context;
    /**
     * NO_POSITION means nothing is highlighted, so every row starts in the unselected color.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    public int previousPosition = RecyclerView.NO_POSITION;
    public GlitchDataSource dataSource;

    public GlitchAdapter(GlitchDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public class GlitchViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;
        public TextView nameView;

        public GlitchViewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.previewGlitch);
            nameView = itemView.findViewById(R.id.typeName);
            itemView.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View itemView) {
            // Uses the layout position, which can differ from the adapter position while updates
            // are pending.
            dataSource.onItemClick(getLayoutPosition());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GlitchViewHolder holder, int position) {
        String itemName = dataSource.getItemName(position);
        Bitmap bitmap = dataSource.loadBitmap(itemName);
        holder.nameView.setText(itemName);
        if (position == selectedPosition) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_select_main));
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.red_main));
        }
        holder.preview.setImageBitmap(bitmap);
    }

    @Override
    @NonNull
    public GlitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured here because onBindViewHolder needs it for colors; binds always follow holder
        // creation.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_glitch, parent, false);
        return new GlitchViewHolder(view);
    }

    // Redraws both the newly selected item and the one selected before it.
    public void setSelectedPosition(int newSelectedPosition) {
        // Moving from 1 to 3 redraws row 3 then row 1; passing the current value redraws that row
        // twice; negative values are skipped.
        previousPosition = selectedPosition;
        selectedPosition = newSelectedPosition;
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
        if (previousPosition >= 0) {
            notifyItemChanged(previousPosition);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }
}
