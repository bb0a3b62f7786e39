package touch;

import android.view.MotionEvent;

/**
 * Follows a two-finger twist. While two fingers are down, each move reports the angle turned since
 * the second finger landed: positive counter-clockwise on the screen, in degrees within -180..180.
 */
public class TouchController {

    public interface TouchHandler {
        void onRotate(TouchController controller);
    }

    private final TouchHandler handler;
    private boolean rotating;
    private float startAngle;
    private float rotation;

    public TouchController(TouchHandler handler) {
        this.handler = handler;
    }

    public float getRotation() {
        return rotation;
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startAngle = angle(event);
                    rotation = 0;
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    float turned = startAngle - angle(event);
                    rotation = turned > 180 ? turned - 360 : turned < -180 ? turned + 360 : turned;
                    handler.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                break;
            default:
                break;
        }
    }

    // The screen angle of the line from the first finger to the second.
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
