package sweet.beauty.camera.pesenter.fragment.model.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppDriver.idle;
import static testhost.AppDriver.tap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.photo.frame.async.MyAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import app.blur.BlurEraserFragment;
import app.effect.EffectFragment;
import pip.PipView;
import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.StartHomeActivity;
import testhost.AppDriver;

/** The editor's blur, colour splash, blur effect, filter and picture-in-picture tools, opened from its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorEffectsTest {
    private static final int GREY = Color.rgb(100, 120, 140);

    /** A plain picture of one colour on the device. */
    private static Uri picture(String name, int color) throws IOException {
        return Uri.fromFile(AppDriver.photo(name, 400, 300, color, color, color, color));
    }

    /** Answers the camera that picture-in-picture opened as a camera does: the picture in the file it got, no data. */
    private static void snap(FrameEditorActivity editor, Uri picture) throws IOException {
        Intent camera = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (OutputStream out = editor.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            Files.copy(new File(picture.getPath()).toPath(), out);
        }
        AppDriver.answer(editor, Activity.RESULT_OK, null);
    }

    /** The picture the editor shows: an applied filter result when there is one, as drawContent picks it. */
    private static Bitmap shown(FrameEditorActivity editor) {
        return editor.alternateBitmap != null ? editor.alternateBitmap : editor.sourceBitmap;
    }

    /** A finger stroke down the middle of the brush tool's canvas; the blur and eraser tools share it. */
    private static BlurEraserFragment brushDownMiddle(FrameEditorActivity editor) {
        BlurEraserFragment tool = (BlurEraserFragment) editor.getSupportFragmentManager().findFragmentByTag("blur_fragment");
        View canvas = tool.drawingView;
        long now = SystemClock.uptimeMillis();
        float x = canvas.getWidth() / 2f;
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 0, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, canvas.getHeight() / 2f, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, canvas.getHeight(), 0));
        idle();
        return tool;
    }

    @Test
    public void blurAndColourSplashChangeThePictureOnlyWhereBrushed() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        tap(editor.findViewById(R.id.button_pip_blur));
        tap(brushDownMiddle(editor).getView().findViewById(R.id.btnSave));

        // Red left of the stroke, green right of it: the blur mixes them there and nowhere else.
        Bitmap blurred = editor.sourceBitmap;
        int x = blurred.getWidth() / 2 - 3;
        int y = blurred.getHeight() / 4;
        assertNotEquals(Color.RED, blurred.getPixel(x, y));
        assertEquals(Color.RED, blurred.getPixel(10, y));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("blur_fragment"));

        assertTrue(editor.findViewById(R.id.button_pip_color).isShown());
        tap(editor.findViewById(R.id.button_pip_color));
        tap(brushDownMiddle(editor).getView().findViewById(R.id.btnSave));

        // Colour splash greys the picture and brings the colour back where brushed.
        Bitmap splashed = editor.sourceBitmap;
        int far = splashed.getPixel(10, y);
        assertEquals(Color.red(far), Color.blue(far));
        assertEquals(blurred.getPixel(x, y), splashed.getPixel(x, y));
    }

    /** Opens the blur effect tool, picks a mode and applies it; returns the editor's picture. */
    private static Bitmap applyEffect(FrameEditorActivity editor, int mode) {
        tap(editor.findViewById(R.id.button_pip_blur_effect));
        View tool = editor.getSupportFragmentManager().findFragmentByTag("effect_fragment").getView();
        tap(tool.findViewById(mode));
        tap(tool.findViewById(R.id.btnSave));
        return editor.sourceBitmap;
    }

    @Test
    public void focalMotionAndRadialBlurChangeThePicture() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        Bitmap focal = applyEffect(editor, R.id.imvFocal);
        int x = focal.getWidth() / 2 - 2;
        int inside = focal.getPixel(x, focal.getHeight() / 2 - 6);
        int outside = focal.getPixel(x, 5);

        // Focal keeps a circle round the middle sharp and blurs the red and green edge above it.
        assertEquals(Color.RED, inside);
        assertNotEquals(Color.RED, outside);
        Bitmap motion = applyEffect(editor, R.id.imvMotion);
        assertNotEquals(outside, motion.getPixel(x, 5));
        Bitmap radial = applyEffect(editor, R.id.imvRadius);
        assertNotEquals(motion.getPixel(x, 5), radial.getPixel(x, 5));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("effect_fragment"));
    }

    @Test
    public void effectEraserBringsTheSharpPictureBackWhereBrushed() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        tap(editor.findViewById(R.id.button_pip_blur_effect));
        View effect = editor.getSupportFragmentManager().findFragmentByTag("effect_fragment").getView();
        tap(effect.findViewById(R.id.btnEraser));
        tap(brushDownMiddle(editor).getView().findViewById(R.id.btnSave));

        // The eraser's apply closes the blur effect too. Sharp along the stroke; still blurred on the red and blue
        // edge away from the middle.
        Bitmap picture = editor.sourceBitmap;
        assertEquals(Color.RED, picture.getPixel(picture.getWidth() / 2 - 2, 5));
        assertNotEquals(Color.RED, picture.getPixel(5, picture.getHeight() / 2 - 2));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("effect_fragment"));
    }

    /** Opens the filters, picks the second entry of a page, waits for its rendering and applies it. */
    private static int applyFilter(FrameEditorActivity editor, int page, int row) throws InterruptedException {
        tap(editor.findViewById(R.id.button_pip_adj));
        tap(editor.findViewById(page));
        RecyclerView list = editor.findViewById(row);
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        EffectFragment effects = editor.filterFragment.editorFragment;
        for (int i = 0; i < 3000 && effects.currentTask != null
                && effects.currentTask.getStatus() != MyAsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            idle();
        }
        tap(editor.findViewById(R.id.button_apply_filter));
        return shown(editor).getPixel(100, 100);
    }

    @Test
    public void beautyTextureAndOverlayFiltersChangeThePictureOnApply() throws Exception {
        StartHomeActivity home = AppDriver.home();
        tap(home.findViewById(R.id.editor));
        AppDriver.answer(home, Activity.RESULT_OK, new Intent().setData(picture("grey.png", GREY)));
        FrameEditorActivity editor = AppDriver.follow(home, FrameEditorActivity.class).get();

        // The first beauty effect, "Soft", brightens by 15.
        assertEquals(Color.rgb(115, 135, 155), applyFilter(editor, R.id.button_beauty_filter, R.id.beauty_RecyclerView));
        int textured = applyFilter(editor, R.id.button_texture, R.id.texture_RecyclerView);
        assertNotEquals(GREY, textured);
        assertNotEquals(Color.rgb(115, 135, 155), textured);
        assertNotEquals(textured, applyFilter(editor, R.id.button_light, R.id.overlay_RecyclerView));
        assertTrue(editor.filterFragment.isHidden());
    }

    @Test
    public void pipComposesForegroundAndBackgroundTakenWithTheCamera() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        int width = editor.sourceBitmap.getWidth();
        assertTrue(editor.findViewById(R.id.button_pip_pip).isShown());
        tap(editor.findViewById(R.id.button_pip_pip));
        View pip = editor.getSupportFragmentManager().findFragmentByTag("pip_fragment").getView();
        TabLayout tabs = pip.findViewById(R.id.tablayout_pip);
        tabs.getTabAt(1).select();
        tap(pip.findViewById(R.id.imvChose_foreground));
        snap(editor, picture("fore.png", Color.GREEN));
        tabs.getTabAt(2).select();
        tap(pip.findViewById(R.id.imvChose_background));
        snap(editor, picture("back.png", Color.BLUE));
        tap(pip.findViewById(R.id.btnSave_pip));

        // The module's window shows the foreground, the frame around it the (blurred) background; no smaller than the photo.
        Bitmap picture = editor.sourceBitmap;
        assertTrue(picture.getWidth() >= width);
        assertEquals(Color.GREEN, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertEquals(Color.BLUE, picture.getPixel(2, 2));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("pip_fragment"));
    }

    @Test
    public void pipEffectTappedOnTheForegroundTabFiltersTheForeground() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        tap(editor.findViewById(R.id.button_pip_pip));
        View pip = editor.getSupportFragmentManager().findFragmentByTag("pip_fragment").getView();
        ((TabLayout) pip.findViewById(R.id.tablayout_pip)).getTabAt(1).select();
        tap(pip.findViewById(R.id.imvChose_foreground));
        snap(editor, picture("fore.png", GREY));
        ViewGroup content = pip.findViewById(R.id.layoutContent);
        PipView shown = (PipView) content.getChildAt(content.getChildCount() - 1);
        Bitmap before = shown.getForegroundBitmap();
        tap(((RecyclerView) pip.findViewById(R.id.rcyPip_foreground)).findViewHolderForAdapterPosition(1).itemView);
        for (int i = 0; i < 500 && shown.getForegroundBitmap() == before; i++) {
            Thread.sleep(10);
            idle();
        }
        tap(pip.findViewById(R.id.btnSave_pip));

        // The first effect, "Soft", brightens the foreground in the module's window by 15.
        Bitmap picture = editor.sourceBitmap;
        assertEquals(Color.rgb(115, 135, 155), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    @Test
    public void pipClosedWhileItMeasuresItsModuleStillKeepsTheModulesBox() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        tap(editor.findViewById(R.id.button_pip_pip));
        tap(editor.getSupportFragmentManager().findFragmentByTag("pip_fragment").getView().findViewById(R.id.btnBack_pip));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("pip_fragment"));

        // The module's window is measured in the background and kept for the next time.
        SharedPreferences boxes = editor.getSharedPreferences("coordinate", Context.MODE_PRIVATE);
        for (int i = 0; i < 3000 && boxes.getAll().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, boxes.getAll().size());
    }

    /** Opens picture-in-picture and takes its background with the camera on the background tab. */
    private static View pipWithBackground(FrameEditorActivity editor, Uri background) throws IOException {
        tap(editor.findViewById(R.id.button_pip_pip));
        View pip = editor.getSupportFragmentManager().findFragmentByTag("pip_fragment").getView();
        ((TabLayout) pip.findViewById(R.id.tablayout_pip)).getTabAt(2).select();
        tap(pip.findViewById(R.id.imvChose_background));
        snap(editor, background);
        return pip;
    }

    @Test
    public void pipBlurSliderSharpensTheBackgroundAroundTheModule() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        Uri quarters = Uri.fromFile(AppDriver.photo("quarters.png", 400, 300));
        tap(pipWithBackground(editor, quarters).findViewById(R.id.btnSave_pip));
        Bitmap blurred = editor.sourceBitmap;
        View pip = pipWithBackground(editor, quarters);
        tap(pip.findViewById(R.id.blur_foreground));
        assertEquals(View.VISIBLE, pip.findViewById(R.id.layoutBlur).getVisibility());
        ((SeekBar) pip.findViewById(R.id.seekbarBlur_pip)).setProgress(0);
        tap(pip.findViewById(R.id.btnSave_pip));

        // At the left edge, just above the line between the red and blue quarters: mixed by default, red at blur 0.
        Bitmap sharp = editor.sourceBitmap;
        int y = sharp.getHeight() / 2 - 3;
        assertEquals(Color.RED, sharp.getPixel(2, y));
        assertNotEquals(Color.RED, blurred.getPixel(2, y));
    }
}
