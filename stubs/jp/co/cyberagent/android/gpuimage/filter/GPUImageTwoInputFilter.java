package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage's filter of a fragment shader with a second picture, given by setBitmap.
 * The GPUImage stand-in runs no filter, so neither is kept.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {

    public GPUImageTwoInputFilter(String fragmentShader) {
    }

    public void setBitmap(Bitmap bitmap) {
    }
}
