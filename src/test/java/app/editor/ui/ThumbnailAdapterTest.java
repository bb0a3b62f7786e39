/*
 * Binds ThumbnailAdapter over two asset paths with labels, as the frame list does, and checks the
 * second row. It waits for Picasso to put a decoded image into that row's thumbnail, then checks
 * its title and its visible select mask. A tap on the thumbnail must report the item and its
 * position. Native graphics mode makes the asset decode into real pixels.
 */
package app.editor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sticker.StickerItem;
import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailAdapterTest {

    /** The frame list as FrameEditorActivity.setupFrameList builds it, over two asset items. */
    @Test
    public void bindsAssetThumbnailsWithLabelsAndReportsTheTappedItem() throws Exception {
        // Started at launch on a device; Robolectric starts manifest providers only when asked.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<StickerItem> items = new ArrayList<>();
        for (String path : new String[]{"brushes/dots/1.png", "brushes/stars/1.png"}) {
            StickerItem item = new StickerItem(-1, path);
            // Every item gets type 3, the same value for both asset paths.
            item.setType(3);
            items.add(item);
        }
        // The item layout passed here must contain the title, thumbnail and selectMask views that
        // the assertions read.
        ThumbnailAdapter adapter = new ThumbnailAdapter(items, activity, true, R.layout.item_frame_03);
        adapter.setLabels(Arrays.asList("Dots", "Stars"));
        Object[] clicked = new Object[2];
        // Records the item and position the adapter reports for a tap.
        adapter.setItemClickListener((item, position) -> {
            clicked[0] = item;
            clicked[1] = position;
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Selected before the first layout, so row 1 binds with its mask shown.
        adapter.setSelectedPosition(1);
        shadowOf(Looper.getMainLooper()).idle();

        ThumbnailAdapter.ThumbnailHolder second = (ThumbnailAdapter.ThumbnailHolder) list.findViewHolderForAdapterPosition(1);
        Drawable thumbnail = null;
        // Up to 100 rounds of a 20 ms real sleep and 100 ms of looper time, so two rounds cover
        // one batch; the loop exits once a drawable appears.
        for (int i = 0; i < 100 && thumbnail == null; i++) {
            // Picasso decodes on its own threads and hands results over in 200 ms batches.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            thumbnail = second.thumbnail.getDrawable();
        }
        assertNotNull(thumbnail);
        // A width of 16 shows the drawable came from the decoded asset, not just any drawable.
        assertEquals(16, thumbnail.getIntrinsicWidth());
        assertEquals("Stars", ((TextView) second.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, second.selectMask.getVisibility());

        // The tap goes to the thumbnail view, not the whole row, and must still report item 1 at
        // position 1.
        second.thumbnail.performClick();
        assertSame(items.get(1), clicked[0]);
        assertEquals(1, clicked[1]);
    }
}
