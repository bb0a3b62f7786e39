/*
 * Holds Float keyframes and turns them into a FloatKeyframeAnimation over the inherited list;
 * input and output types are both Float.
 */
package app.animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class FloatKeyframes extends BaseKeyframes<Float, Float> {
    public FloatKeyframes(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    /**
     * Passes the single value 0f to BaseKeyframes instead of a keyframe list.
     */
    public FloatKeyframes() {
        super(0f);
    }

    @Override
    public BaseKeyframeAnimation<Float, Float> createAnimation() {
        return new FloatKeyframeAnimation(this.keyframes);
    }
}
