package sweet.beauty.camera.utility.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;

import app.dimen.ScreenSize;
import sweet.beauty.cam.toanhmsg.R;
import ui.StickerFragment;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void tappingAStickerReturnsItsPackNameAndType() throws IOException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        File pack = new File(context.getFilesDir(), "s/hearts");
        pack.mkdirs();
        new File(pack, "1.png").createNewFile();
        new File(pack, "2.png").createNewFile();
        ScreenSize.screenHeight = 2200;
        Intent intent = new Intent(context, ShopActivity.class).putExtra("request", 2311);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        StickerFragment browser = (StickerFragment) shop.getSupportFragmentManager().findFragmentById(R.id.fml_shop_sticker_container);
        GridView grid = browser.pagerAdapter.getItem(0).requireView().findViewById(R.id.grd_sticker);
        grid.performItemClick(null, 1, 1);

        ShadowActivity shadow = shadowOf(shop);
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("hearts", shadow.getResultIntent().getStringExtra("is_use_sticker"));
        assertEquals("sticker", shadow.getResultIntent().getStringExtra("is_type"));
    }
}
