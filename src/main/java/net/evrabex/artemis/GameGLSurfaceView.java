/*
 * Hosts the game's OpenGL surface. It picks the OpenGL ES client version, installs a
 * GameViewRenderer, and forwards touches, text edits, pause, resume, stop and orientation changes
 * to the renderer or to native code as events queued on the GL thread. The constructor also fills
 * static fields (the current view, a Handler and a text-input wrapper) that the static keyboard
 * methods depend on, so a view must be constructed before those methods are called. The soft
 * keyboard works through a Cocos2dxEditText that the Handler adds to the activity's frame layout
 * on open and removes on close. onPause waits a bounded time for the renderer's m_IsRendering flag
 * to clear before the GL thread is paused.
 */
package net.evrabex.artemis;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

class GameGLSurfaceView extends GLSurfaceView
{
    /**
     * Message codes that sHandler switches on.
     */
    private static final int HANDLER_OPEN_IME_KEYBOARD = 2;
    private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;
    /**
     * Defaults to 1, and at 1 no client version is requested. setOpenGLVersion writes it, and the
     * constructor reads it after the native query.
     */
    static int openGLVersion  = 1;

    GameViewRenderer mRenderer;
	private Cocos2dxEditText mCocos2dxEditText;
    /**
     * These are static, so the most recently constructed view's handler, wrapper and instance
     * serve every static keyboard call.
     */
    private static Handler sHandler;
    private static Cocos2dxTextInputWraper sCocos2dxTextInputWraper;
    private static GameGLSurfaceView mGameGLSurfaceView;

    private static native void nativeOnOrientationChanged(int degrees);
    private static native void nativePause();
    private static native void nativeDeleteBackward();
    private static native String nativeGetContentText();
    private static native void setTouchCount(int touchCount);
    private static native void nativeGetOpenGLVersion();
    private static native void nativeSetRequestRenderCallback(GameGLSurfaceView instance);

    /**
     * Each touch event copies its pointer data into these reused arrays. Pointers past the 20th
     * are dropped.
     */
    final int m_MaxPointerNumber = 20;
    final int[] m_PointerIds = new int[m_MaxPointerNumber];
    final float[] m_PointerXs = new float[m_MaxPointerNumber];
    final float[] m_PointerYs = new float[m_MaxPointerNumber];
    private static native void nativeInsertText(String text);
    private boolean m_MultitouchEnabled = false;

    /**
     * The constructor also calls this to drop from 3 to 2 when the device lacks ES 3 support.
     */
    public static void setOpenGLVersion(int version)
    {
        if (MobiBuildConfig.DEBUG) Log.e("Evrabex", "Setting OpenGL ES Version: " + version);
        openGLVersion = version;
    }
    
    public GameGLSurfaceView(Context context, boolean multiTouchEnabled)
    {
        super(context);

        this.mRenderer = new GameViewRenderer(this);

        //Need to check openGL version before we set the renderer
        GameGLSurfaceView.nativeGetOpenGLVersion();

        // At version 1, setEGLContextClientVersion is skipped and GLSurfaceView's default applies.
        // For 3, reqGlEsVersion packs the major version into the upper 16 bits, so >= 0x30000
        // means ES 3.0 or newer; otherwise the version falls back to 2 before it is applied.
        if(openGLVersion > 1)  {
            if(openGLVersion == 3) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ConfigurationInfo info = (am != null) ? am.getDeviceConfigurationInfo() : null;
                if(info != null && info.reqGlEsVersion >= 0x30000) {
                    if (MobiBuildConfig.DEBUG) Log.d("GameGLSurfaceView","OpenGLES 3 is supported");
                }
                else  {
                    if (MobiBuildConfig.DEBUG) Log.e("GameGLSurfaceView","OpenGLES 3 not supported");
                    setOpenGLVersion(2);
                }
            }

            // GLSurfaceView requires the client version to be set before setRenderer, which is why
            // this comes first.
            this.setEGLContextClientVersion(openGLVersion);
        }
        // Preserving the EGL context lets GL resources survive onPause on devices that allow it,
        // instead of being recreated on resume.
        this.setPreserveEGLContextOnPause(true);
        this.setDebugFlags(0);

