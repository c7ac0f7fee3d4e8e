/*
 * An EditText whose input connection is wrapped so that a keyboard's request to delete one
 * character before the cursor is sent as a delete key press. All other delete requests and key
 * events go through unchanged.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class DeletableEditText extends EditText {
	
	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DeletableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		// The wrapper is mutable and sits between every input method and the text, so each
		// deleteSurroundingText call passes through DeleteInputConnection.
		return new DeleteInputConnection(connection, true);  
	}


	private class DeleteInputConnection extends InputConnectionWrapper {

		public DeleteInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}
		
		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			boolean flag = false;
			// A one-character backspace (1 before, 0 after) becomes a KEYCODE_DEL down and up
			// pair, so the view's key handling sees it. The result is true only if both events are
			// accepted.
			if(beforeLength==1 && afterLength==0) {
				if(sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL))) {
					if(sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_DEL))) {
						flag = true;
					}
				}
			} else {
				flag = super.deleteSurroundingText(beforeLength, afterLength);
			}
			
			return flag;
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			return super.sendKeyEvent(event);
		}
		
	}

}
