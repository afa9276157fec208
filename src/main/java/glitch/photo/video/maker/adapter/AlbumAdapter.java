/*
 * Array-backed list adapter that shows each Album's name and count in rows inflated from the
 * layout id passed to the constructor. Rows are reused through a tag holder, so the child views
 * are looked up only once for each inflated row.
 */
package glitch.photo.video.maker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.model.Album;

import java.util.List;

public class AlbumAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    /**
     * The same layout id given to the superclass, kept here so getView can inflate rows itself.
     */
    private int layoutResId;

    public AlbumAdapter(Context context, int resource, List list) {
        super(context, resource, list);
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = resource;
    }

    /**
     * Assumes every element of the backing list is an Album; any other element makes this cast
     * throw ClassCastException.
     */
    public Album getAlbum(int position) {
        return (Album) super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Sends the generic lookup through getAlbum, so both return the same element.
        return getAlbum(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AlbumHolder holder;
        // A new row is inflated into the parent without being attached, and its two TextViews are
        // cached in a holder stored as the view's tag.
        if (view == null) {
            view = inflater.inflate(layoutResId, viewGroup, false);
            holder = new AlbumHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tvAlbumName);
            holder.countView = (TextView) view.findViewById(R.id.tvAlbumCount);
            view.setTag(holder);
        } else {
            // A recycled row already carries the holder created when it was first inflated.
            holder = (AlbumHolder) view.getTag();
        }
        Album album = getAlbum(position);
        holder.nameView.setText(album.getName());
        // The count is turned into its decimal string before it is shown.
        holder.countView.setText(String.valueOf(album.getCount()));
        return view;
    }

    private class AlbumHolder {
        public TextView countView;
        public TextView nameView;
    }
}
