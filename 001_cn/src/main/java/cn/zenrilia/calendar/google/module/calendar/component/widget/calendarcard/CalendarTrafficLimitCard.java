/*
 * Shows a card with limit numbers for a chosen city, for a first and a second day, and lets the
 * user pick another city. setBindData takes the card model once and hands its data to
 * bindLimitData, which fills the title and either the two day tiles or the no-city view. Picking a
 * city in SelectCityDialog calls back onCitySelected, which saves the city key in AppSettings and
 * runs loadLimitData. That is a background request whose parsed result is bound again on the main
 * thread. cardBean is the shared state: bindLimitData stores fresh data in it and onViewClicked
 * reads click URLs and the city list from it, so setBindData has to run first.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.support.DateUtils;
import app.support.JsonUtils;
import app.support.StringUtils;
import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardLimitBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.calendar.component.widget.dialog.SelectCityDialog;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrilia.calendar.google.R;

public class CalendarTrafficLimitCard extends ETADLayout implements SelectCityDialog.CityCallback {
  /**
   * Card model shared by the methods; its data is replaced by each successfully loaded
   * CalendarCardLimitBean, and the click handlers read from it.
   */
  private CalendarCardBean cardBean;
  
  /**
   * Created on the first city-setting click and reused for later ones.
   */
  private SelectCityDialog cityDialog;
  
  /**
   * Context passed to the constructor; used to build the dialog and start web pages, and checked
   * by bindLimitData before it touches views.
   */
  private Context cardContext;
  
  /**
   * The annotated fields are filled by CalendarTrafficLimitCard_ViewBinding when the constructor
   * calls ButterKnife.bind; they are null before that and again after unbind.
   */
  @BindView(2131298809)
  TextView mLimitTitleTv;
  
  @BindView(2131300843)
  TextView mTodayDateTxt;
  
  @BindView(2131300878)
  TextView mTodayNumberTxt;
  
  @BindView(2131300886)
  TextView mTodayStatusTxt;
  
  @BindView(2131300905)
  TextView mTomorrowDateTxt;
  
  @BindView(2131300906)
  TextView mTomorrowNumberTxt;
  
  @BindView(2131300907)
  TextView mTomorrowStatusTxt;
  
  @BindView(2131297012)
  LoadingView mCalendarCardLoadingView;
  
  @BindView(2131298810)
  LinearLayout mLimitTodayRl;
  
  @BindView(2131298811)
  LinearLayout mLimitTomorrowRl;
  
  @BindView(2131298806)
  RelativeLayout mLimitNoCity;
  
  @BindView(2131298808)
  TextView mLimitSettingTxt;
  
  @BindView(R.id.id_life_weather_section_temp)
  ConstraintLayout mLimitParentCl;
  
  public CalendarTrafficLimitCard(final Context context) {
    this(context, null);
  }
  
  public CalendarTrafficLimitCard(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  public CalendarTrafficLimitCard(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.cardContext = context;
    // Inflating with attachToRoot true makes the layout this card's own child, and binding has to
    // finish before initViews or any setter uses the fields.
    ButterKnife.bind(this, LayoutInflater.from(context).inflate(2131493524, this, true));
    this.initViews();
  }
  
  // Loads the limit numbers for the given city key and binds the result.
  private void loadLimitData(final String limitCity) {
    // The request runs on the io scheduler and the result is delivered on the main thread, because
    // bindLimitData changes views.
    Observable.create(emitter -> {
      try {
        Hashtable hashtable = new Hashtable();
        // An empty key is left out of the parameters rather than sent blank.
        if (!StringUtils.isEmpty(limitCity))
          hashtable.put("limit_city_key", limitCity); 
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashtable);
        String response = NetworkManager.getInstance().request(ApiUrls.lizhiApi + "/zhwnl/cal_module/limit_num/infos", hashtable);
        Logger.d("result=" + response);
        // Only the "data" member is parsed. A body that is not a JSON object throws here and goes
        // to onError.
        emitter.onNext(JsonUtils.fromJson2((new JSONObject(response)).optString("data"), CalendarCardLimitBean.class));
      } catch (Exception e) {
        emitter.onError(e);
      } 
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
          @Override
          public void onCompleted() {}
          
          // Errors are dropped, so a failed request leaves the card as it was.
          @Override
          public void onError(Throwable e) {}
          
          @Override
          public void onNext(Object result) {
            // An empty subDivision is passed here; the title then comes from the saved city, which
            // onCitySelected stores before this load starts.
            CalendarTrafficLimitCard.this.bindLimitData(result, "");
          }
        });
  }
  
  /**
   * subDivision is the title suffix, used only when no city has been saved. Does nothing if the
   * card has no context.
   */
  private void bindLimitData(final Object object, final String subDivision) {
    if (this.cardContext == null)
      return; 
    // Ad info is refreshed on every call, before the data type is checked, so even an object that
    // is not a bean updates it.
    requestCardData();
    if (object instanceof CalendarCardLimitBean) {
      // Storing the bean lets later clicks read the same limits and city list that are on screen.
      this.cardBean.data = object;
      this.mLimitParentCl.setVisibility(View.VISIBLE);
      CalendarCardLimitBean calendarCardLimitBean = (CalendarCardLimitBean)object;
      // No limits means both day tiles hide and the no-city view shows; that view is itself a
      // click target that opens the city picker.
      if (calendarCardLimitBean.getLimits() == null || calendarCardLimitBean.getLimits().size() == 0) {
        this.mLimitTodayRl.setVisibility(View.GONE);
        this.mLimitTomorrowRl.setVisibility(View.GONE);
        this.mLimitNoCity.setVisibility(View.VISIBLE);
      } else {
        String savedCity = AppSettings.getInstance(ApplicationManager.appContext).getTrafficLimitCity();
        // With a saved city, the title becomes the module name, two spaces and the matching city's
        // name; if no entry matches, the title keeps its earlier text.
        if (!StringUtils.isEmpty(savedCity)) {
          for (int i = 0; i < calendarCardLimitBean.getLimit_city_list().size(); i++) {
            CalendarCardLimitBean.LimitCityListBean limitCityListBean = (CalendarCardLimitBean.LimitCityListBean)calendarCardLimitBean.getLimit_city_list().get(i);
            if (limitCityListBean != null) {
              if (StringUtils.equalsContent(savedCity, limitCityListBean.getCity_key())) {
                String cityName = limitCityListBean.getCity_name();
                TextView textView = this.mLimitTitleTv;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(this.cardBean.module_name);
                stringBuilder.append("  ");
                stringBuilder.append(cityName);
                textView.setText(stringBuilder.toString());
                break;
              } 
            } else {
              continue;
            } 
          } 
        } else {
          // Without a saved city the suffix is subDivision; from loadLimitData that is empty,
          // leaving the module name followed by two spaces.
          TextView textView = this.mLimitTitleTv;
          StringBuilder stringBuilder = new StringBuilder();
          stringBuilder.append(this.cardBean.module_name);
          stringBuilder.append("  ");
          stringBuilder.append(subDivision);
          textView.setText(stringBuilder.toString());
        } 
        this.mLimitNoCity.setVisibility(View.GONE);
        if (calendarCardLimitBean.getLimits().size() > 0) {
          CalendarCardLimitBean.LimitsBean limitsBean = (CalendarCardLimitBean.LimitsBean)calendarCardLimitBean.getLimits().get(0);
          // The server date, read with the MM-dd pattern, is shown in the M月d日 pattern.
          long l = DateUtils.parseTime(limitsBean.getDate(), "MM-dd");
          this.mTodayDateTxt.setText(DateUtils.formatTime(l, "M月d日"));
          this.mTodayNumberTxt.setText(limitsBean.getLimit());
          this.mTodayStatusTxt.setText(limitsBean.getDate_desc());
          // The second tile is set INVISIBLE rather than GONE, so it keeps its space while only
          // one day is known; the next block shows it when a second entry exists.
          this.mLimitTomorrowRl.setVisibility(View.INVISIBLE);
          this.mLimitTodayRl.setVisibility(View.VISIBLE);
        } 
        if (calendarCardLimitBean.getLimits().size() > 1) {
          CalendarCardLimitBean.LimitsBean limitsBean = (CalendarCardLimitBean.LimitsBean)calendarCardLimitBean.getLimits().get(1);
          long l = DateUtils.parseTime(limitsBean.getDate(), "MM-dd");
          this.mTomorrowDateTxt.setText(DateUtils.formatTime(l, "M月d日"));
          this.mTomorrowNumberTxt.setText(limitsBean.getLimit());
          this.mTomorrowStatusTxt.setText(limitsBean.getDate_desc());
          this.mLimitTomorrowRl.setVisibility(View.VISIBLE);
          this.mLimitTodayRl.setVisibility(View.VISIBLE);
        } 
      } 
    } 
  }
  
  public void initViews() {}
  
  @OnClick({2131298806, 2131298808, 2131298810, 2131298811})
  public void onViewClicked(final View view) {
    switch (view.getId()) {
      default:
        return;
      // Opens the first limit entry's click URL. ViewUtils.handleUrl gets the first chance; only
      // when the URL is non-empty and handleUrl returns false does a WebViewActivity start, with
      // the URL under the webUrl extra.
      case 2131298810: {
        CalendarCardLimitBean calendarCardLimitBean = (CalendarCardLimitBean)this.cardBean.data;
        if (calendarCardLimitBean != null && calendarCardLimitBean.getLimits() != null && calendarCardLimitBean.getLimits().size() >= 1) {
          CalendarCardLimitBean.LimitsBean limitsBean = (CalendarCardLimitBean.LimitsBean)calendarCardLimitBean.getLimits().get(0);
          if (limitsBean != null && !StringUtils.isEmpty(limitsBean.getClick_url()) && !ViewUtils.handleUrl(this.cardContext, limitsBean.getClick_url())) {
            Intent intent = new Intent(this.cardContext, WebViewActivity.class);
            intent.putExtra("webUrl", limitsBean.getClick_url());
            this.cardContext.startActivity(intent);
            return;
          } 
        } 
        return;
      }
      // Same as the first tile but for the second entry, so it needs at least two limits.
      case 2131298811: {
        CalendarCardLimitBean calendarCardLimitBean = (CalendarCardLimitBean)this.cardBean.data;
        if (calendarCardLimitBean != null && calendarCardLimitBean.getLimits() != null && calendarCardLimitBean.getLimits().size() >= 2) {
          CalendarCardLimitBean.LimitsBean limitsBean = (CalendarCardLimitBean.LimitsBean)calendarCardLimitBean.getLimits().get(1);
          if (limitsBean != null && !StringUtils.isEmpty(limitsBean.getClick_url()) && !ViewUtils.handleUrl(this.cardContext, limitsBean.getClick_url())) {
            Intent intent = new Intent(this.cardContext, WebViewActivity.class);
            intent.putExtra("webUrl", limitsBean.getClick_url());
            this.cardContext.startActivity(intent);
            return;
          } 
        } 
        return;
      }
      // The setting text and the no-city view both open the city picker, filled with the city list
      // of the last bound data and calling back to this card.
      case 2131298808:
      case 2131298806:
        if (this.cityDialog == null) {
          this.cityDialog = new SelectCityDialog(this.cardContext);
        } 
        if (this.cardBean != null) {
          Object object = this.cardBean.data;
          if (object != null && object instanceof CalendarCardLimitBean) {
            CalendarCardLimitBean calendarCardLimitBean = (CalendarCardLimitBean)object;
            this.cityDialog.setCities(calendarCardLimitBean.getLimit_city_list());
            this.cityDialog.setCallback(this);
            this.cityDialog.applyTheme();
            this.cityDialog.show();
          } 
        } 
        // The click is logged even when the dialog was not shown because no limit data is bound.
        AdEventLogger.logEventDetailed("click", -102L, 88, 0, "", "");
        break;
    } 
  }
  
  /**
   * Ignores a null card or one without data. hasBindData lives on the card model, so the same
   * model is bound only once even when it is handed to the view again, while a new model binds
   * anew.
   */
  public void setBindData(final CalendarCardBean cardBean) {
    if (cardBean == null || cardBean.data == null)
      return; 
    this.cardBean = cardBean;
    if (!cardBean.hasBindData) {
      // When both names are set, module_name wins because it is set last; for example, action name
      // A and module name B leave the title B.
      if (!StringUtils.isEmpty(cardBean.action_name))
        this.mLimitTitleTv.setText(cardBean.action_name); 
      if (!StringUtils.isEmpty(cardBean.module_name))
        this.mLimitTitleTv.setText(cardBean.module_name); 
      bindLimitData(cardBean.data, cardBean.sub_module_name);
      cardBean.hasBindData = true;
    } 
  }
  
  @Override
  public void onCitySelected(final CalendarCardLimitBean.LimitCityListBean limitCity) {
    // A null selection does nothing.
    if (limitCity != null) {
      JSONObject jsonObject = new JSONObject();
      // A JSON failure only skips the log event; the city is still saved and loaded.
      try {
        jsonObject.put("city", limitCity.getCity_name());
        AdEventLogger.logEventDetailed("click", -103L, 88, 0, "", jsonObject.toString());
      } catch (JSONException e) {}
      // Saving before loading lets bindLimitData find this key in the returned city list and put
      // the city's name in the title.
      AppSettings.getInstance(ApplicationManager.appContext).setTrafficLimitCity(limitCity.getCity_key());
      loadLimitData(limitCity.getCity_key());
    } 
  }
  
  /**
   * Passes the card's module_type as the task value of a JSON object to setAdInfo; before any card
   * is set it falls back to setAdBase with the same numbers.
   */
  private void requestCardData() {
    JSONObject jsonObject = null;
    try {
      if (this.cardBean != null) {
        jsonObject = new JSONObject();
        jsonObject.put("task", this.cardBean.module_type);
      } 
    } catch (JSONException e) {
      e.printStackTrace();
    } 
    if (jsonObject != null) {
      setAdInfo(-1L, 88, 0, jsonObject.toString());
    } else {
      setAdBase(-1L, 88, 0);
    } 
  }
}
