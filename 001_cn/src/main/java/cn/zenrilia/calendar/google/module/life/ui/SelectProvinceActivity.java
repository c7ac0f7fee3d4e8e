/*
 * Lets the user pick a province from a sectioned list and returns the choice to the caller as an
 * activity result. The caller leaves the list in TempObjectStore and puts only its store key in
 * the intent; start opens the screen with request code 1001. onCreate builds the adapter before
 * loading, and a click on a row that holds an item puts that item in the intent as
 * "extra_prov_bean", sets RESULT_OK and closes.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.util.TempObjectStore;
import cn.zenrilia.calendar.google.module.life.component.adapter.SelectProvAdapter;
import cn.zenrilia.calendar.google.module.life.model.entity.SelectProvSection;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import cn.zenrilia.calendar.google.R;

/**
 * 选择省市的Activity
 */

public class SelectProvinceActivity extends BaseActivity<EmptyPresenter, BaseView>
        implements BaseView {

    /**
     * Intent key for the store key, not for the list itself.
     */
    private static final String FINAL_KEY_PROV = "extra_data_key";
    private static final int REQUEST_CODE_SELECT_PROV = 1001;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private SelectProvAdapter provinceAdapter;

    /**
     * Rows whose t is null are ignored. The launching intent is reused as the result, so the
     * result also carries back the store key.
     */
    private void onProvinceClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        SelectProvSection localProvSection;
        Intent localIntent;
        if ((localProvSection = (SelectProvSection) provinceAdapter.getItem(position)) != null) {
            if (localProvSection.t == null) {
                return;
            }
            localIntent = getIntent();
            localIntent.putExtra("extra_prov_bean", (Serializable)localProvSection.t);
            // The result must be set before closing; a screen closed without setResult reports
            // RESULT_CANCELED to the caller.
            setResult(Activity.RESULT_OK, localIntent);
            onBackPressed();
        }
    }

    /**
     * 启动页面
     */
    public static void start(Activity activity, String dataKey) {
        Intent localIntent = new Intent(activity, SelectProvinceActivity.class);
        localIntent.putExtra(FINAL_KEY_PROV, dataKey);
        activity.startActivityForResult(localIntent, REQUEST_CODE_SELECT_PROV);
    }

    /**
     * Must run after initViews, which creates provinceAdapter. A missing intent closes the screen,
     * and a null from the store leaves the list empty.
     */
    private void loadProvinces() {
        Intent localIntent;
        if (( localIntent = getIntent()) == null) {
            onBackPressed();
            return;
        }
        List localList;
        if (( localList = (List<SelectProvSection>)TempObjectStore.take(
                localIntent.getStringExtra(FINAL_KEY_PROV))) == null)
        {
            return;
        }
        provinceAdapter.replaceData(localList);
    }

    /**
     * Applies the status bar color, title and toolbar color from resources, then wires click
     * handling and the list.
     */
    private void initViews() {
        StatusBarUtil.setStatusBarColor(SelectProvinceActivity.this,
                ContextCompat.getColor(SelectProvinceActivity.this, 2131100853),
                true);
        setTitleText(2131755441);
        setToolbarBackgroundColor(2131100857);
        provinceAdapter = new SelectProvAdapter(new ArrayList<SelectProvSection>());
        provinceAdapter.setOnItemClickListener(
                (baseQuickAdapter, view, position) -> {onProvinceClick(baseQuickAdapter, view, position);});
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(provinceAdapter);
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492998);
        ButterKnife.bind(this);
        initViews();
        loadProvinces();
    }
}
