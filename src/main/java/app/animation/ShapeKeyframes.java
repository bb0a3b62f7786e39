package app.animation;

import android.graphics.Path;

import java.util.List;

/**
 * The keyframe type is o.g_2, but the animation yields Path values.
 */
public class ShapeKeyframes extends BaseKeyframes<o.g_2, Path> {

    public ShapeKeyframes(List<t.a_2<o.g_2>> keyframes) {
        super(keyframes);
    }

    @Override
    public j.a_2<o.g_2, Path> createAnimation() {
        return new j.l_2(this.keyframes);
    }
}
