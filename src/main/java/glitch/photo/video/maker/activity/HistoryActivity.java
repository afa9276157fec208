/*
 * Lists the current edit session's visible filters and lets the user drop single entries or save
 * the current image as a named entry with a small preview. Each row's close control removes its
 * filter from the adapter and from the EditHistory, and sets historyChanged. Back, close and a
 * finished save all leave through onBackPressed, which reports RESULT_OK only if historyChanged
 * was set. EditActivity.editSession must already hold a session when onCreate runs, because the
 * adapter and the preview both read it.
 */
package glitch.photo.video.maker.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.R;
import glitch.photo.video.maker.imageprocess.EditHistory;
import glitch.photo.video.maker.imageprocess.FilterItem;
import glitch.photo.video.maker.imageprocess.ModelGlObj;
import glitch.photo.video.maker.settings.Preferences;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class HistoryActivity extends AppCompatActivity {
    private static final String TAG = "HistoryActivity";
    private Preferences adManager;
    private RelativeLayout adLayout;
    private boolean historyChanged = false;
    private int adHeight;
    private int adWidth;

    /**
     * Wraps the list returned by getVisibleFilters and keeps the EditHistory so that a removal
     * reaches both the list and the stored history.
     */
    private class HistoryAdapter extends ArrayAdapter<FilterItem> {
        private EditHistory historyStore;

        public HistoryAdapter(Context context, int resource, EditHistory historyStore) {
            super(context, resource, historyStore.getVisibleFilters());
            this.historyStore = historyStore;
        }

        /**
         * Rows are disabled, so only the close view inside each row reacts to taps.
         */
        public boolean isEnabled(int position) {
            return false;
        }

        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Rows are inflated only when no recycled view is given, and the holder is stored as the
         * view's tag. The same holder also serves as the close button's click listener, so a
         * recycled row keeps its listener.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryItemHolder holder;
            if (convertView == null) {
                holder = new HistoryItemHolder();
                convertView = HistoryActivity.this.getLayoutInflater().inflate(R.layout.history_item, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.text);
                holder.percentView = (TextView) convertView.findViewById(R.id.percentage);
                convertView.findViewById(R.id.close).setOnClickListener(holder);
                convertView.setTag(holder);
                Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/UTM Avo.ttf");
                holder.titleView.setTypeface(font);
                holder.percentView.setTypeface(font);
            } else {
                holder = (HistoryItemHolder) convertView.getTag();
            }
            // The position has to be set on every bind, because a recycled row may now show a
            // different item and the click handler reads this field.
            holder.position = position;
            FilterItem filter = getItem(position);
            holder.titleView.setText(filter.getTitle());
            return convertView;
        }

        // Removes the clicked entry from both the list and the edit history
        private class HistoryItemHolder implements View.OnClickListener {
            TextView percentView;
            TextView titleView;
            int position;

            /**
             * The item is looked up by position before remove, because after removal that position
             * belongs to the next entry.
             */
            public void onClick(View v) {
                FilterItem filter = getItem(position);
                remove(filter);
                historyStore.removeFilter(filter);
                notifyDataSetChanged();
                // Makes onBackPressed report RESULT_OK to the caller.
                historyChanged = true;
            }
        }
    }

    /**
     * Cuts the largest centred square. For example, 400x300 gives dim 300, x 50 and y 0.
     */
    private Bitmap cropSquare(Bitmap bitmap) {
        int dim = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - dim) / 2;
        int y = (bitmap.getHeight() - dim) / 2;
        return Bitmap.createBitmap(bitmap, x, y, dim, dim);
    }

    /**
     * Crops first so that equal target sides keep proportions. For example, 300x300 scaled to
     * 160x160 uses a factor of about 0.533 on each axis.
     */
    public Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        bm = cropSquare(bm);
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    /**
     * Fills a ModelGlObj from the name field, a 160x160 PNG preview, the next order index and the
     * current date, then saves it and leaves the screen.
     */
    public void finalSavePressed(View view) {
        ModelGlObj story = new ModelGlObj();
        story.name = ((EditText) findViewById(R.id.story_name_text)).getText().toString();
        // If the preview cannot be built, the error is logged and the entry is still saved without
        // preview bytes.
        try {
            Bitmap resized = scaleBitmap(EditActivity.editSession.getBitmap(), 160, 160);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            resized.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            story.preview = outStream.toByteArray();
            // The bytes are already copied into the stream, so the scaled bitmap can be released.
            resized.recycle();
        } catch (Exception ex) {
            Log.e(TAG, "can't save preview", ex);
        }
        story.orderIndex = ModelGlObj.getNextOrderIndex();
        story.dateAdded = new Date();
        story.save();
        // Saving alone does not set historyChanged, so the result is OK only if rows were also
        // removed.
        onBackPressed();
    }

    public void onBackPressed() {
        // The caller sees OK only after at least one entry was removed.
        setResult(this.historyChanged ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    public void onBtnClose(View v) {
        onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/UTM Avo.ttf");
        ((TextView) findViewById(R.id.tv_title)).setTypeface(font);
        ((TextView) findViewById(R.id.tv_close)).setTypeface(font);
        ((TextView) findViewById(R.id.description_text)).setTypeface(font);
        ((TextView) findViewById(R.id.save_steps_text)).setTypeface(font);
        ((TextView) findViewById(R.id.story_name_text)).setTypeface(font);
        ((ListView) findViewById(R.id.list_view)).setAdapter(new HistoryAdapter(this, R.layout.history_item, EditActivity.editSession.getHistory()));
        // Kept for onResume, which decides from isActive whether the ad area stays visible.
        this.adManager = Preferences.getInstance();
        this.adLayout = (RelativeLayout) findViewById(R.id.rl_ads);
        // Runs after the first layout pass, when the container has real sizes. Removing the
        // listener at once limits this to one measurement.
        this.adLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                HistoryActivity.this.adLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                HistoryActivity.this.adWidth = HistoryActivity.this.adLayout.getWidth();
                HistoryActivity.this.adHeight = HistoryActivity.this.adLayout.getHeight();
                HistoryActivity.this.adManager.isActive();
            }
        });
    }

    /**
     * Runs on every return to the screen. adWidth and adHeight stay 0 until the layout listener
     * has fired.
     */
    protected void onResume() {
        super.onResume();
        if (this.adManager.isActive()) {
            // The ad container is hidden and takes no space.
            this.adLayout.setVisibility(View.GONE);
        } else if (this.adWidth <= 0) {
        } else {
            if (this.adHeight > 0) {
            }
        }
    }

    /**
     * Only shows the save panel; the actual save happens in finalSavePressed.
     */
    public void savePressed(View v) {
        findViewById(R.id.save_view).setVisibility(View.VISIBLE);
    }
}
