/*
 * Serves as the common base for presenter-driven screens: onCreate builds a presenter of type T by
 * reflection, passing the activity in as the view type K, and onDestroy clears that presenter,
 * cancels delayed work and closes the loading dialog. Each title-bar helper calls initToolbar
 * first, which finds the bar's views once and sends their clicks to overridable hooks. One
 * DelayedHandler, created on first use, carries every delayed task. The loading helpers post one
 * shared runnable to it, so a dismiss before the delay stops the dialog from appearing.
 * switchFragment swaps tagged fragments into the container set through setFragmentContainerId.
 */
package cn.zenrilia.calendar.google.common.component.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Constructor;

import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.widget.LoadingDialog2;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import lib.android.support.os.handler.delay.DelayedHandler;

public abstract class BaseActivity<T extends Presenter, K> extends EFragmentActivity {

    protected T presenter;

    /**
     * Starts as a tag no fragment uses, so the first switchFragment call always goes through;
     * after that it holds the tag last passed in.
     */
    protected String currentFragmentTag = "fragment_none";

    /**
     * Created once by whichever loading helper runs first and reused afterwards, so
     * dismissLoadingDialog can cancel the pending show through this one reference; running it
     * shows the dialog.
     */
    private Runnable hideRunnable;

    private DelayedHandler delayedHandler;

    private LoadingDialog2 loadingDialog;

    protected RelativeLayout toolbarLayout;

    private ImageView backImage;

    private TextView titleView;

    private TextView leftText;

    private TextView rightText;

    private ImageView rightImage;

    /**
     * Must be set through setFragmentContainerId before switchFragment, whose replace targets this
     * container.
     */
    private int fragmentContainerId;

    /**
     * Assigned in onCreate only after initPresenter, so methods that read it, such as
     * openActivity, need onCreate to have run.
     */
    public Activity activity;

    /**
     * Filled by initToolbar with the root of the inflated layout and handed to setThemeAttr.
     */
    public ViewGroup contentView;

    protected abstract Class<T> getPresenterClass();

