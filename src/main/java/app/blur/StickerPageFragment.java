/*
 * Takes a folder path and an assets flag from the arguments and lists the folder's image names
 * into names. It then shows them in a grid loaded by Picasso. A tap rebuilds the same path and
 * name into a StickerItem for the host. The fields path, fromAssets and names are shared by the
 * listing, the adapter and the click handler.
 */
package app.blur;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sticker.StickerItem;
import sticker.StickerSelectionListener;
import sweet.beauty.cam.toanhmsg.R;
import utils.FileUtils;

/**
 * One page of the sticker-pack pager: a grid of the pack's stickers. A tap hands the sticker to
 * the hosting activity when it is a StickerSelectionListener.
 */
public class StickerPageFragment extends Fragment {
    public String path;
    public boolean fromAssets;
    public List<String> names = new ArrayList<>();

    public static StickerPageFragment newInstance(String path, boolean fromAssets) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBoolean("fromAssets", fromAssets);
        StickerPageFragment fragment = new StickerPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are reset from the arguments each time the view is created. This relies on
        // the fragment having been made by newInstance.
        path = getArguments().getString("path");
        fromAssets = getArguments().getBoolean("fromAssets");
        // Listing must come before the adapter is set, because getCount and getView read names.
        listStickers();
        View view = inflater.inflate(R.layout.fragment_sticker_grid, container, false);
        GridView grid = view.findViewById(R.id.grd_sticker);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return names.size();
            }

            @Override
            public Object getItem(int position) {
                return names.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell came from item_sticker_grid, so the cast holds only while that
                // layout's root is an ImageView.
                ImageView image = convertView != null ? (ImageView) convertView
                        : (ImageView) inflater.inflate(R.layout.item_sticker_grid, parent, false);
                Uri uri = fromAssets ? Uri.parse("file:///android_asset/" + path + "/" + names.get(position))
                        : Uri.fromFile(new File(path, names.get(position)));
                // Loading into a reused ImageView cancels the Picasso request still pending for
                // it. The placeholder shows until the new image arrives.
                Picasso.get().load(uri).placeholder(R.color.place_holder_even).into(image);
                return image;
            }
        });
        // The grid position indexes names directly and is passed on unchanged.
        grid.setOnItemClickListener((parent, v, position, id) -> onStickerClick(position));
        return view;
    }

    // The pack's image files, sorted by name.
    public final void listStickers() {
        // Clearing first keeps a repeated call from adding the same names twice.
        names.clear();
        String[] list = null;
        try {
            // On a read failure, or when File.list returns null for a missing folder, names stays
            // empty and the grid shows nothing.
            list = fromAssets ? getContext().getAssets().list(path) : new File(path).list();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (list != null) {
            for (String name : list) {
                // Only names that pass both FileUtils checks are kept.
                if (FileUtils.isValidName(name) && FileUtils.isImageFile(name)) names.add(name);
            }
        }
        // Strings sort by character code, so "B.png" comes before "a.png". The grid order and the
        // click positions follow this order.
        Collections.sort(names);
    }

    /**
     * An asset sticker goes as kind 3 with its bitmap decoded; a downloaded one as kind 2 with
     * its file path.
     */
    public final void onStickerClick(int position) {
        StickerItem item;
        if (fromAssets) {
            // The asset bitmap is decoded here on the calling thread. If it cannot be read, the
            // item is still delivered with no bitmap set.
            item = new StickerItem(-1, path + "/" + names.get(position));
            item.setType(3);
            try (InputStream in = getContext().getAssets().open(item.filePath)) {
                item.setBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A downloaded sticker carries only its absolute file path, with no bitmap decoded.
            item = new StickerItem(new File(path, names.get(position)).getAbsolutePath(), "", "", "");
        }
        // This test is false when the fragment has no activity or the host is not a listener, so
        // the tap is dropped silently.
        if (getActivity() instanceof StickerSelectionListener) {
            ((StickerSelectionListener) getActivity()).addStickerView(item, position);
        }
    }
}
