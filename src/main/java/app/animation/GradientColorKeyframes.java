/*
 * Wraps a list of gradient-colour keyframes and turns it into a Lottie keyframe animation;
 * BaseKeyframes provides keyframe access and the static check.
 */
package app.animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.GradientColorKeyframeAnimation;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Keyframes of GradientColor values. The animation is built over this keyframe list.
 */
public class GradientColorKeyframes extends BaseKeyframes<GradientColor, GradientColor> {

    /**
     * Only a list is accepted. The list is kept as given and not copied.
     */
    public GradientColorKeyframes(List<Keyframe<GradientColor>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<GradientColor, GradientColor> createAnimation() {
        // Each call builds a new animation over the same shared keyframe list.
        return new GradientColorKeyframeAnimation(this.keyframes);
    }
}
