/*
 * Grid adapter that shows a list of SelectableItem entries, each read as an image file path and
 * loaded through Glide into a reused cell. A selection-mode flag decides whether each cell shows a
 * checkbox image and a dimming overlay. Callers change the flag with setSelectionMode; the cells
 * change only when the grid next asks for its views.
 */
package glitch.photo.video.maker.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.model.SelectableItem;

import java.io.File;
import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    /**
     * Static, so all instances share one inflater, and each new adapter replaces it with one from
     * its own activity.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;
    private Context context;
    private boolean selectionMode = false;
    private ArrayList<SelectableItem> items;
    public GridAdapter(Activity activity, ArrayList items, Context context) {
        this.activity = activity;
        this.context = context;
        // Keeps the caller's list itself, not a copy, so changes the caller makes show up in
        // getCount and getView.
        this.items = items;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        final SelectableItem item = items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.gridview_item, null);
            // The holder looks up the child views once and keeps them on the recycled cell through
            // its tag.
            holder = new GridItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        // item.getText() is treated as a file path; a thumbnail multiplier of 1.0 requests the
        // preview at the full target size.
        Glide.with(context)
                .load(Uri.fromFile(new File(item.getText())))
                .centerCrop()
                .crossFade()
                .thumbnail(1.0f)
                .into(holder.imageView);
        // In selection mode, a selected cell shows the check icon with no overlay, and an
        // unselected cell shows a blank checkbox with the overlay visible.
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (item.isSelected()) {
                holder.checkBox.setImageResource(R.drawable.ic_check);
            } else {
                holder.checkBox.setImageResource(0);
                holder.overlayView.setVisibility(View.VISIBLE);
                // Returns early so the overlay stays visible; the line below would otherwise hide
                // it.
                return convertView;
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Reached for selected items and outside selection mode, so a recycled cell never keeps an
        // overlay from before.
        holder.overlayView.setVisibility(View.GONE);

        return convertView;
    }

    static class GridItemHolder {
        ImageView imageView;
        ImageView checkBox;
        View overlayView;

        public GridItemHolder(View v) {
            this.imageView = (ImageView) v.findViewById(R.id.image_in);
            // Sets center-crop on the view itself, matching the centerCrop that Glide applies.
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.checkBox = (ImageView) v.findViewById(R.id.cb);
            this.overlayView = v.findViewById(R.id.overlay);
        }

    }

}
