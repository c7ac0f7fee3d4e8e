/*
 * Builds the daily fortune screen: the constructor inflates one layout and looks up every child
 * view once, and the public methods then fill it. bindData shows server fortune data,
 * bindRecommend shows or hides the recommendation block, setAdItems rebuilds the ad grid, and
 * showDemoData fills fixed sample values. bindData and showDemoData both call bindUserInfo, which
 * re-reads the stored profile JSON on each call to fill the header. The date is captured once in
 * initViews into year, month and day, and both the header date and the trend charts' selected
 * weekday come from it. Trend charts and the recommendation block start hidden and appear only
 * when matching data is bound.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.FortuneInfo;
import cn.zenrilia.calendar.google.bean.FortuneResponse;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.tools.astro.wishing.RiseNumberTextView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.view.ETScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * 黄历运势卡片
 *
 * 包含：
 * - 顶部Banner：用户头像 + 姓名 + 日期（公历月日 + 农历月日）
 * - 运势标签：方位、幸运颜色、幸运食物、幸运数字
 * - 主卡片区域：运势分数 + 事业/爱情/财运分数与进度条
 * - 事业/爱情/财运运势走势图
 * - 今日推荐
 * - 广告位
 */
public class AlmanacFortuneCard {

    /**
     * Used to inflate layouts, read colors and strings, and convert dp to px, so it must stay
     * valid for as long as this card is used.
     */
    private Activity activity;
    private View rootView;

    // 用户信息
    private FortuneUserBean userInfo = new FortuneUserBean();
    /**
     * Converts the captured Gregorian date to lunar month and day indexes for the header text.
     */
    private CnNongLiManager lunarCalendar = new CnNongLiManager();
    private AppSettings appSettings;
    /**
     * Filled once in initViews from the current time. month is 1-based (1..12). Nothing in this
     * class updates these fields after construction.
     */
    private int year, month, day;
    /**
     * Recomputed by loadUserInfo on every bindUserInfo call. If parsing throws, it keeps its
     * previous value, which is false before the first successful parse.
     */
    private boolean hasUserInfo = false; // 是否已完善资料

    // ========== 顶部Banner ==========
    private ETNetworkImageView avatarImage;          // 头像
    private TextView nameText;                       // 姓名
    private TextView dateText;                       // 日期（公历月日 + 农历月日）
    private RelativeLayout completeInfoLayout;       // 资料不完整时显示
    // ========== 运势标签栏 ==========
    private TextView noteText;             // 运势寄语
    private TextView directionText;        // 方位朝向
    private TextView colorText;            // 幸运颜色
    private TextView animalText;           // 幸运食物
    private TextView numberText;           // 幸运数字
    private ETNetworkImageView iconImage;                       // 色块图标
    private LinearLayout tagLayout;

    // ========== 主卡片 ==========
    private RiseNumberTextView totalScoreText;       // 总运势分数
    private AlmanacScoreView scoreView;
    private TextView scoreText1, extraText1;         // 事业分数
    private TextView scoreText2, extraText2;         // 爱情分数
    private TextView scoreText3, extraText3;         // 财运分数
    private YunShiProgressView progressView1, progressView2, progressView3;

    // ========== 走势图 ==========
    private AlmanacYunShiTrendView trendView1, trendView2, trendView3;          // 事业/爱情/财运运势走势图

    // ========== 今日推荐 ==========
    private LinearLayout recommendContainer;         // 推荐卡片容器
    private AlmanacCardHolder recommendView;

    // ========== 广告位 ==========
    private LinearLayout adContainer;

    /**
     * All view fields are resolved in initViews, so every public method depends on this
     * constructor having completed.
     */
    public AlmanacFortuneCard(Activity activity) {
        this.activity = activity;
        appSettings = AppSettings.getInstance(activity);
        initViews();
    }

