/*
 * Puts a dialog over one activity that holds only a progress bar on a transparent background. The
 * dialog is built once in the constructor and reused by show and hide. show does nothing while the
 * dialog is already up or the activity is finishing, and hide only dismisses a showing dialog, so
 * repeated calls do no harm.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A spinning progress indicator over the screen that the user cannot dismiss.
 */
public class LoadingController {
    private final Activity activity;
    private final Dialog dialog;

    public LoadingController(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // The back key and outside taps can't close it, so only hide removes it.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show() {
        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
