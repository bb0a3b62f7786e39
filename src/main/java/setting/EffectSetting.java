package setting;

import android.graphics.ColorMatrix;

/**
 * One colour step of an effect, chosen by kind: 0 leaves colours, 1 grey, 2 sepia, 3 warm,
 * 4 cool, 5 vivid. Other kinds leave colours too.
 */
public class EffectSetting {
    private final int kind;

    public EffectSetting(int kind) {
        this.kind = kind;
    }

    /** The colour matrix of this step. */
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        switch (kind) {
            case 1:
                matrix.setSaturation(0);
                break;
            case 2:
                matrix.setSaturation(0);
                ColorMatrix tone = new ColorMatrix();
                tone.setScale(1f, 0.85f, 0.65f, 1f);
                matrix.postConcat(tone);
                break;
            case 3:
                matrix.setScale(1.1f, 1f, 0.85f, 1f);
                break;
            case 4:
                matrix.setScale(0.85f, 1f, 1.1f, 1f);
                break;
            case 5:
                matrix.setSaturation(1.6f);
                break;
        }
        return matrix;
    }
}
