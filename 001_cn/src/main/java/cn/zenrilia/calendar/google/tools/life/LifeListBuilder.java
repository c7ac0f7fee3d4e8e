/*
 * Builds one vertical container of life-list cards from the first SelectionBean it is given. For
 * each option card it parses the card's contentModel JSON, fills in a missing mold_id and passes
 * the resulting text to the card view as tracking data, together with a position label. The card's
 * viewType, the wide-screen check and the sdk fields decide which view class renders the card. A
 * one-pixel divider follows each card. Below the card list come a ToolCardView and, when the bean
 * is selected, a "more" button that opens LifeRelatedReadActivity. Callers construct the builder,
 * call populate, then place getRootLayout in their own hierarchy.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.bean.SelectionBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeListBuilder {
    /**
     * When true, the ad views below get style argument 5, otherwise 6; PostCardView and
     * ReminderCardView take no style, and the gdt branch of viewType 113 always passes 5.
     */
    private boolean useStyleFive;
    /**
     * Holds the options of the last bean that had any; it is cleared and refilled only in that
     * case, so an empty option list leaves the previous cards here.
     */
    private ArrayList<LifeCard> items;
    private Activity activity;
    /**
     * Created once in the constructor and refilled in place by each populate, so a reference from
     * getRootLayout stays valid across rebuilds.
     */
    private LinearLayout rootLayout;

    public LifeListBuilder(Activity activity, boolean useStyleFive) {
        this.items = new ArrayList<>();
        this.useStyleFive = useStyleFive;
        this.activity = activity;
        createRootLayout();
    }

    private void createRootLayout() {
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
    }


    /**
     * Only beans.get(0) is used, and an empty list changes nothing. A first bean with no options
     * still empties rootLayout, because removeAllViews runs before that check.
     */
    private void addItemViews(ArrayList<SelectionBean> beans, String postId, long ad_item_id) {
        if (beans.size() > 0) {
            rootLayout.removeAllViews();
            final SelectionBean selectionBean = beans.get(0);
            // Summary object shared with the "more" button: mold_id, md and, when present, project
            // and table, which are copied from the first card only.
            final JSONObject jsonObject = new JSONObject();
            if (selectionBean.options.size() > 0) {
                items.clear();
                items.addAll(selectionBean.options);
                // Inflated without a parent; the inner rootLayout view is the list that receives
                // every card and divider.
                View inflate = LayoutInflater.from(activity).inflate(R.layout.xinsan_item_life_list_view, null);
                LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.rootLayout);
                try {
                    jsonObject.put("mold_id", selectionBean.index);
                    jsonObject.put("md", 12);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < selectionBean.options.size(); i++) {
                    // Stays empty if contentModel fails to parse; the card is still built and gets
                    // an empty tracking string.
                    String cardJson = "";
                    // One-based index after the "1.1." prefix, e.g. the third card (i = 2) gets
                    // "1.1.3".
                    String positionLabel = "1.1." + (i + 1);

                    LifeCard lifeCard = selectionBean.options.get(i);
                    try {
                        JSONObject jSONObject = new JSONObject(lifeCard.contentModel);
                        // A mold_id already in the card's JSON wins over the bean's index.
                        if (!jSONObject.has("mold_id")) {
                            jSONObject.put("mold_id", selectionBean.index);
                        }
                        // Only the first card feeds project and table into the shared summary
                        // object.
                        if (i == 0) {
                            if (jSONObject.has("project")) {
                                jsonObject.put("project", jSONObject.optString("project"));
                            }
                            if (jSONObject.has("table")) {
                                jsonObject.put("table", jSONObject.optString("table"));
                            }
                        }

                        cardJson = jSONObject.toString();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // Resets the card's exposure flag on every build.
                    lifeCard.exposed = 0;

                    // A viewType not listed here adds no card view, but the divider below is still
                    // appended.
                    switch (lifeCard.viewType) {
                        case 100:
                        case 112:
                        case 111: {
                            int width = 5;
                            // On a wide screen, all three types here render as LifeAdItemView and
                            // viewType is not checked; otherwise 111 gets AdCardView mode 0, and
                            // 100 and 112 get mode 1.
                            if (ApkInstaller.isWideScreen()) {
                                LifeAdItemView lifeAdItemView = new LifeAdItemView(this.activity, !this.useStyleFive ? 6 : 5);
                                lifeAdItemView.bindCard(lifeCard, i, 12);
                                lifeAdItemView.setTongjiInfo("" + cardJson, positionLabel, "");
                                lifeAdItemView.setNeedTongji(lifeCard.itemId > 0L);
                                linearLayout.addView(lifeAdItemView.getRootView());
                            } else if (lifeCard.viewType == 111) {
                                // width holds 5, so the same 5-or-6 rule as useStyleFive applies.
                                AdCardView adCardView = new AdCardView(this.activity, 0, !this.useStyleFive ? 6 : width);
                                adCardView.bindData(lifeCard, i, 12);
                                adCardView.reportClick("" + cardJson, positionLabel, "");
                                linearLayout.addView(adCardView.getRootView());
                            } else {
                                AdCardView adCardView = new AdCardView(this.activity, 1, !this.useStyleFive ? 6 : width);
                                adCardView.bindData(lifeCard, i, 12);
                                adCardView.reportClick("" + cardJson, positionLabel, "");
                                linearLayout.addView(adCardView.getRootView());
                            }
                            break;
                        }
                        case 101: {
                            int n = 5;
                            // Only a "gdt" sdkType whose gdtSdk contains one of the three listed
                            // strings takes the feed view; n then becomes 6 and serves as the flag
                            // read below.
                            if (lifeCard.sdkType.equals("gdt") && (lifeCard.gdtSdk.contains("kuaima") || lifeCard.gdtSdk.contains("toutiao") || lifeCard.gdtSdk.contains("baidu"))) {
                                FeedAdView feedAdView = new FeedAdView(activity, !useStyleFive ? 6 : n);
                                feedAdView.bind(lifeCard, i, 12);
                                feedAdView.setTrackingParams(cardJson + "", positionLabel, "");
                                feedAdView.setNeedTongji(lifeCard.itemId > 0L);
                                linearLayout.addView(feedAdView.getRootView());
                                n = 6;
                            }

                            // a feed ad view was added, so the standard ad view is skipped
                            if (n == 6) {
                                break;
                            }

                            // Fallback for every other viewType 101 card, including every sdkType
                            // other than gdt.
                            LifeAdItemView lifeAdItemView = new LifeAdItemView(activity, !useStyleFive ? 6 : 5);
                            lifeAdItemView.bindCard(lifeCard, i, 12);
                            lifeAdItemView.setTongjiInfo(cardJson + "", positionLabel, "");
                            lifeAdItemView.setNeedTongji(lifeCard.itemId > 0L);
                            linearLayout.addView(lifeAdItemView.getRootView());
                            break;
                        }
                        case 114: {
                            LifeAdCardView lifeAdCardView = new LifeAdCardView(this.activity, !this.useStyleFive ? 6 : 5);
                            lifeAdCardView.bindAdItemToContainer(lifeCard, i, 12);
                            lifeAdCardView.reportEvent("" + cardJson, positionLabel, "");
                            lifeAdCardView.setNeedStatistics(lifeCard.itemId > 0L);
                            linearLayout.addView(lifeAdCardView.getRootView());
                            break;
                        }

                        case 102:
                        {
                            PostCardView postCardView = new PostCardView(activity);
                            postCardView.bindPost(lifeCard, i, 12);
                            postCardView.setTrackParams(cardJson + "", positionLabel, "");
                            postCardView.setNeedTongji(lifeCard.itemId > 0L);
                            linearLayout.addView(postCardView.getRootView());
                            break;
                        }
                        case 105: {
                            ReminderCardView reminderCardView = new ReminderCardView(activity);
                            reminderCardView.bind(lifeCard, i, 12);
                            reminderCardView.setTrackingParams(cardJson + "", positionLabel, "");
                            reminderCardView.setNeedTongji(lifeCard.itemId > 0L);
                            linearLayout.addView(reminderCardView.getRootView());
                            break;
                        }
                        case 113: {
                            // gdt cards get LifeAdItemView with style 5 whatever useStyleFive is;
                            // all other sdk types use LifeCardHolder.
                            if (lifeCard.sdkType.equals("gdt")) {
                                LifeAdItemView lifeAdItemView = new LifeAdItemView(activity, 5);
                                lifeAdItemView.bindCard(lifeCard, i, 12);
                                lifeAdItemView.setTongjiInfo(cardJson + "", positionLabel, "");
                                lifeAdItemView.setNeedTongji(lifeCard.itemId > 0L);
                                linearLayout.addView(lifeAdItemView.getRootView());
                            } else {
                                LifeCardHolder lifeCardHolder = new LifeCardHolder(activity);
                                lifeCardHolder.bind(lifeCard, 12);
                                lifeCardHolder.bindAd(cardJson + "", positionLabel, "");
                                lifeCardHolder.setNeedTongji(lifeCard.itemId > 0L);
                                linearLayout.addView(lifeCardHolder.getView());
                            }
                            break;
                        }
                    }

                    // A one-pixel-high coloured TextView acts as the divider after each card.
                    TextView textView = new TextView(activity);
                    textView.setBackgroundColor(activity.getResources().getColor(R.color.life_list_divider));
                    textView.setHeight(1);
                    linearLayout.addView(textView);
                    // Dividers between cards are inset 15dp on each side, and the last one spans
                    // the full width. The cast works because addView has already given the view
                    // LinearLayout params.
                    if (i != selectionBean.options.size() - 1) {
                        ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin = ViewUtils.dip2px(activity, 15.0f);
                        ((LinearLayout.LayoutParams) textView.getLayoutParams()).rightMargin = ViewUtils.dip2px(activity, 15.0f);
                    }
                }

                // Order in rootLayout: the card list, then the tool card, then the optional "more"
                // button.
                rootLayout.addView(linearLayout);

                ToolCardView toolCardView = new ToolCardView(activity, 0);
                rootLayout.addView(toolCardView.getRootView());


                // The bean's selected flag alone decides whether the "more" button is shown.
                if (selectionBean.selected) {
                    View moreView = LayoutInflater.from(activity).inflate(R.layout.xinsan_item_life_related_read, null);
                    LinearLayout moreButton = (LinearLayout) moreView.findViewById(R.id.ly);
                    ViewUtils.setShapeBackground(moreButton, ViewUtils.dip2px(activity, 1.0f), activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.white_80), activity.getResources().getColor(R.color.black_10), ViewUtils.dip2px(activity, 35.0f));
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(LifeListBuilder.this.activity, LifeRelatedReadActivity.class);
                            // postId and ad_item_id are the values captured from this populate
                            // call; the index extra is always 0.
                            intent.putExtra("tid", postId);
                            intent.putExtra("mold_id", selectionBean.index);
                            intent.putExtra("mold_name", selectionBean.name);
                            intent.putExtra("index", 0);
                            intent.putExtra("ad_item_id", ad_item_id);
                            // The summary object is turned into text at click time, so it carries
                            // whatever was put into it during the build.
                            intent.putExtra("c_m", "" + jsonObject);
                            LifeListBuilder.this.activity.startActivity(intent);
                            // Logged after startActivity, with the same summary text that was
                            // passed as c_m.
                            AdEventLogger.logEventWithCm("get_more", -1201L, 12, 0, "", "", "" + jsonObject);
                        }
                    });
                    rootLayout.addView(moreView);
                }
            }
        }
    }

    public void validateItemTypes() {
        try {
            for (int i = 0; i < items.size(); i++) {
                int type = items.get(i).viewType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same container instance each time, empty until populate adds content.
     */
    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    public void checkItemTypes() {
        try {
            for (int i = 0; i < items.size(); i++) {
                int type = items.get(i).viewType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point; delegates directly to addItemViews.
     */
    public void populate(ArrayList<SelectionBean> beans, String postId, long ad_item_id) {
        addItemViews(beans, postId, ad_item_id);
    }
}
