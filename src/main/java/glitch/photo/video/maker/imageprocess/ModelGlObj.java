/*
 * Stores saved edit entries as ActiveAndroid rows in the Stories table, with the time added, a
 * name, a sort position and preview image bytes. getNextOrderIndex gives the next sort position
 * after the current maximum. getOperations loads the ModelOperation rows linked through their
 * story column.
 */
package glitch.photo.video.maker.imageprocess;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;
import java.util.List;
import java.util.Stack;

@Table(name = "Stories")
public class ModelGlObj extends Model {
    private static final String TAG = "ModelGlObj";

    @Column(name = "dateAdded")
    public Date dateAdded;

    @Column(name = "name")
    public String name;

    @Column(name = "orderIndex")
    public int orderIndex;

    @Column(name = "preview")
    public byte[] preview;

    public static int getNextOrderIndex() {
        // Raw SQL on the table name resolved from ActiveAndroid's cache. For example, with stored
        // indexes 0, 3 and 7, MAX is 7 and the method returns 8.
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT MAX(" + "orderIndex" + ") as " + "maxOrderIndex" + " FROM " + Cache.getTableInfo(ModelGlObj.class).getTableName(), null);
        cursor.moveToFirst();
        int next = cursor.getInt(0) + 1;
        cursor.close();
        return next;
    }

    public Stack<FilterItem> getOperations() {
        // Fetches ModelOperation rows whose story column refers to this row.
        List<ModelOperation> operations = getMany(ModelOperation.class, "story");

        Stack<FilterItem> stack = new Stack<FilterItem>();

        for (ModelOperation op : operations) {
        }

        return stack;
    }
}
