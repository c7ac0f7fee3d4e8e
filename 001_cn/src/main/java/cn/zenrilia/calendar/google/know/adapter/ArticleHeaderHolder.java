/*
 * Builds the header shown above an article list. The constructor inflates the layout and looks up
 * its views once. bindArticle then fills them from an ArticleBean, hiding each text whose data is
 * missing, empty or zero. getView and getBannerImage give callers the inflated root and the banner
 * image.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class ArticleHeaderHolder {

    private Activity activity;
    private View rootView;
    private ETNetworkImageView bannerImage;
    private ETNetworkImageView avatarImage;
    private TextView titleView;
    private TextView articleCountView;
    private TextView authorNameView;
    private TextView subtitleView;
    private TextView readerCountView;

    /**
     * The layout is inflated with no parent; the caller attaches getView() where it is needed.
     */
    public ArticleHeaderHolder(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.know_arts_article_item_header, null);
        initViews();
    }

    private void initViews() {
        bannerImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_topic_banner);
        // 16:9 banner across the screen width
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
        // Integer division rounds down, so a value of 1080 gives a banner height of 9720 / 16 =
        // 607.
        lp2.height = StoragePaths.minCount * 9 / 16;

        avatarImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_author_avatar);
        avatarImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        titleView = (TextView) rootView.findViewById(R.id.tv_story_title);
        authorNameView = (TextView) rootView.findViewById(R.id.tv_author_name);

        articleCountView = (TextView) rootView.findViewById(R.id.tv_arts_count);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_story_content);
        readerCountView = (TextView) rootView.findViewById(R.id.tv_reader_count);
    }

    public ETNetworkImageView getBannerImage() {
        return bannerImage;
    }

    public View getView() {
        return rootView;
    }

    public void bindArticle(ArticleBean articleBean) {
        // A null bean leaves every view as it was.
        if (articleBean != null) {

            // banner
            if (articleBean.content != null) {
                bannerImage.loadUrl(articleBean.content.detail_banner_url, -1);
            } else {
                bannerImage.loadUrl("", -1);
            }

            if (articleBean.content != null) {
                if (!TextUtils.isEmpty(articleBean.content.title)) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(articleBean.content.title);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }

            // 文章总数
            if (articleBean.arts != null && articleBean.arts.total > 0) {
                articleCountView.setVisibility(View.VISIBLE);
                articleCountView.setText(activity.getResources().getString(R.string.arts_count, ViewUtils.formatCount(articleBean.arts.total)));
            } else {
                articleCountView.setVisibility(View.GONE);
            }
            // 头像和作者昵称
            if (articleBean.author != null) {
                // The default avatar resource is passed as the fallback for this load.
                avatarImage.loadUrl(articleBean.author.avatar, R.mipmap.user_default_avatar_1);
                if (!TextUtils.isEmpty(articleBean.author.nick)) {
                    authorNameView.setVisibility(View.VISIBLE);
                    authorNameView.setText(articleBean.author.nick);
                } else {
                    authorNameView.setVisibility(View.GONE);
                }
            } else {
                authorNameView.setVisibility(View.GONE);
                // With no author, the name is hidden and the default avatar is set directly.
                avatarImage.setImageResource(R.mipmap.user_default_avatar_1);
            }

            // 副标题
            if (articleBean.content != null) {
                if (!TextUtils.isEmpty(articleBean.content.subtitle)) {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(articleBean.content.subtitle);
                } else {
                    subtitleView.setVisibility(View.GONE);
                }
            }

            // 阅读数
            if (articleBean.reader_num > 0) {
                readerCountView.setVisibility(View.VISIBLE);
                // The formatted count comes first and the reads string is appended after it.
                readerCountView.setText(ViewUtils.formatCount(articleBean.reader_num) + activity.getResources().getString(R.string.reads));
            } else {
                readerCountView.setVisibility(View.GONE);
            }
        }
    }
}
