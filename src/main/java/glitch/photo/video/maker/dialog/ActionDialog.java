/*
 * Full-width dialog that routes clicks from its button views to per-button callbacks. Subclasses
 * hand a view and a listener to setPositiveButton or setNeutralButton, and the dialog becomes that
 * view's click listener. onClick picks the listener by comparing the clicked view with the stored
 * buttons, then reports this dialog, a which code and the button.
 */
package glitch.photo.video.maker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class ActionDialog extends FullWidthDialog implements View.OnClickListener {
    private View negativeButton;
    private OnDialogClickListener negativeListener;
    private View neutralButton;
    private OnDialogClickListener neutralListener;
    private View positiveButton;
    private OnDialogClickListener positiveListener;

    /**
     * which is 1 for the positive button, 0 for the negative one and -1 for the neutral one.
     */
    public interface OnDialogClickListener {
        void onClick(Dialog dialog, int which, View view);
    }

    public ActionDialog(Context context) {
        super(context);
    }

    /**
     * button must not be null, as it is dereferenced at once; a null listener is allowed and makes
     * clicks on that button do nothing.
     */
    protected void setPositiveButton(View button, OnDialogClickListener listener) {
        this.positiveButton = button;
        this.positiveListener = listener;
        this.positiveButton.setOnClickListener(this);
    }

    protected void setNeutralButton(View button, OnDialogClickListener listener) {
        this.neutralButton = button;
        this.neutralListener = listener;
        this.neutralButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        OnDialogClickListener listener;
        int which;
        View button;
        if (view == this.positiveButton) {
            if (this.positiveListener == null) {
                return;
            }
            listener = this.positiveListener;
            which = 1;
            button = this.positiveButton;
        } else if (view == this.negativeButton) {
            if (this.negativeListener == null) {
                return;
            }
            listener = this.negativeListener;
            which = 0;
            button = this.negativeButton;
        } else if (this.neutralListener == null) {
            return;
        } else {
            listener = this.neutralListener;
            which = -1;
            button = this.neutralButton;
        }
        listener.onClick(this, which, button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
