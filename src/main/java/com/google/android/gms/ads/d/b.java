/*
 * A view group that holds at most one meaningful child and hands ad configuration to the delegate
 * field. The size, unit id and listener setters and getters all forward to that delegate. During
 * measuring, a visible first child sets the size; otherwise the ad size from the delegate
 * converted to pixels is used, or 0x0 if it cannot be read. Layout then centres that child inside
 * the view's bounds.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.aau;
import com.google.android.gms.internal.ads.bus;
import com.google.android.gms.internal.ads.qq;

@qq
public final class b extends ViewGroup {
    /**
     * Delegate that receives every ad setter and getter call below; it must be set before any of
     * them run, or each call throws NullPointerException.
     */
    private bus a;

    public final void setAdSize(AdSize size) {
        // The delegate takes an array of sizes, so the single size is wrapped in a one-element
        // array.
        this.a.a(new AdSize[]{size});
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    public final String getAdUnitId() {
        return this.a.e();
    }

    public final AdSize getAdSize() {
        return this.a.c();
    }

    public final void setAdListener(AdListener adListener) {
        this.a.a(adListener);
    }

    public final AdListener getAdListener() {
        return this.a.b();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int resolveSize;
        int resolveSize2;
        View childAt = getChildAt(0);
        // Visibility 8 is View.GONE, so a missing or gone child counts as no content and the ad
        // size decides the measurement instead.
        if (childAt == null || childAt.getVisibility() == 8) {
            AdSize size;
            try {
                size = getAdSize();
            } catch (NullPointerException e) {
                aau.b("Unable to retrieve ad size.", e);
                size = null;
            }
            if (size != null) {
                Context context = getContext();
                resolveSize = size.getWidthInPixels(context);
                resolveSize2 = size.getHeightInPixels(context);
            } else {
                resolveSize2 = 0;
                resolveSize = 0;
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            resolveSize = childAt.getMeasuredWidth();
            resolveSize2 = childAt.getMeasuredHeight();
        }
        // The content size is first raised to the suggested minimum, then resolveSize fits it to
        // the spec: 320 content under AT_MOST 300 gives 300, and under EXACTLY 400 gives 400.
        setMeasuredDimension(resolveSize(Math.max(resolveSize, getSuggestedMinimumWidth()), widthMeasureSpec), resolveSize(Math.max(resolveSize2, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != 8) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Centres the child within this view's own coordinates: a width of 400 and a child of
            // 320 give a left edge of 40 and a right edge of 360, and integer division drops any
            // odd pixel.
            int i = ((right - left) - measuredWidth) / 2;
            int i2 = ((bottom - top) - measuredHeight) / 2;
            childAt.layout(i, i2, measuredWidth + i, measuredHeight + i2);
        }
    }
    protected b() {
        super(null);

    }
}
