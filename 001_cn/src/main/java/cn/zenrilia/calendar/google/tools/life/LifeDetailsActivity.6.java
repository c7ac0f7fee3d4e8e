package cn.zenrilia.calendar.google.tools.life;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETIconTextView;
import cn.zenrilia.calendar.google.common.customviews.KeyboardListenRelativeLayout;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshLayout;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.life.video.ETMediaView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import java.util.ArrayList;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Detail page for a single life post, with its comment list below a header view. It receives
 * actions from the comment long-press dialog through OperateListener.
 */
public class LifeDetailsActivity extends EFragmentActivity implements CommentOperateDialog.OperateListener {
    private Context context;
    private WeRefreshLayout refreshLayout;
    private ETIconButtonTextView backButton;
    private TextView sendButton;
    private EditText commentInput;
    private ETIconButtonTextView actionButton;
    private MyListView commentList;
    private LoadingView loadingView;
    // MyListView头部控件
    private View contentView;
    private LinearLayout commentBar;
    private RelativeLayout adLayout;
    private LinearLayout likeLayout;
    private LinearLayout followLayout;
    private ETIconTextView headlineLockPost;
    private TextView nameText;
    private TextView nameTextView;
    private TextView dayText;
    private TextView contentText;
    private TextView calendarNoteText;
    private TextView authorView;
    private LinearLayout shareLayout;
    private LinearLayout commentLayout;
    private LinearLayout reportLayout;
    private RelativeLayout favLayout;
    private TextView favTextView;
    private long adItemId;
    private LinearLayout praiseSection;
    private int commentPage;
    private LoadingViewBottom bottomLoadingView;
    private int commentTotal;
    private CommentAdapter commentAdapter;
    private LinearLayout commentsLayout;
    private TextView authorTextView;
    private String[] hintTexts;
    private TextView headerText;
    private int headerHeightThreshold;
    private KeyboardListenRelativeLayout keyboardLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout bottomView;
    private LinearLayout commentSection;
    private LinearLayout bottomLayout2;
    private ETIconButtonTextView actionButton2;
    private LinearLayout editLayout;
    private View inputPanel;
    private ETMediaView mediaView;
    private LinearLayout titleBar;
    private ETNetworkImageView avatarImage;
    private TextView mediaTitle;
    private FrameLayout mediaContainer;
    private RelativeLayout footerLayout;
    private LinearLayout linkLayout;
    private ETNetworkImageView coverImage;
    private ETNetworkImageView adImage;
    private TextView contentTextView;
    private ImageView arrowImage;
    private TextView linkContentText;
    private ETADLayout adLayout2;
    private LinearLayout actionBar2;
    private CommentOperateDialog commentDialog;
    private FrameLayout fullscreenContainer;
    private TextView collectNumText;
    private TextView commentCountText;
    private TextView authorTextView1;
    private TextView collectText;
    private ImageView collectIcon;
    private ImageView iconView;
    private ImageView followIcon;
    private LinearLayout votesLayout;
    private TextView titleView;
    private LinearLayout bodyLayout;
    private ImageView imageIcon;
    private GifImageView gifImage;
    private ImageView closeIcon;
    private TextView dateTextView;
    private TopicAndUrlTextView contentText2;
    private ETNetworkImageView userAvatar;
    private ImageView badgeIcon;
    private ImageView shareIcon;
    private LinearLayout imageContainer;
    private View adItemView;
    private TextView commentCountText2;
    private TextView authorText;
    private int headerOffset = 0;

    // 动态的ID
    private String postId = null;

    // 标识展开输入面板
    private boolean showInputOnStart = false;

    /**
     * Starts non-null so fields such as feedbackFlag can be read before the detail has loaded.
     */
    private LifePost detailBean = new LifePost();
    private ArrayList<CommentBean> comments = new ArrayList<>();

    /**
     * An empty string means no reply target; the delete key on an empty input resets it to this.
     */
    private String replyTarget = "";
    private boolean heightFixed = false;
    private boolean isFirstVisit = false;
    private int headlineCategoryId = -1;
    private String userKey = "";
    private boolean isRefreshing = false;

