/*
 * Holds point keyframes through BaseKeyframes; each createAnimation call returns a new animation
 * object over the inherited list, without the first-keyframe check that PointKeyframeData makes.
 */
package app.animation;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * Point keyframes that always build PointKeyframeAnimation, regardless of the first keyframe.
 */
public class PointKeyframes extends BaseKeyframes<PointF, PointF> {

    public PointKeyframes(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new PointKeyframeAnimation(this.keyframes);
    }
}
