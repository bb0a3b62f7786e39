package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for GPUImage's base filter, the type GPUImage.setFilter takes.
 */
public class GPUImageFilter {
}
