package app.premium;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import ui.PremiumDialogFragment;

/**
 * Shows the premium offer as a PremiumDialogFragment laid over the given container.
 */
public class PremiumScreen {
    public static final String TAG = "PremiumDialogFragment";

    public static void show(FragmentActivity activity, int containerId, boolean addToBackStack,
                            PremiumDialogFragment.Listener listener) {
        PremiumDialogFragment fragment = PremiumDialogFragment.newInstance();
        fragment.setListener(listener);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragment, TAG);
        if (addToBackStack) {
            transaction.addToBackStack(TAG);
        }
        // Same commit as the fragment's own dismiss, so it also works after the state is saved.
        transaction.commitAllowingStateLoss();
    }
}
