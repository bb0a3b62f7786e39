/*
 * Shows one square thumbnail per drawable id: the current picture scaled to thumb_save_size with
 * that drawable drawn over it at partial opacity. Thumbnails are built on first bind and cached in
 * thumbs, and setBitmap drops the cache so every item is built and faded in again. The selected
 * item gets selectedColor as its background. select moves the selection without telling anyone,
 * while a click on an unlocked item also notifies the ChangeListener.
 */
package blur.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import sweet.beauty.cam.toanhmsg.R;

/**
 * A row of thumbnails, one per drawable: the picture with the drawable laid over it. With locking
 * on, items past maxFreeIndex carry a lock; clicking one only tells the SelectListener and leaves
 * the selection as it was. Any other click selects the item, tells the ChangeListener and then the
 * SelectListener.
 */
public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.Holder> {

    public interface SelectListener {
        void onSelected(int position);
    }

    public interface ChangeListener {
        void onChanged(int position);
    }

    /**
     * Last free position when locking is on; with maxFreeIndex 2, positions 3 and up show the
     * lock. It is read on each bind and click, so a new value shows once the items are bound
     * again.
     */
    public int maxFreeIndex;

    private Bitmap bitmap;
    private final int[] drawableIds;
    private final SelectListener selectListener;
    private ChangeListener changeListener;
    private final int normalColor;
    private final int selectedColor;
    private final int animDuration;
    private final boolean locking;
    private final Context context;
    private final int thumbSize;
    /**
     * Parallel to drawableIds; a null entry means that thumbnail has not been built yet.
     */
    private Bitmap[] thumbs;
    /**
     * Starts at 0, so the first item carries the selected background until select is called.
     */
    private int selectedIndex;

    public ThumbAdapter(Bitmap bitmap, int[] drawableIds, SelectListener selectListener, int normalColorRes,
                        int selectedColorRes, int animDuration, boolean locking, Context context, int maxFreeIndex) {
        this.bitmap = bitmap;
        this.drawableIds = drawableIds;
        this.selectListener = selectListener;
        this.normalColor = ContextCompat.getColor(context, normalColorRes);
        this.selectedColor = ContextCompat.getColor(context, selectedColorRes);
        this.animDuration = animDuration;
        this.locking = locking;
        this.context = context;
        this.maxFreeIndex = maxFreeIndex;
        this.thumbSize = context.getResources().getDimensionPixelSize(R.dimen.thumb_save_size);
        this.thumbs = new Bitmap[drawableIds.length];
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Marks the item as selected without telling the listeners.
     */
    public void select(int index) {
        int old = selectedIndex;
        selectedIndex = index;
        // Both the old and the new row are bound again, so only one row keeps the selected
        // background.
        notifyItemChanged(old);
        notifyItemChanged(index);
    }

    /**
     * A new picture under the drawables; the thumbnails are made again.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.thumbs = new Bitmap[drawableIds.length];
        notifyDataSetChanged();
    }

    private boolean isLocked(int position) {
        return locking && position > maxFreeIndex;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // This is checked before thumbOf fills the cache, so only a thumbnail built during this
        // bind fades in over animDuration.
        boolean fresh = thumbs[position] == null;
        holder.image.setImageBitmap(thumbOf(position));
        if (fresh) {
            holder.image.setAlpha(0f);
            holder.image.animate().alpha(1f).setDuration(animDuration);
        }
        holder.lock.setVisibility(isLocked(position) ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundColor(position == selectedIndex ? selectedColor : normalColor);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // A locked item neither moves the selection nor reaches the ChangeListener.
            // selectListener is called on every click with no null check, so it must be supplied.
            if (!isLocked(pos)) {
                select(pos);
                if (changeListener != null) {
                    changeListener.onChanged(pos);
                }
            }
            selectListener.onSelected(pos);
        });
    }

    /**
     * The picture scaled to thumbnail size with the item's drawable stretched over it.
     */
    private Bitmap thumbOf(int position) {
        if (thumbs[position] == null) {
            Bitmap thumb = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(thumb);
            if (bitmap != null) {
                // The picture is stretched to a square, so its aspect ratio is not kept; with no
                // picture, the drawable is drawn on a transparent square.
                canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true), 0, 0, null);
            }
            // mutate gives this drawable its own state, so the alpha of 180 (out of 255) leaves
            // other uses of the same resource unchanged.
            Drawable drawable = ContextCompat.getDrawable(context, drawableIds[position]).mutate();
            drawable.setBounds(0, 0, thumbSize, thumbSize);
            drawable.setAlpha(180);
            drawable.draw(canvas);
            thumbs[position] = thumb;
        }
        return thumbs[position];
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView lock;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.thumb_image);
            lock = itemView.findViewById(R.id.thumb_lock);
        }
    }
}
