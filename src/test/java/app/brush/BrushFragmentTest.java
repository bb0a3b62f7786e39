/*
 * Robolectric tests that host BrushFragment in a bare AppCompatActivity on a grey photo, drive its
 * tabs and paint view with synthetic touch events, and read back the bitmap the fragment passes to
 * its save callback. host runs before each test and leaves the fragment's view built, because it
 * idles the main looper after the commit. selectTab and strokeAndSave share that fragment, and
 * strokeAndSave returns the shared saved field. It therefore depends on the Save click reaching
 * the callback before it returns. In the eraser test, a late callback would hand back the bitmap
 * from the first stroke.
 */
package app.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import sweet.beauty.cam.toanhmsg.R;
import testhost.ShadowAssetList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushFragmentTest {
    /**
     * The only colour in the source photo, so an erased pixel must compare equal to it.
     */
    private static final int GREY = Color.GRAY;
    /**
     * Written by the save callback and read by strokeAndSave; it keeps the last saved bitmap
     * between strokes in one test.
     */
    private Bitmap saved;
    private BrushFragment fragment;

    /** Hosts the fragment as FrameEditorActivity.showBrushFragment does, on a grey 320x240 photo. */
    @Before
    public void host() {
        // As Android does at start for the provider the Picasso library declares (the brush thumbnails).
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() takes the activity to resumed, so the fragment manager can run the transaction
        // added below.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // A fragment transaction targets its container by view id, so the plain FrameLayout needs
        // a generated one.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        Bitmap source = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        source.eraseColor(GREY);
        fragment = BrushFragment.newInstance();
        fragment.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void save(Bitmap b) {
                saved = b;
            }

            @Override
            public void cancel() {
            }
        });
        // The callback and source are set before the fragment is added, so both are in place when
        // the idle below builds its view.
        fragment.setSourceBitmap(source);
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), fragment, "brushFragment").commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches tabs by their visible text and selects each one that matches; an unknown label
     * selects nothing and does not fail.
     */
    private void selectTab(String label) {
        TabLayout tabs = fragment.getView().findViewById(R.id.tablayout_brushes);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // getText returns a CharSequence, so contentEquals is used rather than equals, which
            // would be false for a non-String.
            if (label.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Runs the work posted by the tab listeners before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A horizontal stroke through the middle of the paint view (photo row 120), then Save. */
    private Bitmap strokeAndSave() {
        // The paint view is taken as the first child of the brushes layout; the coordinates below
        // are in its pixels.
        View paintView = ((ViewGroup) fragment.getView().findViewById(R.id.linear_brushes)).getChildAt(0);
        float y = paintView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, moves and up all share the time t and meta state 0; only the position changes.
        paintView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        // Twelve moves, x = 60, 80, ..., 280, after the down at x = 40; the up repeats the last
        // point.
        for (int x = 60; x <= 280; x += 20) {
            paintView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        paintView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 280, y, 0));
        fragment.getView().findViewById(R.id.btnSave_brush).performClick();
        return saved;
    }

    @Test
    public void eraserTabRestoresThePhoto() {
        // A Soft stroke is saved first, so the Eraser stroke has paint to remove.
        selectTab("Soft");
        strokeAndSave();
        selectTab("Eraser");
        Bitmap result = strokeAndSave();
        // Eleven samples from x = 60 to 260 on row 120; each must be back to the photo's grey.
        for (int x = 60; x <= 260; x += 20) {
            assertEquals(GREY, result.getPixel(x, 120));
        }
    }

    @Test
    public void colourListSetsTheBrushColourAndItsFirstItemOpensThePicker() {
        // The screen opens on the brush tab. Another tab, then Color.
        selectTab("Soft");
        selectTab("Color");
        RecyclerView list = fragment.getView().findViewById(R.id.listBrushes);
        // Item 0 is the picker, so item 3 is the third colour of list_colors.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // (160, 120) is the centre of the 320x240 photo and lies on the stroke, so it takes the
        // chosen colour #E53935.
        assertEquals(Color.parseColor("#E53935"), strokeAndSave().getPixel(160, 120));

        // After the colour item, item 0 of the same list must open a dialog; ShadowAlertDialog
        // reports the latest one shown.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** An app built without brush folders. */
    @Implements(AssetManager.class)
    public static class NoBrushFolders extends ShadowAssetList {
        /**
         * Answers an empty listing only for the exact path "brushes" and hands every other path,
         * subfolders included, to ShadowAssetList.
         */
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            return path.equals("brushes") ? new String[0] : ShadowAssetList.nativeList(ptr, path);
        }
    }

    @Test
    @Config(shadows = NoBrushFolders.class)
    public void withoutBrushFoldersTheScreenOpensOnColourAndEachTabRunsItsOwnTool() {
        // No tab is selected first, yet item 3 must be the colour, so the screen opens with the
        // colour list showing.
        RecyclerView list = fragment.getView().findViewById(R.id.listBrushes);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(Color.parseColor("#E53935"), strokeAndSave().getPixel(160, 120));

        selectTab("Eraser");
        // The eraser's stroke at the centre must leave the photo's grey there.
        assertEquals(GREY, strokeAndSave().getPixel(160, 120));
    }
}
