package app.animation;

import java.util.List;

/**
 * Keyframes of o.c_2 values. The animation is built over this keyframe list.
 */
public class ScaleKeyframes extends BaseKeyframes<o.c_2, o.c_2> {

    public ScaleKeyframes(List<t.a_2<o.c_2>> keyframes) {
        super(keyframes);
    }

    @Override
    public j.a_2<o.c_2, o.c_2> createAnimation() {
        return new j.d_2(this.keyframes);
    }
}
