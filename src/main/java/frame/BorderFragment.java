package frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import palette.ColorPalette;
import sticker.StickerItem;
import sticker.StickerSelectionListener;
import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;
import util.ColorStickerHelper;

/**
 * A border for the photo: a frame line of the chosen colour and width (a share of the photo's
 * shorter side), shown on the photo. Done hands the border, a picture of the photo's size that is
 * clear inside, to the host activity as a new layer (through its StickerSelectionListener) and
 * closes.
 */
public class BorderFragment extends Fragment {

    /** What the editor hears from the border tool: nothing, the border reaches it as a layer. */
    public interface Listener {
    }

    private static final int PREVIEW_SIZE = 800;

    private Listener listener;
    private Bitmap bitmap;
    private Bitmap preview;
    private ImageView previewView;
    private int color = ColorPalette.COLORS[0];
    // Border width in percent of the photo's shorter side
    private int widthPercent = 5;

    public static BorderFragment newInstance() {
        return new BorderFragment();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        preview = null;
        refresh();
    }

    /** Takes the tool away without adding a border. */
    public void close() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_border, parent, false);
        previewView = root.findViewById(R.id.img_border_preview);
        root.findViewById(R.id.btn_border_close).setOnClickListener(v -> close());
        root.findViewById(R.id.btn_border_done).setOnClickListener(v -> addBorder());
        SeekBar widthBar = root.findViewById(R.id.skb_border_width);
        widthBar.setProgress(widthPercent);
        widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                widthPercent = progress;
                refresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        RecyclerView colorList = root.findViewById(R.id.rcv_border_color);
        ColorStickerHelper colors = new ColorStickerHelper(requireContext(), colorList, ColorPalette.COLORS);
        colors.setListener(new ColorStickerHelper.ColorListener() {
            @Override
            public void onColorPreview(int index) {
                color = ColorPalette.COLORS[index - 1];
                refresh();
            }

            @Override
            public void onColorSelected(int index, int lastPosition) {
                color = ColorPalette.COLORS[index - 1];
                refresh();
            }
        });
        colors.selectColorIndex(1);
        colorList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(colors);
        refresh();
        return root;
    }

    private void addBorder() {
        if (bitmap != null && getActivity() instanceof StickerSelectionListener) {
            StickerItem item = new StickerItem();
            item.setType(3);
            item.setBitmap(drawBorder(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888)));
            ((StickerSelectionListener) getActivity()).addStickerView(item, -1);
            // The layer has the photo's size: it lies where the editor shows the photo.
            if (getActivity() instanceof FrameEditorActivity) {
                FrameEditorActivity editor = (FrameEditorActivity) getActivity();
                editor.currentSticker.setMatrix(new Matrix(editor.imageMatrix));
            }
        }
        close();
    }

    // The preview draws on a copy of the photo no larger than PREVIEW_SIZE.
    private void refresh() {
        if (previewView == null || bitmap == null) {
            return;
        }
        if (preview == null) {
            float scale = Math.min(1f, (float) PREVIEW_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            preview = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        previewView.setImageBitmap(drawBorder(preview.copy(Bitmap.Config.ARGB_8888, true)));
    }

    /** Draws the border along the edges of target and returns it. */
    private Bitmap drawBorder(Bitmap target) {
        float stroke = Math.min(target.getWidth(), target.getHeight()) * widthPercent / 100f;
        if (stroke > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            paint.setStrokeWidth(stroke);
            new Canvas(target).drawRect(stroke / 2f, stroke / 2f, target.getWidth() - stroke / 2f,
                    target.getHeight() - stroke / 2f, paint);
        }
        return target;
    }
}
