/*
 * Checks that ImageLoadTask keeps a running task for the same image id and cancels one for a
 * different id. It then checks that the newer task puts the file's bitmap in the view. An
 * ImageSource subclass blocks in loadImage on a latch, so the first task stays running until the
 * test releases it after the second has started.
 */
package app.blur;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.photo.frame.async.MyAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import app.image.ImageSource;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {

    @Test
    public void keepsATaskForTheSameIdCancelsAStaleOneAndLoadsTheFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        File file = new File(activity.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CountDownLatch release = new CountDownLatch(1);
        ImageSource slow = new ImageSource(file.getPath()) {
            @Override
            public Bitmap loadImage() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    return null;
                }
                return super.loadImage();
            }
        };
        ImageLoadTask stale = start(activity, view, slow, 1L);
        // Waits until the background work has recorded id 1 on the task, so the checks that follow
        // see it.
        while (stale.imageId != 1L) {
            Thread.sleep(5);
        }
        // With the same id, the running task is left alone and false comes back.
        assertFalse(ImageLoadTask.cancelPotentialWork(1L, view));

        // A different id cancels the stale task and returns true, which clears the way for a new
        // load.
        assertTrue(ImageLoadTask.cancelPotentialWork(2L, view));
        assertTrue(stale.isCancelled());
        ImageLoadTask current = start(activity, view, new ImageSource(file.getPath()), 2L);
        release.countDown();
        // Polls for up to about two seconds, running main-looper work each round, until no task is
        // attached to the view any more.
        for (int i = 0; i < 200 && ImageLoadTask.getTask(view) != null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }

        assertEquals(60, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(MyAsyncTask.Status.FINISHED, current.getStatus());
    }

    private static ImageLoadTask start(Activity activity, ImageView view, ImageSource source, long id) {
        ImageLoadTask task = new ImageLoadTask(activity, view, source, false, 100);
        // The placeholder TaskDrawable links the task to the view, and that link is what getTask
        // and cancelPotentialWork look up.
        view.setImageDrawable(new ImageLoadTask.TaskDrawable(activity.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), task));
        task.execute(id);
        return task;
    }
}
