package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Stand-in for GPUImage's GPUImage (jp.co.cyberagent.android:gpuimage), which renders a picture
 * through a filter with OpenGL ES 2 and refuses to start without it. Here nothing is rendered:
 * the filter is not run, and getBitmapWithFilterApplied returns the image unfiltered.
 */
public class GPUImage {
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public Bitmap getBitmapWithFilterApplied() {
        return image;
    }
}
