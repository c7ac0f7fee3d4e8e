/*
 * Shows a dream-lookup home screen whose category data come from a downloaded local database.
 * initViews sets installState: with a stored version and an existing database it shows content and
 * checks for updates; otherwise it shows loading and, depending on network and Wi-Fi, asks
 * DreamDownloader for version info or shows the download dialog. The version listener either
 * starts startDownload or offers showUpdateDialog. A finished download stores the version, reloads
 * categories on a worker thread and the recent list, and switches to content. Categories and
 * recent queries are laid out three per row and open the second-tab, search or result activities.
 */
package cn.zenrilia.calendar.google.tools.dream;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.IdNamePair;
import cn.zenrilia.calendar.google.bean.net.DreamDownLoadInfoBean;
import cn.zenrilia.calendar.google.bean.net.RecentDreamItemBean;
import cn.zenrilia.calendar.google.bean.net.RecentDreamListBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.DreamDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;

import java.io.File;
import java.util.ArrayList;

import jallalor.mobi.market.download.DownloadMarketService;
import jallalor.mobi.market.download.DownloadTask;

public class DreamActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {

    /**
     * Receives message 100 from loadCategoriesFromDb and routes it to handlerMessage.
     */
    private WeakHandler messageHandler = new WeakHandler(this);
    private Activity activity;

    private ETIconButtonTextView backButton;
    private LinearLayout contentLayout;
    private ScrollView contentScroll;
    private LinearLayout loadingLayout;
    private ImageView loadingIcon;
    private TextView statusText;
    private LinearLayout failLayout;

    private TextView searchButton;
    private EditText searchInput;

    private LinearLayout recentSection;
    private LinearLayout recentRows;
    private LinearLayout categoryContainer;

    private TextView updateButton;

    private DreamRepository recentRequest;
    private DreamDownloader versionRequest;

    /**
     * 0 while no stored dream version or database is present, 1 once both are; it picks the
     * loading text, the dialog wording and the version-callback branches.
     */
    private int installState;
    /**
     * Replaced, not edited, by loadCategoriesFromDb on the UI thread; each cell's tag is an index
     * into this list.
     */
    private ArrayList<IdNamePair> categories = new ArrayList<>();
    /**
     * Handed to DreamRepository in initRecentRequest and read by renderRecentDreams, so both work
     * on this one instance.
     */
    private RecentDreamListBean recentDreams = new RecentDreamListBean();
    /**
     * Passed to DreamDownloader and read afterwards for data.url and data.version_id, so
     * startDownload needs a version check to have filled it.
     */
    private DreamDownLoadInfoBean downloadInfo = new DreamDownLoadInfoBean();

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the cell's index set in renderCategories; padding cells carry an index at
            // or past the list size, so the bounds check ignores their clicks.
            int index = (int) v.getTag();
            if (index >= 0 && index < categories.size()) {
                Intent intent = new Intent(activity, DreamSecondTabActivity.class);
                intent.putExtra("firstId", categories.get(index).code);
                intent.putExtra("firstName", categories.get(index).label);
                activity.startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_dream_page_np);
        activity = this;
        setTheme((LinearLayout) findViewById(R.id.LinearLayout01));

        backButton = findViewById(R.id.main_page_dream_left_top_ll);
        backButton.setOnClickListener(this);

