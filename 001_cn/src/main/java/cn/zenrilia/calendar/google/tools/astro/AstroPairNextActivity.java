/*
 * Shows a zodiac compatibility result for two people passed in through Intent extras. It first
 * fills the two person cards from local string arrays, then posts the pair to a server on a
 * background thread. The worker parses the reply into a PairDocBean and signals the UI thread
 * through ResultHandler, where message 1 runs showResult to fill the scores, percentage, progress
 * rings and text blocks. When no promotion is active and an ad item is configured, the detail
 * blocks and sharing stay locked until a reward video returns RESULT_OK. onCreate sets the reward
 * flags before initViews and fetchAstroPair so that showResult sees the right lock state.
 */
package cn.zenrilia.calendar.google.tools.astro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.support.StringUtils;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.PairDocBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.module.main.ui.RewardVideoActivity;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Random;

import org.json.JSONObject;

public class AstroPairNextActivity extends EFragmentActivity implements View.OnClickListener {
    /**
     * Person A fields feed the left card and person B fields feed the right card. loadIntentExtras
     * fills them, and any of them is null when the caller left that extra out.
     */
    private String aHoroscope;
    private String aSex;
    private String aName;
    private String aAvatar;
    private String bHoroscope;
    private String bSex;
    private String bName;
    private String bAvatar;

    private RelativeLayout rootLayout;
    private ETIconButtonTextView backButton;
    private Button shareButton;
    private ETIconButtonTextView shareIconButton;
    private ImageView resultImage;

    private View leftCardView;
    private View rightCardView;
    private ImageView leftZodiacIcon;
    private ImageView rightZodiacIcon;
    private ETNetworkImageView leftAvatarView;
    private ETNetworkImageView rightAvatarView;

    private TextView leftNameText;
    private TextView rightNameText;
    private TextView leftZodiacText;
    private TextView rightZodiacText;

    private TextView summaryText1;
    private TextView summaryText2;
    private TextView summaryText3;
    private TextView summaryText4;
    private TextView percentText;

    private AstroProgressView firstProgress;
    private AstroProgressView secondProgress;
    private AstroProgressView thirdProgress;
    private AstroProgressView fourthProgress;

    private LinearLayout block1;
    private LinearLayout block2;
    private LinearLayout block3;

    private TextView blockText1;
    private TextView secondaryText;
    private TextView blockText3;
    private TextView traitText;

    private TextView zodiacTraitText;
    /**
     * Each index points into zodiacKeys, zodiacNames, zodiacTraits and zodiacIconIds at once, so
     * those four arrays must stay in the same order. An index stays 0 until bindPairViews finds a
     * match.
     */
    private int leftZodiacIndex;
    private int rightZodiacIndex;

    private LoadingView loadingView;

    private PairDocBean astroResult;
    private String[] zodiacNames;
    private String[] zodiacKeys;
    /**
     * Icon resource ids are indexed by zodiac position and there are twelve of them. An index of
     * 12 or more throws inside bindPairViews, which catches it and leaves the remaining card
     * fields unset.
     */
    private int[] zodiacIconIds = {
            2131231464,
            2131231466,
            2131231472,
            2131231467,
            2131231470,
            2131231465,
            2131231474,
            2131231475,
            2131231469,
            2131231468,
            2131231473,
            2131231471
    };
    private String[] zodiacTraits;
    /**
     * Created in initViews. The worker thread sends result messages through it, and onClick uses
     * it for the delayed screenshot. onDestroy clears both.
     */
    private ResultHandler handler;
    private RelativeLayout lockLayout;

    private ShareDialog shareDialog;
    private String[] shareTitles;
    private String[] shareMessages;
    /**
     * True when a promotion is active. In that case no ad lookup is made and the reward lock never
     * applies.
     */
    private boolean isVip;

    /**
     * rewardItem is the first parsed ad item. rewardEnabled says whether the lock applies at all.
     * rewardUnlocked turns true only after the reward video returns RESULT_OK.
     */
    private AdDexBean rewardItem;
    private boolean rewardEnabled = false;
    private boolean rewardUnlocked = false;

    // Message 1: pair result parsed, message 2: request failed
    private static class ResultHandler extends Handler {
        /**
         * A weak reference, so a message still queued does not keep a closed activity in memory.
         * get() can return null once the activity is collected, which is why each case checks it.
         */
        private WeakReference<AstroPairNextActivity> activityRef;

