/*
 * Shows a saved image with buttons to share it to a given app or through a system chooser, set it
 * as wallpaper, preview it full screen, or go back to editing or home. setupViews reads the image
 * URI and options from the launching intent, sizes the preview card and ad rows, and builds the
 * share text. Every later action reads the imageUri field it stores. Setting the wallpaper runs as
 * a background task that shows and hides the loader created in setupViews. A sticker-pack activity
 * result switches between the action button and an error layout.
 */
package sweet.beauty.camera.pesenter.fragment.model.gallery;

import app.effect.BaseActivity;
import app.effect.StickerPackHelper;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.bitmap.BitmapLoader;

import utils.LoadingController;
import utils.FileUtils;

import app.helper.AdDisplayHelper;

import app.brush.AlertDialogHelper;
import app.brush.AppUtil;

import com.safedk.android.utils.Logger;

import app.ads.AdFragment;

import java.io.File;
import java.io.IOException;

import app.blur.AppPrefs;

import app.dimen.ScreenSize;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.AbstractActivity;
import sweet.beauty.camera.pesenter.fragment.StartHomeActivity;
import sweet.beauty.camera.utility.ads.check.TouchImageView;

public class SaveAndShareActivity extends BaseActivity {
    public String title;
    public ImageView imageView;
    public String shareText;
    public String hashtag;
    public boolean isShow;
    public LoadingController loader;
    /**
     * Read from the "fromAct" extra, with -1 when it is absent; only the value 1 makes onEditMore
     * reopen the home screen for editing.
     */
    public int fromAct;
    public ProgressBar progressBar;
    public View placeholder;
    public View layoutCommon;
    public Button btnCommon;
    /**
     * Parsed from the intent's "KEY_CHOOSE" extra in setupViews and used by the preview, sharing,
     * wallpaper and edit-more actions; it is null until setupViews runs.
     */
    public Uri imageUri;
    /**
     * Target package names for the per-app share buttons; each one is checked for installation
     * before an intent is aimed at it.
     */
    public String messengerPackage = "com.facebook.orca";
    public String instagramPackage = "com.instagram.android";
    public String whatsappPackage = "com.whatsapp";
    public String twitterPackage = "com.twitter.android";
    public String facebookPackage = "com.facebook.katana";
    public String snapchatPackage = "com.snapchat.android";

