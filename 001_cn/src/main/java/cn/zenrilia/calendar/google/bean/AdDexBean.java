/*
 * Holds one ad or tool entry as plain public fields that callers fill in and read directly. Its
 * defaults leave an unset bean usable: id -1, expireTime Long.MAX_VALUE, and enabled and status
 * both 1. Most flag checks compare an int field with exactly 1, so any other value reads as off.
 * isAd and isKeyNameVisible instead parse the extJson text on every call, and fall back to a fixed
 * answer when that text is empty or malformed. It is Serializable and serves banner views by
 * returning banner and title.
 */
package cn.zenrilia.calendar.google.bean;

import android.text.TextUtils;

import cn.zenrilia.baselib.banner.data.BannerData;
import cn.zenrilia.calendar.google.bean.net.AdDexIconBean;
import cn.zenrilia.calendar.google.bean.net.main.XmActivityBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 24小时参考工具bean
 *
 */
public class AdDexBean implements Serializable, BannerData {

    /**
     * Stays -1 until a caller or the six-argument constructor assigns it.
     */
    public long id = -1;
    public String dexId = "";                // dexid
    public String key = "";                  // 广告渠道
    public String actionUrl = "";
    public String desc = "";
    public String title = "";              // 一级标题:文案中心主页的标题/广点通广告主页的标题
    public String iconUrl = "";              // icon地址:当key为广点通时，为app icon图标地址
    public String actionType = "";
    public String actionTitle = "";          // 二级标题：文案中心内页详情文字标题/app名称
    public String npath = "";                // 文案中心内页h5  app包名
    public String returnType = "";           // 0:静态不可点击内嵌广告；1:广告可点击类型；2:gdt广告
    public String shapeName;
    public String packageName;
    public String adSlot;
    public int postId = 0;            // 文案中心postid
    public int requireUserid = 0;         // 公共参数
    public long redRemindTime = 0;           // 外部:小红点提醒时间
    public boolean showRedPoint = false;     // 外部:有无小红点
    public int inbox = 1;                    // 天气首页内嵌的广告:内嵌文案/广点通；聊天盒子栏广告:广点通；1:天气首页；2:聊天盒子栏;3,5,9:天气详情页；4：历史上的老黄历
    public int local = 0;                    // 广告归属：1或未初始化为天气工具；2广点通；3历史上的今天
    public int sequence = 0;                 // 广点通和文案中心轮播展示切换的顺序
    public int show = 0;                     // 广告是否展示，0不展示，1展示
    public int flag = 0;                     // 广点通广告是否为新增的标志,0为非新增，1为新增；历史上的今天广告是否为新增的标志，1为新增，0为不新增。
    public int change = 0;                   // 是否有变化
    public long lastClickTime = 0;           // 最后点击的时间
    /**
     * With Long.MAX_VALUE as the default, an entry whose expiry was never set compares later than
     * any real timestamp.
     */
    public long expireTime = Long.MAX_VALUE; // 过期时间:广点通广告过期时间
    public String innerType = "";            // 常规icon图标
    public int isHot = 0;                    // 要闻
    public String keyName = "";              // 标题
    public String banner = "";               // 点击跳转地址
    public String dspDownload = "";          // 下载链接是否为dsp，1是，0否
    public int priority = 0;                 // 广点通广告的优先级
    public long limitHour = 0;          // 广点通广告每小时限制的展示量，包括曝光及点击量
    public int limitView = 0;             // 每天总的曝光量
    public long delayTime = 0;           // 广告延迟时间戳
    public String sourceTag = "";            // 来源标签
    public String sourceName = "";           // 来源
    public String shape = "";
    public String iconColor = "";           // 小图标背景色
    public int viewCount = 0;              // 曝光量
    public int clickCount = 0;             // 点击量
    public String shapeJson = "";
    public String viewOther = "";
    public String clickOther = "";
    public EcalendarNoticeLightBean noticeLight;
    public boolean adTagged = false;         // 是否做过广告标记，false表示不是广告，true表示可能是广告，可能不是
    public boolean isDownloaded = false;
    public AdDexIconBean iconBean;           // 广点通自定义icon
    public int showStyle;
    public int showFlag;
    public String adLabel;
    public int sortOrder;
    public long lastShowTime;
    public int showCount;
    public String iconText;
    public String key2;
    public String desc2;
    public int switchFlag;
    public XmActivityBean activityBean;
    public int anchorFlag;
    public int redPointFlag;
    public String pkgUrl;
    public String appName;
    public String extraInfo;
    public String sdkType; //sdk 渠道
    public String sdkKey = "";               // sdk 渠道的广告位id
    public String backupSdk = "";            // 备用sdk渠道
    public String backupAdId = "";           // 备用sdk渠道的广告位id
    public String bottomingSdk = "";         // 兜底sdk渠道
    public String bottomingAdId = "";        // 兜底sdk渠道的广告位id
    public String pkg = "";                  // 唤醒的应用包名
    public String wakeUpLink = "";           // 唤醒链接
    public String advertiser = "";
    public String category = "";
    public String images = "";               // 图片地址, 以逗号分隔
    public String subtitle = "";
    public String domain = "";
    public String postType = "";
    public String postIdValue = "";
    public long limitTime = 0;
    public long showTime = 0;                // 开屏广告展示时长(毫秒)
    public long startTime = 0;               // 开始展示的时间
    public long endTime = 0;                 // 停止展示的时间
    public int totalPage = 0;
    public int pageSize = 0;
    public int order = 0;
    public int shieldVip = 1;
    public int legalSplashSwitch = 1;
    public int legalFullscreenClick = 0;
    public int fullScreenSwitch = 0;
    public int shake = 0;
    public int shakeAngle = 0;
    public int style = 0;
    public int slideUp = 0;
    public AdDexIconBean multIcons;          // 多图标
    /**
     * False until parseAdList sets it from the games switch or the per-id ad switch.
     */
    public boolean isAvailable = false;
    public boolean isNotice = false;         // 是否为事件提醒条目, 事件存于noticeLight
    public int iconResId;                    // 本地图标资源
    public boolean isTodayPost = false;      // 节日视频帖
    public String videoUrl = "";
    public String postCover = "";
    public String videoSize = "";
    public String direction = "";
    public int spanCount = 0;                // 分组每行的列数
    public int padding = 0;
    public String headerText = "";
    public String bottomText = "";
    public String buttonText = "";
    public String author = "";
    public String calendarTitle = "";
    public String clickedIconUrl = "";       // 点击后的图标地址
    public String content = "";
    public int sourceType = 0;
    public String sdkParams = "";
    public int fallbackLevel = 0;            // 切换到备用或兜底sdk后为2
    public int hideDownloadView = 0;

