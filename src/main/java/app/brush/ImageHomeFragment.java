/*
 * Shows one rounded image whose picture, click handler and corner radius come from outside. The
 * resource id and listener are set before the view is created, and the radius in dp comes from the
 * "roundedImv" argument.
 */
package app.brush;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;

import utils.FileUtils;

import sweet.beauty.cam.toanhmsg.R;

public class ImageHomeFragment extends Fragment {

    public int imageResId;
    public ImageHomeListener listener;

    public ImageHomeFragment() {
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setListener(ImageHomeListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_home_fragment, container, false);

        RoundedImageView imv = (RoundedImageView)v.findViewById(R.id.imv);

        // 0 means no resource was set, so the layout's own image stays.
        if (imageResId != 0) {
            imv.setImageResource(imageResId);
        }

        // click callback
        if (listener != null) {
            // The listener is read only when the view is created, so setting it later has no
            // effect until the view is rebuilt.
            imv.setOnClickListener(view -> handleClick(view));
        }

        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, which leaves the corners unrounded.
            int roundedImv = getArguments().getInt("roundedImv");
            if (roundedImv > 0) {
                int radiusInPixel = (int) FileUtils.dpToPx(roundedImv, v.getContext());
                // The same pixel radius is applied to all four corners.
                imv.setCornerRadius(radiusInPixel, radiusInPixel, radiusInPixel, radiusInPixel);
            }
        }

        return v;
    }

    private void handleClick(View v) {
        listener.onImageClick();
    }

    public interface ImageHomeListener {
        void onImageClick();
    }
}
