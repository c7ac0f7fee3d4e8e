/*
 * Clickable text span for a feed post: a tap opens LifeDetailsActivity with that post's id and raw
 * data, and drawing gives link-colored, non-underlined text whose background changes while
 * highlighted.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.content.FeedPost;

public class LifeLinkSpan extends ClickableSpan {
    private Context context;
    private FeedPost linkInfo;
    private boolean highlighted = false;

    LifeLinkSpan(Context context, FeedPost linkInfo) {
        this.context = context;
        this.linkInfo = linkInfo;
    }

    void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void onClick(View widget) {
        // With no post attached the tap does nothing; the post id is sent as text and raw is sent
        // through its toString.
        if (linkInfo != null) {
            Intent intent = new Intent(context, LifeDetailsActivity.class);
            intent.putExtra("tid", "" + linkInfo.id);
            intent.putExtra("objstring", linkInfo.raw.toString());
            intent.putExtra("isForbiden", linkInfo.forbidden);
            intent.putExtra("isFromLifeCircle", true);
            context.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // setHighlighted only changes the flag; the new background shows the next time the text is
        // drawn.
        if (highlighted) {
            ds.bgColor = context.getResources().getColor(R.color.text_link_highlight_bg_color);
        } else {
            ds.bgColor = context.getResources().getColor(R.color.normal_bg_color);
        }
        ds.setColor(context.getResources().getColor(R.color.text_link_color));
        ds.setUnderlineText(false);
    }
}
