/*
 * Builds and shows one alert dialog from the caller's strings. The title is set only when
 * non-empty, the positive button goes to the caller's listener, and an optional negative button,
 * labelled from a string resource, just closes the dialog.
 */
package app.brush;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import sweet.beauty.cam.toanhmsg.R;

/**
 * Shows an alert dialog with a positive button and an optional negative button.
 */
public class AlertDialogHelper {

    public static void showAlertDialog(Activity activity, String title, String message, String positiveButton, boolean isCancelable,
                                       boolean hasNegativeButton, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // TextUtils.isEmpty is true for null and for "", so either one leaves the dialog without a
        // title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(isCancelable);
        builder.setPositiveButton(positiveButton, listener);

        if (hasNegativeButton) {
            builder.setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Do nothing on cancel
                }
            });
        }

        // The dialog is not returned, so the caller keeps no handle to dismiss it.
        builder.show();
    }
}