    /**
     * Decodes the image off the UI thread and sets it as the device wallpaper, then reports the
     * outcome with a toast.
     */
    public class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {
        public SetWallpaperTask() {
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the background work; the loader exists only after
            // setupViews has run.
            SaveAndShareActivity.getLoader(SaveAndShareActivity.this).show();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // The image is decoded again from the URI rather than reusing the preview bitmap; a
            // failed decode returns false instead of throwing.
            Bitmap bitmap = BitmapLoader.loadBitmapFromUri(SaveAndShareActivity.this, SaveAndShareActivity.getImageUri(SaveAndShareActivity.this), 0, 4000);
            if (bitmap == null) {
                return false;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(SaveAndShareActivity.this.context);
            try {
                wallpaperManager.setBitmap(bitmap);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean isSuccess) {
            SaveAndShareActivity.getLoader(SaveAndShareActivity.this).hide();
            // Runs back on the UI thread, so the loader and the toast can be touched here.
            if (isSuccess) {
                AppUtil.showToast(SaveAndShareActivity.this.context, R.string.photo_has_been_set_wallpaper);
            } else {
                AppUtil.showToast(SaveAndShareActivity.this.context, R.string.error_set_wallpaper);
            }
        }
    }

    /**
     * Static accessors through which the inner task reaches the activity's fields.
     */
    public static LoadingController getLoader(SaveAndShareActivity activity) {
        return activity.loader;
    }

    public static Uri getImageUri(SaveAndShareActivity activity) {
        return activity.imageUri;
    }

    @Override
    public void onReady() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void setupViews() {
        if (getIntent() == null) {
            finish();
            return;
        }
        // Each row's height comes from a third of the screen width minus a margin; for example,
        // 1080 px wide with a 60 px margin gives w = 340, so the sponsored frame gets 714 px.
        float w;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (FileUtils.canShowAds(this)) {
            w = (metrics.widthPixels - getResources().getDimension(R.dimen.margin_home3)) / 3.0f;
            setViewHeight(findViewById(R.id.fml_save_sponsored), (float) (2.1d * w));
        } else {
            // Without ads the whole ad row is hidden and no height is set for it.
            findViewById(R.id.rlt_ads).setVisibility(View.GONE);
        }
        View layoutShare = findViewById(R.id.layout_btn_share);
        // w is recomputed with a different margin dimension, and the share row gets 1.8 times it,
        // for example 612 px when w = 340.
        w = (metrics.widthPixels - getResources().getDimension(R.dimen.margin2_home3)) / 3.0f;
        setViewHeight(layoutShare, (float) (1.8d * w));
        String uriPath = getIntent().getStringExtra("KEY_CHOOSE");
        this.title = getIntent().getStringExtra("param_title");
        this.isShow = getIntent().getBooleanExtra("IsShow", false);
        this.fromAct = getIntent().getIntExtra("fromAct", -1);
        this.imageUri = Uri.parse(uriPath);
        // This decode is used only for the on-screen card; the preview dialog and the wallpaper
        // task decode again.
        Bitmap bmp = BitmapLoader.loadBitmapFromUri(this, this.imageUri, 0, 1400);
        new File(this.imageUri.getPath());
        this.imageView = findViewById(R.id.img_choose);
        CardView cardView = findViewById(R.id.ll_imv_save);
        LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        // Without a decoded bitmap the card keeps its layout size
        if (bmp != null) {
            // The card keeps the bitmap's aspect ratio with its longer side equal to the gap size;
            // see computeScaledHeight for the numbers.
            cardParams.height = (int) computeScaledHeight(bmp);
            cardParams.width = (int) computeScaledWidth(bmp);
        }
        cardParams.setMargins(ScreenSize.getMarginSize(), ScreenSize.getMarginSize(), ScreenSize.getMarginSize(), ScreenSize.getMarginSize());
        cardView.setLayoutParams(cardParams);
        // Created here, before any wallpaper task can reach it through getLoader.
        this.loader = new LoadingController(this);
        this.btnCommon = findViewById(R.id.btn_common);
        this.layoutCommon = findViewById(R.id.layout_common);
        this.progressBar = findViewById(R.id.progress_common);
        this.placeholder = findViewById(R.id.placeholder);
        if (bmp != null) {
            this.imageView.setImageBitmap(bmp);
        } else {
            // A failed decode shows a placeholder colour instead of an image, and the click
            // listener is still attached.
            this.imageView.setBackgroundColor(ContextCompat.getColor(this, R.color.place_holder_even));
        }
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveAndShareActivity.this.onImageClicked(v);
            }
        });
        // Names the app through its label and appends the store listing URL for this package;
        // buttons that send plain text use it, while the hashtag string is sent by the two
        // hashtag-based buttons.
        this.shareText = "\n\n" + getString(R.string.save_image_created) + " " + getAppLabel(this) + ".\n\n" + " https://play.google.com/store/apps/details?id=" + getPackageName();
        this.hashtag = getString(R.string.hashtag_twitter) + " ";
        loadSponsoredAd();
    }

    @Override
    public void updateTitle() {
        // TextUtils.isEmpty covers both a missing extra (null) and an empty title, and each falls
        // back to the default save title.
        if (TextUtils.isEmpty(this.title)) {
            setToolbarTitle(getString(R.string.home_title_save));
            return;
        }
        setToolbarTitle(this.title);
    }

    private void onImageClicked(View view) {
        showImagePreview(this.imageView.getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED means the sticker pack was not added. The action button
        // comes back, and the explanation dialog appears only when no data was returned. Any other
        // result code shows the error state.
        if (requestCode == 104) {
            if (resultCode == RESULT_CANCELED) {
                StickerPackHelper.handleNotAdded(this);
                showActions();
                if (data == null) {
                    new StickerPackHelper.StickerPackNotAddedDialog().show(getSupportFragmentManager(), "sticker_pack_not_added");
                    return;
                }
                return;
            }
            showErrorState();
        }
    }

    public void onSnapchat(View view) {
        shareIfInstalled(this.snapchatPackage, this.shareText, "Snapchat");
    }

    public void showImagePreview(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_view_image_previewer, null);
        TouchImageView imageView = view.findViewById(R.id.imvPreviewer);
        ImageView imvClose = view.findViewById(R.id.imvClose);
        // The image is decoded on every preview; if decoding fails, the viewer opens empty but can
        // still be closed.
        Bitmap bitmap = BitmapLoader.loadBitmapFromUri(this, this.imageUri, 0, 1400);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        final Dialog dialog = new Dialog(context, R.style.ImagePreviewerTheme);
        dialog.setContentView(view);
        dialog.show();
        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveAndShareActivity.dismissDialog(dialog, v);
            }
        });
        // Keeps the close button drawn above the zoomable image.
        imvClose.bringToFront();
    }

    /**
     * The clicked view is ignored; cancel closes the dialog and would fire a cancel listener, but
     * none is set here.
     */
    public static void dismissDialog(Dialog dialog, View v) {
        dialog.cancel();
    }

    public void onMessenger(View view) {
        // Null text means shareToPackage adds no EXTRA_TEXT, so only the image is sent.
        shareIfInstalled(this.messengerPackage, null, "Messenger");
    }

    public void onWhatsapp(View view) {
        shareIfInstalled(this.whatsappPackage, this.shareText, "Whatsapp");
    }

    public void onInstagram(View view) {
        // Only the hashtag goes along as text here, not the longer share text.
        shareIfInstalled(this.instagramPackage, this.hashtag, "Instagram");
    }

    public void onTwitter(View view) {
        // This button goes through FileUtils.shareToTwitter instead of shareToPackage, but shows
        // the same not-installed toast.
        if (AppUtil.isPackageInstalled(this.twitterPackage, getPackageManager())) {
            FileUtils.shareToTwitter(this, this.hashtag, this.imageUri);
            return;
        }
        Toast.makeText(this, String.format(getString(R.string.no_messager_app), "Twitter"), Toast.LENGTH_SHORT).show();
    }

    public void onFacebook(View view) {
        shareIfInstalled(this.facebookPackage, null, "Facebook");
    }

    /**
     * When the package is missing, the user gets a toast with appName formatted into the
     * no_messager_app string; otherwise the share intent is aimed at that package.
     */
    public final void shareIfInstalled(String packageName, String shareText, String appName) {
        if (AppUtil.isPackageInstalled(packageName, getPackageManager())) {
            shareToPackage(packageName, shareText);
            return;
        }
        Toast.makeText(this, String.format(getString(R.string.no_messager_app), appName), Toast.LENGTH_SHORT).show();
    }

    public final void shareToPackage(String packageName, String shareText) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // The flag grants the receiving app read access to the image URI, which content URIs
            // need from API 24 onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces every flag, which is harmless here because the new intent has
                // none yet.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
            if (!TextUtils.isEmpty(shareText)) {
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
            }
            // Restricting the intent to one package means startActivity throws if that app cannot
            // take it; the catch turns this into a centred toast.
            intent.setPackage(packageName);
            startActivitySafely(this, intent);
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, getString(R.string.no_app_install), Toast.LENGTH_LONG);
            // Halving the default offsets keeps the toast near the middle of the screen.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    public void onEditMore(View view) {
        // Only a launch with fromAct 1 sends the image back to the home screen with editMore and
        // the image path; every other value, including the -1 default, just closes this screen.
        if (this.fromAct == 1) {
            // finish only schedules the close, so the home activity can still be started right
            // after it.
            finish();
            Intent intent = new Intent(getApplicationContext(), StartHomeActivity.class);
            intent.putExtra("editMore", true);
            intent.putExtra("imagePath", this.imageUri.toString());
            intent.putExtra("startManual", true);
            // CLEAR_TOP reuses an existing home instance in the task and removes the activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivitySafely(this, intent);
            return;
        }
        finish();
    }

    public void onSetWallpaper(View view) {
        AlertDialogHelper.showAlertDialog(this, null, "Do you want to set wallpaper?", "Ok", true, true,
                (dialog, which) -> SaveAndShareActivity.this.onWallpaperConfirmed(dialog, which));
    }

    private void onWallpaperConfirmed(DialogInterface dialog, int which) {
        // The dialog and which arguments are unused; each confirmation builds a new task because
        // an AsyncTask instance can execute only once.
        new SetWallpaperTask().execute();
    }

    public final void showErrorState() {
        // Error state: hides the action button and the progress bar, and shows the common layout
        // with its placeholder.
        this.btnCommon.setVisibility(View.GONE);
        this.layoutCommon.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.placeholder.setVisibility(View.VISIBLE);
    }

    public final void showActions() {
        // Leaves the progress bar and placeholder visibility as they were.
        this.btnCommon.setVisibility(View.VISIBLE);
        this.layoutCommon.setVisibility(View.GONE);
    }

    public final void openHome() {
        Intent intentHome = new Intent(getApplicationContext(), StartHomeActivity.class);
        intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentHome.putExtra("startManual", true);
        startActivitySafely(this, intentHome);
    }

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NAVI;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        final MenuItem saveHomeItem = menu.findItem(R.id.save_home);
        // A custom action view takes the click itself, so onOptionsItemSelected would not run; the
        // listener forwards the click through performIdentifierAction.
        saveHomeItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveAndShareActivity.performMenuAction(menu, saveHomeItem, v);
            }
        });
        return true;
    }

    public static void performMenuAction(Menu menu, MenuItem saveHomeItem, View v) {
        menu.performIdentifierAction(saveHomeItem.getItemId(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.save_home) {
            return super.onOptionsItemSelected(item);
        }
        // The home screen opens from the callback passed to the interstitial helper rather than
        // directly.
        AdDisplayHelper.showInterstitial(this, () -> SaveAndShareActivity.this.openHome(), AppPrefs.isDeviceIdTrue(this));
        return true;
    }

    public void onShare(View view) {
        shareImage();
    }

    public final void loadSponsoredAd() {
        if (FileUtils.canShowAds(this)) {
            // Gravity.CENTER_VERTICAL is positive, so showAdFragment applies it, and passing false
            // skips the fragment's button.
            showAdFragment(AdFragment.newInstance(R.layout.ads_home_3_fragment, "ads.json", R.layout.layout_admob_home_3, true), false, Gravity.CENTER_VERTICAL, R.id.fml_save_sponsored, 0, this);
        }
    }

    public final float computeScaledHeight(Bitmap bmp) {
        // Portrait bitmaps take the full gap size as their height; landscape and square ones scale
        // the height by gap/width, so 1200x800 with a gap of 900 gives 600.
        if (bmp.getHeight() > bmp.getWidth()) {
            return ScreenSize.getGapSize();
        }
        // Casting the gap to float first keeps the ratio from truncating to zero in integer
        // division.
        return ((float) ScreenSize.getGapSize() / bmp.getWidth()) * bmp.getHeight();
    }

    public final float computeScaledWidth(Bitmap bmp) {
        // Mirrors computeScaledHeight: a portrait 800x1200 with a gap of 900 gives a width of 600;
        // otherwise the width is the gap itself.
        if (bmp.getHeight() > bmp.getWidth()) {
            return ((float) ScreenSize.getGapSize() / bmp.getHeight()) * bmp.getWidth();
        }
        return ScreenSize.getGapSize();
    }

    public final void setViewHeight(View view, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only the height is computed.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The int cast truncates any fractional pixel.
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }

    public static String getAppLabel(Context context) {
        // Resolves the label through its resource id in the application info.
        return context.getString(context.getApplicationInfo().labelRes);
    }

    public final void shareImage() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The addFlags call below keeps NEW_TASK while adding read permission.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, this.imageUri);
            // The chooser lets the user pick any app that accepts image/jpeg; a failure to start
            // lands in the catch and shows a toast.
            startActivitySafely(this, Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, getString(R.string.no_email_intent), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    public void showAdFragment(AdFragment fragment, boolean hasButton, int gravity, int containerId, int fallbackId, SaveAndShareActivity activity) {
        View container = activity.findViewById(containerId);
        View fallbackView = activity.findViewById(fallbackId);
        // Ads are checked again here, so the helper also hides the container and shows the
        // fallback view when ads are off.
        if (FileUtils.canShowAds(activity)) {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            if (fallbackView != null) {
                fallbackView.setVisibility(View.GONE);
            }
            if (hasButton) {
                fragment.showButton();
            }
            if (gravity > 0) {
                fragment.setGravity(gravity);
            }
            // commitAllowingStateLoss lets the add go through even after the activity state was
            // saved, at the cost that the transaction may not be restored later.
            activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, null).commitAllowingStateLoss();
            return;
        }
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        if (fallbackView != null) {
            fallbackView.setVisibility(View.VISIBLE);
        }
    }

    // Logs the call for SafeDK, then starts the activity; a null intent is ignored
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // startActivity throws when nothing handles the intent; shareToPackage and shareImage
        // catch that, but onEditMore and openHome do not.
        activity.startActivity(intent);
    }
}
