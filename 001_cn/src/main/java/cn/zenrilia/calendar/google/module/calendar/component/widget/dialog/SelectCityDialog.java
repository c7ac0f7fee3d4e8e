/*
 * Bottom sheet that lets the user pick one city from a cyclic wheel and confirm the choice.
 * setCities fills the wheel with the cities' names and preselects the first city. onChanged keeps
 * selectedCity in step with the wheel position, and the confirm click hands selectedCity to
 * CityCallback before dismissing; cancel just dismisses. applyTheme recolours the wheel and the
 * two label views from colours held in StoragePaths. If setCities never receives a non-empty list,
 * selectedCity stays null and confirm passes null to the callback.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardLimitBean;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.tools.wheel.ArrayWheelAdapter;
import cn.zenrilia.calendar.google.tools.wheel.WheelChangedListener;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

import java.util.List;

/**
 * 选择城市对话框
 */
public class SelectCityDialog extends WidthScaledDialog implements WheelChangedListener {

    public interface CityCallback {
        void onCitySelected(CalendarCardLimitBean.LimitCityListBean city);
    }

    @BindView(R.id.wv_snooze)
    WheelView mWvSnooze;
    @BindView(R.id.dialog_icon_close)
    TextView mDialogIconClose;
    @BindView(R.id.dialog_icon_sure)
    TextView mDialogIconSure;

    private CityCallback callback;
    /**
     * Its indices match the wheel's item positions, which lets onChanged map a position back to a
     * city.
     */
    List<CalendarCardLimitBean.LimitCityListBean> cities;
    /**
     * Stays null until setCities receives a non-empty list; after that it follows the wheel.
     */
    CalendarCardLimitBean.LimitCityListBean selectedCity;

    public SelectCityDialog(Context context) {
        super(context);

        View layout = LayoutInflater.from(context).inflate(2131493179, null, false);
        ButterKnife.bind(this, layout);

        setContentView(layout);
        setupWheel();
    }

    private void setupWheel() {
        // Registering this dialog as the listener is what keeps selectedCity in step with the
        // wheel.
        mWvSnooze.addChangedListener(this);
        mWvSnooze.setVisibleItems(5);
        // A cyclic wheel wraps from the last city back to the first.
        mWvSnooze.setCyclic(true);
        Window window = getWindow();
        if (null != window) {
            window.setWindowAnimations(2131821625);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int odlValue, int newValue) {
        // The range check drops positions that have no city, such as changes fired before
        // setCities; the previous selection is then kept.
        if (null != cities && newValue >= 0 && newValue < cities.size()) {
            selectedCity = cities.get(newValue);
        }
    }

    public void setCallback(CityCallback callback) {
        this.callback = callback;
    }

    public void setCities(List<CalendarCardLimitBean.LimitCityListBean> cities) {
        this.cities = cities;
        // A null or empty list is still stored, but the wheel adapter and selectedCity keep their
        // earlier values.
        if (null != this.cities && this.cities.size() > 0) {
            String[] options = new String[this.cities.size()];
            for (int i = 0; i < this.cities.size(); i++) {
                // The wheel shows only names, and position i maps back to cities.get(i) in
                // onChanged. Example: two cities give a two-item wheel, and moving to position 1
                // selects the second city.
                options[i] = this.cities.get(i).getCity_name();
            }
            mWvSnooze.setAdapter(new ArrayWheelAdapter<>(options));
            // Confirming without turning the wheel therefore returns the first city, because
            // onChanged has not run yet.
            this.selectedCity = this.cities.get(0);
        }
    }

    public void applyTheme() {
        // Reads the StoragePaths colours at call time, so they must be set before this call; the
        // views are bound in the constructor, so it can run any time after construction.
        mWvSnooze.setItemColor(StoragePaths.primaryColor);
        mDialogIconClose.setBackgroundColor(StoragePaths.secondaryColor);
        mDialogIconSure.setBackgroundColor(StoragePaths.secondaryColor);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        if (null != window) {
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = display.getWidth();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @OnClick({R.id.dialog_select_city_cancel, R.id.dialog_select_city_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dialog_select_city_cancel: {
                dismiss();
                break;
            }
            case R.id.dialog_select_city_ok: {
                if (null != callback) {
                    // selectedCity can be null here when no non-empty city list was set.
                    callback.onCitySelected(selectedCity);
                }
                dismiss();
                break;
            }
        }
    }
}
