/*
 * Loads a bitmap from an ImageSource in the background and places it in an ImageView. A
 * TaskDrawable on the view points back to the task that owns it, so a newer request can cancel
 * stale work and a finished task can check that it still owns the view. Both links are weak
 * references.
 */
package app.blur;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.photo.frame.async.MyAsyncTask;

import java.lang.ref.WeakReference;

import app.image.ImageSource;

import sweet.beauty.cam.toanhmsg.R;

public class ImageLoadTask extends MyAsyncTask<Long, Void, Bitmap> {
	public final WeakReference<ImageView> viewRef;
	public boolean useCache;
	public Context context;
	public long imageId = 0L;
	public int size;
	public ImageSource source;

	public ImageLoadTask(Context context, ImageView imageView, ImageSource source, boolean useCache, int size) {
		viewRef = new WeakReference<>(imageView);
		this.source = source;
		this.useCache = useCache;
		this.context = context;
		this.size = size;
	}

	/**
	 * Returns false when the view's task is already loading the same id. Otherwise it cancels any
	 * existing task and returns true. imageId is set only in doInBackground, so a task that has
	 * not started yet is always cancelled.
	 */
	public static boolean cancelPotentialWork(long imageId, ImageView imageView) {
		ImageLoadTask loadImageTask = getTask(imageView);
		if (loadImageTask != null) {
			long taskImageId = loadImageTask.imageId;
			if (taskImageId != 0L && taskImageId == imageId) {
				return false;
			}

			loadImageTask.cancel(true);
		}

		return true;
	}

	public static ImageLoadTask getTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof TaskDrawable) {
				TaskDrawable loadedDrawable = (TaskDrawable)drawable;
				return loadedDrawable.getTask();
			}
		}

		return null;
	}

	@Override
	public Bitmap doInBackground(Long... params) {
		Bitmap value = null;

		this.imageId = params[0];
		
		try {
			// With caching on and a cached image present, the source is asked for a copy at size;
			// otherwise it loads the full image. Any exception or OutOfMemoryError yields null.
			if (this.useCache && this.source.getCachedImage() != null) {
				value = this.source.loadSized(size);
			} else {
				value = this.source.loadImage();
			}
		} catch (OutOfMemoryError |  Exception e) {
		}

		return value;
	}

	@Override
	public void onPostExecute(Bitmap value) {
		if (value == null) {
			// The toast appears for any null result before cancellation is checked.
			Toast.makeText(this.context, context.getString(R.string.exception_load_bitmap), Toast.LENGTH_SHORT).show();
		}

		if (this.isCancelled()) {
			value = null;
		}

		if (this.viewRef != null && value != null && !value.isRecycled()) {
			ImageView imageView = this.viewRef.get();
			// The bitmap is applied only if the view still exists and its TaskDrawable still
			// points to this task, so a reused view shows only its latest request.
			if (this == getTask(imageView) && imageView != null) {
				imageView.setImageBitmap(value);
			}
		}

	}

	public static class TaskDrawable extends BitmapDrawable {
		public final WeakReference<ImageLoadTask> taskRef;

		public TaskDrawable(Resources res, Bitmap bitmap, ImageLoadTask imageLoadTask) {
			super(res, bitmap);
			taskRef = new WeakReference<>(imageLoadTask);
		}

		public ImageLoadTask getTask() {
			return this.taskRef.get();
		}
	}
}
