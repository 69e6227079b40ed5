/*
 * Reports the delete key to a listener whether the keyboard sends it as a key event or as a
 * one-character deleteSurroundingText call, so the listener hears a delete even when the text is
 * empty. The input connection handed to the keyboard wraps the default one. A
 * deleteSurroundingText(1, 0) call is turned into a DEL down and a DEL up event that pass through
 * sendKeyEvent, and the down event reaches the listener there. Key events arriving through
 * onKeyDown reach the listener the same way. While a listener is set the delete is consumed and
 * the text is not changed here, so the listener must do any deleting; with no listener both paths
 * fall back to normal editing.
 */
package com.dortemex.android.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input that reports the delete key even when it is empty (some keyboards then send
 * deleteSurroundingText instead of a key event), so a code input can move back to the previous box.
 */
public class ImeDelBugFixedEditText extends AppCompatEditText {

    public interface OnDelKeyEventListener {
        void onDeleteClick();
    }

    /**
     * Null means delete keys are handled as ordinary editing.
     */
    private OnDelKeyEventListener delKeyEventListener;

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        this.delKeyEventListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Calls not overridden here pass straight to the default connection.
        return new InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only the down event goes to the listener, so one press gives one call; the up
                // event and other keys go on as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL && delKeyEventListener != null) {
                    delKeyEventListener.onDeleteClick();
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Zero characters after the cursor and one before is what a backspace sends. For
                // example, (1, 0) becomes DEL down and then DEL up, while (2, 0) or (0, 1) delete
                // as asked. Because of the &&, the up event is sent only if the down event was
                // handled.
                if (beforeLength == 1 && afterLength == 0) {
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This also catches key repeats of DEL while a listener is set, leaving the text for the
        // listener to change.
        if (keyCode == KeyEvent.KEYCODE_DEL && delKeyEventListener != null) {
            delKeyEventListener.onDeleteClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
