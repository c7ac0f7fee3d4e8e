package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import base.util.net.url.UrlFormatter;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.bean.AdItem;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.EcalendarTableNoteBook;
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.bean.SelectionBean;
import cn.zenrilia.calendar.google.bean.ShareInfo;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETIconTextView;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.PerHomepageActivity;
import cn.zenrilia.calendar.google.module.mine.ui.PraiseListActivity;
import cn.zenrilia.calendar.google.tools.life.widget.NetworkImageHolder;
import cn.zenrilia.calendar.google.tools.life.PraiseUser;
import cn.zenrilia.calendar.google.data.WeatherRepository;
import java.util.ArrayList;
import java.util.Calendar;
import org.json.JSONException;
import org.json.JSONObject;

import jallalor.mobi.market.download.DownloadMarketService;

public class LifeDetailsActivity extends EFragmentActivity implements CommentOperateDialog.OperateListener{
    private String postId = null;
    private int sourceType = 7;
    private ETADLayout adLayout2;
    private LinearLayout actionBar2;
    private ETIconButtonTextView actionButton2;
    private LinearLayout commentLayout;
    private ETIconTextView iconTextView;
    private TextView titleView;
    private TextView favTextView;
    private ImageView iconView;
    private ImageView coverImage2;
    private ETNetworkImageView adImage;
    private String contentMeta = "";
    private LifePost detailBean = new LifePost();
    private String bookTitle = "";
    private ArrayList<SelectionBean> comments2 = new ArrayList<>();
    private boolean commentsExpanded = false;
    private boolean commentsHidden = false;
    private boolean isAdFree = false;
    private CommentListView commentView;
    private LinearLayout commentSection;
    private LinearLayout praiseSection;
    private TextView headTitleTextView;
    private TextView commentCountText;
    private int headlineCategoryId = -1;
    private Context context;
    private boolean isRefreshing = false;
    private LoadingView loadingView;
    private View contentView;
    private long adItemId;
    private AdItem adBean;
    private int downloadState = 0;

    private void refreshFavoriteState() {
        CalendarDatabase db = CalendarDatabase.getInstance(context);
        boolean isLike = db.isCollected("post", "" + adItemId);
        if( isLike ){
           detailBean.collectStatus = 1;
        } else {
            detailBean.collectStatus = 0;
        }
    }

