package stickers;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.photo.editor.sticker.DecorateView;
import com.photo.editor.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;

/**
 * Keeps an activity's text layers while it lives, so that when it is made again (a new
 * configuration) they can be put back. Also makes the selection listener of the layers and
 * stickers of a container.
 */
public class TextStickerStore {

    /** The kept layers of one activity; it outlives the activity's re-creation. */
    public static class Layers extends ViewModel {
        final List<TextStickerView.State> states = new ArrayList<>();
    }

    private static List<TextStickerView.State> layersOf(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(Layers.class).states;
    }

    static void keep(FragmentActivity activity, TextStickerView.State state) {
        List<TextStickerView.State> states = layersOf(activity);
        if (!states.contains(state)) {
            states.add(state);
        }
    }

    static void forget(FragmentActivity activity, TextStickerView.State state) {
        layersOf(activity).remove(state);
    }

    /**
     * Puts the text layers the activity had before it was made again into container, with their
     * text, style and place; the editor copies and selects them as it does new ones.
     */
    public void restore(FragmentActivity activity, FrameLayout container) {
        for (TextStickerView.State state : new ArrayList<>(layersOf(activity))) {
            TextStickerView layer = new TextStickerView(activity, state);
            layer.setTextAndStickerSelectedListner(createSelectedListener(container));
            layer.setStickerViewEditModeListener(FrameEditorActivity.getEditModeListener((FrameEditorActivity) activity));
            container.addView(layer);
        }
    }

    /**
     * Told that a sticker or text layer of container was picked: every other one there is let
     * go, so one is selected at a time.
     */
    public static DecorateView.TextAndStickerSelectedListener createSelectedListener(FrameLayout container) {
        return selected -> {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child != selected && child instanceof StickerView) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        };
    }
}
