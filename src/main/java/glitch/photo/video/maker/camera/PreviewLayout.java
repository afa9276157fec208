/*
 * A RelativeLayout that can force itself into a square. It measures normally first. In square mode
 * it then uses the smaller measured side for both dimensions; otherwise it keeps the measured
 * size. setSquareMode stores the flag and requests a new layout so the change takes effect.
 */
package glitch.photo.video.maker.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PreviewLayout extends RelativeLayout {
    private boolean squareMode;

    public PreviewLayout(Context context) {
        super(context);
    }

    public PreviewLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PreviewLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (this.squareMode) {
            measuredWidth = Math.min(measuredWidth, measuredHeight);
            measuredHeight = measuredWidth;
        }
        // The second pass uses EXACTLY specs so the children are laid out at the final size; in
        // square mode a 1080x1920 result becomes 1080x1080.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    public void setSquareMode(boolean squareMode) {
        this.squareMode = squareMode;
        requestLayout();
    }
}
