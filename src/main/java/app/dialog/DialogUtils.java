package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class DialogUtils {

    /**
     * Opens the developer's page in the Play Store app, or on the Play Store website when no
     * store app can take it.
     */
    public static void showStoreInfo(Activity activity, String storeName, String storeFullName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.encode(storeName)));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=" + Uri.encode(storeFullName)));
        }
        activity.startActivity(intent);
    }
}
