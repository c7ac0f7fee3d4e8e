/*
 * Loads health-code app data for the province picker and drives a CityCodeView with it.
 * getWxAppList fetches through HealthCodeRepository, shows loading while the fetch runs, passes
 * the two app entries to the view, then finds the user's province by prov_id, shows it and logs it
 * as a page view. The fetched data stays in mWxAppData, so selectProvinceApp builds nothing until
 * a fetch has delivered non-empty data. The record methods only send analytics events through
 * AdEventLogger.
 */
package cn.zenrilia.calendar.google.o000000o.OooO0Oo.homegallery;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.life.CodeProvBean;
import cn.zenrilia.calendar.google.bean.net.life.CodeProvSuffixBean;
import cn.zenrilia.calendar.google.bean.net.life.CodeWxAppData;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.TempObjectStore;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.module.life.model.entity.SelectProvSection;
import cn.zenrilia.calendar.google.post.detail.HealthCodeRepository;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.views.CityCodeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省份相关业务
 */
public class ProvincePresenter implements Presenter {

    private final CityCodeView mView;
    private final HealthCodeRepository mModel;
    private CodeWxAppData mWxAppData;

    public ProvincePresenter(CityCodeView view) {
        mView = view;
        mModel = new HealthCodeRepository();
    }

    /**
     * Scans groups and their provinces in order. The first province whose prov_id equals provId is
     * shown and logged, then the scan stops. Null or empty data, or a blank provId, reports
     * onCodeError instead, while an id that matches no province shows and logs nothing.
     */
    private void getCurrentProvApp(List<CodeProvSuffixBean> data, String provId) {
        if (data != null && !data.isEmpty() && !StringUtils.isBlank(provId)) {
            for (CodeProvSuffixBean suffixBean : data) {
                List<CodeProvBean> list = suffixBean.list;
                if (list != null && !list.isEmpty()) {
                    for (CodeProvBean prov : suffixBean.list) {
                        if (StringUtils.equalsContent(prov.prov_id, provId)) {
                            mView.showCodeProv(prov);
                            recordPageView(true, prov.prov_name);// 记录默认省份
                            return;
                        }
                    }
                }
            }
        } else {
            mView.onCodeError();
        }
    }

    @Override
    public void clear() {
        mModel.clearCache();
    }

    public void getWxAppList() {
        mModel.fetchHealthCode(new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object o) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object response) {
                // The fetched payload arrives through onError. It replaces any earlier data and is
                // kept for selectProvinceApp; a null payload leaves the view untouched apart from
                // the loading dismissal in onReset.
                mWxAppData = (CodeWxAppData) response;
                if (mWxAppData != null) {
                    mView.onCodeSelected(mWxAppData.gjzw_app, mWxAppData.wxdsj_app);
                    // 获取用户选择的省份
                    getCurrentProvApp(mWxAppData.all, mWxAppData.prov_id);
                }
            }

            @Override
            public void onReset() {
                mView.dismissLoadingDialog();
            }
        });
    }

    public void recordCardClick(String type) {
        AdEventLogger.logEventDetailed("click", -801, 99, 0, "",
                AdEventLogger.toJsonString("tool", type));
    }

    /**
     * With isLoadPv true, only a non-blank value is logged, as a province field. With false, a
     * bare page_view is logged under the same -800 code.
     */
    public void recordPageView(boolean isLoadPv, String value) {
        if (isLoadPv) {
            if (!StringUtils.isBlank(value))
                AdEventLogger.logEventDetailed("page_view", -800, 99, 0, "",
                        AdEventLogger.toJsonString("province", value));
        } else {
            AdEventLogger.logEvent("page_view", -800, 99);
        }
    }

    public void recordShortcutClick(String type) {
        AdEventLogger.logEventDetailed("click", -803, 99, 0, "",
                AdEventLogger.toJsonString("tool", type));
    }

    public void selectProvinceApp() {
        if (mWxAppData != null && mWxAppData.all != null && !mWxAppData.all.isEmpty()) {
            List provinceList = new ArrayList<>();
            for (CodeProvSuffixBean suffixBean : mWxAppData.all) {
                // Groups with a blank suffix or a null list are skipped whole. For example, groups
                // [A: p1, p2] and [blank: p3] give [header A, p1, p2]; a group with an empty list
                // still adds its header.
                if (!StringUtils.isBlank(suffixBean.suffix) && suffixBean.list != null) {
                    provinceList.add(new SelectProvSection(true, suffixBean.suffix));
                    for (CodeProvBean prov : suffixBean.list) {
                        provinceList.add(new SelectProvSection(prov));
                    }
                }
            }
            // The list goes into TempObjectStore under the province tag, and only the returned key
            // reaches the view.
            String key = TempObjectStore.put(provinceList, "province");
            mView.onCodeLoaded(key);
        }
    }
}
