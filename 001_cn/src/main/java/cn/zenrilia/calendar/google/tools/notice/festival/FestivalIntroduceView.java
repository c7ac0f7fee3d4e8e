/*
 * Renders label-value rows, one for each FestivalInfoItem, into a vertical layout, rebuilding them
 * on each setDataToView call. When an item's title matches one fixed label and a festival name has
 * been set, its value becomes an underlined, coloured link. The link logs a click event and opens
 * a web page for that name. setFestivalName must therefore be called before setDataToView for the
 * link to appear.
 */
package cn.zenrilia.calendar.google.tools.notice.festival;

import app.support.StringUtils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.TextSpanBuilder;

import java.util.ArrayList;

/**
 * 详情图标view
 */
public class FestivalIntroduceView extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * Null until setFestivalName is called; a blank value means no row gets a link.
     */
    private String festivalName;

    public FestivalIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    private SpannableStringBuilder buildLinkText(String content) {
        // The colour is applied both as a foreground span and in updateDrawState, so the clickable
        // span keeps the same colour when it is drawn.
        TextSpanBuilder builder = new TextSpanBuilder();
        builder.append(content);
        builder.setForegroundColor(ContextCompat.getColor(context, R.color.c_local_weather_mix_2));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AdEventLogger.logEvent("click", -200L, 6);
                // The name is read when the link is clicked and appended as is, so a later
                // setFestivalName changes the page that existing links open.
                WebViewActivity.openWebView(context, "http://calendar.example/phenology.html?name=" + festivalName, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.c_local_weather_mix_2));
                ds.setUnderlineText(true);
            }
        };
        builder.setSpan(clickableSpan);
        return builder.build();
    }

    private void initLayout() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setOrientation(VERTICAL);
    }

    @Override
    public void onClick(View v) {
    }

    public void setDataToView(ArrayList<FestivalInfoItem> cardInfo) {
        // Null or empty input keeps the rows already shown.
        if (cardInfo != null && cardInfo.size() > 0) {
            this.removeAllViews();
            for (int i = 0; i < cardInfo.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_festival_info_item, null);
                TextView labelView = (TextView) view.findViewById(R.id.label_text);
                TextView contentView = (TextView) view.findViewById(R.id.content_text);
                FestivalInfoItem item = cardInfo.get(i);
                labelView.setText(item.title + ":");
                if (StringUtils.equalsContent(item.title, "节气三候") && !StringUtils.isBlank(festivalName)) {
                    contentView.setText(buildLinkText(item.value));
                    // Without LinkMovementMethod the span is drawn, but taps never reach it.
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    contentView.setText(item.value);
                }
                addView(view);
            }
        }

    }

    public void setFestivalName(String name) {
        this.festivalName = name;
    }


}
