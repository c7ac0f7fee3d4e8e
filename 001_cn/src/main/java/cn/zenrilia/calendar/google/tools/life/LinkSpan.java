/*
 * A clickable text span that opens its url and draws itself in one of two colors, depending on a
 * highlight flag set from outside. A click first goes to ViewUtils.handleUrl. Only when that
 * returns false and the url is non-empty does it launch WebViewActivity with the url in the
 * "webUrl" extra, then notify the optional LinkClickListener.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class LinkSpan extends ClickableSpan implements View.OnClickListener {
    private boolean highlighted = false;
    private LinkClickListener clickListener;
    private Context context;
    private int highlightColor;
    private int normalColor;
    private String url;

    public interface LinkClickListener {
        void onLinkClicked();
    }

    /**
     * The other two constructors chain into this one, so the default colors are set first and the
     * five-argument form then overwrites them.
     */
    public LinkSpan(Context context, String url) {
        this.highlightColor = Color.rgb(92, 184, 230);
        this.normalColor = Color.rgb(255, 255, 255);
        this.context = context;
        this.url = url;
    }

    public LinkSpan(Context context, String url, String linkType) {
        this(context, url);
    }

    public LinkSpan(Context context, String url, String linkType,
                    int highlightColor, int normalColor) {
        this(context, url, linkType);
        this.highlightColor = highlightColor;
        this.normalColor = normalColor;
    }

    public void setClickListener(LinkClickListener listener) {
        this.clickListener = listener;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void onClick(View view) {
        if (!ViewUtils.handleUrl(this.context, this.url)) {
            if (!TextUtils.isEmpty(this.url)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
                // context, such as the application context that LifeCache passes in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("webUrl", this.url);
                context.startActivity(intent);
                if (this.clickListener != null) {
                    this.clickListener.onLinkClicked();
                }
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The highlighted state adds a translucent gray background (alpha 100 of 255); otherwise
        // the background is fully transparent. Underlining is off in both states.
        if (highlighted) {
            textPaint.bgColor = Color.argb(100, 204, 204, 204);
            textPaint.setColor(this.highlightColor);
        } else {
            textPaint.bgColor = 0x00000000;
            textPaint.setColor(this.normalColor);
        }
        textPaint.setUnderlineText(false);
    }
}
