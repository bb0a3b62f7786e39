package blur;

/**
 * What BlurEngine makes: a width by height picture blurred with the given radius in pixels.
 */
public class BlurOptions {
    public int width;
    public int height;
    public int radius;
}
