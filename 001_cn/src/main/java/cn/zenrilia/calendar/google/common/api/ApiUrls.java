/*
 * Holds the app's server addresses as mutable static strings: a few base hosts plus many endpoint
 * URLs derived from them. useTestEnvironment picks staging or production bases, or hands off to
 * useServer when the "calendar.server" system property is set. useServer points all bases at one
 * given server. Both methods finish by calling buildEndpoints, which joins each base with a fixed
 * path and stores the result. Derived URLs are snapshots, so a later change to a base takes effect
 * only after buildEndpoints runs again, and fields with no initializer stay null until one of the
 * setup methods has run.
 */
package cn.zenrilia.calendar.google.common.api;

public class ApiUrls {
    /**
     * Empty until useTestEnvironment or useServer sets it; if buildEndpoints ran before that,
     * every account URL would be a bare path such as "/auth/family_sms/save".
     */
    public static String Account_API = "";
    /**
     * Holds a host with no path, because buildEndpoints adds the whole "/Ecalender/..." path
     * itself; both setup methods replace this value rather than append to it.
     */
    public static String WEATHER_API = "https://forecast-initial.example";
    /**
     * Only useServer reassigns this field and the next two. useTestEnvironment leaves them at
     * their initializers, or at whatever an earlier useServer call set, and buildEndpoints does
     * not derive them.
     */
    public static String UPDATE_URL = "https://promo.example/api/ckver";
    public static String shareQueryURL = "http://home.example/api/query_share";
    public static String healthTimeUrl = "http://static.example/data/health_time.json";
    /**
     * buildEndpoints reads this for the cover story, skins and gallery URLs; outside test mode it
     * is copied from peacock_api_v3 at the moment useTestEnvironment runs.
     */
    public static String zhwnlApiV3 = "";
    /**
     * Reassigned only by useServer; otherwise it is the production feed base in both environments. It
     * is also what zhwnlApiV3 takes outside test mode.
     */
    public static String peacock_api_v3 = "https://feed-alt.example/peacock/api";
    /**
     * Base for most "/zhwnl/..." feed URLs. It holds the same value as zhwnlApiV3 after useServer,
     * but in production the two come from different literals.
     */
    public static String zhwnlApi = "";
    /**
     * This field and the other base fields without an initializer start as null. Java string
     * concatenation turns a null into the text "null", so calling buildEndpoints before setup
     * would give URLs like "null/post/praise".
     */
    public static String lizhiApi;
    public static String ecalendarApi;
    public static String lizhiCdnPostDetailUrl;
    public static String extraApiUrl;
    public static String SIGN_VIP_URL = "http://help.example/vip_help.html";
    public static String wlhxApi;
    public static String privacyUrl = "http://home.example/static/mobile/privacy.htm";
    public static String userAgreementUrl = "http://home.example/static/mobile/agreement.htm";
    public static String childPrivacyPolicyUrl = "http://home.example/static/mobile/child_privacy.htm";
    public static String serviceUrl = "http://help.example/vip_service.html";
    public static String API_JS = "https://assets.example/apis/toolkit.js";
    /**
     * None of the three methods touches this field, so it keeps this value whichever environment
     * is chosen.
     */
    public static String upyun = "http://v0.api.upyun.com/";
    /**
     * Both setup methods replace this. It holds a complete file URL, not a base that
     * buildEndpoints extends.
     */
    public static String holiday_url = "https://assets.example/apis/holiday-in-law.json";
    /**
     * Fields from here on that have no initializer are filled only by buildEndpoints, except
     * adGetUrl, so they read null before the first rebuild.
     */
    public static String weatherSignUrl;
    public static String horoscopePeiUrl;
    public static String horoscopeShiliUrl;
    public static String horoscopeUrl;
    public static String pluginGuideUrl = "http://help.example/plugin_guide.html";
    public static String url_clock_help = "http://home.example/s_html/clockhelp/index.html";
    public static String add_code_guide = "https://help.example/add_code_guide.html";
    public static String signCityUrl;
    public static String download_record_url;
    public static String skin_list_url;
    /**
     * Unlike its neighbours, useTestEnvironment and useServer set this directly as a full
     * endpoint, and buildEndpoints never touches it.
     */
    public static String adGetUrl;
    public static String coverStoryUrl;
    public static String skinsUrl;
    public static String userNovelsUrl;
    public static String subjectsUrl;
    public static String previewsUrl;
    public static String headlineUrl;
    public static String videosUrl;
    public static String collsUrl;
    public static String collsCancelUrl;
    public static String collDetailUrl;
    public static String myPraiseUrl;
    public static String lwCollsUrl;
    public static String userNovelDetailUrl;
    public static String dislikeUrl;
    public static String userHistoriesUrl;
    public static String userHistoryDetailUrl;
    public static String settingsAbUrl;
    public static String itemFocusUrl;
    public static String tabsV31Url;
    public static String tabsSettingUrl;
    public static String vTabsUrl;
    public static String relatedReadUrl;
    public static String weatherFeedUrl;
    public static String relatedReadMoreUrl;
    public static String huangLiFeedMoreUrl;
    public static String customTagsUrl;
    public static String smallVideosUrl;
    public static String praiseListV2Url;
    public static String praiseListV3Url;
    public static String reportUserUrl;
    public static String lifeCircleUrl;
    public static String lifeDayPicsUrl;
    public static String logoutUrl;
    public static String wishDetailUrl;
    public static String feedbackUrl;
    public static String feedbackListUrl;
    public static String poiAroundUrl;
    public static String plistenUrl;
    public static String wishBannerUrl;
    public static String wishRcmdUrl;
    public static String wishMyListUrl;
    public static String wishOthersListUrl;
    public static String wishAddUrl;
    public static String wishPraiseUrl;
    public static String wishManureUrl;
    public static String dialogSendUrl;
    public static String dreamStatisUrl;
    public static String wishPraiseListUrl;
    public static String blessListUrl;
    public static String dialogShieldListUrl;
    public static String dialogShieldUpdateUrl;
    public static String expertVipStatusUrl;
    public static String tradeUnsubscribeUrl;
    public static String tradePaymentUrl;
    public static String tradeOrderUrl;
    public static String familySmsSaveUrl;
    public static String wishDeleteUrl;
    public static String walletRecordsUrl;
    public static String familySmsQueryUrl;
    public static String familySmsDeleteUrl;
    public static String walletHomeUrl;
    public static String dreamQueryUrl;
    public static String authSyncUrl;
    public static String signIdentifySyncUrl;
    public static String userinfoUrl;
    public static String dreamDownUrl;
    public static String shareRequestUrl;
    public static String loginUrl;
    public static String uploadPreparingUrl;
    public static String oauthBindUrl;
    public static String bindPhoneV2Url;
    public static String ugcStatsUrl;
    public static String bindPhoneUrl;
    public static String verifyCodeUrl;
    public static String verifyCodeRegisterUrl;
    public static String verifyCodeGetUrl;
    public static String resetPwdUrl;
    public static String setPasswordUrl;
    public static String ugcStatsV2Url;
    public static String qcloudUrl;
    public static String dialogDetailsUrl;
    public static String fileUploadUrl;
    public static String verifyCodeLoginUrl;
    public static String musicCategoryListUrl;
    public static String musicListUrl;
    public static String feedbackTypeListUrl;
    public static String historyPhotosUrl;
    public static String albumSearchUrl;
    public static String keywordSearchUrl;
    public static String oauthLoginBindUrl;
    public static String articleShareUrl;
    public static String ugcArticleUrl;
    public static String almanacListUrl;
    public static String astroPairListUrl;
    public static String mainBgGalleryUrl;
    public static String keywordHotUrl;
    public static String resetPwdRequestUrl;
    public static String todayUrl;
    public static String videoPlayUrl;
    public static String modifyPasswordUrl;
    public static String usersUrl;
    public static String knowUrl;
    public static String knowArtsUrl;
    public static String artCommentsUrl;
    public static String knowBaseUrl;
    public static String knowKeywordsV2Url;
    public static String knowDarkTextsUrl;
    public static String articlesSearchUrl;
    public static String artCommentReportUrl;
    public static String radiosUrl;
    public static String radioDetailUrl;
    public static String skyLanternOverviewUrl;
    public static String horoscopeBestUrl;
    public static String skyLanternsUrl;
    public static String skyLanternStarUrl;
    public static String tabsUrl;
    public static String skyLanternSelfUrl;
    public static String taskOnFinishUrl;
    public static String taskFinishStatusUrl;
    public static String commentListUrl;
    public static String commentDeleteUrl;
    public static String commentPraiseUrl;
    public static String commentPraiseCancelUrl;
    public static String postCollectStatsUrl;
    public static String postDynamicUrl;
    public static String msgListUrl;
    public static String feedbackPublishUrl;
    public static String reportCommentsUrl;
    public static String postPraiseCancelUrl;
    public static String reportPostUrl;
    public static String fortuneRelationshipUrl;
    public static String commentReplyUrl;
    public static String postingUrl;
    public static String postDeleteUrl;
    public static String postPraiseUrl;
    public static String checkMessageUrl;
    public static String shareStatsUrl;
    public static String commentListV4Url;
    public static String artCommentDetailUrl;

