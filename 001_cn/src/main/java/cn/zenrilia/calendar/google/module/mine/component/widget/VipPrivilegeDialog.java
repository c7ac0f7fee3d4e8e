/*
 * Displays one VIP privilege in the same dialog for members and non-members; showPrivilege fills
 * every view and then shows it. Privileges carrying measure discounts render as a three-column
 * grid through PrivilegeDiscountAdapter, whose item clicks open each item's jump URL; other
 * privileges show plain content text. The action button's label depends on membership, a WeChat
 * account in extra, and priv_type. Clicking the action button reports the saved privilegeBean to
 * the PrivilegeActionListener and then closes the dialog.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.mine.VipGoodsBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipPrivilegeBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.component.adapter.PrivilegeDiscountAdapter;

import com.airbnb.lottie.LottieAnimationView;

import org.json.JSONObject;

/**
 * 处理了VIP未开通 或者 已开通都是同一界面
 */
public class VipPrivilegeDialog extends WidthScaledDialog implements BaseRecyclerAdapter.OnItemClickListener {
  @BindView(R.id.privilege_title_txt)
  TextView mPrivilegeTitleTxt;
  @BindView(R.id.privilege_content_txt)
  TextView mPrivilegeContentTxt;
  @BindView(R.id.privilege_content_layout)
  LinearLayout mPrivilegeContentLayout;
  @BindView(R.id.privilege_act_txt)
  TextView mPrivilegeActTxt;
  @BindView(R.id.privilege_recycler_view)
  RecyclerView mPrivilegeRecyclerView;
  @BindView(R.id.lottie_animation_view)
  LottieAnimationView mLottieAnimationView;

  /**
   * Last privilege passed to showPrivilege. It stays null until then, and while it is null the
   * action button only dismisses.
   */
  private VipPrivilegeBean privilegeBean;
  private PrivilegeDiscountAdapter adapter;

  private PrivilegeActionListener listener;

  public VipPrivilegeDialog(@NonNull Context context) {
    super(context);
    setContentView(R.layout.dialog_vip_privilege);
    ButterKnife.bind(this);

    mPrivilegeRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    mPrivilegeRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
    adapter = new PrivilegeDiscountAdapter(context);
    adapter.setItemClickListener(this);
    mPrivilegeRecyclerView.setAdapter(adapter);
  }

  public void setPrivilegeListener(PrivilegeActionListener listener) {
    this.listener = listener;
  }

  /**
   * @param isVip true，已开通界面，false,未开通界面
   */
  public void showPrivilege(VipPrivilegeBean privilege, VipGoodsBean vipGoods, boolean isVip) {
    // A null privilege leaves the dialog unchanged and unshown.
    if (privilege == null) {
      return;
    }
    privilegeBean = privilege;

    mPrivilegeTitleTxt.setText(privilege.title);
    // A non-empty measure_discounts list replaces the content text with the grid; a null extra, a
    // null list or an empty list falls back to showing content.
    if (privilege.extra != null
        && privilege.extra.measure_discounts != null
        && !privilege.extra.measure_discounts.isEmpty()) {
      mPrivilegeContentTxt.setVisibility(View.GONE);
      mPrivilegeRecyclerView.setVisibility(View.VISIBLE);
      adapter.setData(privilege.extra.measure_discounts);
    } else {
      mPrivilegeContentTxt.setVisibility(View.VISIBLE);
      mPrivilegeRecyclerView.setVisibility(View.GONE);
      mPrivilegeContentTxt.setText(privilege.content);
    }

    // For members the WeChat account wins over priv_type, so a type-3 privilege with a non-empty
    // wx_account still shows the copy label. Otherwise type 3 hides the button, types 2 and 11 get
    // their own labels, and any other type shows the joined label.
    if (isVip) {
      if (privilege.extra != null && !StringUtils.isEmpty(privilege.extra.wx_account)) {
        mPrivilegeActTxt.setText(R.string.str_copy_wx_number);
        mPrivilegeActTxt.setVisibility(View.VISIBLE);
      } else if (privilege.priv_type == 3) {
        mPrivilegeActTxt.setVisibility(View.GONE);
      } else if (privilege.priv_type == 2) {
        mPrivilegeActTxt.setVisibility(View.VISIBLE);
        mPrivilegeActTxt.setText(R.string.str_fast_remind);
      } else if (privilege.priv_type == 11) {
        mPrivilegeActTxt.setVisibility(View.VISIBLE);
        mPrivilegeActTxt.setText(R.string.str_check_notification);
      } else {
        mPrivilegeActTxt.setVisibility(View.VISIBLE);
        mPrivilegeActTxt.setText(R.string.str_already_join);
      }
    } else {
      // Non-members see the open-VIP label with the formatted price, so vipGoods must not be null
      // on this path.
      mPrivilegeActTxt.setText(getContext().getString(R.string.str_open_vip,
          NumberFormatUtils.formatPrice(vipGoods.price)));
    }

    // Only priv_type 12 shows and plays the Lottie animation; every other type hides it.
    if (privilege.priv_type == 12) {
      mLottieAnimationView.setVisibility(View.VISIBLE);
      mLottieAnimationView.playAnimation();
    } else {
      mLottieAnimationView.setVisibility(View.GONE);
    }

    show();
  }

  @Override
  public void onRecyclerItemClick(View view, int position) {
    // Out-of-range positions, including negative ones, are ignored.
    if (position >= 0 && position < adapter.getData().size()) {
      VipPrivilegeBean.MeasureDiscountBean item = adapter.getData().get(position);

      handleDeeplink(item);
    }
  }

  private void handleDeeplink(VipPrivilegeBean.MeasureDiscountBean item) {
    // When ViewUtils.handleUrl reports the URL as handled, the method returns early, and neither
    // the web view nor the click log runs.
    if (ViewUtils.handleUrl(getContext(), item.jump_url)) {
      return;
    }

    // Otherwise the URL opens in WebViewActivity under the webUrl extra, and a click event tagged
    // with the item name is then logged.
    Intent intent = new Intent(getContext(), WebViewActivity.class);
    intent.putExtra("webUrl", item.jump_url);
    getContext().startActivity(intent);

    try {
      JSONObject json = new JSONObject();
      json.put("task", item.name);
      AdEventLogger.logEventDetailed("click", -701L, 57, 0, "", json.toString());
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  @Override
  public void onDetachedFromWindow() {
    if (mLottieAnimationView.isAnimating()) {
      mLottieAnimationView.clearAnimation();
    }
  }

  @OnClick({R.id.privilege_act_txt, R.id.privilege_close_btn})
  public void onViewClicked(View view) {
    // The action case has no break, so after notifying the listener it falls through to dismiss;
    // both buttons therefore close the dialog.
    switch (view.getId()) {
      case R.id.privilege_act_txt: {
        if (listener != null && privilegeBean != null) {
          boolean isWx = false;
          String wxAccount = "";
          // isWx and wxAccount stay false and empty unless extra carries a non-empty WeChat
          // account.
          if (privilegeBean.extra != null && !StringUtils.isEmpty(privilegeBean.extra.wx_account)) {
            isWx = true;
            wxAccount = privilegeBean.extra.wx_account;
          }
          listener.onPrivilegeAction(privilegeBean.priv_type,
              privilegeBean.title, isWx, wxAccount);
        }
      }
      case R.id.privilege_close_btn: {
        dismiss();
      }
      break;
    }
  }

  /**
   * Receives the privilege's type and title, plus whether a WeChat account applies and its value.
   */
  public interface PrivilegeActionListener {
    void onPrivilegeAction(int type, String content, boolean isWx, String wxName);
  }
}