    private void loadAd() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        PeacockManager peacockManager = PeacockManager.getInstance(this, StoragePaths.rootDir);
        String jsonstr = peacockManager.getCommonADJSONData(this, 45, "bottom");
        AdItemList adList = AdItemList.parseAdList(jsonstr, wallpaperManager);
        if (adList != null && adList.items != null && adList.items.size() > 0) {
            this.adBean = adList.items.get(0);
        }
        if (adBean != null && !TextUtils.isEmpty(adBean.imageUrl)) {
            String pkg = "";
            try {
                JSONObject jt2 = new JSONObject(adBean.title2);
                pkg = jt2.optString("pkg");
            } catch (Exception e) {
                // ad carries no package info
            };
            JSONObject jd = new JSONObject();
            try{
                jd.put("host_id", postId);
            } catch (JSONException e){
                e.printStackTrace();
            }
            adLayout2.setAdBase(adBean.adId, sourceType, adBean.adType);
            adLayout2.setTongjiInfo("","",jd.toString());
            adImage.setOnClickListener(new AdClickListener(adBean.adTitle, adBean.link, pkg, adBean.adId));
            adImage.loadUrlWithCallback(adBean.imageUrl, 2131230996, new ETNetImageView.LoadCallback() {
                @Override
                public void onSuccess(ETNetImageView imageView) {
                    adLayout2.setVisibility(View.VISIBLE);
                    int top = ViewUtils.getStatusBarHeight(context) + ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 48.0F);
                    int bottom =  StoragePaths.maxCount - ViewUtils.dip2px(context, 50.0F);
                    adLayout2.onExposureChanged(top, bottom);
                }

                @Override
                public void onError(ETNetImageView imageview, String url) {
                    adLayout2.setVisibility(View.GONE);
                }
            });
        }
        if(downloadState==1){
            return;
        }
        // pre-download the advertised apk only on wifi
        if(NetworkManager.isWifiConnected(this) && NetworkManager.isNetworkAvailable(this)) {
            if( adBean!=null && !TextUtils.isEmpty(adBean.link) ){
                if(!isFileDownloaded(adBean.link) && adBean.link.contains(".apk")){
                    DownloadMarketService.setDownloadListener(downloadListener);
                    DownloadMarketService.queueDownload(this, TextUtils.isEmpty(adBean.adTitle)?"快马小报":adBean.adTitle,false,"",adBean.link, "" ,true);
                }
            }
        }
    }

    private void bindSource() {

        String source = detailBean.source;
        if (TextUtils.isEmpty(source) || isAdFree) {
            actionBar2.setVisibility(View.GONE);
            headTitleTextView.setText("");
        } else {
            actionBar2.setVisibility(View.GONE);
            String host = UrlFormatter.format(detailBean.linkUrl);
            headTitleTextView.setText(getString(2131756041, host));
        }

    }

    private void setActionVisibility(int visible) {
        if (adItemId > 1L) {
            actionButton2.setVisibility(visible);
        } else {
            actionButton2.setVisibility(View.GONE);
        }
    }

    private String getExtUrl(){
        if (detailBean != null && "EXT_URL".equalsIgnoreCase(detailBean.type)) {
            return detailBean.extUrl;
        }
        return "";
    }

    private boolean isExtUrl() {
        return detailBean != null && "EXT_URL".equalsIgnoreCase(detailBean.type);
    }

    private void bindLikeSection() {
        commentLayout.setVisibility(View.VISIBLE);
        commentLayout.removeAllViews();
        if (detailBean.likeCount < 1) {
            titleView.setVisibility(View.GONE);
            favTextView.setText("赞");
            if (adItemId <= 0) {
                addPlaceholderView();
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(ViewUtils.formatCount(detailBean.likeCount));
            favTextView.setText(ViewUtils.formatCount(detailBean.likeCount)+"赞");
            if (detailBean.praiseUsers.size() > 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dip2px(context, 30.0F), ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(ViewUtils.dip2px(context, 5.0F), 0, ViewUtils.dip2px(context, 5.0F), 0);
                int maxCount = calcMaxIconCount();
                int size = detailBean.praiseUsers.size();
                maxCount = maxCount > size ? size : maxCount;
                if (maxCount > 0) {
                    praiseSection.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < maxCount; i++) {
                    NetworkImageHolder holder = new NetworkImageHolder(LifeDetailsActivity.this);
                    PraiseUser item = detailBean.praiseUsers.get(i);
                    holder.loadAvatar(item.avatarUrl);
                    holder.getView().setLayoutParams(layoutParams);
                    holder.getView().setOnClickListener(view -> openUserHomepage(item,view));
                    commentLayout.addView(holder.getView());
                }
                ImageView rightImage = new ImageView(context);
                rightImage.setLayoutParams(layoutParams);
                rightImage.setImageResource(2131233328);
                rightImage.setOnClickListener( new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("host_id",  postId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AdEventLogger.logEventDetailed("click", -1203L,
                                7,0,"",jsonObject.toString());

                        if (detailBean.praiseUsers.size() > 0) {
                            Intent intent = new Intent(LifeDetailsActivity.this, PraiseListActivity.class);
                            intent.putExtra("postId", detailBean.postId);
                            startActivity(intent);
                        } else {
                            toggleLike();
                        }
                    }
                });
                commentLayout.addView(rightImage);
            } else {
                addPlaceholderView();
            }
        }
        if (detailBean.commentCount < 1) {
            commentCountText.setVisibility(View.GONE);
        } else {
            commentCountText.setVisibility(View.VISIBLE);
            commentCountText.setText(ViewUtils.formatCount(detailBean.commentCount));
        }

        try {
            if (detailBean.praiseState == 0) {
                iconView.setImageResource(2131231093);
            } else {
                iconView.setImageBitmap(ViewUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), 2131231094), StoragePaths.secondaryColor));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        iconTextView.setTextColor(detailBean.praiseState==0?getResources().getColor(2131099802):StoragePaths.primaryColor);
        iconTextView.setText(detailBean.praiseState==0?"\ue609":"\ue611");
        favTextView.setTextColor(detailBean.praiseState==0?getResources().getColor(2131099802):StoragePaths.primaryColor);
    }

    private void bindComments() {
        if (commentsHidden) {
            commentSection.setVisibility(View.GONE);
        } else if (comments2.size() == 0) {
            commentSection.setVisibility(View.GONE);
        } else {
            commentSection.setVisibility(View.VISIBLE);
            commentSection.removeAllViews();
            if (commentView == null) {
                commentView = new CommentListView(LifeDetailsActivity.this, commentsExpanded);
            }
            commentView.populate(comments2, postId, adItemId);
            commentSection.addView(commentView.getRootView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void saveToNotebook() {
        if( isRefreshing) {
            ViewUtils.showToast(context, "您已保存，无需重复操作");
            return;
        }
        EcalendarTableNoteBook bean = new EcalendarTableNoteBook();
        bean.eventType = 5;
        bean.status = 0;
        bean.title = TextUtils.isEmpty(bookTitle) ? (TextUtils.isEmpty(detailBean.title) ? "" : detailBean.title) : bookTitle;
        if (detailBean.type.equals("EXT_URL")) {
            bean.content = "<div jallalor-format='full'>" + detailBean.content + "</br><a href=\"" + detailBean.linkUrl + "\">" + detailBean.linkUrl + "</a></div>";
        } else {
            bean.content = "<div jallalor-format='full'>" + detailBean.content + "</div>";
        }
        bean.repeatType = 0;
        Calendar cal = Calendar.getInstance();
        bean.calendarType = 1;
        bean.year = cal.get(Calendar.YEAR);
        bean.month = cal.get(Calendar.MONTH) + 1;
        bean.day = cal.get(Calendar.DATE);
        bean.hour = cal.get(Calendar.HOUR_OF_DAY);
        bean.minute = cal.get(Calendar.MINUTE);
        bean.startYear = bean.year;
        bean.startMonth = bean.month;
        bean.startDay = bean.day;
        bean.startHour = bean.hour;
        bean.startMinute = bean.minute;
        bean.endTime = 0L;
        bean.timeInMillis = cal.getTimeInMillis();
        bean.alarmType = -1;
        bean.createTime = System.currentTimeMillis();
        if (detailBean.type.equals("PHOTO")) {
            if (detailBean.images != null) {
                if(null==bean.imageMedias){
                    bean.imageMedias = new ArrayList<>();
                }
                for (String imgUrl : detailBean.images) {
                    ShareInfo img = new ShareInfo();
                    img.title = imgUrl;
                    img.channel = "A";
                    bean.imageMedias.add(img);
                }
            }
        }
        bean.city = TokenEncoder.getCity();
        try {
            String cityKey = TokenEncoder.getThirdCityKey();
            if (!TextUtils.isEmpty(cityKey)) {
                WeatherData2 weather2 = WeatherRepository.getCachedWeather(context, cityKey);
                int indexToday = weather2.indexOfTodayWeather();
                if (indexToday > -1 && indexToday < weather2.weathers.size()) {
                    WeatherForecast day = weather2.weathers.get(indexToday);
                    boolean day2 = ViewUtils.isDaytime(day);
                    bean.tempHigh = day.high;
                    bean.tempLow = day.low;
                    if (day2) {
                        bean.weather = day.dayWeather;
                    } else {
                        bean.weather = day.nightWeather;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bean.extraJson = bean.toJson4();
        int newEventId = (int) CalendarDatabase.getInstance(context).insertEvent(bean);
        NoticeManager.getInstance(context).updateNotice(newEventId, bean.eventType, bean.noticeLevel, bean.noticeText);
        isRefreshing = true;
        ViewUtils.showToast(context, "已保存到记事");
        if (detailBean.collectStatus == 0) {
            submitPostAction();
        }
    }

    private void openUserHomepage(PraiseUser item,View v) {
        Intent intent = new Intent(LifeDetailsActivity.this, PerHomepageActivity.class);
        intent.putExtra("fromPage", "wenzhang");
        intent.putExtra("userKey", item.userKey);
        startActivity(intent);
    }

    public static void startWithDefault(Context context, String postId ) {
        startWithTid(context,postId,"other");
    }

    public static void startWithTid(Context context,String postId, String fromPage){
        Intent intent = new Intent(context, LifeDetailsActivity.class);
        intent.putExtra("tid",  postId);
        intent.putExtra("extra_from",  fromPage);
        context.startActivity(intent);
    }
}
