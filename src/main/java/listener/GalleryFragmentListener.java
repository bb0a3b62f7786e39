package listener;

import android.app.Activity;
import android.os.Bundle;

import app.brush.AppUtil;
import sweet.beauty.camera.pesenter.fragment.model.gallery.SaveAndShareActivity;
import ui.GalleryFragment;

/**
 * A tap in the gallery: as in the photo list's gallery mode, the picture opens in the save and
 * share screen and the gallery closes.
 */
public class GalleryFragmentListener implements ColorSelectListener {
    private final Activity activity;
    private final GalleryFragment fragment;

    public GalleryFragmentListener(Activity activity, GalleryFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHOOSE", fragment.getPhotoPath(position));
        bundle.putInt("fromAct", 1);
        AppUtil.openActivity(activity, SaveAndShareActivity.class, bundle);
        activity.finish();
    }
}