        // The recent request must exist before initViews, which may call loadRecentDreams straight
        // away.
        initRecentRequest();
        initViews();

        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.lunar_np_right_top_ll), this);
    }

    // --- 状态管理 ---

    private void showFailState() {
        contentLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimation();
        failLayout.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        contentLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        startLoadingAnimation();
        // Example: on first install the text is the data-initialising string; when an update
        // download starts it is the update-download string.
        statusText.setText(installState == 0 ? R.string.dream_init_data : R.string.yunshi_update_download);
        failLayout.setVisibility(View.GONE);
    }

    // --- 下载与版本检查 ---

    private void startDownload() {
        showLoading();
        File dreamDir = new File(StoragePaths.dreamDir);
        if (!dreamDir.exists()) {
            dreamDir.mkdir();
        }
        // The listener is set on the download service as a whole, so it holds whatever callbacks
        // this call installs.
        DownloadMarketService.setTaskListener(new DownloadMarketService.TaskListener() {
            @Override
            public void onDownloadSuccess(String key, String path) {
                // The version is saved before the finishing check, so a completed download is
                // recorded even if the screen is closing.
                wallpaperManager.setDreamVersion(downloadInfo.data.version_id);
                if (activity.isFinishing()) {
                    return;
                }
                // Runs off the UI thread in its own thread; it posts the list swap and message 100
                // itself, so it is started here instead of inside the runnable.
                loadCategoriesFromDb();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showToast(activity, getString(R.string.download_success));
                        showContent();
                        loadRecentDreams();
                    }
                });
            }

            @Override
            public void onTaskFailed(String key) {
                if (activity.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showToast(activity, getString(R.string.no_network));
                        showFailState();
                    }
                });
            }

            @Override
            public void onTaskStopped(String key) {
            }

            @Override
            public void onTaskCanceled(String key) {
            }

            @Override
            public void onTaskUpdated(DownloadTask task) {
            }
        });
        DownloadMarketService.queueDownload(activity, getString(R.string.yunshi_file_name), true,
                StoragePaths.dreamDir, downloadInfo.data.url, "", true);
    }

    private void checkVersion(final boolean silentMode) {
        if (versionRequest == null) {
            versionRequest = new DreamDownloader(downloadInfo);
            // The listener is built only on the first call and then reused, so the silentMode it
            // reads is the value passed on that first call.
            versionRequest.setListener(new BaseCallbacks.FullListener() {
                @Override
                public void onNext(Object data) {
                }

                @Override
                public void onError(Object data) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    int currentVersion = wallpaperManager.getDreamVersion();
                    // On first install, or in silent mode, the download starts at once. Otherwise
                    // the dialog appears only when the offered version is newer, e.g. offered 5
                    // against stored 4.
                    if (installState == 0 || silentMode) {
                        startDownload();
                    } else if (downloadInfo.data.version_id > currentVersion) {
                        showUpdateDialog();
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onCancel(Object data) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Only the first-install state falls back to the fail layout; with data
                    // already installed, a cancelled check leaves the content shown.
                    if (installState == 0) {
                        ViewUtils.showToast(activity, getString(R.string.no_update_info));
                        showFailState();
                    }
                }

                @Override
                public void onProgress(Object data) {
                }

                @Override
                public void onProgressDetail(Object data) {
                }
            });
        }
        // The request runs again on every call, even when the downloader already exists.
        versionRequest.download(this);
    }

    // --- 最近查询 ---

    private void initRecentRequest() {
        recentRequest = new DreamRepository();
        recentRequest.setRecentList(recentDreams);
        recentRequest.setCallback(new BaseCallbacks.FullListener() {
            @Override
            public void onNext(Object data) {
            }

            @Override
            public void onError(Object data) {
                // The repository reports through onError here; rendering reads recentDreams, which
                // the repository was given in initRecentRequest.
                renderRecentDreams();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel(Object data) {
            }

            @Override
            public void onProgress(Object data) {
            }

            @Override
            public void onProgressDetail(Object data) {
            }
        });
    }

    private void loadRecentDreams() {
        // Called again after each successful download, so the recent list is refreshed along with
        // the categories.
        recentRequest.loadRecentDreams(this, true);
    }

    private void renderRecentDreams() {
        // With no recent entries the whole section is hidden and the old rows are left in place.
        if (recentDreams.data.size() <= 0) {
            recentSection.setVisibility(View.GONE);
            return;
        }
        recentSection.setVisibility(View.VISIBLE);
        recentRows.removeAllViews();

        // Rows are the entry count divided by three, rounded up, and at most three rows are shown.
        // Example: 7 entries give 2 + 1 = 3 rows; 10 entries give 4, capped to 3, so only entries
        // 0 to 8 appear.
        int totalRows = recentDreams.data.size() % 3 == 0
                ? recentDreams.data.size() / 3
                : recentDreams.data.size() / 3 + 1;
        int displayRows = Math.min(3, totalRows);

        for (int i = 0; i < displayRows; i++) {
            View row = LayoutInflater.from(activity).inflate(R.layout.m_activity_dream_recent_np, null);
            TextView[] columns = new TextView[]{
                    (TextView) row.findViewById(R.id.recent_1_np_txt),
                    (TextView) row.findViewById(R.id.recent_2_np_txt),
                    (TextView) row.findViewById(R.id.recent_3_np_txt)
            };
            for (int j = 0; j < 3; j++) {
                int dataIndex = i * 3 + j;
                // In a short last row the unused columns keep the layout's own text and get no
                // click listener.
                if (dataIndex < recentDreams.data.size()) {
                    columns[j].setText(recentDreams.data.get(dataIndex).name);
                    columns[j].setOnClickListener(new RecentDreamClickListener(recentDreams.data.get(dataIndex)));
                }
            }
            recentRows.addView(row);
        }
    }

    // --- 分类网格 ---

    public void loadCategoriesFromDb() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each load fills its own list, which replaces the shown list on the UI thread, so repeated loads, even overlapping ones, never add duplicates.
                final ArrayList<IdNamePair> loaded = new ArrayList<>();
                // Any exception ends the read, and whatever rows were read before it are still
                // published below.
                synchronized (categories) {
                try {
                    Cursor cursor = DreamDatabase.getInstance(activity).queryRootItems();
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            loaded.add(new IdNamePair(cursor.getInt(0), cursor.getString(1)));
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                }
                }
                // The list swap is posted to the UI thread before message 100 is sent;
                // handlerMessage answers that message by rendering the categories.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        categories = loaded;
                    }
                });
                messageHandler.sendEmptyMessage(100);
            }
        }).start();
    }

    private void renderCategories() {
        if (categories.size() <= 0) {
            categoryContainer.setVisibility(View.GONE);
            return;
        }
        categoryContainer.setVisibility(View.VISIBLE);
        categoryContainer.removeAllViews();

        // Same rounding up as the recent rows, with no cap: 8 categories give 2 + 1 = 3 rows, the
        // last holding two visible cells and one padding cell.
        int rows = categories.size() % 3 == 0
                ? categories.size() / 3
                : categories.size() / 3 + 1;
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < 3; j++) {
                View itemView = LayoutInflater.from(activity).inflate(R.layout.m_activity_dream_item_np, null);
                TextView nameView = itemView.findViewById(R.id.dream_item_np_name_txt);
                int index = i * 3 + j;
                if (index < categories.size()) {
                    nameView.setText(categories.get(index).label);
                } else {
                    // INVISIBLE keeps the padding cell's space, so the visible cells in a short
                    // last row line up with the columns above.
                    itemView.setVisibility(View.INVISIBLE);
                }
                itemView.setTag(Integer.valueOf(index));
                itemView.setOnClickListener(itemClickListener);
                // The item was inflated with no parent, so it only has layout params after
                // addView; they are LinearLayout params because the row is a LinearLayout, which
                // makes the cast below valid.
                row.addView(itemView);

                LinearLayout.LayoutParams itemParams =
                        (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // Each cell gets a third of StoragePaths.minCount, taken as a pixel width, after
                // 74 dp are removed. Example: with minCount 1080 and dip2px giving 222 for 74,
                // each cell is (1080 - 222) / 3 = 286 px wide.
                itemParams.width = (StoragePaths.minCount - ViewUtils.dip2px(activity, 74.0f)) / 3;
                if (j != 0) {
                    // Only the second and third cells get the 22 dp gap, so the first cell sits
                    // flush with the row's start.
                    itemParams.leftMargin = ViewUtils.dip2px(activity, 22.0f);
                }
            }

            if (i == 0) {
                rowParams.topMargin = ViewUtils.dip2px(activity, 20.0f);
            } else {
                rowParams.topMargin = ViewUtils.dip2px(activity, 10.0f);
            }
            categoryContainer.addView(row, rowParams);
        }
    }

    // --- 对话框 ---

    private void showUpdateDialog() {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(getString(installState == 0 ? R.string.cellular_data_connection : R.string.yunshi_update_title));
        dialog.setMessage(installState == 0
                ? getString(R.string.browse_update_message)
                : getString(R.string.yunshi_update_message));
        dialog.setFirstButton(getString(installState == 0 ? R.string.download : R.string.yunshi_update), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First install: the download button re-runs the version check in silent mode,
                // whose result starts the download. When installed, the dialog only appears after
                // a version check has filled downloadInfo, so the download can start directly.
                if (installState == 0) {
                    checkVersion(true);
                } else {
                    startDownload();
                }
            }
        });
        dialog.setSecondButton(activity.getString(R.string.add_tags_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling on first install leaves the fail layout, whose retry button starts
                // over; cancelling an update keeps the current content.
                if (installState == 0) {
                    showFailState();
                }
            }
        });
        dialog.show();
    }

    // --- 加载动画 ---

    private void startLoadingAnimation() {
        // 3600 degrees in 10000 ms is ten turns at one turn per second around the icon's center;
        // with 10 repeats it runs 11 times, 110 seconds in all, unless stopLoadingAnimation
        // cancels it first.
        RotateAnimation animation = new RotateAnimation(0.0f, 3600.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10000L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(10);
        loadingIcon.startAnimation(animation);
    }

    private void stopLoadingAnimation() {
        Animation animation = loadingIcon.getAnimation();
        // The icon may have no animation attached, for example when the fail state is shown before
        // loading ever started.
        if (animation != null) {
            animation.cancel();
        }
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimation();
        failLayout.setVisibility(View.GONE);
    }

    // --- Handler ---

    @Override
    public void handlerMessage(Message msg) {
        // Message 100 is the only one handled; it is sent once per category load.
        if (msg.what == 100) {
            renderCategories();
        }
    }

    // --- 初始化 ---

    public void initViews() {
        contentLayout = findViewById(R.id.dream_content_ll);
        contentScroll = findViewById(R.id.scrollView);

        searchButton = findViewById(R.id.dream_page_recent_search);
        searchButton.setOnClickListener(this);
        searchInput = findViewById(R.id.search_edt);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action behaves the same as pressing the search button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClick(searchButton);
                    return true;
                }
                return false;
            }
        });

        recentSection = findViewById(R.id.recent_dream_ll);
        recentRows = findViewById(R.id.recent_ll);
        categoryContainer = findViewById(R.id.dream_grid_ll);

        loadingLayout = findViewById(R.id.dream_loading_ll);
        loadingIcon = findViewById(R.id.dream_loading_imv);
        statusText = findViewById(R.id.dream_loading_txt);
        failLayout = findViewById(R.id.dream_fail_ll);

        updateButton = findViewById(R.id.dream_fail_btn);
        ViewUtils.applyButtonStyle(updateButton);
        updateButton.setOnClickListener(this);

        // Both a stored version above 0 and an existing database file are needed; if either is
        // missing the screen takes the first-install path.
        if (wallpaperManager.getDreamVersion() > 0 && DreamDatabase.databaseExists()) {
            installState = 1;
            showContent();
            loadRecentDreams();
            loadCategoriesFromDb();
            // Non-silent here: a newer offered version leads to the update dialog instead of an
            // automatic download.
            checkVersion(false);
        } else {
            installState = 0;
            showLoading();
            if (NetworkManager.isNetworkAvailable(activity)) {
                // On Wi-Fi the check runs silently and downloads at once; on any other connection
                // the user is asked first through the dialog.
                if (NetworkManager.isWifiConnected(activity)) {
                    checkVersion(true);
                } else {
                    showUpdateDialog();
                }
            } else {
                ViewUtils.showToast(activity, getString(R.string.no_network));
                showFailState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            Intent intent = new Intent(activity, DreamSearchActivity.class);
            // The query is trimmed; an empty string is still passed to the search activity.
            intent.putExtra("searchKey", searchInput.getText().toString().trim());
            startActivity(intent);
        } else if (v == backButton) {
            close();
        } else if (v == updateButton) {
            // If an earlier check already supplied a URL the retry downloads straight away;
            // otherwise it shows loading and asks for version info again in silent mode.
            if (!TextUtils.isEmpty(downloadInfo.data.url)) {
                startDownload();
            } else {
                showLoading();
                checkVersion(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEventDetailed("page_view", -1531L, 2, 0, "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared database instance that loadCategoriesFromDb queried.
        DreamDatabase.getInstance(activity).close();
    }

    private class RecentDreamClickListener implements View.OnClickListener {

        public RecentDreamItemBean item;

        RecentDreamClickListener(RecentDreamItemBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, DreamResultActivity.class);
            // The entry's parentId is sent as the first-level id and its own id and name as the
            // second level, with sharing switched on.
            intent.putExtra("firstId", item.parentId);
            intent.putExtra("secondId", item.id);
            intent.putExtra("secondName", item.name);
            intent.putExtra("is_need_share", 1);
            activity.startActivity(intent);
        }
    }
}
