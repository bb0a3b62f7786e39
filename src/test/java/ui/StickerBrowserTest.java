/*
 * Tests a sticker browser fragment in Robolectric, hosted in a bare activity that takes its
 * selections. Every test starts from the same setup: Picasso's provider, the screen size, then the
 * fragment committed into the activity's content view and the main looper drained. The tests check
 * the pages and sticker paths read from assets, that the pager and the thumbnail strip follow each
 * other both ways, that a grid tap reaches the host, that a downloaded pack with a leftover .part
 * file is deleted, and that the grid works again after a back-stack round trip.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.PicassoProvider;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.blur.StickerPageFragment;
import app.dimen.ScreenSize;
import sticker.StickerItem;
import sticker.StickerSelectionListener;
import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
public class StickerBrowserTest {

    /**
     * Plays the editor's part: keeps the last sticker and position handed over, with -1 meaning
     * nothing was picked yet.
     */
    public static class Host extends FragmentActivity implements StickerSelectionListener {
        StickerItem item;
        int position = -1;

        @Override
        public void addStickerView(StickerItem item, int position) {
            this.item = item;
            this.position = position;
        }
    }

    private Host host;
    private StickerFragment fragment;

    @Before
    public void showBrowser() {
        // As Android does at start for the provider the Picasso library declares
        Robolectric.setupContentProvider(PicassoProvider.class);
        host = Robolectric.buildActivity(Host.class).setup().get();
        ScreenSize.initScreenSize(host);
        fragment = StickerFragment.newInstance(new Bundle(), false);
        // commitNow attaches the fragment at once so its views exist; the idle that follows runs
        // the work it posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsAssetPacksAndKeepsPagerAndStripInStep() {
        assertEquals(4, fragment.pagerAdapter.getCount());
        assertEquals("stickerThumb/sticker2.png", fragment.stickers.get(1).getFilePath());
        assertEquals("stickerDefault/default1/s1.png", fragment.stickers.get(2).getFilePath());

        // The idle lets the click's posted work run before the pager and the strip selection are
        // checked.
        fragment.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.viewPager.getCurrentItem());
        assertEquals(1, fragment.adapter.selectedPosition);

        // The reverse direction: turning the pager must move the strip's selection, here with no
        // idle in between.
        fragment.viewPager.setCurrentItem(3);
        assertEquals(3, fragment.adapter.selectedPosition);
    }

    // An asset sticker: the editor's tests (EditorStickersTest) pick downloaded ones.
    @Test
    public void tappingAStickerHandsItToTheHost() {
        GridView grid = fragment.pagerAdapter.getItem(0).getView().findViewById(R.id.grd_sticker);
        // Calls the grid's item click for its third cell directly, with position and id both 2.
        grid.performItemClick(grid.getChildAt(2), 2, 2);

        assertEquals(2, host.position);
        assertEquals("stickers/sticker1/s3.png", host.item.getFilePath());
        assertEquals(3, host.item.getType());
        assertNotNull(host.item.loadBitmap());
    }

    @Test
    public void downloadedPackComesFirstAndABrokenOneIsDeleted() throws Exception {
        // Two downloaded packs under files/s with two pictures each; only dogs also gets a .part
        // file.
        File good = new File(host.getFilesDir(), "s/cats");
        File broken = new File(host.getFilesDir(), "s/dogs");
        for (File dir : new File[]{good, broken}) {
            dir.mkdirs();
            new File(dir, "a.png").createNewFile();
            new File(dir, "b.png").createNewFile();
        }
        new File(broken, "c.part").createNewFile();

        // Reloading after the folders exist rebuilds the list from disk: five pages, the good pack
        // first with type 2, and dogs removed.
        fragment.loadStickers(null);
        assertEquals(5, fragment.pagerAdapter.getCount());
        assertEquals(2, fragment.stickers.get(0).getType());
        assertEquals(good, new File(fragment.stickers.get(0).getFilePath()).getParentFile());
        assertFalse(broken.exists());
    }

    @Test
    public void pagesComeBackWhenReturningFromTheBackStack() {
        // Replacing the browser and then popping the back stack destroys and remakes its views, so
        // the grid found afterwards belongs to the new pages.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment())
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        host.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = fragment.viewPager.findViewById(R.id.grd_sticker);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("stickers/sticker1/s3.png", host.item.getFilePath());
    }
}
