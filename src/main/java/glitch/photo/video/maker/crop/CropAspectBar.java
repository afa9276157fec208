/*
 * A bar of five aspect-ratio buttons inflated from view_crop_bar, all sharing the bundled font. A
 * click marks that button as the only selected one, parses its tag as a width and height, and
 * passes the pair to the listener. The first button in the list starts selected.
 */
package glitch.photo.video.maker.crop;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.R;

import java.util.ArrayList;
import java.util.List;

public class CropAspectBar extends RelativeLayout implements View.OnClickListener {
    private List<View> aspectViews;
    private AspectListener listener;

    public interface AspectListener {
        void onAspectChanged(int x, int y);
    }

    public CropAspectBar(Context context, AspectListener aspectListener) {
        super(context);
        init(aspectListener);
    }

    public void dispatchAspect(int x, int y) {
        // With no listener, a click only changes the selection.
        if (this.listener != null) {
            this.listener.onAspectChanged(x, y);
        }
    }

    @Override
    public void onClick(View view) {
        // Every button is cleared before the tapped one is marked, so at most one stays selected.
        for (View deselect : this.aspectViews) {
            deselect.setSelected(false);
        }
        view.setSelected(true);
        // the view's tag holds the ratio as "WxH"
        String tag = (String) view.getTag();
        // Each button's tag must be two integers joined by "x"; for example, "9x16" dispatches (9,
        // 16).
        String[] parts = tag.split("x");
        dispatchAspect(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    public void init(AspectListener aspectListener) {
        this.listener = aspectListener;
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_crop_bar, this, true);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The font is loaded once and applied to all five buttons.
        final Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/UTM Avo.ttf");
        // List order is free, 4:3, 3:4, 9:16, 16:9; click handling iterates this list, and index 0
        // is the initial selection.
        this.aspectViews = new ArrayList<View>() {
            {
                TextView cropFreeView = (TextView)CropAspectBar.this.findViewById(R.id.cropAspectFree);
                add(cropFreeView);
                TextView crop4x3View = (TextView)CropAspectBar.this.findViewById(R.id.cropAspect4x3);
                add(crop4x3View);
                TextView crop3x4View = (TextView)CropAspectBar.this.findViewById(R.id.cropAspect3x4);
                add(crop3x4View);
                TextView crop9x16View = (TextView)CropAspectBar.this.findViewById(R.id.cropAspect9x16);
                add(crop9x16View);
                TextView crop16x9View = (TextView)CropAspectBar.this.findViewById(R.id.cropAspect16x9);
                add(crop16x9View);
                cropFreeView.setTypeface(font);
                crop4x3View.setTypeface(font);
                crop3x4View.setTypeface(font);
                crop9x16View.setTypeface(font);
                crop16x9View.setTypeface(font);
            }
        };
        for (View aspectView : this.aspectViews) {
            aspectView.setOnClickListener(this);
        }
        // The initial selection is set directly, so the listener is not called for it.
        this.aspectViews.get(0).setSelected(true);
    }
}
