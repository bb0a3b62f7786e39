/*
 * Keeps one list, items, in the order asset packs then downloaded packs, and builds the thumbnail
 * row in that same order. selectedPosition therefore indexes both items and the row's children.
 * reloadItems rebuilds the list and then calls showItems and refreshPreview, select moves the
 * highlight and redraws the preview, and setSourceBitmap only redraws it. Done renders the chosen
 * frame at the photo's full size through the same drawFrame as the preview. Both Done and close
 * end in closeTool.
 */
package fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapLoader;
import sticker.StickerItem;
import sticker.StickerSelectionListener;
import sweet.beauty.cam.toanhmsg.R;
import utils.FileUtils;

/**
 * The frame pictures (assets frames/&lt;pack&gt;/ and downloaded packs in files/f/&lt;pack&gt;/), with the
 * photo shown inside the chosen one. Done hands the frame, at the photo's size, to the host
 * activity as a new layer (through its StickerSelectionListener); either way the callback is
 * told the tool closed.
 */
public class FrameImageFragment extends Fragment {

    /**
     * Receives true after Done, even when nothing was added because no frame was chosen or the
     * activity is not a StickerSelectionListener, and false after close.
     */
    public interface OnClosedCallback {
        void onClosed(boolean closed);
    }

    /**
     * The preview's longest side is capped at this many pixels, and frames are loaded at this size
     * for the preview.
     */
    private static final int PREVIEW_SIZE = 800;

