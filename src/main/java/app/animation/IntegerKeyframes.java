/*
 * Holds Integer keyframes through BaseKeyframes and builds an IntegerKeyframeAnimation from the
 * inherited keyframes list on every createAnimation call, so each call returns a new animation
 * object.
 */
package app.animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Same types as ColorKeyframes, but it builds a different animation class.
 */
public class IntegerKeyframes extends BaseKeyframes<Integer, Integer> {

    public IntegerKeyframes(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
        return new IntegerKeyframeAnimation(this.keyframes);
    }
}
