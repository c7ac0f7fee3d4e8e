/*
 * Builds one inflated row for a list of life cards and fills its title and subtitle from a
 * LifeCard in bind. It also handles taps and long presses on the ad container: a tap opens the
 * bound card, and a long press posts the card on EventBus with the collect source tag. Both
 * handlers read the card that bind stores, so bind has to run before they do anything useful.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.data.holder.LabelledItem;
import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import org.greenrobot.eventbus.EventBus;

public class LifeItemView implements View.OnClickListener {
    private ETADLayout adLayout;
    private LifeCard data;
    private Activity activity;
    private TextView subtitleView;
    private TextView titleView;
    private View rootView;

    public LifeItemView(Activity activity) {
        this.activity = activity;

        // Inflated with a null parent, so the layout's root params take effect only once the
        // caller adds getView() to a container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.life_list_item, null);
        bindViews();
    }

    private void bindViews() {
        adLayout = (ETADLayout) rootView.findViewById(R.id.lay_ad);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_subtitle);

        adLayout.setOnClickListener(this);
        adLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (data != null) {
                    EventBus.getDefault().post(new LabelledItem(
                            data, SourceTags.collectSource));
                }
                // Returning true consumes the long press, so the tap listener does not fire for
                // the same gesture.
                return true;
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public void setLinkData(String refUrl, String refSid, String item) {
        adLayout.setTongjiInfo(refUrl, refSid, item);
    }

    public void bind(LifeCard feed, int page, int pos) {
        try {
            titleView.setTextColor(activity.getResources().getColor(R.color.grey110));
            // Stored before the ad setup so that the click and long-press handlers act on this
            // card; if a later step throws, the catch below leaves the row partly bound.
            data = feed;

            adLayout.setAdBase(feed.itemId, pos, feed.isAnchor);
            adLayout.setThirdUrls(feed.thirdStatsView, feed.thirdStatsClick);

            if (!TextUtils.isEmpty(feed.title))
                titleView.setText(feed.title);
            else
                titleView.setText(R.string.life_default_title);

            if (!TextUtils.isEmpty(feed.subTitle)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(feed.subTitle);
            } else {
                // INVISIBLE rather than GONE keeps the subtitle's space in the layout when a card
                // has no subtitle.
                subtitleView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == adLayout) {
            // data still holds the previous card, or null, if bind was never called or threw
            // before storing the new one.
            adLayout.openItem(data);
        }
    }
}
