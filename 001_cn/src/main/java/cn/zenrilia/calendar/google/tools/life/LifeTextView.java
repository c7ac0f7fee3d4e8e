/*
 * A plain TextView that always reports itself focused, which lets a marquee ellipsize scroll
 * without the view holding real focus.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LifeTextView extends TextView{

	public LifeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LifeTextView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
	}

	@Override  
    public boolean isFocused() {  
        return true;  
    }
	
}
