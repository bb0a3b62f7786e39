/*
 * Builds a two-input GPUImage filter from a fixed fragment shader. The shader gives each pixel the
 * luminance and alpha of the first texture and the colour of the second.
 */
package filter;

/**
 * Colour blend: the picture keeps its lightness and alpha and takes the hue and saturation of the
 * second picture (a plain colour tints it, as hair dye would).
 */
public class ImageFilterImpl extends ImageFilter {
    /**
     * rgb is un-premultiplied by dividing by alpha, and fully transparent pixels use black. setLum
     * shifts the tint by the luminance difference, using weights 0.3/0.59/0.11, and then pulls any
     * channel outside 0..1 back toward the luminance. The result is multiplied by alpha again.
     */
    private static final String COLOR_BLEND_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "highp float lum(highp vec3 c) {\n"
            + "    return dot(c, vec3(0.3, 0.59, 0.11));\n"
            + "}\n"
            + "highp vec3 setLum(highp vec3 c, highp float l) {\n"
            + "    c += l - lum(c);\n"
            + "    highp float n = min(min(c.r, c.g), c.b);\n"
            + "    highp float x = max(max(c.r, c.g), c.b);\n"
            + "    l = lum(c);\n"
            + "    if (n < 0.0) c = l + (c - l) * l / (l - n);\n"
            + "    if (x > 1.0) c = l + (c - l) * (1.0 - l) / (x - l);\n"
            + "    return c;\n"
            + "}\n"
            + "void main() {\n"
            + "    highp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp vec4 tint = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    highp vec3 rgb = base.a > 0.0 ? base.rgb / base.a : vec3(0.0);\n"
            + "    gl_FragColor = vec4(setLum(tint.rgb, lum(rgb)) * base.a, base.a);\n"
            + "}";

    /**
     * The shader is fixed; the second texture is supplied later through setBitmap.
     */
    public ImageFilterImpl() {
        super(COLOR_BLEND_SHADER);
    }
}
