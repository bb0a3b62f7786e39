package app.animation;

import java.util.List;

/**
 * Source for an animation. getKeyframes may throw for types without a single keyframe list.
 */
public interface AnimatableValue<K, A> {
    boolean isStatic();

    List<t.a_2<K>> getKeyframes();

    j.a_2<K, A> createAnimation();
}
