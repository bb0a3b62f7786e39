package filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * A GPUImage filter that combines the picture with a second one given by setBitmap.
 */
public class ImageFilter extends GPUImageTwoInputFilter {

    public ImageFilter(String fragmentShader) {
        super(fragmentShader);
    }
}
