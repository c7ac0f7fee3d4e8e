/*
 * Binds one note row from a MineTimeNoteBean: the title and time always, then body text and an
 * optional picture chosen by the line type. Line type 1 reads the content and a picture list from
 * the bean, while line type 10 scans an article list for text and image parts. Any other type
 * leaves the body and picture views as last bound. When a picture shows, the text is capped at
 * three lines, otherwise at six, with an ellipsis at the end.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter.holder;

import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.album.MineTimeNoteBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 我的时光集笔记持有者
 */
public class MineTimeNoteHolder extends BaseViewHolder {
    private View rootView;
    private Context context;
    private TextView titleTxt;
    private TextView timeTxt;
    private TextView contentTxt;
    private ETNetworkImageView picImg;

    public View getRootView() {
        return rootView;
    }

    public MineTimeNoteHolder(View rootView) {
        super(rootView);
        context = rootView.getContext();
        this.rootView = rootView;
        titleTxt = rootView.findViewById(R.id.tv_note_title);
        timeTxt = rootView.findViewById(R.id.tv_note_time);
        contentTxt = rootView.findViewById(R.id.tv_content);
        picImg = rootView.findViewById(R.id.iv_pic);
    }

    /**
     * 绑定数据
     */
    public void bindData(MineTimeNoteBean bean) {
        // A blank title is replaced by a fixed string resource.
        titleTxt.setText(StringUtils.isBlank(bean.getTitle()) ? context.getString(2131755184) : bean.getTitle());
        String date = DateUtils.formatTime(bean.getBaseTime(), "yyyy年MM月dd日 HH:mm");
        timeTxt.setText(date);
        if (1 == bean.getLineType()) {
            contentTxt.setText(bean.getContent());
            contentTxt.setVisibility(StringUtils.isBlank(bean.getContent()) ? View.GONE : View.VISIBLE);
            // A positive picture count requires a non-empty picture list, and the first entry's
            // title field is used as the image URL.
            if (bean.getPicCount() > 0) {
                picImg.setVisibility(View.VISIBLE);
                picImg.loadUrl(bean.getPicList().get(0).title, 2131232690);
                contentTxt.setMaxLines(3);
                contentTxt.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                picImg.setVisibility(View.GONE);
                contentTxt.setMaxLines(6);
                contentTxt.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else if (10 == bean.getLineType()) {
            // Only the first txt entry and the first img entry are used, and if none exists the
            // empty default hides the view. The article list must not be null for this type.
            String content = "";
            for (ArticleBean article : bean.getArticleList()) {
                if (TextUtils.equals("txt", article.type)) {
                    content = article.data;
                    break;
                }
            }
            contentTxt.setText(content);
            contentTxt.setVisibility(StringUtils.isBlank(content) ? View.GONE : View.VISIBLE);
            String img = "";
            for (ArticleBean article : bean.getArticleList()) {
                if (TextUtils.equals("img", article.type)) {
                    img = article.data;
                    break;
                }
            }
            // For example, an article list with only a txt entry hides the picture and allows six
            // lines.
            if (StringUtils.isBlank(img)) {
                picImg.setVisibility(View.GONE);
                contentTxt.setMaxLines(6);
                contentTxt.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                picImg.setVisibility(View.VISIBLE);
                picImg.loadUrl(img, 2131232690);
                contentTxt.setMaxLines(3);
                contentTxt.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

}
