/*
 * Binds sticker items to image cells loaded with Picasso, highlights one selected position, and
 * reports taps by position to a ColorSelectListener. Every cell gets the same fixed size, computed
 * once in the constructor from ScreenSize.getRemainingHeight(). setSelectedPosition redraws only
 * the old and new cells, while setItems swaps the list without notifying.
 */
package app.brush;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.dimen.ScreenSize;

import listener.ColorSelectListener;

import sticker.StickerItem;

import java.io.File;
import java.util.List;

import sweet.beauty.cam.toanhmsg.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    public Context context;
    public List<StickerItem> items;
    /**
     * -1 means nothing is selected.
     */
    public int selectedPosition = -1;
    public ColorSelectListener itemListener;
    public LinearLayout.LayoutParams itemLayoutParams;

    public StickerAdapter(List<StickerItem> items, Context context, ColorSelectListener itemListener) {
        this.items = items;
        this.context = context;
        this.itemListener = itemListener;
        // The cell is 1.3 times as wide as it is high, truncated to an int. Example: a height of
        // 100 gives 130 by 100.
        double width = ScreenSize.getRemainingHeight();
        int height = ScreenSize.getRemainingHeight();
        width = width * 1.3;
        this.itemLayoutParams = new LinearLayout.LayoutParams((int) width, height);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker, parent, false);
        // One LayoutParams instance, shared by every cell, replaces whatever the inflater set.
        v.setLayoutParams(itemLayoutParams);
        v.setPadding(0, 0, 0, 0);
        return new StickerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, final int position) {
        StickerItem item = items.get(position);
        // A recycled holder drops the previous item's picture, shown or still loading.
        Picasso.get().cancelRequest(holder.imageView);
        holder.imageView.setImageDrawable(null);
        // Type 0 loads filePath from assets. Type 2 loads a file only if it exists, and any other
        // type loads filePath from assets too.
        if (item.getType() == 0) {
            Picasso.get().load("file:///android_asset/" + items.get(position).filePath)
                    .tag(context).placeholder(R.color.place_holder_even).into(holder.imageView);
        } else if (item.getType() == 2) {
            File dirFile = new File(item.getFilePath());
            // A missing file leaves the cell blank, since its drawable was cleared above.
            if (dirFile.exists()) {
                Picasso.get().load(Uri.fromFile(dirFile)).tag(context).placeholder(R.color.place_holder_even).into(holder.imageView);
            }
        } else {
            // Types other than 0 and 2 load getIconPath, not filePath, from assets.
            Picasso.get().load("file:///android_asset/" + item.getIconPath())
                    .tag(context).placeholder(R.color.place_holder_even).into(holder.imageView);
        }
        // Every bind sets the background, so a recycled cell never keeps an old highlight.
        if (position == selectedPosition) {
            holder.imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.text_select_main));
        } else {
            holder.imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }

    /**
     * Neither notifies nor resets selectedPosition, so the caller must refresh the list itself.
     */
    public void setItems(List<StickerItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The old cell is redrawn first. An out-of-range position leaves the selection unchanged.
     * Example: with 2 selected, passing 5 in a list of 10 redraws cells 2 and 5, but passing -1
     * only redraws 2, which stays highlighted.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition >= 0 && selectedPosition < items.size())
            notifyItemChanged(selectedPosition);
        if (position >= 0 && position < items.size()) {
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(View view) {
            super(view);
            // Taps anywhere on the cell, not just the image, count as a selection.
            imageView = (ImageView) view.findViewById(R.id.img);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Reports the adapter position, unless it is -1: the holder is being removed
                    // or not yet laid out.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        itemListener.onItemSelected(getAdapterPosition());
                }
            });
        }
    }
}
