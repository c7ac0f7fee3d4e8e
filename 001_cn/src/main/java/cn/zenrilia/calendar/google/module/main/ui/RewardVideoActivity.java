/*
 * Opens a reward-video screen from a link and reports completion through the activity result.
 * launch turns a link into adId and sdkType extras, adds the dex key and peacock id, and starts
 * this activity for a result; onCreate then reads those extras into a one-entry queue of AdFeed.
 * processQueue and removeAndContinue call each other, removing the head entry each turn, so the
 * queue empties and the empty branch decides the result by dex key before closing. The queue and
 * dex key are set only in initFromIntent, so that must run before processQueue.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import app.core.log.Logger;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.presenter.ViewPresenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.SimpleView;
import cn.zenrilia.calendar.google.tools.life.ad.AdFeed;

import java.util.ArrayList;
import java.util.List;

public class RewardVideoActivity extends BaseActivity<ViewPresenter, SimpleView> implements SimpleView{

    /**
     * Short form that passes an empty dex key and a peacock id of 0.
     */
    public static void launch(Activity from, String link, int requestCode) {
        launch(from, link, requestCode, "", 0L);
    }

    public static void launch(Activity from, String link, int requestCode, String dexKey, long peacockId) {
        // Any other link recurses once with the bare prefix link, which has no query, so adId and
        // sdkType are sent as empty strings.
        if (link.startsWith("zhwnl://rewardVideo")) {
            String adId = "";
            String sdkType = "";

            // Links may come with or without query parameters; "pid" is the fallback for "adId"
            if (link.contains("?") && link.contains("=")) {
                try {
                    Uri uri = Uri.parse(link);
                    adId = uri.getQueryParameter("adId");
                    sdkType = uri.getQueryParameter("sdkType");

                    if (StringUtils.isBlank(adId)) {
                        adId = uri.getQueryParameter("pid");
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }

            Intent intent = new Intent(from, RewardVideoActivity.class);
            intent.putExtra("adId", adId);
            intent.putExtra("sdkType", sdkType);
            intent.putExtra("extra_peacock_id", peacockId);
            intent.putExtra("extra_dex_key", dexKey);
            from.startActivityForResult(intent, requestCode);
        } else {
            // Unknown link: fall back to the default reward video link
            launch(from, "zhwnl://rewardVideo", requestCode, dexKey, peacockId);
        }
    }

    @Override
    protected Class<SimpleView> getModelClass() {
        return SimpleView.class;
    }

    @Override
    protected Class<ViewPresenter> getPresenterClass() {
        return ViewPresenter.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);
        initFromIntent();
    }

    private void removeAndContinue(AdFeed feed) {
        try {
            if (rewardQueue != null && !rewardQueue.isEmpty()) {
                rewardQueue.remove(feed);
            }

            processQueue();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Reuses the launching intent, so the result carries the original extras plus the verify flag.
     */
    private Intent buildResultIntent(boolean verified) {
        Intent intent = getIntent();
        intent.putExtra("extra_reward_verify", verified);
        return intent;
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            rewardQueue = new ArrayList<>();

            String adId = intent.getStringExtra("adId");
            String sdkType = intent.getStringExtra("sdkType");
            dexKey = intent.getStringExtra("extra_dex_key");
            long peacockId = intent.getLongExtra("extra_peacock_id", 0L);

            Logger.d("Reward video init, adId=" + adId + ", sdkType=" + sdkType);
            // Exactly one entry is queued and it is never null, so processQueue always reaches its
            // empty branch.
            rewardQueue.add(new AdFeed(sdkType, adId));
            processQueue();
        } else {
            finish();
        }
    }

    private void processQueue() {
        if (rewardQueue == null || rewardQueue.isEmpty()) {
            // Only fortune_inspire_video returns RESULT_OK with extra_reward_verify true;
            // fortune_coin_reward closes with no toast, and every other key, including the empty
            // default, shows the completion toast.
            if (StringUtils.equalsContent(dexKey, "fortune_inspire_video")) {
                setResult(Activity.RESULT_OK, buildResultIntent(true));
            } else if (!StringUtils.equalsContent(dexKey, "fortune_coin_reward")) {
                showToastResource(R.string.video_play_complete);
            }

            dismissLoadingDialog();
            closeActivity();
            return;
        }

        AdFeed adFeed = rewardQueue.get(0);
        if (adFeed != null) {
            removeAndContinue(adFeed);
        }
    }

    private List<AdFeed> rewardQueue;
    private String dexKey;

}
