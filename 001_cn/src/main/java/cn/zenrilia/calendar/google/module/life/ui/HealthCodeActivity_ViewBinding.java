/*
 * Connects HealthCodeActivity to its layout. Three views are stored in the activity's fields, and
 * seven clickable views are routed to its single onClick, which switches on the view id. Each
 * clickable view is also kept in a field here so that unbind can detach its listener. Unbind may
 * run only once and leaves the activity with no view references.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class HealthCodeActivity_ViewBinding implements Unbinder {
  private HealthCodeActivity target;

  /**
   * The clickable views are held here rather than looked up again, because unbind no longer has
   * the source view.
   */
  private View viewHealthCodeLayout;

  private View viewSelectProv;

  private View viewHealthCodeBtn;

  private View viewCityCodeBtn;

  private View viewCountryCard;

  private View viewTourCodeBtn;

  private View viewTourCard;

  public HealthCodeActivity_ViewBinding(final HealthCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mProvinceTxt = Utils.findRequiredViewAsType(source, R.id.txt_province, "field 'mProvinceTxt'", TextView.class);
    target.mWxProgramTxt = Utils.findRequiredViewAsType(source, R.id.txt_wx_program, "field 'mWxProgramTxt'", TextView.class);
    // The health-code layout is both a field and a click target. It is found once as a plain View,
    // cast to ConstraintLayout for the field, and the same view is reused for the listener.
    view = Utils.findRequiredView(source, R.id.layout_health_code, "field 'mHealthCodeLayout' and method 'onClick'");
    target.mHealthCodeLayout = Utils.castView(view, R.id.layout_health_code, "field 'mHealthCodeLayout'", ConstraintLayout.class);
    viewHealthCodeLayout = view;
    // The debouncing base class ignores clicks on any debounced view until a main-thread task it
    // posts re-enables them, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views bound only for a method are still required: a missing id throws here even though no
    // field is set.
    view = Utils.findRequiredView(source, R.id.txt_select_prov, "method 'onClick'");
    viewSelectProv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_health_code, "method 'onClick'");
    viewHealthCodeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_city_code, "method 'onClick'");
    viewCityCodeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_country, "method 'onClick'");
    viewCountryCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tour_code, "method 'onClick'");
    viewTourCodeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_tour, "method 'onClick'");
    viewTourCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HealthCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw before any listener is touched.
    this.target = null;

    target.mProvinceTxt = null;
    target.mWxProgramTxt = null;
    target.mHealthCodeLayout = null;

    // Listeners are removed as well as references; otherwise a view that outlives the binding
    // would still call into the activity.
    viewHealthCodeLayout.setOnClickListener(null);
    viewHealthCodeLayout = null;
    viewSelectProv.setOnClickListener(null);
    viewSelectProv = null;
    viewHealthCodeBtn.setOnClickListener(null);
    viewHealthCodeBtn = null;
    viewCityCodeBtn.setOnClickListener(null);
    viewCityCodeBtn = null;
    viewCountryCard.setOnClickListener(null);
    viewCountryCard = null;
    viewTourCodeBtn.setOnClickListener(null);
    viewTourCodeBtn = null;
    viewTourCard.setOnClickListener(null);
    viewTourCard = null;
  }
}