    protected abstract Class<K> getModelClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists from here on; the activity field is assigned only afterwards.
        initPresenter();
        activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter stays null when reflective creation failed, hence the check.
        if (presenter != null) {
            presenter.clear();
        }
        if (delayedHandler != null) {
            // Cancels everything posted through postDelayedTask, including a pending loading-dialog
            // show, so none of it runs on the destroyed activity.
            delayedHandler.removeCallbacksAndMessages(null);
        }
        // Dismissing here keeps the dialog from outliving the activity that owns its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // The presenter is created reflectively through its constructor that takes the view type K.
    protected void initPresenter() {
        try {
            Class<T> presenterClass = getPresenterClass();
            Class<K> modelClass = getModelClass();

            // getConstructor finds only a public constructor whose single parameter type is
            // exactly the class getModelClass returns.
            Constructor<T> constructor = presenterClass.getConstructor(modelClass);
            // newInstance passes this activity, so the activity must implement K or the call
            // throws.
            presenter = constructor.newInstance(this);
        } catch (Exception e) {
            MLog.e("Init presenter throw an error : [" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    public void showToast(String text) {
        ViewUtils.showToast(this, text);
    }

    public void showDefaultToast() {
        showToastResource(2131756314);
    }

    public void showToastResource(int textResource) {
        ViewUtils.showToast(this, textResource);
    }

    public void showErrorToast() {
        showToastResource(2131755417);
    }


    public void closeActivity() {
        close();
    }

    public void openActivity(Class clazz) {
        // Uses the activity field, which is null before onCreate.
        startActivity(new Intent(activity, clazz));
    }

    public void startLoginActivity() {
        startActivity(new Intent(this, LoginTransActivity.class));
    }

    public void launchLoginWithMessage(String msg) {
        LoginTransActivity.launchLoginWithToast(this, msg);
    }

    public void setTitleText(int textResId) {
        initToolbar();
        titleView.setText(getString(textResId));
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String text) {
        initToolbar();
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleWithColor(String text, int color) {
        initToolbar();
        titleView.setTextColor(ContextCompat.getColor(this, color));
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setRightText(int textResId) {
        // initToolbar runs first, so rightText has been looked up before it is used here.
        initToolbar();
        rightText.setText(textResId);
        rightText.setVisibility(View.VISIBLE);
    }

    public void hideLeftText() {
        initToolbar();
        leftText.setVisibility(View.INVISIBLE);
    }

    public void setLeftText(int textResId) {
        initToolbar();
        leftText.setText(getString(textResId));
        leftText.setVisibility(View.VISIBLE);
    }

    public void showBackImage(int resId) {
        initToolbar();
        backImage.setImageResource(resId);
        backImage.setVisibility(View.VISIBLE);
    }

    public void setRightImage(int resId) {
        initToolbar();
        rightImage.setImageResource(resId);
        rightImage.setVisibility(View.VISIBLE);
    }

    public void setToolbarBackgroundColor(int resId) {
        initToolbar();
        toolbarLayout.setBackgroundColor(ContextCompat.getColor(this, resId));
    }

    // Looks up the title bar views once and wires their click callbacks.
    protected void initToolbar() {
        // The null check makes the lookups run once, so every setter above can call this freely.
        if (toolbarLayout == null) {
            toolbarLayout = findViewById(2131300911);
            // A layout without the title bar leaves every toolbar field null, and the next call
            // tries the lookup again.
            if (toolbarLayout == null) {
                return;
            }
            // myGestureView comes from EFragmentActivity; when present, the layout root is its
            // child at index 1, otherwise the first child of the content frame.
            if (myGestureView != null) {
                contentView = (ViewGroup) myGestureView.getChildAt(1);
            } else {
                ViewGroup v = findViewById(android.R.id.content);
                contentView = (ViewGroup) v.getChildAt(0);
            }
            setThemeAttr(contentView);
            backImage = findViewById(2131300909);
            titleView = findViewById(2131300916);
            leftText = findViewById(2131300912);
            rightText = findViewById(2131300915);
            rightImage = findViewById(2131300914);
            // toolbarLayout is already set at this point, so returning here skips the click wiring
            // for good; later calls will not retry it.
            if (leftText == null) {
                return;
            }
            ViewUtils.setRoundBackground(leftText, ViewUtils.dip2px(this, 50f), StoragePaths.primaryColor, StoragePaths.secondaryColor);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackImgClick();
                }
            });
            leftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftTextClick();
                }
            });
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightTxtClick();
                }
            });
            rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightImageClick();
                }
            });
        }
    }


    public void setFragmentContainerId(int fragmentContainerId) {
        this.fragmentContainerId = fragmentContainerId;
    }

    public void switchFragment(String tag) {
        // Example: calling switchFragment("fragment_today_video") twice replaces the container
        // once; the second call returns here.
        if (currentFragmentTag.equals(tag)) return;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // FragmentFactory is consulted only when the manager holds no fragment under this tag, so
        // an existing instance is reused with its state.
        if (fragment == null) {
            fragment = FragmentFactory.createFragment(tag);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(fragmentContainerId, fragment, tag);
        // commitAllowingStateLoss lets the swap go through even after the activity state was
        // saved, at the cost of the change possibly not being restored.
        ft.commitAllowingStateLoss();
        // Updated right after commit, which is asynchronous, so the tag can name a fragment whose
        // transaction has not executed yet.
        currentFragmentTag = tag;
    }

    public void postDelayedTask(Runnable runnable, long delay) {
        // Created lazily on the first post; onDestroy cancels everything it holds.
        if (delayedHandler == null) {
            delayedHandler = new DelayedHandler();
        }
        delayedHandler.postDelayed(runnable, delay);
    }

    public void removeDelayed(Runnable runnable) {
        // Created here as well, so postDelayedTask and removeDelayed always share one handler.
        if (delayedHandler == null) {
            delayedHandler = new DelayedHandler();
        }
        delayedHandler.removeCallbacks(runnable);
    }

    public void showLoadingResource(int textResId) {
        showTimedLoading(getString(textResId), 1000);
    }


    /**
     * Works like showTimedLoading but also calls applyTextColor; the message is set at once, while
     * the dialog itself appears after delay milliseconds.
     */
    public void showPersistentLoading(final String message, final long delay) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.applyTextColor();
        // If showTimedLoading created the runnable earlier, that one is reused; both versions only
        // show the dialog when it is hidden.
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            };
        }
        postDelayedTask(hideRunnable, delay);
    }

    public void showDefaultLoading() {
        showTimedLoading("", 1000);
    }


    public void showLoadingMessage(final String message) {
        showTimedLoading(message, 1000);
    }


    public void showTimedLoadingMessage(final long delay, String message) {
        showTimedLoading(message, delay);
    }


    // The dialog only appears if it is not dismissed before the delay runs out.
    public void showTimedLoading(final String message, final long delay) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.setMessage(message);
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    showLoadingDialogDelayed();
                }
            };
        }
        // Example: showDefaultLoading posts with 1000 ms; a dismissLoadingDialog 400 ms later
        // removes the runnable and no dialog ever shows. Calling again before the delay posts the
        // same runnable a second time.
        postDelayedTask(hideRunnable, delay);
    }

    public void dismissLoadingDialog() {
        // Cancelling the pending show comes first; dismissing alone would let a still-queued
        // runnable open the dialog afterwards.
        removeDelayed(hideRunnable);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The isShowing check keeps a second queued run from calling show on an open dialog.
     */
    private void showLoadingDialog() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Same check as showLoadingDialog; this is what showTimedLoading's runnable calls.
     */
    private void showLoadingDialogDelayed() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected String makeFragmentTag(int pagerId, long id) {
        // Example: pagerId 5 and id 2 give "android:switcher:5:2", the tag format
        // FragmentPagerAdapter gives its pages, so such pages can be found by tag.
        return "android:switcher:" + pagerId + ":" + id;
    }

    /**
     * Empty hooks for the title-bar clicks wired in initToolbar; subclasses override the ones they
     * need.
     */
    public void onRightTxtClick() {

    }

    public void onLeftTextClick() {

    }

    public void onBackImgClick() {
        // The back image acts like the system back key unless overridden.
        onBackPressed();
    }

    public void onRightImageClick() {

    }


    public void showSoftInputFromWindow(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus is requested first because the input method attaches to the focused view.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    public void hideSoftInputFromWindow(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showGuide(View guide) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // A view that already has a parent is skipped, since addView would throw for it, so
        // repeated calls add the guide only once.
        if (guide != null && guide.getParent() == null) {
            viewGroup.addView(guide);
        }
    }

}
