/*
 * Pairs a bitmap, null until assigned, with a freshly constructed Config.
 */
package ui;

import android.graphics.Bitmap;

import config.Config;

public class BitmapHolder {
    public Bitmap bitmap = null;
    public Config config = new Config();
}
