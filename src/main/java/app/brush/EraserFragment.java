/*
 * Shows a bitmap in an EraserView, scaled and centered between a header bar and a footer bar, and
 * lets the user mark it, with a seek bar setting the view's image count. The host must call
 * setBitmap before the view is created, because onCreateView scales it, and must call setCallback
 * to receive results. Apply passes the view's result bitmap to the callback, or reports
 * onFinished(false) when nothing is selected. The eraser button saves the cropped bitmap to an
 * app-private file and starts CutActivity; an OK result loads that same file back into the view.
 * Detaching drops the callback and view references.
 */
package app.brush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.safedk.android.utils.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import bitmap.BitmapScaler;

import crop.EraserView;
import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.properties.CutActivity;
import utils.FileUtils;

/**
 * Acts as the EraserView's listener, so the view can call showEraserTools once the footer controls
 * should appear.
 */
public class EraserFragment extends Fragment implements View.OnClickListener, EraserView.Listener {
    /**
     * Supplied through setBitmap, then replaced in onCreateView by the copy that
     * BitmapScaler.scale returns.
     */
    public Bitmap bitmap;
    public LinearLayout eraserContainer;
    public EraserView eraserView;
    public LinearLayout.LayoutParams eraserParams;
    public Callback callback;
    public AppCompatSeekBar seekBar;
    public TextView countText;
    public View rootView;
    public FragmentActivity activity;
    public LinearLayout footerView;
    public LinearLayout supportFooterView;
    public ImageButton applyButton;

    public EraserFragment() {
    }

