package sweet.beauty.camera.pesenter.fragment.model.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppDriver.tap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.photo.editor.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        GridView grid = editor.adjustHelper.pagerAdapter.getItem(editor.adjustHelper.viewPager.getCurrentItem())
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

    private static float value(StickerView sticker, int index) {
        float[] v = new float[9];
        sticker.getStickerData().getCanvasMatrix().getValues(v);
        return v[index];
    }

    @Test
    public void stickerFromThePackIsMovedScaledFlippedCopiedDeletedAndEdited() throws IOException {
        downloadedPack("arrows");
        editor = AppDriver.openEditor();
        tap(editor.findViewById(R.id.button_pip_sticker));
        tapStickerInPack();
        assertEquals(1, editor.stickerContainer.getChildCount());
        StickerView sticker = (StickerView) editor.stickerContainer.getChildAt(0);

        // The panel closes, leaving the 64 px sticker at 128, 67.5, where it landed above the panel: a touch
        // starts its editing, a drag moves it by 30, 40
        tap(editor.findViewById(R.id.button_pip_sticker));
        finger(160, 99.5f, 190, 139.5f, 190, 139.5f);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_sticker_edit).getVisibility());
        assertEquals(158f, value(sticker, Matrix.MTRANS_X), 0.01f);
        assertEquals(107.5f, value(sticker, Matrix.MTRANS_Y), 0.01f);
        // The bottom right corner pulled twice as far from the centre doubles it
        finger(222, 171.5f, 254, 203.5f, 254, 203.5f);
        assertEquals(2f, value(sticker, Matrix.MSCALE_X), 0.01f);
        // The top right corner flips it: blue on the left now
        finger(254, 75.5f, 254, 75.5f);
        assertEquals(Color.BLUE, sticker.originalBitmap.getPixel(10, 32));
        // The bottom left corner copies it 100 px to the right; the copy's top left corner deletes it
        finger(126, 203.5f, 126, 203.5f);
        assertEquals(2, editor.stickerContainer.getChildCount());
        finger(226, 75.5f, 226, 75.5f);
        assertEquals(1, editor.stickerContainer.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.fl_sticker_edit).getVisibility());

        // Touched again, its opacity, blur and eraser tools act on it
        finger(190, 139.5f, 190, 139.5f);
        tap(editor.findViewById(R.id.btn_sticker_transparent));
        ((SeekBar) editor.findViewById(R.id.seekbar_sticker_opacity)).setProgress(100);
        assertEquals(100, sticker.getBitmapAlpha());
        tap(editor.findViewById(R.id.btn_transparent_sticker_done));
        tap(editor.findViewById(R.id.btn_sticker_blur));
        ((SeekBar) editor.findViewById(R.id.seekbar_sticker_blur)).setProgress(50);
        int edge = sticker.getSavedStickerBitmap().getPixel(31, 32);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
        tap(editor.findViewById(R.id.btn_blur_sticker_done));
        // The eraser shows the sticker five times as large, 75 px down: a stroke along its middle row
        tap(editor.findViewById(R.id.btn_sticker_eraser));
        finger(20, 235, 160, 235, 300, 235);
        tap(editor.findViewById(R.id.btn_eraser_sticker_done));
        assertEquals(0, Color.alpha(sticker.originalBitmap.getPixel(32, 32)));
        assertEquals(Color.BLUE, sticker.originalBitmap.getPixel(10, 2));
    }

    @Test
    public void aStickerPickedWithThePanelOpenLandsAboveIt() throws IOException {
        downloadedPack("arrows");
        editor = AppDriver.openEditor();
        tap(editor.findViewById(R.id.button_pip_sticker));
        tapStickerInPack();

        float[] corners = {0, 0, 64, 64};
        ((StickerView) editor.stickerContainer.getChildAt(0)).getStickerData().getCanvasMatrix().mapPoints(corners);
        assertTrue(corners[1] >= editor.findViewById(R.id.pip_header).getBottom());
        assertTrue(corners[3] <= editor.toolFlipper.getTop());
    }

    @Test
    public void theToolsActOnTheCopyOfAStickerThatShowsSelected() throws IOException {
        StickerView sticker = stickerInEditing();

        // Copied by its bottom left corner: the copy's opacity changes, not the sticker's
        tapOn(sticker, 0, 64);
        StickerView copy = (StickerView) editor.stickerContainer.getChildAt(1);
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
        View screen = editor.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(100, 60));

        // Back to erasing at hardness 0, a stroke along the middle row fades out beyond its 25 px width
        tap(editor.findViewById(R.id.layout_eraser));
        ((SeekBar) editor.findViewById(R.id.seekbar_hardness_cut)).setProgress(0);
        finger(100, 235, 160, 235, 220, 235);
        tap(editor.findViewById(R.id.btn_eraser_sticker_done));
        int edge = Color.alpha(sticker.originalBitmap.getPixel(32, 48));
        assertTrue(edge > 0 && edge < 255);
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
        StickerPageFragment page = (StickerPageFragment) editor.adjustHelper.pagerAdapter.getItem(editor.adjustHelper.viewPager.getCurrentItem());
        assertEquals("stickers/sticker2", page.path);
    }

    @Test
    public void aTextLayerIsCopiedByItsCopyCorner() throws IOException {
        editor = AppDriver.openEditor();
        tap(editor.findViewById(R.id.button_pip_text));
        ((EditText) editor.findViewById(R.id.edt_text)).setText("HI");
        tap(editor.findViewById(R.id.btn_text_done));
        tap(editor.findViewById(R.id.btn_text_style_done));
        StickerView layer = (StickerView) editor.stickerContainer.getChildAt(0);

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
    public void textIsAddedOverThePhotoAndSavedWithIt() throws Exception {
        editor = AppDriver.openEditor();
        tap(editor.findViewById(R.id.button_pip_text));
        ((EditText) editor.findViewById(R.id.edt_text)).setText("HELLO");
        tap(editor.findViewById(R.id.btn_text_done));
        assertTrue(editor.stickerContainer.getChildAt(0) instanceof TextStickerView);
        tap(editor.findViewById(R.id.btn_text_style_done));

        // Saving opens the share screen on the picture, where the white text shows over the photo
        tap(editor.findViewById(R.id.button_save_pip_image));
        Intent share = null;
        for (int i = 0; i < 500 && (share == null || !share.hasExtra("KEY_CHOOSE")); i++) {
            Thread.sleep(10);
            AppDriver.idle();
            share = shadowOf(editor).peekNextStartedActivity();
        }
        Bitmap saved = BitmapFactory.decodeStream(editor.getContentResolver()
                .openInputStream(Uri.parse(share.getStringExtra("KEY_CHOOSE"))));
        // The top three quarters: the photo, whose colours hold no white, and the text
        int[] pixels = new int[saved.getWidth() * saved.getHeight() * 3 / 4];
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight() * 3 / 4);
        int white = 0;
        for (int pixel : pixels) {
            white += Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200 ? 1 : 0;
        }
        assertTrue(white > 1000);
    }
}
