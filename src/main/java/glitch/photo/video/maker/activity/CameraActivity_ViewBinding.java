/*
 * Connects the five annotated view fields of a CameraActivity to views under its root and nulls
 * them on unbind. The activity's other views are found by hand in onCreate.
 */
package glitch.photo.video.maker.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.camera.PreviewLayout;

public class CameraActivity_ViewBinding implements Unbinder {
    private CameraActivity target;

    /**
     * Each lookup is required, so a missing id or wrong view type throws from
     * findRequiredViewAsType with the quoted field name. This happens during ButterKnife.bind,
     * before onCreate's manual lookups run.
     */
    public CameraActivity_ViewBinding(CameraActivity target, View source) {
        this.target = target;


        target.basicCameraButton = Utils.findRequiredViewAsType(source, R.id.basic_camera_button, "field 'basicCameraButton'", ImageView.class);

        target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.loading_panel, "field 'loadingPanel'", ViewGroup.class);
        target.previewImageView = Utils.findRequiredViewAsType(source, R.id.preview_image_view, "field 'previewImageView'", ImageView.class);
        target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'previewLayout'", PreviewLayout.class);
        target.timerLabel = Utils.findRequiredViewAsType(source, R.id.timer_label, "field 'timerLabel'", TextView.class);

    }

    @Override
    public void unbind() {
        // Reading and then clearing target first makes a repeated unbind do nothing.
        CameraActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.basicCameraButton = null;
        target.loadingPanel = null;
        target.previewImageView = null;
        target.previewLayout = null;
        target.timerLabel = null;
    }
}