    public String extraJson = "";
    /**
     * This is the JSON text that isAd and isKeyNameVisible parse anew on each call. When it is
     * empty, isAd answers false and isKeyNameVisible answers true.
     */
    public String extJson = "";
    public String ruleJson = "";             //数据聚合导致的规则json
    public String ruleUrl = "";              //数据聚合导致的规则跳转url
    public String ruleTitle = "";            //数据聚合下发的规则标题
    public String ruleKey = "";              //数据聚合下发的规则key值

    /**
     * Enabled int `json:"enabled"` // dex活动开启的标记，默认启用
     * Ordinal int `json:"ordinal"` // dex的排序值
     */
    public int enabled=1;
    public int ordinal=0;
    /**
     * Because status starts at 1, isNormal is true for a fresh bean until status is set to
     * something else.
     */
    public int status=1;
    public int extraFlag=1;
    /**
     * True only for exactly 1. Since enabled starts at 1, a new bean counts as enabled until this
     * field is changed.
     */
    public boolean isEnabled(){
        return enabled==1;
    }

    /**
     * Hands back the banner string as an Object, without conversion.
     */
    public Object getBanner() {
        return banner;
    }

    /**
     * Parses extJson on every call and returns true only when is_ad reads as 1. optInt yields 0
     * for a missing or non-numeric value. Malformed JSON is printed and treated as not an ad. For
     * example, '{"is_ad":1}' gives true and '{}' gives false.
     */
    public boolean isAd(){ //是否是广告dex
       if(TextUtils.isEmpty(extJson)){
           return false;
       }
       try {
           JSONObject object = new JSONObject(extJson);
           return object.optInt("is_ad")==1;
       }catch (JSONException e){
           e.printStackTrace();
       }
       return false;
    }

