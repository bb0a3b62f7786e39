/*
 * Checks how keyframe lists choose between a fixed value and an animation, using Lottie keyframes
 * built in the test. A list of one plain keyframe is static, and its animation returns that value.
 * A list of animated keyframes is not static. For point data, the first keyframe also decides
 * which animation class is created.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KeyframesTest {

    /**
     * Builds a keyframe that runs linearly from start to end over ten frames from startFrame, with
     * a null composition.
     */
    private static <T> Keyframe<T> animated(T start, T end, float startFrame) {
        return new Keyframe<>(null, start, end, new LinearInterpolator(), startFrame, startFrame + 10f);
    }

    @Test
    public void singleValueIsStaticAndAnimatedListIsNot() {
        FloatKeyframes rotation = new FloatKeyframes(Collections.singletonList(new Keyframe<>(45f)));
        assertTrue(rotation.isStatic());
        assertEquals(45f, rotation.createAnimation().getValue(), 0f);

        // Two animated keyframes covering frames 0 to 20 make the list non-static.
        assertFalse(new FloatKeyframes(Arrays.asList(animated(0f, 1f, 0f), animated(1f, 2f, 10f))).isStatic());
    }

    @Test
    public void pointDataChoosesAnimationByFirstKeyframe() {
        PointKeyframeData still = new PointKeyframeData(Collections.singletonList(new Keyframe<>(new PointF(3f, 4f))));
        assertTrue(still.isStatic());
        assertTrue(still.createAnimation() instanceof PointKeyframeAnimation);

        PointKeyframeData moving = new PointKeyframeData(
                Collections.singletonList(animated(new PointF(0f, 0f), new PointF(5f, 5f), 0f)));
        assertFalse(moving.isStatic());
        // A moving point gets a path animation instead of a point animation.
        assertTrue(moving.createAnimation() instanceof PathKeyframeAnimation);
    }
}
