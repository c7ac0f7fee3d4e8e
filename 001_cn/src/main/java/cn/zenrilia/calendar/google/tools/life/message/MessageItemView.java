/*
 * Builds one full message list row and fills it from a CommentBean2. The constructor inflates
 * list_item_message, caches its child views and computes a base title width. bindMessage stores
 * the bean and the compact flag, then sets text, images, visibility and the title width from the
 * bean's fields. setItemListeners and setActionListener attach caller handlers. The action button
 * handler depends on the compact flag saved by the latest bindMessage, and any view that a bind
 * branch leaves alone keeps the state an earlier bind gave it.
 */
package cn.zenrilia.calendar.google.tools.life.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.CommentBean2;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.span.CenteredImageSpan;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.component.widget.MedalView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.ImageGridLayout;

import java.util.ArrayList;

public class MessageItemView extends MessageItemBase {

    private View rootView;
    private ETADLayout itemLayout;

    private LinearLayout extraContainer;
    private TextView typeText;
    /**
     * Nine labels indexed by sourceType minus one in bindMessage: the eight zxc_select_type_*
     * strings, then zenrilia_ods_tips_65.
     */
    private String[] typeNames;

    private RelativeLayout cornerLayout;
    private ImageView flagIcon;
    private CustomCircleView avatarCircle;

    private ETNetworkImageView avatarImage;
    private ETNetworkImageView thumbImage;
    private TextView titleText;
    private TextView actionText;
    private TextView timeText;
    private TextView nameText;
    private TextView contentText;
    private TextView descText;
    private LinearLayout imageContainer;
    private ImageView checkIcon;
    private Button actionButton;
    private MedalView medalView;

    private Context context;
    /**
     * Set on each bindMessage call and read later by the click handler and setActionListener, so
     * it always reflects the latest bound message.
     */
    private boolean compact;
    /**
     * Base title width in pixels, computed once in initViews and narrowed per message in
     * bindMessage.
     */
    private int contentWidth;

