package blur;

/**
 * Conversions for the blur seek bars.
 */
public class BlurUtils {
    /** The blur radius, in pixels, of a bar at its end (progress 100). */
    private static final float MAX_RADIUS = 25f;

    /**
     * The radius for a bar's progress, growing evenly from 0 (no blur) to 25 px at 100.
     */
    public static float progressToRadius(int progress) {
        return Math.max(0, progress) * MAX_RADIUS / 100f;
    }
}