    /**
     * Binds all views, wires the listeners, builds the list header and footer, then starts
     * loading. context, hintTexts, postId, isFirstVisit, showInputOnStart and pendingFitWindows
     * must be set before this is called.
     */
    private void initViews() {
        // 设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        refreshLayout = (WeRefreshLayout) findViewById(R.id.refreshLayout);
        fullscreenContainer = (FrameLayout) findViewById(R.id.video_fullscreen_container);

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ETIconButtonTextView) findViewById(R.id.ic_back);
        backButton.setOnClickListener(bottomClickListener);
        actionButton = (ETIconButtonTextView) findViewById(R.id.iv_more);
        actionButton.setOnClickListener(bottomClickListener);
        actionButton.setVisibility(View.GONE);
        actionBar2 = (LinearLayout) findViewById(R.id.title_container);
        TextView headTitleTextView = (TextView) findViewById(R.id.title_bar_iv);

        inputPanel = findViewById(R.id.v_input_panel);
        inputPanel.setOnClickListener(bottomClickListener);
        actionButton2 = (ETIconButtonTextView) findViewById(R.id.et_ic_attachment);
        actionButton2.setOnClickListener(bottomClickListener);
        setActionVisibility(View.GONE);

        footerLayout = (RelativeLayout) findViewById(R.id.ll_reply_layout);

