/*
 * Gives fragments the same reflective presenter setup as the activity base, plus lazy loading.
 * setUserVisibleHint and onActivityCreated each record a flag and call loadDataIfReady, and
 * onLazyLoad runs the first time both flags are true. Helpers that touch the host activity check
 * isAdded and getActivity first. The loading helpers here show the dialog at once, without the
 * activity base's delay. onDestroyView, not onDestroy, clears the presenter and pending delayed
 * tasks.
 */
package cn.zenrilia.calendar.google.common.component.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;

import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.component.widget.LoadingDialog2;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import lib.android.support.os.handler.delay.DelayedHandler;
import app.core.log.Logger;

public abstract class BaseFragment<T extends Presenter, K> extends Fragment {

    protected T presenter;

    /**
     * Set in onActivityCreated and never reset in this class.
     */
    protected boolean viewCreated = false;
    protected boolean userVisible = false;
    /**
     * Stays true until setDataLoaded(false), including across onDestroyView, so a rebuilt view
     * does not lazy load again on its own.
     */
    private boolean dataLoaded = false;
    private DelayedHandler delayedHandler;
    private LoadingDialog2 loadingDialog;

    protected abstract Class<T> getPresenterClass();

    protected abstract Class<K> getModelClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // Example: a pager page made visible before its activity is created finds viewCreated
            // false here, and onActivityCreated runs the load instead.
            loadDataIfReady();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        loadDataIfReady();
    }

    // Lazy load runs once, after the fragment is both visible and attached to a created activity.
    public void loadDataIfReady() {
        if (userVisible && viewCreated && !dataLoaded) {
            onLazyLoad();
            // Set only after onLazyLoad returns, so if it throws, the load is tried again on the
            // next trigger.
            dataLoaded = true;
        }
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    public void onLazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter made in onCreate outlives the view; it is cleared here but not recreated
        // if the view is built again.
        if (presenter != null) {
            presenter.clear();
        }
        if (delayedHandler != null) {
            // Drops pending work from postDelayedTask so it does not run against a destroyed view.
            delayedHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void initPresenter() {
        try {
            Class<T> presenterClass = getPresenterClass();
            Class<K> modelClass = getModelClass();

            Constructor<T> constructor = presenterClass.getConstructor(modelClass);
            // The fragment itself is passed, so it must implement K; any failure is logged and
            // leaves presenter null.
            presenter = constructor.newInstance(this);
        } catch (Exception e) {
            Logger.e("Init presenter throw an error : [" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    public boolean isActivityAlive() {
        // Callbacks that arrive after detaching, or while the host is finishing, should check this
        // before touching views.
        return isAdded() && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    public void showToast(String text) {
        ViewUtils.showToast(getActivity(), text);
    }

    public void showDefaultToast() {
        showToastResource(2131756314);
    }

    public void showToastResource(int textId) {
        ViewUtils.showToast(getActivity(), textId);
    }

    public void showErrorToast() {
        showToastResource(2131755417);
    }


    public void closeActivity() {
        // The cast requires the host activity to be an EFragmentActivity.
        if (isAdded() && getActivity() != null) {
            ((EFragmentActivity) getActivity()).close();
        }
    }

    public void startLoginActivity() {
        if (isAdded() && getActivity() != null) {
            startActivity(new Intent(getActivity(), LoginTransActivity.class));
        }
    }

    public void launchLoginWithMessage(String msg) {
        if (isAdded() && getActivity() != null) {
            LoginTransActivity.launchLoginWithToast(getActivity(), msg);
        }
    }

    public void postDelayedTask(Runnable runnable, long delay) {
        if (delayedHandler == null) {
            delayedHandler = new DelayedHandler();
        }
        delayedHandler.postDelayed(runnable, delay);
    }

    public void showLoadingResource(int textResId) {
        showLoadingMessage(getString(textResId));
    }

    public void showDefaultLoading() {
        showLoadingMessage("");
    }

    public void showTimedLoadingMessage(long delay, String message) {
        showLoadingMessage(message);
    }


    public void showLoadingMessage(String message) {
        if (isAdded() && getActivity() != null) {
            // The dialog is built on the host activity on first use and reused afterwards, with
            // only its message updated.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog2(getActivity());
            }
            loadingDialog.setMessage(message);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void dismissLoadingDialog() {
        // No delayed show is pending in this class, so dismissing the open dialog is enough.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected String makeFragmentTag(int pagerId, long id) {
        return "android:switcher:" + pagerId + ":" + id;
    }

}
