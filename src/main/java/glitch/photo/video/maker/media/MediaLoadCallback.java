/*
 * Receives MediaLoader's result: onLoadFailed when the query yields no rows, otherwise the items
 * together with their albums.
 */
package glitch.photo.video.maker.media;

import glitch.photo.video.maker.model.Album;
import glitch.photo.video.maker.model.MediaItem;

import java.util.List;

/**
 * Callback interface for media loader
 */
public interface MediaLoadCallback {
    void onLoadFailed();

    void onMediaLoaded(List<MediaItem> mediaItems, List<Album> albums);
}
