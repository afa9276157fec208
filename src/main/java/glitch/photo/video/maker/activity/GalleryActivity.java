/*
 * Shows the app's saved JPEG images in a grid, newest first. The user can open one for sharing or,
 * in edit mode, select several and delete them. onCreate lists the storage directory into
 * photoList, which GridAdapter shares and displays. Grid taps and long presses toggle editMode and
 * per-item selection, while onClick handles the toolbar buttons. Leaving edit mode by delete, done
 * or cancel passes through one shared block at the end of onClick, which hides the buttons and
 * redraws the grid.
 */
package glitch.photo.video.maker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.R;
import glitch.photo.video.maker.adapter.GridAdapter;
import glitch.photo.video.maker.model.SelectableItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class GalleryActivity extends Activity implements View.OnClickListener {

    private LinearLayout llBack;
    private LinearLayout llDelete;
    private LinearLayout llDone;
    private LinearLayout llEdit;
    private RelativeLayout rlToolBar;
    private TextView tvEdit;
    private File photoDir;
    private ArrayList<SelectableItem> photoList;
    private GridView gridView;
    private GridAdapter adapter;
    /**
     * Position of the last tapped grid cell, overwritten on every tap.
     */
    private int selectedPosition;
    /**
     * True while the grid shows selection state; each change is pushed to the adapter through
     * setSelectionMode.
     */
    private boolean editMode = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                return;
            case R.id.ll_delete:
                // Removing index i shifts later items left, so i-- before i++ re-checks the same
                // index. Example: items 0 and 1 selected; item 0 is removed, i returns to 0, and
                // the old item 1 is then checked at index 0.
                int i = 0;
                while (i < photoList.size()) {
                    if (photoList.get(i).isSelected()) {
                        File file = new File(photoList.get(i).getText());
                        file.delete();
                        // Each deleted file is reported to the media scanner, using MainActivity's
                        // instance as context.
                        MainActivity.scanMediaFile(file, MainActivity.getInstance());
                        photoList.remove(i);
                        i--;
                    }
                    i++;
                }
                // after deleting, leave edit mode like "done"
            case R.id.ll_done:
                editMode = false;
                break;
            case R.id.ll_edit:
                // Toggles edit mode: entering shows the buttons and returns early, while leaving
                // (the CANCEL label) falls through to the shared exit.
                editMode = !editMode;
                if (editMode) {
                    llDone.setVisibility(View.VISIBLE);
                    llDelete.setVisibility(View.VISIBLE);
                    adapter.setSelectionMode(editMode);
                    adapter.notifyDataSetInvalidated();
                    rlToolBar.setVisibility(View.VISIBLE);
                    tvEdit.setText("CANCEL");
                    return;
                }
                break;
            // GridAdapter also receives this listener, so clicks from other ids end here and
            // change nothing.
            default:
                return;
        }
        // Shared exit from edit mode for delete, done and cancel. The buttons turn INVISIBLE, so
        // they keep their space.
        llDone.setVisibility(View.INVISIBLE);
        llDelete.setVisibility(View.INVISIBLE);
        adapter.setSelectionMode(editMode);
        adapter.notifyDataSetInvalidated();
        rlToolBar.setVisibility(View.GONE);
        tvEdit.setText("EDIT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/UTM Avo.ttf");
        ((TextView) findViewById(R.id.tv_title)).setTypeface(type);
        ((TextView) findViewById(R.id.tv_done)).setTypeface(type);
        ((TextView) findViewById(R.id.tv_delete)).setTypeface(type);
        ((TextView) findViewById(R.id.tv_back)).setTypeface(type);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setTypeface(type);
        tvEdit.setText("EDIT");
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
        llDelete = (LinearLayout) findViewById(R.id.ll_delete);
        llDelete.setOnClickListener(this);
        llDone = (LinearLayout) findViewById(R.id.ll_done);
        llDone.setOnClickListener(this);
        llEdit = (LinearLayout) findViewById(R.id.ll_edit);
        llEdit.setOnClickListener(this);
        rlToolBar = (RelativeLayout) findViewById(R.id.rl_tool_bar);
        // Initial state matches non-edit mode: toolbar gone, done and delete hidden but still laid
        // out.
        rlToolBar.setVisibility(View.GONE);
        llDone.setVisibility(View.INVISIBLE);
        llDelete.setVisibility(View.INVISIBLE);
        photoDir = App.getStorageDir();
        photoList = new ArrayList<>();
        // If the storage path is not a directory, the list stays empty and the grid shows nothing.
        if (photoDir.isDirectory()) {
            File[] fList = photoDir.listFiles();
            // Sorting comes before filtering, so the kept JPEGs stay newest-modified first.
            Arrays.sort(fList, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < fList.length; i++) {
                SelectableItem item = new SelectableItem();
                // The suffix test is case-sensitive and has no dot, so "a.JPG" is skipped while
                // any name ending in "jpg" is kept.
                if (fList[i].getAbsolutePath().endsWith("jpg")) {
                    item.setText(fList[i].getAbsolutePath());
                    photoList.add(item);
                }
            }
        }
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new GridAdapter(this, photoList, this);
        gridView.setAdapter(adapter);
        // A long press outside edit mode enters it and toggles the pressed item. Inside edit mode
        // it does nothing, but returning true still consumes the press, so no item click follows
        // it.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                if (!editMode) {
                    editMode = true;
                    llDone.setVisibility(View.VISIBLE);
                    llDelete.setVisibility(View.VISIBLE);
                    adapter.setSelectionMode(editMode);
                    photoList.get(position).setSelected(!photoList.get(position).isSelected());
                    adapter.notifyDataSetInvalidated();
                    rlToolBar.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        // In edit mode a tap only toggles that item's selection. Otherwise it opens ShareActivity
        // with the file path and parent_activity set to "1".
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectedPosition = position;
                if (editMode) {
                    photoList.get(selectedPosition).setSelected(!photoList.get(selectedPosition).isSelected());
                    adapter.notifyDataSetInvalidated();
                    return;
                }
                Intent intent = new Intent(MainActivity.getInstance(), ShareActivity.class);
                intent.putExtra("share_path", photoList.get(selectedPosition).getText());
                intent.putExtra("parent_activity", "1");
                startActivity(intent);
            }
        });
    }
}
