/*
 * Exercises the home screen's buttons through AppDriver and Robolectric shadows: picking or
 * capturing a picture into the frame editor, the privacy dialog online and offline, the more-apps
 * prompt, the premium dialog with no billing, the slider's picture chooser, back twice to exit,
 * cutting a captured photo into the editor, and sharing the app link. Most cases read what home
 * started through its shadow rather than running it, and use follow to reach the next screen when
 * they go further. A camera result is faked by putting a picture at the file the capture URI names
 * and answering home with RESULT_OK.
 */
package sweet.beauty.camera.pesenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.tools.DialogHelper;
import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;
import sweet.beauty.camera.pesenter.fragment.properties.CutActivity;
import testhost.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreensTest {

    @Test
    public void editorOpensTheFrameEditorOnThePickedPicture() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        assertTrue(editor.currentImagePath.endsWith("picked.png"));
        // 400 px wide is enlarged to 500.
        assertEquals(Color.RED, editor.sourceBitmap.getPixel(10, 10));
        // x 490 exists only in the enlarged bitmap, so reading it proves the picture was widened.
        assertEquals(Color.YELLOW, editor.sourceBitmap.getPixel(490, 360));
    }

    @Test
    public void cameraCaptureOpensTheEditorOnTheCapturedFile() throws Exception {
        StartHomeActivity home = AppDriver.home();
        AppDriver.tap(home.findViewById(R.id.camera));
        // peek reads the started intent without taking it off the shadow's queue.
        ShadowActivity.IntentForResult capture = shadowOf(home).peekNextStartedActivityForResult();
        assertEquals(509, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes through the app's FileProvider, whose "files" root is the app's files folder.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The FileProvider authority, its files root and the capture file name.
        assertEquals("content://sweet.beauty.cam.toanhmsg.fileprovider/files/tmppic141218.jpg", output.toString());
        // The fake 300 by 200 shot is moved to exactly that file before the result arrives.
        assertTrue(AppDriver.photo("shot.png", 300, 200).renameTo(new File(home.getFilesDir(), "tmppic141218.jpg")));
        AppDriver.answer(home, Activity.RESULT_OK, null);

        FrameEditorActivity editor = AppDriver.follow(home, FrameEditorActivity.class).get();
        assertTrue(editor.fromFile);
        assertTrue(editor.currentImagePath.endsWith("tmppic141218.jpg"));
        // x 490 lies beyond the 300 px shot, so the editor must have enlarged it as well.
        assertEquals(Color.GREEN, editor.sourceBitmap.getPixel(490, 10));
    }

    @Test
    public void policyShowsThePageOnlineAndAToastOffline() {
        StartHomeActivity home = AppDriver.home();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network is the online case, in which the policy button opens the page
        // in a dialog.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppDriver.tap(home.findViewById(R.id.policy));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WebView page = dialog.findViewById(R.id.webview);
        assertEquals("https://app.example/Privacy.html", shadowOf(page).getLastLoadedUrl());
        AppDriver.tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());

        // With no active network the same tap must show the connection-error toast.
        shadowOf(network).setActiveNetworkInfo(null);
        AppDriver.tap(home.findViewById(R.id.policy));
        assertEquals(home.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsAsksThenOpensTheStorePage() {
        StartHomeActivity home = AppDriver.home();
        AppDriver.tap(home.findViewById(R.id.more));
        // The more-apps prompt is an AndroidX dialog, so it is fetched through ShadowDialog rather
        // than ShadowAlertDialog.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // No store app here: the developer's page on the Play Store website.
        assertEquals("https://play.google.com/store/apps/developer?id=Photo%20Editor",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void premiumUnpaidShowsNoPlanAndBackClosesIt() {
        StartHomeActivity home = AppDriver.home();
        AppDriver.tap(home.findViewById(R.id.imb_home_buy_premium));
        View premium = DialogHelper.findPremiumDialog(home).getView();
        // Without a billing connection none of the three plans is shown, and a toast reports it.
        for (int id : new int[]{R.id.ll_premium_week, R.id.ll_premium_month, R.id.ll_premium_year}) {
            assertEquals(View.GONE, premium.findViewById(id).getVisibility());
        }
        assertEquals(home.getString(R.string.not_connect_billing), ShadowToast.getTextOfLatestToast());

        // Back closes the premium dialog without finishing home.
        home.onBackPressed();
        AppDriver.idle();
        assertNull(DialogHelper.findPremiumDialog(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void sliderTapOpensThePictureChooser() {
        StartHomeActivity home = AppDriver.home();
        AppDriver.tap(home.findViewById(R.id.imv));
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // No camera among the choices: home reads a picked picture's Uri only.
        assertNull(chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        StartHomeActivity home = AppDriver.home();
        home.onBackPressed();
        assertEquals(home.getString(R.string.please_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        // Idling 2.1 s, past the two-second window, lets the first press expire, so the next press
        // counts as a first one again and only the one after it exits.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void cutFromHomeSavesIntoTheEditor() throws Exception {
        StartHomeActivity home = AppDriver.home();
        // The camera's photo is a JPEG, which keeps the colours nearly: its blue is what the cut must show.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(AppDriver.photo("shot.png", 300, 200))) {
            BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        }
        // The JPEG goes where the camera capture is written.
        Files.write(new File(home.getFilesDir(), "tmppic141218.jpg").toPath(), jpeg.toByteArray());
        // (5, 195) sits near the bottom-left corner of the 300 by 200 shot.
        int blue = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size()).getPixel(5, 195);
        // 510: the cut lies over the background as a sticker; 511: the cut itself is edited.
        FrameEditorActivity editor = cutFromHome(home, 510);
        // The two request codes leave the editor in different modes, told apart by frameCount.
        assertEquals(-3, editor.frameCount);
        assertEquals(blue, editor.selectedSticker.getSavedStickerBitmap().getPixel(5, 195));
        editor = cutFromHome(home, 511);
        assertEquals(-6, editor.frameCount);
        assertEquals(blue, editor.sourceBitmap.getPixel(5, 195));
        // The dot erased at the cut's centre is transparent in the edited picture.
        assertEquals(Color.TRANSPARENT, editor.sourceBitmap.getPixel(editor.sourceBitmap.getWidth() / 2, editor.sourceBitmap.getHeight() / 2));
    }

    private static FrameEditorActivity cutFromHome(StartHomeActivity home, int requestCode) {
        // Nothing on home starts 510 or 511: the answer comes as if the camera had been started with them.
        home.onActivityResult(requestCode, Activity.RESULT_OK, null);
        CutActivity cut = AppDriver.follow(home, CutActivity.class).get();
        // A dot erased at the middle.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The eraser view's centre, in its own coordinates.
            cut.eraserView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cut.eraserView.getWidth() / 2f,
                    cut.eraserView.getHeight() / 2f, 0));
        }
        AppDriver.tap(cut.findViewById(R.id.btn_cut_save));
        // Saving finishes the cut screen once it has started the editor.
        assertTrue(cut.isFinishing());
        return AppDriver.follow(cut, FrameEditorActivity.class).get();
    }

    @Test
    public void shareAppSendsThePlayLink() {
        StartHomeActivity home = AppDriver.home();
        AppDriver.tap(home.findViewById(R.id.imb_home_share));
        // Home starts a chooser, and the send intent it wraps is its EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Link app: https://play.google.com/store/apps/details?id=sweet.beauty.cam.toanhmsg",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