    /** Picks staging or production base hosts, then rebuilds all endpoint URLs from them. */
    public static void useTestEnvironment(boolean useTest) {
        // The system property "calendar.server" (e.g. "http://127.0.0.1:8080") points every base
        // host at one server, such as a stand-in on this machine.
        String server = System.getProperty("calendar.server", "");
        // Because of length() > 0, an empty property counts as unset. A non-empty value overrides
        // the useTest argument, and the early return skips the lines below, since useServer
        // already rebuilds the endpoints.
        if (server.length() > 0) {
            useServer(server);
            return;
        }
        // Each ternary picks one of two literals. Only the bases are set here, and buildEndpoints
        // derives everything else from them, so any new base must be assigned before that call.
        Account_API = useTest ? "http://account-staging.example/api" : "https://account.example/api";
        // Production reads peacock_api_v3 as it is at this moment. If useServer ran earlier, this
        // line therefore keeps that server's path instead of a production host.
        zhwnlApiV3 = useTest ? "http://feed-staging.example/peacock/api" : peacock_api_v3;
        // The condition is negated, so the production literal comes first on this line; the choice
        // still follows useTest like the lines around it.
        zhwnlApi = !useTest ? "https://feed.example/peacock/api" : "http://feed-staging.example/peacock/api";
        adGetUrl = useTest ? "http://adnet-staging.example/adxv3/api/ad/get/v2"
                : "https://adnet.example/kuaima_ads/api/ad/get/v2";
        lizhiApi = useTest ? "http://community-staging.example/lizhi/api" : "https://community.example/lizhi/api";
        ecalendarApi = useTest ? "http://forecast-staging.example/Ecalender/api" : "http://forecast-legacy.example/Ecalender/api";
        lizhiCdnPostDetailUrl = useTest ? "http://community-staging.example/lizhi/cdn/post/detail" : "https://community.example/lizhi/cdn/post/detail";
        wlhxApi = useTest ? "http://knowledge-staging.example/wlhx" : "https://knowledge.example/wlhx";
        // Both literals are bare hosts, which matches buildEndpoints appending the
        // "/Ecalender/..." path to this value.
        WEATHER_API = useTest ? "http://forecast-staging.example" : "https://forecast.example";
        holiday_url = useTest ? "http://mixmedia.cn-bj.ufileos.com/holiday-in-law.json" : "https://files.example/apis/holiday-in-law.json";
        // This call must stay last, because the derived URLs copy the bases as they are at this
        // moment.
        buildEndpoints();
    }

