/*
 * Shared base for the app's screens that turns a user action into a permission request and then
 * into an activity launch. Camera and gallery entry points pass a result code through
 * requestStorageThenRun or requestMediaThenRun. Each of these either goes straight to an API-level
 * switch or first runs an ad and continues from its callback. The switch hands off to
 * PermissionHelper, which calls back into launchCamera or one of the file-chooser methods once
 * access is held. Permission results must come back through onRequestPermissionsResult so
 * PermissionHelper can run the pending action, and whether editors are started for a result
 * depends on ConsentManager.canShowAds().
 */
package app.effect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bitmap.BitmapLoader;

import com.safedk.android.utils.Logger;

import app.base.AppBaseActivity;

import app.helper.AdDisplayHelper;
import app.brush.AlertDialogHelper;
import app.blur.AppPrefs;
import utils.FileUtils;
import app.dialog.DialogUtils;
import app.consent.ConsentManager;
import blur.effect.NetworkUtil;

import java.io.File;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.StartHomeActivity;
import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;
import sweet.beauty.camera.pesenter.fragment.properties.CutActivity;
import sweet.beauty.camera.utility.ads.data.GalleryActivity;

import app.startup.ItemRegistry;

/**
 * Base Activity for the app screens: opens the gallery, the camera and the editors
 * and requests the storage permissions they need.
 */
public abstract class MainActivity extends AppBaseActivity {

