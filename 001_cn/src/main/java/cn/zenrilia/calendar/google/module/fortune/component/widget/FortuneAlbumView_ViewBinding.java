/*
 * Binds a FortuneAlbumView to views found by id in an inflated layout: a scroll view, two question
 * layouts, six images and six text views, with each text view also sent to the target's
 * onViewClicked. The constructor writes every found view into the target's fields. It also keeps
 * each clickable view in a private field of its own, so unbind can later detach the listeners and
 * drop every reference. unbind works only once, because the cleared target field marks the binding
 * as spent.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class FortuneAlbumView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by the first unbind; a null value here makes any later
   * unbind throw.
   */
  private FortuneAlbumView target;

  /**
   * Kept only so unbind can remove this view's click listener; the other five view fields below do
   * the same for their text views.
   */
  private View firAlbumTxtView;

  private View secAlbumTxtView;

  private View thirdAlbumTxtView;

  private View forAlbumTxtView;

  private View fifAlbumTxtView;

  private View sixAlbumTxtView;

  public FortuneAlbumView_ViewBinding(FortuneAlbumView target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the id is not in the source layout or the view has the
    // wrong type, so a layout missing any of these ids fails at bind time rather than later.
    target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
    target.mFirstQuestionLayout = Utils.findRequiredViewAsType(source, R.id.first_question_layout, "field 'mFirstQuestionLayout'", LinearLayout.class);
    target.mSecondQuestionLayout = Utils.findRequiredViewAsType(source, R.id.second_question_layout, "field 'mSecondQuestionLayout'", LinearLayout.class);
    target.mFirAlbumImg = Utils.findRequiredViewAsType(source, R.id.fir_album_img, "field 'mFirAlbumImg'", ImageView.class);
    target.mSecAlbumImg = Utils.findRequiredViewAsType(source, R.id.sec_album_img, "field 'mSecAlbumImg'", ImageView.class);
    target.mThirdAlbumImg = Utils.findRequiredViewAsType(source, R.id.third_album_img, "field 'mThirdAlbumImg'", ImageView.class);
    target.mForAlbumImg = Utils.findRequiredViewAsType(source, R.id.for_album_img, "field 'mForAlbumImg'", ImageView.class);
    target.mFifAlbumImg = Utils.findRequiredViewAsType(source, R.id.fif_album_img, "field 'mFifAlbumImg'", ImageView.class);
    target.mSixAlbumImg = Utils.findRequiredViewAsType(source, R.id.six_album_img, "field 'mSixAlbumImg'", ImageView.class);
    // The view is looked up once and then cast separately because the same instance is needed as a
    // typed field, as the click source and as the stored reference for unbind.
    view = Utils.findRequiredView(source, R.id.fir_album_txt, "field 'mFirAlbumTxt' and method 'onViewClicked'");
    target.mFirAlbumTxt = Utils.castView(view, R.id.fir_album_txt, "field 'mFirAlbumTxt'", TextView.class);
    firAlbumTxtView = view;
    // Butter Knife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six listeners call the same method and pass the clicked view, so onViewClicked must
        // tell the six text views apart by the view it receives.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sec_album_txt, "field 'mSecAlbumTxt' and method 'onViewClicked'");
    target.mSecAlbumTxt = Utils.castView(view, R.id.sec_album_txt, "field 'mSecAlbumTxt'", TextView.class);
    secAlbumTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_album_txt, "field 'mThirdAlbumTxt' and method 'onViewClicked'");
    target.mThirdAlbumTxt = Utils.castView(view, R.id.third_album_txt, "field 'mThirdAlbumTxt'", TextView.class);
    thirdAlbumTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.for_album_txt, "field 'mForAlbumTxt' and method 'onViewClicked'");
    target.mForAlbumTxt = Utils.castView(view, R.id.for_album_txt, "field 'mForAlbumTxt'", TextView.class);
    forAlbumTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fif_album_txt, "field 'mFifAlbumTxt' and method 'onViewClicked'");
    target.mFifAlbumTxt = Utils.castView(view, R.id.fif_album_txt, "field 'mFifAlbumTxt'", TextView.class);
    fifAlbumTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.six_album_txt, "field 'mSixAlbumTxt' and method 'onViewClicked'");
    target.mSixAlbumTxt = Utils.castView(view, R.id.six_album_txt, "field 'mSixAlbumTxt'", TextView.class);
    sixAlbumTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FortuneAlbumView target = this.target;
    // Guards against a second unbind, which would otherwise fail on the already-null view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding no longer refers to the target even if
    // a later step throws.
    this.target = null;

    // Nulling the fields stops the target from holding views after the layout is released.
    target.mHorizontalScrollView = null;
    target.mFirstQuestionLayout = null;
    target.mSecondQuestionLayout = null;
    target.mFirAlbumImg = null;
    target.mSecAlbumImg = null;
    target.mThirdAlbumImg = null;
    target.mForAlbumImg = null;
    target.mFifAlbumImg = null;
    target.mSixAlbumImg = null;
    target.mFirAlbumTxt = null;
    target.mSecAlbumTxt = null;
    target.mThirdAlbumTxt = null;
    target.mForAlbumTxt = null;
    target.mFifAlbumTxt = null;
    target.mSixAlbumTxt = null;

    // The anonymous listeners capture the target, so removing them breaks the link from each view
    // back to the target before the stored reference is dropped.
    firAlbumTxtView.setOnClickListener(null);
    firAlbumTxtView = null;
    secAlbumTxtView.setOnClickListener(null);
    secAlbumTxtView = null;
    thirdAlbumTxtView.setOnClickListener(null);
    thirdAlbumTxtView = null;
    forAlbumTxtView.setOnClickListener(null);
    forAlbumTxtView = null;
    fifAlbumTxtView.setOnClickListener(null);
    fifAlbumTxtView = null;
    sixAlbumTxtView.setOnClickListener(null);
    sixAlbumTxtView = null;
  }
}