    /** Points every base host at the given server, keeping each base's path, then rebuilds. */
    public static void useServer(String server) {
        // Example: with server S, Account_API becomes S + "/api", and buildEndpoints then gives
        // loginUrl as S + "/api/login?". If S ends in "/", every result has a double slash before
        // "api".
        Account_API = server + "/api";
        zhwnlApiV3 = server + "/peacock/api";
        // Copying into peacock_api_v3 sends skin_list_url and download_record_url to the same
        // server. A later production call of useTestEnvironment also takes this value for
        // zhwnlApiV3.
        peacock_api_v3 = zhwnlApiV3;
        zhwnlApi = server + "/peacock/api";
        adGetUrl = server + "/kuaima_ads/api/ad/get/v2";
        lizhiApi = server + "/lizhi/api";
        ecalendarApi = server + "/Ecalender/api";
        lizhiCdnPostDetailUrl = server + "/lizhi/cdn/post/detail";
        wlhxApi = server + "/wlhx";
        // This base gets no path because buildEndpoints adds "/Ecalender/..." itself;
        // weatherSignUrl, for example, becomes the server followed by
        // "/Ecalender/api/sign/weather".
        WEATHER_API = server;
        holiday_url = server + "/apis/holiday-in-law.json";
        // Unlike useTestEnvironment, this method also moves these three fixed URLs, keeping the
        // path each one had in its initializer.
        UPDATE_URL = server + "/api/ckver";
        shareQueryURL = server + "/api/query_share";
        healthTimeUrl = server + "/data/health_time.json";
        buildEndpoints();
    }

