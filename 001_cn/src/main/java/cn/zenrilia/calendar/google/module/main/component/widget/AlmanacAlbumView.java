/*
 * Shows up to three promoted almanac items in one card, with a wide banner for the first entry and
 * two smaller tiles for the second and third. getAlmanacAlbumData fetches the "huangli_album" slot
 * from PeacockManager and parses it into AdDexBean objects. The caller then passes that list to
 * bindData, which fills titles, images, play badges and ad-layout info by list index. Each tile's
 * click handler reads the same index back from the bound list, reports the pending event on its
 * ETADLayout and opens either the album detail screen or the article screen.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import app.core.log.Logger;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import java.util.ArrayList;

public class AlmanacAlbumView extends FrameLayout {
    /**
     * Kept from the constructor so the image loads, intents and dp conversions below all use the
     * same context.
     */
    private Context context;

    @BindView(R.id.almanac_album_title_txt)
    TextView mAlbumTitleTxt;
    @BindView(R.id.almanac_album_banner_img)
    RoundedImageView mAlbumBannerImg;
    @BindView(R.id.almanac_album_banner_ad_layout)
    ETADLayout mBannerAdLayout;
    @BindView(R.id.almanac_album_banner_play_img)
    ImageView mAlbumBannerPlayImg;

    @BindView(R.id.almanac_album_first_img)
    RoundedImageView mFirstAlbumImg;
    @BindView(R.id.almanac_album_first_title_txt)
    TextView mFirstAlbumTitleTxt;
    @BindView(R.id.almanac_album_first_author_txt)
    TextView mFirstAlbumAuthorTxt;
    @BindView(R.id.almanac_album_first_ad_layout)
    ETADLayout mFirstAlbumAdLayout;
    @BindView(R.id.almanac_album_first_play_img)
    ImageView mAlbumFirstPlayImg;

    @BindView(R.id.almanac_album_second_img)
    RoundedImageView mSecondAlbumImg;
    @BindView(R.id.almanac_album_second_title_txt)
    TextView mSecondAlbumTitleTxt;
    @BindView(R.id.almanac_album_second_author_txt)
    TextView mSecondAlbumAuthorTxt;
    @BindView(R.id.almanac_album_second_ad_layout)
    ETADLayout mSecondAlbumAdLayout;
    @BindView(R.id.almanac_album_second_play_img)
    ImageView mAlbumSecondPlayImg;

    public AlmanacAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates with attachToRoot true, so rootView is this FrameLayout itself. Binding must come
     * before the size setters because they read the bound image fields.
     */
    private void initView(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.almanac_album_view, this, true);
        ButterKnife.bind(this, rootView);

        setBannerImageParams(mAlbumBannerImg);
        setSmallImageParams(mFirstAlbumImg);
        setSmallImageParams(mSecondAlbumImg);
    }

    /**
     * Index 0 is present here because bindData attaches this listener only for a non-empty list.
     */
    private void onBannerClick(ArrayList<AdDexBean> data, View v) {
        handleAlbumClick(mBannerAdLayout, data.get(0));
    }

    /**
     * Attached only when the list has at least two items, so index 1 exists. The handler for the
     * second tile below relies on the same rule with three items.
     */
    private void onFirstAlbumClick(ArrayList<AdDexBean> data, View v) {
        handleAlbumClick(mFirstAlbumAdLayout, data.get(1));
    }

    private void onSecondAlbumClick(ArrayList<AdDexBean> data, View v) {
        handleAlbumClick(mSecondAlbumAdLayout, data.get(2));
    }

    /**
     * Reports the layout's pending event first, so it is sent even when actionType matches neither
     * branch. An "album" item opens TodayMainDetailActivity with its postId and a fixed
     * play-source extra. An "article" item opens LifeDetailsActivity with the postId as a string
     * and "health". Any other type only reports.
     */
    private void handleAlbumClick(ETADLayout layout, AdDexBean adItem) {
        layout.reportPendingEvent();
        if (StringUtils.equalsContent(adItem.actionType, "album")) {
            Intent intent = new Intent(context, TodayMainDetailActivity.class);
            intent.putExtra("postId", adItem.postId);
            intent.putExtra("extra_play_source", "scheme");
            context.startActivity(intent);
        } else if (StringUtils.equalsContent(adItem.actionType, "article")) {
            LifeDetailsActivity.startWithTid(context, String.valueOf(adItem.postId), "health");
        }
    }


    /**
     * Width is minCount minus 60dp, and height keeps a 315:177 ratio in integer pixels. For
     * example, a minCount of 1080 with 60dp at 180px gives width 900 and height 900 * 177 / 315 =
     * 505. The existing LayoutParams object is edited in place without setLayoutParams, so the
     * size is picked up at the next layout pass.
     */
    private void setBannerImageParams(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int width = StoragePaths.minCount - ViewUtils.dip2px(context, 60.0F);
        int height = width * 177 / 315;
        params.width = width;
        params.height = height;
    }

    /**
     * Width is 36% of minCount truncated to int, at a 135:90 ratio. A minCount of 1080 gives width
     * 388 and height 388 * 90 / 135 = 258.
     */
    private void setSmallImageParams(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int width = (int) (StoragePaths.minCount * 0.36f);
        int height = width * 90 / 135;
        params.width = width;
        params.height = height;
    }

    /**
     * A null or empty list changes nothing and leaves whatever an earlier call bound. Item 0 fills
     * the header title, banner image and banner ad layout. Items 1 and 2 fill their tiles only
     * when present, and items past index 2 are ignored. Tiles are made visible here but never
     * hidden, so for a shorter list their visibility stays as the layout or an earlier call left
     * it.
     */
    public void bindData(ArrayList<AdDexBean> adItemsData) {
        if (adItemsData != null && !adItemsData.isEmpty()) {

            mAlbumTitleTxt.setText(adItemsData.get(0).title);

            // load ad album banner image
            ImageLoaderHolder.getInstance().displayDefault(context, mAlbumBannerImg, adItemsData.get(0).iconUrl);

            mBannerAdLayout.setAdInfo(adItemsData.get(0).id, 4,
                    adItemsData.get(0).anchorFlag, AdEventLogger.toJsonString("ID", adItemsData.get(0).postIdValue));
            // The listener captures this whole list, so a later click reads its item by index from
            // the list bound at this call.
            mBannerAdLayout.setOnClickListener(v -> onBannerClick(adItemsData, v));
            mAlbumBannerPlayImg.setVisibility(isAlbum(adItemsData.get(0)) ? View.VISIBLE : View.GONE);
            if (adItemsData.size() > 1) {
                mFirstAlbumTitleTxt.setText(adItemsData.get(1).title);
                mFirstAlbumAuthorTxt.setText(adItemsData.get(1).author);
                mAlbumFirstPlayImg.setVisibility(isAlbum(adItemsData.get(1)) ? View.VISIBLE : View.GONE);
                ImageLoaderHolder.getInstance().displayDefault(context, mFirstAlbumImg, adItemsData.get(1).iconUrl);
                mFirstAlbumAdLayout.setVisibility(View.VISIBLE);
                mFirstAlbumAdLayout.setOnClickListener(v -> onFirstAlbumClick(adItemsData, v));
                mFirstAlbumAdLayout.setAdInfo(adItemsData.get(1).id, 4,
                        adItemsData.get(1).anchorFlag, AdEventLogger.toJsonString("ID", adItemsData.get(1).postIdValue));
            }

            if (adItemsData.size() > 2) {
                mSecondAlbumTitleTxt.setText(adItemsData.get(2).title);
                mSecondAlbumAuthorTxt.setText(adItemsData.get(2).author);

                mAlbumSecondPlayImg.setVisibility(isAlbum(adItemsData.get(2)) ? View.VISIBLE : View.GONE);

                // load ad album second image
                ImageLoaderHolder.getInstance().displayDefault(context, mSecondAlbumImg, adItemsData.get(2).iconUrl);

                // update ad layout
                mSecondAlbumAdLayout.setVisibility(View.VISIBLE);
                mSecondAlbumAdLayout.setOnClickListener(v -> onSecondAlbumClick(adItemsData, v));
                mSecondAlbumAdLayout.setAdInfo(adItemsData.get(2).id, 4,
                        adItemsData.get(2).anchorFlag, AdEventLogger.toJsonString("ID", adItemsData.get(2).postIdValue));
            }
        }
    }

    /**
     * The same "album" test sets each play badge in bindData and picks the detail screen in
     * handleAlbumClick.
     */
    public boolean isAlbum(AdDexBean adItem) {
        return StringUtils.equalsContent(adItem.actionType, "album");
    }

    /**
     * The top offset is the status bar height plus 48dp, and the start value is
     * StoragePaths.maxCount. All three ad layouts get the same pair, including tile layouts that
     * bindData left unfilled.
     */
    public void adjustAdLayouts() {
        int adTop = ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 48f);
        int adStart = StoragePaths.maxCount;
        AdLayoutHelper.updateAllAdViews(mBannerAdLayout, adTop, adStart);
        AdLayoutHelper.updateAllAdViews(mFirstAlbumAdLayout, adTop, adStart);
        AdLayoutHelper.updateAllAdViews(mSecondAlbumAdLayout, adTop, adStart);
    }

    /**
     * Reads slot 31 under "huangli_album" and parses it with the app settings. The result starts
     * as an empty list and is replaced only by a non-empty parsed item list. Blank data, a null or
     * empty parse, or any exception (logged by message) all give an empty list, never null.
     */
    public ArrayList<AdDexBean> getAlmanacAlbumData() {
        ArrayList<AdDexBean> dexBeans = new ArrayList<>();
        try {
            PeacockManager peacockManager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
            String h0Data = peacockManager.getCommonADJSONData(context, 31, "huangli_album");
            if (!StringUtils.isBlank(h0Data)) {
                AdItemList adItemList = AdItemList.parseAdList(h0Data, AppSettings.getInstance(ApplicationManager.appContext));
                if (adItemList != null && adItemList.items != null && !adItemList.items.isEmpty())
                    dexBeans = adItemList.items;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return dexBeans;
    }
}
