package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.premium.PremiumScreen;
import app.tools.DialogHelper;
import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
public class PremiumDialogFragmentTest {

    @Test
    public void withoutProductDetailsShowsNoPlanAndClosesOnCancel() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PremiumScreen.show(activity, android.R.id.content, false, null);
        shadowOf(Looper.getMainLooper()).idle();

        View view = DialogHelper.findPremiumDialog(activity).getView();
        for (int id : new int[]{R.id.ll_premium_week, R.id.ll_premium_month, R.id.ll_premium_year}) {
            assertEquals(View.GONE, view.findViewById(id).getVisibility());
        }
        assertEquals(activity.getString(R.string.not_connect_billing), ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.btn_buy_premium_dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DialogHelper.findPremiumDialog(activity));
    }
}
