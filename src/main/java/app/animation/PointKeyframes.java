package app.animation;

import android.graphics.PointF;

import java.util.List;

/**
 * Point keyframes that always build j.j_2, regardless of the first keyframe.
 */
public class PointKeyframes extends BaseKeyframes<PointF, PointF> {

    public PointKeyframes(List<t.a_2<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public j.a_2<PointF, PointF> createAnimation() {
        return new j.j_2(this.keyframes);
    }
}
