package store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ui.BitmapHolder;

/**
 * The effect thumbnails of the open effect list: the picture with each effect to show.
 */
public class EffectStore {

    private static final List<BitmapHolder> holders = new ArrayList<>();

    public static void clear() {
        holders.clear();
    }

    public static void add(BitmapHolder holder) {
        holders.add(holder);
    }

    /**
     * Returns a copy, so a later clear leaves the returned list as it was.
     */
    public static List<BitmapHolder> getAll(Context context) {
        return new ArrayList<>(holders);
    }
}
