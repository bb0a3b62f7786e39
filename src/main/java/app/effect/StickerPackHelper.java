package app.effect;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.helper.ContextHelper;
import sweet.beauty.cam.toanhmsg.R;

/**
 * What the share screen does when a sticker pack was not added to the messaging app.
 */
public class StickerPackHelper {

    public static void handleNotAdded(Activity activity) {
        ContextHelper.logEvent(activity, "sticker_pack_not_added");
    }

    /**
     * Tells the user the pack was not added and how to get it added.
     */
    public static class StickerPackNotAddedDialog extends DialogFragment {
        public StickerPackNotAddedDialog() {
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.sticker_pack_not_added_title)
                    .setMessage(R.string.sticker_pack_not_added_message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                    .create();
        }
    }
}
