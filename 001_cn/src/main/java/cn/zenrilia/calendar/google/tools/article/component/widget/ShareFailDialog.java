/*
 * Shows a modal failure dialog with a title, description, content text and two buttons whose
 * labels depend on the numeric keyword given at construction. The window is styled first, then the
 * layout is inflated and bound, and setContent fills the texts, optionally with highlighted
 * keywords. Each button click dismisses the dialog and reports to the listener, the confirm path
 * passing whether plain content was used.
 */
package cn.zenrilia.calendar.google.tools.article.component.widget;

import app.support.StringUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;

import java.util.List;

public class ShareFailDialog extends Dialog {

    @BindView(R.id.title_txt)
    TextView mTitleTxt;
    @BindView(R.id.desc_txt)
    TextView mDescTxt;
    @BindView(R.id.content_txt)
    TextView mContentTxt;
    @BindView(R.id.cancel_btn)
    Button mCancelBtn;
    @BindView(R.id.ok_btn)
    Button mOkBtn;

    // Set when the content is shown without keyword highlighting
    private boolean mPlainMode;

    private Context mContext;
    private ShareFailListener mListener;

    public ShareFailDialog(Context context, int keyword) {
        super(context);
        // Window styling runs before init because requestWindowFeature must come before
        // setContentView, which init calls.
        setupWindow();
        init(context, keyword);
    }

    private void init(Context context, int keyword) {
        mContext = context;

        setContentView(R.layout.dialog_share_fail);
        // Binding fills the annotated fields from the inflated layout, so it must follow
        // setContentView and precede any use of those fields.
        ButterKnife.bind(this);
        mOkBtn.setTextColor(StoragePaths.secondaryColor);

        // Only keywords 1 and 2 change the labels; any other value keeps the layout's own texts
        // and leaves the dialog cancelable. Keyword 2 also blocks back-press and outside-touch
        // cancellation.
        if (1 == keyword) {
            mTitleTxt.setText(R.string.dialog_add_task_fail);
            mCancelBtn.setText(R.string.cancel);
            mOkBtn.setText(R.string.again);
        } else if (2 == keyword) {
            mTitleTxt.setText(R.string.check_result_title);
            mCancelBtn.setText(R.string.check_result_back);
            mOkBtn.setText(R.string.again);

            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }

        mCancelBtn.setOnClickListener(view -> onCancelClick(view));
        mOkBtn.setOnClickListener(view -> onOkClick(view));
    }

    private void onCancelClick(View view) {
        // With no listener set, the click does nothing and the dialog stays open; otherwise it is
        // dismissed before the callback runs.
        if (null != mListener) {
            dismiss();
            mListener.onCancel();
        }
    }

    private void onOkClick(View view) {
        if (null != mListener) {
            dismiss();
            // Reports whether setContent took the plain branch, which also relabelled this button.
            mListener.onConfirm(mPlainMode);
        }
    }

    private void setupWindow() {
        Window view = getWindow();
        if (null != view) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            view.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setListener(ShareFailListener listener) {
        this.mListener = listener;
    }

    /**
     * A blank description returns early and leaves the texts untouched. A null keyword list or
     * blank content selects plain text; otherwise both texts get keyword spans in the important
     * color.
     */
    public void setContent(String desc, String content, List<String> descKeyword, List<String> contentKeyword) {
        if (StringUtils.isBlank(desc)) return;

        if (null == descKeyword || null == contentKeyword || StringUtils.isBlank(content)) {
            mPlainMode = true;
            mDescTxt.setText(desc);
            mContentTxt.setText(content);
            mOkBtn.setText(R.string.sure);
        } else {
            mDescTxt.setText(StringUtils.highlightColor(desc, descKeyword, ContextCompat.getColor(mContext, R.color.colorImportant)));
            mContentTxt.setText(StringUtils.highlightColor(content, contentKeyword, ContextCompat.getColor(mContext, R.color.colorImportant)));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        if (null != window) {
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 84% of the display width, truncated: on a 1080 px display, 0.84 × 1080 =
            // 907.2 becomes 907.
            lp.width = (int) (0.84f * display.getWidth());
            window.setAttributes(lp);
        }
    }

    public interface ShareFailListener {
        void onCancel();

        void onConfirm(boolean plain);
    }
}
