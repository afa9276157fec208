package glitch.photo.video.maker.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CameraDrawingView extends View {
    private Rect focusRect;
    private boolean focusVisible;
    private Paint paint;

    public CameraDrawingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.focusVisible = false;
        this.paint = new Paint();
        this.paint.setColor(-287844393);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2.0f);
        this.focusVisible = false;
    }

    /**
     * The new state shows on the next draw. The rect must be non-null whenever visible is true, because
     * onDraw reads it without a check.
     */
    public void setFocusRect(boolean visible, Rect rect) {
        this.focusVisible = visible;
        this.focusRect = rect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // focusRect is read only while visible, so a null rect is fine while hidden.
        if (this.focusVisible) {
            canvas.drawRect(this.focusRect.left, this.focusRect.top, this.focusRect.right, this.focusRect.bottom, this.paint);
        }
    }
}
