package app.animation;

import com.airbnb.lottie.value.Keyframe;

import java.util.Collections;
import java.util.List;

/**
 * Keyframe list shared by the value classes. A single value becomes one static keyframe.
 */
public abstract class BaseKeyframes<V, O> implements AnimatableValue<V, O> {
    final List<Keyframe<V>> keyframes;

    BaseKeyframes(V value) {
        this(Collections.singletonList(new Keyframe<>(value)));
    }

    BaseKeyframes(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public List<Keyframe<V>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isStatic());
    }
}
