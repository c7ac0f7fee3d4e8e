/*
 * Shows one health calendar day inside a list: a cover image, a top bar that fades in while
 * scrolling, and a RecyclerView of posts whose header is the nested HeaderViewHolder with date,
 * title, sections and praise controls. bind stores the bean, restores its saved scroll offset,
 * fills the header and asks AlmanacPresenter for data. The presenter answers through the PostsView
 * methods this holder implements. Scroll offset and nlDate text are written back into the bean so
 * a later bind restores them. Previous, next and share taps go to the HealthCalendarListener given
 * by setListener.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import app.core.log.Logger;
import app.image.glide.ImageLoaderHolder;
import app.support.DateUtils;
import app.support.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalHealthBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalHealthSectionBean;
import cn.zenrilia.calendar.google.bean.net.life.PostsModule;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.mvp.presenter.AlmanacPresenter;
import cn.zenrilia.calendar.google.mvp.view.health.PostsView;
import cn.zenrilia.calendar.google.settings.skin.TitleBarDrawable;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 健康日历
 */
public class HealthCalendarViewHolder extends BaseViewHolder implements PostsView {

    @BindView(R.id.img_calendar_bg)
    ImageView mCalendarBgImg;
    /**
     * The id smart_refresh_layout is bound directly as the RecyclerView holding the header and the
     * post list.
     */
    @BindView(R.id.smart_refresh_layout)
    RecyclerView mRecyclerView;
    @BindView(R.id.view_top_bar)
    View mTopView;

    private final Context context;
    /**
     * Created on the thread that builds the holder, so the delayed padding update runs on that
     * thread's looper.
     */
    private final Handler handler = new Handler();
    private final AlmanacPresenter presenter;

    /**
     * Last bound bean; onClick, the praise methods and showError all read or write it, and each
     * checks for null first, except the presenter and listener calls.
     */
    private CalHealthBean calHealthBean;
    private HeaderViewHolder headerViewHolder;
    private HealthModuleAdapter moduleAdapter;
    private HealthCalendarListener listener;

    /**
     * Pixel distance for 240dp over which the top bar fades in; set in initViews before any scroll
     * event can arrive.
     */
    private int maxScrollY;
    /**
     * Running sum of scroll deltas rather than a value read from the list, so it is only right if
     * bind seeds it with the offset saved in the bean.
     */
    private int scrollOffset;

    public HealthCalendarViewHolder(View itemView) {
        super(itemView);
        // Must run before initViews, which reads mTopView and mRecyclerView.
        ButterKnife.bind(this, itemView);

        this.context = itemView.getContext();
        this.presenter = new AlmanacPresenter(this);

        initViews();
    }

    /**
     * 更新标题栏透明度
     */
    private void updateTopAlpha() {
        // Stays transparent for the first half of maxScrollY, then fades in linearly. With
        // maxScrollY 480: offset 200 gives 0, offset 360 gives (360-240)/240 = 0.5, and offset 480
        // or more gives 1.
        float alpha;
        if (scrollOffset < (float) maxScrollY * 0.5f) {
            alpha = 0f;
        } else if (scrollOffset < maxScrollY) {
            alpha = (scrollOffset - (float) maxScrollY * 0.5f) / ((float) maxScrollY * 0.5f);
        } else {
            alpha = 1f;
        }

        mTopView.setAlpha(alpha);

        // Saved so that binding the same bean again restores this offset and alpha.
        if (null != calHealthBean) {
            calHealthBean.scrollY = scrollOffset;
        }
    }