        // Footer height is headerOffset plus the x370 dimension. With headerOffset still 0, it is
        // the dimension alone.
        if (pendingFitWindows) {
            RelativeLayout.LayoutParams loginAlertParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerOffset + getResources().getDimensionPixelSize(R.dimen.x370));
            footerLayout.setLayoutParams(loginAlertParams);
        }

        RelativeLayout loginAlertView = (RelativeLayout) findViewById(R.id.loginAlertView);
        RelativeLayout lastDateLayout = (RelativeLayout) findViewById(R.id.lastDateLayout);

        // This applies only to models whose lowercased name starts with "mi 2". The SDK_INT check
        // guards setLayerType, which exists from API 11.
        if (Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("mi 2") && Build.VERSION.SDK_INT >= 11) {
            loginAlertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (isFirstVisit) {
            mediaContainer = (FrameLayout) findViewById(R.id.fl_video_container);
            mediaContainer.setVisibility(View.GONE);
            mediaView = (ETMediaView) findViewById(R.id.video_playback_view);
            mediaView.setVisibility(View.GONE);

            // 16:9 frame with integer division. A width of 1080 gives 1080 * 9 / 16 = 607, with
            // the half pixel dropped.
            int mediaWidth = StoragePaths.minCount;
            int mediaHeight = mediaWidth * 9 / 16;
            RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(mediaWidth, mediaHeight);
            mediaView.setLayoutParams(mediaParams);
        }

        commentList = (MyListView) findViewById(R.id.lv_comments);
        // The list's own refresh listener is cleared; pull-to-refresh goes through refreshLayout's
        // listener set below.
        commentList.setOnRefreshListener(null);
        commentList.setOnUpDownScrollListener(new ETBaseListView.OnUpDownScrollListener() {
            @Override
            public void onScrollDirection(int scrollMode) {
                JSONObject args = new JSONObject();
                try {
                    args.put("path", "5688965");
                    // scrollMode 0 maps to orient 4, and any other value maps to 3. If a put
                    // fails, the event is still sent with whatever was added.
                    args.put("orient", scrollMode == 0 ? 4 : 3);
                    args.put("components", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ViewUtils.log("peacock---->args:" + args);
                PeacockManager.getInstance(LifeDetailsActivity.this, StoragePaths.exitPageDir).onEvent(LifeDetailsActivity.this, "scr-swipe", args);
            }
        });

        bottomLayout = (RelativeLayout) findViewById(R.id.item_container);
        bottomLayout.setOnClickListener(bottomClickListener);
        authorTextView = (TextView) findViewById(R.id.title_author_tv);
        bottomView = (LinearLayout) findViewById(R.id.close_ll);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        headerText = (TextView) findViewById(R.id.title_author_text);
        headerText.setOnClickListener(bottomClickListener);
        keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.root_view);

        keyboardLayout.setFocusable(true);
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // Only state -2 is handled. The input loses focus and the input panel hides. The
                // whole root layout also hides, but only when the post's feedbackFlag is 0.
                if (state == -2) {
                    commentInput.clearFocus();
                    if (detailBean.feedbackFlag == 0) {
                        keyboardLayout.setVisibility(View.GONE);
                    }
                    inputPanel.setVisibility(View.GONE);
                }
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        sendButton = (TextView) findViewById(R.id.et_post_btn);
        sendButton.setOnClickListener(bottomClickListener);
        commentInput = (EditText) findViewById(R.id.et_content);
        // hintTexts must be set and non-empty before this runs; nextInt(0) throws
        // IllegalArgumentException.
        commentInput.setHint(hintTexts[new Random().nextInt(hintTexts.length)]);

        contentView = getLayoutInflater().inflate(R.layout.life_detail_list_header, null);

        titleBar = (LinearLayout) contentView.findViewById(R.id.orange_ll);
        avatarImage = (ETNetworkImageView) contentView.findViewById(R.id.user_head_img);
        mediaTitle = (TextView) contentView.findViewById(R.id.user_name_tv);
        authorText = (TextView) contentView.findViewById(R.id.user_info_tv);

        titleBar.setVisibility(View.GONE);

        dateTextView = (TextView) contentView.findViewById(R.id.tv_date);
        authorTextView1 = (TextView) contentView.findViewById(R.id.tv_card_name);
        contentText2 = (TopicAndUrlTextView) contentView.findViewById(R.id.tv_card_content);
        commentCountText2 = (TextView) contentView.findViewById(R.id.stay_year_tv);

        userAvatar = (ETNetworkImageView) contentView.findViewById(R.id.iv_avatar);
        userAvatar.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        badgeIcon = (ImageView) contentView.findViewById(R.id.title_person_label);

        // 内容区
        imageContainer = (LinearLayout) contentView.findViewById(R.id.ll_imgs_container);

        // 点赞收藏转发
        votesLayout = (LinearLayout) contentView.findViewById(R.id.ll_votes);
        likeLayout = (LinearLayout) contentView.findViewById(R.id.ll_like);
        followLayout = (LinearLayout) contentView.findViewById(R.id.ll_collects);
        collectText = (TextView) contentView.findViewById(R.id.tv_collect_person);
        followIcon = (ImageView) contentView.findViewById(R.id.iv_follow);
        likeLayout.setOnClickListener(bottomClickListener);

        // 收藏按钮的边框背景
        ViewUtils.setShapeBackground(followLayout,
                ViewUtils.dip2px(context, 1.0F),
                ViewUtils.colorWithAlpha(127, StoragePaths.secondaryColor),
                ViewUtils.colorWithAlpha(127, StoragePaths.secondaryColor),
                ViewUtils.colorWithAlpha(30, StoragePaths.secondaryColor),
                ViewUtils.colorWithAlpha(30, StoragePaths.secondaryColor),
                ViewUtils.dip2px(context, 22.0F));

        collectText.setTextColor(StoragePaths.primaryColor);

        // 为图标着色
        followIcon.setImageBitmap(ViewUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.life_collect_icon), StoragePaths.secondaryColor));

        bottomLayout2 = (LinearLayout) contentView.findViewById(R.id.ll_delete);

        nameTextView = (TextView) contentView.findViewById(R.id.user_name);
        dayText = (TextView) contentView.findViewById(R.id.day_tv);
        contentText = (TextView) contentView.findViewById(R.id.head_user_info);
        nameText = (TextView) contentView.findViewById(R.id.title_name);
        authorView = (TextView) contentView.findViewById(R.id.title_month_day);
        calendarNoteText = (TextView) contentView.findViewById(R.id.title_note_text);
        shareLayout = (LinearLayout) contentView.findViewById(R.id.ll_share);

        TextView praiseText = (TextView) contentView.findViewById(R.id.praise_tv);

        ViewUtils.setShapeBackground(shareLayout,
                ViewUtils.dip2px(this, 1.0F),
                context.getResources().getColor(R.color.cD0),
                context.getResources().getColor(R.color.cD0),
                context.getResources().getColor(R.color.white),
                context.getResources().getColor(R.color.c40),
                ViewUtils.dip2px(context, 35.0F));

        shareLayout.setOnClickListener(bottomClickListener);
        commentLayout = (LinearLayout) contentView.findViewById(R.id.ll_share_friend);
        commentLayout.setOnClickListener(bottomClickListener);
        reportLayout = (LinearLayout) contentView.findViewById(R.id.ll_report);
        praiseSection = (LinearLayout) contentView.findViewById(R.id.ll_praise);

        ViewUtils.setShapeBackground(reportLayout,
                ViewUtils.dip2px(this, 1.0F),
                context.getResources().getColor(R.color.cD0),
                context.getResources().getColor(R.color.cD0),
                context.getResources().getColor(R.color.white),
                context.getResources().getColor(R.color.c40),
                ViewUtils.dip2px(context, 35.0F));
        reportLayout.setOnClickListener(bottomClickListener);

        favTextView = (TextView) contentView.findViewById(R.id.tv_share_friend);
        headlineLockPost = (ETIconTextView) contentView.findViewById(R.id.et_love);
        favLayout = (RelativeLayout) contentView.findViewById(R.id.rl_make_night);
        commentSection = (LinearLayout) contentView.findViewById(R.id.fl_release_dong);
        adLayout = (RelativeLayout) contentView.findViewById(R.id.rl_make_mood);
        commentBar = (LinearLayout) contentView.findViewById(R.id.fl_move);
        commentBar.setOnClickListener(bottomClickListener);
        bodyLayout = (LinearLayout) contentView.findViewById(R.id.ll_body);
        bodyLayout.setOnClickListener(bottomClickListener);

        iconView = (ImageView) findViewById(R.id.iv_like_num);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        collectNumText = (TextView) findViewById(R.id.tv_collect_num);
        commentCountText = (TextView) findViewById(R.id.tv_comment_num);

        // 给评论数添加背景
        ViewUtils.setShapeBackground(commentCountText, ViewUtils.dip2px(this, 1.0F), getResources().getColor(R.color.c15), getResources().getColor(R.color.c15), StoragePaths.secondaryColor, StoragePaths.secondaryColor, ViewUtils.dip2px(this, 50.0F));
        // 给收藏按钮添加背景
        ViewUtils.setShapeBackground(collectNumText, ViewUtils.dip2px(this, 1.0F), getResources().getColor(R.color.c15), getResources().getColor(R.color.c15), StoragePaths.secondaryColor, StoragePaths.secondaryColor, ViewUtils.dip2px(this, 50.0F));

        iconView.setOnClickListener(bottomClickListener);
        collectIcon.setOnClickListener(bottomClickListener);
        shareIcon.setOnClickListener(bottomClickListener);
        collectNumText.setOnClickListener(bottomClickListener);
        commentCountText.setOnClickListener(bottomClickListener);
        commentsLayout = (LinearLayout) contentView.findViewById(R.id.ll_comment_num);
        editLayout = (LinearLayout) contentView.findViewById(R.id.ll_reset_edit2);
        imageIcon = (ImageView) contentView.findViewById(R.id.iv_img);
        imageIcon.setOnClickListener(bottomClickListener);
        gifImage = (GifImageView) contentView.findViewById(R.id.unlimited_explore_btn);
        linkLayout = (LinearLayout) contentView.findViewById(R.id.ll_edit_constant);
        linkLayout.setOnClickListener(bottomClickListener);
        coverImage = (ETNetworkImageView) contentView.findViewById(R.id.iv_cover);
        arrowImage = (ImageView) contentView.findViewById(R.id.iv_go);
        contentTextView = (TextView) contentView.findViewById(R.id.tv_name);
        linkContentText = (TextView) contentView.findViewById(R.id.tv_content);

        adLayout2 = (ETADLayout) contentView.findViewById(R.id.adLayout);
        adImage = (ETNetworkImageView) contentView.findViewById(R.id.adImage);
        adImage.setAdjustViewBounds(true);

        // 头部初始时隐藏
        contentView.setVisibility(View.INVISIBLE);

        bottomLoadingView = new LoadingViewBottom(context);
        bottomLoadingView.setBackground(R.drawable.common_bg_item);
        bottomLoadingView.setIndicatorVisibility(View.GONE);
        // The header and footer are added before setAdapter further down; older ListView versions
        // reject addHeaderView after an adapter is set. The header makes list positions run one
        // ahead of comment indexes.
        commentList.addHeaderView(contentView);
        commentList.addFooterView(bottomLoadingView);

        // MyListView滚动
        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int itemIndex, int visibleItemCount, int totalItemCount) {
                // commentPage holds the first visible list position and commentTotal is one past
                // the last visible one, both counting the header and footer. Example: first
                // visible 3 with 5 visible gives commentTotal 8.
                commentPage = itemIndex;
                commentTotal = itemIndex + visibleItemCount;
                // 头部滑出的距离达到阈值时记录标志
                if (contentView != null && Math.abs(contentView.getTop()) >= headerHeightThreshold) {
                    heightFixed = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    // Resizing waits until scrolling is idle, so it runs once per gesture instead
                    // of on every scroll callback.
                    resizeContentLayout();
                }
            }
        });

        // 点击评论，跳转到发布动态页面
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // MyListView有headerView
                int realIndex = i - commentList.getHeaderViewsCount();
                if (realIndex < 0 || realIndex >= comments.size()) {
                    return;
                }
                // Logged-out users get the login prompt instead of the publish page.
                if (SinaLoginChecker.isLoggedIn(context)) {
                    CommentBean bean = comments.get(realIndex);
                    Intent i1 = new Intent(getApplicationContext(), LifePublishActivity.class);
                    i1.putExtra("Show_Fishpool", isExtUrl());
                    i1.putExtra("flag", 3);
                    i1.putExtra("post_id", postId);
                    // The tapped comment's id is passed both as the reply target and as the base
                    // comment, as a string.
                    i1.putExtra("reply_to_comment_id", "" + bean.id);
                    i1.putExtra("reply_to_nick", bean.user_nick);
                    i1.putExtra("base_comment_id", "" + bean.id);
                    // Share-link extras are sent only for external-URL posts that have a non-empty
                    // share link. userKey is added only when it is non-empty.
                    if (isExtUrl() && !TextUtils.isEmpty(detailBean.shareLink)) {
                        i1.putExtra("share_link", detailBean.shareLink);
                        i1.putExtra("major_tag_id", headlineCategoryId);
                        i1.putExtra("ad_item_id", adItemId);
                        if (!TextUtils.isEmpty(userKey)) {
                            i1.putExtra("userKey", userKey);
                        }
                    }
                    // The result comes back with request code 1000.
                    startActivityForResult(i1, 1000);
                } else {
                    LoginTransActivity.launchLoginWithToast(LifeDetailsActivity.this, getResources().getString(R.string.login_tip));
                }
            }
        });
        // 输入框为空时按删除键，清空回复对象并换一条提示语
        commentInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only ACTION_DOWN is handled, so one press of delete resets the reply target once
                // rather than twice.
                if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(commentInput.getText().toString())) {
                        replyTarget = "";
                        commentInput.setHint(hintTexts[new Random().nextInt(hintTexts.length)]);
                    }
                }
                // Returning false lets the key reach the EditText, so normal deletion still
                // happens.
                return false;
            }
        });
        commentAdapter = new CommentAdapter();
        commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Returning true consumes the long press even on the header or footer, so no item
                // click follows it.
                int realIndex = i - commentList.getHeaderViewsCount();
                if (realIndex < 0 || realIndex >= comments.size()) {
                    return true;
                }
                // Long.parseLong throws NumberFormatException when postId is null (its initial
                // value) or not numeric. commentDialog must already exist before the first long
                // press. The comment is bound even while finishing, but the dialog is shown only
                // when the activity is not finishing, since showing a dialog on a finishing
                // activity can fail.
                commentDialog.bindComment(comments.get(realIndex), realIndex, Long.parseLong(postId));
                if (!isFinishing()) {
                    commentDialog.show();
                }
                return true;
            }
        });

        commentList.setAdapter(commentAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDetails(postId);
                // The spinner is closed after 500 ms whether or not the reload has finished.
                LifeDetailsActivity.this.refreshLayout.finishRefresh(500);
            }
        });

        fetchLifeDetail(postId);
        loadDetails(postId);

        if (showInputOnStart) {
            keyboardLayout.setVisibility(View.VISIBLE);
            // Position 2 counts the header as position 0.
            commentList.setSelection(2);
            showInputPanel();
        }

        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyIconButtonTheme(actionButton, this);
    }
}
