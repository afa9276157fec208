/*
 * Builds a CropAspectBar whose listener records the last ratio it was given, taps the 9:16 and
 * free buttons, and checks the reported ratio and which button shows as selected.
 */
package glitch.photo.video.maker.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import glitch.photo.video.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropAspectBarTest {

    @Test
    public void handsTappedRatioToListener() {
        // A two-element array so the anonymous listener can write the values; ratio[0] is x and
        // ratio[1] is y.
        final int[] ratio = new int[2];
        CropAspectBar bar = new CropAspectBar(RuntimeEnvironment.getApplication(), new CropAspectBar.AspectListener() {
            @Override
            public void onAspectChanged(int x, int y) {
                ratio[0] = x;
                ratio[1] = y;
            }
        });
        View tall = bar.findViewById(R.id.cropAspect9x16);
        tall.performClick();
        assertArrayEquals(new int[]{9, 16}, ratio);
        // Only the tapped button is selected; free loses its selection.
        assertTrue(tall.isSelected());
        assertFalse(bar.findViewById(R.id.cropAspectFree).isSelected());
        // free is 0x0, which CropFragment reads as no fixed aspect
        bar.findViewById(R.id.cropAspectFree).performClick();
        assertArrayEquals(new int[]{0, 0}, ratio);
    }
}
