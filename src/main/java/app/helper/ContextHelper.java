/*
 * Three static methods that take a Context; each body is empty, so calls return at once.
 */
package app.helper;

import android.content.Context;

public class ContextHelper {

    public static void initSdk(final Context context) {

    }

    public static void loadAds(final Context context) {

    }

    public static void logEvent(Context context, String event) {
    }

}
