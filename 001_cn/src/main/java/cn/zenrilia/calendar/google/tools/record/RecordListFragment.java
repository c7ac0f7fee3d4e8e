/*
 * Shows one record list inside UGCDataListActivity, with the list and its view supplied by a
 * RecordPage presenter made in initView. Events from BaseFragment are first checked in
 * shouldHandleEvent and then passed to handleEvent, which reloads the list. The category can
 * change through an activity result (request 105) or an EventMessage. After either, the presenter
 * gets the new category and dataListener gets a new title. Lifecycle calls are forwarded to the
 * presenter, which is null until initView runs.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.BaseFragment;
import cn.zenrilia.calendar.google.common.DisplayTextUtils;
import cn.zenrilia.calendar.google.data.holder.ItemCell;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordListFragment extends BaseFragment {

  private View rootView;
  /**
   * Set in onCreate only when the activity implements RecordListView, and otherwise left null.
   */
  private RecordListView host;
  private RecordPage presenter = null;

  private UGCDataListActivity.TitleListener dataListener;

  private void setCategory(int category) {
    if (presenter != null) {
      presenter.setCategory(category);
    }
  }

  public static RecordListFragment newInstance(boolean isSelected) {
    RecordListFragment fragment = new RecordListFragment();

    Bundle args = new Bundle();
    // The flag is stored under the key "isSelect".
    args.putBoolean("isSelect", isSelected);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void initView() {
    this.presenter = new RecordPage(getActivity(), true);
    this.presenter.setListener(tabType);
    this.rootView = presenter.getRootView();

    TextView header = new TextView(ApplicationManager.appContext);
    header .setHeight(1);
    header.setVisibility(View.INVISIBLE);
    // A one-pixel invisible header row is added before host receives the list view, so host sees
    // the list with the header already in place.
    this.presenter.getListView().addHeaderView(header);

    if (dataListener != null) {
      String title = DisplayTextUtils.getStatusText(getActivity(), getCategoryId(), false);
      dataListener.onTitleChanged(title);
    }

    if (host != null) {
      host.setListView(presenter.getListView());
    }
  }

  @Override
  public boolean canLoad() {
    return true;
  }

  @Override
  public void fetchData() {
    presenter.reloadData("");
  }

  /**
   * Every type listed here reloads the list with an empty argument. Type 0 reloads only for column
   * 3, for column 5 unless the layer is 5001, or for layer 8001. For example, column 5 with layer
   * 5001 is ignored. This repeats the filter in shouldHandleEvent.
   */
  @Override
  public void handleEvent(ItemCell obj) {
    switch (obj.type) {
      case 0:
        if ((obj.column == 3)
            || (obj.column == 5 && obj.layer != 5001)
            || (obj.layer == 8001)) {
          presenter.reloadData("");
        }
        break;
      case 1:
        presenter.reloadData("");
        break;
      case 3:
      case 8:
        presenter.reloadData("");
        break;
      case 7:
      case 9:
      case 2:
      case 10:
        presenter.reloadData("");
        break;
    }
  }

  public int getCategoryId() {
    // -2 is returned when there is no presenter yet. The same value is the default read from the
    // result intent and the value onEvent resets to.
    int catid = -2;
    if (presenter != null) {
      catid = presenter.getCategory();
    }
    return catid;
  }

  public void setDataListener(UGCDataListActivity.TitleListener listener) {
    this.dataListener = listener;
  }

  @Override
  public boolean shouldHandleEvent(ItemCell obj) {
    if (obj.type == 0) {
      // A selected fragment ignores every type 0 event. Other types are handled whatever the
      // selection.
      if (isSelected) {
        return false;
      }

      if ((obj.column == 3)
          || (obj.column == 5 && obj.layer != 5001)
          || (obj.layer == 8001)) {
        return true;
      }
      return false;
    }

    return obj.type == 1 ||
        obj.type == 3 ||
        obj.type == 7 ||
        obj.type == 8 ||
        obj.type == 9 ||
        obj.type == 2 ||
        obj.type == 10;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // -1 is Activity.RESULT_OK. Choosing the category that is already current returns early, and
    // that skips both the title update and the super call.
    if (resultCode == -1) {
      if (requestCode == 105 && data != null) {
        int category = data.getIntExtra("catid", -2);
        if (getCategoryId() == category) {
          return;
        }
        setCategory(category);

        if (dataListener != null) {
          String title = DisplayTextUtils.getStatusText(getActivity(), getCategoryId(), false);
          dataListener.onTitleChanged(title);
        }
      }
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      // If the activity does not implement RecordListView, the cast throws. The exception is
      // swallowed and host stays null, so initView skips setListView.
      host = (RecordListView) getActivity();
    } catch (Exception e) {

    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstance) {
    // The same rootView is returned each time the view is made. It is removed from its old parent
    // first, because Android does not let a view be added while it still has a parent.
    if (rootView != null && rootView.getParent() != null) {
      ((ViewGroup)rootView.getParent()).removeView(rootView);
    }

    return this.rootView;
  }

  @Override
  public void onDestroy() {
    if (presenter != null) {
      presenter.onDestroy();
    }
    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onEvent(EventMessage event) {
    if (event == null) {
      return;
    }

    // A type 2 message for the current category resets the list to category -2. The title is
    // refreshed after any non-null message.
    if (event.categoryId == getCategoryId() && event.type == 2) {
      setCategory(-2);
    }

    if (dataListener != null) {
      String title = DisplayTextUtils.getStatusText(getActivity(), getCategoryId(), false);
      dataListener.onTitleChanged(title);
    }
  }

  @Override
  public void onPause() {
    if (presenter != null) {
      presenter.onPause();
    }
    // The page timing ends here and starts again in onResume, under the same page name.
    MobclickAgent.onPageEnd("main.recordView.record.event");
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (presenter != null) {
      presenter.onResume();
    }
    MobclickAgent.onPageStart("main.recordView.record.event");
  }
}
