/*
 * Shows a three-column grid of photos and acts on a tap according to the mode in the launch
 * extras. In mode 3 the grid is filled from the device's photos, and a tap opens the
 * save-and-share screen with that photo's name. In every other mode the tapped position goes to
 * the frame editor as a frame index, along with the image path from the extras.
 */
package sweet.beauty.camera.pesenter.fragment;

import app.effect.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brush.AppUtil;
import app.blur.AppPrefs;
import app.dimen.Option;
import app.helper.AdDisplayHelper;
import app.helper.ContextHelper;

import utils.FileUtils;
import app.media.PhotoAdapter;

import com.safedk.android.utils.Logger;

import listener.ColorSelectListener;

import app.tools.DevicePhotos;

import java.util.ArrayList;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.model.gallery.SaveAndShareActivity;
import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;

public class ListPhotoActivity extends BaseActivity implements ColorSelectListener, View.OnClickListener {
    public PhotoAdapter adapter;
    /**
     * Read from KEY_CHOOSE; only the value 3 switches to gallery behaviour.
     */
    public int chooseMode;
    public View backButton;
    public TextView countText;
    public RecyclerView recyclerView;
    public String imagePath;
    public int maxCount;
    public ArrayList<Option> photoList;
    public TextView titleText;

    @Override
    public void initData() {
    }

    @Override
    public ToolbarType getToolbarType() {
        return ToolbarType.NONE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    public void setupViews() {
        ContextHelper.initSdk(this);
        AdDisplayHelper.showAd(this, findViewById(R.id.fml_list_photo_sponsored), 1, AppPrefs.isDeviceIdTrue(this));
        // Bundle.getInt returns 0 and getString returns null for absent keys, so missing extras
        // give the non-gallery mode with no image path.
        this.maxCount = getIntent().getExtras().getInt("KEY_MAX_COUNT");
        this.chooseMode = getIntent().getExtras().getInt("KEY_CHOOSE");
        this.imagePath = getIntent().getExtras().getString("IMAGE_PATH");
        this.countText = findViewById(R.id.tv_count);
        this.titleText = findViewById(R.id.tv_title);
        this.backButton = findViewById(R.id.btn_back);
        if (this.chooseMode == 3) {
            // Only mode 3 loads photos; in other modes photoList keeps whatever value it already
            // had when it is handed to the adapter.
            this.photoList = DevicePhotos.loadPhotos(this);
        }
        this.adapter = new PhotoAdapter(this.photoList, this.context, this.maxCount, this);
        this.recyclerView = findViewById(R.id.rcv_data);
        // Three columns, scrolling vertically.
        LinearLayoutManager layoutManager = new GridLayoutManager(this.context, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(layoutManager);
        this.backButton.setOnClickListener(this);
        this.countText.setOnClickListener(this);
    }

    @Override
    public void updateTitle() {
        if (this.chooseMode == 3) {
            this.titleText.setText(getString(R.string.gallery));
        } else {
            this.titleText.setText(getString(R.string.choose_photo));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemSelected(int position) {
        if (this.chooseMode == 3) {
            Bundle bundle = new Bundle();
            // Example: tapping position 2 sends the name of the third loaded photo as KEY_CHOOSE;
            // the list is then finished, so Back does not return to it.
            bundle.putString("KEY_CHOOSE", this.photoList.get(position).getName());
            AppUtil.openActivity(this.context, SaveAndShareActivity.class, bundle);
            finish();
            return;
        }
        int maxSize = FileUtils.getMaxSize(this, 1, 1500.0f);
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", this.imagePath);
        intent.putExtra("MAX_SIZE", maxSize);
        // The grid position itself becomes the frame index, so tapping position 4 opens the editor
        // with selectedFrameRes 4 and selectedFrameType 0.
        intent.putExtra("selectedFrameRes", position);
        intent.putExtra("selectedFrameType", 0);
        FileUtils.prepareEditor(this);
        safeStartActivity(this, intent);
    }

    @Override
    public void onClick(View v) {
        if (v == this.backButton) {
            onBackPressed();
        }
    }

    /**
     * Logs a fixed line, then starts the activity only when the intent is non-null; a null intent
     * is silently ignored.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
