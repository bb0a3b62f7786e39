package app.animation;

import java.util.List;

/**
 * It has the same type parameters as ColorKeyframes. Only the animation class built here differs.
 */
public class IntegerKeyframes extends BaseKeyframes<Integer, Integer> {

    public IntegerKeyframes(List<t.a_2<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public j.a_2<Integer, Integer> createAnimation() {
        return new j.b_2(this.keyframes);
    }
}
