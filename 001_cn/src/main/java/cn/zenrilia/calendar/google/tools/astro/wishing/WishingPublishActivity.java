/*
 * Lets the user type a wish of at most 30 characters and publish it. A send click trims the text,
 * refuses empty input, and calls submitWish on a background thread, which first posts message 3 to
 * show the loading view. The callback turns the result into handler message 1 (success) or 2
 * (failure, optionally carrying a cause string). On success it also posts a WishType event on the
 * default EventBus, carrying the wish marked as highlighted. On the main thread, the handler
 * either stores the publish date key and closes the screen, or shows a failure toast.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.remind.LoadCallback;
import org.greenrobot.eventbus.EventBus;

public class WishingPublishActivity extends EFragmentActivity {

    private ETIconButtonTextView backButton;//返回按钮
    private ImageView sendButton;//发表按钮
    /**
     * Capped at 30 characters by the text watcher set up in initViews.
     */
    private EditText contentInput;
    private TextView countText;//字符统计

    /**
     * Application context, used for toasts and for WishService in place of the activity.
     */
    private Context appContext;
    private LoadingView loadingView;
    /**
     * Created lazily, and both publishWish and the success branch create it when it is null.
     */
    private WishService repository;

    private View.OnClickListener clickListener = new View.OnClickListener() {//页面点击

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                ViewUtils.hideKeyboard(contentInput);
                close();
            } else if (v == sendButton) {
                // The text is trimmed, so input of only whitespace counts as empty and gets the
                // toast.
                String content = contentInput.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    ViewUtils.hideKeyboard(contentInput);
                    publishWish(content);
                } else {
                    ViewUtils.showToast(appContext, getResources().getString(R.string.publish_noempty));
                }
                // The click is logged whether or not a publish started.
                AdEventLogger.logEventDetailed("click", -6001, 5, 0, "", "");
            }
        }
    };

    private LoadCallback publishCallback = new LoadCallback() {

        @Override
        public void onSuccess(Object obj) {
            // Runs on the worker thread. The wish is marked highlighted before it goes out in the
            // event, and message 1 is queued before the event is posted.
            WishInfo info = (WishInfo)obj;
            info.highlighted = true;
            handler.sendEmptyMessage(1);
            // 广播发布成功的心愿
            EventBus.getDefault().post(new WishType(WishType.TYPE_TWO, info));
        }

        @Override
        public void onFailure(String cause) {
            // A non-blank cause travels in msg.obj. Otherwise an empty message 2 makes the handler
            // show the default failure text.
            if (!StringUtils.isBlank(cause)) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = cause;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    };
    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity,
     * and its cases touch views safely.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://成功
                    loadingView.setVisibility(View.GONE);
                    ViewUtils.showToast(appContext, getResources().getString(R.string.publish_success));
                    if (repository == null) {
                        repository = new WishService(appContext);
                    }
                    // Stores the key from getDateKey as the last publish date before closing.
                    AppSettings.getInstance(appContext).setWishPublishDate(repository.getDateKey());
                    close();
                    break;

                case 2://失败
                    // Any exception while hiding the loading view or showing the failure toast is
                    // swallowed, and the screen stays open.
                    try {
                        loadingView.setVisibility(View.GONE);
                        String cause = (String)msg.obj;
                        if (StringUtils.isBlank(cause)) {
                            ViewUtils.showToast(appContext,getResources().getString(R.string.publish_failure));
                        } else {
                            ViewUtils.showToast(appContext, cause);
                        }
                    } catch (Exception e) {

                    }

                    break;
                case 3://加载中
                    loadingView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        ;
    };

    /**
     * Queues message 3 before the request so the loading view is shown before any result message
     * arrives.
     */
    private void publishWish(final String content){
        if (repository == null) {
            repository = new WishService(appContext);
        }
        new Thread(){
            @Override
            public void run() {
                handler.sendEmptyMessage(3);
                repository.submitWish(publishCallback, content);
            }
        }.start();
    }

    private void initViews() {

        RelativeLayout root = ((RelativeLayout) this.findViewById(R.id.base_root));
        setThemeAttr(root);

        backButton = (ETIconButtonTextView) findViewById(R.id.back);
        backButton.setOnClickListener(clickListener);
        sendButton = (ImageView) findViewById(R.id.send);
        sendButton.setOnClickListener(clickListener);
        contentInput = (EditText) findViewById(R.id.content_edit_text);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                String editable = s.toString();
                int len = editable.length();
                // Up to 30 characters only updates the counter. Longer text gets a toast, is cut
                // to its first 30 characters, and the cursor moves to the end. The setText call
                // fires this watcher again at length 30, which updates the counter. For example,
                // pasting 35 characters leaves 30 and shows 30/30.
                if(len <= 30){
                    countText.setText(len+"/30");
                }else {
                    ViewUtils.showToast(appContext,String.format(getResources().getString(R.string.out_max_failure),30));
                    String newStr = editable.toString().subSequence(0,
                            30).toString();
                    contentInput.setText(newStr);
                    Editable newable = contentInput.getText();
                    int newLen = newable.length();
                    contentInput.setSelection(newLen);
                    contentInput.requestFocus();
                }
            }
        });
        // Assigned after the watcher is added. That is fine because the watcher only runs once the
        // text changes.
        countText = (TextView)findViewById(R.id.txt_count);
        ViewUtils.showKeyboard(contentInput);

        loadingView = (LoadingView)findViewById(R.id.loading_view);
        // Passing null still makes the view clickable, so while it is shown it takes touches
        // instead of the views beneath it.
        loadingView.setOnClickListener(null);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBeforeClose() {
        // Hides the keyboard on every way of closing, not only through the back button.
        ViewUtils.hideKeyboard(contentInput);
        super.onBeforeClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_send);
        appContext = this.getApplicationContext();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume.
        AdEventLogger.logEventDetailed("page_view", -6, 5, 0, "", "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
