/*
 * Lets the user pick between two background modes and stores the choice in SettingsStore through
 * its version code value, with 0 shown as the half option and 1 as the full option. The inflated
 * view is cached, so a repeated onCreateView returns it detached from its old parent. The ticks
 * are read from storage only on the first inflation. Clicks switch the mode and swap the two tick
 * images in step with the stored value.
 */
package cn.zenrilia.calendar.google.settings.skin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;

public class BgSettingFragment extends BaseFragment<EmptyPresenter, BaseView> implements BaseView {


    /**
     * Mirrors the stored value. Any value other than 0 or 1 leaves both ticks showing the
     * unselected icon, and then a tap on either row selects it.
     */
    public int bgMode;
    /**
     * Set only in updateTicks, which the first onCreateView runs, so onViewClicked relies on the
     * view having been created first.
     */
    private SettingsStore settingsStore;
    private View rootView;
    @BindView(R.id.iv_full_tick)
    ImageView mIvFullTick;
    @BindView(R.id.iv_half_tick)
    ImageView mIvHalfTick;

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    private void updateTicks() {
        this.settingsStore = SettingsStore.getInstance(ApplicationManager.appContext);
        this.bgMode = this.settingsStore.getVersionCode();
        this.mIvHalfTick.setImageResource(this.bgMode == 0 ? R.drawable.icon_list_selected : R.drawable.icon_list_select);
        this.mIvFullTick.setImageResource(this.bgMode == 1 ? R.drawable.icon_list_selected : R.drawable.icon_list_select);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_background_setting, container, false);
            ButterKnife.bind(this, this.rootView);
            // Runs once per fragment instance, because later onCreateView calls reuse rootView and
            // skip binding and the tick refresh.
            updateTicks();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }
        return rootView;
    }

    @OnClick(value = {R.id.ll_half_bg, R.id.ll_full_bg})
    public void onViewClicked(View view) {
        // Clicking the option already selected returns without writing. Otherwise, with mode 0 and
        // a tap on the full row for example, the code stores 1, sets bgMode to 1 and moves the
        // tick from the half image to the full image.
        switch (view.getId()) {
            case R.id.ll_full_bg:
                if (this.bgMode != 1) {
                    this.bgMode = 1;
                    this.settingsStore.setVersionCode(1);
                    this.mIvHalfTick.setImageResource(R.drawable.icon_list_select);
                    this.mIvFullTick.setImageResource(R.drawable.icon_list_selected);
                    return;
                }
                return;
            case R.id.ll_half_bg:
                if (this.bgMode != 0) {
                    this.bgMode = 0;
                    this.settingsStore.setVersionCode(0);
                    this.mIvHalfTick.setImageResource(R.drawable.icon_list_selected);
                    this.mIvFullTick.setImageResource(R.drawable.icon_list_select);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
