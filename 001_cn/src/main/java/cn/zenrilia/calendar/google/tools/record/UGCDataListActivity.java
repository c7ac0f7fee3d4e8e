/*
 * Hosts a single data-list screen, picked by the "intent_pos" extra, and wraps it in a title bar,
 * a search bar, a floating add button and a pull-to-refresh container. onCreate reads the
 * position, initViews sets up the header for that position, and initFragment puts the matching
 * fragment into content_container. The same position field later drives page-view logging, gesture
 * dispatch, add clicks and the search bar's add request. Fragments report back through the
 * TitleListener and GestureListener callbacks and through the RecordListView methods. A pull to
 * refresh sends message -1 to SynService over a Messenger; binding happens in onStart and is
 * released in onStop, and handlerMessage hides the refresh header when what 1002 arrives.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.search.SearchBarView;
import cn.zenrilia.calendar.google.sync.SynService;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.alarm.AlarmListFragment;
import cn.zenrilia.calendar.google.tools.dialog.LoginPromptDialog;
import cn.zenrilia.calendar.google.tools.notebook.NoteBookGroupActivity;
import cn.zenrilia.calendar.google.tools.notebook.NoteListFragment;
import cn.zenrilia.calendar.google.tools.notice.BirthdayQuickAddActivity;
import cn.zenrilia.calendar.google.tools.notice.HolidayTabsFragment;
import cn.zenrilia.calendar.google.tools.notice.NoticeDialog;
import cn.zenrilia.calendar.google.tools.notice.PageSelectListener;
import cn.zenrilia.calendar.google.tools.notice.RecordTabsFragment;
import cn.zenrilia.calendar.google.tools.todo.TodoListFragment;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

public class UGCDataListActivity extends EFragmentActivity implements MessageHandler, RecordListView {
	/**
	 * Lets a fragment switch the activity's gesture view on or off; the note list gets one that
	 * forwards the flag to setIsGestureViewEnable.
	 */
	public interface GestureListener {
		void onGestureChanged(boolean isVisibility);
	}

	/**
	 * Lets the task and note fragments push a new title string, which the activity writes straight
	 * into titleText.
	 */
	public interface TitleListener {
		void onTitleChanged(String title);
	}

	private ETIconButtonTextView backButton;
	/** 悬浮按钮父控件 */
	private LinearLayout addLayout;
	private ETIconButtonTextView addButton;
	private TextView titleText;
	private SearchBarView searchBar;
	private CheckBox selectAllCheckBox;
	private TextView selectText;//选中条目数
	private TextView headerText;
	private TextView actionText;//右上角按钮文字
	private View cancelView;
	private View contentView;
	private View normalLayout;
	private View searchLayout;

	private PullToRefreshRelativeLayout pullRefreshLayout;
	private Activity activity;
	private Context appContext;
	private NoteListFragment noteFragment;
	private TodoListFragment todoFragment;
	private RecordTabsFragment noticeFragment;
	private RecordListFragment taskFragment;
	private AlarmListFragment alarmFragment;
	private HolidayTabsFragment birthdayFragment;

	/** 入口 */
	private int position = 1;
	/**
	 * Read only when position is 5: true opens the notice tabs on page 0, false opens them on page
	 * 1.
	 */
	private boolean selectAllTab = false;
	private LoginPromptDialog loginDialog;

	/**
	 * Set in onServiceConnected and cleared on disconnect, so it is null until the service
	 * connects; onStop and onRefresh both use it.
	 */
	private Messenger serviceMessenger = null;
	/**
	 * Sent as replyTo with each refresh request so the service can answer through serviceHelper.
	 */
	private Messenger replyMessenger = null;
	/**
	 * Becomes true when bindService reports success or when the connection arrives. Only onStop
	 * clears it, after unbinding; a disconnect leaves it set.
	 */
	private boolean serviceBound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.appContext = getApplicationContext();
		setContentView(R.layout.activity_data_fragment);
		Intent intent = getIntent();
		// Defaults to 1, the task list, when the extra is missing. It must be read before
		// initViews and initFragment because both branch on it.
		position = intent.getIntExtra("intent_pos", 1);
		selectAllTab = intent.getBooleanExtra("select_all_tab", false);
		initViews();
		// Must run after initViews: the position 3 branch calls pullRefreshLayout, which initViews
		// looks up.
		initFragment();
	}

	@Override
	protected void onPause() {
		// Tells the shown fragment it is no longer visible before the pause. Only positions 0, 1,
		// 2 and 4 reach a fragment in dispatchGestureEnabled.
		dispatchGestureEnabled(false);
		super.onPause();
	}

	@Override
	protected void onResume() {
		dispatchGestureEnabled(true);
		// Logs a page-view id for each position, for example -3 for position 1. Positions 2 and 7
		// share -2, and position 6 has no case, so it logs nothing.
		switch (position) {
			case 7:
			case 2:
				AdEventLogger.logEventDetailed("page_view", -2L, 22, 0, "", "");
				break;
			case 1:
				AdEventLogger.logEventDetailed("page_view", -3L, 22, 0, "", "");
				break;
			case 5:
				AdEventLogger.logEventDetailed("page_view", -4L, 22, 0, "", "");
				break;
			case 4:
				AdEventLogger.logEventDetailed("page_view", -5L, 22, 0, "", "");
				break;
			case 0:
				AdEventLogger.logEventDetailed("page_view", -6L, 22, 0, "", "");
				break;
			case 3:
				AdEventLogger.logEventDetailed("page_view", -7L, 22, 0, "", "");
				break;
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag guard keeps a repeated onStart from binding a second time while a bind is still
		// held.
		if (!this.serviceBound) {
			Intent intent = new Intent(getApplicationContext(), SynService.class);
			this.serviceBound = bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.serviceMessenger != null) {
			try {
				// Sends what -2 to the service before unbinding, but only if a connection handed
				// over a messenger; a failed send is just printed.
				Message msg = Message.obtain(null, -2, 0, 0);
				this.serviceMessenger.send(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// serviceBound is set once bindService succeeds and is not cleared on disconnect. So
		// unbind happens once the bind has succeeded, and otherwise stopService is called.
		if (this.serviceBound) {
			// Resetting the flag lets the next onStart bind again.
			unbindService(this.serviceConnection);
			this.serviceBound = false;
		} else {
			stopService(new Intent(getApplicationContext(), SynService.class));
		}
		super.onStop();
	}

	private void initViews() {
		setTheme((RelativeLayout) findViewById(R.id.rootContainer));
		backButton = (ETIconButtonTextView) findViewById(R.id.backButton);
		cancelView = findViewById(R.id.ll_search_back_container);
		selectAllCheckBox = (CheckBox) findViewById(R.id.select_all);
		contentView = findViewById(R.id.confirm_layout);
		normalLayout = findViewById(R.id.ll_normal_container);
		selectText = (TextView) findViewById(R.id.tv_select_num);
		headerText = (TextView) findViewById(R.id.tv_header_text);
		actionText = (TextView) findViewById(R.id.tv_action_text);

		backButton.setOnClickListener(toolbarClickListener);
		actionText.setOnClickListener(toolbarClickListener);
		headerText.setOnClickListener(toolbarClickListener);
		cancelView.setOnClickListener(toolbarClickListener);

		addLayout = (LinearLayout) findViewById(R.id.ll_add_container);
		addButton = (ETIconButtonTextView) findViewById(R.id.tv_home_add);

		searchBar = (SearchBarView) findViewById(R.id.search_bar);
		searchLayout = findViewById(R.id.data_search_view);
		searchBar.setPOS_TYPE(this.position);
		searchBar.initView(this, 3);
		searchBar.setSearchBarCallBack(searchCallback);

		titleText = (TextView) findViewById(R.id.tv_title);

		pullRefreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.dataPullRefreshLayout);
		pullRefreshLayout.setOnRefreshListener(refreshListener);
		pullRefreshLayout.setRefreshTexts(getString(R.string.pull_refresh_to_refresh), getString(R.string.pull_refresh_to_release), getString(R.string.pull_refresh_refreshing));

		// The titles array is indexed by position only for positions 0 and 4, so it needs at least
		// five entries.
		String[] titles = getResources().getStringArray(R.array.ugc_data_titles);
		// Positions 1, 2 and 7 leave the title to their fragment's TitleListener and enable the
		// add button. Position 5 also runs the birthday prompt. Position 6 sets nothing here.
		switch (position) {
			case 0:
				titleText.setText(titles[position]);
				break;
			case 1:
				addLayout.setOnClickListener(toolbarClickListener);
				addButton.setVisibility(View.VISIBLE);
				break;
			case 2:
			case 7:
				addLayout.setOnClickListener(toolbarClickListener);
				addButton.setVisibility(View.VISIBLE);
				break;
			case 5:
				titleText.setText(R.string.noticeTabItem1);
				showBirthdayReminder();
				break;
			case 4:
				titleText.setText(titles[position]);
				break;
			case 3:
				titleText.setText(R.string.holiday___holiday_and_market);
				break;
		}

		ViewUtils.applyIconButtonTheme(backButton, this);
		ViewUtils.applyTitleTheme(titleText, this);
		ViewUtils.applyIconButtonTheme(addButton, this);
	}

	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Each branch builds its fragment only if the field is null and replaces whatever is in
		// content_container, so only one list fragment field is ever set. A position outside 0..7
		// commits an empty transaction.
		if (position == 0) {
			if (todoFragment == null) {
				todoFragment = TodoListFragment.newInstance(true);
			}
			ft.replace(R.id.content_container, todoFragment);
		} else if (position == 1) {
			if (taskFragment == null) {
				taskFragment = RecordListFragment.newInstance(true);
				// The task fragment drives the activity title, for example when its category
				// changes what it lists.
				taskFragment.setDataListener(new TitleListener() {
					@Override
					public void onTitleChanged(String title) {
						titleText.setText(title);
					}
				});
			}
			ft.replace(R.id.content_container, taskFragment);
		} else if (position == 2 || position == 7) {
			if (noteFragment == null) {
				noteFragment = NoteListFragment.newInstance(true);
				// Notes and articles share this fragment; it can turn the gesture view on or off
				// and set the title.
				noteFragment.setVisibilityListener(new GestureListener() {
					@Override
					public void onGestureChanged(boolean isVisibility) {
						setIsGestureViewEnable(isVisibility);
					}
				});
				noteFragment.setSelectionListener(new TitleListener() {
					@Override
					public void onTitleChanged(String title) {
						titleText.setText(title);
					}
				});
			}
			ft.replace(R.id.content_container, noteFragment);
		} else if (position == 5) {
			if (noticeFragment == null) {
				noticeFragment = RecordTabsFragment.newInstance(true);
				// select_all_tab picks page 0; otherwise the second page is opened.
				if (selectAllTab) {
					noticeFragment.setCurrentPage(0);
				} else {
					//默认选中第二个
					noticeFragment.setCurrentPage(1);
				}
				noticeFragment.setPageChangeListener(tabChangeListener);
			}
			ft.replace(R.id.content_container, noticeFragment);
		} else if (position == 6) {
			// Position 6 reuses the noticeFragment field but opens page 2, so later code that
			// checks noticeFragment works for both 5 and 6.
			if (noticeFragment == null) {
				noticeFragment = RecordTabsFragment.newInstance(true);
				noticeFragment.setCurrentPage(2);
				noticeFragment.setPageChangeListener(tabChangeListener);
			}
			ft.replace(R.id.content_container, noticeFragment);
		} else if (position == 4) {
			if (alarmFragment == null) {
				alarmFragment = AlarmListFragment.newInstance(true);
			}
			ft.replace(R.id.content_container, alarmFragment);
		} else if (position == 3) {
			// The tab index arrives as a string and is null when the extra is absent; it is passed
			// through unchanged.
			String intent_tab_index = getIntent().getStringExtra("intent_tab_index");
			if (birthdayFragment == null) {
				birthdayFragment = HolidayTabsFragment.newInstance(intent_tab_index);
				birthdayFragment.setPageListener(tabChangeListener);
			}
			ft.replace(R.id.content_container, birthdayFragment);
			// Pull-to-refresh is turned off only for the holiday tabs.
			pullRefreshLayout.setIsCanPullToRefresh(false);
		}
		ft.commit();
	}

	/***
	 * 显示生日提示
	 * */
	private void showBirthdayReminder() {
		AppSettings settings = AppSettings.getInstance(activity);
		// The flag is cleared before the count check, so the guide is considered at most once even
		// if no dialog appears.
		if (settings.isShowGuideBirthday()) {
			settings.setShowGuideBirthday(false);
			CalendarDatabase database = CalendarDatabase.getInstance(activity);
			int showCount = database.countSub1003();
			// The dialog appears only when the count is below 5: a count of 4 shows it, 5 does
			// not.
			if (showCount < 5) {
				NoticeDialog dialog = new NoticeDialog(activity);
				// The close button adds no action of its own.
				dialog.setNegativeButton(R.string.close, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				dialog.setPositiveButton(R.string.holiday_birthday_add, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The positive button opens the quick birthday add screen.
						Intent birIntent = new Intent(activity, BirthdayQuickAddActivity.class);
						startActivity(birIntent);
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * Forwards visibility only for positions 0, 1, 2 and 4; other positions, including 7, are left
	 * alone. Null checks cover calls made before the fragment exists.
	 */
	private void dispatchGestureEnabled(boolean visibility) {
		if (position == 0) {
			if (todoFragment != null) {
				todoFragment.setUserVisible(visibility);
			}
		} else if (position == 1) {
			if (taskFragment != null) {
				taskFragment.setUserVisible(visibility);
			}
		} else if (position == 2) {
			if (noteFragment != null) {
				noteFragment.setUserVisible(visibility);
			}
		} else if (position == 3) {

		} else if (position == 4) {
			if (alarmFragment != null) {
				alarmFragment.setUserVisible(visibility);
			}
		}
	}

	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
	}

	@Override
	public void setListView(AbsListView listView) {
		if (this.pullRefreshLayout != null) {
			this.pullRefreshLayout.setListView(listView);
		}
	}

	/**
	 * Returns the header to its normal state: it hides the confirm bar and the search results
	 * area, shows the normal container and search bar, unticks select-all and restores the action
	 * label. showNormalLayout sets the same four views the other way round.
	 */
	public void resetSelectionMode() {
		searchLayout.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		normalLayout.setVisibility(View.VISIBLE);
		searchBar.setVisibility(View.VISIBLE);
		selectAllCheckBox.setChecked(false);
		actionText.setText(R.string.select_all);
		headerText.setTextColor(getResources().getColor(R.color.activity_header_text_color));
	}

	public TextView getSelectText() {
		// Returns headerText, the tv_header_text view whose click deletes or refreshes in
		// toolbarClickListener.
		return headerText;
	}

	public CheckBox getSelectAllCheckBox() {
		return selectAllCheckBox;
	}

	public TextView getHeaderText() {
		// Returns selectText, the tv_select_num view.
		return selectText;
	}

	public TextView getActionText() {
		return actionText;
	}

	@Override
	public void handlerMessage(Message message) {
		// Only 1002 is acted on: it hides the refresh header. Every other code is ignored.
		switch (message.what) {
			case 1002:
				pullRefreshLayout.hideRefreshHeader();
				break;
			default:
				break;
		}
	}

	@Override
	public PullToRefreshRelativeLayout getRefreshLayout() {
		return this.pullRefreshLayout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to whichever of the note or task fragment exists; requests 100 and 105 start
		// from the add container.
		if (noteFragment != null) {
			noteFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (taskFragment != null) {
			taskFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (appManager != null) {
			// When appManager finds no MainActivity, one is started before closing, so backing out
			// of this screen lands on the main screen.
			if (appManager.findActivity(MainActivity.class) == null) {
				startActivity(new Intent(this, MainActivity.class));
			}
		}
		close();
	}

	@Override
	protected void onDestroy() {
		if (searchBar != null) {
			// Unregisters the search bar from the event bus before teardown.
			searchBar.unregisterEventBus();
		}
		super.onDestroy();
	}

	/**
	 * * 点击返回退出编辑状态
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (noteFragment != null && noteFragment.isSelectMode()) {
				noteFragment.exitSelectMode();
				resetSelectionMode();
				return true;
			}

			if (todoFragment != null && todoFragment.isEditMode()) {
				todoFragment.exitEditMode();
				resetSelectionMode();
				return true;
			}

			if (noticeFragment != null && noticeFragment.isCurrentPageEditable()) {
				// For notices, this call is what leaves the current state before the header is
				// reset.
				noticeFragment.enterSelectionMode();
				resetSelectionMode();
				return true;
			}

			if (searchBar != null && searchBar.getIsNeedQuitSearch()) {
				searchBar.resetSearch();
				return true;
			}


		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean openActivityDurationTrack() {
		return false;
	}

	/**
	 * 标题栏按钮点击事件
	 */
	private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// initFragment sets at most one fragment field, so in each case below the first
			// non-null check picks the only live fragment.
			switch (v.getId()) {
				case R.id.backButton:
					onBackPressed();
					break;
				case R.id.tv_header_text:
					if (noteFragment != null) {
						noteFragment.deleteSelected();
					} else if (todoFragment != null) {
						todoFragment.confirmDeleteSelected();
					} else if (noticeFragment != null) {
						noticeFragment.refreshCurrentPage();
					}
					break;
				case R.id.tv_action_text:
					if (noteFragment != null) {
						noteFragment.toggleSelectAll();
					} else if (todoFragment != null) {
						todoFragment.toggleSelectAll();
					} else if (noticeFragment != null) {
						noticeFragment.toggleSelectAll();
					}
					break;
				case R.id.ll_search_back_container:
					// The header is reset before the fragment leaves its mode, the reverse of the
					// order used in onKeyDown.
					resetSelectionMode();
					if (noteFragment != null) {
						noteFragment.exitSelectMode();
					} else if (todoFragment != null) {
						todoFragment.exitEditMode();
					} else if (noticeFragment != null) {
						noticeFragment.enterSelectionMode();
					}
					break;

				// initViews gives the add container a click listener only for positions 1, 2 and
				// 7, which match these branches. Request code 100 covers notes and articles, and
				// 105 covers tasks.
				case R.id.ll_add_container:
					if (position == 2) {
						Intent intent = new Intent(appContext, NoteBookGroupActivity.class);
						intent.putExtra("type", "NOTE");
						startActivityForResult(intent, 100);
						AdEventLogger.logEventDetailed("click", -3002L, 22, 0, "", "");
					} else if (position == 7) {
						Intent intent = new Intent(appContext, NoteBookGroupActivity.class);
						intent.putExtra("type", "NOTE");
						// The only difference from position 2 is the isArticle flag.
						intent.putExtra("isArticle", true);
						startActivityForResult(intent, 100);
						AdEventLogger.logEventDetailed("click", -3002L, 22, 0, "", "");
					} else if (position == 1) {
						Intent intent = new Intent(appContext, NoteBookGroupActivity.class);
						intent.putExtra("type", "TASK");
						startActivityForResult(intent, 105);
						AdEventLogger.logEventDetailed("click", -3001L, 22, 0, "", "");
					}
					break;
			}
		}
	};

	/**
	 * 搜索栏回调
	 * */
	private SearchBarView.SearchCallback searchCallback = new SearchBarView.SearchCallback() {
		@Override
		public void onClose() {
			backButton.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onOpen() {
			backButton.setVisibility(View.INVISIBLE);
			addLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAdd() {
			// Each branch opens UGCDataAddActivity with a selectType and a page_id for its
			// position, then logs a click with that page id as text.
			if (position == 0) {//todo
				Intent intent = new Intent(activity, UGCDataAddActivity.class);
				intent.putExtra("only_one_str", true);
				intent.putExtra("selectType", 6);
				intent.putExtra("page_id", -6);
				activity.startActivity(intent);
				AdEventLogger.logEventDetailed("click", -1105L, 22, 0, "-6", "");
			} else if (position == 1) {//task
				Intent intent = new Intent(activity, UGCDataAddActivity.class);
				intent.putExtra("only_one_str", true);
				intent.putExtra("selectType", 1);
				intent.putExtra("page_id", -3);

				// -1 stays when no fragment exists. -1, -2 and -32 are never passed on: a cid of
				// 12 puts catId 12, while -2 omits catId.
				int cid = -1;
				if (taskFragment != null) {
					cid = taskFragment.getCategoryId();
				}

				if (cid != -1 && cid != -2 && cid != -32) {
					intent.putExtra("catId", cid);
				}
				activity.startActivity(intent);
				AdEventLogger.logEventDetailed("click", -1103L, 22, 0, "-3", "");
			} else if (position == 2 || position == 7) {//note
				Intent intent = new Intent(activity, UGCDataAddActivity.class);
				intent.putExtra("only_one_str", true);
				// Plain notes use selectType 0 and articles use 4; both log under page -2.
				if (position == 2) {
					intent.putExtra("selectType", 0);
				} else if (position == 7) {
					intent.putExtra("selectType", 4);
				}
				intent.putExtra("page_id", -2);

				int cid = -1;
				if (noteFragment != null) {
					cid = noteFragment.getCatId();
				}

				if (cid != -1 && cid != -2 && cid != -32) {
					intent.putExtra("catId", cid);
				}
				startActivity(intent);
				AdEventLogger.logEventDetailed("click", -1104L, 22, 0, "-2", "");
			} else if (position == 5) {//提醒
				Intent intent = new Intent(activity, UGCDataAddActivity.class);
				intent.putExtra("only_one_str", true);
				intent.putExtra("page_id", -7);
				if (noticeFragment != null) {
					int currentPage = noticeFragment.getCurrentPage();
					// Pages 0 and 1 map to selectType 2 with sub id 1003, page 2 to 3/1004, page 3
					// to 3/1005. Any other page, or a null fragment, sends neither extra.
					switch (currentPage) {
						case 0:
						case 1:
							intent.putExtra("selectType", 2);
							intent.putExtra("data_sub_catid", 1003);
							break;
						case 2:
							intent.putExtra("selectType", 3);
							intent.putExtra("data_sub_catid", 1004);
							break;
						case 3:
							intent.putExtra("selectType", 3);
							intent.putExtra("data_sub_catid", 1005);
							break;
					}
				}
				activity.startActivity(intent);
				AdEventLogger.logEventDetailed("click", -1106L, 22, 0, "-7", "");
			} else if (position == 6) {//生日
				// Same page mapping and logging as position 5, since both positions share
				// noticeFragment.
				Intent intent = new Intent(activity, UGCDataAddActivity.class);
				intent.putExtra("only_one_str", true);
				intent.putExtra("page_id", -7);
				if (noticeFragment != null) {
					int currentPage = noticeFragment.getCurrentPage();
					switch (currentPage) {
						case 0:
						case 1:
							intent.putExtra("selectType", 2);
							intent.putExtra("data_sub_catid", 1003);
							break;
						case 2:
							intent.putExtra("selectType", 3);
							intent.putExtra("data_sub_catid", 1004);
							break;
						case 3:
							intent.putExtra("selectType", 3);
							intent.putExtra("data_sub_catid", 1005);
							break;
					}
				}
				activity.startActivity(intent);
				AdEventLogger.logEventDetailed("click", -1106L, 22, 0, "-7", "");
			} else if (position == 4) {//闹钟
				Intent intent = new Intent(activity, UGCDataAddActivity.class);
				intent.putExtra("only_one_str", true);
				intent.putExtra("selectType", 5);
				intent.putExtra("page_id", -5);
				activity.startActivity(intent);
				AdEventLogger.logEventDetailed("click", -1107L, 22, 0, "-5", "");
			}

		}
	};

	@Override
	public void setRefreshing(boolean refreshing) {
		if (pullRefreshLayout != null) {
			pullRefreshLayout.setIsCanPullToRefresh(!refreshing);
		}
		if (refreshing) {
			addLayout.setVisibility(View.GONE);
			searchBar.setAddSearchVisibility(View.GONE);
		} else {
			addLayout.setVisibility(View.VISIBLE);
			searchBar.setAddSearchVisibility(View.VISIBLE);
		}
	}

	/**
	 * 下拉刷新回调
	 */
	private PullToRefreshRelativeLayout.PullToRefreshListener refreshListener = new PullToRefreshRelativeLayout.PullToRefreshListener() {
		@Override
		public void onRefreshCancel() {
		}

		@Override
		public void onRefresh() {
			// A logged-in user triggers a sync request; anyone else is asked to log in and the
			// header is dropped.
			if (SinaLoginChecker.isLoggedIn(appContext)) {
				// Sends what -1 with replyTo set so the service can answer. If the service has not
				// connected, serviceMessenger is null; the exception is caught and the header is
				// hidden.
				Message toService = Message.obtain(null, -1, 0x0, 0x0);
				toService.replyTo = replyMessenger;
				try {
					serviceMessenger.send(toService);
				} catch (Exception e) {
					e.printStackTrace();
					pullRefreshLayout.hideRefreshHeader();
				}
			} else {
				// 提示用户登录
				if (loginDialog == null) {
					// The dialog is built once and reused; its listeners only log account events.
					loginDialog = new LoginPromptDialog(UGCDataListActivity.this);
					loginDialog.setLoginListener(new LoginPromptDialog.OnLoginClickListener() {
						@Override
						public void onLogin() {
							UmengLogger.logAccountEvent(UGCDataListActivity.this, "login", "fromSyncLoginClick");
						}
					});
					loginDialog.setCloseListener(new LoginPromptDialog.OnCloseListener() {
						@Override
						public void onClose() {
							UmengLogger.logAccountEvent(getApplicationContext(), "login", "fromSyncCancelClick");
						}
					});
				}
				loginDialog.show();
				// The header is hidden at once because no sync was started.
				pullRefreshLayout.hideRefreshHeader();
			}
		}
	};

	private PageSelectListener tabChangeListener = new PageSelectListener() {
		@Override
		public void onPageSelected(int position) {
			// The gesture view is enabled only on the first tab: selecting tab 0 enables it, tab 1
			// disables it.
			setIsGestureViewEnable(position == 0);
		}
	};

	/**
	 * Built on this activity and wrapped as replyMessenger, so service replies come back here.
	 */
	private WeakHandler serviceHelper = new WeakHandler(this);

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The messenger is built on the service's binder, and the reply messenger is created
			// at the same time.
			serviceMessenger = new Messenger(service);
			replyMessenger = new Messenger(serviceHelper);
			serviceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the messengers are cleared; serviceBound stays true, so onStop still unbinds.
			serviceMessenger = null;
			replyMessenger = null;
		}
	};

	public void showNormalLayout() {
		// Shows the confirm bar and the search results area and hides the normal header and search
		// bar; resetSelectionMode undoes this.
		searchLayout.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
		normalLayout.setVisibility(View.GONE);
		searchBar.setVisibility(View.GONE);
	}
}
