package net.evrabex.artemis;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Turns what the user types into the text field into engine calls: characters added at the end
 * are inserted, characters removed are deleted backwards one by one. Done (or enter) sends a new
 * line and closes the keyboard.
 */
public class Cocos2dxTextInputWraper implements TextWatcher, TextView.OnEditorActionListener
{
    private final GameGLSurfaceView mGameGLSurfaceView;
    private String mText = "";

    public Cocos2dxTextInputWraper(GameGLSurfaceView view)
    {
        mGameGLSurfaceView = view;
    }

    public void setOriginText(String text)
    {
        mText = (text == null) ? "" : text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        String newText = s.toString();
        // Keep the common start, delete the rest of the old text, then insert the rest of the new.
        int common = 0;
        int max = Math.min(mText.length(), newText.length());
        while (common < max && mText.charAt(common) == newText.charAt(common)) {
            common++;
        }
        for (int i = mText.length(); i > common; i--) {
            mGameGLSurfaceView.deleteBackward();
        }
        if (newText.length() > common) {
            mGameGLSurfaceView.insertText(newText.substring(common));
        }
        mText = newText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_DONE || enter) {
            mGameGLSurfaceView.insertText("\n");
            GameGLSurfaceView.closeIMEKeyboard();
            return true;
        }
        return false;
    }
}
