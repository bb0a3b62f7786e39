package sweet.beauty.camera.pesenter.fragment.properties;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.bitmap.BitmapLoader;
import eraser.EraserView;
import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;
import utils.FileUtils;

/**
 * The cut screen: the user erases the parts of a picture to drop and can paint erased parts back.
 * The picture is the photo of the "path" extra (a file path or a content Uri, turned by
 * "orientationImage" degrees) or, with "from" 999, the lasso cut the caller wrote to the private
 * file tmp191119. Save writes the result as PNG to tmp191119 and answers RESULT_OK; started from
 * home ("from" -3 or -6) it also opens the frame editor on the cut.
 */
public class CutActivity extends AppCompatActivity implements EraserView.HistoryListener {
    /** The private file the cut comes and goes in; the callers read it back by this name. */
    public static final String CUT_FILE = "tmp191119";
    /** The lasso cut of EraserFragment. */
    public static final int FROM_LASSO = 999;
    private static final int MAX_SIZE = 1500;

    public EraserView eraserView;
    public int from;
    private ImageView eraseButton;
    private ImageView restoreButton;
    private View undoButton;
    private View redoButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        from = getIntent().getIntExtra("from", 0);
        Bitmap source = loadSource();
        if (source == null) {
            Toast.makeText(this, R.string.exception_load_bitmap, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        eraserView = new EraserView(this, source);
        eraserView.setHistoryListener(this);
        ((FrameLayout) findViewById(R.id.cut_container)).addView(eraserView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        eraseButton = findViewById(R.id.btn_cut_erase);
        restoreButton = findViewById(R.id.btn_cut_restore);
        undoButton = findViewById(R.id.btn_cut_undo);
        redoButton = findViewById(R.id.btn_cut_redo);
        eraseButton.setOnClickListener(v -> setRestore(false));
        restoreButton.setOnClickListener(v -> setRestore(true));
        undoButton.setOnClickListener(v -> eraserView.undo());
        redoButton.setOnClickListener(v -> eraserView.redo());
        findViewById(R.id.btn_cut_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_cut_save).setOnClickListener(v -> save());
        SeekBar sizeBar = findViewById(R.id.seek_cut_size);
        FileUtils.styleSeekBar(this, sizeBar);
        eraserView.setBrushSize(Math.max(1, sizeBar.getProgress()));
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraserView.setBrushSize(Math.max(1, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The lasso cut from the private file, or the photo of "path"; null when it can't be read.
     */
    private Bitmap loadSource() {
        if (from == FROM_LASSO) {
            try (InputStream in = openFileInput(CUT_FILE)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        String path = getIntent().getStringExtra("path");
        if (path == null) {
            return null;
        }
        int orientation = getIntent().getIntExtra("orientationImage", 0);
        Uri uri = Uri.parse(path);
        if (uri.getScheme() == null) {
            return BitmapLoader.loadBitmapFromPath(path, orientation, MAX_SIZE);
        }
        return BitmapLoader.loadBitmapFromUri(this, uri, orientation, MAX_SIZE);
    }

    private void setRestore(boolean restore) {
        eraserView.setRestore(restore);
        eraseButton.setImageResource(restore ? R.drawable.ic_blur_eraser : R.drawable.ic_blur_eraser_select);
        restoreButton.setImageResource(restore ? R.drawable.ic_blur_redraw_select : R.drawable.ic_blur_redraw);
    }

    /**
     * Writes the cut to the private file and answers the caller; from home the frame editor opens
     * on it (its "fromFrame" -3 puts the cut over a background, -6 edits the cut itself).
     */
    public void save() {
        try (FileOutputStream out = openFileOutput(CUT_FILE, MODE_PRIVATE)) {
            eraserView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.exception_load_bitmap, Toast.LENGTH_SHORT).show();
            return;
        }
        if (from == -3 || from == -6) {
            Intent editor = new Intent(this, FrameEditorActivity.class);
            editor.putExtra("fromFrame", from);
            editor.putExtra("selectedImagePath", getFileStreamPath(CUT_FILE).getAbsolutePath());
            editor.putExtra("fromFile", true);
            editor.putExtra("orientationImage", 0);
            editor.putExtra("MAX_SIZE", FileUtils.getMaxSize(this, 1, MAX_SIZE));
            startActivity(editor);
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onUndoEnabled() {
        setEnabled(undoButton, true);
    }

    @Override
    public void onUndoDisabled() {
        setEnabled(undoButton, false);
    }

    @Override
    public void onRedoEnabled() {
        setEnabled(redoButton, true);
    }

    @Override
    public void onRedoDisabled() {
        setEnabled(redoButton, false);
    }

    private static void setEnabled(View button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.4f);
    }
}
