/*
 * Album screen built on BaseActivity's hooks: setupViews titles the screen, attaches a
 * GalleryFragment with its listener and wires the back button, while loadSponsoredAd fills a
 * native ad slot. When ConsentManager allows ads, both the on-screen back button and the system
 * back key show an interstitial first and close the screen only from the ad's callback. Without
 * consent, they close at once.
 */
package sweet.beauty.camera.utility.ads.data;

import app.helper.ContextHelper;

import app.effect.BaseActivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.helper.AdDisplayHelper;

import app.blur.AppPrefs;

import ui.GalleryFragment;

import listener.GalleryFragmentListener;

import app.consent.ConsentManager;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.AbstractActivity;

public class GalleryActivity extends BaseActivity{

    @Override
    public int getLayoutResId() {
        return R.layout.layout_list;
    }

    @Override
    public void setupViews() {
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.home_title_album);
        FragmentManager fragmentManager = getSupportFragmentManager();
        GalleryFragment galleryFragment = new GalleryFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.gallery_fragment_container, galleryFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // add can then be lost on restore. The commit runs asynchronously, so the listener set on
        // the next line is in place before the fragment starts its lifecycle.
        fragmentTransaction.commitAllowingStateLoss();
        galleryFragment.setListener(new GalleryFragmentListener(this, galleryFragment));
        findViewById(R.id.btn_back).setOnClickListener(this::onBackButtonClick);
    }

    private void onBackButtonClick(View view) {
        if (ConsentManager.getInstance().canShowAds()) {
            // finishAfterAd is passed as the callback, so finishing waits for the interstitial
            // instead of running alongside it.
            AdDisplayHelper.showInterstitial(this, this::finishAfterAd, AppPrefs.isDeviceIdTrue(this));
        } else {
            finishActivity();
        }
    }

    @Override
    public void loadSponsoredAd() {
        ContextHelper.initSdk(this);
        ViewGroup containerSponsored = findViewById(R.id.fml_list_photo_sponsored);
        AdDisplayHelper.loadNativeAd(this, containerSponsored, 3, AppPrefs.isDeviceIdTrue(this));
    }

    public final void finishActivity() {
        finish();
    }

    private void finishAfterAd() {
        finishActivity();
    }

    @Override
    public void onBackPressed() {
        if (ConsentManager.getInstance().canShowAds()) {
            AdDisplayHelper.showInterstitial(this, this::backPressedAfterAd, AppPrefs.isDeviceIdTrue(this));
        } else {
            callSuperBackPressed();
        }
    }

    public final void callSuperBackPressed() {
        super.onBackPressed();
    }

    private void backPressedAfterAd() {
        callSuperBackPressed();
    }

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NONE;
    }

    @Override
    public void onPostInit() {

    }
}
