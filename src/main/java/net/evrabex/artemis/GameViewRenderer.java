/*
 * Forwards every GLSurfaceView callback and host call to a static native engine function, and
 * keeps only the last surface size and the rendering flag. SetSurfaceSize stores the size so that
 * onSurfaceCreated can pass it to nativeInit, and it also sends the size to the engine straight
 * away.
 */
package net.evrabex.artemis;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of GameGLSurfaceView: every call reaches the engine. Touch, pause, resume and stop
 * arrive on the GL thread through queueEvent; the size arrives from the view's layout.
 */
class GameViewRenderer implements GLSurfaceView.Renderer
{
    private final GameGLSurfaceView m_View;
    /**
     * These stay zero until SetSurfaceSize runs; if it has not run, nativeInit receives 0 by 0.
     */
    private int m_SurfaceWidth = 0;
    private int m_SurfaceHeight = 0;

    /**
     * True while the engine draws a frame; GameGLSurfaceView.WaitRenderingDone polls it.
     */
    volatile boolean m_IsRendering = false;

    GameViewRenderer(GameGLSurfaceView view)
    {
        m_View = view;
    }

    public void SetSurfaceSize(int width, int height)
    {
        m_SurfaceWidth = width;
        m_SurfaceHeight = height;
        nativeSetSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        nativeInit(m_SurfaceWidth, m_SurfaceHeight);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // This size comes from the GL surface itself and goes to the engine without replacing the
        // stored one.
        nativeOnSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        m_IsRendering = true;
        // finally clears the flag even when the render throws, so a poller is not left waiting on
        // a frame that has ended.
        try {
            nativeRender();
        } finally {
            m_IsRendering = false;
        }
    }

    public void handleOnPause()
    {
        nativeOnPause();
    }

    public void handleOnResume()
    {
        nativeOnResume();
    }

    public void handleOnStop()
    {
        nativeOnStop();
    }

    public void handleTouch(int id, int action, float x, float y)
    {
        nativeTouch(id, action, x, y);
    }

    private static native void nativeInit(int width, int height);
    private static native void nativeSetSurfaceSize(int width, int height);
    private static native void nativeOnSurfaceChanged(int width, int height);
    private static native void nativeRender();
    private static native void nativeOnPause();
    private static native void nativeOnResume();
    private static native void nativeOnStop();
    private static native void nativeTouch(int id, int action, float x, float y);
}
