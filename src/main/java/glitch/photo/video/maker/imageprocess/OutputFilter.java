package glitch.photo.video.maker.imageprocess;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The end of an off-screen chain: once capture is enabled, each frame it draws is read back into
 * a new Bitmap of its output size.
 */
public class OutputFilter extends GLFilter {
    private boolean captureEnabled;
    private Bitmap capturedBitmap;

    public void enableBitmapCapture() {
        captureEnabled = true;
    }

    @Override
    public boolean isBitmapCaptureEnabled() {
        return captureEnabled;
    }

    @Override
    public Bitmap getCapturedBitmap() {
        return capturedBitmap;
    }

    /**
     * With capture on the frame goes to this filter's own framebuffer, which is still bound when
     * it is read back.
     */
    @Override
    public void drawWithBuffers(long frameTime, int textureId, FloatBuffer cubeBuffer,
                                FloatBuffer textureBuffer) {
        super.drawWithBuffers(frameTime, textureId, cubeBuffer, textureBuffer);
        if (captureEnabled) {
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4)
                    .order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            capturedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            capturedBitmap.copyPixelsFromBuffer(pixels);
        }
    }
}
