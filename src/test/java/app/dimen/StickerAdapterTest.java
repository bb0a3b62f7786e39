/*
 * Two tests of the dimen package's StickerAdapter. The first writes a real 40x30 PNG into app
 * storage and binds it as a sticker. It then waits for Picasso's background load, checks the item
 * size taken from ScreenSize, and checks that a click reports the item and its index. The second
 * removes the only sticker from the backing list and notifies the adapter, then clicks the old
 * view. That click must not reach the callback.
 */
package app.dimen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sticker.StickerItem;

@RunWith(RobolectricTestRunner.class)
public class StickerAdapterTest {

    @Test
    @Config(qualifiers = "w1080dp-h2200dp-mdpi")
    public void loadsTheStickerFileIntoACardSizedItemAndReportsTheClick() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The item sizes asserted below come from ScreenSize as filled in here, under the
        // 1080x2200 mdpi qualifiers.
        ScreenSize.initScreenSize(activity);
        File file = new File(activity.getFilesDir(), "heart.png");
        // try-with-resources closes the stream, so the PNG is fully on disk before the adapter
        // tries to load it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StickerItem sticker = new StickerItem(-1, file.getPath());
        sticker.setType(2);
        // A lambda can only capture effectively final locals, so the item and index go into array
        // slots.
        Object[] picked = new Object[2];
        StickerAdapter adapter = new StickerAdapter(List.of(sticker), activity, (item, index) -> {
            picked[0] = item;
            picked[1] = index;
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(getMainLooper()).idle();

        StickerAdapter.StickerViewHolder holder = (StickerAdapter.StickerViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(487, holder.itemView.getLayoutParams().width);
        assertEquals(375, holder.itemView.getLayoutParams().height);
        // Up to 200 rounds: each sleeps 20 ms of real time for Picasso's threads, then advances
        // the looper 50 ms to deliver results. The loop stops once a BitmapDrawable is shown.
        for (int i = 0; i < 200 && !(holder.thumbnail.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The loop itself does not fail on timeout; this assertion does.
        assertTrue(holder.thumbnail.getDrawable() instanceof BitmapDrawable);
        holder.itemView.performClick();
        assertSame(sticker, picked[0]);
        // picked[1] holds a boxed Integer, so it is compared as an object against a boxed 0.
        assertEquals(0, picked[1]);
    }

    @Test
    public void aTapOnAStickerBeingRemovedIsIgnored() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenSize.initScreenSize(activity);
        // gone.png is never written; this test depends only on the click, not on the image
        // loading.
        StickerItem sticker = new StickerItem(-1, new File(activity.getFilesDir(), "gone.png").getPath());
        sticker.setType(2);
        // A mutable list, because the test removes from it and then notifies the adapter.
        List<StickerItem> stickers = new ArrayList<>(List.of(sticker));
        Object[] picked = new Object[1];
        StickerAdapter adapter = new StickerAdapter(stickers, activity, (item, index) -> picked[0] = item);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(getMainLooper()).idle();

        // The item view is held on to before the removal, so the click below goes to a row that no
        // longer has data.
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        stickers.remove(0);
        // No looper idle follows, so the click happens right after the removal notice, before any
        // layout pass.
        adapter.notifyItemRemoved(0);
        item.performClick();
        assertNull(picked[0]);
    }
}
