/*
 * Routes runtime permission requests for MainActivity and resumes the blocked action once access
 * is granted. Each request method checks the permissions first and, when they are already held,
 * calls the matching MainActivity method right away. Otherwise it stores a callback in a static
 * slot tied to a fixed permission code and asks the system.
 * MainActivity.onRequestPermissionsResult must forward the result to dispatchPermissionResult,
 * which runs the slot's callback on a full grant and then empties the slot. The caller's own
 * requestCode travels inside the callback and is reused for the camera or chooser launch, separate
 * from the permission code.
 */
package app.effect;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import app.permission.PermissionCallback;
import app.permission.PermissionUtils;

/**
 * Runtime permission requests for {@link MainActivity}. Each request code (0 to 15)
 * has its own permission set and pending {@link PermissionCallback}; each request
 * method either runs the action at once when the permissions are already granted or
 * keeps it pending. Results are routed back through
 * {@link #dispatchPermissionResult(MainActivity, int, int[])}.
 */
public final class PermissionHelper {

    /**
     * Permission sets indexed by permission code. Only codes 9, 10, 11, 13, 14 and 15 are passed
     * to the request methods here; sets 0 to 9, 12 and 13 hold the READ and WRITE pair, with 8 and
     * 12 listing WRITE first.
     */
    public static final String[] REQUEST_0_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUEST_1_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUEST_2_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUEST_3_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUEST_4_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUEST_5_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUEST_6_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUEST_7_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUEST_8_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] REQUEST_9_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Single READ_EXTERNAL_STORAGE, used by requestReadStorage for the chooser path on API Q to
     * 32.
     */
    public static final String[] REQUEST_10_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * READ_MEDIA_IMAGES alone, used by requestReadMediaImages on API 33 and above.
     */
    public static final String[] REQUEST_11_PERMISSIONS = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES};
    public static final String[] REQUEST_12_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] REQUEST_13_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Sets 14 and 15 repeat 10 and 11 but back the camera path, so the camera and chooser flows
     * keep separate pending callbacks.
     */
    public static final String[] REQUEST_14_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] REQUEST_15_PERMISSIONS = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES};

    /**
     * Pending actions, one per permission code. Each is written by a request method just before
     * asking the system and cleared by dispatchPermissionResult. A second request under the same
     * code before the result arrives overwrites the first, so only the latest action runs. Being
     * static, these fields are shared by every MainActivity instance.
     */
    public static PermissionCallback request1Callback;
    public static PermissionCallback request2Callback;
    public static PermissionCallback request3Callback;
    public static PermissionCallback request4Callback;
    public static PermissionCallback request5Callback;
    public static PermissionCallback request6Callback;
    public static PermissionCallback request7Callback;
    public static PermissionCallback request8Callback;
    public static PermissionCallback request9Callback;
    public static PermissionCallback request10Callback;
    public static PermissionCallback request11Callback;
    public static PermissionCallback request12Callback;
    public static PermissionCallback request13Callback;
    public static PermissionCallback request14Callback;
    public static PermissionCallback request15Callback;

    /**
     * Called from MainActivity.onRequestPermissionsResult with the system's grant array. Codes
     * outside 0 to 15 fall to default and are ignored.
     */
    public static void dispatchPermissionResult(@NonNull MainActivity mainActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Code 0 has no slot: a full grant calls the activity's onCameraPermissionGranted hook
            // directly, and nothing is cleared.
            case 0:
                if (PermissionUtils.allGranted(grantResults)) {
                    // onCameraPermissionGranted is empty in MainActivity, so code 0 has no effect
                    // unless a subclass overrides it.
                    mainActivity.onCameraPermissionGranted();
                }
                break;
            case 1:
                // Each numbered case runs its callback only when PermissionUtils.allGranted
                // accepts the results and a callback is pending, then nulls the slot whether or
                // not it ran. A denial therefore drops the action, and a later result for the same
                // code cannot replay it.
                if (PermissionUtils.allGranted(grantResults) && request1Callback != null) {
                    request1Callback.onPermissionGranted();
                }
                request1Callback = null;
                break;
            case 2:
                if (PermissionUtils.allGranted(grantResults) && request2Callback != null) {
                    request2Callback.onPermissionGranted();
                }
                request2Callback = null;
                break;
            case 3:
                if (PermissionUtils.allGranted(grantResults) && request3Callback != null) {
                    request3Callback.onPermissionGranted();
                }
                request3Callback = null;
                break;
            case 4:
                if (PermissionUtils.allGranted(grantResults) && request4Callback != null) {
                    request4Callback.onPermissionGranted();
                }
                request4Callback = null;
                break;
            case 5:
                if (PermissionUtils.allGranted(grantResults) && request5Callback != null) {
                    request5Callback.onPermissionGranted();
                }
                request5Callback = null;
                break;
            case 6:
                if (PermissionUtils.allGranted(grantResults) && request6Callback != null) {
                    request6Callback.onPermissionGranted();
                }
                request6Callback = null;
                break;
            case 7:
                if (PermissionUtils.allGranted(grantResults) && request7Callback != null) {
                    request7Callback.onPermissionGranted();
                }
                request7Callback = null;
                break;
            case 8:
                if (PermissionUtils.allGranted(grantResults) && request8Callback != null) {
                    request8Callback.onPermissionGranted();
                }
                request8Callback = null;
                break;
            case 9:
                if (PermissionUtils.allGranted(grantResults) && request9Callback != null) {
                    request9Callback.onPermissionGranted();
                }
                request9Callback = null;
                break;
            case 10:
                if (PermissionUtils.allGranted(grantResults) && request10Callback != null) {
                    request10Callback.onPermissionGranted();
                }
                request10Callback = null;
                break;
            case 11:
                if (PermissionUtils.allGranted(grantResults) && request11Callback != null) {
                    request11Callback.onPermissionGranted();
                }
                request11Callback = null;
                break;
            case 12:
                if (PermissionUtils.allGranted(grantResults) && request12Callback != null) {
                    request12Callback.onPermissionGranted();
                }
                request12Callback = null;
                break;
            case 13:
                if (PermissionUtils.allGranted(grantResults) && request13Callback != null) {
                    request13Callback.onPermissionGranted();
                }
                request13Callback = null;
                break;
            case 14:
                if (PermissionUtils.allGranted(grantResults) && request14Callback != null) {
                    request14Callback.onPermissionGranted();
                }
                request14Callback = null;
                break;
            // Example: a camera request on API 33 stores a MediaCameraCallback here with the
            // caller's code 509; on grant it calls launchCameraFromMediaImages, which starts the
            // capture intent for result 509.
            case 15:
                if (PermissionUtils.allGranted(grantResults) && request15Callback != null) {
                    request15Callback.onPermissionGranted();
                }
                request15Callback = null;
                break;
            default:
                break;
        }
    }

    /**
     * Chooser path for API Q to 32. If READ_EXTERNAL_STORAGE is already held, the chooser opens at
     * once and no system dialog appears; otherwise the action waits in request10Callback until
     * dispatchPermissionResult sees code 10.
     */
    public static void requestReadStorage(@NonNull MainActivity mainActivity, int requestCode, Activity activity) {
        String[] permissions = REQUEST_10_PERMISSIONS;
        if (PermissionUtils.hasPermissions(mainActivity, permissions)) {
            mainActivity.openReadStorageFile(requestCode, activity);
            return;
        }
        // The slot is filled before requestPermissions so it is already in place when the result
        // is delivered.
        request10Callback = new ReadStorageCallback(mainActivity, requestCode, activity);
        ActivityCompat.requestPermissions(mainActivity, permissions, 10);
    }

    /**
     * Chooser path below API Q, needing both READ and WRITE; it continues to openStorageFile under
     * permission code 9.
     */
    public static void requestReadWriteStorage(@NonNull MainActivity mainActivity, int requestCode, Activity activity) {
        String[] permissions = REQUEST_9_PERMISSIONS;
        if (PermissionUtils.hasPermissions(mainActivity, permissions)) {
            mainActivity.openStorageFile(requestCode, activity);
            return;
        }
        request9Callback = new StorageCallback(mainActivity, requestCode, activity);
        ActivityCompat.requestPermissions(mainActivity, permissions, 9);
    }

    /**
     * Chooser path on API 33 and above, asking for READ_MEDIA_IMAGES under code 11.
     */
    public static void requestReadMediaImages(@NonNull MainActivity mainActivity, int requestCode, Activity activity) {
        String[] permissions = REQUEST_11_PERMISSIONS;
        if (PermissionUtils.hasPermissions(mainActivity, permissions)) {
            mainActivity.openMediaImageFile(requestCode, activity);
            return;
        }
        request11Callback = new MediaImagesCallback(mainActivity, requestCode, activity);
        // Permission code 11 is unrelated to requestCode, which rides along in the callback and is
        // used only for the chooser launch.
        ActivityCompat.requestPermissions(mainActivity, permissions, 11);
    }

    /**
     * Camera path on API 33 and above; asks for READ_MEDIA_IMAGES under code 15 and, once it is
     * held, ends in launchCameraFromMediaImages.
     */
    public static void requestMediaImages(@NonNull MainActivity mainActivity, int requestCode, Activity activity) {
        String[] permissions = REQUEST_15_PERMISSIONS;
        if (PermissionUtils.hasPermissions(mainActivity, permissions)) {
            mainActivity.launchCameraFromMediaImages(requestCode, activity);
            return;
        }
        request15Callback = new MediaCameraCallback(mainActivity, requestCode, activity);
        ActivityCompat.requestPermissions(mainActivity, permissions, 15);
    }

    /**
     * Camera path for API Q to 32; with only READ requested, it still reaches the same
     * launchCamera as the other two camera requests.
     */
    public static void requestReadStorageLegacy(@NonNull MainActivity mainActivity, int requestCode, Activity activity) {
        String[] permissions = REQUEST_14_PERMISSIONS;
        if (PermissionUtils.hasPermissions(mainActivity, permissions)) {
            mainActivity.launchCameraFromLegacy(requestCode, activity);
            return;
        }
        request14Callback = new LegacyCameraCallback(mainActivity, requestCode, activity);
        ActivityCompat.requestPermissions(mainActivity, permissions, 14);
    }

    /**
     * Camera path below API Q, asking for READ and WRITE under code 13 and ending in
     * launchCameraFromReadStorage.
     */
    public static void requestReadWriteStorageLegacy(@NonNull MainActivity mainActivity, int requestCode, Activity activity) {
        String[] permissions = REQUEST_13_PERMISSIONS;
        if (PermissionUtils.hasPermissions(mainActivity, permissions)) {
            mainActivity.launchCameraFromReadStorage(requestCode, activity);
            return;
        }
        request13Callback = new CameraCallback(mainActivity, requestCode, activity);
        ActivityCompat.requestPermissions(mainActivity, permissions, 13);
    }

    /**
     * Pending camera action for code 13. MainActivity is held only weakly, so this field does not
     * keep it reachable from the static slot; requestCode and activity are the caller's values,
     * passed back unchanged on grant.
     */
    public static final class CameraCallback implements PermissionCallback {
        public final WeakReference<MainActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public CameraCallback(@NonNull MainActivity mainActivity, int requestCode, Activity activity) {
            this.activityRef = new WeakReference<>(mainActivity);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void onPermissionGranted() {
            // If the activity has been collected before the grant arrives, the action is dropped
            // silently.
            MainActivity ref = activityRef.get();
            if (ref == null) {
                return;
            }
            ref.launchCameraFromReadStorage(requestCode, activity);
        }
    }

    /**
     * Same shape as CameraCallback, but for code 14; on grant it calls launchCameraFromLegacy.
     */
    public static final class LegacyCameraCallback implements PermissionCallback {
        public final WeakReference<MainActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public LegacyCameraCallback(@NonNull MainActivity mainActivity, int requestCode, Activity activity) {
            this.activityRef = new WeakReference<>(mainActivity);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void onPermissionGranted() {
            MainActivity ref = activityRef.get();
            if (ref == null) {
                return;
            }
            ref.launchCameraFromLegacy(requestCode, activity);
        }
    }

    /**
     * Code 15 variant; it resumes through launchCameraFromMediaImages.
     */
    public static final class MediaCameraCallback implements PermissionCallback {
        public final WeakReference<MainActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public MediaCameraCallback(@NonNull MainActivity mainActivity, int requestCode, Activity activity) {
            this.activityRef = new WeakReference<>(mainActivity);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void onPermissionGranted() {
            MainActivity ref = activityRef.get();
            if (ref == null) {
                return;
            }
            ref.launchCameraFromMediaImages(requestCode, activity);
        }
    }

    /**
     * Pending chooser action for code 9; it resumes openStorageFile with the caller's requestCode,
     * which is 100 when started from MainActivity's gallery methods.
     */
    public static final class StorageCallback implements PermissionCallback {
        public final WeakReference<MainActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public StorageCallback(@NonNull MainActivity mainActivity, int requestCode, Activity activity) {
            this.activityRef = new WeakReference<>(mainActivity);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void onPermissionGranted() {
            MainActivity ref = activityRef.get();
            if (ref == null) {
                return;
            }
            ref.openStorageFile(requestCode, activity);
        }
    }

    /**
     * Code 10 variant; it resumes openReadStorageFile.
     */
    public static final class ReadStorageCallback implements PermissionCallback {
        public final WeakReference<MainActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public ReadStorageCallback(@NonNull MainActivity mainActivity, int requestCode, Activity activity) {
            this.activityRef = new WeakReference<>(mainActivity);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void onPermissionGranted() {
            MainActivity ref = activityRef.get();
            if (ref == null) {
                return;
            }
            ref.openReadStorageFile(requestCode, activity);
        }
    }

    /**
     * Code 11 variant; it resumes openMediaImageFile, the last step of the API 33 chooser path.
     */
    public static final class MediaImagesCallback implements PermissionCallback {
        public final WeakReference<MainActivity> activityRef;
        public final int requestCode;
        public final Activity activity;

        public MediaImagesCallback(@NonNull MainActivity mainActivity, int requestCode, Activity activity) {
            this.activityRef = new WeakReference<>(mainActivity);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void onPermissionGranted() {
            MainActivity ref = activityRef.get();
            if (ref == null) {
                return;
            }
            // As in every callback here, the method is called on the MainActivity found through
            // the weak reference, while the separately held activity is passed as the launch
            // target.
            ref.openMediaImageFile(requestCode, activity);
        }
    }
}
