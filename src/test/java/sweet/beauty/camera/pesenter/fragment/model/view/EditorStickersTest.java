package sweet.beauty.camera.pesenter.fragment.model.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppDriver.tap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.photo.editor.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.blur.StickerPageFragment;
import stickers.TextStickerView;
import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.utility.ads.ShopActivity;
import testhost.AppDriver;
import ui.StickerFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickersTest {
    private FrameEditorActivity editor;
    private ActivityController<FrameEditorActivity> controller;

    // A downloaded sticker pack of two 64 px pictures, red on the left half and blue on the right.
    private static void downloadedPack(String name) throws IOException {
        File pack = new File(RuntimeEnvironment.getApplication().getFilesDir(), "s/" + name);
        pack.mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        int[] blue = new int[32 * 64];
        java.util.Arrays.fill(blue, Color.BLUE);
        picture.setPixels(blue, 0, 32, 32, 0, 32, 64);
        for (String file : new String[]{"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pack, file))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    // A finger on the screen at the given points of the sticker canvas: down at the first, up at the last.
    private void finger(float... xy) {
        int[] at = new int[2];
        editor.stickerContainer.getLocationInWindow(at);
        View window = editor.getWindow().getDecorView();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + xy[i], at[1] + xy[i + 1], 0));
        }
        AppDriver.idle();
    }

    private void tapStickerInPack() {
        GridView grid = editor.stickerFragment.pagerAdapter.getItem(editor.stickerFragment.viewPager.getCurrentItem())
                .requireView().findViewById(R.id.grd_sticker);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppDriver.idle();
    }

    // An event of one finger per x, y pair on the screen.
    private void fingers(int action, float... xy) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        editor.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    // A sticker of pack arrows put on the canvas from the sticker panel, which then closes, and touched: its
    // tools show.
    private StickerView stickerInEditing() throws IOException {
        downloadedPack("arrows");
        editor = AppDriver.openEditor();
        tap(editor.findViewById(R.id.button_pip_sticker));
        tapStickerInPack();
        tap(editor.findViewById(R.id.button_pip_sticker));
        StickerView sticker = (StickerView) editor.stickerContainer.getChildAt(0);
        tapOn(sticker, 32, 32);
        return sticker;
    }

    // A finger's tap on the point x, y of the sticker's picture.
    private void tapOn(StickerView sticker, float x, float y) {
        float[] p = {x, y};
        sticker.getStickerData().getCanvasMatrix().mapPoints(p);
        finger(p[0], p[1], p[0], p[1]);
    }

    // The colour the screen shows dx, dy pixels off the point x, y of the sticker's picture.
    private int shownBeside(StickerView sticker, float x, float y, int dx, int dy) {
        float[] p = {x, y};
        sticker.getStickerData().getCanvasMatrix().mapPoints(p);
        int[] at = new int[2];
        editor.stickerContainer.getLocationInWindow(at);
        return AppDriver.screen(editor).getPixel(at[0] + (int) p[0] + dx, at[1] + (int) p[1] + dy);
    }

    private static float value(StickerView sticker, int index) {
        float[] v = new float[9];
        sticker.getStickerData().getCanvasMatrix().getValues(v);
        return v[index];
    }

    // A text layer typed in the text tool, its style left as it is.
    private StickerView textLayer(String text) throws IOException {
        controller = AppDriver.editorController();
        editor = controller.get();
        tap(editor.findViewById(R.id.button_pip_text));
        ((EditText) editor.findViewById(R.id.edt_text)).setText(text);
        tap(editor.findViewById(R.id.btn_text_done));
        tap(editor.findViewById(R.id.btn_text_style_done));
        return (StickerView) editor.stickerContainer.getChildAt(0);
    }

    @Test
    public void aTouchedStickerShowsItsToolsAndIsMovedByADrag() throws IOException {
        StickerView sticker = stickerInEditing();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_sticker_edit).getVisibility());

        // The 64 px sticker landed at 128, 67.5, above the panel: dragged by 30, 40
        finger(160, 99.5f, 190, 139.5f, 190, 139.5f);
        assertEquals(158f, value(sticker, Matrix.MTRANS_X), 0.01f);
        assertEquals(107.5f, value(sticker, Matrix.MTRANS_Y), 0.01f);
    }

    @Test
    public void aStickerIsScaledByItsBottomRightCorner() throws IOException {
        StickerView sticker = stickerInEditing();
        // The corner pulled twice as far from the middle doubles it
        finger(192, 131.5f, 224, 163.5f, 224, 163.5f);
        assertEquals(2f, value(sticker, Matrix.MSCALE_X), 0.01f);
    }

    @Test
    public void aStickerIsFlippedByItsTopRightCorner() throws IOException {
        StickerView sticker = stickerInEditing();
        tapOn(sticker, 64, 0);
        assertEquals(Color.BLUE, sticker.originalBitmap.getPixel(10, 32));
    }

    @Test
    public void aStickerIsDeletedByItsTopLeftCorner() throws IOException {
        tapOn(stickerInEditing(), 0, 0);
        assertEquals(0, editor.stickerContainer.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.fl_sticker_edit).getVisibility());
    }

    @Test
    public void aStickerIsBlurredAcrossItsColours() throws IOException {
        StickerView sticker = stickerInEditing();
        tap(editor.findViewById(R.id.btn_sticker_blur));
        ((SeekBar) editor.findViewById(R.id.seekbar_sticker_blur)).setProgress(50);
        int edge = sticker.getSavedStickerBitmap().getPixel(31, 32);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
    }

    @Test
    public void aStickerPickedWithThePanelOpenLandsAboveIt() throws IOException {
        downloadedPack("arrows");
        editor = AppDriver.openEditor();
        tap(editor.findViewById(R.id.button_pip_sticker));
        tapStickerInPack();
        assertEquals(1, editor.stickerContainer.getChildCount());

        float[] corners = {0, 0, 64, 64};
        ((StickerView) editor.stickerContainer.getChildAt(0)).getStickerData().getCanvasMatrix().mapPoints(corners);
        assertTrue(corners[1] >= editor.findViewById(R.id.pip_header).getBottom());
        assertTrue(corners[3] <= editor.toolFlipper.getTop());
    }

    @Test
    public void theToolsActOnTheCopyOfAStickerThatShowsSelected() throws IOException {
        StickerView sticker = stickerInEditing();

        // Copied by its bottom left corner, 100 px to the right: the copy's opacity changes, not the sticker's
        tapOn(sticker, 0, 64);
        StickerView copy = (StickerView) editor.stickerContainer.getChildAt(1);
        assertEquals(value(sticker, Matrix.MTRANS_X) + 100, value(copy, Matrix.MTRANS_X), 0.01f);
        tap(editor.findViewById(R.id.btn_sticker_transparent));
        ((SeekBar) editor.findViewById(R.id.seekbar_sticker_opacity)).setProgress(100);
        assertEquals(100, copy.getBitmapAlpha());
        assertEquals(255, sticker.getBitmapAlpha());
    }

    @Test
    public void theStickerEraserZoomsWithTwoFingersAndErasesWithASoftEdgeAtHardness0() throws IOException {
        StickerView sticker = stickerInEditing();
        tap(editor.findViewById(R.id.btn_sticker_eraser));

        // The eraser shows the sticker five times as large, its middle at 160, 235; zoomed three times about it,
        // the sticker's red half covers the screen above it too
        tap(editor.findViewById(R.id.layout_zoom));
        fingers(MotionEvent.ACTION_DOWN, 140, 235);
        fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 140, 235, 180, 235);
        fingers(MotionEvent.ACTION_MOVE, 100, 235, 220, 235);
        fingers(MotionEvent.ACTION_POINTER_UP | 1 << 8, 100, 235, 220, 235);
        fingers(MotionEvent.ACTION_UP, 100, 235);
        assertEquals(Color.RED, AppDriver.screen(editor).getPixel(100, 60));

        // Back to erasing, a stroke along the middle row clears its 25 px width; the same stroke at hardness 0
        // fades out beyond it
        tap(editor.findViewById(R.id.layout_eraser));
        finger(100, 235, 160, 235, 220, 235);
        ((SeekBar) editor.findViewById(R.id.seekbar_hardness_cut)).setProgress(0);
        finger(100, 235, 160, 235, 220, 235);
        tap(editor.findViewById(R.id.btn_eraser_sticker_done));
        assertEquals(0, Color.alpha(sticker.originalBitmap.getPixel(32, 32)));
        int edge = Color.alpha(sticker.originalBitmap.getPixel(32, 52));
        assertTrue(edge > 0 && edge < 255);
        assertEquals(Color.RED, sticker.originalBitmap.getPixel(10, 2));
    }

    @Test
    public void stickerPackPickedInTheShopOpensInTheEditor() throws IOException {
        downloadedPack("arrows");
        editor = AppDriver.openEditor();
        tap(editor.findViewById(R.id.button_pip_sticker));
        tap(editor.findViewById(R.id.btn_sticker_shop));

        // In the shop the strip picture of the bundled pack sticker2 (after arrows and sticker1), then its first sticker
        ShopActivity shop = AppDriver.follow(editor, ShopActivity.class).get();
        StickerFragment browser = (StickerFragment) shop.getSupportFragmentManager().findFragmentById(R.id.fml_shop_sticker_container);
        tap(browser.recyclerView.findViewHolderForAdapterPosition(2).itemView);
        GridView grid = browser.pagerAdapter.getItem(2).requireView().findViewById(R.id.grd_sticker);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(shop.isFinishing());
        AppDriver.answer(editor, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());

        // The editor's panel shows that pack
        StickerPageFragment page = (StickerPageFragment) editor.stickerFragment.pagerAdapter.getItem(editor.stickerFragment.viewPager.getCurrentItem());
        assertEquals("stickers/sticker2", page.path);
    }

    @Test
    public void theShopStartedWithNoExtrasShowsItsStickerPacks() {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        assertTrue(shop.getSupportFragmentManager().findFragmentById(R.id.fml_shop_sticker_container) instanceof StickerFragment);
    }

    @Test
    public void aTextLayerIsCopiedByItsCopyCornerAndTheCopyShowsItsDeleteAndResizeHandles() throws IOException {
        StickerView layer = textLayer("HI");
        tapOn(layer, 0, layer.getSavedStickerBitmap().getHeight());
        assertEquals(2, editor.stickerContainer.getChildCount());
        // The white X off its top left corner, the magenta triangle off its bottom right one
        StickerView copy = (StickerView) editor.stickerContainer.getChildAt(1);
        assertEquals(Color.WHITE, shownBeside(copy, 0, 0, -5, -5));
        Bitmap picture = copy.getSavedStickerBitmap();
        int resize = shownBeside(copy, picture.getWidth(), picture.getHeight(), 5, 5);
        assertTrue(Color.red(resize) > 200 && Color.green(resize) < 100 && Color.blue(resize) > 200);
    }

    @Test
    public void aTextLayerPutBackAfterTheEditorIsMadeAgainIsSelectedAndCopiedAsANewOne() throws IOException {
        textLayer("HI");
        editor = controller.recreate().get();
        AppDriver.idle();
        StickerView layer = (StickerView) editor.stickerContainer.getChildAt(0);
        tapOn(layer, layer.getSavedStickerBitmap().getWidth() / 2f, layer.getSavedStickerBitmap().getHeight() / 2f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_sticker_edit).getVisibility());
        tapOn(layer, 0, layer.getSavedStickerBitmap().getHeight());
        assertEquals(2, editor.stickerContainer.getChildCount());
    }

    @Test
    public void theTextTypingPageKeepsItsDoneButtonClearOfTheHeader() throws IOException {
        editor = AppDriver.openEditor();
        tap(editor.findViewById(R.id.button_pip_text));

        int[] done = new int[2];
        editor.findViewById(R.id.btn_text_done).getLocationInWindow(done);
        assertTrue(done[1] >= editor.findViewById(R.id.pip_header).getBottom());
    }

    @Test
    public void typedTextShowsAsALayerOverThePhoto() throws IOException {
        assertTrue(textLayer("HELLO") instanceof TextStickerView);
        // Left unselected by a touch beside it, between the header and the panel: the photo, whose colours hold
        // no white, and the white text
        finger(50, 120, 50, 120);
        Bitmap shown = AppDriver.screen(editor);
        int white = 0;
        for (int y = editor.findViewById(R.id.pip_header).getBottom(); y < editor.toolFlipper.getTop(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                int pixel = shown.getPixel(x, y);
                white += Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200 ? 1 : 0;
            }
        }
        assertTrue(white > 500);
    }
}
