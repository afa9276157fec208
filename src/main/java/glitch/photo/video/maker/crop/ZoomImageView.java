package glitch.photo.video.maker.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a CropSource fitted to the view (the base matrix), then zoomed and panned by the user
 * matrix. Subclasses follow the image through the onTranslate and onZoom hooks.
 */
public class ZoomImageView extends ImageView {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final float[] values = new float[9];
    private CropSource source;
    private RecycleListener recycler;

    /**
     * Receives each bitmap the view lets go of.
     */
    public interface RecycleListener {
        void onRecycle(Bitmap bitmap);
    }

    public ZoomImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public ZoomImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ZoomImageView(Context context) {
        this(context, null, 0);
    }

    public void setRecycler(RecycleListener recycleListener) {
        this.recycler = recycleListener;
    }

    /**
     * Shows the bitmap; the one shown before goes to the recycler.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Drawable old = getDrawable();
        super.setImageBitmap(bitmap);
        if (old instanceof BitmapDrawable && ((BitmapDrawable) old).getBitmap() != bitmap && this.recycler != null) {
            this.recycler.onRecycle(((BitmapDrawable) old).getBitmap());
        }
    }

    /**
     * Shows the source fitted to the view, back at zoom 1 when resetZoom is set.
     */
    public void setSource(CropSource cropSource, boolean resetZoom) {
        this.source = cropSource;
        CropSource.inUse = cropSource;
        setImageBitmap(cropSource.bitmap);
        fitBase();
        if (resetZoom) {
            this.userMatrix.reset();
        }
        onZoom(getScale(), getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * The matrix from image to view coordinates.
     */
    public Matrix getUnrotatedMatrix() {
        Matrix matrix = new Matrix(this.baseMatrix);
        matrix.postConcat(this.userMatrix);
        return matrix;
    }

    /**
     * The user zoom; 1 is the fitted image.
     */
    public float getScale() {
        this.userMatrix.getValues(this.values);
        return this.values[Matrix.MSCALE_X];
    }

    /**
     * Centres the image on an axis where it is smaller than the view, and otherwise closes any gap
     * at its edges.
     */
    public void fitToBounds() {
        if (this.source == null) {
            return;
        }
        RectF image = new RectF(0, 0, this.source.getWidth(), this.source.getHeight());
        getUnrotatedMatrix().mapRect(image);
        float dx = gap(image.left, image.right, getWidth());
        float dy = gap(image.top, image.bottom, getHeight());
        if (dx != 0 || dy != 0) {
            onTranslate(dx, dy);
        }
    }

    private static float gap(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    public void translateBy(float dx, float dy) {
        onTranslate(dx, dy);
    }

    /**
     * Pans the image by dx, dy.
     */
    protected void onTranslate(float dx, float dy) {
        this.userMatrix.postTranslate(dx, dy);
        setImageMatrix(getUnrotatedMatrix());
    }

    /**
     * Zooms the image to scale about the view point cx, cy.
     */
    protected void onZoom(float scale, float cx, float cy) {
        float by = scale / getScale();
        this.userMatrix.postScale(by, by, cx, cy);
        setImageMatrix(getUnrotatedMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitBase();
        setImageMatrix(getUnrotatedMatrix());
    }

    // Scales the source to fit the view and centres it.
    private void fitBase() {
        this.baseMatrix.reset();
        if (this.source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / this.source.getWidth(), (float) getHeight() / this.source.getHeight());
        this.baseMatrix.postScale(scale, scale);
        this.baseMatrix.postTranslate((getWidth() - this.source.getWidth() * scale) / 2, (getHeight() - this.source.getHeight() * scale) / 2);
    }
}