    /**
     * 读取用户信息
     * 姓名、性别、normal、生日均有值时hasUserInfo为true；解析出错时保持原值
     */
    private void loadUserInfo() {
        // json2Bean writes into the same userInfo instance each time. A parse failure can leave
        // that instance partly filled, but hasUserInfo is not changed on that path. A profile
        // counts as complete only when name and birthDate are non-empty and sex and normal are not
        // -1.
        try {
            userInfo.json2Bean(appSettings.getHuangLiFeedInfo());
            // 完整资料校验
            hasUserInfo = !TextUtils.isEmpty(userInfo.name)
                    && userInfo.sex != -1
                    && userInfo.normal != -1
                    && !TextUtils.isEmpty(userInfo.birthDate);
        } catch (Exception e) {
        }
    }

    /**
     * 随机返回一个默认头像资源ID
     */
    private int randomDefaultAvatar() {
        try {
            // nextInt(6) yields 0..5, so randomNum is 1..6 and mIndex below is 0..5, always inside
            // the six-entry array. For example, nextInt returning 2 gives randomNum 3, index 2,
            // and user_logo_default_3.
            int randomNum = new Random().nextInt(6) + 1;
            int[] defaultAvatars = {
                    R.drawable.user_logo_default_1,
                    R.drawable.user_logo_default_2,
                    R.drawable.user_logo_default_3,
                    R.drawable.user_logo_default_4,
                    R.drawable.user_logo_default_5,
                    R.drawable.user_logo_default_6
            };
            int mIndex = randomNum - 1;
            return defaultAvatars[mIndex];
        } catch (Exception e) {
            e.printStackTrace();
            return R.drawable.user_logo_default_1;
        }
    }

    private void initViews() {
        // 获取日期
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added. The lunar conversion and the "M月D日" display
        // both expect 1..12.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Inflated with no parent, so the root view has no layout params until the caller adds it
        // to a container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.yunshi_content_layout, null);

        ETScrollView mScrollView = rootView.findViewById(R.id.sv);

        // ========== 顶部Banner ==========
        nameText = rootView.findViewById(R.id.tv_name);
        avatarImage = rootView.findViewById(R.id.image_avatar);
        // Circle mode applies to every avatar source set later: the local resource, the random
        // default, or the URL.
        avatarImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);

        ETNetworkImageView topBannerImage = rootView.findViewById(R.id.image_top_banner);
        // 默认图
        topBannerImage.setImageResource(R.drawable.user_logo_default);
        completeInfoLayout = rootView.findViewById(R.id.layout_complete_info);
        dateText = rootView.findViewById(R.id.tv_date);

        // ========== 运势标签栏 ==========
        noteText = rootView.findViewById(R.id.tv_note);
        directionText = rootView.findViewById(R.id.tv_direction);
        colorText = rootView.findViewById(R.id.tv_color);
        animalText = rootView.findViewById(R.id.tv_animal);
        numberText = rootView.findViewById(R.id.tv_number);
        iconImage = rootView.findViewById(R.id.image_icon);

        // ========== 主卡片 ==========
        totalScoreText = rootView.findViewById(R.id.tv_total_score);
        scoreView = rootView.findViewById(R.id.score_view);
        tagLayout = rootView.findViewById(R.id.layout_tags);
        // ========== 广告位 ==========
        adContainer = rootView.findViewById(R.id.layout_ad_container);

        // 三个运势卡片（事业/爱情/财运）
        RelativeLayout scoreCard1 = rootView.findViewById(R.id.layout_card_career);
        RelativeLayout scoreCard2 = rootView.findViewById(R.id.layout_card_love);
        RelativeLayout scoreCard3 = rootView.findViewById(R.id.layout_card_wealth);

