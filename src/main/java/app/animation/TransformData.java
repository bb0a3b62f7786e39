/*
 * Bundles the optional keyframe tracks of a layer transform: anchor, position, scale, rotation,
 * opacity, start and end opacity, and skew with its angle. Any of them may be null, and the
 * no-argument constructor leaves every one null. As a ContentModel it draws nothing;
 * createTransform passes this object to TransformTrackAnimations, which reads the tracks from it.
 * Fields are final and set once in the constructor, so one instance can back several transform
 * animations.
 */
package app.animation;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

import lottie.TransformTrackAnimations;

public class TransformData implements ContentModel {
    @Nullable
    public final PointKeyframeData anchor;
    /**
     * Typed as the AnimatableValue interface, so either PointKeyframeData or
     * SplitDimensionAnimatable can be stored here.
     */
    @Nullable
    public final AnimatableValue<PointF, PointF> position;
    @Nullable
    public final ScaleKeyframes scale;
    @Nullable
    public final FloatKeyframes rotation;
    @Nullable
    public final IntegerKeyframes opacity;
    /**
     * Kept separate from the integer opacity track; both can be set at once.
     */
    @Nullable
    public final FloatKeyframes startOpacity;
    @Nullable
    public final FloatKeyframes endOpacity;
    @Nullable
    public final FloatKeyframes skew;
    @Nullable
    public final FloatKeyframes skewAngle;

    /**
     * Delegates to the nine-argument constructor with all nulls, giving a transform with no
     * tracks.
     */
    public TransformData() {
        this(null, null, null, null, null, null, null, null, null);
    }

    @Nullable
    public PointKeyframeData getAnchor() {
        return anchor;
    }

    @Nullable
    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    @Nullable
    public ScaleKeyframes getScale() {
        return scale;
    }

    @Nullable
    public FloatKeyframes getRotation() {
        return rotation;
    }

    @Nullable
    public IntegerKeyframes getOpacity() {
        return opacity;
    }

    @Nullable
    public FloatKeyframes getSkew() {
        return skew;
    }

    @Nullable
    public FloatKeyframes getSkewAngle() {
        return skewAngle;
    }

    @Nullable
    public FloatKeyframes getStartOpacity() {
        return startOpacity;
    }

    @Nullable
    public FloatKeyframes getEndOpacity() {
        return endOpacity;
    }

    /**
     * The parameter order differs from the field order: skew and skewAngle come before
     * startOpacity and endOpacity. Positional calls must follow this list.
     */
    public TransformData(@Nullable PointKeyframeData anchor,
                  @Nullable AnimatableValue<PointF, PointF> position,
                  @Nullable ScaleKeyframes scale,
                  @Nullable FloatKeyframes rotation,
                  @Nullable IntegerKeyframes opacity,
                  @Nullable FloatKeyframes skew,
                  @Nullable FloatKeyframes skewAngle,
                  @Nullable FloatKeyframes startOpacity,
                  @Nullable FloatKeyframes endOpacity) {
        // Values are stored as passed, with no copying or null checks.
        this.anchor = anchor;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
    }

    // A transform produces no drawable content of its own.
    @Nullable
    @Override
    public Content toContent(LottieDrawable drawable, BaseLayer layer) {
        return null;
    }

    /**
     * Each call builds a new TransformTrackAnimations from this data. Calls do not share one instance.
     */
    public TransformTrackAnimations createTransform() {
        return new TransformTrackAnimations(this);
    }
}
