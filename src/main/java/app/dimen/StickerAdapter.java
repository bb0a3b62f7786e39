/*
 * Shows sticker thumbnails from a list of StickerItem, loading each image with Picasso from app
 * assets or from a file path depending on the item type. Every item view gets the same fixed size
 * taken from ScreenSize, and a tap passes the item and its position to a StickerSelectionListener.
 * The list is used as given, so changes to it must be followed by the adapter's notify calls.
 */
package app.dimen;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import sticker.StickerItem;
import sticker.StickerSelectionListener;

import sweet.beauty.cam.toanhmsg.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    public List<StickerItem> items;
    public Context context;
    public StickerSelectionListener listener;
    public LinearLayout.LayoutParams itemLayoutParams;

    public StickerAdapter(List<StickerItem> items, Context context, StickerSelectionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // Read once at construction, so ScreenSize must be initialized first; a card width of 750
        // gives 487 by 375 pixels, since 750 / 2 is integer 375 and 375 * 1.3 = 487.5 truncates.
        itemLayoutParams = new LinearLayout.LayoutParams((int) (ScreenSize.getCardWidth() / 2 * 1.3), ScreenSize.getCardWidth() / 2);
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public LinearLayout itemLayout;

        public StickerViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img);
            itemLayout = itemView.findViewById(R.id.layout_item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Reports the item and its current adapter position to the listener.
                        // Clicks are ignored when there is no listener or the item is being
                        // removed or not yet laid out.
                        int adapterPosition = getAdapterPosition();
                        listener.addStickerView(items.get(adapterPosition), adapterPosition);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        StickerItem stickerItem = items.get(position);
        // A recycled holder drops the previous item's thumbnail, shown or still loading.
        Picasso.get().cancelRequest(holder.thumbnail);
        holder.thumbnail.setImageDrawable(null);
        // Type 0 loads from the bundled assets, type 2 from a file on disk.
        if (stickerItem.getType() == 0) {
            // Tagging with the context lets all requests from that context be paused or cancelled
            // by that tag; the placeholder color shows while loading.
            Picasso.get().load("file:///android_asset/" + items.get(position).filePath).resize(400, 0).centerCrop().tag(context).placeholder(R.color.place_holder_even).into(holder.thumbnail);
        } else if (stickerItem.getType() == 2) {
            File file = new File(stickerItem.getFilePath());
            // A missing file, or any type other than 0 or 2, leaves the thumbnail empty from the
            // clearing above.
            if (file.exists()) {
                Picasso.get().load(Uri.fromFile(file)).resize(400, 0).centerCrop().tag(context).placeholder(R.color.place_holder_even).into(holder.thumbnail);
            }
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        // The same layout params object is assigned to every created item view.
        view.setLayoutParams(itemLayoutParams);
        return new StickerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
