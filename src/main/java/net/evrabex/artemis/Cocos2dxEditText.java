package net.evrabex.artemis;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The hidden text field that the soft keyboard types into; GameGLSurfaceView shows it when the
 * engine opens the keyboard.
 */
public class Cocos2dxEditText extends EditText
{
    private GameGLSurfaceView mGameGLSurfaceView;

    public Cocos2dxEditText(Context context)
    {
        super(context);
        setSingleLine();
    }

    public void setGameGLSurfaceView(GameGLSurfaceView view)
    {
        mGameGLSurfaceView = view;
    }

    /**
     * Back closes the keyboard and gives the focus back to the game view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && mGameGLSurfaceView != null) {
            GameGLSurfaceView.closeIMEKeyboard();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
