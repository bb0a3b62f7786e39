/*
 * Checks, with native graphics, that FontAdapter keeps one entry per font in the font_text asset
 * folder, leaves out a name that fails to load, and that a row built by getView shows the typeface
 * the adapter holds at that position.
 */
package app.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
public class FontAdapterTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsTheAssetFontsAndDropsOneThatDoesNotLoad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String[] names = context.getAssets().list("font_text");
        // A name with no font behind it: the app ships no broken font, and a test cannot add assets
        names = Arrays.copyOf(names, names.length + 1);
        names[names.length - 1] = "broken.ttf";

        FontAdapter adapter = new FontAdapter(context, R.layout.item_row_text_sticker, names);

        // The appended broken name is the one left out, so the count is one less than the names
        // passed in.
        assertEquals(names.length - 1, adapter.getCount());
        TextView row = adapter.getView(1, null, new FrameLayout(context)).findViewById(R.id.item_text);
        // assertSame compares identity: the row must carry the very Typeface object stored at
        // index 1, not merely an equal one.
        assertSame(adapter.typefaces.get(1), row.getTypeface());
    }
}
