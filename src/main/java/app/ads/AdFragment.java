package app.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import sweet.beauty.cam.toanhmsg.R;

/**
 * An ad page: the page layout with the native-ad layout inside its ad slot. The app has no ad
 * network, so the slot stays empty; the asset and the flag passed to newInstance are what an ad
 * network would use, and nothing here reads them.
 */
public class AdFragment extends Fragment {
    private static final String ARG_LAYOUT = "layout";
    private static final String ARG_AD_LAYOUT = "adLayout";

    private boolean buttonShown;
    private int gravity;

    public static AdFragment newInstance(int layoutRes, String assetJson, int adLayoutRes, boolean nativeAd) {
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutRes);
        args.putInt(ARG_AD_LAYOUT, adLayoutRes);
        AdFragment fragment = new AdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the ad's action button; call before the fragment is added.
     */
    public void showButton() {
        this.buttonShown = true;
    }

    /**
     * Places the ad inside its slot; call before the fragment is added. 0 keeps the layout's own.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(requireArguments().getInt(ARG_LAYOUT), container, false);
        FrameLayout slot = view.findViewById(R.id.fml_ad_slot);
        View ad = inflater.inflate(requireArguments().getInt(ARG_AD_LAYOUT), slot, false);
        if (gravity != 0) {
            ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity = gravity;
        }
        ad.findViewById(R.id.btn_ad_action).setVisibility(buttonShown ? View.VISIBLE : View.GONE);
        slot.addView(ad);
        return view;
    }
}
