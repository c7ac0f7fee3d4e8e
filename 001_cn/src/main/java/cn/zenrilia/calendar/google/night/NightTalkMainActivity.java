/*
 * Hosts the night talk screen and switches between a play view for one program and a herald view
 * listing past programs and the upcoming item. The screen's state lives in static fields on
 * NightTalkApi; refreshViews copies it into fields, binds both views, and then uses the radio_id
 * extra to decide what to show. onCreate reads the extras and calls initViews, which binds once
 * from the cached state and then calls loadPlayData; the load callback's onError path marks the
 * data loaded and binds again. Playback is driven by broadcasts, while EventBus events carry pause
 * state and herald requests back in, and onBeforeClose unregisters and stops the service.
 */
package cn.zenrilia.calendar.google.night;

import com.android.volley.VolleyError;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.night.bean.RadioItemBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NightTalkMainActivity extends EFragmentActivity {
	private Activity  activity;
	private NightPlayView     playView;
	private NightHeraldView heraldView;
	private MessageDialog messageDialog;
	private ETNetworkCustomView backgroundView;
	private LoadingView  loadingView;
	private boolean      dataLoaded  = false;
	private ArrayList<RadioItemBean> radioList;
	/**
	 * Taken from the radio_from extra, defaulting to 0; it is logged as the page source, and
	 * onNewIntent reloads only when it is 1.
	 */
	private int    radioFrom = 0;
	/**
	 * When this id string is non-empty, refreshViews tries to open the matching program.
	 */
	private String radioId;
	/**
	 * The program bound to the play view.
	 */
	private RadioItemBean currentBean;
	/**
	 * The next item bound to the herald slot; the dialog's listen button acts only while it is set
	 * and clears it.
	 */
	private RadioItemBean pendingBean;
	

	/**
	 * The play view and the herald view share this one listener, so both routes through
	 * onListItemClick and onBackPressed behave the same way.
	 */
	private NightCallbackAdapter actionListener = new NightCallbackAdapter() {

		@Override
		public void onCountdownEnd() {
			// When the herald countdown ends with the list showing and history present, it moves
			// straight to the new item. From the play view it asks first through the dialog.
			super.onCountdownEnd();
			NightTalkApi.clearCountdown();
			// The index is recomputed from currentBean before the branch, because both paths rely
			// on NightTalkApi.currentIndex.
			updateCurrentIndex();
			if(heraldView != null && heraldView.getVisibility() == View.VISIBLE){
				if(radioList != null && radioList.size() > 0){
					sendBroadcast(new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.COUNTDOWN"));
					showPlayView();
					loadPlayData(false);
				}
			}else{
				showCountdownDialog();
			}
		}

		@Override
		public void onStop() {
			super.onStop();
		}

		@Override
		public void onListItemClick(int index) {
			super.onListItemClick(index);
			Intent intent = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.LISTCLICK");
			intent.putExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.LISTCLICK", index);
			sendBroadcast(intent);
			showPlayView();
		}

		@Override
		public void onBackPressed() {
			// If the current program is the one that can play, Back closes the screen without
			// going through the history list.
			if(NightTalkApi.playingItem != null && NightTalkApi.currentProgram != null 
					&& NightTalkApi.currentProgram.radioId == NightTalkApi.playingItem.radioId){
				close();
				return;
			}
			//如果是播放界面并且有历史数据，则跳转到历史列表页面
			if(heraldView != null && heraldView.getVisibility() == View.GONE
					&& NightTalkApi.pastPrograms != null && NightTalkApi.pastPrograms.size() > 0){
				showHerald();
				return;
			}
			close();
		}
		
	};
	
	/**
	 * Sets NightTalkApi.currentIndex to the first position in radioList whose radioId equals
	 * currentBean's; it is -1 with no current bean, no list, or no match.
	 */
	private void updateCurrentIndex(){
		NightTalkApi.currentIndex = -1;
		if(currentBean != null){
			for(int i = 0; radioList != null && i < radioList.size(); i++){
				if(currentBean.radioId == radioList.get(i).radioId){
					NightTalkApi.currentIndex = i;
					break;
				}
			}
		}
	}
	
	private void loadBackground(){
		// The handler runs on the main looper, so the views are touched on the UI thread; a null
		// bean, or a missing background view, is ignored.
		Handler handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				LifeTimeMainBgBean bean = (LifeTimeMainBgBean)msg.obj;
				if(backgroundView == null || bean == null){
					return;
				}
				if(playView != null){
					playView.setDialogBgUrl(bean.banner);
				}
				backgroundView.loadUrl(bean.banner, R.drawable.bg_small);
			}
		};
		NightHelper.sendNextEvent(getApplicationContext(), handler);
	}

	/**
	 * Fetches a single program when radio_id is not in the list; status 1000 appends it to
	 * pastPrograms, creating that list if needed, and opens it by index, while any other status, a
	 * JSON error or a network error falls back to playCurrent.
	 */
	private void loadRadioById(long id){
		if (loadingView != null) {
			loadingView.showLoading();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		NetworkManager.addCommonParams(this, params);
		String url = ApiUrls.radioDetailUrl + id;
		HttpRequests.requestString("NightTalkMainActivity", this, url, params, new HttpRequests.StringCallback() {
			
			@Override
			public void onSuccess(String result) {
			}
			
			@Override
			public void onError(VolleyError error) {
				if (loadingView != null) {
					loadingView.hideLoading();
				}
				playCurrent();
			}
			
			@Override
			public void onResponse(String response) {
				if (loadingView != null) {
					loadingView.hideLoading();
				}
				try {
					JSONObject object = new JSONObject(response);
					if (object.optInt("status") == 1000) {
						RadioItemBean bean = RadioItemBean.parseFromJson(object.optJSONObject("data"));
						NightTalkApi.pendingItem = bean;
						if (NightTalkApi.pastPrograms == null) {
							NightTalkApi.pastPrograms = new ArrayList<>();
						}
						NightTalkApi.pastPrograms.add(NightTalkApi.pendingItem);
						int pos = NightTalkApi.pastPrograms.indexOf(bean);
						if (actionListener != null) {
							actionListener.onListItemClick(pos);
						}
					}else{
						// The error callback is reused so every failure hides the loader and falls
						// back the same way.
						onError(null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onError(null);
				}
			}

		});
	}
	
	/**
	 * The list is bound, scrolled and logged only when the herald view turns from hidden to
	 * visible, so repeated calls log nothing.
	 */
	private void showHerald(){
		if(playView != null){
			playView.setVisibility(View.GONE);
		}
		if(heraldView != null && heraldView.getVisibility() != View.VISIBLE){
			heraldView.setVisibility(View.VISIBLE);
			heraldView.setListData(NightTalkApi.pastPrograms);
			heraldView.adjustListOffset();
			AdEventLogger.logEventDetailed("page_view", -401L, 10, 0, "", "");
			AdEventLogger.logEventDetailed("view", -4011L, 10, 0, "", "");
		}
	}
	
	/**
	 * Only a retry shows the spinner here; the binding happens in the callback's onError, which
	 * sets dataLoaded and calls refreshViews, while onCancel shows the error view whose retry
	 * calls back in with true.
	 */
	private void loadPlayData(boolean isRetry){
		if(isRetry){
			loadingView.showLoading();
		}
		NightTalkApi.loadRadioInfo(activity, null, new BaseCallbacks.SimpleListener() {
			@Override
			public void onNext(Object obj) {
			}

			@Override
			public void onError(Object obj) {
				dataLoaded = true;
				loadingView.hideLoading();
				refreshViews();
				updateCurrentIndex();
			}

			@Override
			public void onComplete() {
				loadingView.hideLoading();
			}

			@Override
			public void onCancel(Object obj) {
				loadingView.showError();
			}
		});
	}
	
	/**
	 * The page view is logged only when the play view turns visible: -402 with the source when the
	 * current bean is the playing item, otherwise -403; the -4022 event is logged on every call
	 * with a non-empty list.
	 */
	private void showPlayView(){
		if(playView != null && playView.getVisibility() != View.VISIBLE){
			playView.setVisibility(View.VISIBLE);
			AdEventLogger.logEventDetailed("view", -4021L, 10, 0, "", "");
			if(NightTalkApi.playingItem != null && currentBean != null
					&& currentBean.radioId == NightTalkApi.playingItem.radioId){
				//可播放的播放页面，打点带上来源
				JSONObject object = new JSONObject();
				try {
					object.put("source", radioFrom);
					AdEventLogger.logEventDetailed("page_view", -402L, 10, 0, "", object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				//不可播放的播放页面
				AdEventLogger.logEventDetailed("page_view", -403L, 10, 0, "", "");
			}
		}
		if(radioList != null && radioList.size() > 0){
			AdEventLogger.logEventDetailed("view", -4022L, 10, 0, "", "");
		}
		if(heraldView != null){
			heraldView.setVisibility(View.GONE);
		}
		
	}
	
	private void refreshViews(){
		radioList = NightTalkApi.pastPrograms;
		currentBean = NightTalkApi.currentProgram;
		// Falls back to the first herald program; for example, with no playing item and
		// heraldPrograms [A, B], pendingBean becomes A.
		pendingBean = NightTalkApi.playingItem != null? NightTalkApi.playingItem : (NightTalkApi.heraldPrograms != null && NightTalkApi.heraldPrograms.size() > 0?NightTalkApi.heraldPrograms.get(0):null);
		if(radioList != null && radioList.size() > 0){
			if(heraldView != null){
				heraldView.setListData(radioList);
			}
			// dataLoaded turns true here only for a non-empty list; it is also passed on to the
			// play view's binding.
			dataLoaded = true;
		}
		//给预告位置绑定数据
		if(pendingBean != null){
			if(heraldView != null){
				heraldView.bindRadioItem(pendingBean);
			}
		}
		//给播放位置绑定数据
		if(currentBean != null){
			if(playView != null){
				playView.bindRadioItem(currentBean, dataLoaded);
			}
		}
		if(!TextUtils.isEmpty(radioId)){
			if(radioList != null){
				int pos = -1;
				for(int i = 0; i < radioList.size(); i++){
					// The ids are compared as strings, so the extra "42" matches a radioId of 42;
					// a match becomes current and is opened through onListItemClick.
					if(TextUtils.equals(radioId, String.valueOf(radioList.get(i).radioId))){
						pos = i;
						currentBean = radioList.get(i);
						if(actionListener != null){
							actionListener.onListItemClick(i);
						}
						break;
					}
				}
				if(pos == -1){
					//当前列表中没有该数据，需要重新网络获取
					try {
						// A non-numeric id such as "abc" throws NumberFormatException, and the
						// screen falls back to playCurrent.
						loadRadioById(Long.parseLong(radioId));
					} catch (Exception e) {
						e.printStackTrace();
						playCurrent();
					}
				}
			}else {
				//如果当前历史列表没有数据，那么就绑定默认数据即可
				playCurrent();
			}
		}else{
			playCurrent();
		}
	}
	
	/**
	 * 播放首条数据
	 */
	private void playCurrent(){
		// With no current bean and nothing playing it shows the list; with a playing item it makes
		// that item current and opens index 0; otherwise it shows the play view.
		if(currentBean == null){
			if(NightTalkApi.playingItem == null){
				showHerald();
			}else{
				NightTalkApi.currentProgram = NightTalkApi.playingItem;
				currentBean = NightTalkApi.playingItem;
				if(actionListener != null){
					actionListener.onListItemClick(0);
				}
				if(playView != null){
					playView.bindRadioItem(currentBean, radioList != null && radioList.size() > 0);
				}
			}
		}else{
			showPlayView();
		}
	}

	private void showCountdownDialog(){
		// The dialog is built once and reused, so its button handlers read pendingBean as it is at
		// the moment of the click.
		if(messageDialog == null){
			messageDialog = new MessageDialog(activity);
			messageDialog.setTitle(R.string.TipInfo);
			messageDialog.setMessage("今晚新故事已开始播放，快去收听");
			messageDialog.setFirstButton("听新故事", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
					if(pendingBean != null){
						sendBroadcast(new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.COUNTDOWN"));
						pendingBean = null;
						showPlayView();
						loadPlayData(false);
					}
				}
			});
			messageDialog.setSecondButton("稍后再听", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
					// Declining folds the herald programs into the past list, so the index is
					// recomputed and history is enabled afterwards.
					NightTalkApi.mergeHeraldIntoPast();
					updateCurrentIndex();
					if(playView != null){
						playView.setHistoryEnabled(true);
					}
				}
			});
		}
		messageDialog.show();
	}
	
	private void initViews(){
		backgroundView = (ETNetworkCustomView) findViewById(R.id.img_bg);
		backgroundView.setImageResource(R.drawable.bg_small);
		loadingView    = (LoadingView)         findViewById(R.id.loading_view);
		loadingView.setClicklistener(new LoadingView.LoadingRetryListener() {
			@Override
			public void onRetry() {
				loadPlayData(true);
			}
		});
		playView       = (NightPlayView)       findViewById(R.id.sl_play);
		heraldView     = (NightHeraldView)     findViewById(R.id.fl_herald);
		// The background comes from the bg_bitmap extra when it is given, otherwise from
		// loadBackground; with no intent at all, neither runs.
		Intent intent = getIntent();
		if(intent != null){
			String bgUrl = intent.getStringExtra("bg_bitmap");
			if(!TextUtils.isEmpty(bgUrl)){
				backgroundView.loadUrl(bgUrl, R.drawable.bg_small);
				if(playView != null){
					playView.setDialogBgUrl(bgUrl);
				}
			}else{
				loadBackground();
			}
		}
		if(heraldView != null){
			heraldView.setOnActionListener(actionListener);
		}
		if(playView != null){
			playView.setOnActionListener(actionListener);
			playView.setBackgroundResource(0);
		}
		// The views are bound from cached state first, and the network load then starts; it shows
		// the spinner only when nothing was loaded yet.
		refreshViews();
		loadPlayData(!dataLoaded);
	}

	@Override
	public boolean isUseGestureView() {
		return false;
	}

	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
		NightPlayService.serviceRunning = false;
		EventBus.getDefault().unregister(this);
		// MainActivity is started only when this screen is the only activity left.
		if(appManager.getActivityCount() == 0){
			startActivity(new Intent(this, MainActivity.class));
		}
		sendBroadcast(new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.STOP.SERVICE"));
		// Cancels every request sent under this tag, including loadRadioById, so late responses do
		// not touch a closed screen.
		HttpRequests.cancelRequest("NightTalkMainActivity", this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_night_talk);
		// Registered here and unregistered in onBeforeClose, so the subscriber methods below
		// receive events only while the screen is open.
		EventBus.getDefault().register(this);
		activity = this;
		radioFrom = getIntent().getIntExtra("radio_from", 0);
		radioId   = getIntent().getStringExtra("radio_id");
		currentBean = NightTalkApi.currentProgram;
		initViews();
		// Set after the views are initialised; onBeforeClose clears it.
		NightPlayService.serviceRunning = true;
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(IntBox boxed){
		// Only state 1 acts, sending a PAUSE broadcast whose extra is false; other states, or no
		// current program, do nothing.
		int state = boxed.getValue();
		if(NightTalkApi.currentProgram == null){
			return;
		}
		if(state == 1){
			Intent intent = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PAUSE");
			intent.putExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PAUSE", false);
			sendBroadcast(intent);
		}
	}
	
	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NightPlaceholder placeholder){
		showHerald();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is always consumed and routed to the shared listener, which decides between
		// showing the list and closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (actionListener != null) {
				actionListener.onBackPressed();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Both extras are stored first; radioId takes effect on the next refreshViews, and only
		// radio_from 1 triggers a reload.
		radioFrom = intent.getIntExtra("radio_from", 0);
		radioId   = intent.getStringExtra("radio_id");
		if(radioFrom != 1){
			return;
		}
		loadPlayData(!dataLoaded);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			// Page views are logged on resume only after data has loaded, picking the list,
			// playable, or non-playable page; any exception from building the JSON is printed.
			if(dataLoaded){
				if(heraldView != null && heraldView.getVisibility() == View.VISIBLE){
					//历史列表界面
					AdEventLogger.logEventDetailed("page_view", -401L, 10, 0, "", "");
				}else if(NightTalkApi.playingItem != null && NightTalkApi.currentProgram.radioId == NightTalkApi.playingItem.radioId){
					//可播放的播放页面，打点带上来源
					JSONObject object = new JSONObject();
					object.put("source", radioFrom);
					AdEventLogger.logEventDetailed("page_view", -402L, 10, 0, "", object.toString());
				}else{
					//不可播放的播放页面
					AdEventLogger.logEventDetailed("page_view", -403L, 10, 0, "", "");
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
