/*
 * Hosts a blur editor with three modes (focal, motion, radial) over a BlurEffectView built from a
 * caller-supplied bitmap, and wires sliders to it. onCreateView binds the views, installs
 * listeners, builds the blur view, posts preview thumbnails and then applies default slider
 * values. setSourceBitmap must be called before the view is created, because setupBlurView and
 * generatePreviews dereference sourceBitmap. Slider drags push values to the blur view at most
 * once per refreshIntervalMs through the shared lastUpdateTime, and a final value is always pushed
 * on release. Results leave through the EraserFragment.Callback set with setListener, or the
 * hosting activity's eraser screen.
 */
package blur.effect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import imaging.MatrixUtils;

import utils.FileUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.photo.editor.view.BlurEffectView;

import app.brush.EraserFragment;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;

public class EffectEditorFragment extends Fragment {

    /**
     * Receives the saved bitmap and the finish signal; it must be set before save or back is
     * tapped, since both call it without a null check.
     */
    public EraserFragment.Callback listener;
    /**
     * Full-size input; setupBlurView renders it and generatePreviews shrinks it for the mode
     * thumbnails.
     */
    public Bitmap sourceBitmap;
    public BlurEffectView blurView;

    public SeekBar
            focalDistanceBar, fadeFocalBar, sizeFocalBar, hardnessBar;
    public SeekBar
            motionBar, motionFadeBar, motionAngleBar;
    public SeekBar
            radialBar, fadeRadialBar;

    public RoundedImageView
            focalImage, motionImage, radiusImage;
    public RoundedImageView
            focalMask, motionMask, radialMask;

    public LinearLayout
            focalOptions, motionOptions, radialOptions;
    public TextView
            focalDistanceText, sizeFocalText, hardnessText;
    public TextView
            fadeValueText, motionValueText, motionAngleValueText, motionFadeValueText, radialValueText, fadeRadialValueText;

    public Handler handler;

    public RelativeLayout container;

    /**
     * Shared by every slider listener, so a drag on one bar also delays updates from another;
     * starting at 0 lets the first check pass.
     */
    public long lastUpdateTime = 0;
    /**
     * Minimum gap between live blur updates during a drag, in milliseconds.
     */
    public final long refreshIntervalMs = 250;

    public void setListener(EraserFragment.Callback listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflates with the parent's context, so container is expected to be non-null here.
        LayoutInflater themedInflater = LayoutInflater.from(container.getContext());
        View root = themedInflater.inflate(R.layout.effect_fragment, container, false);

        this.container = root.findViewById(R.id.layout);

        // SeekBar
        focalDistanceBar = root.findViewById(R.id.DistanceFocal);
        fadeFocalBar = root.findViewById(R.id.fadeFocal);
        sizeFocalBar = root.findViewById(R.id.sizeFocal);
        hardnessBar = root.findViewById(R.id.hardnessFocal);
        motionBar = root.findViewById(R.id.seekBarMotion);
        motionFadeBar = root.findViewById(R.id.seekBarMotionFade);
        motionAngleBar = root.findViewById(R.id.seekBarMotionAngle);
        radialBar = root.findViewById(R.id.seekBarRadial);
        fadeRadialBar = root.findViewById(R.id.fadeRadial);

        // ImageView
        focalImage = root.findViewById(R.id.imvFocal);
        motionImage = root.findViewById(R.id.imvMotion);
        radiusImage = root.findViewById(R.id.imvRadius);
        focalMask = root.findViewById(R.id.maskFocal);
        motionMask = root.findViewById(R.id.maskMotion);
        radialMask = root.findViewById(R.id.maskRadial);

        // Linear Layouts
        focalOptions = root.findViewById(R.id.optionFocal);
        motionOptions = root.findViewById(R.id.optionMotion);
        radialOptions = root.findViewById(R.id.optionRadial);

        // TextView
        focalDistanceText = root.findViewById(R.id.textValueDistanceFocal);
        sizeFocalText = root.findViewById(R.id.textValuesizeFocal);
        hardnessText = root.findViewById(R.id.textValuehardnessFocal);
        fadeValueText = root.findViewById(R.id.textValueFade);
        motionValueText = root.findViewById(R.id.textValueseekBarMotion);
        motionAngleValueText = root.findViewById(R.id.textValueseekBarMotionAngle);
        motionFadeValueText = root.findViewById(R.id.textValueseekBarMotionFade);
        radialValueText = root.findViewById(R.id.textValueseekBarRadial);
        fadeRadialValueText = root.findViewById(R.id.textValuefadeRadial);

        // Ô panel
        ImageButton btnBack = root.findViewById(R.id.btnBack);
        saveButton = root.findViewById(R.id.btnSave);
        eraserButton = root.findViewById(R.id.btnEraser);
        this.backButton = btnBack;

        // All nine sliders get the same styling from FileUtils.
        Activity ctx = getActivity();
        FileUtils.styleSeekBar(ctx, focalDistanceBar);
        FileUtils.styleSeekBar(ctx, fadeFocalBar);
        FileUtils.styleSeekBar(ctx, sizeFocalBar);
        FileUtils.styleSeekBar(ctx, hardnessBar);

        FileUtils.styleSeekBar(ctx, motionBar);
        FileUtils.styleSeekBar(ctx, motionFadeBar);
        FileUtils.styleSeekBar(ctx, motionAngleBar);

        FileUtils.styleSeekBar(ctx, radialBar);
        FileUtils.styleSeekBar(ctx, fadeRadialBar);

        // A no-argument Handler binds to the calling thread's looper, so work posted through it
        // runs on the UI thread after onCreateView returns.
        handler = new Handler();

        // Khởi tạo listener
        setupListeners();

        // Khởi tạo BlurEffectView
        setupBlurView();
        generatePreviews();

        // Runs last because it writes to blurView; setProgress here also fires the listeners
        // already installed, with fromUser false.
        resetDefaults(); // Set mặc định

        return root;
    }

