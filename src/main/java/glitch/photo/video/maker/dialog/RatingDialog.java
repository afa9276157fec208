/*
 * Rating prompt with a star bar, an OK button and a feedback button, shown in a plain Dialog after
 * a given number of launches. Four or more stars send the user to the store listing, lower ratings
 * get a thank-you toast, and feedback opens an email chooser. Either button closes the prompt and
 * writes rating_pref = 1 to the default preferences; OK also sets a disable flag. The launch
 * counter and that flag live in a separate preferences file named after the package.
 */
package glitch.photo.video.maker.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.activity.MainActivity;

public class RatingDialog {
    private Context context;
    private Dialog dialog;
    private Handler handler;
    private int rating;

    public RatingDialog(Context context) {
        this.context = context;
        this.buildDialog();
    }

    private void buildDialog() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View promptView = inflater.inflate(R.layout.dialog_rating, null);

        this.dialog = new Dialog(this.context);
        // It must be requested before setContentView or the call throws.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(promptView);
        // With both cancel options off, neither Back nor an outside touch closes it, so only the
        // two buttons do.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        // Fully transparent, so only the layout's own background shows.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The Handler binds to the looper of the thread that builds this object, and show2 later
        // runs dialog.show there.
        this.handler = new Handler();

        this.rating = -1;       // set a default value (-1 = no selection)


        TextView tvOK = (TextView) promptView.findViewById(R.id.tvOK);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does nothing until the bar has been touched, because rating stays -1 until
                // then.
                if (rating != -1) {
                    // rating between 4 and 5
                    if (rating > 0) {
                        openStore();
                    } else {
                        // less than 4
                        Toast.makeText(context, "Thank you for your rating!", Toast.LENGTH_SHORT).show();
                    }

                    disableRatingPrompt();
                    dismiss();
                    // commit writes synchronously, unlike apply in the helpers below; the context
                    // here is MainActivity.getInstance(), not this.context.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("rating_pref", 1);
                    editor.commit();
                }
            }
        });

        // --- "Send Feedback" button
        TextView tvSendFeedback = (TextView) promptView.findViewById(R.id.tvSendFeedback);
        tvSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackEmail();
                dismiss();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.getInstance());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("rating_pref", 1);
                editor.commit();
            }
        });


        // --- rating bar
        RatingBar ratingBar = (RatingBar) promptView.findViewById(R.id.ratingBar);
        // Fractional stars collapse to a flag: 4.0 or 4.5 give 1 and 3.5 gives 0, and OK later
        // picks the store or the toast from it.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // update the rating variable
                if (v >= 4) {
                    rating = 1;
                } else {
                    rating = 0;
                }
            }
        });
    }


    // send email
    private void sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto address limits the chooser to email apps; the body lists the
        // device maker, model, product and Android release.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GlitchMaker question");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I am using GlitchMaker on " + Build.MANUFACTURER + " "
                + Build.MODEL + " " + Build.PRODUCT + ", Android " + Build.VERSION.RELEASE + ".\n\nMy Query:\n");

        // NEW_TASK lets the chooser start even when context is not an activity.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            this.context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this.context, "There are no email clients installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Goes to the package-named file, not to the default preferences that hold rating_pref.
     */
    private void disableRatingPrompt() {
        SharedPreferences.Editor loEditor = this.context.getSharedPreferences(this.context.getPackageName(), 0).edit();
        loEditor.putBoolean("disable", true);
        loEditor.apply();
    }

    /**
     * Tries the store app's market URI first and, if no app handles it, opens the web listing for
     * the same package id.
     */
    private void openStore() {
        String appId = this.context.getPackageName();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        try {
            this.context.startActivity(rateIntent);
        } catch (ActivityNotFoundException ex) {
            rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
            this.context.startActivity(rateIntent);
        }
    }

    /**
     * Shows after a 400 ms delay; calling it twice queues two show calls on the same dialog.
     */
    public void show2() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RatingDialog.this.dialog.show();
            }
        }, 400);
    }

    /**
     * Reads and bumps a persistent counter that starts at 1. With launches 3, the first call reads
     * 1 and stores 2, the second reads 2, and the third reads 3 and shows the prompt; later calls
     * keep showing it, since nothing here resets the counter.
     */
    public void showAfterLaunches(int launches) {
        SharedPreferences loPrefs = this.context.getSharedPreferences(this.context.getPackageName(), 0);
        SharedPreferences.Editor loEditor = loPrefs.edit();
        int launchCount = loPrefs.getInt("count", 1);
        loEditor.putInt("count", launchCount + 1);
        loEditor.apply();
        if (launchCount >= launches) {
            //lets show Prompt
            show2();
        }
    }

    /**
     * Both buttons call this after their own action.
     */
    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
