package glitch.photo.video.maker.imageprocess;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * The root of a chain: a passthrough filter fed by the texture that loadTexture uploads from the
 * bitmap.
 */
public class SourceFilter extends GLFilter {

    /**
     * Uploads bitmap into texture, or into a new texture when texture is 0; returns the texture.
     */
    static int loadTexture(Bitmap bitmap, int texture) {
        if (texture == 0) {
            texture = newTexture();
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        }
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture;
    }
}
