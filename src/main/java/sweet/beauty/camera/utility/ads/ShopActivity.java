/*
 * Sticker picker screen that returns the chosen sticker to its caller. onCreate shows the layout
 * and reads the caller's request code, and the onResult callback records the picked sticker's name
 * and type. finishWithResult then packs these into a RESULT_OK intent and closes the screen, but
 * only when a sticker name is present or isDownloadCompleted is true.
 */
package sweet.beauty.camera.utility.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import blur.effect.ResourceFileScanner;

import app.helper.ContextHelper;

import listener.StickerItem;
import listener.StickerSelectionListener;

import sweet.beauty.cam.toanhmsg.R;

public class ShopActivity extends AppCompatActivity implements StickerSelectionListener {
    // optional from caller
    public int requestCode;
    public String selectedSticker;
    public boolean isDownloadCompleted;
    /**
     * Starts empty rather than null, so a result built before any pick carries an empty is_type.
     */
    public String selectedType = "";

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_shop);
        ContextHelper.initSdk(this);

        // Falls back to 0 when the caller passed no "request" extra, or no extras at all.
        requestCode = getIntent().getIntExtra( "request", 0 );
    }

    @Override
    public void onResult(StickerItem sticker, int mode) {
        selectedSticker = sticker.getName();
        selectedType = sticker.getType();

        finishWithResult();
    }

    public final void finishWithResult() {
        // setResult has to run before finish so the result reaches the caller; when no result is
        // set, the caller gets the Activity default of RESULT_CANCELED.
        setResultIntent();
        finish();
    }

    public final void setResultIntent() {
        if (isDownloadCompleted || (selectedSticker != null && !selectedSticker.equals(""))) {
            ResourceFileScanner.listResourceNames();
            Intent resultIntent = new Intent()
                    .putExtra("is_use_sticker", selectedSticker)
                    .putExtra("is_download_completed", isDownloadCompleted)
                    .putExtra("is_type", selectedType);
            setResult(Activity.RESULT_OK, resultIntent);
        }
    }
}
