/*
 * Drives a home screen layout on behalf of a wrapped StartHomeActivity, using inherited helpers
 * with that activity for gallery, camera and dialogs. restoreState sets the layout, paints the
 * title with a gradient, measures the slider width and wires the buttons; onPresenterReady then
 * builds the image slider, so restoreState must run first or the slider height is computed from a
 * width of 0. Slider pages report taps back through onImageClick with the pager's current index.
 */
package app.dimen;

import app.ads.AdFragment;
import app.blur.PagerFragmentAdapter;
import app.brush.ImageHomeFragment;
import app.effect.MainActivity;
import app.premium.PremiumScreen;

import blur.effect.AdConfig;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.List;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.StartHomeActivity;

public class HomeScreen extends StartHomeActivity implements ImageHomeFragment.ImageHomeListener{
    public StartHomeActivity activity;
    public ViewPager viewPager;
    public DotsIndicator dotsIndicator;
    public float sliderWidth;
    public TextView titleView;

    public HomeScreen(StartHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void restoreState(@Nullable Bundle savedInstanceState) {
        activity.setContentView(R.layout.activity_home_4);
        titleView = (TextView) activity.findViewById(R.id.title_home_4);
        // Vertical gradient from the top of the title down to one text size in height, clamped to
        // the end colors beyond that.
        Shader shader = new LinearGradient(0.0f,
                0.0f,
                0.0f,
                titleView.getTextSize(),
                new int[]{Color.parseColor("#00FFFFFF"),
                        Color.parseColor("#2E91BB")},
                null,
                Shader.TileMode.CLAMP);
        titleView.getPaint().setShader(shader);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width in pixels minus a margin dimension; for example 1080 minus 60 gives 1020.
        sliderWidth = displayMetrics.widthPixels - activity.getResources().getDimension(R.dimen.margin2_home3);
        View editor = activity.findViewById(R.id.editor);
        View camera = activity.findViewById(R.id.camera);
        View album = activity.findViewById(R.id.album);
        View policy = activity.findViewById(R.id.policy);
        View more = activity.findViewById(R.id.more);
        editor.setOnClickListener(this::onEditorClick);
        camera.setOnClickListener(this::onCameraClick);
        album.setOnClickListener(this::onAlbumClick);
        policy.setOnClickListener(this::onPolicyClick);
        more.setOnClickListener(this::onMoreClick);
        activity.findViewById(R.id.imb_home_buy_premium).setOnClickListener(this::onBuyPremiumClick);
    }

    private void onEditorClick(View view) {
        openGalleryFromHome(activity);
    }

    private void onCameraClick(View view) {
        openCameraWithPermission(activity);
    }

    private void onAlbumClick(View view) {
        openGalleryForResult(activity);
    }

    private void onPolicyClick(View view) {
        MainActivity.showPolicyDialog(activity);
    }

    private void onMoreClick(View view) {
        showTryMoreAppsDialog(activity);
    }

    private void onBuyPremiumClick(View view) {
        PremiumScreen.show(activity, R.id.fml_home_buy_premium, false, null);
    }

    /**
     * Overwrites both dimensions of the existing layout params, so the view must already have
     * params.
     */
    public final void setViewHeight(View view, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The cast truncates, so 927.27 becomes 927.
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onImageClick() {
        // Relies on viewPager being set by onPresenterReady. The index counts the ad page when ads
        // are on, so the first image is 0 without ads and 1 with them.
        openGalleryWithPermission(activity, viewPager.getCurrentItem());
    }

    @Override
    public void onPresenterReady() {
        viewPager = (ViewPager) activity.findViewById(R.id.vpg_slider);
        // Height is width divided by 1.1: a width of 1020 gives about 927.27 before truncation.
        setViewHeight(viewPager, (float) (sliderWidth / 1.1));
        dotsIndicator = (DotsIndicator) activity.findViewById(R.id.wdi_slider);
        // Page order fixes what onImageClick receives: optional ad page, then images b1, b2 and
        // b3.
        List<Fragment> fragments = new ArrayList<>();
        // The ad page comes first in the slider when ads are enabled.
        if (AdConfig.shouldShowAds()) {
            fragments.add(AdFragment.newInstance(R.layout.ads_home_4_fragment, "ads.json", R.layout.layout_admob_home_4, true));
        }
        ImageHomeFragment homeFragment1 = new ImageHomeFragment();
        homeFragment1.setListener(this);
        homeFragment1.setImageResId(R.drawable.b1);
        ImageHomeFragment homeFragment2 = new ImageHomeFragment();
        homeFragment2.setListener(this);
        homeFragment2.setImageResId(R.drawable.b2);
        ImageHomeFragment homeFragment3 = new ImageHomeFragment();
        homeFragment3.setListener(this);
        homeFragment3.setImageResId(R.drawable.b3);
        fragments.add(homeFragment1);
        fragments.add(homeFragment2);
        fragments.add(homeFragment3);
        // Pages are managed by the activity's fragment manager, not a child manager of a fragment.
        PagerFragmentAdapter pagerAdapter = new PagerFragmentAdapter(activity.getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        dotsIndicator.setViewPager(viewPager);
    }
}