    /**
     * Overwrites every derived field from the current bases, so it can run any number of times,
     * and a repeat call with unchanged bases yields the same strings. It only concatenates: no URL
     * is checked or encoded here.
     */
    public static void buildEndpoints() {
        // The weather and horoscope URLs share WEATHER_API, a bare host, so weatherSignUrl is that
        // host followed by "/Ecalender/api/sign/weather".
        weatherSignUrl = WEATHER_API + "/Ecalender/api/sign/weather";
        horoscopeUrl = WEATHER_API + "/Ecalender/Horoscope";
        horoscopeShiliUrl = WEATHER_API + "/Ecalender/api/horoscopeShili";
        horoscopePeiUrl = WEATHER_API + "/Ecalender/api/horoscopePei";
        signCityUrl = WEATHER_API + "/Ecalender/api/sign/city";
        horoscopeBestUrl = WEATHER_API + "/Ecalender/api/horoscope/days/best";
        // These two use peacock_api_v3 rather than zhwnlApiV3. In test mode they therefore keep
        // the production feed base while the URLs below move to staging.
        skin_list_url = peacock_api_v3 + "/v2/skinlist?";
        download_record_url = peacock_api_v3 + "/v2/download_record?";
        // zhwnlApiV3 serves the cover story, awake and skins paths. zhwnlApi, used from the daily
        // URL down, gets the same value after useServer but a different production host.
        coverStoryUrl = zhwnlApiV3 + "/zhwnl/v3/coverStory";
        String zhwnlLockApi = zhwnlApiV3 + "/zhwnl/v3/awake";
        skinsUrl = zhwnlApiV3 + "/zhwnl/v1/skins";
        String dailyUrl = zhwnlApi + "/zhwnl/v3.4/daily?";
        previewsUrl = zhwnlApi + "/zhwnl/v1/previews?";
        headlineUrl = zhwnlApi + "/zhwnl/v4/headline?";
        videosUrl = zhwnlApi + "/zhwnl/v2/videos?";
        // A trailing "?" lets a query string follow right after it, and a trailing "/", as here,
        // leaves room for one more path segment.
        subjectsUrl = zhwnlApi + "/zhwnl/v1/subjects/";
        collsUrl = zhwnlApi + "/zhwnl/v1/colls";
        collsCancelUrl = zhwnlApi + "/zhwnl/v1/colls/cancel";
        myPraiseUrl = zhwnlApi + "/zhwnl/v1/my_praise";
        // "%1$s" and "%2$s" are positional String.format placeholders:
        // String.format(collDetailUrl, "42") ends in "/zhwnl/v1/colls/42". For userNovelDetailUrl
        // the first argument fills the segment after "user/" and the second fills the one after
        // "novels/".
        collDetailUrl = zhwnlApi + "/zhwnl/v1/colls/%1$s";
        lwCollsUrl = zhwnlApi + "/zhwnl/v1/lwcolls";
        String userNovelsTemUrl = zhwnlApi + "/zhwnl/v1/user/%1$s/novels";
        userNovelDetailUrl = zhwnlApi + "/zhwnl/v1/user/%1$s/novels/%2$s";
        userNovelsUrl = zhwnlApi + "/zhwnl/v1/user/%1$s/novels";
        String userCollectNovelUrl = zhwnlApi + "/zhwnl/v1/user/%1$s/collect/novels/%2$s";
        userHistoryDetailUrl = zhwnlApi + "/zhwnl/v1/user/%1$s/histories/%2$s";
        userHistoriesUrl = zhwnlApi + "/zhwnl/v1/user/%1$s/histories";
        settingsAbUrl = zhwnlApi + "/zhwnl/v1/settings/ab";
        dislikeUrl = zhwnlApi + "/zhwnl/v1/dislike?";
        itemFocusUrl = zhwnlApi + "/zhwnl/item_focus";
        tabsUrl = zhwnlApi + "/zhwnl/v3/tabs";
        tabsV31Url = zhwnlApi + "/zhwnl/v3.1/tabs";
        tabsSettingUrl = zhwnlApi + "/zhwnl/v3/tabs_setting";
        vTabsUrl = zhwnlApi + "/zhwnl/v1/v_tabs";
        relatedReadUrl = zhwnlApi + "/zhwnl/v3/getRelatedRead";
        weatherFeedUrl = zhwnlApi + "/zhwnl/getWeatherFeed";
        relatedReadMoreUrl = zhwnlApi + "/zhwnl/getRelatedReadMore";
        String huangliFeedUrl = zhwnlApi + "/zhwnl/getHuangLiFeed";
        huangLiFeedMoreUrl = zhwnlApi + "/zhwnl/getHuangLiFeedMore";
        String xinwenUrl = zhwnlApi + "/zhwnl/getXinWen";
        customTagsUrl = zhwnlApi + "/zhwnl/v1/settings/cusTags";
        smallVideosUrl = zhwnlApi + "/zhwnl/v2/small_videos";
        // From here down to extraApiUrl, every address builds on lizhiApi, so one base change
        // moves the whole community, wish, dream, dialog, trade and fortune group.
        praiseListV2Url = lizhiApi + "/post/praiseListV2?";
        praiseListV3Url = lizhiApi + "/post/praiseListV3?";
        reportUserUrl = lizhiApi + "/report/illegal/user?";
        lifeCircleUrl = lizhiApi + "/life/circle";
        lifeDayPicsUrl = lizhiApi + "/life/day_pics";
        commentReplyUrl = lizhiApi + "/comments/reply";
        commentListV4Url = lizhiApi + "/comments/listv4";
        commentListUrl = lizhiApi + "/comments/more";
        String commentMyListUrl = lizhiApi + "/comments/mylist";
        String commentDetailUrl = lizhiApi + "/comments/";
        commentDeleteUrl = lizhiApi + "/comments/delete";
        commentPraiseUrl = lizhiApi + "/comments/praise";
        commentPraiseCancelUrl = lizhiApi + "/comments/praisecancel";
        msgListUrl = lizhiApi + "/msg/listV2";
        checkMessageUrl = lizhiApi + "/msg/checkMessage";
        String postDetailUrl = lizhiApi + "/post/detail";
        postDynamicUrl = lizhiApi + "/post/detail/dynamic";
        postCollectStatsUrl = lizhiApi + "/post/collectStats";
        postingUrl = lizhiApi + "/post/posting";
        postDeleteUrl = lizhiApi + "/post/delete";
        postPraiseUrl = lizhiApi + "/post/praise";
        postPraiseCancelUrl = lizhiApi + "/post/praisecancel";
        String postTreadUrl = lizhiApi + "/post/tread";
        String postTreadCancelUrl = lizhiApi + "/post/treadcancel";
        reportPostUrl = lizhiApi + "/report/illegal/post";
        reportCommentsUrl = lizhiApi + "/report/illegal/comments";
        shareStatsUrl = lizhiApi + "/stats/share";
        feedbackPublishUrl = lizhiApi + "/feedback/publish";
        feedbackTypeListUrl = lizhiApi + "/feedback/type/list";
        feedbackListUrl = lizhiApi + "/feedback/list";
        poiAroundUrl = lizhiApi + "/poi/around";
        plistenUrl = lizhiApi + "/plistenV2";
        // Despite sitting among the feedback names, feedbackUrl points at the
        // "/client-config/setKey" path.
        feedbackUrl = lizhiApi + "/client-config/setKey";
        String getConfigUrl = lizhiApi + "/client-config/get";
        wishRcmdUrl = lizhiApi + "/wish/rcmdV3";
        wishBannerUrl = lizhiApi + "/wish/banner";
        wishMyListUrl = lizhiApi + "/wish/myList";
        wishOthersListUrl = lizhiApi + "/wish/othersList";
        wishAddUrl = lizhiApi + "/wish/add";
        wishDeleteUrl = lizhiApi + "/wish/delete";
        wishPraiseUrl = lizhiApi + "/wish/praise";
        wishManureUrl = lizhiApi + "/wish/manure";
        wishDetailUrl = lizhiApi + "/wish/detail";
        wishPraiseListUrl = lizhiApi + "/wish/praiseList";

        dreamDownUrl = lizhiApi + "/dream/down";
        dreamQueryUrl = lizhiApi + "/dream/query";
        dreamStatisUrl = lizhiApi + "/dream/statis";

        dialogDetailsUrl = lizhiApi + "/dialog/details";
        dialogSendUrl = lizhiApi + "/dialog/send";
        dialogShieldUpdateUrl = lizhiApi + "/dialog/shield/update";
        dialogShieldListUrl = lizhiApi + "/dialog/shield/list";

        expertVipStatusUrl = lizhiApi + "/userinfo/expertVipStatus";

        String tradeItemListUrl = lizhiApi + "/trade/item/list";
        // tradeUnsubscribeUrl and tradePaymentUrl each need one String.format argument for "%1$s",
        // which fills the last path segment.
        tradeUnsubscribeUrl = lizhiApi + "/trade/payment/unsubscribe/%1$s";
        tradeOrderUrl = lizhiApi + "/trade/order";
        tradePaymentUrl = lizhiApi + "/trade/payment/%1$s";
        walletHomeUrl = lizhiApi + "/trade/wallet/home";
        walletRecordsUrl = lizhiApi + "/trade/wallet/records";

        fortuneRelationshipUrl = lizhiApi + "/fortune/relationship";

        extraApiUrl = lizhiApi + "/post/module_rec";

        // The account group builds on Account_API; after useTestEnvironment(false),
        // familySmsSaveUrl is the production account base followed by "/auth/family_sms/save".
        familySmsSaveUrl = Account_API + "/auth/family_sms/save";
        familySmsQueryUrl = Account_API + "/auth/family_sms/query";
        familySmsDeleteUrl = Account_API + "/auth/family_sms/delete";

        blessListUrl = Account_API + "/bless/list";
        // authSyncUrl, musicListUrl and ugcArticleUrl end in "/", so the next path segment is
        // added straight after them.
        authSyncUrl = Account_API + "/v2/auth/sync/";
        signIdentifySyncUrl = Account_API + "/sign/identify/sync";

        userinfoUrl = Account_API + "/auth/sign/userinfo?";
        shareRequestUrl = Account_API + "/auth/share_request?";
        loginUrl = Account_API + "/login?";
        logoutUrl = Account_API + "/auth/logout?";
        String oauthLoginUrl = Account_API + "/oauth_login?";
        oauthLoginBindUrl = Account_API + "/oauth_login_bind?";
        String ctLoginUrl = Account_API + "/ct_login?";
        ugcStatsUrl = Account_API + "/auth/ugc_stats?";
        resetPwdRequestUrl = Account_API + "/sign/resetpwd_request?";
        resetPwdUrl = Account_API + "/sign/resetpwd";
        modifyPasswordUrl = Account_API + "/auth/sign/password/modify";
        verifyCodeUrl = Account_API + "/verify_code?";
        bindPhoneV2Url = Account_API + "/v2/auth/sign/bind/phone";
        bindPhoneUrl = Account_API + "/auth/sign/bind/phone";
        oauthBindUrl = Account_API + "/v2/auth/oauth/bind";
        String oauthReplaceUrl = Account_API + "/auth/oauth/replace";
        String oauthUnbindUrl = Account_API + "/auth/oauth/unbind";
        String accountMergeUrl = Account_API + "/auth/oauth/merge";
        verifyCodeGetUrl = Account_API + "/sign/verify_code/get";
        verifyCodeLoginUrl = Account_API + "/verify_code/login";
        verifyCodeRegisterUrl = Account_API + "/verify_code/register";
        setPasswordUrl = Account_API + "/auth/sign/password/set";
        ugcStatsV2Url = Account_API + "/v2/auth/ugc_stats";
        qcloudUrl = Account_API + "/bth/qcloud";
        uploadPreparingUrl = Account_API + "/auth/upload_preparing";
        fileUploadUrl = Account_API + "/common/fileUpload";
        musicCategoryListUrl = Account_API + "/album/music/category/list";
        musicListUrl = Account_API + "/album/music/list/";
        historyPhotosUrl = Account_API + "/album/user/history_photos";
        String albumUserDetailUrl = Account_API + "/album/user/detail/";
        String albumDetailUrl = Account_API + "/album/";
        String albumTplCategoryListUrl = Account_API + "/album/tpl/category/list";
        String albumTplListUrl = Account_API + "/album/tpl/list/";
        String albumUserListTsUrl = Account_API + "/album/user/list/timestamp";
        String albumUserListAllUrl = Account_API + "/album/user/list/all";
        String albumTplListHotUrl = Account_API + "/album/tpl/list/hot";
        String albumUserSubmitUrl = Account_API + "/album/user/submit";
        String albumUserUpdateUrl = Account_API + "/album/user/update";
        String albumUserDeleteUrl = Account_API + "/album/user/delete";
        albumSearchUrl = Account_API + "/album/user/search";
        String albumUserUploadPhotosUrl = Account_API + "/album/user/upload/photos";
        articleShareUrl = Account_API + "/auth/article_share";
        ugcArticleUrl = Account_API + "/ugc/article/";
        keywordHotUrl = Account_API + "/keyword/search/hot";
        keywordSearchUrl = Account_API + "/keyword/search";
        todayUrl = Account_API + "/today";
        // videoPlayUrl sits in the account block but uses lizhiApi, so it follows the community
        // base rather than Account_API.
        videoPlayUrl = lizhiApi + "/post/video/play_url";
        // The knowledge group builds on wlhxApi; knowUrl and knowBaseUrl both get the same string,
        // wlhxApi + "/api/know/".
        String knowRcmdUrl = wlhxApi + "/api/know/v2/rcmd";
        usersUrl = wlhxApi + "/api/users/";
        String usersPurUrl = wlhxApi + "/api/users/%s/pur";
        knowUrl = wlhxApi + "/api/know/";
        knowArtsUrl = wlhxApi + "/api/know/arts/";
        knowBaseUrl = wlhxApi + "/api/know/";
        String knowArtsRcmdUrl = wlhxApi + "/api/know/%s/arts/rcmd";
        // "%d" needs an integral argument: String.format(artCommentsUrl, 7L) gives
        // ".../api/know/arts/7/comments", while passing a String throws
        // IllegalFormatConversionException. The same holds for the two comment URLs further down.
        artCommentsUrl = wlhxApi + "/api/know/arts/%d/comments";
        knowKeywordsV2Url = wlhxApi + "/api/know/keywords";
        knowDarkTextsUrl = wlhxApi + "/api/know/darktexts";
        artCommentDetailUrl = wlhxApi + "/api/know/arts/comments/%d";
        artCommentReportUrl = wlhxApi + "/api/know/arts/comments/%d/report";
        articlesSearchUrl = wlhxApi + "/api/articles/search";
        radiosUrl = wlhxApi + "/api/radios";
        radioDetailUrl = wlhxApi + "/api/radios/";
        // These three take the same literals as their initializers and use no base, so no
        // environment choice moves them.
        SIGN_VIP_URL = "http://help.example/vip_help.html";
        privacyUrl = "http://home.example/static/mobile/privacy.htm";
        serviceUrl = "http://help.example/vip_service.html";
        skyLanternOverviewUrl = lizhiApi + "/fortune/wisher/sky_lantern_overview";
        skyLanternsUrl = lizhiApi + "/fortune/wisher/sky_lanterns";
        // "%s" accepts any argument through its string form: String.format(skyLanternStarUrl, 5)
        // ends in "/sky_lanterns/5/star". taskFinishStatusUrl fills its last segment the same way.
        skyLanternStarUrl = lizhiApi + "/fortune/wisher/sky_lanterns/%s/star";
        skyLanternSelfUrl = lizhiApi + "/fortune/wisher/sky_lanterns/self";
        taskFinishStatusUrl = lizhiApi + "/fortune/tasks/finish_status/%s";
        taskOnFinishUrl = lizhiApi + "/fortune/tasks/on_finish";
        // The last three URLs are built from three different bases, zhwnlApi, WEATHER_API and
        // zhwnlApiV3, so each follows its own base when the environment changes.
        almanacListUrl = zhwnlApi + "/zhwnl/almanac/list";
        astroPairListUrl = WEATHER_API + "/Ecalender/api/horoscopePei/list";
        mainBgGalleryUrl = zhwnlApiV3 + "/zhwnl/v1/skins/gallery";
    }
}
