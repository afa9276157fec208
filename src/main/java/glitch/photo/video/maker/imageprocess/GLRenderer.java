package glitch.photo.video.maker.imageprocess;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the uploaded image through a filter chain on each frame. Setters queue their GL work for
 * the render thread, which runs it at the start of the next frame.
 */
public class GLRenderer implements GLSurfaceView.Renderer {
    /**
     * A quad over the whole viewport as a triangle strip, in the vertex order of TextureCoords.
     */
    public static final float CUBE_VERTICES[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Notified once the surface reports its size.
     */
    public final Object lock = new Object();

    private final LinkedList<Runnable> queue = new LinkedList<Runnable>();
    private GLFilter filter;
    private GLFilter screenFilter;
    private int imageTexture;
    private int imageWidth, imageHeight;
    private int width, height;
    private int viewWidth, viewHeight;
    private Rotation rotation = Rotation.NORMAL;
    private GlImageRenderer.ScaleType scaleType = GlImageRenderer.ScaleType.CENTER_CROP;
    private float red, green, blue;

    public GLRenderer(GLFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Clears to the background colour and draws the image through the filter, sized to the image
     * if nothing sized it before.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(red, green, blue, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.removeFirst().run();
            }
        }
        if (filter != null && imageTexture != 0) {
            if (filter.outputSize == null) {
                filter.adjustOutputSize(new Point(imageWidth, imageHeight), 0);
            }
            filter.viewWidth = getViewWidth();
            filter.viewHeight = getViewHeight();
            filter.draw(System.nanoTime(), imageTexture);
        }
    }

    /**
     * Draws the frame a chain's last filter made onto the surface, turned by the rotation and
     * fitted by the scale type. Runs on the render thread.
     */
    void drawToScreen(GLFilter from, int textureId, long frameTime) {
        if (screenFilter == null) {
            screenFilter = new GLFilter();
        }
        int imageW = from.outputSize.x;
        int imageH = from.outputSize.y;
        if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
            imageW = from.outputSize.y;
            imageH = from.outputSize.x;
        }
        float widthRatio = (float) width / imageW;
        float heightRatio = (float) height / imageH;
        float ratio = scaleType == GlImageRenderer.ScaleType.CENTER_CROP
                ? Math.max(widthRatio, heightRatio) : Math.min(widthRatio, heightRatio);
        float scaleX = imageW * ratio / width;
        float scaleY = imageH * ratio / height;
        float[] cube = new float[CUBE_VERTICES.length];
        for (int i = 0; i < cube.length; i += 2) {
            cube[i] = CUBE_VERTICES[i] * scaleX;
            cube[i + 1] = CUBE_VERTICES[i + 1] * scaleY;
        }
        screenFilter.outputSize = from.outputSize;
        screenFilter.viewWidth = width;
        screenFilter.viewHeight = height;
        screenFilter.drawWithBuffers(frameTime, textureId, GLFilter.toBuffer(cube),
                GLFilter.toBuffer(TextureCoords.getTextureCoords(rotation, false, false)));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The size of the view the image is shown in; the surface size until one is given.
     */
    public int getViewWidth() {
        return viewWidth != 0 ? viewWidth : width;
    }

    public int getViewHeight() {
        return viewHeight != 0 ? viewHeight : height;
    }

    void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * Drops the uploaded image; nothing is drawn until the next setImage.
     */
    public void clear() {
        queueRunnable(new Runnable() {
            @Override
            public void run() {
                if (imageTexture != 0) {
                    GLES20.glDeleteTextures(1, new int[]{imageTexture}, 0);
                    imageTexture = 0;
                }
            }
        });
    }

    public void queueRunnable(Runnable runnable) {
        synchronized (queue) {
            queue.add(runnable);
        }
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    public void setRotation(Rotation rotation, int viewWidth, int viewHeight) {
        this.rotation = rotation;
        setViewSize(viewWidth, viewHeight);
    }

    public void setScaleType(GlImageRenderer.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Uploads bitmap at the next frame, recycling it afterwards when recycle is set. A null
     * bitmap is ignored.
     */
    public void setImage(final Bitmap bitmap, final boolean recycle) {
        if (bitmap == null) {
            return;
        }
        queueRunnable(new Runnable() {
            @Override
            public void run() {
                imageTexture = SourceFilter.loadTexture(bitmap, imageTexture);
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                if (recycle) {
                    bitmap.recycle();
                }
            }
        });
    }

    public void setFilter(final GLFilter filter) {
        queueRunnable(new Runnable() {
            @Override
            public void run() {
                GLRenderer.this.filter = filter;
            }
        });
    }

    public void setBackgroundColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
