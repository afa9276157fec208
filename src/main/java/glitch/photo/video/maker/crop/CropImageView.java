/*
 * A zoomable image view that keeps a list of crop rects, draws them over the image and routes
 * touches to them. A touch down hit-tests the rects and picks a handle and drag mode. A move feeds
 * position deltas from the same pointer into that rect. Lifting clamps the image so the rect's
 * bounds stay inside the view. Translation, zoom and layout changes are copied into each rect's
 * matrix so the rects follow the image; most other overrides only delegate to ZoomImageView.
 */
package glitch.photo.video.maker.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ZoomImageView {
    Context hostContext;
    CropRect selected;
    /**
     * Package-private, because CropFragment reads and clears this list directly.
     */
    ArrayList<CropRect> cropRects = new ArrayList<>();
    private int activeHandle;
    private float lastX;
    private float lastY;
    /**
     * Recorded on touch down; moves reported for any other pointer are ignored.
     */
    private int pointerId;

    public CropImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public CropImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CropImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Rects are tested in list order, and the first hit wins. A touch that hits no
                // rect still returns true, so the following move and up events are delivered.
                for (CropRect cropRect : this.cropRects) {
                    int hitTest = cropRect.hitTest(motionEvent.getX(), motionEvent.getY());
                    if (hitTest != CropRect.MISS) {
                        this.activeHandle = hitTest;
                        this.selected = cropRect;
                        this.lastX = motionEvent.getX();
                        this.lastY = motionEvent.getY();
                        this.pointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
                        CropRect.DragMode dragMode = CropRect.DragMode.Grow;
                        // A hit inside the rect moves it whole; any other hit is a handle and
                        // resizes it.
                        if (hitTest == CropRect.INSIDE) {
                            dragMode = CropRect.DragMode.Move;
                        }
                        this.selected.setDragMode(dragMode);
                        return true;
                    }
                }
                return true;
            // On lift the selected rect is settled and its drag ends; the switch then falls
            // through to fitToBounds.
            case MotionEvent.ACTION_UP:
                if (this.selected != null) {
                    settleCrop(this.selected);
                    this.selected.setDragMode(CropRect.DragMode.None);
                }
                this.selected = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are taken from the previous event, and the stored point is then updated,
                // so a move from x=100 to x=103 passes dx=3 once.
                if (!(this.selected == null || motionEvent.getPointerId(motionEvent.getActionIndex()) != this.pointerId)) {
                    this.selected.moveHandle(this.activeHandle, motionEvent.getX() - this.lastX, motionEvent.getY() - this.lastY);
                    this.lastX = motionEvent.getX();
                    this.lastY = motionEvent.getY();
                }
                // While zoomed, the move skips fitToBounds; only at unit scale does it refit.
                if (getScale() != 1.0f) {
                    return true;
                }
                break;
            // Other actions, such as cancel, are consumed and change nothing.
            default:
                return true;
        }
        fitToBounds();
        return true;
    }

    // Translates the image so the crop rect's bounds lie within the view's edges.
    private void clampToBounds(CropRect cropRect) {
        Rect bounds = cropRect.bounds;
        // The positive dx and dy values push the image right or down when the rect crosses the
        // left or top edge. The non-positive dxRight and dyBottom values push it back when the
        // rect crosses the right or bottom edge.
        int dx = Math.max(0, getLeft() - bounds.left);
        int dxRight = Math.min(0, getRight() - bounds.right);
        int dy = Math.max(0, getTop() - bounds.top);
        int dyBottom = Math.min(0, getBottom() - bounds.bottom);
        // The left and top corrections take priority. The right or bottom overshoot is used only
        // when no left or top correction is needed; for example, bounds.left of -20 against a left
        // of 0 gives dx=20.
        if (dx == 0) {
            dx = dxRight;
        }
        if (dy == 0) {
            dy = dyBottom;
        }
        if (dx != 0 || dy != 0) {
            translateBy(dx, dy);
        }
    }

    private void settleCrop(CropRect cropRect) {
        clampToBounds(cropRect);
    }

    @Override
    protected void onTranslate(float dx, float dy) {
        // The same offset is applied to every rect's matrix, and update then recomputes the rect
        // from the new matrix.
        super.onTranslate(dx, dy);
        for (CropRect cropRect : this.cropRects) {
            cropRect.matrix.postTranslate(dx, dy);
            cropRect.update();
        }
    }

    @Override
    protected void onZoom(float scale, float cx, float cy) {
        super.onZoom(scale, cx, cy);
        for (CropRect cropRect : this.cropRects) {
            // On zoom each rect takes the view's current unrotated matrix outright instead of
            // composing the change.
            cropRect.matrix.set(getUnrotatedMatrix());
            cropRect.update();
        }
    }

    public void addCropRect(CropRect cropRect) {
        this.cropRects.add(cropRect);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setRecycler(RecycleListener recycleListener) {
        super.setRecycler(recycleListener);
    }

    @Override
    public void setSource(CropSource cropSource, boolean resetZoom) {
        super.setSource(cropSource, resetZoom);
    }

    @Override
    public Matrix getUnrotatedMatrix() {
        return super.getUnrotatedMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rects are drawn after the image, so they appear on top.
        for (CropRect cropRect : this.cropRects) {
            cropRect.draw(canvas);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With a current source, every rect is resynced to the new matrix after layout, and any
        // rect left out of bounds is pulled back in.
        if (CropSource.current() != null) {
            for (CropRect cropRect : this.cropRects) {
                cropRect.matrix.set(getUnrotatedMatrix());
                cropRect.update();
                if (cropRect.isOutOfBounds()) {
                    settleCrop(cropRect);
                }
            }
        }
    }
}
