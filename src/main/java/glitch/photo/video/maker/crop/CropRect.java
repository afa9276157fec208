package glitch.photo.video.maker.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One crop rectangle, kept in image coordinates; matrix maps it to the view, where it lies at
 * bounds. hitTest answers 1 for a miss, 32 for inside, and otherwise the sum of the edges near the
 * point: 2 left, 4 right, 8 top, 16 bottom.
 */
public class CropRect {
    public enum DragMode { None, Move, Grow }

    static final int MISS = 1, LEFT = 2, RIGHT = 4, TOP = 8, BOTTOM = 16, INSIDE = 32;
    // how near an edge a touch grabs it, in view pixels
    private static final float SLOP = 20f;
    // the smallest side a grow leaves, in image pixels
    private static final float MIN_SIZE = 25f;

    Matrix matrix;
    Rect bounds = new Rect();
    private final View view;
    private final Paint paint = new Paint();
    private RectF rect;
    private RectF image;
    private boolean keepAspect;
    private float aspect;
    private boolean selected;
    private DragMode dragMode = DragMode.None;

    public CropRect(View view) {
        this.view = view;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(3f);
    }

    /**
     * Places rect inside the image bounds; with keepAspect, grows keep its width to height ratio.
     */
    public void init(Matrix matrix, Rect imageBounds, RectF rect, boolean keepAspect) {
        this.matrix = new Matrix(matrix);
        this.image = new RectF(imageBounds);
        this.rect = new RectF(rect);
        this.keepAspect = keepAspect;
        this.aspect = rect.width() / rect.height();
        update();
    }

    /**
     * Recomputes bounds after the rect or the matrix changed.
     */
    public void update() {
        RectF mapped = new RectF(this.rect);
        this.matrix.mapRect(mapped);
        mapped.round(this.bounds);
    }

    public int hitTest(float x, float y) {
        boolean alongX = x >= this.bounds.left - SLOP && x < this.bounds.right + SLOP;
        boolean alongY = y >= this.bounds.top - SLOP && y < this.bounds.bottom + SLOP;
        int hit = 0;
        if (alongY && Math.abs(x - this.bounds.left) < SLOP) {
            hit |= LEFT;
        }
        if (alongY && Math.abs(x - this.bounds.right) < SLOP) {
            hit |= RIGHT;
        }
        if (alongX && Math.abs(y - this.bounds.top) < SLOP) {
            hit |= TOP;
        }
        if (alongX && Math.abs(y - this.bounds.bottom) < SLOP) {
            hit |= BOTTOM;
        }
        if (hit == 0) {
            hit = new RectF(this.bounds).contains(x, y) ? INSIDE : MISS;
        }
        return hit;
    }

    /**
     * Applies a drag of dx, dy view pixels by the drag mode: Move shifts the rect, kept inside the
     * image; Grow moves the edges named by handle.
     */
    public void moveHandle(int handle, float dx, float dy) {
        Matrix inverse = new Matrix();
        this.matrix.invert(inverse);
        float[] d = {dx, dy};
        inverse.mapVectors(d);
        if (this.dragMode == DragMode.Move) {
            this.rect.offset(d[0], d[1]);
            this.rect.offset(Math.max(0, this.image.left - this.rect.left), Math.max(0, this.image.top - this.rect.top));
            this.rect.offset(Math.min(0, this.image.right - this.rect.right), Math.min(0, this.image.bottom - this.rect.bottom));
        } else if (this.dragMode == DragMode.Grow) {
            grow(handle, d[0], d[1]);
        }
        update();
        this.view.invalidate();
    }

    // The edge opposite the dragged one stays put (the centre, on an axis not dragged); the size
    // is cut to what the image leaves, and a grow below MIN_SIZE is ignored.
    private void grow(int handle, float dx, float dy) {
        float fx = (handle & LEFT) != 0 ? 1f : (handle & RIGHT) != 0 ? 0f : 0.5f;
        float fy = (handle & TOP) != 0 ? 1f : (handle & BOTTOM) != 0 ? 0f : 0.5f;
        float ax = this.rect.left + fx * this.rect.width();
        float ay = this.rect.top + fy * this.rect.height();
        float w = this.rect.width() + (fx == 0.5f ? 0 : fx == 1f ? -dx : dx);
        float h = this.rect.height() + (fy == 0.5f ? 0 : fy == 1f ? -dy : dy);
        if (this.keepAspect) {
            if (fx != 0.5f) {
                h = w / this.aspect;
            } else {
                w = h * this.aspect;
            }
        }
        if (w < MIN_SIZE || h < MIN_SIZE) {
            return;
        }
        float roomX = room(ax, this.image.left, this.image.right, fx);
        float roomY = room(ay, this.image.top, this.image.bottom, fy);
        if (this.keepAspect) {
            float fit = Math.min(1f, Math.min(roomX / w, roomY / h));
            w *= fit;
            h *= fit;
        } else {
            w = Math.min(w, roomX);
            h = Math.min(h, roomY);
        }
        this.rect.set(ax - fx * w, ay - fy * h, ax - fx * w + w, ay - fy * h + h);
    }

    // The largest size that keeps the anchor at fraction f of the side within lo..hi.
    private static float room(float anchor, float lo, float hi, float f) {
        return Math.min(f > 0 ? (anchor - lo) / f : Float.MAX_VALUE, f < 1 ? (hi - anchor) / (1 - f) : Float.MAX_VALUE);
    }

    /**
     * True when bounds pass an edge of the view, measured as CropImageView's clampToBounds does.
     */
    public boolean isOutOfBounds() {
        return this.bounds.left < this.view.getLeft() || this.bounds.top < this.view.getTop()
                || this.bounds.right > this.view.getRight() || this.bounds.bottom > this.view.getBottom();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDragMode(DragMode dragMode) {
        this.dragMode = dragMode;
    }

    /**
     * Dims the view outside a selected rect, then outlines the rect.
     */
    public void draw(Canvas canvas) {
        if (this.selected) {
            canvas.save();
            canvas.clipOutRect(this.bounds);
            canvas.drawColor(0x88000000);
            canvas.restore();
        }
        this.paint.setColor(this.selected ? Color.WHITE : Color.GRAY);
        canvas.drawRect(this.bounds, this.paint);
    }

    /**
     * The rect in image pixels, times scale.
     */
    public Rect toRect(float scale) {
        return new Rect(Math.round(this.rect.left * scale), Math.round(this.rect.top * scale),
                Math.round(this.rect.right * scale), Math.round(this.rect.bottom * scale));
    }
}
