/*
 * Checks ColorAdapter's colour grid. It has 121 entries: entry 0 is the colour given to the
 * constructor, and the last is rgb(2, 2, 2). getView gives each cell its position as its id. A
 * click is wired through GridView's item listener, which reads the colour with getItem.
 */
package app.effect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorAdapterTest {

    @Test
    public void showsTheGivenColourThenRampsAndGreysAndAClickReportsTheColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorAdapter adapter = new ColorAdapter(activity, Color.MAGENTA);
        GridView grid = new GridView(activity);
        grid.setAdapter(adapter);
        int[] picked = {0};
        // getItem returns a boxed Integer here, which is unboxed into the array slot.
        grid.setOnItemClickListener((parent, view, position, id) -> picked[0] = adapter.getItem(position));

        assertEquals(121, adapter.getCount());
        assertEquals(Color.MAGENTA, (int) adapter.getItem(0));
        assertEquals(Color.rgb(2, 2, 2), (int) adapter.getItem(120));
        // GridView.performItemClick calls the item listener with position 17, which looks up entry
        // 17.
        grid.performItemClick(adapter.getView(17, null, grid), 17, 0);
        assertEquals(Color.YELLOW, picked[0]);
        // A freshly made cell, with no view to reuse, gets id 17, which is its position.
        assertEquals(17, adapter.getView(17, null, grid).getId());
    }
}
