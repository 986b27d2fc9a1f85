/*
 * Feeds input and lifecycle events to the game's GameGLSurfaceView and its activity, then checks
 * the calls the engine received in the engine call lines. touchesAfter stops the view and waits
 * for nativeOnStop, so it returns only once every touch sent before has been handled. The other
 * tests cover the IME edit text, rotation reported through the accelerometer, and the GL view's
 * pause, resume, render requests and surface creation.
 */
package net.evrabex.artemis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import net.evrabex.zombietsunami.GameTestBase;
import net.evrabex.zombietsunami.ZombieActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GameViewTest extends GameTestBase {

    /** A touch event with pointers 10, 11 ... at (100, 200), (101, 201) ... */
    private static MotionEvent touch(int action, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = 10 + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + i;
            coords[i].y = 200 + i;
        }
        return MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static int index(int i) {
        // Puts a pointer index into the action's index bits, so POINTER_DOWN | index(1) means the
        // second pointer went down.
        return i << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    /** The touches the engine got, once every event queued before has run on the GL thread. */
    private static List<String> touchesAfter(GameGLSurfaceView view) throws Exception {
        view.handleOnStop();
        awaitEngine("nativeOnStop()");
        List<String> touches = new ArrayList<>();
        for (String line : engineLines()) {
            if (line.startsWith("nativeTouch")) touches.add(line);
        }
        return touches;
    }

    @Test
    public void singleTouchSendsTheFirstPointerOnly() throws Exception {
        GameGLSurfaceView view = launchGame().get().getGLSurfaceView();
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1)));
        // Without multitouch, a two-pointer move sends pointer 10 only.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 2));
        // These three pointer-index events, then UP and CANCEL, together give the last three
        // lines: two ups and a cancel, all for pointer 10.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | index(1), 2));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | index(1), 2));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | index(0), 2));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 2));
        // The second number in each line is MotionEvent's action code: 0 down, 1 up, 2 move, 3
        // cancel.
        assertEquals(List.of("nativeTouch(10, 0, 100, 200)", "nativeTouch(10, 2, 100, 200)",
                "nativeTouch(10, 1, 100, 200)", "nativeTouch(10, 1, 100, 200)", "nativeTouch(10, 3, 100, 200)"),
                touchesAfter(view));
        // The engine still gets the event's pointer count, 2.
        assertTrue(engineLines().contains("setTouchCount(2)"));
    }

    @Test
    public void multitouchSendsEveryPointerAndRefusesAnIndexPastTheCopiedOnes() throws Exception {
        GameGLSurfaceView view = launchGame().get().getGLSurfaceView();
        // With multitouch on, moves and cancels send every pointer, and pointer-index events send
        // the pointer at that index.
        view.SetMultitouchEnabled(true);
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 2));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | index(1), 2));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | index(1), 2));
        view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 2));
        // Index 20 of 21 pointers returns false and adds no touch line, though setTouchCount(20)
        // reaches the engine.
        assertFalse(view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | index(20), 21)));
        assertEquals(List.of("nativeTouch(10, 2, 100, 200)", "nativeTouch(11, 2, 101, 201)",
                "nativeTouch(11, 0, 101, 201)", "nativeTouch(11, 1, 101, 201)",
                "nativeTouch(10, 3, 100, 200)", "nativeTouch(11, 3, 101, 201)"),
                touchesAfter(view));
        assertTrue(engineLines().contains("setTouchCount(20)"));
    }

    @Test
    public void keyboardTypingAndDoneReachTheEngine() throws Exception {
        MobiActivity activity = launchGame().get();
        Cocos2dxEditText field = activity.getGLSurfaceView().getCocos2dxEditText();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Opening asks the engine for the current text, attaches the edit text to the activity's
        // frame layout, focuses it and shows the soft keyboard.
        GameGLSurfaceView.openIMEKeyboard();
        idle();
        assertTrue(engineLines().contains("nativeGetContentText()"));
        assertSame(activity.getFrameLayout(), field.getParent());
        assertTrue(field.hasFocus());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        field.append("hi!");
        awaitEngine("nativeInsertText(hi!)");
        // Removing two characters gives two nativeDeleteBackward calls, one per character, while
        // an append goes out as one nativeInsertText with the whole string.
        field.getText().delete(1, 3);
        field.append("o");
        awaitEngine("nativeInsertText(o)");
        assertEquals(2, engineLines().stream().filter("nativeDeleteBackward()"::equals).count());

        // The label and the DONE action reach the EditorInfo the keyboard gets, with the
        // no-enter-action flag left clear.
        GameGLSurfaceView.setDoneButtonLabelInIMEKeyboard("Go");
        assertEquals("Go", field.getImeActionLabel());
        assertEquals(EditorInfo.IME_ACTION_DONE, field.getImeOptions());
        EditorInfo keyboard = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(keyboard);
        assertEquals("Go", keyboard.actionLabel.toString());
        assertEquals(0, keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        // Done reaches the engine as an inserted newline, written as backslash-n in the line, and
        // closes the keyboard by detaching the field.
        connection.performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        idle();
        awaitEngine("nativeInsertText(\\n)");
        assertNull(field.getParent());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // The detached field can be attached again.
        GameGLSurfaceView.openIMEKeyboard();
        idle();
        assertSame(activity.getFrameLayout(), field.getParent());
    }

    @Test
    public void rotationUpdatesTheInsetsAndReachesTheEngineOnce() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added before launchGame, so the accelerometer exists when the activity starts.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ZombieActivity activity = launchGame().get();
        Display display = activity.getWindowManager().getDefaultDisplay();
        shadowOf(display).setRotation(Surface.ROTATION_90);
        // A sensor event with the display at 90 reports 90 to the engine.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {9.8f, 0, 0}).build());
        awaitEngine("nativeOnOrientationChanged(90)");

        // Landscape to reverse landscape: no configuration change, only the sensor tells.
        shadowOf(display).setRotation(Surface.ROTATION_270);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-9.8f, 0, 0}).build());
        // A second event at the same rotation sends no second 270, as the count of two below
        // confirms.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-9.8f, 1, 0}).build());
        awaitEngine("nativeOnOrientationChanged(270)");
        List<String> lines = engineLines();
        // The insets are sent just before the orientation call, here all zeros.
        assertEquals("nativeSetSafeAreaInsets(0, 0, 0, 0)", lines.get(lines.indexOf("nativeOnOrientationChanged(270)") - 1));
        assertEquals(270, activity.getRotation());
        activity.getGLSurfaceView().handleOnStop();
        awaitEngine("nativeOnStop()");
        assertEquals(2, engineLines().stream().filter(l -> l.startsWith("nativeOnOrientationChanged")).count());
    }

    @Test
    public void glViewLifecycle() throws Exception {
        // The controller is kept so the test can pause and resume the activity.
        ActivityController<ZombieActivity> game = launchGame();
        GameGLSurfaceView view = game.get().getGLSurfaceView();

        // A frame in progress holds the pause for at most 3 s.
        view.mRenderer.m_IsRendering = true;
        long start = System.currentTimeMillis();
        game.pause();
        long waited = System.currentTimeMillis() - start;
        assertTrue("waited " + waited, waited >= 3000 && waited < 4500);
        // While paused the view renders only on request.
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
        awaitEngine("nativeOnPause()");

        // A frame that ends lets the pause go on at once.
        new Thread(() -> {
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            view.mRenderer.m_IsRendering = false;
        }).start();
        start = System.currentTimeMillis();
        // Returns soon after the flag clears at 100 ms, well under 1 s.
        view.WaitRenderingDone();
        assertTrue(System.currentTimeMillis() - start < 1000);

        game.resume();
        // Resuming brings back continuous rendering.
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
        awaitEngine("nativeOnResume()");

        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // GLSurfaceView has no public getter for a pending render, so the private mRequestRender
        // flag of its GL thread is read by reflection.
        view.ExternalRequestRender();
        Field thread = GLSurfaceView.class.getDeclaredField("mGLThread");
        thread.setAccessible(true);
        Object glThread = thread.get(view);
        Field requested = glThread.getClass().getDeclaredField("mRequestRender");
        requested.setAccessible(true);
        assertTrue(requested.getBoolean(glThread));

        SurfaceHolder holder = new SurfaceHolderWithSurface(new Surface(new SurfaceTexture(0)));
        view.surfaceCreated(holder);
        assertTrue(ShadowLog.getLogsForTag("GameGLSurfaceView").stream().anyMatch(l -> l.msg.equals("Frame rate forced to 60.0")));
    }

    /**
     * Minimal holder: getSurface returns the given surface, the canvas and frame methods return
     * null, and every other method does nothing.
     */
    private static final class SurfaceHolderWithSurface implements SurfaceHolder {
        private final Surface surface;

        SurfaceHolderWithSurface(Surface surface) {
            this.surface = surface;
        }

        @Override public Surface getSurface() { return surface; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public android.graphics.Canvas lockCanvas() { return null; }
        @Override public android.graphics.Canvas lockCanvas(android.graphics.Rect dirty) { return null; }
        @Override public void unlockCanvasAndPost(android.graphics.Canvas canvas) { }
        @Override public android.graphics.Rect getSurfaceFrame() { return null; }
    }
}
