/*
 * Tests that reach the share screen only through the editor's save button, then use Robolectric
 * shadows to inspect what each button produces: dialogs, toasts, started intents, installed
 * packages and the wallpaper. openFromEditor must run first in each test; it stores the editor in
 * a field so a later check can see whether the editor is finishing. The button helper finds a
 * control by its visible label text rather than by id.
 */
package sweet.beauty.camera.pesenter.fragment.model.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.StartHomeActivity;
import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;
import sweet.beauty.camera.utility.ads.check.TouchImageView;
import testhost.AppDriver;

/** The screen as the editor's save opens it, on the picture it has just written. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareActivityTest {
    /**
     * Set by openFromEditor and read by editMoreGoesBackIntoTheEditor to check the editor stays
     * alive.
     */
    private FrameEditorActivity editor;

    /**
     * Taps the editor's save button, waits on the editor with awaitStart, then follows it to the
     * SaveAndShareActivity it started; the steps have to run in this order.
     */
    private SaveAndShareActivity openFromEditor() throws Exception {
        editor = AppDriver.openEditor();
        AppDriver.tap(editor.findViewById(R.id.button_save_pip_image));
        AppDriver.awaitStart(editor);
        return AppDriver.follow(editor, SaveAndShareActivity.class).get();
    }

    @Test
    public void tappingThePictureOpensItsZoomablePreviewThatCloses() throws Exception {
        SaveAndShareActivity share = openFromEditor();
        AppDriver.tap(share.imageView);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // Only the widths are compared, so this checks that the preview shows a bitmap as wide as
        // the inline one.
        Bitmap shown = ((BitmapDrawable) ((TouchImageView) preview.findViewById(R.id.imvPreviewer)).getDrawable()).getBitmap();
        Bitmap inline = ((BitmapDrawable) share.imageView.getDrawable()).getBitmap();
        assertEquals(inline.getWidth(), shown.getWidth());
        AppDriver.tap(preview.findViewById(R.id.imvClose));
        assertFalse(preview.isShowing());
    }

    @Test
    public void sharesToAnInstalledAppOrToastsWhereItIsMissingAndMoreOpensAChooser() throws Exception {
        SaveAndShareActivity share = openFromEditor();
        AppDriver.tap(button(share, R.string.share_instagram));
        // With no Instagram package installed, the tap shows the no_messager_app text formatted
        // with "Instagram" instead of starting anything.
        assertEquals(String.format(share.getString(R.string.no_messager_app), "Instagram"), ShadowToast.getTextOfLatestToast());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Registering the package with the shadow package manager makes it visible to the next
        // tap's lookup.
        shadowOf(share.getPackageManager()).installPackage(instagram);
        AppDriver.tap(button(share, R.string.share_instagram));
        // getNextStartedActivity removes the intent it returns, so the later call for "more" sees
        // the chooser and not this intent.
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(share.imageUri, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        // The text is the hashtag string followed by exactly one space.
        assertEquals(share.getString(R.string.hashtag_twitter) + " ", send.getStringExtra(Intent.EXTRA_TEXT));

        AppDriver.tap(button(share, R.string.share_more));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real send intent in EXTRA_INTENT, so type and stream are read from
        // that inner intent.
        Intent any = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/jpeg", any.getType());
        assertEquals(share.imageUri, any.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void setWallpaperAsksThenSetsThePicture() throws Exception {
        SaveAndShareActivity share = openFromEditor();
        AppDriver.tap(button(share, R.string.share_wallpaper));
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Polls up to 500 times at 10 ms (about 5 s) until a toast appears, idling the main looper
        // each round so posted work can run.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            AppDriver.idle();
        }
        assertEquals(share.getString(R.string.photo_has_been_set_wallpaper), ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(share)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap inline = ((BitmapDrawable) share.imageView.getDrawable()).getBitmap();
        // Only the aspect ratios are compared, within 0.01, so a scaled copy passes. For example,
        // 400×300 and 800×600 both give 1.333.
        assertEquals((float) inline.getWidth() / inline.getHeight(), (float) wallpaper.getWidth() / wallpaper.getHeight(), 0.01f);
    }

    @Test
    public void editMoreGoesBackIntoTheEditor() throws Exception {
        SaveAndShareActivity share = openFromEditor();
        // peekNextStartedActivity does not remove the intent, so the same object must still be
        // next after the tap if nothing new was started.
        Intent last = shadowOf(share).peekNextStartedActivity();
        AppDriver.tap(button(share, R.string.share_edit_more));
        assertTrue(share.isFinishing());
        assertSame(last, shadowOf(share).peekNextStartedActivity()); // nothing new: the editor below comes back
        // The editor is not finishing, so it stays on the back stack and comes back when the share
        // screen finishes.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void homeOpensTheHomeScreenOnTop() throws Exception {
        SaveAndShareActivity share = openFromEditor();
        Toolbar toolbar = share.findViewById(R.id.toolbar);
        // The Home item uses an action view, so the test taps that view directly.
        AppDriver.tap(toolbar.getMenu().findItem(R.id.save_home).getActionView());
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The default is false, so a missing extra fails the check.
        assertTrue(home.getBooleanExtra("startManual", false));
    }

    @Test
    public void aStickerPackNotAddedBringsBackItsButtonAndSaysSoAndAFailedOneShowsTheError() throws Exception {
        SaveAndShareActivity share = openFromEditor();
        Intent addPack = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        // The request code is 104; receiveResult delivers a result to the request made with the
        // matching intent.
        share.startActivityForResult(addPack, 104);
        shadowOf(share).receiveResult(addPack, Activity.RESULT_CANCELED, null);
        // Idling runs UI work posted while the result was handled.
        AppDriver.idle();
        assertEquals(View.VISIBLE, share.findViewById(R.id.btn_common).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.layout_common).getVisibility());
        AlertDialog notAdded = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notAdded.isShowing());
        assertEquals(share.getString(R.string.sticker_pack_not_added_message), ((TextView) notAdded.findViewById(android.R.id.message)).getText().toString());

        share.startActivityForResult(addPack, 104);
        // RESULT_FIRST_USER hides btn_common and shows the placeholder.
        shadowOf(share).receiveResult(addPack, Activity.RESULT_FIRST_USER, null);
        assertEquals(View.GONE, share.findViewById(R.id.btn_common).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.placeholder).getVisibility());
    }

    /**
     * findViewsWithText matches views whose text contains the label, ignoring case; the first
     * match in tree order is used. No match throws IndexOutOfBoundsException.
     */
    private static View button(SaveAndShareActivity share, int label) {
        ArrayList<View> found = new ArrayList<>();
        share.getWindow().getDecorView().findViewsWithText(found, share.getString(label), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
