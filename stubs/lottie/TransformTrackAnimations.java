/*
 * Stand-in for the transform keyframe animation of the old Lottie build that app.animation was written against.
 * Lottie 3.7.0's own TransformKeyframeAnimation only takes its AnimatableTransform (built from its own Animatable*
 * value classes, which app.animation's are not), so this one builds the animation of each present track of an
 * app.animation.TransformData.
 */
package lottie;

import android.graphics.PointF;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.ScaleXY;

import app.animation.AnimatableValue;
import app.animation.TransformData;

public class TransformTrackAnimations {
    public final BaseKeyframeAnimation<PointF, PointF> anchor;
    public final BaseKeyframeAnimation<PointF, PointF> position;
    public final BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;
    public final BaseKeyframeAnimation<Float, Float> rotation;
    public final BaseKeyframeAnimation<Integer, Integer> opacity;
    public final BaseKeyframeAnimation<Float, Float> skew;
    public final BaseKeyframeAnimation<Float, Float> skewAngle;
    public final BaseKeyframeAnimation<Float, Float> startOpacity;
    public final BaseKeyframeAnimation<Float, Float> endOpacity;

    public TransformTrackAnimations(TransformData data) {
        anchor = build(data.getAnchor());
        position = build(data.getPosition());
        scale = build(data.getScale());
        rotation = build(data.getRotation());
        opacity = build(data.getOpacity());
        skew = build(data.getSkew());
        skewAngle = build(data.getSkewAngle());
        startOpacity = build(data.getStartOpacity());
        endOpacity = build(data.getEndOpacity());
    }

    private static <K, A> BaseKeyframeAnimation<K, A> build(AnimatableValue<K, A> value) {
        return value == null ? null : value.createAnimation();
    }
}
