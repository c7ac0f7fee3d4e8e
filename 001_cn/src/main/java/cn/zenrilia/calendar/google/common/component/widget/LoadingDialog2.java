/*
 * Shows a loading dialog with a theme and layout passed as raw resource ids; its LoadingView takes
 * the message from setMessage, and applyTextColor switches that view's text to a fixed colour
 * resource.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.app.Dialog;
import android.content.Context;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.R;

public class LoadingDialog2
    extends Dialog
{
    private LoadingView loadingView;
    
    public LoadingDialog2(Context context) {
        super(context, 2131820827);
        setContentView(2131493165);
        loadingView = ((LoadingView)findViewById(R.id.loading_view));
    }
    
    public void applyTextColor() { 
        loadingView.setTextColor(ContextCompat.getColor(getContext(), 2131100857));
    }
    
    public void setMessage(String message) {
        loadingView.setText(message);
    }
    
}
