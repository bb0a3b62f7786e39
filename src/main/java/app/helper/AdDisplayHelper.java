package app.helper;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Ad steps of the screens. The app has no ad network, so no ad is ever shown: an action gated
 * behind an ad runs at once, and ad slots stay as their layouts leave them.
 */
public class AdDisplayHelper {

    /**
     * Runs the action that would follow the ad; isPremium (no ad for premium users) changes
     * nothing here because no ad is shown to anyone.
     */
    public static void showAdThen(Activity activity, Runnable action, boolean isPremium) {
        action.run();
    }

    public static void showInterstitial(Activity activity, Runnable action, boolean isPremium) {
        showAdThen(activity, action, isPremium);
    }

    public static void runWithAd(Activity activity, Runnable action, boolean isPremium) {
        showAdThen(activity, action, isPremium);
    }

    /**
     * Would load a native ad into the container; with no ad network it loads nothing.
     */
    public static void loadNativeAd(Activity activity, ViewGroup container, int adType, boolean isPremium) {
    }

    public static void showAd(Activity activity, FrameLayout container, int adType, boolean isPremium) {
        loadNativeAd(activity, container, adType, isPremium);
    }
}
