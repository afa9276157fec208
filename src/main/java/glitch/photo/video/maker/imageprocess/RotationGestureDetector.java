/*
 * Turns two-finger touch streams into rotation angles. handleTouch records the first pointer on
 * down and the second on pointer-down, and stores both positions. On each move with both pointers
 * tracked, it computes the angle change of the line between them since the last move, stores it
 * and notifies the listener. The stored rotation is therefore a per-move delta, not a total since
 * the gesture began.
 */
package glitch.photo.video.maker.imageprocess;

import android.view.MotionEvent;

public class RotationGestureDetector {
    private float rotation;
    private int pointer1Id, pointer2Id;
    private float prevX1, prevY1, prevX2, prevY2;

    private RotationListener listener;

    public interface RotationListener {
        public void onRotation(RotationGestureDetector detector);
    }

    public RotationGestureDetector(RotationListener listener) {
        this.listener = listener;
        pointer1Id = -1;
        pointer2Id = -1;
    }

    // Signed angle in degrees between the two lines, normalized to [-180, 180]
    private float angleBetween(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Example: the pointer 1 to pointer 2 direction was at 0° and is now at 90°; the result is
        // 0 − 90 = −90.
        float angle1 = (float)Math.atan2(y1 - y2, x1 - x2);
        float angle2 = (float)Math.atan2(y3 - y4, x3 - x4);

        float angle = (float)Math.toDegrees(angle1 - angle2) % 360.f;
        // Example: 170° before and −170° after gives 340, which becomes −20.
        if (angle < -180.0f) angle += 360.0f;
        if (angle >  180.0f) angle -= 360.0f;

        return angle;
    }

    public float getRotation() {
        return this.rotation;
    }

    /**
     * Returns true only for a move handled while two pointers are tracked; callers use this to
     * suppress single-finger handling.
     */
    public boolean handleTouch(MotionEvent event) {
        int action = event.getActionMasked();

        float pointX1, pointY1, pointX2, pointY2;
        boolean ownEvent = false;

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger overwrites the second pointer id.
                pointer2Id = event.getPointerId(event.getActionIndex());
                prevX1 = event.getX(event.findPointerIndex(pointer1Id));
                prevY1 = event.getY(event.findPointerIndex(pointer1Id));
                prevX2 = event.getX(event.findPointerIndex(pointer2Id));
                prevY2 = event.getY(event.findPointerIndex(pointer2Id));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Clears the second pointer whichever finger lifted, which stops rotation until
                // another finger goes down.
                pointer2Id = -1;
                break;
            case MotionEvent.ACTION_DOWN:
                pointer1Id = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_UP:
                pointer1Id = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointer1Id != -1 && pointer2Id != -1) {
                    pointX1 = event.getX(event.findPointerIndex(pointer1Id));
                    pointY1 = event.getY(event.findPointerIndex(pointer1Id));
                    pointX2 = event.getX(event.findPointerIndex(pointer2Id));
                    pointY2 = event.getY(event.findPointerIndex(pointer2Id));
                    this.rotation = angleBetween(
                            prevX2, prevY2, prevX1, prevY1, pointX2, pointY2, pointX1, pointY1);

                    // Positions are updated after each move, so the next delta is measured from
                    // here.
                    prevX1 = pointX1;
                    prevY1 = pointY1;
                    prevX2 = pointX2;
                    prevY2 = pointY2;

                    if (listener != null) {
                        listener.onRotation(this);
                    }
                    ownEvent = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets both pointers, so later moves report nothing until
                // new downs arrive.
                pointer1Id = -1;
                pointer2Id = -1;
                break;
            default:
                break;
        }

        return ownEvent;
    }
}
