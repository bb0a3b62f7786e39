package app.effect;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import stickers.TextStickerView;

/**
 * The text session of the editor: the text editor (typing, then the style panel of the new
 * text) in its fragment container, and the text layers it adds to the sticker container.
 */
public class SessionStore {
    static final String EDITOR_TAG = "textEditor";

    /** Opens the editor in the container of containerId; its text goes into container as a layer. */
    public void showTextEditor(FragmentActivity activity, FrameLayout container, int containerId) {
        TextEditorFragment editor = editorOf(activity);
        if (editor == null) {
            editor = new TextEditorFragment();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(containerId, editor, EDITOR_TAG).commitAllowingStateLoss();
        }
        editor.setContainer(container);
    }

    /**
     * After the activity was made again: an editor still typing gets its layer container back (its
     * text was kept); one styling a layer is closed, as that layer is a new view now.
     */
    public void restore(FragmentActivity activity, FrameLayout container, int containerId) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(containerId);
        if (fragment instanceof TextEditorFragment) {
            TextEditorFragment editor = (TextEditorFragment) fragment;
            if (editor.isStyling()) {
                editor.close();
            } else {
                editor.setContainer(container);
            }
        }
    }

    /** Closes the editor while the user types, dropping the text; true if it did. */
    public boolean dismissEditor(FragmentActivity activity) {
        TextEditorFragment editor = editorOf(activity);
        if (editor == null || editor.isStyling()) {
            return false;
        }
        editor.close();
        return true;
    }

    /** Closes the style panel of a new text, which keeps its style; true if it did. */
    public boolean dismissPanel(FragmentActivity activity) {
        TextEditorFragment editor = editorOf(activity);
        if (editor == null || !editor.isStyling()) {
            return false;
        }
        editor.close();
        return true;
    }

    /** Whether a text layer of container is selected. */
    public static boolean hasSelectedText(FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextStickerView
                    && ((TextStickerView) container.getChildAt(i)).isViewSelected()) {
                return true;
            }
        }
        return false;
    }

    private static TextEditorFragment editorOf(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        return fragment instanceof TextEditorFragment && !fragment.isRemoving() ? (TextEditorFragment) fragment : null;
    }
}
