/*
 * Home activity that passes most of its work to a presenter created in onInit and routes results
 * from other activities into the editors. Request codes 100 to 199 carry an image Uri, whose path
 * and orientation are read from the result. Codes 500 to 599 read a fixed temporary JPEG instead.
 */
package sweet.beauty.camera.pesenter.fragment;

import app.effect.MainActivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import app.dimen.HomeScreen;
import app.dimen.ScreenSize;

import app.bitmap.BitmapLoader;

import utils.FileUtils;

import app.tools.DialogHelper;

import java.io.File;
import java.io.IOException;

import ui.PremiumDialogFragment;

public class StartHomeActivity extends MainActivity {
    public StartHomeActivity presenter;
    public int rotation = 0;
    /**
     * Hold the orientation and code of the last Uri result in the 100 range; lastRequestCode stays
     * -1 until one arrives.
     */
    public int lastRequestCode = -1;

    static {
        // Runs once when the class loads, letting AppCompat inflate vector drawables from
        // resources for every instance.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees every result, canceled ones included, before the RESULT_OK check.
        this.presenter.onResultReceived(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String imagePath;
        int rotation;
        File file;
        // Example: 510 fails this test and takes the temporary-file path below, while 300 passes
        // it, fails the inner range check and returns with no editor opened.
        if (requestCode < 500 || requestCode >= 600) {
            if (requestCode >= 100 && requestCode < 200 && data != null && data.getData() != null) {
                this.rotation = BitmapLoader.getOrientation(this, data.getData());
                this.lastRequestCode = requestCode;
                imagePath = BitmapLoader.getPath(data);
                // 101 and 105 each set one editor flag, 106 opens the cut editor, 104 goes to
                // onFileSelected, and 103 or any other code in range opens the frame editor with
                // all flags false.
                if (this.lastRequestCode == 103) {
                    openFrameEditor(this, imagePath, this.rotation, false, false, false);
                } else if (this.lastRequestCode == 106) {
                    openCutEditor(this, imagePath, this.rotation, -6);
                } else if (this.lastRequestCode == 101) {
                    openFrameEditor(this, imagePath, this.rotation, true, false, false);
                } else if (this.lastRequestCode == 104) {
                    onFileSelected(this, imagePath, this.rotation);
                } else if (this.lastRequestCode == 105) {
                    openFrameEditor(this, imagePath, this.rotation, false, true, false);
                } else {
                    openFrameEditor(this, imagePath, this.rotation, false, false, false);
                }
            }
            return;
        }
        // From API 24 the file is resolved through FileUtils; older versions use the external
        // storage root directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            file = FileUtils.getFile("tmppic141218.jpg", this, "", "");
        } else {
            file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
        }
        try {
            rotation = FileUtils.getOrientation(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable orientation falls back to 0; this local value, not the rotation field,
            // is what gets passed on.
            rotation = 0;
        }
        if (requestCode == 509) {
            openFrameEditor(this, file.getAbsolutePath(), rotation, false, false, true);
        } else if (requestCode == 510) {
            openCutEditor(this, file.getAbsolutePath(), rotation, -3);
        } else if (requestCode == 511) {
            openCutEditor(this, file.getAbsolutePath(), rotation, -6);
        }
    }

    @Override
    public void onBackPressed() {
        PremiumDialogFragment premiumDialog = DialogHelper.findPremiumDialog(this);
        // A visible premium dialog takes the back press and closes; otherwise normal back handling
        // runs.
        if (premiumDialog == null || !premiumDialog.isVisible()) {
            super.onBackPressed();
        } else {
            premiumDialog.dismiss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.presenter.onNewIntentReceived(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return this.presenter.onMenuItemSelected(item);
    }

    @Override
    public void onInit(@Nullable Bundle savedInstanceState) {
        // Screen size is set up before the presenter exists; the presenter must be built here
        // because the result, intent and menu callbacks use it without a null check.
        ScreenSize.initScreenSize(this);
        this.presenter = new HomeScreen(this);
        this.presenter.restoreState(savedInstanceState);
        this.presenter.onPresenterReady();
        this.presenter.handleEditMoreResult(getIntent(), this);
    }

    public void onPresenterReady() {
    }

    public void onNewIntentReceived(Intent intent) {
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public void onResultReceived(int requestCode, int resultCode, @Nullable Intent data) {
    }

    public void restoreState(@Nullable Bundle savedInstanceState) {
    }
}
