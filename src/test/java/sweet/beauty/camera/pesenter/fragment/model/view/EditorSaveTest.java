/*
 * Robolectric tests that drive the frame editor through AppDriver and check what it writes and
 * shows. One test saves a picture with a sticker and a frame, then reads the saved JPEG's pixels.
 * One takes the Instagram share path, both with a receiver and with none. One presses back through
 * the editor's layers until the discard dialog. Each test opens its own editor with
 * AppDriver.openEditor and acts by taps or direct calls. It then lets pending work run with
 * AppDriver.idle or awaitStart before it asserts.
 */
package sweet.beauty.camera.pesenter.fragment.model.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.model.gallery.SaveAndShareActivity;
import testhost.AppDriver;

/**
 * Native graphics mode gives Bitmap real pixel data, which the pixel and ratio checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveTest {

    @Test
    public void saveWritesThePhotoWithItsStickerInItsFrameAndOpensTheShareScreenOnIt() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        AppDriver.tap(editor.findViewById(R.id.button_pip_sticker)); // opening stickers drops a frame: the frame comes after
        GridView pack = editor.findViewById(R.id.grd_sticker);
        pack.performItemClick(pack.getChildAt(0), 0, 0); // a red square lands above the panel, on the frame's top
        AppDriver.idle();
        // The frame list is opened only after the sticker panel, so the sticker is already placed
        // when the frame is chosen.
        AppDriver.tap(editor.findViewById(R.id.button_frame_overlay));
        RecyclerView frames = editor.findViewById(R.id.rcv_frame_overlay_list);
        AppDriver.tap(frames.findViewHolderForAdapterPosition(1).itemView); // folder "simple"
        AppDriver.tap(frames.findViewHolderForAdapterPosition(1).itemView); // its first frame: a black border
        AppDriver.tap(editor.findViewById(R.id.button_save_pip_image));
        AppDriver.awaitStart(editor);
        // follow hands over the SaveAndShareActivity the editor started, and get() returns the
        // activity itself.
        SaveAndShareActivity share = AppDriver.follow(editor, SaveAndShareActivity.class).get();

        // Reads back the file the share screen was given, so these checks cover the bytes actually
        // written.
        Bitmap saved = BitmapFactory.decodeStream(share.getContentResolver().openInputStream(share.imageUri));
        int w = saved.getWidth();
        int h = saved.getHeight();
        assertEquals(240f / 320f, (float) w / h, 0.01f); // the frame's shape, not the 400x300 photo's
        // Two pixels in from the corner lies inside the black border of the chosen frame.
        assertColor(Color.BLACK, saved.getPixel(2, 2));
        // The quarter points sample the photo's four quadrants: red, green, blue and yellow in
        // reading order.
        assertColor(Color.RED, saved.getPixel(w / 4, h / 4));
        assertColor(Color.GREEN, saved.getPixel(3 * w / 4, h / 4));
        assertColor(Color.BLUE, saved.getPixel(w / 4, 3 * h / 4));
        assertColor(Color.YELLOW, saved.getPixel(3 * w / 4, 3 * h / 4));
        // A twelfth of the way down at the centre, which is about (120, 26) at 240x320.
        assertColor(0xffe53935, saved.getPixel(w / 2, h / 12)); // the sticker
        Bitmap shown = ((BitmapDrawable) share.imageView.getDrawable()).getBitmap();
        // The share screen's preview must keep the saved picture's shape.
        assertEquals((float) w / h, (float) shown.getWidth() / shown.getHeight(), 0.01f);
    }

    /** No button passes the Instagram action: the save button always passes currentMode (2), the share action. */
    @Test
    public void instagramShareSendsThePictureOrToastsAndOpensTheShareScreenWhereInstagramIsMissing() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        // The Instagram action is passed directly, since no button passes it.
        editor.saveImage(editor.instagramActionId);
        AppDriver.awaitStart(editor);
        // Pops the intent the first save started, which is the send to Instagram.
        Intent send = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(editor.getString(R.string.hashtag_twitter) + " ", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // No frame was chosen here, so the sent picture keeps the photo's 400:300 shape.
        assertEquals(400f / 300f, decodedRatio(picture), 0.01f);

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that nothing resolves, so the second save takes the branch for a missing app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing answers Instagram's send
        editor.saveImage(editor.instagramActionId);
        AppDriver.awaitStart(editor);
        assertEquals(editor.getString(R.string.no_instagram_app_install), ShadowToast.getTextOfLatestToast());
        // After the toast the editor falls back to the share screen.
        AppDriver.follow(editor, SaveAndShareActivity.class);
    }

    @Test
    public void backClosesOneLayerPerPressThenAsksBeforeDiscarding() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        // The brush opens adjustFragment over the tools.
        AppDriver.tap(editor.findViewById(R.id.button_pip_brush));
        assertTrue(editor.adjustFragment.isVisible());

        // The first back press only removes the open tool and returns the flipper to its first
        // child.
        back(editor);
        assertFalse(editor.adjustFragment.isAdded());
        assertEquals(0, editor.toolFlipper.getDisplayedChild());
        // The second back press moves the flipper to child 10 and still shows no dialog.
        back(editor);
        assertEquals(10, editor.toolFlipper.getDisplayedChild());
        assertNull(ShadowDialog.getLatestDialog());

        back(editor);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.discard_unsave_change), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the editor open.
        AppDriver.tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(editor.isFinishing());
        back(editor);
        // On the next back press, the positive button discards the changes and finishes the
        // editor.
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(editor.isFinishing());
    }

    /**
     * idle runs any posted work so that the checks see the state after the press.
     */
    private static void back(FrameEditorActivity editor) {
        editor.onBackPressed();
        AppDriver.idle();
    }

    /**
     * Decodes through the application's content resolver, since the Uri comes from an intent and
     * not from an activity field.
     */
    private static float decodedRatio(Uri picture) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(
                RuntimeEnvironment.getApplication().getContentResolver().openInputStream(picture));
        return (float) bitmap.getWidth() / bitmap.getHeight();
    }

    /** The picture is a JPEG: colours come back within a few steps. */
    private static void assertColor(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(message, Color.red(expected), Color.red(actual), 12);
        assertEquals(message, Color.green(expected), Color.green(actual), 12);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 12);
    }
}
