package app.effect;

import android.os.Bundle;

import androidx.annotation.Nullable;

import sweet.beauty.camera.pesenter.fragment.AbstractActivity;

/**
 * Screen whose own layout is inflated into AbstractActivity's content_main. After that the hooks
 * run in this order: setupViews, updateTitle, loadSponsoredAd, onReady, onPostInit.
 */
public abstract class BaseActivity extends AbstractActivity {

    /**
     * The screen's layout. Subclasses override this or getLayoutResId, its other name.
     */
    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    public abstract void setupViews();

    public void updateTitle() {
    }

    public void loadSponsoredAd() {
    }

    public void onReady() {
    }

    public void onPostInit() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(getLayoutId(), this.contentLayout, true);
        // setupViews fills the fields that updateTitle reads.
        setupViews();
        updateTitle();
        loadSponsoredAd();
        onReady();
        onPostInit();
    }
}
