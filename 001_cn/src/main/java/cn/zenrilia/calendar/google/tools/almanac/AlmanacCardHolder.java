/*
 * Inflates and fills a card showing a fortune headline, two people's portraits, names and wishes,
 * a remark, and four ad containers. The constructor builds and wires every view once; setData then
 * shows or hides each section from a FortuneInfo and keeps it in dayData, which the click listener
 * and refreshAdLayouts read later. Exposure is reported for the lower two ad containers when
 * setData shows two people, and for all four when refreshAdLayouts finds stored data with at least
 * two users. Portrait taps log an event and open the image viewer, while the more button feeds a
 * running count to the IndexChangeListener.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.FortuneInfo;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class AlmanacCardHolder {

    /**
     * Used to inflate the layout, resolve resources and launch the image viewer from portrait
     * taps.
     */
    private Context context;
    private View rootView;
    private TextView moreButton;
    private TextView firstCardTitle, firstItemName, firstItemDetail, firstCardAction,
            secondItemName,secondItemSubtitle, secondCardAction, remarkText;

    private ETNetworkImageView firstItemImage, secondItemImage;
    private ImageView firstItemIcon, secondItemIcon, dividerImage;
    private ImageView firstItemBadge, secondItemBadge;
    private LinearLayout secondItemLayout, itemsLayout;
    private ETADLayout firstAdLayout, topAdLayout, bottomAdLayout, extraAdLayout;
    /**
     * Set only by a non-null setData; setData(null) hides the card but keeps the previous value,
     * so clicks and refreshAdLayouts still see it.
     */
    private FortuneInfo dayData;

    private IndexChangeListener listener;
    /**
     * Grows by one per more-button tap while a listener is set and is never reset, so the listener
     * sees 1, 2, 3 and so on.
     */
    private int clickCount = 0;


    public AlmanacCardHolder(Context context, IndexChangeListener listener) {
        this.context = context;
        this.listener = listener;
        initViews();
    }

    /**
     * Covers only the bottom and extra containers; the first and top ones are reported solely from
     * refreshAdLayouts.
     */
    private void updateAdLayouts(int offsetTop, int maxCount) {
        bottomAdLayout.onExposureChanged(offsetTop, maxCount);
        extraAdLayout.onExposureChanged(offsetTop, maxCount);
    }

    /**
     * Runs once from the constructor. Inflating with a null parent leaves the root unattached, so
     * callers must add getRootView() to their own hierarchy.
     */
    private void initViews() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_luck_card_layout_2, null);
        }
        moreButton = rootView.findViewById(R.id.tv_more);
        // Every clickable view shares clickListener, which branches on the view id.
        moreButton.setOnClickListener(clickListener);
        firstCardTitle = rootView.findViewById(R.id.tv_top_title);
        firstItemName = rootView.findViewById(R.id.first_item_name);
        firstItemDetail = rootView.findViewById(R.id.first_item_details);
        firstCardAction = rootView.findViewById(R.id.tv_top_action);
        firstCardAction.setOnClickListener(clickListener);
        secondItemName = rootView.findViewById(R.id.second_item_name);
        secondItemSubtitle = rootView.findViewById(R.id.second_item_subtitle);
        secondCardAction = rootView.findViewById(R.id.tv_bottom_action);
        secondCardAction.setOnClickListener(clickListener);
        firstItemImage = rootView.findViewById(R.id.item_portrait_1);
        firstItemImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        firstItemImage.setOnClickListener(clickListener);
        firstItemIcon = rootView.findViewById(R.id.iv_sex_ic1);
        secondItemImage = rootView.findViewById(R.id.item_portrait_2);
        secondItemImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        secondItemImage.setOnClickListener(clickListener);
        secondItemIcon = rootView.findViewById(R.id.iv_sex_ic2);

        LinearLayout firstLayout = rootView.findViewById(R.id.first_widget);
        secondItemLayout = rootView.findViewById(R.id.second_widget);
        itemsLayout = rootView.findViewById(R.id.widgets_container);
        remarkText = rootView.findViewById(R.id.tv_remark);
        firstItemBadge = rootView.findViewById(R.id.sex_badge_1);
        secondItemBadge = rootView.findViewById(R.id.sex_badge_2);

        // The primary color is read from StoragePaths once here, so these tints follow its value
        // at construction time.
        firstCardAction.setTextColor(StoragePaths.primaryColor);
        secondCardAction.setTextColor(StoragePaths.primaryColor);
        ViewUtils.setShapeBackground(firstCardAction,
                ViewUtils.dip2px(context, 1.0f),
                StoragePaths.primaryColor,
                StoragePaths.primaryColor,
                context.getResources().getColor(R.color.transparent),
                context.getResources().getColor(R.color.transparent),
                ViewUtils.dip2px(context, 4.0f));
        ViewUtils.setShapeBackground(secondCardAction,
                ViewUtils.dip2px(context, 1.0f),
                StoragePaths.primaryColor,
                StoragePaths.primaryColor,
                context.getResources().getColor(R.color.transparent),
                context.getResources().getColor(R.color.transparent),
                ViewUtils.dip2px(context, 4.0f));

        dividerImage = rootView.findViewById(R.id.vertical_line);
        dividerImage.setBackgroundColor(StoragePaths.primaryColor);
        // The first and top containers share base id -243 and the bottom and extra ones -242, with
        // identical trailing arguments.
        firstAdLayout = rootView.findViewById(R.id.ad_advertising_container_layout_1);
        firstAdLayout.setAdBase(-243L, 4, 0);
        topAdLayout = rootView.findViewById(R.id.ad_advertising_container_layout_2);
        topAdLayout.setAdBase(-243L, 4, 0);

        bottomAdLayout = rootView.findViewById(R.id.ad_advertising_container_layout_3);
        bottomAdLayout.setAdBase(-242L, 4, 0);
        extraAdLayout = rootView.findViewById(R.id.ad_advertising_container_layout_4);
        extraAdLayout.setAdBase(-242L, 4, 0);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * A null argument hides the whole card and changes nothing else. Otherwise each section is
     * decided on its own: the title needs a non-empty fortuneDesc, the people block at least two
     * entries in userInfos, which must be non-null, and the remark a non-empty relaDesc. Only the
     * first two users are shown; any further ones are ignored.
     */
    public void setData(FortuneInfo fortuneInfo) {
        if (fortuneInfo == null) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            dayData = fortuneInfo;
            if (!TextUtils.isEmpty(fortuneInfo.fortuneDesc)) {
                firstCardTitle.setVisibility(View.VISIBLE);
                firstCardTitle.setText(dayData.fortuneDesc);
            } else {
                firstCardTitle.setVisibility(View.GONE);
            }
            // With fewer than two users the whole block is hidden and no ad exposure is reported
            // here.
            if (dayData.userInfos.size() >= 2) {
                itemsLayout.setVisibility(View.VISIBLE);

                FortuneInfo.UserInfo userInfo1 = dayData.userInfos.get(0);
                firstItemImage.loadUrl(userInfo1.avatar, R.drawable.happy_portrait_default);
                firstItemName.setText(userInfo1.name);
                // The detail line is the localized wish label followed directly by the wish text.
                firstItemDetail.setText(context.getString(R.string.wish) + userInfo1.wish);
                // Sex -1 hides the badge and tints the icon with theme_color2; 0 picks the male
                // badge with a blue tint and 1 the female badge with a red tint. Other values show
                // the badge but keep its previous image and tint.
                if (userInfo1.sex != -1) {
                    firstItemBadge.setVisibility(View.VISIBLE);
                    if (userInfo1.sex == 0) {
                        firstItemBadge.setImageResource(R.drawable.studio_male_icon);
                        firstItemIcon.setColorFilter(context.getResources().getColor(R.color.ETIC_print_text_blue));
                    } else if (userInfo1.sex == 1) {
                        firstItemBadge.setImageResource(R.drawable.studio_female_icon);
                        firstItemIcon.setColorFilter(context.getResources().getColor(R.color.ETIC_print_text_red));
                    }
                } else {
                    firstItemIcon.setColorFilter(context.getResources().getColor(R.color.theme_color2));
                    firstItemBadge.setVisibility(View.GONE);
                }

                secondItemLayout.setVisibility(View.VISIBLE);
                FortuneInfo.UserInfo userInfo2 = dayData.userInfos.get(1);
                secondItemImage.loadUrl(userInfo2.avatar, R.drawable.happy_portrait_default);
                secondItemName.setText(userInfo2.name);
                secondItemSubtitle.setText(context.getString(R.string.wish) + userInfo2.wish);
                if (userInfo2.sex != -1) {
                    secondItemBadge.setVisibility(View.VISIBLE);
                    if (userInfo2.sex == 0) {
                        secondItemBadge.setImageResource(R.drawable.studio_male_icon);
                        secondItemIcon.setColorFilter(context.getResources().getColor(R.color.ETIC_print_text_blue));
                    } else if (userInfo2.sex == 1) {
                        secondItemBadge.setImageResource(R.drawable.studio_female_icon);
                        secondItemIcon.setColorFilter(context.getResources().getColor(R.color.ETIC_print_text_red));
                    }
                } else {
                    secondItemIcon.setColorFilter(context.getResources().getColor(R.color.theme_color2));
                    secondItemBadge.setVisibility(View.GONE);
                }
                // Offset is the status bar height plus 44dp in pixels; for example a 48px status
                // bar at density 2 gives 48 + 88 = 136.
                int offsetTop = ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 44.0f);
                updateAdLayouts(offsetTop, StoragePaths.maxCount);
            } else {
                itemsLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(fortuneInfo.relaDesc)) {
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setText(fortuneInfo.relaDesc);
            } else {
                remarkText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recomputes the offset and limit exactly as setData does but reports all four containers. It
     * does nothing until setData has stored data whose userInfos is non-null with at least two
     * entries.
     */
    public void refreshAdLayouts() {
        int offsetTop = ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 44.0f);
        int maxCount = StoragePaths.maxCount;
        if (dayData != null && dayData.userInfos != null && dayData.userInfos.size() >= 2) {
            firstAdLayout.onExposureChanged(offsetTop, maxCount);
            topAdLayout.onExposureChanged(offsetTop, maxCount);
            updateAdLayouts(offsetTop, maxCount);
        }
    }

    /**
     * Assigned as a field initializer, which runs before the constructor body, so it already
     * exists when initViews attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_portrait_1:
                    // The event is logged before the avatar check, so it is recorded even when no
                    // viewer opens; the same call is used for both portraits.
                    AdEventLogger.logEventDetailed("click", -242L, 4, 0, "", "");

                    // Any failure, such as dayData still being null or startActivity failing, is
                    // printed and the tap is otherwise dropped.
                    try {
                        if (!TextUtils.isEmpty(dayData.userInfos.get(0).avatar)) {
                            Intent intent = new Intent(context, ImageViewer.class);
                            // The viewer gets a one-element path array and starts at index 0.
                            intent.putExtra("pic_paths", new String[]{dayData.userInfos.get(0).avatar});
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.item_portrait_2:
                    AdEventLogger.logEventDetailed("click", -242L, 4, 0, "", "");
                    try {
                        if (!TextUtils.isEmpty(dayData.userInfos.get(1).avatar)) {
                            Intent intent = new Intent(context, ImageViewer.class);
                            intent.putExtra("pic_paths", new String[]{dayData.userInfos.get(1).avatar});
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_more:
                    // Without a listener the tap is ignored and the count does not advance.
                    if (listener != null) {
                        clickCount += 1;
                        listener.onCountChanged(clickCount);
                    }
                    break;
            }
        }
    };

    /**
     * Receives the running total of more-button taps, 1 on the first tap.
     */
    public interface IndexChangeListener {
        void onCountChanged(int count);
    }
}
