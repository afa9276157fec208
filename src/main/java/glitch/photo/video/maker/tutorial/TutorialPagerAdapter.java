/*
 * Supplies the three tutorial pages and acts as their click listener. For positions 0 to 2,
 * getItem decodes a screenshot drawable on a dark-gray background, leaves the logo, bottom image,
 * title and description empty, and wires each page back to this adapter. A tap on the last page
 * calls the finish listener, and taps on other pages do nothing.
 */
package glitch.photo.video.maker.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import glitch.photo.video.maker.R;

public class TutorialPagerAdapter extends FragmentPagerAdapter implements PageClickListener {
    private OnFinishListener finishListener;
    private Context context;

    public TutorialPagerAdapter(OnFinishListener finishListener, Context context, FragmentManager fm) {
        super(fm);
        this.finishListener = finishListener;
        this.context = context;
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position yet, so the
     * screenshot is decoded when that page's fragment is first created.
     */
    @Override
    public Fragment getItem(int position) {
        Bitmap logoBitmap;
        Bitmap bottomBitmap;
        Bitmap screenBitmap;
        int backgroundColor;
        String titleString = "";
        String descriptionString = "";
        logoBitmap = null;
        bottomBitmap = null;
        screenBitmap = null;
        backgroundColor = 0;
        switch (position) {

            case 0:
                screenBitmap = BitmapFactory
                        .decodeResource(context.getResources(),
                                R.drawable.tutorial_s1);
                backgroundColor = Color.DKGRAY;
                break;
            case 1:
                screenBitmap = BitmapFactory
                        .decodeResource(context.getResources(),
                                R.drawable.tutorial_s2);
                backgroundColor = Color.DKGRAY;

                break;
            case 2:
                screenBitmap = BitmapFactory
                        .decodeResource(context.getResources(),
                                R.drawable.tutorial_s3);
                backgroundColor = Color.DKGRAY;
                break;
            // Not reached while getCount returns 3. A higher count would give blank pages with a
            // transparent background.
            default:
                break;
        }
        // this = PageClickListener
        return TutorialPageFragment.newInstance(this, logoBitmap, bottomBitmap, screenBitmap, backgroundColor, titleString, descriptionString, position);
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem, and it also decides which page finishes the tutorial.
        return 3;
    }

    @Override
    public void onPageClick(int page) {

        // A tap on the last page finishes the tutorial.
        if (page == getCount() - 1) {
            // With a null finish listener, a tap on the last page does nothing.
            if (finishListener != null) {
                finishListener.onFinished();
            }
        }

    }
}
