package testhost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.StartHomeActivity;
import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;

/**
 * Drives the app as a user and the system would: starts the home screen from the launcher, answers the chooser with a
 * picture, and opens the activities that the app starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Lets the main looper run what is posted to it. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture on the device: four coloured quarters (red, green, blue, yellow unless given), so that tools that move or cut it show. */
    public static File photo(String name, int width, int height, int... quarters) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = quarters.length == 4 ? quarters : new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect((i % 2) * width / 2f, (i / 2) * height / 2f, (i % 2 + 1) * width / 2f,
                    (i / 2 + 1) * height / 2f, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The home screen, started from the launcher, with the storage and camera permissions a user allowed. */
    public static StartHomeActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Each test gets a new data folder, while FileProvider keeps the folders it resolved first.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        idle();
        return home;
    }


    /** Starts the activity that from last started, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " to be started, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Answers the activity that from started for a result, as that activity would. */
    public static void answer(Activity from, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        if (request == null) {
            throw new AssertionError("nothing was started for a result");
        }
        shadowOf(from).receiveResult(request.intent, resultCode, data);
        idle();
    }

    /** Waits for work on other threads (a save task) to start the next activity from from, as the app then does. */
    public static void awaitStart(Activity from) throws InterruptedException {
        Intent before = shadowOf(from).peekNextStartedActivity();
        for (int i = 0; i < 1000 && shadowOf(from).peekNextStartedActivity() == before; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** What the activity's screen shows, drawn as a picture. */
    public static Bitmap screen(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shown));
        return shown;
    }

    /** Taps the view, then lets posted work run. */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Touches the middle of a list's item on the screen, as a finger would, then lets posted work run. */
    public static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        int[] at = new int[2];
        item.getLocationInWindow(at);
        float x = at[0] + item.getWidth() / 2f;
        float y = at[1] + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        item.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        item.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The frame editor, opened from home's editor button on a picked picture. */
    public static FrameEditorActivity openEditor() throws IOException {
        return editorController().get();
    }

    /** The controller of the editor that openEditor opens, which makes it again as a new configuration does. */
    public static ActivityController<FrameEditorActivity> editorController() throws IOException {
        StartHomeActivity home = home();
        tap(home.findViewById(R.id.editor));
        answer(home, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("picked.png", 400, 300))));
        return follow(home, FrameEditorActivity.class);
    }
}
