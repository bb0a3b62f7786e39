package app.animation;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * DocumentData keyframes. The animation type is the same as the keyframe type.
 */
public class DocumentDataKeyframes extends BaseKeyframes<DocumentData, DocumentData> {

    public DocumentDataKeyframes(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    /**
     * The return type is narrowed to TextKeyframeAnimation, so callers get it without a cast.
     */
    @Override
    public TextKeyframeAnimation createAnimation() {
        return new TextKeyframeAnimation(this.keyframes);
    }
}
