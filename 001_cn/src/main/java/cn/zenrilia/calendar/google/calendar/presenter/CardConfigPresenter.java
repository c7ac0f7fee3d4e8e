/*
 * Drives the card configuration screen. init requests the card list and shows it, or an empty
 * state. A loaded list is also kept as a field-by-field copy, the baseline, and cached as compact
 * id/hide-status JSON through the model. Row clicks flip a card's hide_status in place.
 * handleEditComplete uploads the edited list (or an empty JSON array on reset) only when it
 * differs from the baseline, then refreshes view, baseline and cache from the returned list.
 * Loading is shown on onNext and dismissed on onReset, and clear drops the model's pending
 * requests.
 */
package cn.zenrilia.calendar.google.calendar.presenter;

import app.core.log.Logger;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.calendar.CardConfigBean;
import cn.zenrilia.calendar.google.bean.net.calendar.SimpleCardBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.network.calendar.CalendarCardManager;
import cn.zenrilia.calendar.google.calendar.view.CardConfigView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CardConfigPresenter implements Presenter {

  private CardConfigView mView;
  private CalendarCardManager mModel;

  /**
   * Baseline of the last list received from the model, held as separate objects so that
   * hide_status changes made on the displayed beans do not alter it.
   */
  private List<CardConfigBean> mOriginConfigList;

  public CardConfigPresenter(CardConfigView view) {
    mView = view;
    mModel = new CalendarCardManager();
  }

  /**
   * A null input keeps the previous baseline. Only id, hide_status, can_hide, module_name and
   * module_type are copied, so those are the fields the baseline carries.
   */
  private void copyOriginList(List<CardConfigBean> cardConfigs) {
    if (cardConfigs != null) {
      mOriginConfigList = new ArrayList<>();
      for (CardConfigBean cardConfigBean : cardConfigs) {
        CardConfigBean copy = new CardConfigBean();
        copy.id = cardConfigBean.id;
        copy.hide_status = cardConfigBean.hide_status;
        copy.can_hide = cardConfigBean.can_hide;
        copy.module_name = cardConfigBean.module_name;
        copy.module_type = cardConfigBean.module_type;
        mOriginConfigList.add(copy);
      }
    }
  }

  /**
   * Null or empty lists are not cached, which leaves any earlier cache in place. Serialization or
   * cache failures are logged and swallowed, so callers never see them.
   */
  private void saveCalendarCardList(List<CardConfigBean> list) {
    try {
      if (list != null && !list.isEmpty()) {
        List<SimpleCardBean> temps = new ArrayList<>();
        for (CardConfigBean bean : list) {
          SimpleCardBean temp = new SimpleCardBean(bean.id, bean.hide_status);
          temps.add(temp);
        }
        String json = new Gson().toJson(temps);
        mModel.cacheCalendarData(json);
      }
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  @Override
  public void clear() {
    mModel.clearRequests();
  }

  /**
   * Out-of-range positions and cards that cannot be hidden are ignored, with no row refresh.
   * Otherwise a card reported as hidden gets hide_status 0 and any other card gets 1, and only
   * that row is redrawn.
   */
  public void handleCalendarStatusClick(CardConfigBean bean, int position,
      List<CardConfigBean> list) {
    if (position >= 0 && position < list.size()) {
      if (bean.canHide()) {
        if (bean.isHide()) {
          bean.hide_status = 0;
        } else {
          bean.hide_status = 1;
        }
        mView.notifyItemChanged(position);
      }
    }
  }

  /**
   * Change detection is plain text equality of the two JSON strings. Reordering the same cards
   * therefore counts as a change and still triggers an upload.
   */
  public void handleEditComplete(List<CardConfigBean> list, boolean reset) {
    String content = "";
    if (reset) {
      // Reset skips the comparison and always sends "[]".
      content = new Gson().toJson(new ArrayList<>());
    } else {
      try {
        content = new Gson().toJson(list);
        String originContent = new Gson().toJson(mOriginConfigList);
        // Nothing changed since the last load: no need to upload
        if (StringUtils.equalsContent(content, originContent)) {
          mView.finishEdit(false);
          return;
        }
      } catch (Exception e) {
        Logger.e(e.getMessage());
        // If serialization fails, the request still goes out with an empty string as content.
        content = "";
      }
    }
    mModel.requestCardConfigVersion(content, new BaseCallbacks.NoOpListener() {
      @Override
      public void onNext(Object tag) {
        mView.showDefaultLoading();
      }

      @Override
      public void onError(Object data) {
        if (data != null) {
          List<CardConfigBean> list = (List<CardConfigBean>) data;
          mView.showCardList(list);
          copyOriginList(list);
          saveCalendarCardList(list);
          mView.showEditResult(true);
          // The reset flag is passed through, so the view can tell a reset from an ordinary save.
          mView.finishEdit(reset);
        }
      }

      @Override
      public void onCancel(Object data) {
        mView.showDefaultToast();
      }

      @Override
      public void onMessage(String msg, int code) {
        mView.showToast(msg);
      }

      @Override
      public void onReset() {
        mView.dismissLoadingDialog();
      }
    });
  }

  public void init() {
    mModel.requestCardConfig(new BaseCallbacks.NoOpListener() {
      @Override
      public void onNext(Object tag) {
        mView.showDefaultLoading();
      }

      @Override
      public void onError(Object data) {
        if (data != null) {
          List<CardConfigBean> list = (List<CardConfigBean>) data;
          if (list.isEmpty()) {
            mView.showEmpty();
          } else {
            mView.showCardList(list);
            copyOriginList(list);
            saveCalendarCardList(list);
          }
        }
      }

      @Override
      public void onCancel(Object data) {
        mView.showDefaultToast();
        mView.showEmpty();
      }

      @Override
      public void onMessage(String msg, int code) {
        mView.showToast(msg);
        mView.showEmpty();
      }

      @Override
      public void onReset() {
        mView.dismissLoadingDialog();
      }
    });
  }
}
