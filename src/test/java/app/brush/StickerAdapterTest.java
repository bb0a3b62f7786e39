/*
 * A single test that puts the brush package's StickerAdapter over two sticker packs in a
 * horizontal RecyclerView. It checks that the selected pack gets the highlight background, that an
 * out-of-range selection is ignored, and that a tap reports its position to the callback.
 */
package app.brush;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.dimen.ScreenSize;
import sticker.StickerItem;
import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
public class StickerAdapterTest {

    @Test
    public void marksTheSelectedPackAndReportsTheTappedPosition() {
        // Picasso's provider is set up by hand, because Robolectric starts manifest providers only
        // on request.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ScreenSize statics are filled from this activity before any item is created or
        // bound.
        ScreenSize.initScreenSize(activity);
        List<StickerItem> packs = List.of(new StickerItem(-1, "stickerThumb/a.png"), new StickerItem(-1, "stickerThumb/b.png"));
        List<Integer> taps = new ArrayList<>();
        // Starts empty and gets its items from setItems; taps::add records each reported position
        // in order.
        StickerAdapter adapter = new StickerAdapter(new ArrayList<>(), activity, taps::add);
        adapter.setItems(packs);
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(adapter);
        activity.setContentView(strip);
        adapter.setSelectedPosition(1);
        // Position 5 is past the two items; the assertions below show item 1 still highlighted, so
        // this call leaves the selection alone.
        adapter.setSelectedPosition(5);
        // Lets the RecyclerView lay out, so a view holder exists for each position.
        shadowOf(getMainLooper()).idle();

        // The unselected pack's image background is transparent.
        assertEquals(ContextCompat.getColor(activity, R.color.transparent), background(strip, 0));
        assertEquals(ContextCompat.getColor(activity, R.color.text_select_main), background(strip, 1));
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(List.of(0), taps);
    }

    /**
     * Reads the colour of the holder's image background; the cast fails if that background is not
     * a ColorDrawable.
     */
    private static int background(RecyclerView strip, int position) {
        StickerAdapter.StickerViewHolder holder = (StickerAdapter.StickerViewHolder) strip.findViewHolderForAdapterPosition(position);
        return ((ColorDrawable) holder.imageView.getBackground()).getColor();
    }
}
