/*
 * Forwards touch input on a GL image view to an optional ImageTouchListener. Each event first goes
 * to a RotationGestureDetector. Only when the detector does not consume it are single-pointer
 * down, move and up events reported.
 */
package glitch.photo.video.maker.imageprocess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CImageView extends GLImageView implements RotationGestureDetector.RotationListener {
    /**
     * May stay null; every callback site checks it, so with no listener touches are swallowed
     * silently.
     */
    public ImageTouchListener touchListener = null;
    private float lastX, lastY;
    /**
     * Created with this view as its listener, so two-finger rotation deltas come back through
     * onRotation.
     */
    private RotationGestureDetector rotationDetector = new RotationGestureDetector(this);

    public CImageView(Context context) {
        super(context);
    }

    public CImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
    }

    @Override
    public void onRotation(RotationGestureDetector rotationDetector) {
        if (touchListener != null) {
            touchListener.onRotate(rotationDetector.getRotation());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();
        float currentY = ev.getY();

        // The detector returns true only for a move while two pointers are tracked, so a
        // two-finger twist never also produces onTouchMove calls.
        if (!rotationDetector.handleTouch(ev)) {
            // getAction is unmasked, so secondary-pointer down/up events carry index bits, match
            // none of these cases and fall to default.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (touchListener != null) {
                        touchListener.onTouchDown(currentX, currentY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchListener != null) {
                        touchListener.onTouchUp(currentX, currentY);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchListener != null) {
                        touchListener.onTouchMove(currentX, currentY);
                    }
                    break;
                default:
                    break;
            }
        }

        lastX = currentX;
        lastY = currentY;

        // Always claims the event so the view keeps receiving the rest of the gesture stream.
        return true;
    }
}
