package glitch.photo.video.maker.imageprocess;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Row type of the "Operations" table, fetched per story by ModelGlObj.getOperations.
 */
@Table(name = "Operations")
public class ModelOperation extends Model {
    /** The id of the story (ModelGlObj) this operation belongs to. */
    @Column(name = "story")
    public long story;
}
