/*
 * Checks AlertDialogHelper.showAlertDialog through the most recent dialog shown. With both flags
 * true, the negative button reads "Cancel" and closes the dialog without running the action. With
 * both flags false and no title, the negative button is gone, and the positive button runs the
 * action once.
 */
package app.brush;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogHelperTest {

    @Test
    public void positiveButtonRunsTheActionAndNegativeOnlyCloses() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the lambdas count runs, since locals they capture must be
        // effectively final.
        int[] runs = {0};

        AlertDialogHelper.showAlertDialog(activity, "Discard", "Discard your changes?", "Ok", true, true, (d, w) -> runs[0]++);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets queued dialog work finish before isShowing and the run count
        // are checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, runs[0]);

        AlertDialogHelper.showAlertDialog(activity, null, "Try our other apps", "Ok", false, false, (d, w) -> runs[0]++);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, runs[0]);
    }
}
