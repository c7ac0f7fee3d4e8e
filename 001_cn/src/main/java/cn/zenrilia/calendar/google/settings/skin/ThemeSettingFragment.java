/*
 * Shows theme choices as two grids of four columns: built-in themes built from resource arrays,
 * and a downloadable list that arrives through showSkinList. onCreateView inflates and binds the
 * layout only once. It then calls loadThemes, which builds the built-in entries and asks the
 * presenter for cached and network lists. Network lists are sorted so that DOWNLOADED items come
 * first, copied into netThemes and drawn on the UI thread. Both grids go through bindThemeItem,
 * which sizes each cell from itemWidth, marks the current skin and sets up clicks.
 */
package cn.zenrilia.calendar.google.settings.skin;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.BgDetailBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.presenter.SkinListPresenter;
import cn.zenrilia.calendar.google.settings.view.SkinListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ThemeSettingFragment extends BaseFragment<SkinListPresenter, SkinListView> implements SkinListView {
    private Activity activity;
    private View rootView;
    private SettingsStore preferences;
    private AppSettings skinManager;
    @BindView(R.id.ll_download_theme)
    LinearLayout mLlDownloadTheme;
    @BindView(R.id.ll_download)
    LinearLayout mLlDownload;
    @BindView(R.id.ll_theme)
    LinearLayout mLlTheme;
    private int itemWidth;
    private LayoutInflater layoutInflater;
    /**
     * Built-in themes only. loadSystemThemes appends to this list without clearing it, and it runs
     * only once per cached rootView.
     */
    private ArrayList<BgDetailBean> localThemes = new ArrayList<>();
    /**
     * Holds the last list passed to showSkinList, after sorting. renderNetThemes reads only this
     * list.
     */
    public ArrayList<BgDetailBean> netThemes = new ArrayList<>();

    @Override
    protected Class<SkinListView> getModelClass() {
        return SkinListView.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across onCreateView calls, so inflating, binding and loading happen
        // only the first time. Later calls return the same view after detaching it from its old
        // parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_theme, container, false);
            ButterKnife.bind(this, rootView);
            // initData must run before loadThemes, because loading and rendering use activity,
            // layoutInflater and itemWidth, which initData sets.
            initData();
            loadThemes();
        } else if (rootView.getParent() != null) {
            // 如果parent已经存在,从parent中删除
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }


        return rootView;
    }

    private void initData() {
        activity = getActivity();
        layoutInflater = activity.getLayoutInflater();
        preferences = SettingsStore.getInstance(ApplicationManager.appContext);
        skinManager = AppSettings.getInstance(ApplicationManager.appContext);
        preferences.getVersionCode();
        // Takes StoragePaths.minCount, subtracts 70dp and divides by four for the column width.
        // For example, with 1080 and 70dp taken as 210px, each cell is (1080 - 210) / 4 = 217px.
        itemWidth = (StoragePaths.minCount - ViewUtils.dip2px(getActivity(), 70)) / 4;
    }


    /**
     * 加载所有主题
     */
    private void loadThemes() {
        // Built-in themes are drawn right away. Cached and network lists reach this fragment later
        // through showSkinList.
        loadSystemThemes();
        presenter.getBgSkinFromCache();
        presenter.getBgSkinsFromNet();
    }

    /**
     * 系统加载主题
     *
     */
    public void loadSystemThemes() {
        Resources resource = activity.getResources();
        String[] sysNameArray = resource.getStringArray(R.array.bg_skin_system_name);
        String[] colorIconArray = resource.getStringArray(R.array.bg_skin_color_icon);
        String[] colorTextArray = resource.getStringArray(R.array.bg_skin_color_text);
        String[] colorDotArray = resource.getStringArray(R.array.bg_skin_color_dot);
        // Uses the shortest of the five arrays, so every index is valid in all of them. For
        // example, with 8 names but 7 dot colours, only 7 themes are built.
        int size = Math.min(Math.min(Math.min(
                Math.min(colorTextArray.length, colorIconArray.length), sysNameArray.length),
                BgSkinDefaults.bgImageResIds.length), colorDotArray.length);
        for (int i = 0; i < size; i++) {
            BgDetailBean item = new BgDetailBean();
            item.sys_name = sysNameArray[i];
            item.isSystem = true;
            item.isFromNet = false;
            item.setColorText(colorTextArray[i]);
            item.setColorIcon(colorIconArray[i]);
            item.image_bg_res = BgSkinDefaults.bgImageResIds[i];
            item.dot_color = colorDotArray[i];
            localThemes.add(item);
        }
        refreshLocalThemes();
    }


    /**
     * Built-in themes go straight to the presenter. Any other theme opens a detail screen keyed by
     * its id.
     */
    private void onThemeClicked(BgDetailBean data, View view) {
        if (!data.isSystem) {
            ThemeDetailActivity.startSkinDetail(getActivity(), data.id);
        } else {
            presenter.clickItemTheme(data);
        }
    }

    private void renderNetThemes() {
        mLlDownloadTheme.removeAllViews();
        // An empty list hides the whole download section and skips building rows.
        if (netThemes.size() > 0) {
            mLlDownload.setVisibility(View.VISIBLE);
        } else {
            mLlDownload.setVisibility(View.GONE);
            return;
        }
        // Row count is the ceiling of size / 4. For example, 9 themes give 3 rows, and the last
        // row has one filled cell and three invisible ones.
        int rows = netThemes.size() % 4 == 0 ? (netThemes.size() / 4) : (netThemes.size() / 4) + 1;
        for (int i = 0; i < rows; i++) {
            View itemView = layoutInflater.inflate(R.layout.item_row_skin, null);
            LinearLayout[] columns = {(LinearLayout) itemView.findViewById(R.id.skin_col_1),
                    (LinearLayout) itemView.findViewById(R.id.skin_col_2),
                    (LinearLayout) itemView.findViewById(R.id.skin_col_3),
                    (LinearLayout) itemView.findViewById(R.id.skin_col_4)};
            for (int j = 0; j < 4; j++) {
                bindThemeItem(columns[j], j, i, netThemes);
            }
            mLlDownloadTheme.addView(itemView);
        }
    }

    private void bindThemeItem(LinearLayout columnItem, final int column, final int row, ArrayList<BgDetailBean> list) {
        // Maps a grid cell to a list index. Row 2, column 1 is index 9.
        final int position = row * 4 + column;
        RelativeLayout rlContainer = columnItem.findViewById(R.id.rl_container);
        ETNetworkImageView ivBg = columnItem.findViewById(R.id.iv_bg);
        ivBg.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
        ivBg.setImageRoundedPixel(ViewUtils.dip2px(getActivity(), 8));
        ImageView ivStatus = columnItem.findViewById(R.id.iv_status);
        ImageView iv_theme_new = columnItem.findViewById(R.id.iv_theme_new);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlContainer.getLayoutParams();
        layoutParams.width = itemWidth;
        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        // The image is 6dp narrower than the cell and has a 6:5 height-to-width ratio. For
        // example, itemWidth 217 with 6dp as 18px gives 199 wide, 199 * 6 / 5 = 238 high, and a
        // cell 256 high.
        ivParams.width = itemWidth - ViewUtils.dip2px(getActivity(), 6);
        ivParams.height = ivParams.width * 6 / 5;
        layoutParams.height = ivParams.height + ViewUtils.dip2px(getActivity(), 6);
        // Only the first column has no left gap, and only rows after the first get a 5dp top gap.
        // This keeps the grid flush with its container's top-left edge.
        if (column == 0) {
            layoutParams.leftMargin = ViewUtils.dip2px(getActivity(), 0);
        } else {
            layoutParams.leftMargin = ViewUtils.dip2px(getActivity(), 5);
        }
        if (row != 0) {
            layoutParams.topMargin = ViewUtils.dip2px(getActivity(), 5);
        }
        // Cells past the end of the list become INVISIBLE, not GONE. They still take up space, so
        // the filled cells in a short last row keep their column widths.
        if (position >= 0 && position < list.size()) {
            final BgDetailBean skinItem = list.get(position);
            // 当前皮肤
            String currentSkin = preferences.getSkinName().toLowerCase();
            // The stored skin name is lowercased before it is compared to sys_name. The tick
            // appears only when the user has also changed the default background. A match sets
            // status to DOWNLOADED on the shared bean, which DownloadedFirstComparator reads the
            // next time it sorts.
            if (currentSkin.equals(skinItem.sys_name) && skinManager.isUserChangeDefaultBg()) {
                skinItem.status = BgDetailBean.StatusCode.DOWNLOADED;
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.ic_skin_selected);
            } else {
                ivStatus.setVisibility(View.GONE);
            }
            // Built-in themes use a bundled drawable. Network themes load their cover URL and show
            // the "new" badge when type is non-zero. Other items get no image set here.
            if (skinItem.isSystem) {
                ivBg.setImageResource(skinItem.image_bg_res);
            } else {
                if (skinItem.isFromNet) {
                    iv_theme_new.setVisibility(skinItem.type == 0 ? View.GONE : View.VISIBLE);

                    String imageUrl = skinItem.cover;
                    ivBg.loadUrl(imageUrl, -1);
                }
            }
            // The listener captures this cell's bean, so each click passes the item that was bound
            // at render time.
            columnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onThemeClicked(skinItem, v);
                }
            });

        } else {
            columnItem.setVisibility(View.INVISIBLE);
        }
    }


    private void renderLocalThemes() {
        mLlTheme.removeAllViews();
        // Uses the same ceiling row count and four-column layout as renderNetThemes.
        int rows = localThemes.size() % 4 == 0 ? (localThemes.size() / 4) : (localThemes.size() / 4) + 1;
        for (int i = 0; i < rows; i++) {
            View itemView = layoutInflater.inflate(R.layout.item_row_skin, null);
            LinearLayout[] columns = {(LinearLayout) itemView.findViewById(R.id.skin_col_1),
                    (LinearLayout) itemView.findViewById(R.id.skin_col_2),
                    (LinearLayout) itemView.findViewById(R.id.skin_col_3),
                    (LinearLayout) itemView.findViewById(R.id.skin_col_4)};
            for (int j = 0; j < 4; j++) {
                bindThemeItem(columns[j], j, i, localThemes);
            }
            mLlTheme.addView(itemView);
        }
    }

    private void refreshNetThemes() {
        // Returns without doing anything once the activity is no longer alive. refreshLocalThemes
        // has no such check.
        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(() -> renderNetThemes());
    }

    private void refreshLocalThemes() {
        activity.runOnUiThread(() -> renderLocalThemes());
    }

    private void showNetThemes(final ArrayList<BgDetailBean> list) {
        if (!isActivityAlive()) {
            return;
        }
        // Sorting and storing run on the UI thread, so netThemes is changed only on that thread.
        activity.runOnUiThread(() -> sortAndStoreNetThemes(list));
    }

    /**
     * A DOWNLOADED item compares as smaller than one that is not; all other pairs are equal.
     * Collections.sort is stable, so equal items keep their incoming order.
     */
    public static class DownloadedFirstComparator implements Comparator<BgDetailBean> {
        @Override
        public int compare(BgDetailBean o1, BgDetailBean o2) {
            if (o1.status == BgDetailBean.StatusCode.DOWNLOADED) {
                return o2.status == BgDetailBean.StatusCode.DOWNLOADED ? 0 : -1;
            } else if (o2.status == BgDetailBean.StatusCode.DOWNLOADED) {
                return 1;
            }
            return 0;
        }
    }

    private void sortAndStoreNetThemes(ArrayList list) {
        // Sorts the caller's list in place before copying it. refreshNetThemes then posts the
        // render; Activity.runOnUiThread runs it at once when already on the UI thread.
        Collections.sort(list, new DownloadedFirstComparator());
        netThemes.clear();
        netThemes.addAll(list);
        refreshNetThemes();
    }

    public boolean isNeedSync() {
        return presenter.mIsNeedSync();
    }

    public void refreshThemes() {
        refreshThemeViews();
    }

    /**
     * Local themes are drawn through runOnUiThread, but renderNetThemes runs on the caller's
     * thread, so this method must be called from the UI thread.
     */
    public void refreshThemeViews() {
        refreshLocalThemes();
        renderNetThemes();
    }

    @Override
    protected Class<SkinListPresenter> getPresenterClass() {
        return SkinListPresenter.class;
    }

    @Override
    public void showSkinList(ArrayList<BgDetailBean> data) {
        showNetThemes(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds both grids on every resume. This re-reads the stored skin name, so the selected
        // tick follows any change made elsewhere.
        refreshThemes();
    }
}
