/*
 * Wraps an offscreen EGL pbuffer with an OpenGL ES 2 context so a GLSurfaceView.Renderer can draw
 * without a visible surface. The constructor creates the context and binds it to the calling
 * thread. setRenderer then runs the renderer's surface callbacks, and getBitmap draws one frame
 * and searches the filter graph for a captured bitmap. Both calls compare the current thread's
 * name with the name recorded at construction and refuse to run on another thread. release unbinds
 * and destroys the EGL objects.
 */
package glitch.photo.video.maker.imageprocess;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class PixelBuffer {
    final static String LOG_TAG = "PixelBuffer";

    GLSurfaceView.Renderer renderer;
    /**
     * Name of the thread that owns the context; ownership is checked by name, not by thread
     * identity.
     */
    String threadName;
    EGL10 egl;
    EGLDisplay display;
    EGLConfig config;
    EGLSurface surface;
    EGLContext eglContext;
    EGLConfig[] configs;
    GL10 gl;
    int width;
    int height;

    public PixelBuffer(int width, int height) {
        super();

        this.width = width;
        this.height = height;

        int[] version = new int[2];
        // Pbuffer size attributes; the renderer later receives the same width and height in
        // onSurfaceChanged.
        int[] attribs = new int[] {
                EGL10.EGL_WIDTH, this.width,
                EGL10.EGL_HEIGHT, this.height,
                EGL10.EGL_NONE
        };

        egl = (EGL10)EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // Fills version with the EGL major and minor numbers.
        egl.eglInitialize(display, version);
        config = chooseConfig();

        eglContext = egl.eglCreateContext(display, this.config, EGL10.EGL_NO_CONTEXT, new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        });
        surface = egl.eglCreatePbufferSurface(display, this.config, attribs);
        // Binds the context to this thread; GL calls for this buffer must be made from here on.
        egl.eglMakeCurrent(display, surface, surface, eglContext);
        gl = (GL10)eglContext.getGL();
        threadName = Thread.currentThread().getName();
    }

    // Walks the target graph for the node that captured the rendered bitmap
    private Bitmap findBitmap(ImageInput child) {
        // Depth-first: a capture-enabled output returns its bitmap, possibly null, without
        // visiting its targets; a node that is not an ImageOutput yields null.
        if (child instanceof ImageOutput) {
            ImageOutput output = (ImageOutput)child;

            if (output.isBitmapCaptureEnabled()) {
                return output.getCapturedBitmap();
            } else {
                for (ImageInput target : output.getTargets()) {
                    Bitmap result = findBitmap(target);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }

        return null;
    }

    private EGLConfig chooseConfig() {
        int[] attribList = new int[]{
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        int[] numConfig = new int[1];
        // The first call only counts matching configs; the second fills an array of that size.
        egl.eglChooseConfig(display, attribList, null, 0, numConfig);
        int count = numConfig[0];
        configs = new EGLConfig[count];
        egl.eglChooseConfig(display, attribList, configs, count, numConfig);
        // Takes the first match; if no config matches, indexing the empty array throws.
        return configs[0];
    }

    public Bitmap getBitmap(GLFilter rootFilter) {
        // setRenderer must be called before this method.
        if (renderer == null) {
            Log.e(LOG_TAG,"getBitmap: Renderer was not set.");
            return null;
        }

        if (Thread.currentThread().getName().equals(threadName)) {
            // Draws one frame, then reads the bitmap captured by the graph.
            renderer.onDrawFrame(gl);
            return findBitmap(rootFilter);
        } else {
            Log.e(LOG_TAG,"getBitmap: This thread does not own the OpenGL context.");
            return null;
        }
    }

    public void release() {
        // The context is unbound before the surface and context are destroyed, and the display is
        // terminated last.
        egl.eglMakeCurrent(display,EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display,surface);
        egl.eglDestroyContext(display, eglContext);
        egl.eglTerminate(display);
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        // Stored before the thread check, so it stays set even when the callbacks below are
        // skipped.
        this.renderer = renderer;

        if (Thread.currentThread().getName().equals(threadName)) {
            // Replays the GLSurfaceView lifecycle, creation then size change with the pbuffer
            // dimensions, so the renderer can set up GL state.
            this.renderer.onSurfaceCreated(gl, config);
            this.renderer.onSurfaceChanged(gl, this.width, this.height);
        } else {
            Log.e(LOG_TAG, "setRenderer: This thread does not own the OpenGL context.");
            return;
        }
    }

    public int getMaxTextureSize() {
        // Starts at 0, which is returned if the query writes nothing.
        int[] output = {0};

        // Reads the limit of whatever context is current on the calling thread.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, output, 0);
        return output[0];
    }
}
