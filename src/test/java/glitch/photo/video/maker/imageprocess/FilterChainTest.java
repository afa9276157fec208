/*
 * Builds a filter graph from a flipped source, through a crop group and a rotate group, into an
 * output that captures a bitmap. It then renders a blank 102x60 bitmap off screen and checks the
 * captured size. Filters are linked in the order their groups list them, so group order is render
 * order.
 */
package glitch.photo.video.maker.imageprocess;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterChainTest {

    /**
     * Chained as FilterPipeline chains it. The crop keeps half of 102 columns: 51 is odd, so the
     * width grows to 52 and the height becomes 60 * 52 / 51 = 61; RotateFilter's turn then swaps
     * the sides.
     */
    @Test
    public void offScreenRenderCapturesTheSizeTheFiltersGive() {
        Context context = RuntimeEnvironment.getApplication();
        FilterGroup crop = new FilterGroup();
        crop.addFilter(new CropFilter(new RectF(0.25f, 0f, 0.25f, 0f)));
        // createFilter returns a whole group, so the loop below links however many filters it
        // holds, not just one.
        FilterGroup[] groups = {crop, new RotateFilter(1, "rotate", "icon").createFilter(context)};

        GLFilter root = new SourceFilter();
        root.setInputRotation(ImageRotation.CGLImageFlipVertical, 0);
        GLFilter last = root;
        // last walks the chain: each filter becomes the input-0 target of the one before it, then
        // takes its place as the tail.
        for (FilterGroup group : groups) {
            for (int i = 0; i < group.getFilterCount(); i++) {
                last.addTarget(group.getFilter(i), 0);
                last = group.getFilter(i);
            }
        }
        OutputFilter output = new OutputFilter();
        output.setInputRotation(ImageRotation.CGLImageFlipVertical, 0);
        last.addTarget(output, 0);
        output.enableBitmapCapture();

        GlImageRenderer renderer = new GlImageRenderer(context);
        renderer.setImageWithFilter(Bitmap.createBitmap(102, 60, Bitmap.Config.ARGB_8888), root);
        Bitmap result = renderer.renderToBitmap(false);

        assertEquals(61, result.getWidth());
        assertEquals(52, result.getHeight());
    }
}
