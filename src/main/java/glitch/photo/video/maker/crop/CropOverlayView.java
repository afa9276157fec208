package glitch.photo.video.maker.crop;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.activity.BaseActivity;
import glitch.photo.video.maker.activity.LifecycleActivity;
import glitch.photo.video.maker.imageprocess.FilterPipeline;

/**
 * The crop tool over the edit panel: a CropFragment on the session's project rendered without its
 * crops (tagged "crop_fragment"), the aspect bar that rebuilds its rect, and the imgv_cancel and
 * imgv_apply buttons that FilterOverlayController wires. The fragment leaves with the view.
 */
public class CropOverlayView extends RelativeLayout implements CropAspectBar.AspectListener {
    private final LifecycleActivity host;
    private final CropFragment fragment = new CropFragment();

    public CropOverlayView(LifecycleActivity host) {
        super(host);
        this.host = host;
        LayoutInflater.from(host).inflate(R.layout.view_crop_overlay, this, true);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((ViewGroup) findViewById(R.id.crop_bar_container)).addView(new CropAspectBar(host, this));
        // crops never stack (FilterPipeline), so the region is chosen on the project without them;
        // the render is a new bitmap, which the fragment recycles
        this.fragment.setSource(FilterPipeline.forProject(BaseActivity.editSession).disableCrops().render());
        // runs once this view is in the window, where the transaction finds crop_container
        host.getFragmentManager().beginTransaction().add(R.id.crop_container, this.fragment, "crop_fragment")
                .runOnCommit(new Runnable() {
                    @Override
                    public void run() {
                        CropOverlayView.this.fragment.startCropTask(CropOverlayView.this.host);
                    }
                }).commit();
    }

    @Override
    public void onAspectChanged(int x, int y) {
        this.fragment.setAspectRatio(x, y);
        this.fragment.startCropTask(this.host);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.host.getFragmentManager().beginTransaction().remove(this.fragment).commitAllowingStateLoss();
    }
}
