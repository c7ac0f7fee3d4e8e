/*
 * Shows the user's fortune profiles in a list and runs in one of two modes, chosen by the
 * "extra_from" extra. One mode manages profiles: add, edit or delete through a long-press menu,
 * and select. The other picks one profile and hands it back to the caller as an activity result.
 * The presenter loads and changes the data and reports back through the FortuneNetListView
 * callbacks, which update the adapter or swap in an error state. onCreate binds views before
 * initViews and readIntentExtras, because both touch bound views and readIntentExtras starts the
 * first load.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.CommonToastDialog;
import cn.zenrilia.calendar.google.common.component.widget.WeRecyclerView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.FortuneUserAdapter;
import cn.zenrilia.calendar.google.fortune.presenter.FortuneUserListPresenter;
import cn.zenrilia.calendar.google.fortune.view.FortuneNetListView;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class FortuneUserListActivity extends BaseActivity<FortuneUserListPresenter, FortuneNetListView> implements FortuneNetListView {

    @BindView(2131300437)
    TextView mSubtitleTxt;

    @BindView(R.id.mRecyclerView)
    WeRecyclerView mRecyclerView;

    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    private FortuneUserAdapter userAdapter;
    // 1003: opened to manage users, 1004: opened to pick a user and return it
    private int sourceFrom;

    /**
     * Tapping the already-selected user only closes the screen and sets no result. In picking mode
     * any other user is returned to the caller. In managing mode the presenter is asked to make
     * that user the selected one.
     */
    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        AdEventLogger.logEvent("click", -4002L, 69);
        FortuneNetBean user = userAdapter.getItem(position);
        if (user == null) {
            return;
        }
        if (user.isSelected()) {
            // 用户已经被选择
            closeActivity();
            return;
        }
        if (sourceFrom == 1004) {
            returnSelectedUser(user);
            return;
        }
        // 选择用户
        presenter.selectFortuneUser(user, true);
    }

    /**
     * A missing extra falls back to managing mode (1003). In picking mode the preselected user is
     * read from the extras and may be null, since startSelectForResult passes none. The context
     * menu is registered only in managing mode, so long presses in picking mode show nothing. The
     * presenter's first argument is true only in picking mode.
     */
    private void readIntentExtras() {
        sourceFrom = getIntent().getIntExtra("extra_from", 1003);
        FortuneNetBean user = null;
        if (sourceFrom == 1004) {
            user = (FortuneNetBean) getIntent().getSerializableExtra("extra_fortune_user");
            mSubtitleTxt.setVisibility(View.GONE);
        } else {
            registerForContextMenu(mRecyclerView);
            mSubtitleTxt.setVisibility(View.VISIBLE);
        }
        boolean isSelect = sourceFrom == 1004;
        presenter.getFortuneUserData(isSelect, user);
    }

    private void initViews() {
        setTitleText(R.string.fortune_user_list_title);
        setRightImage(R.drawable.icon_add_4);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_121F33), true);
        // The adapter starts empty; showNetFortunes later replaces its contents once the presenter
        // delivers data.
        userAdapter = new FortuneUserAdapter(new ArrayList<>());
        userAdapter.setOnItemClickListener((adapter, view, position) -> handleItemClick(adapter, view, position));
        userAdapter.setOnItemLongClickListener((adapter, view, position) -> handleItemLongClick(adapter, view, position));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(userAdapter);
    }

    /**
     * Returns true in both modes, so the long press always counts as handled.
     * showContextMenuForChild leads to onCreateContextMenu and later onContextItemSelected, which
     * reads the row position from the menu info.
     */
    private boolean handleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (sourceFrom == 1003) {
            mRecyclerView.showContextMenuForChild(view);
        }
        return true;
    }

    /**
     * The chosen user goes back with RESULT_OK under the same "extra_fortune_user" key the caller
     * uses to pass a preselected user in.
     */
    private void returnSelectedUser(FortuneNetBean user) {
        Intent intent = new Intent();
        intent.putExtra("extra_fortune_user", user);
        setResult(Activity.RESULT_OK, intent);
        closeActivity();
    }

    /**
     * Opens the screen in picking mode (1004) with an optional preselected user; the chosen user
     * arrives in the caller's onActivityResult under requestCode.
     */
    public static void startEditForResult(Activity activity, FortuneNetBean user, int requestCode) {
        Intent intent = new Intent(activity, FortuneUserListActivity.class);
        intent.putExtra("extra_fortune_user", user);
        intent.putExtra("extra_from", 1004);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A user whose relation is 1 cannot be deleted and only gets a toast. Any other deletion waits
     * for the right-hand confirm button, and cancelling the dialog does nothing.
     */
    private void confirmDeleteUser(FortuneNetBean user) {
        if (user != null && user.relation == 1) {
            showToastResource(R.string.user_forbidden_delme);
            return;
        }
        CommonToastDialog.Builder builder = new CommonToastDialog.Builder(this);
        builder.setMessage(R.string.fortune_user_delete_confirm);
        builder.setLeftButton(R.string.cancel);
        builder.setRightButton(R.string.ok);
        builder.setCancelable(true);
        builder.setCallback(new CommonToastDialog.ButtonCallback() {
            @Override
            public void onRightClick(Dialog dialog) {
                super.onRightClick(dialog);
                presenter.deleteFortuneUser(user);
            }
        });
        builder.create().showIfActive(this);
    }

    /**
     * Opens the screen in managing mode (1003) without waiting for a result.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FortuneUserListActivity.class);
        intent.putExtra("extra_from", 1003);
        context.startActivity(intent);
    }

    public static void startSelectForResult(Activity activity, int requestCode) {
        startEditForResult(activity, null, requestCode);
    }

    /**
     * The bounds check ignores positions outside the current list, such as one computed before a
     * row was removed.
     */
    @Override
    public void showNetCount(int position) {
        if (position >= 0 && position < userAdapter.getData().size()) {
            userAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Removes the given user if it is found, with indexOf relying on the bean's equals. The
     * presenter is then given the user and the remaining list, even when nothing was removed.
     */
    @Override
    public void showNetFortune(FortuneNetBean user) {
        int position = userAdapter.getData().indexOf(user);
        if (position >= 0) {
            userAdapter.remove(position);
        }
        presenter.handleDeleteSelectedUser(user, userAdapter.getData());
    }

    /**
     * Replaces the list and subtitle with the loading view's empty state carrying the retry text.
     * A later add result under request 1001 makes the list and subtitle visible again.
     */
    @Override
    public void showErrorToast() {
        mSubtitleTxt.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mLoadingView.setEmptyText(getString(R.string.loading_error_retry));
        mLoadingView.showEmpty();
    }

    /**
     * A null or empty result leaves the current rows untouched rather than clearing them.
     */
    @Override
    public void showNetFortunes(List<FortuneNetBean> fortunes) {
        if (fortunes != null && !fortunes.isEmpty()) {
            userAdapter.replaceData(fortunes);
        }
    }

    @Override
    protected Class<FortuneNetListView> getModelClass() {
        return FortuneNetListView.class;
    }

    /**
     * At most ten users are allowed. With 10 rows the add screen is refused with a toast; with 9
     * it opens, and its result comes back under request 1001.
     */
    @Override
    public void onRightImageClick() {
        AdEventLogger.logEvent("click", -4001L, 69);
        if (userAdapter.getData().size() >= 10) {
            showToastResource(R.string.fortune_user_too_much);
            return;
        }
        FortuneAddProfileActivity.startForResult(this, 1001);
    }

    @Override
    protected Class<FortuneUserListPresenter> getPresenterClass() {
        return FortuneUserListPresenter.class;
    }

    /**
     * Only missing data stops this; the result code is not checked. Request 1001 undoes the error
     * state from showErrorToast and appends the new user. Request 1002 hands the edited user and
     * the current list to the presenter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        FortuneNetBean user = (FortuneNetBean) data.getSerializableExtra("extra_user");
        if (requestCode == 1001) {
            mSubtitleTxt.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingView.hideLoading();
            userAdapter.addData(user);
        } else if (requestCode == 1002) {
            presenter.handleEditUserChange(user, userAdapter.getData());
        }
    }

    /**
     * Positions outside the list are ignored but still reported as handled. Editing converts the
     * list bean into a FortuneUserBean for the profile screen, whose result returns under request
     * 1002.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final WeRecyclerView.ItemContextInfo menuInfo = (WeRecyclerView.ItemContextInfo) item.getMenuInfo();
        if (menuInfo.position < 0 || menuInfo.position >= userAdapter.getData().size()) {
            return true;
        }
        FortuneNetBean user = userAdapter.getItem(menuInfo.position);
        if (item.getItemId() == R.id.fortune_user_edit) {
            FortuneUserBean bean = new FortuneUserBean();
            bean.net2Bean(user);
            FortuneAddProfileActivity.startForEditProfile(this, bean, 1002);
        } else if (item.getItemId() == R.id.fortune_user_delete) {
            confirmDeleteUser(user);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortune_user_list);
        ButterKnife.bind(this);
        initViews();
        readIntentExtras();
    }

    /**
     * Nothing is inflated in picking mode, which leaves the menu empty.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (sourceFrom == 1003) {
            getMenuInflater().inflate(R.menu.context_menu_fortune_item, menu);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so coming back from the add or edit screen counts as another
        // page view.
        AdEventLogger.logEvent("page_view", -4L, 69);
    }
}
