package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for GPUImage's base filter: a vertex and a fragment shader. The GPUImage stand-in
 * runs no shader, so they are only kept.
 */
public class GPUImageFilter {
    private final String vertexShader;
    private final String fragmentShader;

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }
}