    public ImageButton backButton;
    public ImageButton saveButton;
    public ImageButton eraserButton;

    /**
     * Connects the three buttons, the three mode thumbnails and every slider; each slider listener
     * follows the same throttle-then-commit pattern.
     */
    public final void setupListeners() {

        this.eraserButton.setOnClickListener(this::onEraserClick);
        this.backButton.setOnClickListener(this::onBackClick);
        this.saveButton.setOnClickListener(this::onSaveClick);

        // === Ô panel ===
        this.focalImage.setOnClickListener(this::onFocalSelected);
        this.radiusImage.setOnClickListener(this::onRadiusSelected);
        this.motionImage.setOnClickListener(this::onMotionSelected);

        fadeFocalBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every progress change, even when the blur update is skipped by
                // the throttle.
                fadeValueText.setText(""+progress);
                // Throttle: a blur update is sent only when more than 250 ms have passed since the
                // last one, and lastUpdateTime is then reset.
                if (System.currentTimeMillis() - lastUpdateTime > refreshIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    // Programmatic setProgress calls, such as those in resetDefaults, arrive with
                    // fromUser false and are not forwarded here.
                    if (fromUser){
                        blurView.setFadeFocal(scaleToRange(progress, 0, 255));
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Resetting the clock at touch-down means no live update is sent in the first 250
                // ms of a drag.
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Progress 70 maps to 255 * 70 / 100 = 178.5.
                blurView.setFadeFocal(scaleToRange(progress, 0, 255));
                fadeValueText.setText(""+progress);
            }
        });

        fadeRadialBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fadeRadialValueText.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > refreshIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser){
                        // Forwards through setFadeFocal with the same 0..255 scale as the focal
                        // fade bar.
                        blurView.setFadeFocal(scaleToRange(progress, 0, 255));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setFadeFocal(scaleToRange(progress, 0, 255));
                fadeRadialValueText.setText(""+progress);
            }
        });

        sizeFocalBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeFocalText.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > refreshIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser){
                        // Size maps into 1..300; progress 25 gives 299 * 25 / 100 + 1 = 75.75.
                        blurView.setSizeFocal(scaleToRange(progress, 1, 300));
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setSizeFocal(scaleToRange(progress, 1, 300));
                sizeFocalText.setText(""+progress);
            }
        });

        hardnessBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessText.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > refreshIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser){
                        // Hardness maps 0..100 one-to-one as a float, so progress 25 gives 25.0.
                        blurView.setHardness(scaleToRange(progress, 0, 100));
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setHardness(scaleToRange(progress, 0, 100));
                hardnessText.setText(""+progress);
            }

        });

        focalDistanceBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                focalDistanceText.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > refreshIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser){
                        // The focal blur strength spans only 0..0.002; progress 25 gives 0.0005.
                        blurView.setBlurFocal(scaleToRange(progress, 0, 0.002f));
                    }
                }

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setBlurFocal(scaleToRange(progress, 0, 0.002f));
                focalDistanceText.setText(""+progress);
            }
        });

        motionFadeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motionFadeValueText.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > refreshIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    // Unlike the other bars there is no fromUser check, so a programmatic
                    // setProgress can push this value too once the throttle allows.
                    blurView.setFadeFocal(scaleToRange(progress, 0, 255));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release only the blur view is updated; the label was already set in
                // onProgressChanged.
                int progress = seekBar.getProgress();
                blurView.setFadeFocal(scaleToRange(progress, 0, 255));
            }
        });

        motionBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motionValueText.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > refreshIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser){
                        // Sends both a 0..1 fraction and the raw progress; progress 25 gives
                        // (0.25, 25).
                        blurView.setMotionBlur(scaleToUnit(progress, 0, 1), progress);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setMotionBlur(scaleToUnit(progress, 0, 1), progress);
                motionValueText.setText(""+progress);
            }
        });

        radialBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radialValueText.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > refreshIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser){
                        // Radial strength spans 0..0.1; progress 50 gives 0.05.
                        blurView.setValueBlurRadius(scaleToRange(progress, 0, 0.1f));
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setValueBlurRadius(scaleToRange(progress, 0, 0.1f));
                radialValueText.setText(""+progress);
            }
        });

        setupMotionAngleListener();
    }

    /**
     * The angle range depends on the blur view's current motion distance, so it is read again on
     * each update instead of being fixed.
     */
    public final void setupMotionAngleListener() {
        motionAngleBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                motionAngleValueText.setText(""+progress);
                if (System.currentTimeMillis() - lastUpdateTime > refreshIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser){
                        // Maps progress onto 0..distance/2; with a distance of 200, progress 50
                        // gives 100 * 50 / 100 = 50.
                        blurView.setAngleMotion(scaleToRange(progress, 0, blurView.getDistanceMotion() / 2.0f));
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurView.setAngleMotion(scaleToRange(progress, 0, blurView.getDistanceMotion() / 2.0f));
                motionAngleValueText.setText(""+progress);
            }
        });
    }

    /**
     * Renders one thumbnail per mode from a quarter-size copy of the source, reusing a single
     * temporary BlurEffectView and switching its mode between renders.
     */
    public final void generatePreviews() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Integer division: a 1080 x 1920 source gives a 270 x 480 thumbnail; a side under
                // 4 px would become 0.
                Bitmap bitmap = Bitmap.createScaledBitmap(sourceBitmap,
                        sourceBitmap.getWidth() / 4,
                        sourceBitmap.getHeight() / 4, false);

                BlurEffectView tempBlurView = new BlurEffectView(
                        getContext(),
                        bitmap,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        R.drawable.ic_target
                );
                // An identity matrix draws the thumbnail at its own size instead of fitting it to
                // the screen.
                tempBlurView.setMatrixSetup(new Matrix());

                tempBlurView.setModeView(BlurEffectView.MODE_FOCAL);
                // Each thumbnail uses progress 50, the middle of its slider, not the defaults
                // applied by resetDefaults.
                tempBlurView.setBlurFocal(scaleToRange(50, 0, 0.002f));
                // Each mode is invalidated before getBitmap is read, and the three reads happen in
                // order focal, motion, radial.
                tempBlurView.invalidate();
                focalImage.setImageBitmap(tempBlurView.getBitmap());

                tempBlurView.setModeView(BlurEffectView.MODE_MOTION);
                tempBlurView.setMotionBlur(scaleToUnit(50, 0, 1), 50);
                tempBlurView.invalidate();
                motionImage.setImageBitmap(tempBlurView.getBitmap());

                tempBlurView.setModeView(BlurEffectView.MODE_RADIAL);
                tempBlurView.setValueBlurRadius(scaleToRange(50, 0, 0.1f));
                tempBlurView.invalidate();
                radiusImage.setImageBitmap(tempBlurView.getBitmap());
            }
        });

        // The focal mask is shown right away, before the posted preview work runs, matching the
        // focal mode chosen by default.
        hideMasks();
        focalMask.setVisibility(View.VISIBLE);
    }

    /**
     * Masks mark the selected mode thumbnail; INVISIBLE keeps their layout space.
     */
    public final void hideMasks() {
        focalMask.setVisibility(View.INVISIBLE);
        radialMask.setVisibility(View.INVISIBLE);
        motionMask.setVisibility(View.INVISIBLE);
    }

    public static EffectEditorFragment newInstance() {
        return new EffectEditorFragment();
    }

    /**
     * Keeps the same width and height with no filtering; call this before the fragment's view is
     * created.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
    }


    /**
     * Sets each slider and label to its starting value and pushes the matching blur values
     * directly, since setProgress calls arrive with fromUser false.
     */
    public final void resetDefaults() {
        // Motion
        motionBar.setProgress(25);
        blurView.setMotionBlur(scaleToUnit(25, 0, 1), 25);
        motionValueText.setText("25");

        // Only the slider and label are set here; no fade value is sent to the blur view for this
        // bar.
        motionFadeBar.setProgress(70);
        motionFadeValueText.setText("70");

        motionAngleBar.setProgress(0);
        // Progress 0 gives an angle of 0 whatever the motion distance is.
        blurView.setAngleMotion(scaleToRange(0, 0, blurView.getDistanceMotion() / 2.0f));
        motionAngleValueText.setText("0");

        // Radial
        radialBar.setProgress(50);
        blurView.setValueBlurRadius(scaleToRange(50, 0, 0.1f));
        radialValueText.setText("50");
        // As with the motion fade, only the slider and label are set for the radial fade.
        fadeRadialBar.setProgress(70);
        fadeRadialValueText.setText("70");

        // Focal
        focalDistanceBar.setProgress(25);
        blurView.setBlurFocal(scaleToRange(25, 0, 0.002f));
        focalDistanceText.setText("25");
        fadeFocalBar.setProgress(70);
        // Called after the motion and radial steps, so the fade sent to the blur view at the end
        // is 178.5.
        blurView.setFadeFocal(scaleToRange(70, 0, 255));
        fadeValueText.setText("70");
        sizeFocalBar.setProgress(25);
        blurView.setSizeFocal(scaleToRange(25, 1, 300));
        sizeFocalText.setText("25");
        hardnessBar.setProgress(25);
        blurView.setHardness(scaleToRange(25, 0, 100));
        hardnessText.setText("25");
    }

    private void onEraserClick(View v) {
        // The cast needs the host to be FrameEditorActivity; any other host throws
        // ClassCastException.
        FrameEditorActivity activity = (FrameEditorActivity) getActivity();
        // Hands over the "effect" tag, the unblurred source and the current blurred result.
        activity.openEraser("effect", sourceBitmap, blurView.getBitmap());
    }

    private void onBackClick(View v) {
       finishEditing();
    }

    private void onSaveClick(View v) {
        listener.onImageReady(blurView.getBitmap());
    }

    /**
     * Toggles the focal options panel: if it is hidden, all panels are hidden and this one shown;
     * otherwise all are hidden. The mode and mask switch in both cases.
     */
    private void onFocalSelected(View v) {
        hideMasks();
        // Only INVISIBLE counts as hidden; a panel in GONE state takes the else branch and stays
        // hidden.
        if (focalOptions.getVisibility() == View.INVISIBLE) {
            hideOptions();
            focalOptions.setVisibility(View.VISIBLE);
        } else {
            hideOptions();
        }
        blurView.setModeView(BlurEffectView.MODE_FOCAL);
        focalMask.setVisibility(View.VISIBLE);
    }

    /**
     * Same toggle as onFocalSelected, for the radial panel and mode.
     */
    private void onRadiusSelected(View v) {
        hideMasks();
        if (radialOptions.getVisibility() == View.INVISIBLE) {
            hideOptions();
            radialOptions.setVisibility(View.VISIBLE);
        } else {
            hideOptions();
        }
        blurView.setModeView(BlurEffectView.MODE_RADIAL);
        radialMask.setVisibility(View.VISIBLE);
    }

    /**
     * Same toggle for the motion panel; here the mask is shown before the mode is set.
     */
    private void onMotionSelected(View v) {
        hideMasks();
        if (motionOptions.getVisibility() == View.INVISIBLE) {
            hideOptions();
            motionOptions.setVisibility(View.VISIBLE);
        } else {
            hideOptions();
        }
        motionMask.setVisibility(View.VISIBLE);
        blurView.setModeView(BlurEffectView.MODE_MOTION);
    }

    public final void hideOptions() {
        this.focalOptions.setVisibility(View.INVISIBLE);
        this.motionOptions.setVisibility(View.INVISIBLE);
        this.radialOptions.setVisibility(View.INVISIBLE);
    }


    /**
     * Builds the main blur view at the source's full size, then fits it into the screen area above
     * the bottom panel with a matrix from MatrixUtils.
     */
    public final void setupBlurView() {
        blurView = new BlurEffectView(
                getContext(),
                sourceBitmap,
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                R.drawable.ic_target
        );

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Space kept free for the bottom panel; at density 3.0 it is 468 px, so a 2000 px tall
        // screen leaves maxH = 1532.
        int bottomDp = 156;
        float bottomPx = android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP, bottomDp, getResources().getDisplayMetrics());

        int maxW = getResources().getDisplayMetrics().widthPixels;
        int maxH = (int) (screenHeight - bottomPx);


        Matrix matrix = MatrixUtils.createFitMatrix(
                sourceBitmap, maxW, maxH
        );
        blurView.setMatrixSetup(matrix);

        // The view goes into the layout found at R.id.layout, so container must be bound before
        // this runs.
        container.addView(blurView);
    }

    public void finishEditing() {
        // Always reports true to the callback; there is no path here that reports false.
        listener.onFinished(true);
    }

    // Scale giá trị (progress từ 0-100 -> min~max)
    public float scaleToRange(int progress, float min, float max) {
        // Linear map for progress 0..100; values outside that range extrapolate past min or max,
        // for example 1, 300 and progress 25 gives 75.75.
        return (max - min) * progress / 100f + min;
    }

    /**
     * Same formula as scaleToRange; with 0 and 1 it turns progress 40 into 0.4.
     */
    public float scaleToUnit(int progress, float min, float max) {
        return (max - min)  * progress / 100f + min;
    }

}
