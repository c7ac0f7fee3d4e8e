/*
 * Lets the user rate an item with stars and post a comment for the item id passed in the intent.
 * Tapping a star stores its 1-based position as the score and lights that star and every star
 * before it. Submit refuses a zero score or a missing network, then hands a KnowCommentBean to the
 * network unit. The callback set in onCreate handles the result: onNext shows the loading view;
 * onError hides it, thanks the user, posts a TickHolder with the item id on the default EventBus
 * and closes; onCancel only hides it and warns of a slow network.
 */
package cn.zenrilia.calendar.google.know.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.know.KnowCommentBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.data.holder.TickHolder;
import cn.zenrilia.calendar.google.net.know.KnowCommentNetUnit;

import org.greenrobot.eventbus.EventBus;

public class CommentEditActivity extends EFragmentActivity implements View.OnClickListener {

    /**
     * Read from the "KEY_KNOW_ITEM_ID" extra. It is -1 when the extra is absent and is sent as is.
     */
    private long knowItemId;

    private LinearLayout scoreContainer;

    private View closeButton;
    private View submitButton;
    private EditText contentEdit;

    /**
     * 0 means no star is chosen yet. Submit is blocked until a tap sets it to 1 or more.
     */
    private int score = 0;

    private KnowCommentNetUnit commentPresenter;

    private LoadingView loadingView;

    private ViewGroup titleBar;

    /**
     * Relies on the integer tags set in onCreate, since the cast fails on an untagged child. A
     * star is selected when its tag is at or below the score, so with five stars and score 3 the
     * first three are selected and the last two are cleared.
     */
    private void updateStars(int score) {
        this.score = score;
        for(int i=0;i<scoreContainer.getChildCount();i++){
            View starView = scoreContainer.getChildAt(i);
            boolean checked = score >= (int) starView.getTag();
            starView.setSelected(checked);
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnBack:
                close();
                break;
            case R.id.btnSubmit:
                // Only the rating is required; an empty comment text is still posted.
                if (score == 0) {
                    Toast.makeText(this, "评分星级，不能为空哦", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!ViewUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.net_tip, Toast.LENGTH_SHORT).show();
                    return;
                }

                KnowCommentBean knowCommentBean = new KnowCommentBean();
                knowCommentBean.content = contentEdit.getText().toString();
                knowCommentBean.score = score;

                commentPresenter.postComment(this, knowItemId, knowCommentBean);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_edit);
        knowItemId = getIntent().getLongExtra("KEY_KNOW_ITEM_ID", -1);

        titleBar = findViewById(R.id.rl_bar);

        loadingView = findViewById(R.id.loadingView);

        closeButton = findViewById(R.id.btnBack);
        submitButton = findViewById(R.id.btnSubmit);
        scoreContainer = findViewById(R.id.llStar);
        for (int i = 0; i < scoreContainer.getChildCount(); i++) {
            View starView = scoreContainer.getChildAt(i);
            // Tags run from 1 to the child count in layout order, and each star's tag is its
            // score.
            starView.setTag(i + 1);

            starView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int score = (int) view.getTag();
                    if (score < 1) {
                        score = 1;
                    }
                    // Tapping the star that is already chosen does nothing, so a rating can be
                    // changed but never cleared back to 0.
                    if (CommentEditActivity.this.score == score) {
                        return;
                    }
                    updateStars(score);
                }
            });
        }

        contentEdit = findViewById(R.id.et_comment);

        // The title bar becomes 46dp plus the status bar height tall, with its top padded by the
        // status bar height so its content sits below the status bar.
        if (pendingFitWindows) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(StoragePaths.minCount,
                    ViewUtils.dip2px(this, 46) + ViewUtils.getStatusBarHeight(getApplicationContext()));
            titleBar.setPadding(0, ViewUtils.getStatusBarHeight(getApplicationContext()), 0, 0);
            titleBar.setLayoutParams(layoutParams);
        }

        if (getBackgoundImage() == 1) {
            setThemeOnly(titleBar);
        } else {
            titleBar.setBackgroundColor(StoragePaths.secondaryColor);
        }

        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        commentPresenter = new KnowCommentNetUnit();
        commentPresenter.setCallback(new BaseCallbacks.FullListener() {

            @Override
            public void onNext(Object model) {
                loadingView.showLoading();
            }

            @Override
            public void onError(Object model) {
                loadingView.hideLoading();
                Toast.makeText(CommentEditActivity.this, "谢谢你的评价，我们会不断改进", Toast.LENGTH_SHORT).show();
                TickHolder entity = new TickHolder(knowItemId);
                EventBus.getDefault().post(entity);
                close();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel(Object model) {
                // Unlike onError, this leaves the screen open, so the user can submit again.
                loadingView.hideLoading();
                Toast.makeText(CommentEditActivity.this, R.string.net_tip_slow, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(Object model) {

            }

            @Override
            public void onProgressDetail(Object model) {

            }
        });
    }
}
