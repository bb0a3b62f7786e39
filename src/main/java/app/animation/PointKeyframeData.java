/*
 * Holds point keyframes directly rather than through BaseKeyframes, and picks the animation class
 * from the first keyframe.
 */
package app.animation;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class PointKeyframeData implements AnimatableValue<PointF, PointF> {

    public final List<Keyframe<PointF>> keyframes;

    public PointKeyframeData(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        // Only the first keyframe decides: a static one gives PointKeyframeAnimation, otherwise
        // PathKeyframeAnimation; an empty list makes get(0) throw.
        if (keyframes.get(0).isStatic()) {
            return new PointKeyframeAnimation(keyframes);
        } else {
            return new PathKeyframeAnimation(keyframes);
        }
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        // Two static keyframes still give false, because exactly one static keyframe is required.
        return keyframes.size() == 1 && keyframes.get(0).isStatic();
    }
}
