/*
 * A single test of GlitchAdapter, which takes its item count, names, preview bitmaps and click
 * handling from a GlitchDataSource. An in-memory source supplies three names that share one 8x8
 * preview and records clicks. The test checks that each row shows its name and preview and that
 * the selected row's name is coloured. A click is reported to the source, but the selection does
 * not move.
 */
package app.dimen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
public class GlitchAdapterTest {

    @Test
    public void showsTheSourceItemsMarksTheSelectionAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] names = {"None", "Shift", "Wave"};
        Bitmap preview = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        List<Integer> clicks = new ArrayList<>();
        // getCount sets the item count, getItemName and loadBitmap fill each row, and onItemClick
        // receives the tapped position.
        GlitchAdapter adapter = new GlitchAdapter(new GlitchAdapter.GlitchDataSource() {
            public int getCount() { return names.length; }
            public String getItemName(int position) { return names[position]; }
            // The same bitmap is returned for every name, so any row's preview must wrap exactly
            // this one.
            public Bitmap loadBitmap(String name) { return preview; }
            public void onItemClick(int position) { clicks.add(position); }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The selection is set before the first layout, so row 1 is bound already marked.
        adapter.setSelectedPosition(1);
        shadowOf(getMainLooper()).idle();

        GlitchAdapter.GlitchViewHolder shift = (GlitchAdapter.GlitchViewHolder) list.findViewHolderForAdapterPosition(1);
        TextView wave = ((GlitchAdapter.GlitchViewHolder) list.findViewHolderForAdapterPosition(2)).nameView;
        assertEquals("Shift", shift.nameView.getText().toString());
        assertEquals(preview, ((BitmapDrawable) shift.preview.getDrawable()).getBitmap());
        // The selected name uses text_select_main; the unselected "Wave" row below uses red_main.
        assertEquals(ContextCompat.getColor(activity, R.color.text_select_main), shift.nameView.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.red_main), wave.getCurrentTextColor());

        ((View) wave.getParent()).performClick();
        // The click reports position 2 to the source.
        assertEquals(List.of(2), clicks);
        // selectedPosition is still 1 after the click, so the adapter leaves moving the selection
        // to its caller.
        assertEquals(1, adapter.selectedPosition);
    }
}
