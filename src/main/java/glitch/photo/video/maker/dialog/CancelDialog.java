/*
 * Confirmation dialog with a title, a message and two buttons, built from the dialog_cancel layout
 * as soon as it is constructed. Callers set the texts and callbacks; the OK button is wired as the
 * positive button and the cancel button as the neutral one, so listeners receive which 1 or -1.
 */
package glitch.photo.video.maker.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.activity.MainActivity;

public class CancelDialog extends ActionDialog {
    private Button cancelButton;
    private TextView messageView;
    private Button okButton;
    private TextView titleView;

    public CancelDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_cancel);

        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        okButton = (Button) findViewById(R.id.button_ok);

        // The font comes from MainActivity.getInstance()'s assets, so that instance must exist
        // before this dialog is built.
        Typeface myFont = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/UTM Avo.ttf");
        titleView.setTypeface(myFont);
        messageView.setTypeface(myFont);
        cancelButton.setTypeface(myFont);
        okButton.setTypeface(myFont);
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    /**
     * Replaces any earlier neutral listener; a null listener leaves the button without effect.
     */
    public void setCancelButton(String text, OnDialogClickListener clickListener) {
        this.cancelButton.setText(text);
        setNeutralButton(this.cancelButton, clickListener);
    }

    public void setOkButton(String text, OnDialogClickListener clickListener) {
        this.okButton.setText(text);
        setPositiveButton(this.okButton, clickListener);
    }

    /**
     * Resolves the string resource through the dialog's context and shows it in the layout's own
     * title view rather than the window title.
     */
    @Override
    public void setTitle(int titleRes) {
        setTitle(getContext().getResources().getString(titleRes));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }
}
