/*
 * Collects three numbers for a trigram question and submits them. onCreateView inflates and binds
 * the layout once and shows the keyboard on the first field. onNextBtnClick validates the input,
 * checks the network, hides this screen behind a loading animation and calls the
 * TrigramSubmitPresenter. The presenter's answer arrives through showTrigramDetail, which wraps
 * the TrigramProBean under extra_trigram_bean and asks TrigramAskActivity for the next fragment.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.support.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.trigram.TrigramProBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.fortune.presenter.TrigramSubmitPresenter;
import cn.zenrilia.calendar.google.fortune.view.TrigramDetailView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class TrigramSecondFragment extends BaseFragment<TrigramSubmitPresenter, TrigramDetailView> implements TrigramDetailView {
    @BindView(R.id.trigram_first_number)
    EditText mFirstNumberTxt;
    @BindView(R.id.trigram_second_number)
    EditText mSecondNumberTxt;
    @BindView(R.id.trigram_third_number)
    EditText mThirdNumberTxt;

    private View rootView;

    public static TrigramSecondFragment newInstance(Bundle bundle) {
        TrigramSecondFragment fragment = new TrigramSecondFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<TrigramDetailView> getModelClass() {
        return TrigramDetailView.class;
    }

    @Override
    protected Class<TrigramSubmitPresenter> getPresenterClass() {
        return TrigramSubmitPresenter.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates. A cached root is detached from any old parent before being
        // returned, since a view cannot have two parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_trigram_second, container, false);
            ButterKnife.bind(this, rootView);

            ViewUtils.showKeyboard(mFirstNumberTxt);

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @OnClick(R.id.trigram_show_prophecy)
    void onNextBtnClick(View view) {
        String firstNum = mFirstNumberTxt.getText().toString();
        String secondNum = mSecondNumberTxt.getText().toString();
        String thirdNum = mThirdNumberTxt.getText().toString();

        // If any of the three fields is empty or blank, a hint is shown and nothing is submitted.
        if (StringUtils.isBlank(firstNum) || StringUtils.isBlank(secondNum) || StringUtils.isBlank(thirdNum)) {
            // 如果输入为空，弹出提示
            showToastResource(R.string.prophecy_no_num_hint);
        } else {
            // Without a network connection an error toast is shown and the form stays visible.
            if (!ViewUtils.isNetworkAvailable(getActivity())) {
                showErrorToast();
                return;
            }

            Bundle args = getArguments();
            // The question passed in by the host under extra_doubt. It is an empty string when
            // there are no arguments, and null if the arguments lack that key.
            String question = args != null ? args.getString("extra_doubt") : "";
            // 动画
            ViewUtils.hideKeyboard(getActivity());
            // Hides the input form while the loading animation plays in the host activity.
            rootView.setVisibility(View.GONE);
            ((TrigramAskActivity) getActivity()).playSvga("trigram_loading_anim.svga");
            AdEventLogger.logEvent("click", -134L, 69);

            // The numbers are sent as the raw typed text, not parsed.
            presenter.timingSubmitTrigram(question, firstNum, secondNum, thirdNum);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -133L, 69);
    }

    @Override
    public void showTrigramDetail(TrigramProBean trigramBean) {
        // Skipped when the activity is gone. The new bundle carries only the bean, not
        // extra_doubt.
        if (isActivityAlive()) {
            TrigramAskActivity activity = (TrigramAskActivity) getActivity();
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_trigram_bean", trigramBean);
            activity.showFragment(R.id.trigram_show_prophecy, bundle);
        }
    }
}