    private Bitmap sourceBitmap;
    private OnClosedCallback callback;
    private final List<StickerItem> items = new ArrayList<>();
    /**
     * -1 means no frame is chosen.
     */
    private int selectedPosition = -1;
    private ImageView previewView;
    private LinearLayout listView;
    private HorizontalScrollView scrollView;

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        refreshPreview();
    }

    public void setCallback(OnClosedCallback callback) {
        this.callback = callback;
    }

    /** Lists the frames again (a pack may have been downloaded), keeping the chosen one. */
    public void reloadItems() {
        // The path is remembered because the indexes can shift once the list is rebuilt.
        String selectedPath = selectedPosition >= 0 ? items.get(selectedPosition).filePath : null;
        items.clear();
        selectedPosition = -1;
        // When the fragment is not attached, the list stays empty and the selection is lost.
        if (getContext() == null) {
            return;
        }
        try {
            String[] packs = requireContext().getAssets().list("frames");
            // A null listing is treated as empty.
            for (String pack : packs != null ? packs : new String[0]) {
                String[] files = requireContext().getAssets().list("frames/" + pack);
                for (String file : files != null ? files : new String[0]) {
                    StickerItem item = new StickerItem(-1, "frames/" + pack + "/" + file);
                    // Type 3 marks asset frames, which load reads through the assets; type 2 marks
                    // files on disk.
                    item.setType(3);
                    items.add(item);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each subdirectory of f is a pack; plain files directly inside f are skipped.
        File[] packs = FileUtils.getDirectory(requireContext(), "/f/", "").listFiles();
        for (File pack : packs != null ? packs : new File[0]) {
            File[] files = pack.isDirectory() ? pack.listFiles() : null;
            for (File file : files != null ? files : new File[0]) {
                if (FileUtils.isValidName(file.getName()) && FileUtils.isImageFile(file.getName())) {
                    StickerItem item = new StickerItem(-1, file.getAbsolutePath());
                    item.setType(2);
                    items.add(item);
                }
            }
        }
        // If the remembered path appears more than once, the last match wins; if it is gone,
        // selectedPosition stays -1.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).filePath.equals(selectedPath)) {
                selectedPosition = i;
            }
        }
        showItems();
        refreshPreview();
    }

    /** Chooses the first frame whose path holds name (a pack or file name) and scrolls to it. */
    public void selectItem(String name) {
        // Matching uses contains, so the name "wood" selects "frames/wood/1.png" or any other path
        // holding that text.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).filePath.contains(name)) {
                select(i);
                if (listView != null && scrollView != null) {
                    View item = listView.getChildAt(i);
                    // Posting waits for layout, so getLeft returns the thumbnail's real position.
                    scrollView.post(() -> scrollView.smoothScrollTo(item.getLeft(), 0));
                }
                return;
            }
        }
    }

    /** Leaves without adding a frame. */
    public void close() {
        closeTool(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_frame_image, parent, false);
        previewView = root.findViewById(R.id.img_frame_image_preview);
        listView = root.findViewById(R.id.ll_frame_image_list);
        scrollView = root.findViewById(R.id.hsv_frame_image_list);
        root.findViewById(R.id.btn_frame_image_close).setOnClickListener(v -> close());
        root.findViewById(R.id.btn_frame_image_done).setOnClickListener(v -> addFrame());
        reloadItems();
        return root;
    }

    private void showItems() {
        if (listView == null) {
            return;
        }
        listView.removeAllViews();
        // Thumbnails are square at this dimension, with margins and padding of one sixteenth; for
        // example, 128 px gives 8 px.
        int size = getResources().getDimensionPixelSize(R.dimen.item_my_recycler_view_image_size);
        for (int i = 0; i < items.size(); i++) {
            ImageView thumbnail = new ImageView(requireContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 16, 0, size / 16, 0);
            thumbnail.setLayoutParams(params);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            thumbnail.setPadding(size / 16, size / 16, size / 16, size / 16);
            // Each thumbnail is decoded here on the calling thread, at the thumbnail size.
            thumbnail.setImageBitmap(load(items.get(i), size));
            thumbnail.setBackgroundResource(i == selectedPosition ? R.drawable.selected_border : 0);
            // A final copy of i is needed for the click lambda.
            final int position = i;
            thumbnail.setOnClickListener(v -> select(position));
            listView.addView(thumbnail);
        }
    }

    private void select(int position) {
        // These checks let select run before the row exists or while it is shorter than items.
        if (listView != null && selectedPosition >= 0 && selectedPosition < listView.getChildCount()) {
            listView.getChildAt(selectedPosition).setBackgroundResource(0);
        }
        selectedPosition = position;
        if (listView != null && position < listView.getChildCount()) {
            listView.getChildAt(position).setBackgroundResource(R.drawable.selected_border);
        }
        refreshPreview();
    }

    // The photo, at most PREVIEW_SIZE, with the chosen frame stretched over it.
    private void refreshPreview() {
        if (previewView == null || sourceBitmap == null) {
            return;
        }
        // The scale never exceeds 1, so small photos are not enlarged; for example, 1600×1200
        // gives 0.5, which makes an 800×600 preview.
        float scale = Math.min(1f, (float) PREVIEW_SIZE / Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight()));
        // Math.max keeps each side at least 1 pixel. The copy gives a mutable ARGB_8888 bitmap the
        // Canvas can draw on, separate from sourceBitmap.
        Bitmap preview = Bitmap.createScaledBitmap(sourceBitmap, Math.max(1, Math.round(sourceBitmap.getWidth() * scale)),
                Math.max(1, Math.round(sourceBitmap.getHeight() * scale)), true).copy(Bitmap.Config.ARGB_8888, true);
        if (selectedPosition >= 0) {
            // The frame is stretched to the preview's exact size, whatever its own aspect ratio.
            drawFrame(new Canvas(preview), load(items.get(selectedPosition), PREVIEW_SIZE), preview.getWidth(), preview.getHeight());
        }
        previewView.setImageBitmap(preview);
    }

    private void addFrame() {
        // If any of these conditions fails, nothing is added but the tool still closes with true.
        if (selectedPosition >= 0 && sourceBitmap != null && getActivity() instanceof StickerSelectionListener) {
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The frame is loaded at the photo's longer side and stretched to width×height, so the
            // layer lines up with the photo.
            drawFrame(new Canvas(frame), load(items.get(selectedPosition), Math.max(width, height)), width, height);
            StickerItem item = new StickerItem();
            // The new layer is marked type 3 and carries its own bitmap; selectedPosition is
            // passed along with it.
            item.setType(3);
            item.setBitmap(frame);
            ((StickerSelectionListener) getActivity()).addStickerView(item, selectedPosition);
        }
        closeTool(true);
    }

    private static void drawFrame(Canvas canvas, Bitmap frame, int width, int height) {
        if (frame != null) {
            // A null source rectangle draws the whole frame, and the filter flag smooths the
            // scaling. A frame that failed to load draws nothing.
            canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
    }

    // Type 3 frames are assets, type 2 files.
    private Bitmap load(StickerItem item, int maxSize) {
        // Asset frames load through the context's assets; all others load from the path on disk.
        return item.getType() == 3
                ? BitmapLoader.load(requireContext(), item.filePath, maxSize)
                : BitmapLoader.loadBitmapFromPath(item.filePath, 0, maxSize);
    }

    private void closeTool(boolean added) {
        if (callback != null) {
            callback.onClosed(added);
        } else if (isAdded()) {
            // Without a callback, the fragment removes itself, but only while added;
            // commitAllowingStateLoss lets this happen even after state has been saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
