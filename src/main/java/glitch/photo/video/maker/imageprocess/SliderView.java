/*
 * A RelativeLayout that inflates view_slider into itself on construction and takes the full parent
 * width with a height that wraps its content.
 */
package glitch.photo.video.maker.imageprocess;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import glitch.photo.video.maker.R;

public class SliderView extends RelativeLayout {


    public SliderView(Context context) {
        super(context);
        initView();
    }

    public void initView () {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_slider, this, true);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