    /**
     * The arguments bundle stays empty: the bitmap and callback go through setters, not through
     * arguments.
     */
    public static EraserFragment newInstance() {
        EraserFragment fragment = new EraserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cached here because onCreateView and the file reads and writes in onClick and
        // onActivityResult go through it.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Retaining the instance keeps the bitmap across configuration changes. It is set through a
        // setter and does not travel in the arguments; the callback, cleared at detach, the host
        // sets again when the fragment is attached.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_motion, container, false);
        applyButton = rootView.findViewById(R.id.button_apply_action);
        View cancelButton = rootView.findViewById(R.id.button_cancel_action);
        View btnReset = rootView.findViewById(R.id.btnReset);
        View btnEraser = rootView.findViewById(R.id.btnEraser);
        cancelButton.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnEraser.setOnClickListener(this);

        eraserContainer = rootView.findViewById(R.id.linear);
        FrameLayout header = rootView.findViewById(R.id.apply_header);
        footerView = rootView.findViewById(R.id.footer);
        supportFooterView = rootView.findViewById(R.id.supportFooter);
        seekBar = rootView.findViewById(R.id.seekBar);
        countText = rootView.findViewById(R.id.tvCount);
        seekBar.setOnSeekBarChangeListener(seekListener);
        applyButton.setOnClickListener(this);

        FileUtils.styleSeekBar(getActivity(), seekBar);
        Toast.makeText(activity, getResources().getString(R.string.toast_draw), Toast.LENGTH_LONG).show();


        // Full display size in pixels, used to fit and center the bitmap.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();


        // The same height is reserved for the footer, which is why it is subtracted twice below.
        int heightOfHeader = (int) getResources().getDimension(R.dimen.header_height);

        // Fit the bitmap between the header and footer bars and center it there
        bitmap = BitmapScaler.scale(bitmap, width, height - 2 * heightOfHeader);
        // Example: height 1920 and header 150 leave 1620 pixels; a scaled bitmap 1200 high gives
        // (1620 − 1200) / 2 + 150 = 360. With width 1080 and bitmap width 1000, left is 40.
        int top = (height - 2 * heightOfHeader - bitmap.getHeight()) / 2 + heightOfHeader;
        int left = (width - bitmap.getWidth()) / 2;

        eraserView = new EraserView(getContext(), bitmap, this);
        eraserParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Equal margins on opposite sides shrink the MATCH_PARENT area to the bitmap's own size
        // when the container spans the screen: with the numbers above, 1920 − 2 × 360 = 1200.
        eraserParams.setMargins(left, top, left, top);
        eraserContainer.addView(eraserView, eraserParams);
        // The eraser view is added after the header, so the header is raised to stay drawn on top
        // of it.
        header.bringToFront();

        // Stays hidden until showEraserTools; reset hides it again.
        footerView.setVisibility(View.INVISIBLE);
        // The text is also set here directly, because the listener fires only when the progress
        // actually changes.
        seekBar.setProgress(5);
        countText.setText("5");

        return rootView;
    }

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 and 1 both map to 1, so the view's image count never falls below 1.
            if (progress <= 1) {
                countText.setText(String.valueOf(1));
                eraserView.setImageCount(1);
            } else {
                countText.setText(String.valueOf(progress));
                eraserView.setImageCount(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    public final int defaultValue = -1;
    /**
     * Tags the CutActivity launch; onActivityResult acts only on results carrying this code.
     */
    public final int requestCode = 2312;
    public int selectedIndex = -1;

    /**
     * Must be called before onCreateView, which scales and displays this bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel_action:
                if (callback != null) {
                    callback.onFinished(false);
                }
                break;
            case R.id.button_apply_action:
                // The view is null before creation and after detach; then apply does nothing and
                // the callback is not called.
                if (eraserView == null) return;
                // Applying with no selection is reported the same way as cancel.
                if (eraserView.hasSelection()) {
                    Bitmap bmp = eraserView.createResultBitmap();

                    if (callback != null) {
                        callback.onImageReady(bmp);
                    }
                } else {
                    if (callback != null) {
                        callback.onFinished(false);
                    }
                }
                break;
            case R.id.btnEraser:

                if (eraserView != null) {
                    Bitmap croppedBitmap = eraserView.getCroppedBitmap();
                    ArrayList<Point> cropPath = eraserView.getPointsList();


                    FileOutputStream fos = null;
                    try {
                        // The fixed file name is how the image is handed over: onActivityResult
                        // reads the same name back. A failed write is ignored, and the activity is
                        // still started.
                        fos = activity.openFileOutput("tmp191119", Context.MODE_PRIVATE);
                        croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception exception) {
                    }


                    // Besides the file, the crop path, the point list and the view's bound offsets
                    // go along as extras.
                    Intent intent = new Intent(activity, CutActivity.class);
                    intent.putParcelableArrayListExtra("crop_path", cropPath);
                    intent.putExtra("from", 999);
                    intent.putParcelableArrayListExtra("points", eraserView.getListPoint());
                    intent.putExtra("boundLeft", eraserView.getBoundLeft());
                    intent.putExtra("boundTop", eraserView.getBoundTop());
                    startFragmentActivityForResult(EraserFragment.this, intent, requestCode);
                }
                break;
            case R.id.btnReset:
                if (eraserView != null) {
                    // The footer is hidden again after the view is cleared, just as when the
                    // fragment was created.
                    eraserView.reset();
                    rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs a fixed message, ignores a null intent, and otherwise starts the activity from the
     * fragment, so the result comes back to that fragment's onActivityResult.
     */
    public static void startFragmentActivityForResult(Fragment fragment, Intent intent, int val) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null)
            return;

        fragment.startActivityForResult(intent, val);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // All four checks must pass: the matching request code, an OK result, a non-null intent,
        // and a view that still exists after any detach.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null && eraserView != null) {
            Bitmap bmp = null;
            // Try-with-resources closes the stream whether decoding succeeds or throws.
            try (FileInputStream in = activity.openFileInput("tmp191119")) {
                bmp = BitmapFactory.decodeStream(in);
                eraserView.setCroppedBitmap(bmp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showEraserTools() {
        rootView.findViewById(R.id.btnEraser).setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * onImageReady receives the applied result; onFinished gets false for cancel or an empty apply
     * and true from finishWithResult.
     */
    public interface Callback {
        void onImageReady(Bitmap bitmap);

        void onFinished(boolean isFinish);
    }

    public void finishWithResult(){
        if(callback!=null)
            callback.onFinished(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
        eraserView = null;
        rootView = null;
    }
}
