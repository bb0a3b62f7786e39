/*
 * Follows the photo-picking screens with AppDriver: the album opened from home, then
 * ListPhotoActivity in its gallery mode and in its choose mode. The gallery cases first insert one
 * picture into the media store, so the grid holds a single cell, and tapFirstPhoto checks that
 * tapping it starts SaveAndShareActivity and finishes the list. The content URI returned by the
 * insert is what each following screen must receive as a string extra.
 */
package sweet.beauty.camera.pesenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.model.gallery.SaveAndShareActivity;
import sweet.beauty.camera.utility.ads.data.GalleryActivity;
import testhost.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {
    /** The device's media store holds one picture; its content URI. */
    private static String onePhotoOnTheDevice() {
        ContentValues photo = new ContentValues();
        // Only a display name is set; the insert returns the new row's content URI.
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "a.png");
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo).toString();
    }

    /** Taps the first cell of the screen's photo grid and returns what it started. */
    private static Intent tapFirstPhoto(Activity screen, RecyclerView grid) {
        // Exactly the one inserted picture is listed.
        assertEquals(1, grid.getAdapter().getItemCount());
        AppDriver.tap(grid.getChildAt(0));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), next.getComponent().getClassName());
        // The list screen finishes once it has started the next one.
        assertTrue(screen.isFinishing());
        return next;
    }

    @Test
    public void albumOpensAPictureInSaveAndShareWhoseEditMoreOpensTheEditor() {
        String photo = onePhotoOnTheDevice();
        StartHomeActivity home = AppDriver.home();
        AppDriver.tap(home.findViewById(R.id.album));
        GalleryActivity album = AppDriver.follow(home, GalleryActivity.class).get();
        assertEquals(home.getString(R.string.home_title_album), ((TextView) album.findViewById(R.id.tv_title)).getText());
        // The grid is reached as the fragment container's first child, as it has no id of its own
        // here.
        RecyclerView grid = (RecyclerView) ((ViewGroup) album.findViewById(R.id.gallery_fragment_container)).getChildAt(0);
        Intent next = tapFirstPhoto(album, grid);
        assertEquals(photo, next.getStringExtra("KEY_CHOOSE"));

        // The album has closed: edit more goes back through home into the editor on the picture.
        SaveAndShareActivity share = Robolectric.buildActivity(SaveAndShareActivity.class, next).setup().get();
        ArrayList<View> editMore = new ArrayList<>();
        // The edit-more button is found by its text, searched across the whole window.
        share.getWindow().getDecorView().findViewsWithText(editMore, share.getString(R.string.share_edit_more), View.FIND_VIEWS_WITH_TEXT);
        AppDriver.tap(editMore.get(0));
        home = AppDriver.follow(share, StartHomeActivity.class).get();
        // Home then starts the editor, passing the same URI under selectedImagePath.
        assertEquals(photo, shadowOf(home).getNextStartedActivity().getStringExtra("selectedImagePath"));
    }

    @Test
    public void photoListInGalleryModeOpensAPictureInSaveAndShare() {
        String photo = onePhotoOnTheDevice();
        ListPhotoActivity list = Robolectric.buildActivity(ListPhotoActivity.class, new Intent()
                .putExtra("KEY_CHOOSE", 3).putExtra("KEY_MAX_COUNT", 1)).setup().get();
        AppDriver.idle();
        assertEquals(list.getString(R.string.gallery), list.titleText.getText());
        assertEquals(photo, tapFirstPhoto(list, list.recyclerView).getStringExtra("KEY_CHOOSE"));
    }

    @Test
    public void photoListInChooseModeListsNothingAndGoesBack() {
        ListPhotoActivity list = Robolectric.buildActivity(ListPhotoActivity.class, new Intent()
                .putExtra("KEY_CHOOSE", 0).putExtra("IMAGE_PATH", "/sdcard/a.png")).setup().get();
        AppDriver.idle();
        assertEquals(list.getString(R.string.choose_photo), list.titleText.getText());
        assertEquals(0, list.adapter.getItemCount());
        AppDriver.tap(list.backButton);
        assertTrue(list.isFinishing());
    }
}
