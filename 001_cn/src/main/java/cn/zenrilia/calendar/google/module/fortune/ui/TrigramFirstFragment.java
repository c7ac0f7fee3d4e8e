/*
 * First page of the question flow: it reads the user's question, rejects blank input with a toast,
 * and hands the text under "extra_doubt" to the host activity, which maps the clicked view's id to
 * the second page. Page views and valid next clicks are logged.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;

public class TrigramFirstFragment extends BaseFragment<EmptyPresenter, BaseView> implements BaseView {
    @BindView(2131300988)
    EditText mTrigramDoubtTxt;
    private View contentView;

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    // The inflated view is cached and detached from its old parent when reused
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = this.contentView;
        if (view == null) {
            View container = layoutInflater.inflate(2131493282, viewGroup, false);
            this.contentView = container;
            // Binding happens only on first inflation, because later calls return the cached view
            // whose fields are already bound.
            ButterKnife.bind(this, container);
        } else if (view.getParent() != null) {
            ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
        }
        return this.contentView;
    }

    @OnClick({2131297672})
    void onNextBtnClick(View view) {
        String doubt = mTrigramDoubtTxt.getText().toString();
        // The blank check also rejects text made only of whitespace, so no empty question reaches
        // the next page.
        if (StringUtils.isBlank(doubt)) {
            showToastResource(2131757072);
            return;
        }
        // The click is logged only after validation passes.
        AdEventLogger.logEvent("click", -132L, 69);
        // The cast assumes the host is TrigramAskActivity; the clicked view's id, 2131297672, is
        // the one createFragment maps to the second page.
        Bundle bundle = new Bundle();
        bundle.putString("extra_doubt", doubt);
        ((TrigramAskActivity) getActivity()).showFragment(view.getId(), bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including returns to this page, not just the first display.
        AdEventLogger.logEvent("page_view", -131L, 69);
    }
}