    /**
     * Package-private, and all views are found and cached here before any bind can happen.
     */
    MessageItemView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.list_item_message, null);

        typeNames = new String[]{context.getString(R.string.zxc_select_type_plan),
                context.getString(R.string.zxc_select_type_diary), context.getString(R.string.zxc_select_type_thought),
                context.getString(R.string.zxc_select_type_notepad), context.getString(R.string.zxc_select_type_habit),
                context.getString(R.string.zxc_select_type_idea), context.getString(R.string.zxc_select_type_goal),
                context.getString(R.string.zxc_select_type_experience), context.getString(R.string.zenrilia_ods_tips_65)
        };

        cornerLayout = rootView.findViewById(R.id.flag_corner);
        avatarCircle = rootView.findViewById(R.id.imEvent);
        avatarCircle.setRoundColor(StoragePaths.secondaryColor);
        flagIcon = rootView.findViewById(R.id.flag_item);
        itemLayout = rootView.findViewById(R.id.parentPanelNote);
        extraContainer = rootView.findViewById(R.id.lly_extra_info);
        imageContainer = rootView.findViewById(R.id.lly_images);
        checkIcon = rootView.findViewById(R.id.imgHistory);
        avatarImage = rootView.findViewById(R.id.ivSubject_obj);
        avatarImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        avatarImage.setOnClickListener(avatarClickListener);
        thumbImage = rootView.findViewById(R.id.coverImg);
        thumbImage.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
        thumbImage.setImageRoundedPixel(4);
        titleText = rootView.findViewById(R.id.dirName);
        actionText = rootView.findViewById(R.id.txtKeywords);
        timeText = rootView.findViewById(R.id.txtSummary);
        nameText = rootView.findViewById(R.id.txtDateTime);
        contentText = rootView.findViewById(R.id.txtOption);
        descText = rootView.findViewById(R.id.txtItemContent);
        actionButton = rootView.findViewById(R.id.btnStart);
        typeText = rootView.findViewById(R.id.txtType);
        medalView = rootView.findViewById(R.id.medal_view);

        // Every row starts with these views visible; bindMessage then hides some of them per
        // message.
        extraContainer.setVisibility(View.VISIBLE);
        thumbImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.VISIBLE);
        descText.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        avatarImage.setVisibility(View.VISIBLE);

        actionText.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);

        // StoragePaths.minCount less 91dp; for example, if minCount is 1080 and the density is 3,
        // the result is 1080 minus 273, which is 807 pixels.
        contentWidth = StoragePaths.minCount - ViewUtils.dip2px(context, 91);
    }

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(message.userKey)) {
                return;
            }
        }
    };

    public View getRootView() {
        return rootView;
    }

    /**
     * Wraps the click listener so the layout's pending event is reported first, but only outside
     * compact mode. compact is read at click time, so the mode of the latest bind applies. The
     * callback always receives itemLayout as its view, and long clicks go straight to the given
     * listener.
     */
    public void setItemListeners(final View.OnClickListener onClickListener,
                                 View.OnLongClickListener onLongClickListener) {
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!compact) {
                    itemLayout.reportPendingEvent();
                }
                onClickListener.onClick(itemLayout);
            }
        });
        itemLayout.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Returns at once on a null message and keeps the earlier binding. The title width starts at
     * contentWidth, is reduced by the msgType and compact branches, and is applied only after both
     * have run.
     */
    public void bindMessage(CommentBean2 message, boolean compact) {
        if (message == null) {
            return;
        }
        this.message = message;
        this.compact = compact;

        // A negative sourceId skips setAdBase and leaves whatever an earlier bind set; the long id
        // is narrowed to int.
        if (message.sourceId >= 0) {
            itemLayout.setAdBase((int) message.sourceId, 8, 0);
        }
        // order 1 shows the icon, order 2 hides it but keeps its space, and any other value leaves
        // it as it was.
        if (message.order == 1) {
            checkIcon.setVisibility(View.VISIBLE);
        } else if (message.order == 2) {
            checkIcon.setVisibility(View.INVISIBLE);
        }

        avatarImage.loadUrl(message.avatar, R.drawable.avatar_default_a);

        if (message.medalList != null && !message.medalList.isEmpty()) {
            medalView.setVisibility(View.VISIBLE);
            medalView.setViewData(message.medalList);
        } else {
            medalView.setVisibility(View.GONE);
        }
        int maxWidth = contentWidth;

        // The grid is rebuilt on every bind, and old children are removed first so that a previous
        // message's images do not stay behind.
        if (message.commentImgs != null && message.commentImgs.size() > 0) {
            imageContainer.setVisibility(View.VISIBLE);

            imageContainer.removeAllViews();
            ImageGridLayout imageGridLayout = new ImageGridLayout(context, false);
            imageContainer.addView(imageGridLayout);
            imageGridLayout.setData(message.commentImgs);
            imageGridLayout.setOnImageItemClickListener(new ImageGridLayout.ImageItemClickListener() {
                @Override
                public void onImageClick(ArrayList<String> data, int index, int total, View view) {
                    // Tapping an image acts as a tap on the whole row, which runs the wrapped
                    // listener from setItemListeners.
                    itemLayout.performClick();
                }
            });
        } else {
            imageContainer.setVisibility(View.GONE);
        }

        titleText.setText(message.nick);

        // msgType 1 and 6 show the action button and, outside compact mode, take 56dp off the
        // title width to make room for it; msgType 2 and 9 hide it. Any other msgType leaves the
        // button, the action text and the name visibility as a previous bind set them.
        if (message.msgType == 1) {
            actionButton.setVisibility(View.VISIBLE);
            maxWidth = compact ? maxWidth : maxWidth - ViewUtils.dip2px(context, 56);
            actionText.setText(R.string.zxc_like);
            nameText.setVisibility(View.VISIBLE);
        } else if (message.msgType == 6) {
            actionButton.setVisibility(View.VISIBLE);
            maxWidth = compact ? maxWidth : maxWidth - ViewUtils.dip2px(context, 56);
            actionText.setText(R.string.zxc_follow);
            nameText.setVisibility(View.VISIBLE);
        } else if (message.msgType == 2) {
            actionText.setText(R.string.zxc_reply);
            actionButton.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
        } else if (message.msgType == 9) {
            actionButton.setVisibility(View.GONE);
            actionText.setText(R.string.zenrilia_tips_m2_4_56);
            nameText.setVisibility(View.VISIBLE);
        }
        // Compact mode hides the button even for msgType 1 and 6 and takes off a further 18dp; for
        // example, msgType 1 in compact mode at density 3 gives 807 minus 54, which is 753.
        if (compact) {
            actionButton.setVisibility(View.GONE);
            maxWidth = maxWidth - ViewUtils.dip2px(context, 18);
        }
        titleText.setMaxWidth(maxWidth);

        // sourceType 1 to 9 selects typeNames[sourceType - 1], so 2 gives zxc_select_type_diary;
        // 0, negative values and values above 9 fall back to tagStr.
        if (message.sourceType > 0 && message.sourceType <= typeNames.length) {
            typeText.setText(typeNames[message.sourceType - 1]);
        } else {
            typeText.setText(message.tagStr);
        }
        timeText.setText(message.extraText);

        // Falls back to toast when comment is null or empty.
        String commentStr = TextUtils.isEmpty(message.comment) ? message.toast : message.comment;
        nameText.setText(commentStr.trim());

        // The quoted line is shown only when toComment has text.
        if (TextUtils.isEmpty(message.toComment)) {
            contentText.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            contentText.setVisibility(View.VISIBLE);
            int color = context.getResources().getColor(R.color.colorPrimaryDark);
            boolean haveUser = false;
            // haveUser records that the text starts with the @nick prefix, so that the prefix can
            // be coloured after the rest is appended.
            if (!TextUtils.isEmpty(message.toCommentNick)) {
                ssb.append("@" + message.toCommentNick);
                haveUser = true;
            }
            if (message.toCommentImgs != null && message.toCommentImgs.size() > 0) {
                // The appended suffix is three spaces and four characters, seven characters in
                // all. Counting from the end, length-6 to length-5 is the middle space, which the
                // image span replaces, and length-4 to length covers the four characters, which
                // get the colour. Indexing from the end keeps these spans right whether or not the
                // @nick prefix came first.
                ssb.append(message.toComment + "   查看图片");
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_chat_image);
                ssb.setSpan(new CenteredImageSpan(context, bmp), ssb.length() - 6, ssb.length() - 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(color), ssb.length() - 4, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                ssb.append(message.toComment);
            }

            if (haveUser) {
                // Colours the "@" and the nick together; for the nick "Ann" the span covers
                // indices 0 to 4.
                ssb.setSpan(new ForegroundColorSpan(color), 0, message.toCommentNick.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            contentText.setText(ssb);
        }
        // An empty postSummary shows the zxc_magic_empty_text string instead.
        if (TextUtils.isEmpty(message.postSummary)) {
            descText.setText(R.string.zxc_magic_empty_text);
        } else {
            descText.setText(message.postSummary.trim());
        }
        // The existing params object is changed in place to give the text a fixed height that
        // matches its line count.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) descText.getLayoutParams();
        // Without a cover the text gets one line at 24dp, and with a cover it gets two lines at
        // 48dp, which is 24dp per line.
        if (TextUtils.isEmpty(message.coverUrl)) {
            thumbImage.setVisibility(View.GONE);
            descText.setMaxLines(1);
            params.height = ViewUtils.dip2px(context, 24);
        } else {
            thumbImage.setVisibility(View.VISIBLE);
            thumbImage.loadUrl(message.coverUrl, -1);
            descText.setMaxLines(2);
            params.height = ViewUtils.dip2px(context, 48);
        }

        // In compact mode exactly one of the corner and the flag shows, chosen by selected;
        // outside compact mode both are hidden.
        if (compact) {
            if (message.selected) {
                cornerLayout.setVisibility(View.VISIBLE);
                flagIcon.setVisibility(View.GONE);
            } else {
                cornerLayout.setVisibility(View.GONE);
                flagIcon.setVisibility(View.VISIBLE);
            }
        } else {
            cornerLayout.setVisibility(View.GONE);
            flagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the compact flag from the latest bindMessage, so call it after binding. In compact
     * mode the button's listener is cleared. Before any bind, compact is false, so the listener is
     * set.
     */
    public void setActionListener(View.OnClickListener onClickListener) {
        if (!compact) {
            actionButton.setOnClickListener(onClickListener);
        } else {
            actionButton.setOnClickListener(null);
        }
    }
}
