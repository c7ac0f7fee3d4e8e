/*
 * Builds and fills one row view for lists of articles and topics. The constructor inflates the
 * layout and caches its child views once. bindArticle, reached through bind or bindWithSection,
 * then rewrites the row from an ArticleBean and gives the ad layout an id and a tracking path
 * built from listType and position. onClick later reads the stored article, plus topicId and
 * contentExtra from setSourceInfo, and opens a detail screen chosen by level_type. Because a row
 * is rebound as lists scroll, the bind steps reset text and visibility on the branches that do not
 * show them.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleAuthorBean;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleContentBean;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleTradeBean;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.know.home.KnowClassDetailActivity;
import cn.zenrilia.calendar.google.know.home.KnowTopicDetailsActivity;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章列表单个对应的item
 */

public class ArticleItemView implements View.OnClickListener {

    /**
     * Used to start detail screens and to read strings and colors during binding.
     */
    private Activity activity;

    private View itemView;

    /**
     * Receives the ad id and tracking path on each bind, and is asked to report its pending event
     * on click.
     */
    private ETADLayout adLayout;

    private Resources resources;

    private ETNetworkImageView coverImage;

    private ImageView sectionTypeIcon;

    private ImageView recommendIcon;

    private CustomCircleView badgeView;

    private TextView titleText;

    private TextView authorText;

    private TextView durationText;

    private TextView readCountText;

    private TextView statusText;

    private TextView priceOriginText;

    private TextView priceText;

    private View durationContainer;

    private LinearLayout priceContainer;

    /**
     * The last article bound. It is null until the first bind with a non-null bean, which is why
     * onClick checks it.
     */
    private ArticleBean article;
    /**
     * Sent as str_content only when a level_type 1 article with a non-zero section_type is
     * clicked.
     */
    private String contentExtra = "";
    /**
     * Stays -1 unless setSourceInfo is called.
     */
    private long topicId = -1;
    /**
     * Set on each bind and cleared only by a click.
     */
    private boolean fromRecommend;
    /**
     * Fixed per row. It picks the tracking path prefix and hides the status (type 3) or the price
     * (types 2 and 3).
     */
    private int listType = 0; // 是 多种 列表状态

    /**
     * listViewType is kept for the life of this row, so a row built for one list type must not be
     * reused in another.
     */
    public ArticleItemView(Activity activity, int listViewType) {

        this.activity = activity;

        listType = listViewType;

        // 1. 加载布局
        itemView = LayoutInflater.from(activity).inflate(R.layout.know_article_item_style_2, null);

        // 2. 初始化UI组件
        adLayout = (ETADLayout)itemView.findViewById(R.id.know_home_article_adlayout);

        // The whole row is the click target; onClick compares v with itemView.
        itemView.setOnClickListener(this);

        resources = itemView.getResources();
        coverImage = (ETNetworkImageView) itemView.findViewById(R.id.article_cover_image);
        // Rounds the cover corners by 4dp, converted to pixels for this activity's density.
        coverImage.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
        coverImage.setImageRoundedPixel(ViewUtils.dip2px(activity, 4));
        sectionTypeIcon = (ImageView) itemView.findViewById(R.id.article_section_type_text);
        recommendIcon = (ImageView) itemView.findViewById(R.id.article_recommend_icon);
        badgeView = (CustomCircleView) itemView.findViewById(R.id.article_recommend_mark);
        titleText = (TextView) itemView.findViewById(R.id.article_title_text);
        authorText = (TextView) itemView.findViewById(R.id.article_author_text);
        durationText = (TextView) itemView.findViewById(R.id.article_duration_text);
        readCountText = (TextView) itemView.findViewById(R.id.article_read_count_text);
        statusText = (TextView) itemView.findViewById(R.id.article_status_text);
        priceOriginText = (TextView) itemView.findViewById(R.id.article_price_origin_text);
        priceText = (TextView) itemView.findViewById(R.id.article_price_text);
        durationContainer = itemView.findViewById(R.id.article_duration_container);
        priceContainer = (LinearLayout) itemView.findViewById(R.id.article_price_container);
    }

    /**
     * Takes milliseconds, so the caller multiplies by 1000. The
     * pattern keeps only minutes and seconds, so 3725 seconds shows as 02:05.
     */
    private String formatDuration(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("时长 mm:ss");
        // UTC keeps the device zone out of the result. In a zone with a half-hour offset, such as
        // +05:30, the minutes would otherwise shift by 30.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public View getItemView() {
        return itemView;
    }

    public void bind(ArticleBean articleBean, int position, int itemCount, String extras) {
        // Passes sectionId 0 and fromRecommend false, so list types 4 and 5 get a 0 in their path
        // and the badge is hidden.
        bindArticle(articleBean, position, itemCount, extras, 0, false);
    }

