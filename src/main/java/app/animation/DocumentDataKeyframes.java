package app.animation;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

/**
 * DocumentData keyframes. The animation type is the same as the keyframe type.
 */
public class DocumentDataKeyframes extends BaseKeyframes<DocumentData, DocumentData> {

    public DocumentDataKeyframes(List<t.a_2<DocumentData>> keyframes) {
        super(keyframes);
    }

    /**
     * The return type is narrowed to j.n_2, so callers get it without a cast.
     */
    @Override
    public j.n_2 createAnimation() {
        return new j.n_2(this.keyframes);
    }
}
