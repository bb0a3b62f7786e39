/*
 * Static helpers with no state of their own. Each one works only on the Activity, Context or
 * PackageManager passed in.
 */
package app.brush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Screen helpers.
 */
public class AppUtil {

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The default display's metrics follow the current rotation and may leave out system bars,
        // so they can be smaller than the physical screen.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Starts the screen with the bundle as its extras.
     */
    public static void openActivity(Context context, Class<?> screen, Bundle extras) {
        // A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start a screen, and
        // that flag is not added here.
        Intent intent = new Intent(context, screen);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Only NameNotFoundException counts as not installed; any other exception reaches the
            // caller.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