    /**
     * Checks for null in order, so it returns false when iconBean is null, when its list is null,
     * or when that list is empty.
     */
    public boolean hasIcon(){ //是否包含图标数字
        return iconBean!=null&&iconBean.list!=null&&!iconBean.list.isEmpty();
    }

    public boolean isShowFlag(){
        return showFlag==1;
    }

    public boolean isSwitchOn() {
        return switchFlag == 1;
    }

    /**
     * Only full_screen_switch 1 from extJson counts as full screen.
     */
    public boolean isFullscreen() {
        return fullScreenSwitch == 1;
    }

    /**
     * A shake ad (extJson shake 1) gets the rotate cover, turned by shakeAngle.
     */
    public boolean isRotateAd() {
        return shake == 1;
    }

    /**
     * A slide-up ad (extJson slideUp 1) gets the scroll cover.
     */
    public boolean isScrollAd() {
        return slideUp == 1;
    }

    /**
     * A cover with hide_download_view 1 from extJson gets no click listeners.
     */
    public boolean isDownloadViewHidden() {
        return hideDownloadView == 1;
    }

    /**
     * Any style other than 0 asks for one of the styled covers.
     */
    public boolean hasCoverView() {
        return style != 0;
    }

    /**
     * Visible by default. Only a key_name_hide value of 1 inside extJson hides the key name, and a
     * JSON parse failure also leaves it visible.
     */
    public boolean isKeyNameVisible(){
        if(TextUtils.isEmpty(extJson)){
            return true;
        }
        try {
            JSONObject object = new JSONObject(extJson);
            if (object.has("key_name_hide") && object.optInt("key_name_hide")==1)
                return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean isNormal(){
        return status==1;
    }

    public boolean isRedPoint(){
        return redPointFlag==1;
    }

    public boolean isAnchor(){
        return anchorFlag==1;
    }



    @Override
    public String getBannerTitle() {
        return title;
    }

    /**
     * Leaves every field at its declared default.
     */
    public AdDexBean() {
    }

    /**
     * Sets only these six fields. All others, such as expireTime and enabled, keep their declared
     * defaults.
     */
    public AdDexBean(long id, int local, int sequence, int show, int flag, int change) {
        this.id = id;
        this.local = local;
        this.sequence = sequence;
        this.show = show;
        this.flag = flag;
        this.change = change;
    }

    @Override
    public String toString() {
        // Builds a log string from a subset of the fields only. The media-, sdk-detail- and
        // rule-related fields are left out.
        return "AdDex24Bean{" +
                "id=" + id +
                ", dexid='" + dexId + '\'' +
                ", key='" + key + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", actionTitle='" + actionTitle + '\'' +
                ", desc='" + desc + '\'' +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", actionType='" + actionType + '\'' +
                ", npath='" + npath + '\'' +
                ", returnType='" + returnType + '\'' +
                ", postId='" + postId + '\'' +
                ", requireUserid=" + requireUserid +
                ", redRemindTime=" + redRemindTime +
                ", isShowRedPoint=" + showRedPoint +
                ", inbox=" + inbox +
                ", local=" + local +
                ", sequence=" + sequence +
                ", show=" + show +
                ", flag=" + flag +
                ", change=" + change +
                ", innerType='" + innerType + '\'' +
                ", isHot=" + isHot +
                ", keyName='" + keyName + '\'' +
                ", banner='" + banner + '\'' +
                ", sdk_type='" + sdkType + '\'' +
                ", limitHour='" + limitHour + '\'' +
                ", limitView='" + limitView + '\'' +
                ", delayTime=" + delayTime + '\'' +
                ", shape=" + shape + '\'' +
                ", shapeJson=" + shapeJson + '\'' +
                ", viewOther=" + viewOther + '\'' +
                ", clickOther=" + clickOther + '\'' +
                ", dspDownload=" + dspDownload + '\'' +
                '}';
    }
}
