/*
 * Progress dialog showing an animated image and a message from the dialog_progress layout. The
 * constructor sets that layout, and the overridden setContentView then sizes the window to full
 * width, finds the views and takes the image's background as the animation. show starts the
 * animation before displaying, and hide and dismiss stop it before closing, so it runs between
 * show and hide or dismiss.
 */
package glitch.photo.video.maker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.activity.MainActivity;

public class LoadingDialog extends Dialog {
    private AnimationDrawable animation;
    private TextView messageView;
    private ImageView progressView;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.dialog_progress);
    }

    private void setupViews() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        this.progressView = (ImageView) findViewById(R.id.progress);
        this.messageView = (TextView) findViewById(R.id.message);
        // The progress view's background must be an AnimationDrawable, otherwise this cast throws
        // during construction.
        this.animation = (AnimationDrawable) this.progressView.getBackground();

        // Needs MainActivity.getInstance() to be set, like CancelDialog.
        Typeface myFont = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/UTM Avo.ttf");
        messageView.setTypeface(myFont);
    }

    /**
     * The null check guards calls made before any setContentView has run.
     */
    public void setMessage(String message) {
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    @Override
    public void dismiss() {
        if (this.animation != null) {
            this.animation.stop();
        }
        super.dismiss();
    }

    @Override
    public void hide() {
        if (this.animation != null) {
            this.animation.stop();
        }
        super.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupViews();
    }

    @Override
    public void show() {
        // Starting before super.show means the image is already animating when the window appears.
        if (this.animation != null) {
            this.animation.start();
        }
        super.show();
    }
}
