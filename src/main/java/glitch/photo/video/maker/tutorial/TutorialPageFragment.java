/*
 * Shows one tutorial page: a background color, three optional images, and a title and description
 * set in an asset font. newInstance hands the data in through plain fields, not the arguments
 * bundle, and onCreateView pushes it into the inflated layout. A fragment the system recreates
 * through the empty constructor therefore starts with null bitmaps, a null listener and color 0. A
 * tap anywhere on the main layout reports this page's index to the listener.
 */
package glitch.photo.video.maker.tutorial;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import glitch.photo.video.maker.App;
import glitch.photo.video.maker.R;

public class TutorialPageFragment extends Fragment {
    /**
     * When this is null, taps on the page are ignored.
     */
    private PageClickListener listener;
    private Bitmap logoBitmap;
    private Bitmap bottomBitmap;
    private Bitmap screenBitmap;
    private int backgroundColor;
    private String title;
    private String description;
    private int pageIndex;

    public static TutorialPageFragment newInstance(
            PageClickListener listener,
            Bitmap logoBitmap,
            Bitmap bottomBitmap,
            Bitmap screenBitmap,
            int backgroundColor,
            String title,
            String description,
            int pageIndex) {
        final TutorialPageFragment fragment = new TutorialPageFragment();

        fragment.listener = listener;
        fragment.logoBitmap = logoBitmap;
        fragment.bottomBitmap = bottomBitmap;
        fragment.screenBitmap = screenBitmap;
        fragment.backgroundColor = backgroundColor;
        fragment.title = title;
        fragment.description = description;
        fragment.pageIndex = pageIndex;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_tutorial_page, container, false);

        RelativeLayout tutorialMainLayout = (RelativeLayout) rootView.findViewById(R.id.tutorialMainLayout);
        // The page responds to taps only if the layout contains tutorialMainLayout.
        if (tutorialMainLayout != null) {
            tutorialMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPageClick(pageIndex);
                    }
                }
            });
        }

        // A value of 0 gives a fully transparent background.
        rootView.setBackgroundColor(backgroundColor);
        ImageView tutorialLogo = (ImageView) rootView
                .findViewById(R.id.tutorial_logo);
        // setImageBitmap with null clears the view, so a page with no logo or bottom image shows
        // those views empty.
        tutorialLogo.setImageBitmap(logoBitmap);

        ImageView tutorialBottom = (ImageView) rootView.findViewById(R.id.tutorial_bottom);
        tutorialBottom.setImageBitmap(bottomBitmap);

        ImageView tutorialScreen = (ImageView) rootView.findViewById(R.id.imgv_scr_help);
        tutorialScreen.setImageBitmap(screenBitmap);


        // The font is loaded from the app assets each time the view is created and is applied to
        // both text views.
        Typeface myTypeFace = Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/UTM Avo.ttf");
        final TextView textTitle = (TextView) rootView
                .findViewById(R.id.tutorial_name);

        textTitle.setText(title);
        textTitle.setTypeface(myTypeFace);

        final TextView textDescription = (TextView) rootView
                .findViewById(R.id.tutorial_des);

        textDescription.setText(description);
        textDescription.setTypeface(myTypeFace);




        return rootView;
    }
}
