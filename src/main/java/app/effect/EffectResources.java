/*
 * Holds static tables and switches for an effect picker: drawable id arrays for overlays and
 * textures, a blend-value array that lines up with the texture array, empty selection arrays and
 * three callback interfaces. Every field is public static, so all callers share and can overwrite
 * the same values. No method here loads or prepares anything: warmUp has an empty body.
 */
package app.effect;

import android.content.Context;

import sweet.beauty.cam.toanhmsg.R;

public class EffectResources {

    public static boolean enabled = false;
    public static int typeTexture = 2;

    /**
     * 28 drawable ids; index 0 is the transparency drawable, which also opens textureIds.
     */
    public static int[] overlayIds = new int[]{
            R.drawable.transparency500, R.drawable.overlay_03, R.drawable.overlay_02,
            R.drawable.overlay_05, R.drawable.overlay_15, R.drawable.overlay_16,
            R.drawable.overlay_06, R.drawable.overlay_17, R.drawable.overlay_08,
            R.drawable.overlay_23, R.drawable.overlay_09, R.drawable.overlay_10,
            R.drawable.overlay_11, R.drawable.overlay_28, R.drawable.overlay_12,
            R.drawable.overlay_14, R.drawable.overlay_26, R.drawable.overlay_18,
            R.drawable.overlay_19, R.drawable.overlay_07, R.drawable.overlay_20,
            R.drawable.overlay_21, R.drawable.overlay_01, R.drawable.overlay_13,
            R.drawable.overlay_24, R.drawable.overlay_04, R.drawable.overlay_22,
            R.drawable.overlay_27
    };

    /**
     * Holds 24 values, as many as textureIds has ids, and its -1 sits at index 0, where textureIds
     * has the transparency drawable; keep both arrays the same length so one position stays in
     * range for each.
     */
    public static int[] textureBlendTypes = new int[]{
            -1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3, 1, 1
    };

    public static int[] textureIds = new int[]{
            R.drawable.transparency500, R.drawable.texture_23, R.drawable.texture_18,
            R.drawable.texture_24, R.drawable.texture_01, R.drawable.texture_04,
            R.drawable.texture_22, R.drawable.texture_07, R.drawable.texture_08,
            R.drawable.texture_09, R.drawable.texture_10, R.drawable.texture_26,
            R.drawable.texture_11, R.drawable.texture_12, R.drawable.texture_13,
            R.drawable.texture_14, R.drawable.texture_15, R.drawable.texture_16,
            R.drawable.texture_02, R.drawable.texture_03, R.drawable.texture_05,
            R.drawable.texture_06, R.drawable.texture_19, R.drawable.texture_21
    };

    /**
     * Both start empty, so a loop over either does nothing until the array is reassigned.
     */
    public static int[] selectedOverlays = new int[0];
    public static int[] selectedTextures = new int[0];

    public static int typeOverlay = 1;

    public static void warmUp(Context context) {
    }

    /**
     * Ignores the context and returns the opposite of enabled; with enabled at its default of
     * false, this returns true.
     */
    public static boolean isAvailable(Context context) {
        return !enabled;
    }

    public interface LoadCompleteListener {
        void onLoaded();
    }

    public interface OverlayLoadListener {
        void onLoaded();
    }

    public interface TextureLoadListener {
        void onLoaded();
    }
}
