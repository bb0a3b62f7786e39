package store;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ui.BitmapHolder;

/**
 * The effect entries of the list on screen.
 */
public class EffectStore {
    private static final List<BitmapHolder> holders = new ArrayList<>();

    public static void clear() {
        holders.clear();
    }

    public static void add(BitmapHolder holder) {
        holders.add(holder);
    }

    /** A copy of the entries, in the order they were added. */
    public static List<BitmapHolder> getAll(Context context) {
        return new ArrayList<>(holders);
    }
}