        scoreText1 = rootView.findViewById(R.id.tv_score_1);
        extraText1 = rootView.findViewById(R.id.tv_extra_1);
        scoreText2 = rootView.findViewById(R.id.tv_score_2);
        extraText2 = rootView.findViewById(R.id.tv_extra_2);
        scoreText3 = rootView.findViewById(R.id.tv_score_3);
        extraText3 = rootView.findViewById(R.id.tv_extra_3);
        // Types 1, 2 and 3 stand for career, love and wealth. These are the same numbers that
        // bindData matches against each trend item's type.
        progressView1 = rootView.findViewById(R.id.yunshi_progress_career);
        progressView1.setType(1);
        progressView1.updateBitmaps(true);
        progressView2 = rootView.findViewById(R.id.yunshi_progress_love);
        progressView2.setType(2);
        progressView2.updateBitmaps(true);
        progressView3 = rootView.findViewById(R.id.yunshi_progress_wealth);
        progressView3.setType(3);
        progressView3.updateBitmaps(true);
        trendView1 = rootView.findViewById(R.id.trend_view_career);
        trendView1.setType(1);
        trendView2 = rootView.findViewById(R.id.trend_view_love);
        trendView2.setType(2);
        trendView3 = rootView.findViewById(R.id.trend_view_wealth);
        trendView3.setType(3);
        // The charts stay hidden until bindData receives an item of the matching type, or
        // showDemoData runs.
        trendView1.setVisibility(View.GONE);
        trendView2.setVisibility(View.GONE);
        trendView3.setVisibility(View.GONE);

