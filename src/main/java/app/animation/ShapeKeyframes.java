/*
 * Wraps ShapeData keyframes in BaseKeyframes and, on each createAnimation call, builds a new
 * ShapeKeyframeAnimation from the inherited list; the keyframes themselves are not converted here.
 */
package app.animation;

import android.graphics.Path;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * The keyframe type is ShapeData, but the animation yields Path values.
 */
public class ShapeKeyframes extends BaseKeyframes<ShapeData, Path> {

    public ShapeKeyframes(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<ShapeData, Path> createAnimation() {
        return new ShapeKeyframeAnimation(this.keyframes);
    }
}
