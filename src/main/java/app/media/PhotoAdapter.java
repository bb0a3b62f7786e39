/*
 * Binds each Option's name, parsed as a URI, into a Picasso thumbnail, and passes taps to the
 * ColorSelectListener as a list position. The fields are public and are read at bind and click
 * time, so a caller that swaps or edits photos must notify the adapter before the grid shows the
 * change.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.dimen.Option;
import listener.ColorSelectListener;
import sweet.beauty.cam.toanhmsg.R;

/**
 * The photo grid: square thumbnails of the options' pictures (names are image URIs). A tap
 * reports the position. A null list shows nothing.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    public ArrayList<Option> photos;
    public Context context;
    public int maxCount;
    public ColorSelectListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_photo);
        }
    }

    public PhotoAdapter(ArrayList<Option> photos, Context context, int maxCount, ColorSelectListener listener) {
        this.photos = photos;
        this.context = context;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        // Three columns of squares
        view.getLayoutParams().height = parent.getMeasuredWidth() / 3;
        ViewHolder holder = new ViewHolder(view);
        // The position is read when the tap happens, not when the row is bound, so a row that
        // moved reports its current index. NO_POSITION during a pending layout change is dropped.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemSelected(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // fit() waits for the view's measured size and centerCrop fills the square. The
        // placeholder colour covers a recycled row until the new picture arrives.
        Picasso.get().load(Uri.parse(photos.get(position).getName())).fit().centerCrop()
                .placeholder(R.color.place_holder_even).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }
}