        // setRenderer starts the GL thread. Registering this instance afterwards lets native code
        // call ExternalRequestRender.
        this.setRenderer(this.mRenderer);
        GameGLSurfaceView.nativeSetRequestRenderCallback(this);

        Cocos2dxBitmap.setContext(context);
        mGameGLSurfaceView = this;
        this.setFocusableInTouchMode(true);

        sCocos2dxTextInputWraper = new Cocos2dxTextInputWraper(mGameGLSurfaceView);
        // A Handler built without a Looper binds to the constructing thread's looper, so keyboard
        // changes run there even when openIMEKeyboard or closeIMEKeyboard is called from another
        // thread.
        sHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_OPEN_IME_KEYBOARD:
                        // Nothing happens if the edit text is missing or refuses focus.
                        if (null != mCocos2dxEditText && mCocos2dxEditText.requestFocus()) {

                            if ( mCocos2dxEditText.getParent() == null )
                            {
                                MobiActivity.getInstance().getFrameLayout().addView(mCocos2dxEditText);
                            }

                            // The watcher is detached while the text is replaced, so clearing and
                            // appending the native content are not reported as user edits. The
                            // origin text is recorded before the watcher is reattached.
                            mCocos2dxEditText.removeTextChangedListener(sCocos2dxTextInputWraper);
                            mCocos2dxEditText.setText("");
                            String text = (String) msg.obj;
                            mCocos2dxEditText.append(text);

                            sCocos2dxTextInputWraper.setOriginText(text);
                            mCocos2dxEditText.addTextChangedListener(sCocos2dxTextInputWraper);
                            final InputMethodManager imm = (InputMethodManager) mGameGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mCocos2dxEditText, 0);
                            Log.d("GLSurfaceView", "showSoftInput");
                        }
                        break;

                    case HANDLER_CLOSE_IME_KEYBOARD:
                        if (null != mCocos2dxEditText) {
                            // Reverses the open path: it detaches the watcher, hides the keyboard,
                            // removes the edit text from the layout and gives focus back to this
                            // view.
                            mCocos2dxEditText.removeTextChangedListener(sCocos2dxTextInputWraper);
                            final InputMethodManager imm = (InputMethodManager) mGameGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mCocos2dxEditText.getWindowToken(), 0);
                            MobiActivity.getInstance().getFrameLayout().removeView(mCocos2dxEditText);
                            GameGLSurfaceView.this.requestFocus();
                            Log.d("GLSurfaceView", "HideSoftInput");
                        }
                        break;
                }
            }
        };

    }

    /**
     * Reads the current text from native code on the calling thread, then hands it to the handler.
     * This needs a constructed view, because mGameGLSurfaceView and sHandler are set only in the
     * constructor.
     */
    public static void openIMEKeyboard() {
        Message msg = new Message();
        msg.what = HANDLER_OPEN_IME_KEYBOARD;
        msg.obj = mGameGLSurfaceView.getContentText();
        sHandler.sendMessage(msg);
    }

    public static void closeIMEKeyboard() {
        Message msg = new Message();
        msg.what = HANDLER_CLOSE_IME_KEYBOARD;
        sHandler.sendMessage(msg);
    }

    private String getContentText() {
        return GameGLSurfaceView.nativeGetContentText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (MobiBuildConfig.DEBUG) Log.v("GameGLSurfaceView", "OnSizeChanged(" + w + "," + h + "," + oldw + "," + oldh + ")");
        // The renderer is told only when the height changes. A width-only change is not
        // forwarded.
        if(oldh != h)
            this.mRenderer.SetSurfaceSize(w, h);
    }

    /**
     * Order matters: handleOnPause is queued while the GL thread still runs, dirty mode stops
     * continuous frames, WaitRenderingDone lets a frame in progress finish (for at most 3 s), and
     * only then does super.onPause pause the GL thread.
     */
    @Override
    public void onPause() {
        //release GL thread
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                GameGLSurfaceView.this.mRenderer.handleOnPause();
            }
        });

		//set render mode to dirty so that we don't get another rendering call
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        //wait for native rendering (native call) to complete
        WaitRenderingDone();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The reverse of onPause: super.onResume restarts the GL thread, continuous mode resumes
        // per-frame drawing, and handleOnResume runs on the GL thread.
        super.onResume();
        this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                GameGLSurfaceView.this.mRenderer.handleOnResume();
            }
        });
    }
    
    public void onOrientationChanged(final int degrees)
    {
        // The runnable runs on the GL thread and takes the rotation from
        // MobiActivity.getDisplayRotation(). It acts only when that rotation differs from the
        // activity's stored rotation, so repeated notifications for the same rotation do nothing.
        this.queueEvent(new Runnable() {

            @Override
            public void run() {
                MobiActivity activity = MobiActivity.getInstance();
                if ( activity != null )
                {
                    int display_rotation = MobiActivity.getDisplayRotation();
                    // Check to see if the rotated natural orientation screen is being reported
                    // and if so, sync up to it.  Otherwise notification from systems with
                    // bad sensors will lock us.
                    if ( activity.getRotation() != display_rotation )
                    {
                        if (MobiBuildConfig.DEBUG) Log.e("GameGLSurfaceView", "nativeOnOrientationChanged display_rotation : " + display_rotation + ", activity.getRotation() : " + activity.getRotation());
                        // Insets are refreshed before native code hears of the change, and the
                        // rotation is stored last, so the next check compares against the new
                        // value.
                        activity.UpdateSafeAreaInsets();
                        GameGLSurfaceView.nativeOnOrientationChanged( display_rotation );
                        activity.setRotation(display_rotation);
                    }
                }
            }
        });
    }

    /**
     * Queued on the GL thread so that text changes reach native code in order with rendering work,
     * not from the UI thread.
     */
    public void insertText(final String pText) {
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                GameGLSurfaceView.nativeInsertText(pText);
            }
        });
    }

    public void deleteBackward() {
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                GameGLSurfaceView.nativeDeleteBackward();
            }
        });
    }

	public Cocos2dxEditText getCocos2dxEditText() {
		return this.mCocos2dxEditText;
	}

	/**
	 * The editor-action listener and back-reference are wired only for a non-null edit text after
	 * a constructor has created the wrapper. Passing null only clears the field.
	 */
	public void setCocos2dxEditText(final Cocos2dxEditText editText) {
		this.mCocos2dxEditText = editText;

        if (null != this.mCocos2dxEditText && null != sCocos2dxTextInputWraper) {
            this.mCocos2dxEditText.setOnEditorActionListener(sCocos2dxTextInputWraper);
            this.mCocos2dxEditText.setGameGLSurfaceView(this);
            this.requestFocus();
        }
	}

    /**
     * Needs an edit text to have been set on the constructed view.
     */
    public static void setDoneButtonLabelInIMEKeyboard(String buttonText)
    {
        mGameGLSurfaceView.getCocos2dxEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mGameGLSurfaceView.getCocos2dxEditText().setImeActionLabel(buttonText, EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        int size = motionEvent.getPointerCount();
        if (size > m_MaxPointerNumber) size = m_MaxPointerNumber;

        //Copy the pointer data
        try
        {
            // Every pointer is copied before any dispatch. An exception during the copy leaves the
            // event unconsumed and sends nothing.
            for (int i = 0; i < size; i++)
            {
                m_PointerIds[i] = motionEvent.getPointerId(i);
                m_PointerXs[i] = motionEvent.getX(i);
                m_PointerYs[i] = motionEvent.getY(i);
            }
        }
        catch (Exception e)
        {
            if (MobiBuildConfig.DEBUG) Log.e("GameGLSurfaceView", "onTouchEvent exception... " + e.getMessage());
            return false;
        }

        //Tell the JNI layer how many
        setTouchCount(size);

        // ACTION_MASK strips the pointer-index bits, so 0x0105 (pointer down at index 1) becomes
        // ACTION_POINTER_DOWN (5).
        final int action = (motionEvent.getAction() & MotionEvent.ACTION_MASK);
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                // The values are captured into finals because the shared arrays are overwritten by
                // the next touch event while this runnable may still be waiting on the GL thread.
                final int idDown = m_PointerIds[0];
                final float xDown = m_PointerXs[0];
                final float yDown = m_PointerYs[0];

                this.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GameGLSurfaceView.this.mRenderer.handleTouch(idDown, MotionEvent.ACTION_DOWN, xDown, yDown);
                    }
                });

                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // Without multitouch only index 0 is forwarded. With it, each copied pointer gets
                // its own queued MOVE.
                if (!m_MultitouchEnabled) size = 1;
                for (int i = 0; i < size; i++)
                {
                    final int idMove = m_PointerIds[i];
                    final float xMove = m_PointerXs[i];
                    final float yMove = m_PointerYs[i];

                    this.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            GameGLSurfaceView.this.mRenderer.handleTouch(idMove, MotionEvent.ACTION_MOVE, xMove, yMove);
                        }
                    });
                }

                break;
            }
            case MotionEvent.ACTION_UP:
            {
                final int idUp = m_PointerIds[0];
                final float xUp = m_PointerXs[0];
                final float yUp = m_PointerYs[0];

                this.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        GameGLSurfaceView.this.mRenderer.handleTouch(idUp, MotionEvent.ACTION_UP, xUp, yUp);
                    }
                });

                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                // CANCEL follows the same rule as MOVE, so each forwarded pointer is cancelled
                // separately.
                if (!m_MultitouchEnabled) size = 1;
                for (int i = 0; i < size; i++)
                {
                    final int idCancel = m_PointerIds[i];
                    final float xCancel = m_PointerXs[i];
                    final float yCancel = m_PointerYs[i];

                    this.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            GameGLSurfaceView.this.mRenderer.handleTouch(idCancel, MotionEvent.ACTION_CANCEL, xCancel, yCancel);
                        }
                    });

                }

                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
            {
                if (m_MultitouchEnabled)
                {
                    // Shifting by ACTION_POINTER_INDEX_SHIFT gives the pointer index, so 0x0105
                    // yields 1. An index at or past the copied count, such as a 21st pointer after
                    // the cap, leaves the event unconsumed. The renderer sees a secondary pointer
                    // going down as ACTION_DOWN with that pointer's id.
                    int indexPointerDown = (motionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                    if ((indexPointerDown < 0) || (indexPointerDown >= size))
                    {
                        if (MobiBuildConfig.DEBUG) Log.e("GameGLSurfaceView", "onTouchEvent indexPointerDown error : " + indexPointerDown);
                        return false;
                    }

                    final int idPointerDown = m_PointerIds[indexPointerDown];
                    final float xPointerDown = m_PointerXs[indexPointerDown];
                    final float yPointerDown = m_PointerYs[indexPointerDown];

                    this.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            GameGLSurfaceView.this.mRenderer.handleTouch(idPointerDown, MotionEvent.ACTION_DOWN, xPointerDown, yPointerDown);
                        }
                    });
                }

                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            {
                if (m_MultitouchEnabled)
                {
                    int indexPointerUp = (motionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                    if ((indexPointerUp < 0) || (indexPointerUp >= size))
                    {
                        if (MobiBuildConfig.DEBUG) Log.e("GameGLSurfaceView", "onTouchEvent indexPointerUp error : " + indexPointerUp);
                        return false;
                    }

                    // A secondary pointer lifting reaches the renderer as a plain ACTION_UP for
                    // its id.
                    final int idPointerUp = m_PointerIds[indexPointerUp];
                    final float xPointerUp = m_PointerXs[indexPointerUp];
                    final float yPointerUp = m_PointerYs[indexPointerUp];

                    this.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            GameGLSurfaceView.this.mRenderer.handleTouch(idPointerUp, MotionEvent.ACTION_UP, xPointerUp, yPointerUp);
                        }
                    });
                }
                else
                {
                    // Without multitouch, only the pointer at index 0 lifting sends an UP, which
                    // ends the single tracked touch. Other pointers lifting are ignored.
                    int indexPointerUp = (motionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                    if (indexPointerUp == 0)
                    {
                        final int idPointerUp1 = m_PointerIds[0];
                        final float xPointerUp1 = m_PointerXs[0];
                        final float yPointerUp1 = m_PointerYs[0];

                        this.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                GameGLSurfaceView.this.mRenderer.handleTouch(idPointerUp1, MotionEvent.ACTION_UP, xPointerUp1, yPointerUp1);
                            }
                        });
                    }
                }

                break;
            }
        }

        // Actions not handled above, such as ACTION_OUTSIDE, still count as consumed.
        return true;
    }

    //SurfaceHolder.Callback: called when the surface is created
    @Override
    public void surfaceCreated(android.view.SurfaceHolder holder) {
        // Call the super method first.
        super.surfaceCreated(holder);
        
        Log.i("GameGLSurfaceView", "GLSurface attached");
        
        MobiActivity activity = MobiActivity.getInstance();
        if ( activity == null ) return;
        
		// Apply forced frame rate if set (API 30+)
		float forcedFrameRate = activity.GetForcedFrameRate();
		// A forced rate of 0 means no forcing. Surface.setFrameRate exists only from API 30 (R),
		// and the surface must be valid.
		if ( forcedFrameRate != 0.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R )
		{
			Surface surface = holder.getSurface();
			
			if ( surface != null && surface.isValid() )
			{
				surface.setFrameRate( forcedFrameRate, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT );
				Log.i( "GameGLSurfaceView", "Frame rate forced to " + forcedFrameRate );
			}
		}
    }
    
    /**
     * Queued so that the renderer's stop handling runs on the GL thread.
     */
    public void handleOnStop()
    {
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                GameGLSurfaceView.this.mRenderer.handleOnStop();
            }
        });
    }

    //Called from native code to request a render of the GL surface
    public void ExternalRequestRender()
    {
        if (MobiBuildConfig.DEBUG) Log.v("requestRender()", "requested...");
        // requestRender can be called from any thread, and in RENDERMODE_WHEN_DIRTY it is the only
        // thing that draws a frame.
        this.requestRender();
    }

    /**
     * Requests a collection, then blocks the calling thread for the given time. An interruption
     * only ends the sleep early.
     */
    public void GarbageCollector(int TimeoutMilliseconds)
    {
        System.gc();

        try
        {
            Thread.sleep(TimeoutMilliseconds);
        }
        catch (Exception e)
        {
        }
    }
    public void SetMultitouchEnabled(boolean enabled)
    {
        m_MultitouchEnabled = enabled;
    }

    /**
     * The 16 ms sleep covers about one frame at 60 Hz, giving a queued or running frame time to
     * start. Then m_IsRendering is polled every millisecond.
     */
    public void WaitRenderingDone()
    {
        try
        {
            Thread.sleep(16);
            Thread.yield();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        // wait at most 3 seconds for the renderer to finish
        long waitStartTime = System.nanoTime();
        // The loop stops after 3,000,000,000 ns (3 s) even if the flag is still set, so a stuck
        // frame delays pause by at most that long. nanoTime is used because it is monotonic.
        while (this.mRenderer.m_IsRendering && System.nanoTime() - waitStartTime < 3000000000L)
        {
            if (MobiBuildConfig.DEBUG) Log.v("GameGLSurfaceView", "WaitRenderingDone...");

            try
            {
                Thread.sleep(1);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
