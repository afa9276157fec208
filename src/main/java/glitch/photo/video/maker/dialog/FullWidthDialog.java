/*
 * Dialog base using the BaseDialog style that stretches its window to the full parent width.
 */
package glitch.photo.video.maker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import glitch.photo.video.maker.R;

public class FullWidthDialog extends Dialog {
    public FullWidthDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    private void applyFullWidth() {
        // Reads the current window attributes, changes only the width and writes them back, so
        // other attributes keep their values.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each setContentView overload reapplies the width after installing content, so whichever one
     * a subclass calls, the window ends at MATCH_PARENT width; the height stays as the style and
     * layout give it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyFullWidth();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyFullWidth();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyFullWidth();
    }
}
