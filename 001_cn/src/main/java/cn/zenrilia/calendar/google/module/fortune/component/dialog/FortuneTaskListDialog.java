/*
 * Shows a full-width, bottom-anchored dialog that lists fortune tasks and lets the user act on
 * them. Callers chain setExpanded, setTasks and setOnTaskSelectListener before showing it, because
 * onAttachedToWindow reads those fields to size the window, choose the purple or blue artwork,
 * fill the adapter and, in expanded mode only, add a header with two shortcuts. A tap on a row's
 * child view goes through handleTaskClick. An unfinished task is either handed to the listener or
 * opened by URL, and then the dialog closes and a click is logged. A completed task only shows a
 * toast.
 */
package cn.zenrilia.calendar.google.module.fortune.component.dialog;

import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneTaskBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.FortuneFunctionAdapter;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayAlbumActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Objects;

public class FortuneTaskListDialog extends WidthScaledDialog {

    @BindView(R.id.id_fortune_task_main_layout)
    FrameLayout mTaskMainLayout;
    @BindView(R.id.id_fortune_task_content_layout)
    LinearLayout mTaskContentLayout;
    @BindView(R.id.id_fortune_task_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.id_fortune_task_title_img)
    ImageView mTaskTitleImg;
    @BindView(R.id.id_fortune_task_close_btn_img)
    ImageView mDialogCloseImg;

    /**
     * Stays null until setTasks is called; while null, the adapter keeps whatever data it already
     * holds.
     */
    private List<FortuneTaskBean> tasks;
    /**
     * Expanded mode switches the artwork to purple, adds the header, allows the taller window and
     * changes which events are logged.
     */
    private boolean expanded;
    private FortuneFunctionAdapter adapter;
    private OnTaskSelectListener listener;

    /**
     * setContentView must come before ButterKnife.bind so the bound ids exist, and setupAdapter
     * must come after bind because it uses mRecyclerView; back presses and outside touches cannot
     * close the dialog.
     */
    public FortuneTaskListDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.LoadingDialogAnimationRight);
        }
        setContentView(R.layout.dialog_fortune_task_layout);
        ButterKnife.bind(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new FortuneFunctionAdapter();
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
    }

    private void addTodayHeader() {
        // The header-count check keeps the header from being added again when the dialog is
        // attached a second time, and collapsed mode never gets a header.
        if (adapter != null && adapter.getHeaderLayoutCount() == 0 && expanded) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.view_today_header_layout, null);
            headerView.findViewById(R.id.question_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdEventLogger.logEvent("click", -1213L, 69);
                    QuestionAskActivity.start(context);
                }
            });
            headerView.findViewById(R.id.photo_album_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdEventLogger.logEvent("click", -1214L, 69);
                    Intent intent = new Intent(context, TodayAlbumActivity.class);
                    intent.putExtra("albumId", "12");
                    context.startActivity(intent);
                }
            });
            adapter.addHeaderView(headerView);
        }
    }

    /**
     * Looks up the row in this dialog's own adapter; requireNonNull throws NullPointerException if
     * getItem returns null for the position.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FortuneTaskBean task = (FortuneTaskBean) this.adapter.getItem(position);
        handleTaskClick(Objects.requireNonNull(task));
    }

    private void handleTaskClick(FortuneTaskBean task) {
        // Only status 0 is actionable; -1 shows the completed toast and any other value does
        // nothing.
        if (task.finish_status == 0) {
            // The profile task goes to the listener instead of a URL; with no listener set nothing
            // opens, but the dialog is still dismissed below.
            if (StringUtils.equalsContent(task.task_key, "fortune_profile")) {
                if (listener != null) {
                    listener.onTaskSelected(task);
                }
            } else {
                // try to open task action url
                if (!ViewUtils.handleUrl(context, task.task_action_url)) {
                    WebViewActivity.openWebView(context, task.task_action_url);
                }
            }
            // Runs for both the listener branch and the URL branch, before the click is logged.
            dismiss();

            // Collapsed mode logs one fixed id for every task, while expanded mode logs the tapped
            // task's own task_id.
            if (!expanded) {
                AdEventLogger.logEvent("click", -1209L, 69);
            } else {
                AdEventLogger.logEvent("click", task.task_id, 69);
            }
        } else if (task.finish_status == -1) {
            ViewUtils.showToast(context, context.getString(R.string.fortune_task_completed_tips));
        }
    }

    /**
     * These setters return this for chaining, and they only take effect if called before the
     * dialog is attached, since onAttachedToWindow reads them.
     */
    public FortuneTaskListDialog setExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public FortuneTaskListDialog setTasks(List<FortuneTaskBean> tasks) {
        this.tasks = tasks;
        return this;
    }

    public FortuneTaskListDialog setOnTaskSelectListener(OnTaskSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = metrics.widthPixels;   //  固定为全屏宽度
            // For example, expanded with 6 tasks on a 2000px-tall screen gives a height of 1700;
            // with 5 or fewer tasks, or when collapsed, the height is left unchanged.
            if (expanded && tasks != null && tasks.size() > 5) {
                wlp.height = (int) (metrics.heightPixels * 0.85);
            }
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }

        if (!expanded) {
            // only log show tracking event when task is not expanded
            AdEventLogger.logEvent("view", -1207L, 69);
        }
        mTaskTitleImg.setImageResource(expanded ? R.mipmap.icon_today_header_title : R.mipmap.icon_fortune_task_header_title);
        mDialogCloseImg.setImageResource(expanded ? R.mipmap.icon_today_header_close : R.mipmap.icon_fortune_task_header_close);
        mTaskContentLayout.setBackgroundResource(expanded ? R.mipmap.today_layout_bg_purple : R.mipmap.today_layout_bg_blue);
        adapter.setHighlighted(expanded);
        if (tasks != null) {
            adapter.replaceData(tasks);
        }
        // Called after the data is loaded; it adds nothing unless expanded is true.
        addTodayHeader();
    }

    @OnClick(R.id.id_fortune_task_close_btn_img)
    public void onCloseClick() {
        dismiss();
    }

    public interface OnTaskSelectListener {

        void onTaskSelected(FortuneTaskBean task);
    }
}
