package app.animation;

import java.util.List;

/**
 * Same types as IntegerKeyframes, but it builds a different animation class.
 */
public class ColorKeyframes extends BaseKeyframes<Integer, Integer> {

    public ColorKeyframes(List<t.a_2<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public j.a_2<Integer, Integer> createAnimation() {
        return new j.e_2(this.keyframes);
    }
}
