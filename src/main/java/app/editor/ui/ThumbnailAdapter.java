/*
 * Binds a list of StickerItems into views built from a layout the caller chooses, loading each
 * thumbnail with Picasso according to the item type. Type 3 loads from the app's assets, and type
 * 0 loads from a local file or falls back to a URL; any other type leaves the image blank.
 * selectedPosition drives a selection mask. setSelectedPosition redraws the affected rows, while
 * selectItem only reports the change to OnSelectionChangedListener. Thumbnail taps go to a
 * BrushAdapter.ItemClickListener.
 */
package app.editor.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import blur.effect.BrushAdapter;

import java.io.File;
import java.util.List;

import sticker.StickerItem;

import sweet.beauty.cam.toanhmsg.R;

/**
 * Thumbnail adapter
 */

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

    /**
     * Must be set before any thumbnail is tapped, because onItemClick calls it without a null
     * check.
     */
    public BrushAdapter.ItemClickListener itemClickListener;

    public OnSelectionChangedListener selectionListener;

    /**
     * Optional and indexed by adapter position; when set it needs at least as many entries as
     * items.
     */
    public List<String> labels;

    public final List<StickerItem> items;

    public final Context context;

    public boolean showCheck = false;

    /**
     * -1 means no selection; previousPosition holds the selection just replaced.
     */
    public int selectedPosition = -1;
    public int previousPosition = -1;

    /**
     * The layout must contain imvCover, title, llText and maskSelect, since the holder looks them
     * up and onBindViewHolder uses them without null checks.
     */
    public int layoutId;

    public ThumbnailAdapter(List<StickerItem> items, Context context, boolean showCheck, int layoutId) {
        this.items = items;
        this.context = context;
        this.showCheck = showCheck;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        return new ThumbnailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailHolder holder, int position) {
        StickerItem item = items.get(position);
        // A recycled holder drops the previous item's thumbnail, shown or still loading.
        Picasso.get().cancelRequest(holder.thumbnail);
        holder.thumbnail.setImageDrawable(null);

        // resize(400, 0) fixes the width at 400 and keeps the aspect ratio, and onlyScaleDown
        // leaves smaller images alone: 1200x800 loads as 400x267, and 300x200 stays 300x200.
        if (item.getType() == 3) {
            Picasso.get()
                    .load("file:///android_asset/" + item.getFilePath())
                    .resize(400, 0)
                    .onlyScaleDown()
                    .into(holder.thumbnail);
        } else if (item.getType() == 0) {
            // A local file wins; the URL is used only when the file is missing and the URL is
            // non-empty, otherwise the image stays cleared.
            if (new File(item.getFilePath()).exists()) {
                Picasso.get()
                        .load(new File(item.getFilePath()))
                        .resize(400, 0)
                        .onlyScaleDown()
                        .into(holder.thumbnail);
            } else if (!TextUtils.isEmpty(item.getUrl())) {
                Picasso.get()
                        .load(item.getUrl())
                        .resize(400, 0)
                        .onlyScaleDown()
                        .into(holder.thumbnail);
            }
        }

        // Without labels the title text is left as the recycled view had it.
        if (labels != null) holder.titleText.setText(labels.get(position));

        if (showCheck) {
            holder.textContainer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the container's space, so rows are the same size whether or not it
            // shows.
            holder.textContainer.setVisibility(View.INVISIBLE);
        }
        if (position == selectedPosition) {
            holder.selectMask.setVisibility(View.VISIBLE);
        } else {
            holder.selectMask.setVisibility(View.INVISIBLE);
        }

        // The position is captured at bind time, so a row that moves without being rebound reports
        // its old index.
        holder.thumbnail.setOnClickListener(v -> onItemClick(item, position, v));
    }

    private void onItemClick(StickerItem item, int position, View v) {
        itemClickListener.onItemClick(item, position);
    }

    public void setItemClickListener(BrushAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Redraws both the old and the new row: moving from 2 to 5 rebinds rows 2 and 5, and passing
     * -1 only clears the old row.
     */
    public void setSelectedPosition(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;

        if (previousPosition >= 0) {
            notifyItemChanged(previousPosition);
        }
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Unlike setSelectedPosition, this calls no notifyItemChanged, so the mask updates only if the
     * listener refreshes the rows.
     */
    public void selectItem(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(previousPosition, selectedPosition);
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int previousPosition, int currentPosition);
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView titleText;
        public RelativeLayout textContainer,selectMask;

        public ThumbnailHolder(View thumbView) {
            super(thumbView);
            thumbnail = thumbView.findViewById(R.id.imvCover);
            titleText = thumbView.findViewById(androidx.media.R.id.title);
            textContainer = thumbView.findViewById(R.id.llText);
            selectMask = thumbView.findViewById(R.id.maskSelect);
        }
    }

}
