package app.animation;

import java.util.List;

/**
 * Float keyframe list. The no-argument form passes 0f to the base.
 */
public class FloatKeyframes extends BaseKeyframes<Float, Float> {
    public FloatKeyframes(List<t.a_2<Float>> keyframes) {
        super(keyframes);
    }

    public FloatKeyframes() {
        super(0f);
    }

    @Override
    public j.a_2<Float, Float> createAnimation() {
        return new j.c_2(this.keyframes);
    }
}
