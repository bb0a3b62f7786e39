/*
 * Common contract for keyframe holders: report keyframes, whether static, and build a matching
 * animation.
 */
package app.animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public interface AnimatableValue<K, A> {
    boolean isStatic();

    List<Keyframe<K>> getKeyframes();

    BaseKeyframeAnimation<K, A> createAnimation();
}
