package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.dimen.Option;
import app.media.PhotoAdapter;
import app.tools.DevicePhotos;
import listener.ColorSelectListener;

/**
 * The device's pictures in a grid of three columns. A tap reports the picture's position to the
 * listener, which reads the picture with getPhotoPath.
 */
public class GalleryFragment extends Fragment implements ColorSelectListener {
    private ArrayList<Option> photos = new ArrayList<>();
    private ColorSelectListener listener;

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The content URI of the picture at position.
     */
    public String getPhotoPath(int position) {
        return photos.get(position).getName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        photos = DevicePhotos.loadPhotos(requireActivity());
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        grid.setAdapter(new PhotoAdapter(photos, requireContext(), photos.size(), this));
        return grid;
    }

    @Override
    public void onItemSelected(int position) {
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }
}