        // 计算今天是星期几，默认选中今天
        int todayWeek = 0;
        if (year != 0) {
            calendar.set(year, month-1, day);
        }
        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7. This maps it to a Monday-first
        // index 0..6: Monday 2 becomes 0, Saturday 7 becomes 5, and Sunday becomes 6.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            todayWeek = 6;
        } else {
            todayWeek = dayOfWeek - 2;
        }
        trendView1.setSelectItem(todayWeek);
        trendView2.setSelectItem(todayWeek);
        trendView3.setSelectItem(todayWeek);

        // ========== 卡片边框 ==========
        ViewUtils.setShapeBackground(scoreCard1, ViewUtils.dip2px(activity, 2),
                activity.getResources().getColor(R.color.a_main_color),
                activity.getResources().getColor(R.color.a_main_color),
                activity.getResources().getColor(R.color.white),
                activity.getResources().getColor(R.color.white),0);

        // Each card gets a 2dp border in its own color with a white fill. The three calls differ
        // only in that color (career, love, wealth).
        ViewUtils.setShapeBackground(scoreCard2, ViewUtils.dip2px(activity, 2),
                activity.getResources().getColor(R.color.a_main_color_3),
                activity.getResources().getColor(R.color.a_main_color_3),
                activity.getResources().getColor(R.color.white),
                activity.getResources().getColor(R.color.white),0);

        ViewUtils.setShapeBackground(scoreCard3, ViewUtils.dip2px(activity, 2),
                activity.getResources().getColor(R.color.color_bbfffd),
                activity.getResources().getColor(R.color.color_bbfffd),
                activity.getResources().getColor(R.color.white),
                activity.getResources().getColor(R.color.white),0);

        // ========== 今日推荐 ==========
        recommendContainer = rootView.findViewById(R.id.layout_recommend);
        // The index-change callback does nothing. The holder's view is attached once here, and
        // bindRecommend only feeds it data and toggles the container's visibility.
        recommendView = new AlmanacCardHolder(activity, new AlmanacCardHolder.IndexChangeListener() {
            @Override
            public void onCountChanged(int index) {
            }
        });
        recommendContainer.addView(recommendView.getRootView());
        // Hidden until bindRecommend receives at least one userInfos entry.
        recommendContainer.setVisibility(View.GONE);
    }

    /**
     * 统一设置幸运数字的强调效果
     * @param emphasize true=大字体+加粗，false=小字体+默认（幸运数字为“无”时）
     */
    private void setNumberEmphasis(boolean emphasize) {
        // TextView.setTextSize(float) uses sp units, so these are 19sp bold and 17sp regular.
        if (emphasize) {
            numberText.setTextSize(19);
            numberText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            numberText.setTextSize(17);
            numberText.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * 绑定用户信息到顶部Banner
     * 资料完整（hasUserInfo=true）时显示姓名、头像和日期，否则显示完善资料入口
     */
    private void bindUserInfo() {
        // The profile is re-read on every bind, so changes saved to settings appear the next time
        // bindData or showDemoData runs.
        loadUserInfo();
        if (hasUserInfo) {
            // 已完善资料,填充数据
            nameText.setText(userInfo.name);
            // 2.加载用户头像
            if (TextUtils.isEmpty(userInfo.avatar)) {

                // A stored local logo resource takes priority over a random default. The value -1
                // means none has been stored.
                AccountPrefs accountPrefs = AccountPrefs.getInstance(activity);
                if (accountPrefs.getLocalUserLogoRes() != -1) {
                    avatarImage.setImageResource(accountPrefs.getLocalUserLogoRes());
                } else {
                    avatarImage.setImageResource(randomDefaultAvatar());
                }
            } else {
                avatarImage.loadUrl(userInfo.avatar, R.drawable.user_logo_default);
            }
            // For 3 March this builds "3" + the month string + "5"… more precisely, for 3 May it
            // builds "5" + the month string + "3" + the day string, in month-then-day order.
            String yangliStr = month + activity.getString(R.string.month) + day + activity.getString(R.string.ri);
            // 农历月日
            long[] tempLunar = lunarCalendar.calGongliToNongli(year, month, day);
            // Elements 1 and 2 of the conversion result are used as 1-based indexes into the
            // lunarMonth and lunarDate tables. For example, values 1 and 15 select lunarMonth[0]
            // and lunarDate[14].
            String lunarStr = CnNongLiManager.lunarMonth[(int) tempLunar[1] - 1] + CnNongLiManager.lunarDate[(int) tempLunar[2] - 1];
            // The Gregorian and lunar parts are joined by a space, and the literal "运势" is
            // appended.
            dateText.setText(yangliStr + " " + lunarStr + "运势");
            dateText.setVisibility(View.VISIBLE);
            completeInfoLayout.setVisibility(View.GONE);

        } else {
            // Incomplete profile: a placeholder name string, a random default avatar, the date
            // hidden, and the complete-profile prompt shown instead.
            nameText.setText(R.string.yunshi_with_other_text5);
            // 默认头像
            avatarImage.setImageResource(randomDefaultAvatar());
            dateText.setVisibility(View.GONE);
            // 资料不完整时显示
            completeInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定运势数据
     */
    public void bindData(FortuneResponse data) {
        // A null response leaves the whole card unchanged; even the header is not rebound.
        if (data == null) return;
        // Everything runs inside one try. If any step throws, for example because a sub-fortune
        // object is null, binding stops at that point. Views set earlier keep the new values and
        // later views keep their old ones.
        try {


            // 1. 绑定用户信息
            bindUserInfo();

            // 2. 绑定运势分数数据
            if (data.user != null) {
                // The total score is converted to text with no suffix, while the three sub-scores
                // get "分" appended.
                totalScoreText.setText(data.user.score + "");
                // 3项运势分数
                scoreText1.setText(data.user.causeFortune.score + "分");
                scoreText2.setText(data.user.loveFortune.score + "分");
                scoreText3.setText(data.user.moneyFortune.score + "分");
                scoreView.setScore(data.user.score);
                progressView1.setProgress(data.user.causeFortune.score);
                progressView2.setProgress(data.user.loveFortune.score);
                progressView3.setProgress(data.user.moneyFortune.score);
            }

            if (data.info != null) {
                // 3. 方位
                directionText.setText(data.info.wealthPosition);
                // 5. 幸运数字，用空格连接
                if (data.info.luckyNumbers.size() > 0) {
                    String luckyNumberText = "";
                    // Joins the numbers with single spaces and no trailing space. For example, [3,
                    // 8] becomes "3 8".
                    for (int i = 0; i < data.info.luckyNumbers.size(); i++) {
                        if (i == data.info.luckyNumbers.size() - 1) {
                            luckyNumberText = luckyNumberText + data.info.luckyNumbers.get(i);
                        } else {
                            luckyNumberText = luckyNumberText + data.info.luckyNumbers.get(i) + " ";
                        }
                    }
                    // Only the single value "无" gets the smaller regular style; any real number
                    // list is shown large and bold.
                    if (TextUtils.equals(luckyNumberText, "无")) {
                        setNumberEmphasis(false);
                    } else {
                        setNumberEmphasis(true);
                    }
                    numberText.setText(luckyNumberText);
                }
                // This params object is modified in place, so both branches set leftMargin. The
                // -5dp margin pulls the tags toward the color icon when it is visible, and the
                // margin goes back to 0 when the icon is hidden.
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tagLayout.getLayoutParams();
                // 4. 色块图标URL
                if (!TextUtils.isEmpty(data.info.luckyColorUrl)) {
                    mLayoutParams.leftMargin = - (ViewUtils.dip2px(activity, 5));
                    iconImage.setVisibility(View.VISIBLE);
                    iconImage.loadUrl(data.info.luckyColorUrl,R.drawable.error_mini);
                } else {
                    mLayoutParams.leftMargin = 0;
                    iconImage.setVisibility(View.GONE);
                }
                colorText.setText(data.info.luckyColor);
                if (!TextUtils.isEmpty(data.info.luckyFood)) {
                    // Only the text before the first "、" is shown. "鱼、虾" gives "鱼". When there is
                    // no separator (-1), or the string starts with "、" (0), the full string is
                    // shown.
                    int index = data.info.luckyFood.indexOf("、");
                    if (index > 0) {
                        String showText = data.info.luckyFood.substring(0, index);
                        animalText.setText(showText);
                    } else {
                        animalText.setText(data.info.luckyFood);
                    }
                } else {
                    animalText.setText("");
                }

                // Each advice line is visible only when its text is non-empty. When luckyAdvices
                // is null, only noteText is hidden, and the three extra texts keep whatever state
                // the previous bind left.
                if (data.info.luckyAdvices != null) {
                    if (!TextUtils.isEmpty(data.info.luckyAdvices.all)) {
                        noteText.setVisibility(View.VISIBLE);
                        noteText.setText(data.info.luckyAdvices.all);
                    } else {
                        noteText.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(data.info.luckyAdvices.cause)) {
                        extraText1.setVisibility(View.VISIBLE);
                        extraText1.setText(data.info.luckyAdvices.cause);
                    } else {
                        extraText1.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(data.info.luckyAdvices.love)) {
                        extraText2.setVisibility(View.VISIBLE);
                        extraText2.setText(data.info.luckyAdvices.love);
                    } else {
                        extraText2.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(data.info.luckyAdvices.money)) {
                        extraText3.setVisibility(View.VISIBLE);
                        extraText3.setText(data.info.luckyAdvices.money);
                    } else {
                        extraText3.setVisibility(View.GONE);
                    }
                } else {
                    noteText.setVisibility(View.GONE);
                }

                // This sits inside the data.info check, so trends are not bound when info is null.
                // Item types 1, 2 and 3 go to the matching chart, and other types are ignored. The
                // second argument is that category's score, or 0 when there is no user block.
                if (data.items != null) {
                    for (int i=0; i<data.items.size();i++) {
                        switch (data.items.get(i).type) {
                            case 1:
                                trendView1.setVisibility(View.VISIBLE);
                                if (data.user != null) {
                                    trendView1.setData(data.items.get(i).values, data.user.causeFortune.score);
                                } else {
                                    trendView1.setData(data.items.get(i).values, 0);
                                }
                                break;
                            case 2:
                                trendView2.setVisibility(View.VISIBLE);
                                if (data.user != null) {
                                    trendView2.setData(data.items.get(i).values, data.user.loveFortune.score);
                                } else {
                                    trendView2.setData(data.items.get(i).values, 0);
                                }
                                break;
                            case 3:
                                trendView3.setVisibility(View.VISIBLE);
                                if (data.user != null) {
                                    trendView3.setData(data.items.get(i).values, data.user.moneyFortune.score);
                                } else {
                                    trendView3.setData(data.items.get(i).values, 0);
                                }
                                break;

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller adds this view to its own hierarchy, since it was inflated without a parent.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 绑定今日推荐
     */
    public void bindRecommend(FortuneInfo fortuneInfo) {
        // The recommendation appears only for a non-null info with a non-empty userInfos list;
        // anything else hides it.
        if (fortuneInfo != null && fortuneInfo.userInfos != null && fortuneInfo.userInfos.size() > 0) {
            recommendView.setData(fortuneInfo);
            recommendContainer.setVisibility(View.VISIBLE);
        } else {
            recommendContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置广告位
     * 每行4个，不足补空
     */
    public void setAdItems(ArrayList<AdDexBean> adDexBeans) {
        // The grid is rebuilt from scratch on each non-empty call, because removeAllViews clears
        // the rows from the previous call.
        if (adDexBeans == null || adDexBeans.size() == 0) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();

            // 每行放4个，不足补空
            int rowCount = adDexBeans.size() % 4 == 0 ? adDexBeans.size() / 4 : adDexBeans.size() / 4 + 1;
            for (int i = 0; i < rowCount; i++) {
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < 4; j++) {
                    // Slots are filled row by row. Row 1, column 2 is ad index 6.
                    int index = i * 4 + j;
                    View mView = LayoutInflater.from(activity).inflate(R.layout.item_ad_layout, null);
                    ETADLayout mLayout = mView.findViewById(R.id.ad_layout);
                    if (index < adDexBeans.size()) {
                        AdDexBean bean = adDexBeans.get(index);
                        ETNetworkImageView mImageView = mLayout.findViewById(R.id.image);
                        TextView nameText = mLayout.findViewById(R.id.tv_title);
                        mImageView.loadUrl(bean.iconUrl, R.drawable.error_mini);
                        if (TextUtils.isEmpty(bean.title)) {
                            nameText.setVisibility(View.GONE);
                        } else {
                            nameText.setVisibility(View.VISIBLE);
                            nameText.setText(bean.title);
                        }
                    } else {
                        // INVISIBLE rather than GONE keeps the empty slot's weight, so the last
                        // row's cells line up with full rows. With 5 ads, row 2 has one visible
                        // cell and three invisible ones.
                        mLayout.setVisibility(View.INVISIBLE);
                    }
                    // Zero width with weight 1 splits each row into four equal cells, whatever
                    // their content.
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.weight = 1;
                    linearLayout.addView(mView, mLayoutParams);
                }
                adContainer.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * 显示示例数据
     */
    public void showDemoData() {
        // 用户资料状态
        bindUserInfo();

        // 1. 总运势分数（带动画）
        totalScoreText.setRange(0, 80);
        // Range and duration are set before play() starts the count toward 80; bindData instead
        // sets the text directly, with no animation.
        totalScoreText.setDuration(800);
        totalScoreText.play();

        // 2. 分数视图
        scoreView.setScore(80);

        // 3. 事业/爱情/财运进度条
        progressView1.setProgress(80);
        // Fixed sample values. The score texts below are set without the "分" suffix that bindData
        // adds.
        progressView2.setProgress(70);
        progressView3.setProgress(90);

        scoreText1.setText("80");
        scoreText2.setText("70");
        scoreText3.setText("90");

        // Sample tags only. The color icon, tag margin, emphasis and advice extras are left as
        // they are.
        animalText.setText("鱼");
        directionText.setText("西南");
        colorText.setText("红色");
        numberText.setText("8");
        noteText.setText("今天的运势不错，神清气爽。奋斗吧骚年！");

        // 7. 运势走势图
        ArrayList<Integer> demoData = new ArrayList<>();
        // Seven points, one for each weekday index 0..6 that initViews selects.
        demoData.add(3);
        demoData.add(4);
        demoData.add(2);
        demoData.add(5);
        demoData.add(3);
        demoData.add(1);
        demoData.add(4);
        // All three charts get the same series, with 0 as the second argument, the same value
        // bindData passes when there is no user block.
        trendView3.setVisibility(View.VISIBLE);
        trendView3.setData(demoData, 0);
        trendView1.setVisibility(View.VISIBLE);
        trendView1.setData(demoData, 0);
        trendView2.setVisibility(View.VISIBLE);
        trendView2.setData(demoData, 0);
    }

}
