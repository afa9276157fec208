/*
 * Lays out a CropImageView at 800x600 with one CropRect in an image shown one to one, then feeds
 * it down, move and up touches. Dragging inside moves the rect and clamps it to the image.
 * Dragging the right edge widens it up to the image edge. With keepAspect, the edge drag also
 * grows the height about the centre.
 */
package glitch.photo.video.maker.crop;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {
    /**
     * Set by rect(), so drag() always acts on the most recently built view.
     */
    private CropImageView view;

    // A 400x300 rect at 100,100 in an 800x600 image shown one to one.
    private CropRect rect(boolean keepAspect) {
        this.view = new CropImageView(RuntimeEnvironment.getApplication());
        this.view.layout(0, 0, 800, 600);
        CropRect rect = new CropRect(this.view);
        rect.init(new Matrix(), new Rect(0, 0, 800, 600), new RectF(100, 100, 500, 400), keepAspect);
        this.view.addCropRect(rect);
        return rect;
    }

    /**
     * The move and up events share the end point, so one drag is a single move of (dx, dy).
     */
    private void drag(float x, float y, float dx, float dy) {
        this.view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        this.view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        this.view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void dragInsideMovesRectAndKeepsItInImage() {
        CropRect rect = rect(false);
        drag(300, 250, 50, -20);
        assertEquals(new Rect(150, 80, 550, 380), rect.toRect(1f));
        // Moving left by 500 would put the left edge at -350; it is clamped to 0 while the width
        // of 400 is kept.
        drag(350, 230, -500, 0);
        assertEquals(new Rect(0, 80, 400, 380), rect.toRect(1f));
    }

    @Test
    public void dragOnEdgeGrowsRectKeepingAspectWhenAsked() {
        CropRect free = rect(false);
        // x=500 is the right edge; the vertical 40 is ignored for a free rect, so only the right
        // edge moves, to 580.
        drag(500, 250, 80, 40);
        assertEquals(new Rect(100, 100, 580, 400), free.toRect(1f));
        drag(580, 250, 1000, 0);
        assertEquals(new Rect(100, 100, 800, 400), free.toRect(1f));

        CropRect fixed = rect(true);
        drag(500, 250, 80, 40);
        // Width 480 at 4:3 needs height 360, spread evenly about the centre 250: 70..430.
        assertEquals(new Rect(100, 70, 580, 430), fixed.toRect(1f));
    }
}
