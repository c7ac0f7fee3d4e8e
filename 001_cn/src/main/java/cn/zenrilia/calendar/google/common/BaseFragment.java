/*
 * Subclass fragments get one-time data loading, visibility tracking and refreshes driven by
 * EventBus ItemCell events. onCreate reads the "isSelect" argument, calls initView, then loadData,
 * which fetches at once when selected or 300 ms later on the main handler otherwise, and registers
 * for events that onDestroy unregisters. An event accepted by shouldHandleEvent is handled at once
 * while the fragment is selected. Otherwise it sets pendingRefresh, which setUserVisible turns
 * into a single fetchData call once the fragment becomes visible.
 */
package cn.zenrilia.calendar.google.common;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.zenrilia.calendar.google.CalendarFragment;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.tools.notebook.NoteListFragment;
import cn.zenrilia.calendar.google.tools.record.RecordFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {
	public boolean isSelected = false;
	public ApplicationManager appManager = null;
	public boolean dataLoaded = false;
	public boolean pendingRefresh = false;
	public MainActivity.PageScrollListener tabType;
	public int eventType = 1;

	/**
	 * Runs at most once, because dataLoaded stays true after the first call. When canLoad returns
	 * false, nothing is fetched but the flag is still set, so later calls also skip the fetch.
	 */
	public void loadData() {
		if (dataLoaded) {
			return;
		}
		if (!canLoad()) {
			dataLoaded = true;
			return;
		}
		if (isSelected) {
			fetchData();
		} else {
			ApplicationManager.mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					fetchData();
				}
			}, 300);

		}
		// Set before the delayed runnable fires, so a second call in that 300 ms window does not
		// post another fetch.
		dataLoaded = true;
	}

	public void onVisibleChanged(boolean isVisible) {

	}

	/**
	 * A fetch on becoming visible needs all three flags; a hidden fragment that received an
	 * accepted event refetches exactly once, then clears the pending flag.
	 */
	public void setUserVisible(boolean isVisible) {
		this.isSelected = isVisible;
		onVisibleChanged(isVisible);

		// 数据需要刷新，并且可见
		if (isSelected && dataLoaded && pendingRefresh) {
			fetchData();
			pendingRefresh = false;
		}
	}


	/**
	 * activity状态是否能载入数据，默认认为能载入数据，不能载入数据的情况，请重写该方法
	 * 
	 * @return 能否载入数据
	 */
	public boolean canLoad() {
		return true;
	}

	public abstract void initView();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before loadData below, since isSelected decides between an immediate and a
		// delayed fetch.
		if (getArguments() != null) {
			isSelected = getArguments().getBoolean("isSelect");
		}
		appManager = ApplicationManager.getInstance();
		initView();
		loadData();
		EventBus.getDefault().register(this);
	}

	public abstract void fetchData();

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(ItemCell cell) {
		// Events that arrive before the first load are dropped, and pendingRefresh is left
		// unchanged.
		if (dataLoaded) {
			// 类型11只由这3个fragment处理
			if (cell.type == 11) {
				if (!TextUtils.equals(getClass().getName(),
						CalendarFragment.class.getName())
						&& !TextUtils.equals(getClass().getName(),
								NoteListFragment.class.getName())
						&& !TextUtils.equals(getClass().getName(),
								RecordFragment.class.getName())) {
					return;
				}
			}
			String label = getClass().getName();
			// An event labelled with this fragment's own class name causes no refresh and cancels
			// any refresh still pending.
			if (cell.label.equals(label)) {
				pendingRefresh = false;
				return;
			}
			// Stored before shouldHandleEvent so that subclasses can read the event's column there
			// and in handleEvent.
			eventType = cell.column;
			boolean refresh = shouldHandleEvent(cell);
			if (refresh) {
				pendingRefresh = true;
			}
			// 标记为需要刷新
			if (!isSelected || !refresh) {
				return;
			}
			handleEvent(cell);
			pendingRefresh = false;
		}
	}

	public abstract boolean shouldHandleEvent(ItemCell cell);

	public abstract void handleEvent(ItemCell cell);

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
