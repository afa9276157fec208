/*
 * Feeds RotationGestureDetector hand-built MotionEvents and records each angle that its listener
 * reports. One test turns a second finger around a first finger held at the origin and checks
 * every step. The other lifts the second finger and checks that a later move is not handled and
 * that nothing is reported.
 */
package glitch.photo.video.maker.imageprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RotationGestureDetectorTest {
    /**
     * Packs pointer index 1 into the action's index bits, so the event reads as the second pointer
     * going down; SECOND_UP does the same for lifting it.
     */
    private static final int SECOND_DOWN =
            MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP =
            MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    private final List<Float> angles = new ArrayList<Float>();
    private final RotationGestureDetector detector =
            new RotationGestureDetector(d -> angles.add(d.getRotation()));

    /**
     * The second finger circles the first by quarter turns; each move reports the turn since the
     * one before, the last across the +-180 seam.
     */
    @Test
    public void eachTwoFingerMoveReportsTheTurnSinceTheLast() {
        detector.handleTouch(event(MotionEvent.ACTION_DOWN, 0, 0));
        detector.handleTouch(event(SECOND_DOWN, 0, 0, 100, 0));
        // The finger line moves from (100,0) to (0,100), so atan2 rises from 0 to 90 degrees, yet
        // -90 is expected: the reported turn has the opposite sign.
        assertTrue(detector.handleTouch(event(MotionEvent.ACTION_MOVE, 0, 0, 0, 100)));
        detector.handleTouch(event(MotionEvent.ACTION_MOVE, 0, 0, -100, 0));
        // From (-100,0) to (0,-100), atan2 goes from 180 to -90, a raw change of -270, which must
        // fold across the seam to a quarter turn to give -90.
        detector.handleTouch(event(MotionEvent.ACTION_MOVE, 0, 0, 0, -100));

        assertEquals(3, angles.size());
        for (float angle : angles) {
            assertEquals(-90f, angle, 1e-3f);
        }
    }

    @Test
    public void liftingTheSecondFingerEndsTheRotation() {
        detector.handleTouch(event(MotionEvent.ACTION_DOWN, 0, 0));
        detector.handleTouch(event(SECOND_DOWN, 0, 0, 100, 0));
        detector.handleTouch(event(SECOND_UP, 0, 0, 100, 0));

        // Only one pointer is left, so the move is not consumed and handleTouch returns false.
        assertFalse(detector.handleTouch(event(MotionEvent.ACTION_MOVE, 10, 10)));
        assertTrue(angles.isEmpty());
    }

    /**
     * Pointer i has id i, at the i-th x, y pair.
     */
    private static MotionEvent event(int action, float... xy) {
        // Two floats per pointer; integer division drops an odd trailing value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // xPrecision and yPrecision are 1, and every other state and flag is 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
