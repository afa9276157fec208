/*
 * RecyclerView adapter for a row of filter choices taken from a FilterItem array. Each cell shows
 * the filter's title and an icon bitmap, which loadBitmap decodes from a file path or from the
 * app's assets. The host activity must be an EditActivity: binding reads its current filter to
 * highlight the matching cell, and a click sends the chosen item back to it and rebinds every
 * cell.
 */
package glitch.photo.video.maker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.R;
import glitch.photo.video.maker.activity.EditActivity;
import glitch.photo.video.maker.imageprocess.FilterItem;
import glitch.photo.video.maker.settings.Preferences;

import java.io.IOException;
import java.io.InputStream;

public class SubCategoryAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private Preferences manager;
    /**
     * Fixed when the adapter is built; getItemCount and bindItem index straight into it.
     */
    private FilterItem[] filters;

    public SubCategoryAdapter(Activity activity, FilterItem[] filters) {
        this.activity = activity;
        manager = Preferences.getInstance();
        this.filters = filters;
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    /**
     * Decodes synchronously on the calling thread and returns null if an asset cannot be opened.
     */
    public Bitmap loadBitmap(Context context, String url) {
        String bitmapFile = url;
        // Removes the asset prefix, so "///android_asset/filters/a.png" becomes "filters/a.png"
        // and is opened from assets, while "/sdcard/a.png" is decoded as a file.
        if (bitmapFile.startsWith("///android_asset/")) {
            bitmapFile = bitmapFile.substring("///android_asset/".length(), bitmapFile.length());
        }

        // A path that still starts with "/" after stripping is read from the file system; any
        // other path is treated as relative to the assets root.
        if (bitmapFile.startsWith("/")) {
            return BitmapFactory.decodeFile(bitmapFile);
        } else {
            try {
                InputStream is = context.getAssets().open(bitmapFile);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return bitmap;
            } catch (IOException e) {
                return null;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int typeItem) {
        // The view type is passed on but ignored, since every cell uses the same layout.
        return createItemHolder(parent, typeItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 int position) {
        // Every holder comes from createItemHolder, so this cast always matches.
        ItemHolder holder = (ItemHolder) viewHolder;
        bindItem(holder, position);
    }


    ////// ADAPTER

    public void bindItem(ItemHolder holder, int position) {
        // Throws ArrayIndexOutOfBoundsException if the position is outside the filters array.
        final FilterItem item = filters[position];

        // The current filter's title is compared with ==, so only a title that is the very same
        // String object gives the activated background and white text; every other cell gets gray
        // text.
        if (((EditActivity) activity).getCurrentFilter() != null && item.getTitle() == ((EditActivity) activity).getCurrentFilter().getTitle()) {
            holder.backgroundView.setActivated(true);
            holder.titleView.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
        } else {
            holder.backgroundView.setActivated(false);
            holder.titleView.setTextColor(App.getAppContext().getResources().getColor(R.color.gray));
        }
        // The lock icon is hidden for every item.
        holder.lockView.setVisibility(View.GONE);
        holder.titleView.setText(item.title);
        // The icon is decoded again on each bind, and a failed decode passes null, which clears
        // the image.
        holder.backgroundView.setImageBitmap(loadBitmap(App.getAppContext(), item.iconPath));

        holder.backgroundView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((EditActivity) activity).onFilterChanged(item);
                // Rebinds every cell so that each one reads getCurrentFilter again and the
                // highlight follows the activity's updated choice.
                notifyDataSetChanged();
            }
        });

    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_category_item_view, parent, false);

        return new ItemHolder(itemView);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView backgroundView;
        public ImageView lockView;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            // Loads the font from assets each time a holder is created; a missing font file makes
            // createFromAsset throw.
            Typeface face = Typeface.createFromAsset(App.getAppContext().getAssets(),
                    "fonts/UTM Avo.ttf");
            titleView.setTypeface(face);
            backgroundView = (ImageView) itemView.findViewById(R.id.imgv_background);
            lockView = (ImageView) itemView.findViewById(R.id.imgv_lock);
        }
    }

}
