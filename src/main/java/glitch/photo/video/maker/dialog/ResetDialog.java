/*
 * Dialog asking to confirm a reset, built from dialog_reset in the constructor with a title, a
 * message, a cancel button and a reset button. The reset button is registered as positive (which
 * 1) and cancel as neutral (which -1), so a single ActionDialog listener can tell them apart.
 */
package glitch.photo.video.maker.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.R;

public class ResetDialog extends ActionDialog {
    private Button cancelButton;
    private TextView messageView;
    private Button resetButton;
    private TextView titleView;

    public ResetDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_reset);

        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        resetButton = (Button) findViewById(R.id.button_reset);

        // Unlike CancelDialog, the font comes from App.getAppContext()'s assets, so building this
        // dialog does not need a MainActivity instance.
        Typeface myFont = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/UTM Avo.ttf");
        titleView.setTypeface(myFont);
        messageView.setTypeface(myFont);
        cancelButton.setTypeface(myFont);
        resetButton.setTypeface(myFont);
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    public void setCancelButton(String text, OnDialogClickListener clickListener) {
        this.cancelButton.setText(text);
        setNeutralButton(this.cancelButton, clickListener);
    }

    /**
     * Replaces any earlier positive listener; the text is set before wiring, and a null listener
     * leaves the button without effect.
     */
    public void setResetButton(String text, OnDialogClickListener clickListener) {
        this.resetButton.setText(text);
        setPositiveButton(this.resetButton, clickListener);
    }

    @Override
    public void setTitle(int titleRes) {
        // Loads the string through the dialog's context and puts it in titleView via the
        // CharSequence overload, not in the window title.
        setTitle(getContext().getResources().getString(titleRes));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }
}
