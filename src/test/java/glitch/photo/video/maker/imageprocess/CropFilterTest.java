package glitch.photo.video.maker.imageprocess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropFilterTest {

    /**
     * A turned input trades sides before the crop: 40x100 becomes 100x40, and keeping half of
     * each gives 50x20, whose even width stays.
     */
    @Test
    public void cropKeepsItsShareOfTheTurnedSize() {
        CropFilter filter = new CropFilter(new RectF(0.25f, 0.5f, 0.25f, 0f));
        filter.setInputRotation(ImageRotation.CGLImageRotateRight, 0);
        filter.adjustOutputSize(new Point(40, 100), 0);
        assertEquals(new Point(50, 20), filter.outputSize);
    }

    /**
     * Each rotation samples the kept region's corners in the order that the same turn and flips
     * give the whole frame (TextureCoords). Turned cases swap the axes: u runs over the kept rows,
     * v over the kept columns mirrored (1 - x).
     */
    @Test
    public void textureCoordsSampleTheKeptRegionInEachRotationsOrder() {
        float left = 0.1f, top = 0.2f, right = 0.7f, bottom = 0.6f;
        Object[][] cases = {
                {ImageRotation.CGLImageNoRotation, Rotation.NORMAL, false, false},
                {ImageRotation.CGLImageRotateLeft, Rotation.ROTATION_90, false, false},
                {ImageRotation.CGLImageRotateRight, Rotation.ROTATION_270, false, false},
                {ImageRotation.CGLImageFlipVertical, Rotation.NORMAL, false, true},
                {ImageRotation.CGLImageFlipHorizontal, Rotation.NORMAL, true, false},
                {ImageRotation.CGLImageRotateRightFlipVertical, Rotation.ROTATION_270, false, true},
                {ImageRotation.CGLImageRotateRightFlipHorizontal, Rotation.ROTATION_270, true, false},
                {ImageRotation.CGLImageRotate180, Rotation.ROTATION_180, false, false},
        };
        for (Object[] c : cases) {
            Rotation turn = (Rotation) c[1];
            boolean sideways = turn == Rotation.ROTATION_90 || turn == Rotation.ROTATION_270;
            float[] frame = TextureCoords.getTextureCoords(turn, (Boolean) c[2], (Boolean) c[3]);
            float[] expected = new float[8];
            for (int i = 0; i < 8; i += 2) {
                float u = frame[i], v = frame[i + 1];
                expected[i] = sideways ? top + u * (bottom - top) : left + u * (right - left);
                expected[i + 1] = sideways ? 1 - right + v * (right - left) : top + v * (bottom - top);
            }

            CropFilter filter = new CropFilter(new RectF(0.1f, 0.2f, 0.3f, 0.4f));
            filter.setInputRotation((ImageRotation) c[0], 0);
            float[] actual = new float[8];
            filter.createTextureBuffer().get(actual);
            assertArrayEquals(c[0].toString(), expected, actual, 1e-6f);
        }
    }
}
