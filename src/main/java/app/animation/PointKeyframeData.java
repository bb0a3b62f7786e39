package app.animation;

import android.graphics.PointF;

import java.util.List;

/**
 * Point keyframes that choose their animation class from the first keyframe.
 */
public class PointKeyframeData implements AnimatableValue<PointF, PointF> {

    public final List<t.a_2<PointF>> keyframes;

    public PointKeyframeData(List<t.a_2<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public j.a_2<PointF, PointF> createAnimation() {
        // Reads the first keyframe, so an empty list throws here.
        if (keyframes.get(0).h()) {
            return new j.j_2(keyframes);
        } else {
            return new j.i_2(keyframes);
        }
    }

    @Override
    public List<t.a_2<PointF>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        // The size check runs first, so an empty list returns false rather than throwing.
        return keyframes.size() == 1 && keyframes.get(0).h();
    }
}
