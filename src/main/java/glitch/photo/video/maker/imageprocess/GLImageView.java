package glitch.photo.video.maker.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * A GLSurfaceView that is a chain's on-screen end: it draws the frame the chain's last filter
 * hands it, fitted by its scale type. It renders only when asked (requestRender).
 */
public class GLImageView extends GLSurfaceView implements ImageInput {
    private final GLRenderer renderer = new GLRenderer(null);

    public GLImageView(Context context) {
        this(context, null);
    }

    public GLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Shows bitmap through the chain from root, which must end in this view; root is sized to the
     * bitmap.
     */
    public void setImage(Bitmap bitmap, GLFilter root) {
        root.adjustOutputSize(new Point(bitmap.getWidth(), bitmap.getHeight()), 0);
        renderer.setFilter(root);
        renderer.setImage(bitmap, false);
        requestRender();
    }

    /**
     * The size the image is shown at, which the filters read as their view size.
     */
    public void setViewSize(int width, int height) {
        renderer.setViewSize(width, height);
    }

    public void setScaleType(GlImageRenderer.ScaleType scaleType) {
        renderer.setScaleType(scaleType);
        requestRender();
    }

    public void setBackgroundColor(float red, float green, float blue) {
        renderer.setBackgroundColor(red, green, blue);
        requestRender();
    }

    @Override
    public void newFrame(GLFilter from, int textureId, long frameTime, int slot) {
        renderer.drawToScreen(from, textureId, frameTime);
    }
}
