package sweet.beauty.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sweet.beauty.camera.pesenter.fragment.model.TextViewLatoMediumFont;
import sweet.beauty.camera.pesenter.fragment.model.adapter.TextViewRalewayRegulaFont;
import sweet.beauty.camera.pesenter.fragment.model.adapter.TextViewToobarFont;
import sweet.beauty.camera.pesenter.fragment.model.gallery.CustomGalleryImageView;
import sweet.beauty.camera.pesenter.fragment.model.view.CollectionImageView;
import sweet.beauty.camera.utility.activity.TextViewDavidaRegularFont;
import sweet.beauty.camera.utility.activity.TextViewMainFont;
import sweet.beauty.camera.utility.activity.TextViewTitilliumWebFont;
import sweet.beauty.camera.utility.activity.TextViewWithFont;
import sweet.beauty.camera.utility.ads.check.TextViewArchivoBlackRegularFont;
import sweet.beauty.camera.utility.ads.data.ButtonWithFont;
import sweet.beauty.camera.utility.ads.data.MenuConstrainLayout;
import sweet.beauty.camera.utility.ads.inter.TextViewNunitoBoldFont;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fontViewsTakeTheirTypefaceFromAssets() {
        TextView[] views = {new TextViewLatoMediumFont(context, null), new TextViewRalewayRegulaFont(context, null),
                new TextViewToobarFont(context, null), new TextViewDavidaRegularFont(context, null),
                new TextViewMainFont(context, null), new TextViewTitilliumWebFont(context, null),
                new TextViewWithFont(context, null), new TextViewArchivoBlackRegularFont(context, null),
                new ButtonWithFont(context, null), new TextViewNunitoBoldFont(context, null)};
        String[] assets = {"fonts/Lato Medium.ttf", "fonts/Raleway-Regular.ttf", "fonts/Hornbill-Personal-Bold.otf",
                "font_text/smoothy_cursive.ttf", "fonts/Hornbill-Personal-Bold.otf", "fonts/TitilliumWeb-Regular.ttf",
                "fonts/Hornbill-Personal-Regular.otf", "fonts/Davida-Regular.ttf",
                "fonts/Hornbill-Personal-Regular.otf", "fonts/Nunito-Bold.ttf"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(assets[i], shadowOf(views[i].getTypeface()).getFontDescription().getFamilyName());
        }
    }

    @Test
    public void galleryAndCollectionCellsMeasureSquare() {
        for (ImageView cell : new ImageView[] {new CustomGalleryImageView(context, null),
                new CollectionImageView(context, null)}) {
            cell.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
            assertEquals(120, cell.getMeasuredHeight());
        }
    }

    @Test
    public void menuCellSelectionSwapsIconAndTextColour() {
        MenuConstrainLayout cell = new MenuConstrainLayout(context, null);
        ImageView icon = new ImageView(context);
        TextView label = new TextView(context);
        cell.addView(icon, 0);
        cell.addView(label, 1);
        cell.setResDrawableImv(android.R.drawable.star_off);
        cell.setResDrawableSelect(android.R.drawable.star_on);
        cell.setColorText(Color.GRAY);
        cell.setColorTextSelect(Color.RED);

        cell.setSelected(true);
        assertEquals(android.R.drawable.star_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(Color.RED, label.getCurrentTextColor());
        cell.setSelected(false);
        assertEquals(android.R.drawable.star_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(Color.GRAY, label.getCurrentTextColor());
    }
}