        public ResultHandler(AstroPairNextActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (activityRef.get() != null) {
                        activityRef.get().showResult();
                    }
                    break;
                case 2:
                    if (activityRef.get() != null) {
                        // A failure only hides the loading view. The cards keep what bindPairViews
                        // set, and the result area keeps its layout-file state because
                        // updateRewardLayout is not called here.
                        activityRef.get().loadingView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Must run before bindPairViews, which reads these fields. initViews calls it before any view
     * lookup.
     */
    private void loadIntentExtras() {
        aHoroscope = getIntent().getStringExtra("aHoroscope");
        aSex = getIntent().getStringExtra("aSex");
        aName = getIntent().getStringExtra("aName");
        aAvatar = getIntent().getStringExtra("aAvatar");
        bHoroscope = getIntent().getStringExtra("bHoroscope");
        bSex = getIntent().getStringExtra("bSex");
        bName = getIntent().getStringExtra("bName");
        bAvatar = getIntent().getStringExtra("bAvatar");
    }

    /**
     * Shared by showResult and onActivityResult. It runs after the per-block visibility in
     * showResult. While locked it hides the three blocks, and when unlocked each block is shown
     * only if its text is non-empty.
     */
    private void updateRewardLayout() {
        // The lock applies only when an ad item was found and the video has not yet come back with
        // RESULT_OK.
        if (rewardEnabled && !rewardUnlocked) {
            lockLayout.setVisibility(View.VISIBLE);
            block1.setVisibility(View.GONE);
            block2.setVisibility(View.GONE);
            block3.setVisibility(View.GONE);
            // Locked and unlocked states use different share button backgrounds. The icon button
            // is hidden while locked, so the main button is the only visible way to start the
            // video.
            shareButton.setBackgroundResource(2131231514);
            shareIconButton.setVisibility(View.GONE);
        } else {
            lockLayout.setVisibility(View.GONE);
            block1.setVisibility(TextUtils.isEmpty(astroResult.secretFashion) ? View.GONE : View.VISIBLE);
            block2.setVisibility(TextUtils.isEmpty(astroResult.pairLove) ? View.GONE : View.VISIBLE);
            block3.setVisibility(TextUtils.isEmpty(astroResult.message) ? View.GONE : View.VISIBLE);
            shareButton.setBackgroundResource(2131231512);
            shareIconButton.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        shareMessages = getResources().getStringArray(R.array.astro_pair_share_messages);
        shareTitles = getResources().getStringArray(R.array.astro_pair_share_titles);
        // Created before the fetch so that showResult, updateRewardLayout and onClick never see a
        // null bean. The worker fills this same instance in place through parseDoc.
        astroResult = new PairDocBean();
        // The extras must be loaded here, ahead of bindPairViews near the end of this method,
        // which reads them.
        loadIntentExtras();
        handler = new ResultHandler(this);
        zodiacKeys = getResources().getStringArray(R.array.astro_types);
        zodiacNames = getResources().getStringArray(R.array.astro_names);
        zodiacTraits = getResources().getStringArray(R.array.astro_traits);
        rootLayout = (RelativeLayout) findViewById(R.id.rootview);
        setThemeAttr(rootLayout);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        backButton = (ETIconButtonTextView) findViewById(R.id.detail_back);
        shareButton = (Button) findViewById(R.id.detail_share);
        shareIconButton = (ETIconButtonTextView) findViewById(R.id.detail_share_icon);
        resultImage = (ImageView) findViewById(R.id.match_result);
        leftCardView = findViewById(R.id.be_checked_layout);
        rightCardView = findViewById(R.id.checked_layout);
        // Draws the two cards in a software layer. The version check keeps the setLayerType call
        // off devices below API 11, where the method does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            leftCardView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            rightCardView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        leftZodiacIcon = (ImageView) findViewById(R.id.be_checked_zodiac_bg);
        rightZodiacIcon = (ImageView) findViewById(R.id.checked_zodiac_bg);
        leftAvatarView = (ETNetworkImageView) findViewById(R.id.be_checked_avatar);
        rightAvatarView = (ETNetworkImageView) findViewById(R.id.checked_avatar);
        // Both avatars are drawn as circles whatever the shape of the source image.
        leftAvatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        rightAvatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        leftNameText = (TextView) findViewById(R.id.be_checked_name);
        rightNameText = (TextView) findViewById(R.id.checked_name);
        leftZodiacText = (TextView) findViewById(R.id.be_checked_sign);
        rightZodiacText = (TextView) findViewById(R.id.checked_sign);
        summaryText1 = (TextView) findViewById(R.id.match_text1);
        summaryText2 = (TextView) findViewById(R.id.match_text2);
        percentText = (TextView) findViewById(R.id.match_percent);
        firstProgress = (AstroProgressView) findViewById(R.id.detail_first_progress_bar);
        secondProgress = (AstroProgressView) findViewById(R.id.detail_second_progress_bar);
        thirdProgress = (AstroProgressView) findViewById(R.id.detail_third_progress_bar);
        fourthProgress = (AstroProgressView) findViewById(R.id.detail_four_progress_bar);
        block1 = (LinearLayout) findViewById(R.id.horoscope_block_1);
        block2 = (LinearLayout) findViewById(R.id.horoscope_block_2);
        block3 = (LinearLayout) findViewById(R.id.horoscope_block_3);
        blockText1 = (TextView) findViewById(R.id.match_block_content_1);
        secondaryText = (TextView) findViewById(R.id.match_block_content_2);
        blockText3 = (TextView) findViewById(R.id.match_block_content_3);
        summaryText3 = (TextView) findViewById(R.id.match_summary_text1);
        summaryText4 = (TextView) findViewById(R.id.match_summary_text2);
        zodiacTraitText = (TextView) findViewById(R.id.be_checked_trait);
        traitText = (TextView) findViewById(R.id.checked_trait);
        loadingView = (LoadingView) findViewById(R.id.ll_loading);
        // Runs only after every view lookup and the string arrays are ready. It fills the cards
        // from local data with no network call.
        bindPairViews();
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareIconButton.setOnClickListener(this);
        // Looked up last. Only updateRewardLayout uses it, and that runs from showResult or
        // onActivityResult, both of which come after initViews.
        lockLayout = (RelativeLayout) findViewById(R.id.reward_lock_layout);
    }

    private void fetchAstroPair() {
        // With no network the request is skipped entirely. The loading view never shows and
        // showResult never runs, so only the locally filled cards appear.
        if (!ViewUtils.isNetworkAvailable(this)) {
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        // The request runs off the UI thread. Views change only through the handler messages this
        // thread sends.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Both people travel as one JSON string in a single form field named
                    // "horoscope".
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("aHoroscope", aHoroscope);
                    jsonObject.put("aSex", aSex);
                    // Names are URL-encoded as UTF-8 before they go into the JSON. An avatar key
                    // is added only when its value is non-empty.
                    jsonObject.put("aName", URLEncoder.encode(aName, "UTF-8"));
                    if (!TextUtils.isEmpty(aAvatar)) {
                        jsonObject.put("aAvatar", aAvatar);
                    }
                    jsonObject.put("bHoroscope", bHoroscope);
                    jsonObject.put("bSex", bSex);
                    jsonObject.put("bName", URLEncoder.encode(bName, "UTF-8"));
                    if (!TextUtils.isEmpty(bAvatar)) {
                        jsonObject.put("bAvatar", bAvatar);
                    }
                    params.put("horoscope", jsonObject.toString());
                    String response = NetworkManager.getInstance().post(ApiUrls.horoscopePeiUrl, params);
                    // An empty response is treated as a failure and sends message 2.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject doc = new JSONObject(response);
                        int status = doc.optInt("status");
                        // Only status 1000 goes on to parsing. Any other status, or a missing one,
                        // for which optInt returns 0, sends message 2.
                        if (status == 1000) {
                            JSONObject data = doc.optJSONObject("data");
                            // parseDoc writes the shared bean on this worker thread. Message 1 is
                            // sent only afterwards, so showResult reads a finished result on the
                            // UI thread.
                            astroResult.parseDoc(data);
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    /**
     * Request code 258 is the one onActivityResult checks. Without an ad item this does nothing.
     */
    private void openRewardVideo() {
        if (rewardItem != null) {
            RewardVideoActivity.launch(this, rewardItem.actionUrl, 258);
        }
    }

    /**
     * Runs on the UI thread, called from message 1 of ResultHandler.
     */
    private void showResult() {
        loadingView.setVisibility(View.GONE);
        try {
            PairDocBean.RelationInfo info = astroResult.exponent;
            if (info != null) {
                // The four scores are set as text first. If parsing them below throws, these
                // labels stay filled.
                summaryText3.setText(info.love);
                summaryText4.setText(astroResult.exponent.auspicious);
                zodiacTraitText.setText(astroResult.exponent.wedding);
                traitText.setText(astroResult.exponent.kinship);
                // Takes the average of four 0–10 scores and scales it by ten to get a percentage.
                // For example, 8, 6, 7 and 9 sum to 30, which gives 30 / 4 = 7.5 and then 75.0. A
                // null or non-numeric score throws here, and the catch skips the rest of the try
                // block.
                double successRate = (Float.parseFloat(astroResult.exponent.love) + Float.parseFloat(astroResult.exponent.auspicious)
                        + Float.parseFloat(astroResult.exponent.wedding) + Float.parseFloat(astroResult.exponent.kinship)) / 4.0 * 10.0;
                // A rate of 50 or more picks one result image and anything lower picks the other.
                if (successRate >= 50) {
                    resultImage.setImageResource(2131231511);
                } else {
                    resultImage.setImageResource(2131231510);
                }
                // The ".0" pattern keeps one decimal and no forced integer digit. So 75 becomes
                // "75.0%" and 0.5 becomes ".5%".
                DecimalFormat decimalFormat = new DecimalFormat(".0");
                percentText.setText(decimalFormat.format(successRate) + "%");
                // Each ring gets its own colour resource and the raw 0–10 score, and
                // AstroProgressView turns that score into an arc length.
                firstProgress.setProgress(getResources().getColor(2131100068), Float.parseFloat(astroResult.exponent.love));
                secondProgress.setProgress(getResources().getColor(2131099971), Float.parseFloat(astroResult.exponent.auspicious));
                thirdProgress.setProgress(getResources().getColor(2131100098), Float.parseFloat(astroResult.exponent.wedding));
                fourthProgress.setProgress(getResources().getColor(2131099960), Float.parseFloat(astroResult.exponent.kinship));
            }
            // The visibility set for these blocks is overridden by updateRewardLayout at the end
            // of this method while the page is locked.
            if (!TextUtils.isEmpty(astroResult.secretFashion)) {
                block1.setVisibility(View.VISIBLE);
                blockText1.setText(astroResult.secretFashion);
            } else {
                block1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(astroResult.pairLove)) {
                block2.setVisibility(View.VISIBLE);
                secondaryText.setText(astroResult.pairLove);
            } else {
                block2.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(astroResult.message)) {
                block3.setVisibility(View.VISIBLE);
                blockText3.setText(astroResult.message);
            } else {
                block3.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try so that the lock state is applied even when score parsing failed.
        updateRewardLayout();
    }

    /**
     * Static helper for callers that build the Intent. Its keys must match the ones
     * loadIntentExtras reads.
     */
    public static void putPairExtras(Intent intent, String aHoroscope, String aSex, String aName, String aAvatar,
                                     String bHoroscope, String bSex, String bName, String bAvatar) {
        intent.putExtra("aHoroscope", aHoroscope);
        intent.putExtra("aSex", aSex);
        intent.putExtra("aName", aName);
        intent.putExtra("aAvatar", aAvatar);
        intent.putExtra("bHoroscope", bHoroscope);
        intent.putExtra("bSex", bSex);
        intent.putExtra("bName", bName);
        intent.putExtra("bAvatar", bAvatar);
    }

    private void bindPairViews() {
        try {
            // Matches the sign key without regard to case. If nothing matches, leftZodiacIndex
            // keeps its earlier value, 0 on the first call, so the first sign's name, trait and
            // icon are shown.
            if (aHoroscope != null) {
                for (int i = 0; i < zodiacKeys.length; i++) {
                    String key = zodiacKeys[i];
                    if (key.toLowerCase().equals(aHoroscope.toLowerCase())) {
                        leftZodiacIndex = i;
                        break;
                    }
                }
                leftZodiacText.setText(zodiacNames[leftZodiacIndex]);
                summaryText1.setText(zodiacTraits[leftZodiacIndex]);
            }
            // Runs even when aHoroscope is null, setting the icon for whatever the current index
            // is.
            leftZodiacIcon.setImageResource(zodiacIconIds[leftZodiacIndex]);
            if (aAvatar != null) {
                leftAvatarView.loadUrl(aAvatar, 2131230996);
            }
            if (aName != null) {
                leftNameText.setText(aName);
            }
            // Mirrors the left card for person B, using rightZodiacIndex.
            if (bHoroscope != null) {
                for (int i = 0; i < zodiacKeys.length; i++) {
                    String key = zodiacKeys[i];
                    if (key.toLowerCase().equals(bHoroscope.toLowerCase())) {
                        rightZodiacIndex = i;
                        break;
                    }
                }
                rightZodiacText.setText(zodiacNames[rightZodiacIndex]);
                summaryText2.setText(zodiacTraits[rightZodiacIndex]);
            }
            rightZodiacIcon.setImageResource(zodiacIconIds[rightZodiacIndex]);
            if (bAvatar != null) {
                rightAvatarView.loadUrl(bAvatar, 2131230996);
            }
            if (bName != null) {
                rightNameText.setText(bName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reward video's request code together with RESULT_OK unlocks. A cancelled video
        // leaves the page locked.
        if (resultCode == RESULT_OK && requestCode == 258) {
            ViewUtils.showToast(this, 2131756052);
            AdEventLogger.logEventDetailed("view", -3001L, 5, 0, "", "");
            // The flag is not saved anywhere, so a new instance of this activity starts locked
            // again.
            rewardUnlocked = true;
            updateRewardLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();
        } else if (v == shareButton || v == shareIconButton) {
            // While locked, both share buttons start the reward video and log a click instead of
            // sharing.
            if (rewardEnabled && !rewardUnlocked) {
                openRewardVideo();
                AdEventLogger.logEventDetailed("click", -301L, 5, 0, "", "");
                return;
            }
            try {
                if (v == shareButton) {
                    AdEventLogger.logEventDetailed("share", -5002L, 5, 0, "", "");
                } else {
                    AdEventLogger.logEventDetailed("share", -5001L, 5, 0, "", "");
                }
                Random rand = new Random();
                // The index is drawn from the length of shareMessages but then used on
                // shareTitles, so shareTitles must have at least as many entries.
                int random = rand.nextInt(shareMessages.length);
                // The dialog is built once and reused on later clicks.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this);
                }
                // The capture is posted to run 100 ms later, after the code below has shown the
                // dialog within this same click.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScreenshotHelper.captureActivity(AstroPairNextActivity.this);
                    }
                }, 100);
                // The title stays empty unless both names are present. The format string takes
                // person A's name first, then person B's.
                String title = "";
                if (!TextUtils.isEmpty(aName) && !TextUtils.isEmpty(bName)) {
                    title = String.format(getString(2131755202), aName, bName);
                }
                // The share link comes from astroResult.url, which keeps the new bean's initial
                // value if the fetch never succeeded.
                shareDialog.setShareContentWithType(title, shareTitles[random], 2131231513, astroResult.url);
                shareDialog.setShareSource(title);
                shareDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493496);
        // With a promotion active the ad lookup is skipped and rewardEnabled stays false, so
        // nothing is locked.
        isVip = FortuneManager.getInstance().isPromotionActiveSafe();
        if (!isVip) {
            PeacockManager peacockManager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
            String rewardJson = peacockManager.getCommonADJSONData(ApplicationManager.appContext, 69, "xzpd");
            // rewardEnabled is set only when an item parses from the JSON. rewardItem stays null
            // otherwise.
            if (!StringUtils.isBlank(rewardJson)) {
                AdItemList itemList = AdItemList.parseAdList(rewardJson, AppSettings.getInstance(this));
                if (itemList != null && itemList.items != null && !itemList.items.isEmpty()) {
                    // Only the first ad item is used, even when the list holds more.
                    rewardItem = itemList.items.get(0);
                }
            }
            rewardEnabled = rewardItem != null;
        }
        // initViews must come first because fetchAstroPair needs loadingView, handler and
        // astroResult to exist.
        initViews();
        fetchAstroPair();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued result message and the pending screenshot so that neither touches views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs on every resume, so coming back from the reward video logs another page view.
        AdEventLogger.logEventDetailed("page_view", -5L, 5, 0, "", "");
    }
}
