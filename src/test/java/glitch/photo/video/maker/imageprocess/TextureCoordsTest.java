package glitch.photo.video.maker.imageprocess;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureCoordsTest {

    /**
     * A flip mirrors only its own axis, into a new array: the shared table stays as it was.
     */
    @Test
    public void eachFlipMirrorsItsOwnAxis() {
        float[] normal = TextureCoords.NORMAL_COORDS.clone();
        assertArrayEquals(new float[]{1, 0, 0, 0, 1, 1, 0, 1},
                TextureCoords.getTextureCoords(Rotation.NORMAL, true, false), 0f);
        assertArrayEquals(new float[]{0, 1, 1, 1, 0, 0, 1, 0},
                TextureCoords.getTextureCoords(Rotation.NORMAL, false, true), 0f);
        assertArrayEquals(normal, TextureCoords.NORMAL_COORDS, 0f);
    }

    /**
     * Mirroring both ways is a half turn.
     */
    @Test
    public void bothFlipsTurnByHalf() {
        assertArrayEquals(TextureCoords.ROTATE_180_COORDS,
                TextureCoords.getTextureCoords(Rotation.NORMAL, true, true), 0f);
        assertArrayEquals(TextureCoords.ROTATE_270_COORDS,
                TextureCoords.getTextureCoords(Rotation.ROTATION_90, true, true), 0f);
    }
}
