package glitch.photo.video.maker.imageprocess;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

/**
 * GL housekeeping of the calling thread before a filter chain is built.
 */
public final class GLState {
    private GLState() {
    }

    /**
     * Releases an EGL context that an earlier off-screen render left current on this thread (one
     * that failed before PixelBuffer.release), so the next PixelBuffer starts clean.
     */
    public static void prepare() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        if (!EGL10.EGL_NO_CONTEXT.equals(egl.eglGetCurrentContext())) {
            egl.eglMakeCurrent(egl.eglGetCurrentDisplay(), EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        }
    }
}