    public void bindWithSection(ArticleBean articleBean, int position, int itemCount, String extras, int sectionId) {
        // Like bind, but the given sectionId goes into the path for list types 4 and 5; the badge
        // is still hidden.
        bindArticle(articleBean, position, itemCount, extras, sectionId, false);
    }

    public void setSourceInfo(String contentExtra, long topicId) {
        // Call this before the user clicks, or the class screen gets topicId -1 and an empty
        // str_content.
        this.contentExtra = contentExtra;
        this.topicId = topicId;
    }


    /**
     * position is the row position, extras goes to setTongjiInfo, sectionId is used only by
     * list types 4 and 5, and fromRecommend controls the badge. A null article returns early and
     * leaves the previous row's content in place.
     */
    public void bindArticle(ArticleBean articleBean, int position, int itemCount, String extras, int sectionId, boolean fromRecommend) {
        if(articleBean == null){
            return;
        }
        this.fromRecommend = fromRecommend;
        // Stored so onClick can read it after binding.
        this.article = articleBean;

        // Stays empty unless content_model is set; its string form is the first value passed to
        // setTongjiInfo.
        String adValueStr = "";
        if (article.content_model != null) {
            adValueStr = article.content_model.toString();
        }

        // The long id is cast to int, so only its low 32 bits reach setAdBase.
        adLayout.setAdBase((int)this.article.id, 27, 0);

        String tongji = "";
        // Builds a dotted path ending in the 1-based position. For example, listType 1, cat_id 7
        // and position 2 give -2.7.3. A listType outside 0 to 8 leaves the path empty.
        switch (this.listType){
            case 0:
                tongji = "-1.4." + (position + 1);
                break;
            case 1:
                tongji = "-2." + article.cat_id + "." + (position + 1);
                break;
            case 2:
                tongji = "-3." + (position + 1);
                break;
            case 3:
                tongji = "-1.5." + (position + 1);
                break;
            case 4:
                tongji = "-1.3." + sectionId + "." + (position + 1);
                break;
            case 5:
                tongji = "-1.2." + sectionId + "." + (position + 1);
                break;
            case 6:
                tongji = "-4." + (position + 1);
                break;
            case 7:
                tongji = "-1.7." + (position + 1);
                break;
            case 8:
                tongji = "-5." + (position + 1);
                break;
        }
        // Runs on every bind, so a reused row reports the new article's path.
        adLayout.setTongjiInfo(adValueStr, tongji, extras);

        // 1. 设置栏目类型，是单章，还是专栏
        if (article.section_type == 1) {
            // section_type 1 and 2 get their own tags; any other value, including 0, falls back to
            // the default tag.
            sectionTypeIcon.setImageResource(R.drawable.know_tag_home_page_two);
        }
        else if(article.section_type == 2){
            sectionTypeIcon.setImageResource(R.drawable.know_tag_home_page_three);
        }else {
            sectionTypeIcon.setImageResource(R.drawable.know_tag_home_page);
        }
        // 2. 设置精选标记
        if (article.is_recommend == 1) {
            recommendIcon.setVisibility(View.VISIBLE);
        }
        else {
            recommendIcon.setVisibility(View.GONE);
        }
        // 3. 文章都是已读数
        if (article.reader_num > 0) {
            // A count of 0 or below clears the text but leaves the view visible and empty.
            readCountText.setText(ViewUtils.formatCount(article.reader_num) + resources.getString(R.string.know_article_read_count));
        }
        else {
            readCountText.setText("");
        }

        // 4. 设置文章的状态
        if (article.level_type == 0) {
            // 专栏
            statusText.setVisibility(View.VISIBLE);
            // level_type 0 always shows this label, whatever the listType.
            statusText.setText(R.string.know_article_status_yuan);
        }
        else {
            // For any other level_type, list type 3 hides the status. Elsewhere, only trial
            // articles (can_try 1) with section_type 0, 1 or 2 show a label.
            if (listType == 3) {
                statusText.setVisibility(View.GONE);
            }
            else if (article.can_try == 1) {
                statusText.setVisibility(View.VISIBLE);
                if (article.section_type == 0) {
                    statusText.setText(R.string.know_article_status_trial);
                }
                else if (article.section_type == 1) {
                    statusText.setText(R.string.know_article_status_trial_section_yuan);
                }
                else if (article.section_type == 2) {
                    statusText.setText(R.string.know_article_status_trial_section_yuan_dec);
                }
                else {
                    statusText.setVisibility(View.GONE);
                }
            }
            else {
                statusText.setVisibility(View.GONE);
            }
        }

        // 5. 设置文章的作者昵称
        ArticleAuthorBean authorObj = article.author;
        String authorName = "";
        // A null author or an empty nick leaves the author text empty.
        if (authorObj != null && !TextUtils.isEmpty(authorObj.nick)) {
            authorName = authorObj.nick;
        }
        authorText.setText(authorName);

        // 6. 设置文章标题和封面
        ArticleContentBean contentObj = article.content;
        String coverUrl = "";
        String title = "";
        if (contentObj != null) {
            coverUrl = contentObj.cover;
            if (contentObj.title != null) {
                // The title is trimmed; a null content or a null title gives an empty string.
                title = contentObj.title.trim();
            }
        }
        titleText.setText(title);

        coverImage.loadUrl(coverUrl, -1);

        // 7. 设置文章的时长或者节数
        String durationStr = "";
        if (contentObj != null) {
            // level_type 0 shows the section count from content.total, even when it is 0. Other
            // levels show media_time only when it is non-zero. A null content leaves the string
            // empty, which hides the container below.
            if (article.level_type == 0) {
                // 专栏，显示一共多少节
                durationStr = activity.getString(R.string.know_article_section_counts, contentObj.total);
            }
            else if (contentObj.media_time != 0) {
                // media_time is in seconds, and the long literal makes the multiplication run in
                // long. For example, 95 becomes 95000 ms and shows as 时长 01:35.
                durationStr = formatDuration(contentObj.media_time * 1000L);
            }
        }
        durationText.setText(durationStr);
        // 如果获取不到内容，或者时长（media_time）为0，则隐藏时长view
        if (TextUtils.isEmpty(durationStr)) {
            // Visibility is set both ways so a reused row does not keep the previous state.
            durationContainer.setVisibility(View.GONE);
        }
        else {
            durationContainer.setVisibility(View.VISIBLE);
        }

        // 8. 设置文章的价格
        if (listType == 3 || listType == 2) {
            // 这两种列表不显示价格
            priceContainer.setVisibility(View.INVISIBLE);
        }
        else {
            // Other list types show the container; types 2 and 3 set it INVISIBLE, which keeps its
            // space in the layout.
            priceContainer.setVisibility(View.VISIBLE);

            ArticleTradeBean tradeObj = article.trade;
            // These resets keep a reused row from showing the previous article's original price or
            // price text. A null trade leaves the price empty.
            priceOriginText.setVisibility(View.GONE);
            priceText.setText("");
            if (tradeObj != null) {
                // 如果正在进行促销
                if (tradeObj.trade_status == 2 && tradeObj.origin_price > 0) {
                    // The struck-through original price shows only when trade_status is 2 and
                    // origin_price is positive.
                    priceOriginText.setVisibility(View.VISIBLE);

                    // Adds the strike-through flag and keeps the other paint flags.
                    priceOriginText.setPaintFlags(priceOriginText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    priceOriginText.setText("¥" + tradeObj.origin_price);
                }
                // A positive price shows as ¥ text at 13dp, red when trade_status is 2 and orange
                // otherwise. Zero or below shows the free label at 12dp in orange.
                if (tradeObj.price > 0) {
                    priceText.setText("¥" + tradeObj.price);
                    priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    if (tradeObj.trade_status == 2) {
                        priceText.setTextColor(activity.getResources().getColor(R.color.text_red));
                    }
                    else {
                        priceText.setTextColor(activity.getResources().getColor(R.color.text_orangr));
                    }
                }
                else {
                    priceText.setText(R.string.know_article_status_free);
                    priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    priceText.setTextColor(activity.getResources().getColor(R.color.text_orangr));
                }
            }
        }

        // 9. 设置编辑推荐的标记
        if (fromRecommend) {
            // Shows the badge when fromRecommend is true; onClick hides it again.
            badgeView.setVisibility(View.VISIBLE);
        }
        else {
            badgeView.setVisibility(View.GONE);
        }

        JSONObject argObj = new JSONObject();

        try {
            if (article.level_type == 0) {
                argObj.put("topic_id", article.id);
            }
            else {
                argObj.put("item_id", article.id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only clicks on the row itself are handled.
        if (v == itemView) {
            // This runs before the article check, so it runs even if the row was never bound.
            adLayout.reportPendingEvent();
            if(article != null){
                // level_type 0 opens the topic screen with item_id only. level_type 1 opens the
                // class screen with topicId and cat_id, and adds contentExtra only for a non-zero
                // section_type. Other levels open nothing.
                if (article.level_type == 0) {
                    // 专栏列表
                    Intent in = new Intent(activity, KnowTopicDetailsActivity.class);
                    in.putExtra("item_id", article.id);
                    activity.startActivity(in);
                }
                else if (article.level_type == 1) {
                    Intent in = new Intent(activity, KnowClassDetailActivity.class);
                    in.putExtra("item_id", article.id);
                    in.putExtra("topic_id", topicId);
                    in.putExtra("cat_id", article.cat_id);
                    if(article.section_type != 0){
                        in.putExtra("str_content", contentExtra);
                    }
                    activity.startActivity(in);
                }
            }
            // Hides the badge until the next bind with fromRecommend true.
            fromRecommend = false;
            badgeView.setVisibility(View.GONE);
        }
    }
}
