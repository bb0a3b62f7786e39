/*
 * Wraps ScaleXY keyframes in BaseKeyframes, with ScaleXY as both keyframe and output type;
 * createAnimation hands the inherited list to a fresh ScaleKeyframeAnimation on each call.
 */
package app.animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ScaleKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.ScaleXY;

import java.util.List;

/**
 * Keyframes of ScaleXY values. The animation is built over this list.
 */
public class ScaleKeyframes extends BaseKeyframes<ScaleXY, ScaleXY> {
    public ScaleKeyframes(List<Keyframe<ScaleXY>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<ScaleXY, ScaleXY> createAnimation() {
        return new ScaleKeyframeAnimation(this.keyframes);
    }
}
