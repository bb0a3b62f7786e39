/*
 * Hosts FilterFragment on a 400x300 photo of a single colour and records what its listener
 * reports: the applied bitmap or a cancel. Buttons are reached by calling myClickHandler with the
 * button's view. Picks go through the RecyclerViews of the nested editorFragment, an
 * EffectFragment. waitForRender then polls that fragment's currentTask until it finishes. Any
 * pixel that differs from PHOTO must therefore come from an overlay or texture.
 */
package app.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.frame.async.MyAsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.utility.Parameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterFragmentTest {
    /**
     * One colour everywhere, so a pixel equal to it shows the overlay does not cover that spot.
     */
    private static final int PHOTO = Color.rgb(100, 120, 140);
    private final Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    private FilterFragment fragment;
    private Bitmap applied;
    private boolean cancelled;

    /** As FrameEditorActivity.showFullFragment: the photo, the intent's extras, tag FULL_FRAGMENT, a listener. */
    @Before
    public void showFilterScreen() {
        photo.eraseColor(PHOTO);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        fragment = new FilterFragment();
        fragment.setArguments(activity.getIntent().getExtras());
        fragment.setSourceBitmap(photo);
        // The commit only queues the transaction; the listener set below is in place before the
        // idles run it.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "FULL_FRAGMENT").commitAllowingStateLoss();
        fragment.setListener(new FilterFragment.FilterCallback() {
            @Override
            public void onApply(Bitmap bitmap, Parameter parameter) {
                applied = bitmap;
            }

            @Override
            public void onSelect(int appliedIndex) {
            }

            @Override
            public void onCancel() {
                cancelled = true;
            }
        });
        // Each idle advances 500 ms; the second gives work posted during the first another 500 ms.
        idle();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The editor's buttons reach FilterFragment through the activity's myClickHandler. */
    private void click(int id) {
        fragment.myClickHandler(fragment.getView().findViewById(id));
        idle();
    }

    /**
     * Opens a page, then clicks one item of a list inside editorFragment and waits for the render
     * it starts.
     */
    private void pick(int page, int row, int position) throws InterruptedException {
        click(page);
        RecyclerView list = fragment.editorFragment.getView().findViewById(row);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // item is scrolled into view and laid out first.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitForRender(fragment.editorFragment);
    }

    private void waitForRender(EffectFragment editor) throws InterruptedException {
        // Up to 500 rounds of 10 ms real time, about 5 s; it returns at once when no task was
        // started or when the task has finished.
        for (int i = 0; i < 500 && editor.currentTask != null && editor.currentTask.getStatus() != MyAsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * For the 400x300 photo this reads the pixel at (200, 150).
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void pickedOverlayIsStretchedOverPhotoOrFittedInside() throws InterruptedException {
        // Colour of the first pixel of overlay 1, which is what picking list position 1 is
        // expected to draw.
        int overlay = BitmapFactory.decodeResource(fragment.getResources(), EffectResources.overlayIds[1]).getPixel(0, 0);
        pick(R.id.button_light, R.id.overlay_RecyclerView, 1);
        // (5, 150) is 5 px from the left edge, so it is covered only if the overlay is stretched
        // over the whole photo.
        assertEquals(overlay, fragment.filteredBitmap.getPixel(5, 150));

        // The style button starts a new render, which is waited for before the pixels are read.
        click(R.id.btn_filter_change_style);
        waitForRender(fragment.editorFragment);
        // Fitted, the square overlay covers only the middle 300 x 300.
        assertEquals(PHOTO, fragment.filteredBitmap.getPixel(5, 150));
        // The centre (200, 150) lies inside the fitted overlay, so it still shows the overlay
        // colour.
        assertEquals(overlay, centre(fragment.filteredBitmap));
    }

    /** As FrameEditorActivity's blend manager: never added, so it renders only while processing is set. */
    @Test
    public void detachedEditorDrawsOverlayGivenByIndexRoundTheList() throws InterruptedException {
        Bitmap[] result = new Bitmap[1];
        // Gets the photo, the processing flag, an activity and a result listener before
        // startProcessing; the result arrives through onResult.
        EffectFragment blend = EffectFragment.newInstance();
        blend.setSourceBitmap(photo);
        blend.setProcessing(true);
        blend.setActivity(fragment.getActivity());
        blend.setResultListener(new EffectFragment.BitmapCallback() {
            @Override
            public void onPreview(Bitmap bitmap) {
            }

            @Override
            public void onResult(Bitmap bitmap) {
                result[0] = bitmap;
            }
        });
        // Index overlayIds.length + 1 is past the end; the assertion expects overlay 1, so (length
        // + 1) mod length = 1.
        blend.setOverlayState(true, EffectResources.overlayIds.length + 1);
        blend.startProcessing();
        // Polls this detached fragment's own task, not the editorFragment's.
        waitForRender(blend);

        int overlay = BitmapFactory.decodeResource(fragment.getResources(), EffectResources.overlayIds[1]).getPixel(0, 0);
        assertEquals(overlay, centre(result[0]));
    }

    @Test
    public void cancelDropsPickAndReportsCancel() throws InterruptedException {
        // Picks texture 2 and lets it render before cancelling.
        pick(R.id.button_texture, R.id.texture_RecyclerView, 2);
        click(R.id.button_lib_cancel);

        assertTrue(cancelled);
        assertNull(applied);
        // Both the parameter and the adapter's selection are back to 0 after cancel, so the pick
        // is fully dropped.
        assertEquals(0, fragment.editorFragment.parameter.selectedTextureIndex);
        assertEquals(0, fragment.editorFragment.textureAdapter.getSelectedIndex());
    }

    @Test
    public void lockedPickRendersNothing() throws InterruptedException {
        // Picking position 11 starts no render, so waitForRender returns at once.
        pick(R.id.button_texture, R.id.texture_RecyclerView, 11);

        assertNull(fragment.editorFragment.currentTask);
        assertEquals(0, fragment.editorFragment.textureAdapter.getSelectedIndex());
        // Apply after that pick reports a cancel and passes no bitmap.
        click(R.id.button_apply_filter);
        assertTrue(cancelled);
        assertNull(applied);
    }
}
