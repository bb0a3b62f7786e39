package app.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Static methods that take contexts, activities, view groups and callbacks; every body is empty,
 * so each call returns at once, no view changes, and no callback passed in is ever invoked.
 */
public class ViewHelper {

    public static void showNotice(final Context context, final String msg, int period, boolean below, NoticeCallback noticeCallback) {
    }

    public static void showDialog(Activity activity, String message, DialogCallback callback) {
    }

    public static void dismissAll() {

    }

    /**
     * Returns immediately regardless of duration.
     */
    public static void waitFor(long duration) {
    }

    public static void addBanner(Context context, ViewGroup viewGroup, int height, String id, BannerListener bannerListener) {
    }

    public static void openScreen(Activity activity, ScreenCallback screenCallback) {
    }

}
