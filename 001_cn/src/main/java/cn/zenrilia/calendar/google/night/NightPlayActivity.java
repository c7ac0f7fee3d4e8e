/*
 * Shows one night-radio item fetched by id. onCreate saves the shared NightTalkApi playing item
 * and index, wires the views and requests the item's detail. A reply with status 1000 builds a
 * NightPlayView into the play container and makes the item current. Any failure shows the no-data
 * text and hides sharing. The main-thread handler takes background-banner messages and the delayed
 * history-collapse message. The share button and IntBox events act only after a load succeeds, and
 * onDestroy writes back the saved NightTalkApi state and sends two broadcasts.
 */
package cn.zenrilia.calendar.google.night;

import com.android.volley.VolleyError;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.night.bean.RadioItemBean;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NightPlayActivity extends EFragmentActivity implements View.OnClickListener {
    private ViewGroup contentLayout;
    /**
     * Set only by a successful detail load; while it is null, the share button and IntBox events
     * do nothing.
     */
    private RadioItemBean currentBean;
    private TextView noDataText;
    private ETNetworkCustomView networkView;
    /**
     * Null until showRadio builds it, which is why the handler and the event callback check it
     * before use.
     */
    private NightPlayView playView;
    private ViewGroup playContainer;
    /**
     * Saved from NightTalkApi.playingItem and currentIndex in onCreate, before showRadio
     * overwrites playingItem; onDestroy writes both back.
     */
    private RadioItemBean previousBean;
    private int previousFlag;
    private LoadingView loadingView;
    private View shareButton;
    private View closeButton;

    // what 0 carries the background bean, what 1 collapses the history panel
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Any what other than 0 or 1 is ignored, and so is 1 when no play view exists yet.
            int i = message.what;
            if (i != 0) {
                if (i == 1 && NightPlayActivity.this.playView != null) {
                    NightPlayActivity.this.playView.setHistoryVisible(false);
                    return;
                }
                return;
            }
            LifeTimeMainBgBean lifeTimeMainBgBean = (LifeTimeMainBgBean) message.obj;
            // A null bean or a missing background view skips both the dialog background and the
            // banner load; person_splash is the placeholder image passed to loadUrl.
            if (NightPlayActivity.this.networkView != null && lifeTimeMainBgBean != null) {
                if (NightPlayActivity.this.playView != null) {
                    NightPlayActivity.this.playView.setDialogBgUrl(lifeTimeMainBgBean.banner);
                }
                NightPlayActivity.this.networkView.loadUrl(lifeTimeMainBgBean.banner, R.drawable.person_splash);
            }
        }
    };

    private void setClickListeners() {
        this.closeButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
    }

    private void stopPlayback() {
        // Passes NightHelper the application context and this activity's handler; it runs at the
        // start of every successful response, before parsing.
        NightHelper.sendNextEvent(getApplicationContext(), this.handler);
    }

    private void findViews() {
        this.playContainer = (ViewGroup) findViewById(R.id.play_container);
        this.loadingView = (LoadingView) findViewById(R.id.loadingview);
        TextView textView = (TextView) findViewById(R.id.tv_novideo);
        this.noDataText = textView;
        textView.setVisibility(View.GONE);
        this.contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        this.closeButton = findViewById(R.id.iv_close);
        this.shareButton = findViewById(R.id.button_share);
        this.networkView = (ETNetworkCustomView) findViewById(R.id.play_bg);
    }

    private void loadRadio(long j) {
        LoadingView loadingView = this.loadingView;
        if (loadingView != null) {
            loadingView.showLoading();
        }
        HashMap map = new HashMap();
        // Common request parameters are added to the map in place before the request is sent.
        NetworkManager.addCommonParams(this, map);
        // The id is appended straight to the detail URL. A missing extra gives id 0. Only
        // onSuccess and onError do work here, on the main thread.
        HttpRequests.requestString("NightPlayActivity", this, ApiUrls.radioDetailUrl + j, map, new HttpRequests.StringCallback() {
            @Override
            public void onResponse(String str) {
            }

            @Override
            public void onError(VolleyError requestError) {
                // Failure path, also entered from onSuccess: it hides the spinner, shows the
                // no-data text and hides share, and leaves currentBean and playView as they were.
                if (NightPlayActivity.this.loadingView != null) {
                    NightPlayActivity.this.loadingView.hideLoading();
                }
                if (NightPlayActivity.this.noDataText != null) {
                    NightPlayActivity.this.noDataText.setVisibility(View.VISIBLE);
                }
                if (NightPlayActivity.this.shareButton != null) {
                    NightPlayActivity.this.shareButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String str) {
                if (NightPlayActivity.this.loadingView != null) {
                    NightPlayActivity.this.loadingView.hideLoading();
                }
                try {
                    // Because this runs before parsing, it still happens when a bad status or
                    // malformed JSON then routes the flow to onError.
                    NightPlayActivity.this.stopPlayback();
                    JSONObject jSONObject = new JSONObject(str);
                    // optInt yields 0 when status is absent, so only an explicit 1000 counts as
                    // success; for example {"status":1000,"data":{...}} shows the item, while
                    // {"status":500} or {} shows the no-data text.
                    if (jSONObject.optInt("status") == 1000) {
                        NightPlayActivity.this.contentLayout.setVisibility(View.GONE);
                        NightPlayActivity.this.findViewById(R.id.gradientBarView).setVisibility(View.GONE);
                        RadioItemBean radioItemBeanParseFromJson = RadioItemBean.parseFromJson(jSONObject.optJSONObject("data"));
                        NightPlayActivity.this.currentBean = radioItemBeanParseFromJson;
                        NightPlayActivity.this.showRadio(radioItemBeanParseFromJson);
                    } else {
                        onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is handled the same way as a bad status.
                    onError(null);
                }
            }
        });
    }

    private void showRadio(RadioItemBean radioItemBean) {
        // Publishes the item as the shared playing item before the view is built; onCreate saved
        // the earlier value so onDestroy can restore it.
        NightTalkApi.playingItem = radioItemBean;
        this.playView = new NightPlayView(this);
        // Closing from inside the play view ends the screen through the same close() as the close
        // button.
        this.playView.setOnActionListener(new NightCallbackAdapter() {
            @Override
            public void onClose() {
                super.onClose();
                NightPlayActivity.this.close();
            }
        });
        this.playContainer.addView(this.playView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 200 ms after the view is added, message 1 collapses its history panel through the
        // handler.
        this.handler.sendEmptyMessageDelayed(1, 200L);
    }

    private void adjustLayout() {
        // pendingFitWindows comes from the base activity; when it is set, the header's height
        // becomes the status bar height plus 46 dp.
        if (this.pendingFitWindows) {
            this.contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(StoragePaths.minCount, ViewUtils.getStatusBarHeight(this) + ViewUtils.dip2px(this, 46.0f)));
        }
        this.contentLayout.setBackgroundColor(StoragePaths.primaryColor);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close id calls close(), share needs a loaded item, and any other id is ignored.
        if (id != R.id.iv_close) {
            if (id == R.id.button_share) {
                if (this.currentBean == null) {
                    return;
                }
                ShareDialog shareDialog = new ShareDialog(this);
                RadioItemBean radioItemBean = this.currentBean;
                shareDialog.setShareContent(radioItemBean.title, radioItemBean.author, radioItemBean.coverUrl, radioItemBean.shareLink);
                // The share source joins title and author with a double dash; for example, title
                // "A" and author "B" give "A——B".
                shareDialog.setShareSource(this.currentBean.title + "——" + this.currentBean.author);
                shareDialog.show();
                return;
            }
            return;
        }
        close();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_radio_night);
        // Registered here and unregistered in onDestroy, so onEventMainThread gets IntBox events
        // only while this screen exists.
        EventBus.getDefault().register(this);
        this.previousBean = NightTalkApi.playingItem;
        this.previousFlag = NightTalkApi.currentIndex;
        findViews();
        setClickListeners();
        adjustLayout();
        loadRadio(getIntent().getLongExtra("night_radio_id", 0L));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getLongExtra("night_radio_id", 0L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Broadcasts this action with two boolean extras, false under the action's own name and
        // true under NEXT, before the shared state is restored.
        Intent intent = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE");
        intent.putExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE", false);
        intent.putExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEXT", true);
        sendBroadcast(intent);
        // Restoring the saved values undoes the playingItem overwrite made by showRadio; the
        // second broadcast is sent only after the restore.
        NightTalkApi.currentIndex = this.previousFlag;
        NightTalkApi.playingItem = this.previousBean;
        sendBroadcast(new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEX_UI"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntBox intBox) {
        RadioItemBean radioItemBean = this.currentBean;
        if (radioItemBean != null && this.playView != null) {
            this.playView.playSpecial(radioItemBean);
        }
    }
}
