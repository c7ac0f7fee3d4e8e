/*
 * Screen that hosts a PicFragment under a tinted status bar and a fixed title. The presenter and
 * view classes returned to BaseActivity set up its presenter/view pair.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.module.main.fragment.PicFragment;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.homegallery.ViewPresenter;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.views.PlaceholderView;

public class BeautifulPicActivity extends BaseActivity<ViewPresenter, PlaceholderView> implements PlaceholderView {
  private PicFragment picFragment;

  @Override
  protected Class<PlaceholderView> getModelClass() {
    return PlaceholderView.class;
  }

  @Override
  protected Class<ViewPresenter> getPresenterClass() {
    return ViewPresenter.class;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_topic);
    ButterKnife.bind(this);

    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.tab_bg), true);

    setTitleText(R.string.title_beautiful_pic);

    // Reusing a fragment already registered under this tag avoids adding a second copy when the
    // activity is recreated and the fragment manager has restored the old one.
    picFragment = (PicFragment) getSupportFragmentManager().findFragmentByTag("main_drop_pic");
    if (picFragment == null) {
      picFragment = new PicFragment();
    }
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.container, picFragment, "main_drop_pic");
    // Allowing state loss keeps the commit from throwing if it runs after the activity state has
    // been saved.
    transaction.commitAllowingStateLoss();
  }
}
