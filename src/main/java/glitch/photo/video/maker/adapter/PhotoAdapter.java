/*
 * Array-backed adapter that shows MediaItem photos as square cells of a fixed pixel size. Each
 * cell's ImageView is sized once when it is inflated, and Glide decodes the photo file at that
 * same square size. Rows are reused through a tag holder.
 */
package glitch.photo.video.maker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import glitch.photo.video.maker.R;
import glitch.photo.video.maker.model.MediaItem;

import java.util.List;

public class PhotoAdapter extends ArrayAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int layoutResId;
    /**
     * The side length in pixels used both for the cell's layout size and for Glide's decode size.
     */
    private int imageSize;


    public PhotoAdapter(Context context, int resource, List<MediaItem> list, int imageSize) {
        super(context, resource, list);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = resource;
        this.imageSize = imageSize;
    }

    public MediaItem getPhoto(int position) {
        // Assumes every list element is a MediaItem; anything else makes this cast throw
        // ClassCastException.
        return (MediaItem) super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PhotoHolder holder;
        if (view == null) {
            view = inflater.inflate(layoutResId, parent, false);
            holder = new PhotoHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.ivPhonePhoto);
            // The size is set only on newly inflated rows; recycled rows keep the size they were
            // given when first inflated.
            holder.imageView.getLayoutParams().height = imageSize;
            holder.imageView.getLayoutParams().width = imageSize;
            view.setTag(holder);
        } else {
            holder = (PhotoHolder) view.getTag();
        }

        MediaItem photo = getPhoto(position);
        // A null item loads nothing, so a recycled cell keeps showing the image it had before.
        if (photo != null) {
            Glide
                    .with(context)
                    .load("file://" + photo.getPath())
                    .centerCrop()
                    .override(imageSize, imageSize)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.imageView);
        }
        return view;
    }

    private class PhotoHolder {
        public ImageView imageView;
    }
}
