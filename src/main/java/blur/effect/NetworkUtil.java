/*
 * Reports whether the device has a connected active network, read from the system
 * ConnectivityManager through the app-wide context.
 */
package blur.effect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import sweet.beauty.camera.utility.utils.AppController;

/**
 * Network state read through the application context.
 */
public class NetworkUtil {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null value means no active network, which counts as offline.
        return info != null && info.isConnected();
    }
}