    private void initViews() {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopView.getLayoutParams();
        // From KitKat on, the bar's height also covers the status bar, on top of the 46dp title
        // area.
        if (StatusBarUtil.isKitKatOrLater()) {
            layoutParams.height = ViewUtils.dip2px(context, 46F) + ScreenUtils.getStatusBarHeight(context);
        } else {
            layoutParams.height = ViewUtils.dip2px(context, 46F);
        }

        maxScrollY = ViewUtils.dip2px(context, 240F);
        mTopView.setLayoutParams(layoutParams);

        this.moduleAdapter = new HealthModuleAdapter(new ArrayList<>());
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Ad views are updated only once scrolling stops, and then only after a delay.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    postRecyclerPadding();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
                updateTopAlpha();
            }
        });
        this.mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.mRecyclerView.setAdapter(this.moduleAdapter);

        // Inflated without a parent and added as the adapter header, so it scrolls with the posts
        // and stays when the post data is replaced.
        View headerView = LayoutInflater.from(context).inflate(R.layout.adapter_health_calendar_header, null);
        this.headerViewHolder = new HeaderViewHolder(headerView);
        this.moduleAdapter.addHeaderView(headerView);

        updateBackground();
    }

    private void setRecyclerPadding() {
        // Top offset is the status bar plus 86dp; the bottom value passed is the full screen
        // height.
        int topPadding = ScreenUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 86F);
        int bottomPadding = ScreenUtils.getScreenHeight(context);
        AdLayoutHelper.updateAllAdViews(mRecyclerView, topPadding, bottomPadding);
    }

    private void postRecyclerPadding() {
        try {
            handler.postDelayed(() -> setRecyclerPadding(), 500);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 设置标题栏背景图
     */
    private void updateBackground() {
        try {
            SettingsStore settingsStore = SettingsStore.getInstance(context);
            String token = settingsStore.getSkinName();
            // Skins named with the bg_skin_ prefix draw the skin bitmap behind the bar; any other
            // skin name gives a solid colour. An exception is logged and leaves the background
            // unchanged.
            if (!StringUtils.isBlank(token) && token.startsWith("bg_skin_")) {
                TitleBarDrawable drawable = new TitleBarDrawable(context, ApplicationManager.getInstance().getBitmapIndex());
                drawable.setShowBackground(true);
                mTopView.setBackground(drawable);
            } else {
                mTopView.setBackground(new ColorDrawable(StoragePaths.secondaryColor));
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public void bind(CalHealthBean calHealthBean) {
        if (null == calHealthBean) {
            Logger.e("calHealthBean is null");
            return;
        }

        // Restored before updateTopAlpha so the bar alpha matches the saved position;
        // updateTopAlpha then writes the same value back to the bean.
        this.scrollOffset = calHealthBean.scrollY;

        setHealthBean(calHealthBean);
        updateTopAlpha();

        // Both requests use the bean just bound; their answers come back through the PostsView
        // callbacks below.
        presenter.getAlmanacDate(calHealthBean.date);
        presenter.getModuleRecommend(String.valueOf(calHealthBean.post_id));
    }

    /**
     * 绑定数据
     */
    public void setHealthBean(CalHealthBean calHealthBean) {
        // A null bean is ignored, so the previous bean and header contents stay in place.
        if (null == calHealthBean) return;

        this.calHealthBean = calHealthBean;

        ImageLoaderHolder.getInstance().displayDefault(context, mCalendarBgImg, calHealthBean.cover);

        headerViewHolder.bind(calHealthBean);
    }

    /**
     * 监听事件
     */
    public void setListener(HealthCalendarListener listener) {
        this.listener = listener;
    }

    @Override
    public void showPosts(List<PostsModule> lists) {
        // Replaces every post below the header; the header view itself is kept.
        moduleAdapter.replaceData(lists);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        JsonObject jsonObject = new JsonObject();
        // The logged event carries type 1 or 0 depending on the flag; the praise views are then
        // redrawn from the bean's current state.
        jsonObject.addProperty("type", refreshing ? "1" : "0");

        AdEventLogger.logEventDetailed("click", -104L, 63, 0, "", jsonObject.toString());

        headerViewHolder.updatePraiseViews();
    }

    @Override
    public void showError(String solar) {
        if (null != calHealthBean) {
            // The presenter's string is stored in the bean as well as shown, so it survives a
            // rebind.
            calHealthBean.nlDate = solar;
        }
        headerViewHolder.mNlDateTxt.setText(solar);
    }

    /**
     * Non-static so it can read the outer bean, presenter and listener; one instance lives as long
     * as the outer holder.
     */
    public class HeaderViewHolder {

        @BindView(R.id.layout_top_info)
        ConstraintLayout mTopInfoLayout;
        @BindView(R.id.layout_section_info)
        FrameLayout mSectionInfoLayout;
        @BindView(R.id.txt_calendar_month)
        TextView mCalendarMonthTxt;
        @BindView(R.id.txt_calendar_day)
        TextView mCalendarDayTxt;
        @BindView(R.id.txt_nl_date)
        TextView mNlDateTxt;
        @BindView(R.id.txt_calendar_title)
        TextView mCalendarTitleTxt;
        @BindView(R.id.layout_health_section)
        LinearLayout mHealthSectionLayout;
        @BindView(R.id.img_praise)
        ImageView mPraiseImg;
        @BindView(R.id.txt_zan_num)
        TextView mZanNumTxt;
        @BindView(R.id.anim_praise)
        LottieAnimationView mPraiseAnimView;

        private final Context context;

        public HeaderViewHolder(View itemView) {
            this.context = itemView.getContext();
            ButterKnife.bind(this, itemView);

            adjustLayoutHeight();
        }

        /**
         * 调整头部布局高度
         */
        private void adjustLayoutHeight() {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTopInfoLayout.getLayoutParams();
            // Top info height is 202dp minus the status bar, and the section block starts 18dp
            // above its bottom edge. At density 2 with a 48px status bar that is 404 - 48 = 356px
            // high and a 320px top margin. The params objects the views already hold are edited
            // before their first layout.
            layoutParams.height = ViewUtils.dip2px(context, 202F) - ScreenUtils.getStatusBarHeight(context);

            ConstraintLayout.LayoutParams sectionInfoParams = (ConstraintLayout.LayoutParams) mSectionInfoLayout.getLayoutParams();
            sectionInfoParams.topMargin = layoutParams.height - ViewUtils.dip2px(context, 18F);
        }

        @OnClick({
                R.id.img_calendar_prev,
                R.id.img_calendar_next,
                R.id.img_health_share,
                R.id.layout_praise,
        })
        public void onClick(View view) {
            switch (view.getId()) {
                // playPraiseAnimation checks hasPraise before the presenter handles the tap, so
                // the animation follows the state from before this tap.
                case R.id.layout_praise: { //点赞
                    playPraiseAnimation();
                    presenter.handleVideoPraise(calHealthBean);
                }
                break;

                case R.id.img_calendar_prev: {
                    // Navigation and share taps do nothing until setListener has been called.
                    if (null != listener) {
                        listener.onPreviousClick();
                    }
                }
                break;

                case R.id.img_calendar_next: {
                    if (null != listener) {
                        listener.onNextClick();
                    }
                }
                break;

                case R.id.img_health_share: {
                    if (null != listener) {
                        listener.onShareClick(calHealthBean);
                    }
                }
                break;
            }
        }

        private void playPraiseAnimation() {
            if (null == calHealthBean) return;

            // An already praised item only shows the static icon; otherwise the Lottie view plays,
            // then hands back to the icon when it ends.
            if (calHealthBean.hasPraise()) {
                mPraiseAnimView.setVisibility(View.INVISIBLE);
                mPraiseImg.setVisibility(View.VISIBLE);
            } else {
                mPraiseImg.setVisibility(View.INVISIBLE);
                mPraiseAnimView.setVisibility(View.VISIBLE);
                mPraiseAnimView.playAnimation();
                // Old listeners are removed before one is added, so repeated taps never stack end
                // callbacks.
                mPraiseAnimView.removeAllAnimatorListeners();
                mPraiseAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mPraiseAnimView.setVisibility(View.INVISIBLE);
                        mPraiseImg.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        private void updatePraiseViews() {
            if (null == calHealthBean) return;

            // With no praises the label text is shown instead of 0; counts of 1 or more are
            // formatted.
            if (calHealthBean.praise < 1) {
                mZanNumTxt.setText(context.getString(R.string.praise));
            } else {
                mZanNumTxt.setText(NumberFormatUtils.formatCount(calHealthBean.praise));
            }
            // A red icon and text mean the item is praised, white means it is not.
            if (calHealthBean.hasPraise()) {
                mPraiseImg.setImageResource(R.drawable.ic_play_praise_red);
                mZanNumTxt.setTextColor(ContextCompat.getColor(context, R.color.icon_red_color));
            } else {
                mPraiseImg.setImageResource(R.drawable.ic_play_praise_white);
                mZanNumTxt.setTextColor(ContextCompat.getColor(context, R.color.text_white_99));
            }
        }

        public void bind(CalHealthBean calHealthBean) {
            this.mCalendarTitleTxt.setText(calHealthBean.title);

            int[] dates = DateUtils.splitDate(calHealthBean.date);
            // Month and day are set only when the date splits into at least three parts (year,
            // month, day); otherwise the previous text stays.
            if (dates.length >= 3) {
                this.mCalendarMonthTxt.setText(context.getString(R.string.key_year_month, dates[0], dates[1]));
                this.mCalendarDayTxt.setText(String.valueOf(dates[2]));
            }

            addSections(calHealthBean.section_list);
            updatePraiseViews();
        }

        /**
         * 添加章节内容
         */
        private void addSections(List<CalHealthSectionBean> sections) {
            // A null or empty list hides the section block; the views it already holds are left
            // but not visible.
            if (null == sections || sections.isEmpty()) {
                mHealthSectionLayout.setVisibility(View.GONE);
                return;
            }

            mHealthSectionLayout.setVisibility(View.VISIBLE);
            // Cleared before adding so a rebind never adds sections twice; one item view is
            // inflated per section, in list order.
            mHealthSectionLayout.removeAllViews();
            for (CalHealthSectionBean bean : sections) {
                View view = LayoutInflater.from(context).inflate(R.layout.adapter_health_calendar_section_item, null);
                TextView itemTitleTxt = view.findViewById(R.id.txt_item_title);
                TextView itemContentTxt = view.findViewById(R.id.txt_item_content);
                itemTitleTxt.setText(bean.title);
                itemContentTxt.setText(bean.desc);
                mHealthSectionLayout.addView(view);
            }
        }
    }

    /**
     * Implemented by the owner of the list to handle previous, next and share taps from the
     * header.
     */
    public interface HealthCalendarListener {
        void onPreviousClick();

        void onNextClick();

        void onShareClick(CalHealthBean calHealthBean);
    }
}
