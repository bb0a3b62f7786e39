package app.animation;

import java.util.List;

/**
 * Keyframes of t.d_2 values. The animation is built over this list.
 */
public class TextKeyframes extends BaseKeyframes<t.d_2, t.d_2> {
    public TextKeyframes(List<t.a_2<t.d_2>> keyframes) {
        super(keyframes);
    }

    @Override
    public j.a_2<t.d_2, t.d_2> createAnimation() {
        return new j.k_2(this.keyframes);
    }
}
