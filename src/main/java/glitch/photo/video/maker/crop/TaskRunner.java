/*
 * Runs a Runnable on a new thread, optionally behind a progress dialog tied to the activity
 * lifecycle. The task registers for lifecycle events and shows or hides the dialog as the activity
 * starts or stops. When the work ends, even by exception, it posts a dismisser that unregisters
 * the task and closes the dialog. If the activity is destroyed first, the dismisser runs at once
 * and any queued copy is removed.
 */
package glitch.photo.video.maker.crop;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;

import glitch.photo.video.maker.activity.LifecycleActivity;

class TaskRunner {

    private static class ProgressTask extends LifecycleActivity.LifecycleAdapter implements Runnable {
        private final LifecycleActivity host;
        private final ProgressDialog progress;
        private final Runnable work;
        private final Handler handler;
        private final Runnable dismisser = new Runnable() {
            @Override
            public void run() {
                ProgressTask.this.host.removeListener(ProgressTask.this);
                // Dismissing is skipped when no dialog exists or its window is already gone.
                if (ProgressTask.this.progress != null && ProgressTask.this.progress.getWindow() != null) {
                    ProgressTask.this.progress.dismiss();
                }
            }
        };

        public ProgressTask(LifecycleActivity host, Runnable work, ProgressDialog progress, Handler handler) {
            this.host = host;
            this.progress = progress;
            this.work = work;
            // The task stays registered until the dismisser removes it.
            host.addListener(this);
            this.handler = handler;
        }

        @Override
        public void onDestroyed(LifecycleActivity activity) {
            this.dismisser.run();
            // This removes a dismisser already queued by run, so it does not run a second time
            // after destroy.
            this.handler.removeCallbacks(this.dismisser);
        }

        @Override
        public void onStarted(LifecycleActivity activity) {
            if (this.progress != null) {
                this.progress.show();
            }
        }

        @Override
        public void onStopped(LifecycleActivity activity) {
            if (this.progress != null) {
                this.progress.hide();
            }
        }

        @Override
        public void run() {
            try {
                this.work.run();
            } finally {
                // The finally block ensures cleanup is posted even when the work throws.
                this.handler.post(this.dismisser);
            }
        }
    }

    // Runs the work on a background thread, showing a progress dialog only when a message is given.
    public static void runWithProgress(LifecycleActivity activity, String title, String message, Runnable work, Handler handler) {
        // A null or empty message means no dialog. A dialog, when shown, is indeterminate and
        // cannot be cancelled.
        ProgressDialog progressDialog = !TextUtils.isEmpty(message) ? ProgressDialog.show(activity, title, message, true, false) : null;
        // Each call starts its own thread; calls are not queued or limited.
        new Thread(new ProgressTask(activity, work, progressDialog, handler)).start();
    }
}
