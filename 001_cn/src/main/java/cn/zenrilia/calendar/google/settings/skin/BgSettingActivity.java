/*
 * Shows the background setting screen, binding its views after the layout is set and tinting the
 * status bar with the ui_background color. The root layout gets top padding equal to the status
 * bar height. Tapping the back arrow calls close().
 */
package cn.zenrilia.calendar.google.settings.skin;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.statusbar.StatusBarUtils2;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;

/**
 * 背景设置
 */
public class BgSettingActivity extends BaseActivity<EmptyPresenter, BaseView> {


    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;

    /**
     * Supplies the presenter and view classes that BaseActivity asks for, together with
     * getModelClass below.
     */
    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_setting);

        // Binding must come after setContentView, because the binding looks up ll_root and iv_back
        // in the inflated layout and throws if a required view is missing.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ui_background), true);
        // Only the top padding is set from the status bar height; left, right and bottom are reset
        // to 0.
        mLlRoot.setPadding(0, StatusBarUtils2.getStatusBarHeight(this), 0, 0);
    }

    @OnClick(value = R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                close();
                break;
        }
    }
}