    /**
     * Set by the first back press and cleared 2000 ms later by a posted task; while it is true, a
     * second press really leaves the screen.
     */
    public boolean backPressedOnce = false;

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        // Override in subclasses for screen-specific init
    }
    @Override
    public String getDownloadInfoUrl() {
        return "https://app.example/downloadinfo.json";
    }

    @Override
    public int getAppCode() {
        return 7;
    }

    /**
     * Called once the permissions of request code 0 have been granted.
     * Override from subclasses.
     */
    public void onCameraPermissionGranted() { }

    /**
     * Entry point of the camera path. When ConsentManager.canShowAds() is true the permission step
     * starts at once; otherwise AdDisplayHelper.showAdThen gets a continuation that resumes the
     * same step, along with the AppPrefs.isDeviceIdTrue flag. requestCode is not a permission
     * code: it is carried through to the camera launch and comes back as the activity result code.
     */
    public void requestStorageThenRun(int requestCode, MainActivity activity) {
        if (ConsentManager.getInstance().canShowAds()) {
            requestStorageByVersion(requestCode, activity);
        } else {
            AdDisplayHelper.showAdThen(activity,
                    () -> runStorageAfterAd(requestCode, activity),
                    AppPrefs.isDeviceIdTrue(activity));
        }
    }

    /**
     * Continuation handed to the ad helper; requestCode and activity are captured so the
     * permission step runs with the caller's values.
     */
    private void runStorageAfterAd(int requestCode, MainActivity activity) {
        requestStorageByVersion(requestCode, activity);
    }

    /**
     * Gallery counterpart of requestStorageThenRun: same ad gate, but it continues into
     * requestMediaByVersion, so the end result is a file chooser rather than the camera.
     */
    public void requestMediaThenRun(int requestCode, MainActivity activity) {
        if (ConsentManager.getInstance().canShowAds()) {
            requestMediaByVersion(requestCode, activity);
        } else {
            AdDisplayHelper.showAdThen(activity,
                    () -> runMediaAfterAd(requestCode, activity),
                    AppPrefs.isDeviceIdTrue(activity));
        }
    }

    private void runMediaAfterAd(int requestCode, MainActivity activity) {
        requestMediaByVersion(requestCode, activity);
    }

    /**
     * Pick the correct runtime storage permission for the current API level
     * and open the camera once it is granted.
     */
    public void requestStorageByVersion(int requestCode, MainActivity activity) {
        // Example: on API 30 this takes the middle branch, asks for READ_EXTERNAL_STORAGE under
        // permission code 14, and on grant reaches launchCameraFromLegacy and then launchCamera
        // with the caller's requestCode. Every branch here ends at the camera, not at a chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.requestMediaImages(activity, requestCode, activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionHelper.requestReadStorageLegacy(activity, requestCode, activity);
        } else {
            PermissionHelper.requestReadWriteStorageLegacy(activity, requestCode, activity);
        }
    }

    /**
     * Pick the correct runtime storage permission for the current API level
     * and open the file chooser once it is granted.
     */
    public void requestMediaByVersion(int requestCode, MainActivity activity) {
        // Same three-way split as requestStorageByVersion, but through permission codes 11, 10 and
        // 9, each of which ends at one of the open*File methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.requestReadMediaImages(activity, requestCode, activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionHelper.requestReadStorage(activity, requestCode, activity);
        } else {
            PermissionHelper.requestReadWriteStorage(activity, requestCode, activity);
        }
    }

    /** Open the file chooser (READ + WRITE, below API Q). */
    public void openStorageFile(int requestCode, Activity activity) {
        // All three open methods make this identical call; they differ only in which permission
        // path reaches them. The authority argument joins a fixed package prefix with the
        // file_provider_name string resource.
        BitmapLoader.launchFileChooser(
                activity, requestCode, "sweet.beauty.cam.toanhmsg" + activity.getString(R.string.file_provider_name));
    }

    /** Open the file chooser (READ only, API ≥ Q). */
    public void openReadStorageFile(int requestCode, Activity activity) {
        // Reached from ReadStorageCallback, or directly when READ_EXTERNAL_STORAGE is already
        // held.
        BitmapLoader.launchFileChooser(
                activity, requestCode, "sweet.beauty.cam.toanhmsg" + activity.getString(R.string.file_provider_name));
    }

    /** Open the file chooser for media images (API ≥ 33). */
    public void openMediaImageFile(int requestCode, Activity activity) {
        // Reached from MediaImagesCallback, or directly when READ_MEDIA_IMAGES is already held.
        BitmapLoader.launchFileChooser(
                activity, requestCode, "sweet.beauty.cam.toanhmsg" + activity.getString(R.string.file_provider_name));
    }

    /** Launch the camera capture intent. */
    public final void launchCamera(int requestCode, Activity activity) {
        // startActivityForResultSafely calls startActivityForResult directly, so a device with no
        // camera app throws ActivityNotFoundException inside this try and the user sees the
        // no_camera toast instead of a crash.
        try {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            File photo;
            // From API 24 the file comes from FileUtils.getFile, before that it sits
            // straight under the external storage root. Both branches use the same fixed file
            // name, so every capture targets that one name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Set only on API 24 and above; the older branch leaves the intent's flags
                // untouched.
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String path = "";
                photo = FileUtils.getFile("tmppic141218.jpg",
                        activity, path, "");
            } else {
                photo = new File(Environment.getExternalStorageDirectory(),
                        "tmppic141218.jpg");
            }
            // The output location is handed to the camera app as a Uri built by
            // FileUtils.getFileUri with this activity as context, so the camera app writes the
            // capture to that location.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(this, photo, false));
            startActivityForResultSafely(activity, cameraIntent, requestCode);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(activity, getString(R.string.no_camera), Toast.LENGTH_LONG).show();
        }
    }

    /** Subclasses override to handle the file picker result. */
    public void onFileSelected(Activity activity, String uriString, int orientation) {
    }

    // ── Camera callbacks (called by PermissionHelper) ──────────────

    /** Called when read storage is granted (API Q to 32). */
    public void launchCameraFromLegacy(int requestCode, Activity activity) {
        // The three launchCameraFrom* hooks all forward to launchCamera; a subclass can override
        // one of them to react only to that API-level path.
        launchCamera(requestCode, activity);
    }

    /** Called when read + write storage are granted (below API Q). */
    public void launchCameraFromReadStorage(int requestCode, Activity activity) {
        launchCamera(requestCode, activity);
    }

    /** Called when media images permission is granted (API ≥ 33). */
    public void launchCameraFromMediaImages(int requestCode, Activity activity) {
        launchCamera(requestCode, activity);
    }

    public void openCameraWithPermission(MainActivity activity) {
        // 509 is the result code the capture intent is later started with, so a subclass matches
        // it when the camera returns.
        requestStorageThenRun(509, activity);
    }

    public void openGalleryFromHome(StartHomeActivity activity) {
        // StartHomeActivity is accepted where a MainActivity is required, so it extends this
        // class; 100 is handed on to BitmapLoader.launchFileChooser as its request code.
        requestMediaThenRun(100, activity);
    }

    public void openGalleryWithPermission(MainActivity activity, int position) {
        // Takes the same path with the same code 100 as openGalleryFromHome.
        requestMediaThenRun(100, activity);
    }

    public void handleEditMoreResult(Intent data, Activity activity) {
        // A null result Intent ends here without opening anything.
        if (data == null) return;
        if (data.getBooleanExtra("editMore", false)) {
            // imagePath serves both as the editor's path and, parsed as a Uri, as the source
            // BitmapLoader reads the orientation from; all three flags are passed as false, so the
            // editor opens without overlay, shop or fromFile set.
            String pathOfImage = data.getStringExtra("imagePath");
            openFrameEditor(activity, pathOfImage,
                    BitmapLoader.getOrientation(activity, Uri.parse(pathOfImage)),
                    false, false, false);
        }
    }

    public void openGalleryForResult(Activity activity) {
        // With canShowAds() true the gallery is started for a result under 1910; otherwise an ad
        // runs first and the gallery is then opened by openGallery, which starts it without a
        // result.
        if (ConsentManager.getInstance().canShowAds()) {
            startActivityForResultSafely(activity, new Intent(activity, GalleryActivity.class), 1910);
        } else {
            AdDisplayHelper.showAdThen(activity, () -> openGallery(activity), AppPrefs.isDeviceIdTrue(activity));
        }
    }

    public static void openGallery(Activity activity) {
        startActivitySafely(activity, new Intent(activity, GalleryActivity.class));
    }
    public void openCutEditor(Activity activity, String imagePath, int orientation, int from) {
        Intent intent = new Intent(activity, CutActivity.class);
        // CutActivity receives the image under these keys; shop is always false from here.
        intent.putExtra("from", from);
        intent.putExtra("path", imagePath);
        intent.putExtra("orientationImage", orientation);
        intent.putExtra("shop", false);
        // Same split as openFrameEditor: a result under 1910 only when canShowAds() is true,
        // otherwise a plain launch whose outcome is not reported back.
        if (ConsentManager.getInstance().canShowAds()) {
            startActivityForResultSafely(activity, intent, 1910);
        } else {
            startActivitySafely(activity, intent);
        }
    }


    public static void showPolicyDialog(Activity activity) {
        // When offline, only a connection_error toast is shown and no dialog is built.
        if (NetworkUtil.isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.policy_view, null, false);
            WebView webView = dialogView.findViewById(R.id.webview);
            // JavaScript is enabled before loading so the policy page's scripts can run inside the
            // dialog.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://app.example/Privacy.html");
            builder.setView(dialogView);
            // The Agree button has no listener; the dialog simply closes when it is tapped.
            builder.setNegativeButton("Agree", null);
            builder.show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void openFrameEditor(Activity activity, String path, int orientation, boolean fromShop,
            boolean openOverlay, boolean fromFile) {
        // The size limit the editor receives is computed here by FileUtils.getMaxSize, with this
        // activity as context.
        int size = FileUtils.getMaxSize(this, 1, 1500.0F);
        Intent intent = new Intent(activity, FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", path);
        intent.putExtra("MAX_SIZE", size);
        intent.putExtra("orientationImage", orientation);
        intent.putExtra("fromFile", fromFile);
        // At most one of openOverlay or selectedSticker is set: openOverlay wins, then
        // selectedSticker is "_default_overlay" when ItemRegistry.items is non-null and "sticker"
        // when it is still null.
        if (openOverlay) {
            intent.putExtra("openOverlay", true);
        } else if (ItemRegistry.items != null) {
            intent.putExtra("selectedSticker", "_default_overlay");
        } else {
            intent.putExtra("selectedSticker", "sticker");
        }
        // typeItem is added only for shop launches, so the editor sees it only when fromShop is
        // true.
        if (fromShop) {
            intent.putExtra("shop", true);
            intent.putExtra("typeItem", "sticker");
        } else {
            intent.putExtra("shop", false);
        }
        intent.putExtra("selectedFrameType", -2);
        if (ConsentManager.getInstance().canShowAds()) {
            startActivityForResultSafely(activity, intent, 1910);
        } else {
            startActivitySafely(activity, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s shows the toast; a second press at 1.5 s reaches
        // super.onBackPressed(); after 2 s the flag is reset, so the next press shows the toast
        // again.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.backPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.please_click_back_to_exit), Toast.LENGTH_SHORT).show();
        // Handler() binds to the calling thread's Looper, here the main thread, so the reset runs
        // on the UI thread.
        new Handler().postDelayed(() -> backPressedOnce = false, 2000);
    }

    /**
     * The parameters mirror DialogInterface.OnClickListener so the Ok button in
     * showTryMoreAppsDialog can forward its click here.
     */
    public static void openMoreApps(Activity activity, DialogInterface dialog, int which) {
        DialogUtils.showStoreInfo(activity, activity.getString(R.string.store_name), activity.getString(R.string.store_full_name));
    }

    public void showTryMoreAppsDialog(Activity activity) {
        // Only the Ok click is wired; it leads to openMoreApps, which shows store details built
        // from two string resources.
        AlertDialogHelper.showAlertDialog(activity, "Would you like to try more apps?", "This action will take you to the google play store", "Ok", true, true, (dialog, which) -> openMoreApps(activity, dialog, which));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super runs first, then PermissionHelper resolves the pending callback for requestCode;
        // without this forwarding no granted request would continue to the camera or chooser.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.dispatchPermissionResult(this, requestCode, grantResults);
    }

    public void shareApp(View view) {
        // The store link is built from the runtime package name, so it follows whatever package
        // the app is installed under; the subject is left empty.
        String text = "Link app: https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "");
        intent.putExtra("android.intent.extra.TEXT", text);
        startActivitySafely(this, Intent.createChooser(intent, getResources().getString(R.string.share_using)));
    }

    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        // Logs each launch attempt before it happens, whether or not the intent is null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is skipped silently instead of throwing; a non-null one with no matching
        // activity still throws ActivityNotFoundException to the caller, which launchCamera relies
        // on.
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // Same null rule as startActivityForResultSafely, but no result is delivered back.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }


}
