/*
 * Shows a card with a title, an optional banner and a four-column grid of tool items, and reports
 * their exposure. setBindData is the entry point: it hides the card when the bean or its data is
 * null. Otherwise it stores the bean, and only on that bean's first bind, tracked by hasBindData,
 * it sets the title and calls setViewData. setViewData reports the module type, shows or hides the
 * banner container, builds a new adapter for the items and schedules reportExposure 200 ms later.
 * refreshAdapter re-applies the adapter's colours and redraws without changing its data.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;
import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardToolsItemBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.calendar.component.adapter.CalendarCardtoolsAdapter;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarToolsCard extends ETADLayout {
  @BindView(R.id.poffAdBannerView)
  RoundedImageView poffAdBannerView;
  @BindView(R.id.poffAdGridView)
  RecyclerView poffAdGridView;
  @BindView(R.id.poffAdTitleTv)
  TextView poffAdTitleTv;
  @BindView(R.id.layout_huangliandyunshi_parent)
  ConstraintLayout layout_huangliandyunshi_parent;
  /**
   * Last bean given to setBindData; reportModuleType and reportExposure read it, and exposure is
   * skipped while it is null.
   */
  private CalendarCardBean cardBean;

  private Context context;
  /**
   * Replaced on each setViewData call that has items; until then it is null, so refreshAdapter
   * does nothing.
   */
  private CalendarCardtoolsAdapter adapter;
  @BindView(R.id.eTADLayout)
  ETADLayout mETADLayout;

  public CalendarToolsCard(Context context) {
    this(context, null);
  }

  public CalendarToolsCard(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CalendarToolsCard(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    View view = LayoutInflater.from(context).inflate(R.layout.layout_calendar_card_life_tools, this, true);
    ButterKnife.bind(this, view);
    this.context = context;
    // adapter is still null during construction, so this call has no effect here.
    refreshAdapter();
  }

  private void onBannerClicked(CalendarCardToolsItemBean bannerBean, View view) {
    // The view argument is not used; the banner bean is handed to the banner container.
    mETADLayout.launch(bannerBean.banner);
  }

  /**
   * Sends the base ad info with module_type under the key "task" as JSON; the plain setAdBase form
   * is used only when no bean is stored.
   */
  private void reportModuleType() {
    JSONObject object = null;
    try {
      if (cardBean != null) {
        object = new JSONObject();
        object.put("task", cardBean.module_type);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (object != null) setAdInfo(-1, 88, 0, object.toString());
    else setAdBase(-1, 88, 0);
  }

  private void setViewData(Object data) {
    // Without a context nothing is bound, not even the module report.
    if (context == null) return;
    reportModuleType();
    if (data instanceof CalendarCardToolsItemBean) {
      layout_huangliandyunshi_parent.setVisibility(VISIBLE);
      CalendarCardToolsItemBean calendarCardColumnBean = (CalendarCardToolsItemBean) data;
      // The banner container is shown only when a banner exists; its ad id, third-party view and
      // click URLs and its click handler all come from that banner.
      if (calendarCardColumnBean.banner != null) {
        mETADLayout.setVisibility(VISIBLE);
        ImageLoaderHolder.getInstance().displayDefault(context, poffAdBannerView, calendarCardColumnBean.banner.iconUrl);

        mETADLayout.setAdBase(calendarCardColumnBean.banner.id, 99, 0);

        mETADLayout.setThirdUrls(calendarCardColumnBean.banner.viewOther, calendarCardColumnBean.banner.clickOther);

        mETADLayout.setOnClickListener(v -> onBannerClicked(calendarCardColumnBean, v));

      } else {
        mETADLayout.setVisibility(GONE);
      }


      List<AdDexBean> items = calendarCardColumnBean.items;
      // Returning here leaves any earlier adapter on the grid and skips the delayed exposure
      // report.
      if (items == null || items.isEmpty()) return;

      adapter = new CalendarCardtoolsAdapter(calendarCardColumnBean.items);
      // Vertical scrolling is turned off for the grid; with 4 spans, 6 items lay out as rows of 4
      // and 2.
      GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4) {
        @Override
        public boolean canScrollVertically() {
          return false;
        }
      };
      poffAdGridView.setLayoutManager(gridLayoutManager);
      poffAdGridView.setAdapter(adapter);

      // Delayed so that the grid has child views by the time reportExposure walks them.
      poffAdGridView.postDelayed(this::reportExposure, 200);
    }
  }

  public void refreshAdapter() {
    if (adapter != null) {
      adapter.initRoundColor();
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * 上报曝光
   * banner
   * 工具
   */
  public void reportExposure() {
    // Updates the banner container first, then each visible grid child, using the range 0 to
    // StoragePaths.maxCount. Any exception, such as a child that is not a ViewGroup, is logged and
    // ends the pass.
    try {
      if (cardBean == null || cardBean.data == null) {
        return;
      }
      AdLayoutHelper.updateAllAdViews(mETADLayout, 0, StoragePaths.maxCount);
      int childCount = poffAdGridView.getChildCount();
      if (childCount > 0) {
        for (int i = 0; i < childCount; i++) {
          AdLayoutHelper.updateAllAdViews(((ViewGroup) poffAdGridView.getChildAt(i)), 0, StoragePaths.maxCount);
        }
      }
    } catch (Exception ex) {
      Logger.e(ex.getMessage());
    }
  }

  @OnClick
  public void onClick(View v) {
    ViewUtils.startActivity(context, new Intent());
  }

  public void setBindData(CalendarCardBean cardBean) {
    if (cardBean == null || cardBean.data == null) {
      layout_huangliandyunshi_parent.setVisibility(GONE);
      return;
    }
    this.cardBean = cardBean;
    layout_huangliandyunshi_parent.setVisibility(VISIBLE);
    // hasBindData lives on the bean, so binding the same bean again neither redoes the views nor
    // repeats the report.
    if (!cardBean.hasBindData) {
      if (!StringUtils.isBlank(cardBean.module_name)) {
        poffAdTitleTv.setText(cardBean.module_name);
      }
      setViewData(cardBean.data);
      cardBean.hasBindData = true;
    }
  }
}
