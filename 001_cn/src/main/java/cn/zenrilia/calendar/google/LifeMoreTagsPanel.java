/*
 * Wraps an inflated layout, with a circle badge, a tip label and a clickable container, around a
 * single LifeTabFragment that it creates on demand in R.id.content. showContentFragment adds or
 * re-shows that fragment in one transaction and sets selectedTab, which starts at -1 and tells
 * ensureTabSelected whether the fragment still has to be shown. Lifecycle, refresh, tag and filter
 * calls are passed to the fragment only once it exists, so calls made earlier do nothing. The
 * constructor registers the panel on the default EventBus, whose three main-thread handlers toggle
 * the badge, tip and container and can trigger the first show.
 */
package cn.zenrilia.calendar.google;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrilia.calendar.google.CalendarListFragment.OnCalendarActionListener;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.holder.SentinelStub;
import cn.zenrilia.calendar.google.data.holder.SpacerStub;
import cn.zenrilia.calendar.google.data.holder.Status;
import cn.zenrilia.calendar.google.tools.life.LifeTabFragment;
import cn.zenrilia.calendar.google.tools.life.ValueHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeMoreTagsPanel implements View.OnClickListener {
	private LifeTabFragment contentFragment;
	/**
	 * Guards onPause and onResume so each forwards to the fragment only once per pause/resume
	 * transition, not on repeated calls.
	 */
	private boolean paused = Boolean.FALSE;
	private View rootView;
	private Activity mActivity;
	/**
	 * -1 means the fragment has never been shown; setSelectedTab ignores negatives, so it can only
	 * move from -1 to a real index.
	 */
	private int selectedTab = -1;
	private RelativeLayout container;
	private CustomCircleView circleView;
	private TextView tipText;
	private FragmentManager fragmentManager;
	private OnCalendarActionListener listener;
	private int fromSource;

	public LifeMoreTagsPanel(Activity activity, FragmentManager fm, OnCalendarActionListener listener, int fromSource) {
		this.mActivity = activity;
		this.fragmentManager = fm;
		this.listener = listener;
		this.fromSource = fromSource;
		EventBus.getDefault().register(this);
		// Inflated with a null parent, so layout_ attributes on the layout's root view are not
		// applied.
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_mine_content, null);
		initViews();
	}

	// Hides the cached fragment, or removes one the fragment manager still holds under the tag.
	private void attachContentFragment(FragmentTransaction transaction) {
		try {
			if (contentFragment != null) {
				transaction.hide(contentFragment);
			} else {
				// Covers a fragment the manager still holds under the tag while this panel has no
				// reference to it: it is removed and the field reset to null, so
				// showContentFragment adds a fresh instance.
				contentFragment = (LifeTabFragment) fragmentManager
						.findFragmentByTag("lifeMoreTagsContentFragment");
				if (contentFragment != null) {
					transaction.remove(contentFragment);
					contentFragment = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		container = rootView.findViewById(R.id.container);
		circleView = rootView.findViewById(R.id.circle_view);
		tipText = rootView.findViewById(R.id.menu_tips_tv);
		updateRoundColor();
		container.setOnClickListener(this);
	}

	private void setSelectedTab(int index) {
		if (index < 0)
			return;
		selectedTab = index;
	}

	private void updateRoundColor() {
		if (circleView == null)
			return;
		SettingsStore store = SettingsStore.getInstance(mActivity);
		String name = store.getSkinName();
		int color;
		// The default skin gets a white circle; every other skin uses the shared accent colour.
		if ("bg_yanzhi_default".equals(name)) {
			color = mActivity.getResources().getColor(R.color.white);
		} else {
			color = StoragePaths.accentColor;
		}
		circleView.setRoundColor(color);
	}

	/**
	 * Only position 0 creates or shows the fragment; for any other position the transaction still
	 * hides the current fragment and reports the position. On the first call the fragment is added
	 * under the tag; on later calls it is hidden and shown in the same transaction, so it ends up
	 * visible.
	 */
	private void showContentFragment(int position, String tag) {
		try {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			attachContentFragment(transaction);
			if (position == 0) {
				if (contentFragment == null) {
					contentFragment = new LifeTabFragment();
					contentFragment.setPageChangeListener(listener);
					transaction.add(R.id.content, contentFragment, tag);
				} else {
					contentFragment.setPageChangeListener(listener);
					transaction.show(contentFragment);
				}
				contentFragment.setFromSource(fromSource);
				setSelectedTab(position);
			}
			transaction.addToBackStack(null);
			// Unlike commit(), this does not throw when the activity state is already saved, but
			// the change can be lost if that state is later restored.
			transaction.commitAllowingStateLoss();
			if (listener != null)
				listener.onPositionChanged(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume() {
		if (!paused)
			return;
		paused = Boolean.FALSE;
		if (contentFragment != null) {
			contentFragment.onBecomeHidden();
		}
	}

	public View getView() {
		return rootView;
	}

	public void selectFirstTab() {
		ensureTabSelected(0);
	}

	public void onStop() {
		if (contentFragment != null) {
			contentFragment.notifyCurrentPageShown();
		}
	}

	public void registerEventBus() {
		EventBus.getDefault().unregister(this);
	}

	public void refresh() {
		updateRoundColor();
		setSelectedTab(selectedTab);
		if (contentFragment != null) {
			contentFragment.refreshIndicator();
		}
	}

	public void setEditable(boolean editable) {
		if (contentFragment != null) {
			contentFragment.notifyPagesVisibility(editable);
		}
	}

	public void onPause() {
		if (paused)
			return;
		paused = Boolean.TRUE;
		if (contentFragment != null) {
			contentFragment.onBecomeVisible();
		}
	}

	public void reloadTags(boolean switchToAll) {
		if (switchToAll) {
			ensureTabSelected(0);
		}
		if (contentFragment != null) {
			contentFragment.refreshPages();
			// Runs after refreshPages so the tab selection applies to the rebuilt pages.
			contentFragment.selectTab(String.valueOf(1), "", false);
		}
	}

	public void ensureTabSelected(int position) {
		// Only the field is checked, so once the fragment has been shown at position 0 further
		// calls do nothing.
		if (selectedTab != 0) {
			showContentFragment(0, "lifeMoreTagsContentFragment");
		}
	}

	public void setFilterEnabled(boolean enabled) {
		if (contentFragment != null) {
			contentFragment.updateFeedPage(enabled);
		}
	}

	public void setTags(ArrayList<ValueHolder> tags) {
		if (contentFragment != null) {
			contentFragment.setExtraTabs(tags);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == container) {
			// Logs the click with the panel's source value before hiding the badge and tip and
			// shaking the container.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("from", fromSource);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AdEventLogger.logEventDetailed("click", -3081L,
					28, 0, "", jsonObject.toString());
			circleView.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			Animation shake = AnimationUtils.loadAnimation(mActivity,
					R.anim.shake);
			container.startAnimation(shake);
			if (contentFragment != null) {
				contentFragment.refreshCurrentPage(true);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SentinelStub stub) {
		if (stub != null) {
			ensureTabSelected(0);
			if (contentFragment != null) {
				contentFragment.refreshCurrentPage(true);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Status state) {
		try {
			// NONE hides the badge and tip, ONE shows them, TWO hides them and refreshes the page
			// only while the fragment is selected, THREE hides the container and FOUR shows it, in
			// both cases stopping any shake first.
			if (state.mode == Status.MODE_NONE) {
				circleView.setVisibility(View.GONE);
				tipText.setVisibility(View.GONE);
			} else if (state.mode == Status.MODE_ONE) {
				circleView.setVisibility(View.VISIBLE);
				tipText.setVisibility(View.VISIBLE);
			} else if (state.mode == Status.MODE_TWO) {
				if (selectedTab == 0) {
					circleView.setVisibility(View.GONE);
					tipText.setVisibility(View.GONE);
					if (contentFragment != null) {
						contentFragment.refreshCurrentPage(true);
					}
				} else {
					circleView.setVisibility(View.VISIBLE);
					tipText.setVisibility(View.VISIBLE);
				}
			} else if (state.mode == Status.MODE_THREE) {
				if (container != null) {
					container.clearAnimation();
					container.setVisibility(View.GONE);
				}
			} else if (state.mode == Status.MODE_FOUR) {
				if (container != null) {
					container.clearAnimation();
					container.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SpacerStub stub) {
		try {
			// Stops a shake started in onClick without changing visibility.
			container.clearAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
