package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for Android's EGL binding (the EGL10 that EGLContext.getEGL() returns) on a JVM
 * without a GPU. Under Robolectric the real one is native and cannot be shadowed, since javax
 * classes load outside its sandbox, so this class comes first on the classpath. It hands out one
 * display, one config, and contexts and surfaces as plain handles, keeps each thread's current
 * ones, and answers every call as done; nothing renders behind them.
 */
public class EGLImpl implements EGL10 {
    private static long lastHandle;

    private final EGLDisplay display = new EGLDisplayImpl(1);
    private final EGLConfig config = new EGLConfigImpl(1);
    private final ThreadLocal<EGLDisplay> currentDisplay = ThreadLocal.withInitial(() -> EGL_NO_DISPLAY);
    private final ThreadLocal<EGLSurface> currentSurface = ThreadLocal.withInitial(() -> EGL_NO_SURFACE);
    private final ThreadLocal<EGLContext> currentContext = ThreadLocal.withInitial(() -> EGL_NO_CONTEXT);

    private static synchronized long nextHandle() {
        return ++lastHandle;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return display;
    }

    /**
     * Reports EGL 1.4.
     */
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (majorMinor != null) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    /**
     * Every request matches the one config.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs,
                                   int size, int[] numConfig) {
        // Unlike real EGL, the attribute list is ignored, so any request gets the one config and a
        // count of 1, even one no config could meet.
        return eglGetConfigs(display, configs, size, numConfig);
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] numConfig) {
        if (configs != null && size > 0) {
            configs[0] = config;
        }
        if (numConfig != null) {
            numConfig[0] = 1;
        }
        return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute,
                                      int[] value) {
        // Real EGL fills value and answers true for a valid attribute, but this stub answers false
        // and leaves value untouched, so reading any config attribute looks like a failure.
        return false;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share,
                                       int[] attribs) {
        return new EGLContextImpl(nextHandle());
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        return new EGLSurfaceImpl(nextHandle());
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                                             int[] attribs) {
        return new EGLSurfaceImpl(nextHandle());
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap,
                                             int[] attribs) {
        return EGL_NO_SURFACE;
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
                                  EGLContext context) {
        currentDisplay.set(display);
        currentSurface.set(draw);
        currentContext.set(context);
        return true;
    }

    public EGLContext eglGetCurrentContext() {
        return currentContext.get();
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return currentDisplay.get();
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return currentSurface.get();
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public boolean eglReleaseThread() {
        return eglMakeCurrent(EGL_NO_DISPLAY, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT);
    }

    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return false;
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return false;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        // Real EGL returns the vendor, version or extensions string, but this stub gives null, so
        // callers that look up extensions must cope with null.
        return null;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
