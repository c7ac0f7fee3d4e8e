/*
 * Bottom-anchored, full-width share dialog. A caller first loads content with shareContent or
 * shareContentWithId, which fills a ShareManager session and marks sharing ready. Each share
 * button checks that flag and shows a toast, leaving the dialog open, when it is off. Copy and
 * other run a clipboard or text share action on the session, chosen targets are reported to the
 * ShareListener with a fixed label, and the other clicks close the dialog. logShare records the
 * share under either the setSource pair or the resource id.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.share.ShareManager;
import cn.zenrilia.calendar.google.tools.share.target.ClipboardAction;
import cn.zenrilia.calendar.google.tools.share.target.TextShareAction;

import com.google.gson.JsonObject;

public class TodayShareDialog extends Dialog {


    // region 数据

    private final Context context;

    // 分享的内容数据
    private ShareManager shareSession;
    /**
     * Off until content is loaded; disableShare() turns it off again.
     */
    private boolean shareReady;
    private String shareType = "feed";

    // 分享回调
    private ShareListener shareListener;

    // 统计用资源数据
    private long resourceId;
    /**
     * Filled by setSource from its resourceId argument. The resourceId field is set only by
     * shareContentWithId.
     */
    private int sourceId;
    private int sourceType;

    // endregion

    // region VIEW 视图组件

    @BindView(R.id.lock_desk_tool_dialog_second_layout)
    LinearLayout mSecondFunLayout;
    @BindView(R.id.lock_desk_tool_dialog_second_divide)
    View mFirstDivideView;
    @BindView(R.id.lock_desk_tool_dialog_user_collect)
    TextView mCollectTxt;
    @BindView(R.id.lock_desk_tool_dialog_user_copy)
    TextView mCopyTxt;
    @BindView(R.id.lock_desk_tool_dialog_user_other)
    TextView mOtherTxt;

    // endregion

    // region 构造方法

    public TodayShareDialog(Context context) {
        super(context);
        this.context = context;
        // Must come before setContentView, since Android lets window features be requested only
        // before content is added.
        setupWindow();
        setContentView(2131493188);
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // 默认禁用收藏模块
        mCollectTxt.setVisibility(View.INVISIBLE);

        // 设置动画
        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            // 设置动画
            dialogWindow.setWindowAnimations(2131821625);
        }
    }

    // endregion

    // region 内部功能方法

    private void logShare(String shareTo) {
        JsonObject object = new JsonObject();
        object.addProperty("share_to", shareTo);
        // Examples: setSource(2, 10) logs under 10 and 2. With sourceId 0 and a shareContentWithId
        // id of 77, it logs under 77 and 64 with the share type added. shareContent passes id -1,
        // so with no source set nothing is logged.
        if (0 != sourceId && sourceType > 0) {
            AdEventLogger.logEventDetailed("share",
                    sourceId,
                    sourceType,
                    0,
                    "",
                    object.toString());
        } else if (resourceId > 0) {
            object.addProperty("type", shareType);
            AdEventLogger.logEventDetailed("share",
                    resourceId,
                    64,
                    0,
                    "",
                    object.toString());
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        if (null != window) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A fully transparent background leaves only the layout visible, while the dim flag
            // darkens the window behind it.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    // endregion

    // region 外部功能方法

    public void reset() {

    }

    public void hideDividers() {
        mFirstDivideView.setVisibility(View.GONE);
        mSecondFunLayout.setVisibility(View.GONE);
    }

    public void disableShare() {
        shareReady = false;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setSource(int apiType, int resourceId) {
        sourceId = resourceId;
        sourceType = apiType;
    }

    public void shareContent(String shareTag, String title, String desc, String url) {
        // Passes id -1 and an empty type, so logShare uses the setSource pair or logs nothing.
        shareContentWithId(shareTag, title, desc, url, -1, "");
    }

    public void shareContentWithId(String shareTag, String title, String desc, String url, long id, String shareType) {
        // The context must be an Activity here, or the cast throws ClassCastException.
        shareSession = ShareManager.getInstance((Activity) context);
        // 收集用户分享的文章数据
        shareSession.reset();
        shareSession.setShareInfo(shareTag, title, desc, url);
        shareSession.shareTag = shareTag;
        // 缓存用于统计
        resourceId = id;
        this.shareType = shareType;
        shareReady = true;
    }

    // endregion

    // region Dialog

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Window w = getWindow();
        if (w == null) {
            return;
        }

        // 设置布局属性
        Display d = w.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = w.getAttributes();
        // The width is set once the window is attached, stretching the dialog across the display
        // and pinning it to the bottom.
        p.width = d.getWidth();
        p.gravity = Gravity.BOTTOM;
        w.setAttributes(p);
    }

    // endregion

    // region 事件回调

    @OnClick({R.id.wechat_img, R.id.weibo_img, R.id.copy_txt, R.id.other_txt, R.id.save_img,
            R.id.close_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wechat_img: {
                if (!shareReady) {
                    // When no content is loaded, this early return also skips dismiss(), so the
                    // dialog stays open.
                    ViewUtils.showToast(getContext(), 2131756735);
                    return;
                }
                logShare("wechat");
                if (shareListener != null) {
                    shareListener.onShareTo("微信好友");
                }
                break;
            }
            case R.id.weibo_img: {
                if (!shareReady) {
                    ViewUtils.showToast(getContext(), 2131756735);
                    return;
                }
                // This button only reports the choice to the listener; no share action runs and
                // nothing is logged for it.
                if (shareListener != null) {
                    shareListener.onShareTo("微信朋友圈");
                }
                break;
            }
            case R.id.copy_txt:
                if (!shareReady) {
                    ViewUtils.showToast(getContext(), 2131756735);
                    return;
                }
                // Runs the clipboard action on the loaded session before logging and notifying the
                // listener.
                new ClipboardAction(shareSession).execute();
                logShare("copylink");
                if (shareListener != null) {
                    shareListener.onShareTo("复制链接");
                }
                break;
            case R.id.other_txt:
                if (!shareReady) {
                    ViewUtils.showToast(getContext(), 2131756735);
                    return;
                }
                new TextShareAction(shareSession).execute();
                logShare("other");
                if (shareListener != null) {
                    shareListener.onShareTo("其他");
                }
                break;
            // Collect (the save button) only shows a toast.
            case R.id.save_img:
                ViewUtils.showToast(getContext(), 2131755976);
                break;
        }
        // Reached by every branch except the not-ready returns, and by the close button.
        dismiss();
    }

    // endregion

    public interface ShareListener {

        void onShareTo(String way);

    }
}
