package app.tools;

import androidx.fragment.app.FragmentActivity;

import app.premium.PremiumScreen;
import ui.PremiumDialogFragment;

public class DialogHelper {

    /**
     * The premium dialog PremiumScreen added to this activity, or null when none is shown.
     */
    public static PremiumDialogFragment findPremiumDialog(FragmentActivity activity) {
        return (PremiumDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PremiumScreen.TAG);
    }
}
