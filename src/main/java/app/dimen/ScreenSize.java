/*
 * Static layout sizes derived from the screen height, valid only after initScreenSize; before that
 * all are 0.
 */
package app.dimen;

import android.app.Activity;

import app.brush.AppUtil;

public class ScreenSize {
    public static int screenWidth;
    public static int screenHeight;

    // Three quarters of the card height.
    public static int getCardWidth() {
        return (getCardHeight() / 4) * 3;
    }

    public static int getCardHeight() {
        // Integer math: a height of 2200 gives card height 1000, card width 750, remaining 250.
        return screenHeight * 10 / 22;
    }

    public static int getRemainingHeight() {
        return getCardHeight() - getCardWidth();
    }

    public static int getMarginSize() {
        // A height of 2200 gives 146 per margin and a gap of 1908.
        return screenHeight / 15;
    }

    public static int getGapSize() {
        return screenHeight - getMarginSize() * 2;
    }

    public static void initScreenSize(Activity activity) {
        screenWidth = AppUtil.getScreenWidth(activity);
        screenHeight = AppUtil.getScreenHeight(activity);
    }
}
