/*
 * Styles a clickable text span as a link: light-blue text without underline, on a highlight
 * background while the pressed flag is set and a transparent one otherwise.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.zenrilia.calendar.google.R;

import java.util.HashMap;
import java.util.Map;

public class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener {
    private boolean pressed = false;
    Context context;
    public ClickableLinkSpan(Context context, String url, Map<String, String> args, String pagetitle) {
        super();
        Map<String,String> argsMap;
        argsMap=new HashMap<>();
        this.context = context;
    }

    /**
     * Only stores the flag; the highlight changes when the text is next redrawn and
     * updateDrawState reads it.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void onLinkSelected(String url){
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if(pressed){
            ds.bgColor = context.getResources().getColor(R.color.link_btn_set);
        }else{
            ds.bgColor = context.getResources().getColor(R.color.transparent);
        }
        ds.setColor(context.getResources().getColor(R.color.light_blue_link));
        ds.setUnderlineText(false);
    }
}
