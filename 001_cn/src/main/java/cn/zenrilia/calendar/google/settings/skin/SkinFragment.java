/*
 * Lists widget skins page by page from the server, marks each against what is installed under
 * StoragePaths.widgetSkinDir, and lets the user download, update, apply and uninstall them.
 * Network, file and rendering work runs on new threads that report back to the handler by message
 * code, and the handler changes the list and adapter on the thread whose looper it uses. A page
 * load goes requestPage, fetchSkinPage, then message 23. A download goes from a row button through
 * UpdateClickListener to startDownload, the download service callbacks, downloadSkin and then
 * message 4. Each skin's description holds its folder path, and that path is the key compared with
 * the values kept in SettingsStore.
 */
package cn.zenrilia.calendar.google.settings.skin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.SkinHolder;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.BaseFragment2;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.widget.render.WidgetLayout;
import cn.zenrilia.calendar.google.widget.render.WidgetRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import jallalor.mobi.market.download.DownloadMarketService;
import jallalor.mobi.market.download.DownloadTask;

public class SkinFragment extends BaseFragment2 implements OnClickListener {

    /**
     * Holds the rows the adapter shows in skins, plus the current page and total page count read
     * from each response, which decide whether scrolling loads more.
     */
    private SkinHolder model = new SkinHolder(); // 请求返回的宿主类

    private Button localButton; // 本地

    private Button nextButton;
    private LinearLayout emptyView;
    private ListView skinList; // 皮肤列表
    private LayoutInflater inflater;
    private Context appContext; // 应用context
    private LinearLayout loadingView; // 加载布局

    private View rootView; // 总view

    /**
     * Set by requestPage and cleared only by the handler after message 21 or 23, so at most one
     * page fetch runs at a time.
     */
    private boolean loading; // 正在加载中
    /**
     * True while downloadSkin applies a skin on its worker thread; the uninstall dialog checks it
     * and refuses to delete while it is set.
     */
    private boolean downloading = false; // 是否有皮肤在下载
    private SettingsStore skinPrefs; // 存放皮肤信息配置文件

    /**
     * Filled by fetchSkinPage on a worker thread and copied into model.skins by message 23; the
     * next fetch cannot clear it early because loading stays true until that copy is done.
     */
    private ArrayList<SkinInfo> skinItems = new ArrayList<>(); // 存放网上获取的皮肤表供handler使用

    private SkinAdapter adapter; // 皮肤列表适配器
    /**
     * initViews swaps the two so screenWidth holds the shorter side; both are passed to every
     * WidgetSettingsLoader.
     */
    private int screenWidth; // 屏幕宽度 用于创建Widget config
    private int screenHeight; // 屏幕高度 用于创建Widget config
    /**
     * Progress bars registered by startDownload, each tagged with the list position of its
     * download; updateProgress finds a bar by matching that tag against the task.
     */
    private ArrayList<ProgressBar> progressBars = new ArrayList<>();
    /**
     * True when page 1 returned no server skins and the list was built from local folders instead;
     * it stops further paging and makes uninstall remove the row rather than reset its status.
     */
    private boolean localLoaded = false;

    /**
     * Binds model.skins to rows, reusing each row's ViewHolder through the view tag.
     */
    class SkinAdapter extends BaseAdapter {
        private ViewHolder holder;

        private SkinAdapter() {
        }

        @Override
        public int getCount() {
            return model.skins.size();
        }

        @Override
        public Object getItem(int position) {
            return model.skins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row state comes from the skin's status and whether its folder path equals the stored
         * district name; listeners are rebound on every call so a recycled row acts on its current
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.settings_skin_item, null);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
                holder.icon = (ETNetworkImageView) convertView.findViewById(R.id.skin_item_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.countView = (TextView) convertView.findViewById(R.id.count);
                holder.downloadButton = (TextView) convertView.findViewById(R.id.download_btn);
                holder.actionButton = (TextView) convertView.findViewById(R.id.download_or_set_up_btn);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
                holder.installedTag = (LinearLayout) convertView.findViewById(R.id.ll_tag);

                // The action button carries its row's progress bar, which startDownload reads back
                // from the clicked view to register for progress updates.
                holder.actionButton.setTag(holder.progressBar);

                // Type 0 gives the download button the default colours, type 1 gives the action
                // button the green ones.
                setButtonBackground(holder.downloadButton, 0);
                setButtonBackground(holder.actionButton, 1);

                convertView.setTag(holder);
                // Row width is StoragePaths.minCount less 160dp, with a 33:20 aspect; a width of
                // 600 px gives a height of 600 * 20 / 33 = 363 after integer division.
                int Width = StoragePaths.minCount - ViewUtils.dip2px(appContext, 160.0F);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
                layoutParams.width = Width;
                layoutParams.height = Width * 20 / 33;
                holder.itemLayout.setLayoutParams(layoutParams);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SkinInfo skin = model.skins.get(position);
            // md5 is filled from the server's name field, or from the layout font for local skins,
            // and is shown as the title.
            holder.titleView.setText(skin.md5);
            // updateTime holds the server's downloadnum; zero hides the line, otherwise the
            // doubled value is shown, so 150 is displayed as 300.
            if (skin.updateTime == 0) {
                holder.countView.setVisibility(View.GONE);
            } else {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(String.format(getResources().getString(R.string.skinDownload_time), 2 * skin.updateTime));
            }
            // The system skin entry built for page 1 is marked selected and gets a fixed icon;
            // other rows load their icon URL from version, with a default image meanwhile.
            if (skin.selected) {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.skin_selected_background));
                holder.icon.setImageResource(2131233195);
            } else {
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.skin_background));
                holder.icon.loadUrl(skin.version, R.drawable.skin_default_icon);
            }

            // The label is reset on each bind because an UPDATE row changes it to the update text
            // and rows are recycled.
            holder.actionButton.setText(R.string.skin_downloadAndSetup);
            // NOT_DOWNLOAD shows the download-and-set-up button, DOWNLOADING shows only the
            // progress bar, and an installed skin shows the installed tag if it is the applied one
            // or the download button otherwise.
            if (skin.status == SkinInfo.DownloadStatus.NOT_DOWNLOAD) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.installedTag.setVisibility(View.GONE);
            } else if (skin.status == SkinInfo.DownloadStatus.DOWNLOADING) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.installedTag.setVisibility(View.GONE);
            } else {
                // A skin counts as applied when its folder path equals getDistrictName, which
                // message 4 sets after applying; the system entry's empty description matches the
                // empty value initViews stores when no valid skin is applied.
                if (skin.description.equals(skinPrefs.getDistrictName())) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.actionButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.installedTag.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.installedTag.setVisibility(View.GONE);
                }
                // UPDATE overrides the installed layout so the action button shows the update
                // label, and UpdateClickListener then deletes and downloads again.
                if (skin.status == SkinInfo.DownloadStatus.UPDATE) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(R.string.skin_update);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.installedTag.setVisibility(View.GONE);
                }
            }


            // Applies an installed skin after confirmation; when getAppVersionName already equals
            // this skin's path, the click does nothing.
            holder.downloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!skinPrefs.getAppVersionName().equals(skin.description)) {
                        MessageDialog dialog = new MessageDialog(getActivity());
                        dialog.setTitle(R.string.notice);
                        dialog.setFirstButton(R.string.ok_btn, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The skin is read again by position at click time, and its name
                                // and path are stored before downloadSkin starts applying it.
                                skinPrefs.setPrivacyUrl(model.skins.get(position).md5);
                                skinPrefs.setAppVersionName(model.skins.get(position).description);
                                downloadSkin(getActivity(), model.skins.get(position).description, position);
                            }
                        });
                        dialog.setSecondButton(R.string.cancel_btn, null);
                        dialog.setMessageId(R.string.replace_skin_hint);
                        dialog.show();
                    }
                }
            });

            // A fresh listener per bind captures the current skin and position.
            holder.actionButton.setOnClickListener(new UpdateClickListener(SkinFragment.this, skin, position));

            return convertView;
        }

        /**
         * Caches a row's child views so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            RelativeLayout itemLayout;
            ETNetworkImageView icon;
            TextView titleView;
            TextView countView;
            TextView downloadButton;
            TextView actionButton;
            ProgressBar progressBar;
            LinearLayout installedTag;
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment. Codes: 2
     * and 22 show the loading view, 4 finishes applying, 6 reports a removal, 8 refreshes, 9
     * refuses uninstall, 21 ends a failed load and 23 delivers a page.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2: // 开始应用皮肤
                    loadingView.setVisibility(View.VISIBLE);
                    break;

                case 4: // 皮肤应用完成
                    loadingView.setVisibility(View.GONE);
                    // arg2 carries the list position downloadSkin was given; that skin's folder
                    // becomes the stored applied skin before the skin-change action is broadcast.
                    skinPrefs.setDistrictName(model.skins.get(msg.arg2).description);

                    IntentUtils.sendAction(ApplicationManager.appContext, "cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WIDGET_SKIN_CHANGE");
                    adapter.notifyDataSetChanged();
                    break;

                case 6: // 皮肤已删除
                    // This message is sent only after an uninstall, when update is false.
                    Toast.makeText(appContext, ApplicationManager.appContext.getString(R.string.io_exception), Toast.LENGTH_SHORT).show();
                    break;

                case 22: // 开始加载列表
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                // Sent when fetchSkinPage throws: hides the loading view and clears loading so
                // another page can be requested, leaving the list as it was.
                case 21:
                    loadingView.setVisibility(View.GONE);
                    if (adapter == null) {
                        adapter = new SkinAdapter();
                        skinList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    loading = false;
                    break;
                case 9: // 有皮肤正在应用，不能卸载
                    ViewUtils.showToast(appContext, R.string.disableClick);
                    break;
                // Refresh after a status change; shows the empty view when no rows remain.
                case 8: // 刷新列表
                    if (model.skins.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (adapter == null) {
                        adapter = new SkinAdapter();
                        skinList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 23: // 一页数据加载完成
                    // arg1 is the requested page. Page 1 replaces the list; later pages append.
                    if (msg.arg1 == 1) {
                        // Page 1 also puts a system skin entry at the front of the new items,
                        // already installed and selected, with an empty folder path.
                        model.skins.clear();
                    }
                    loadingView.setVisibility(View.GONE);
                    if (msg.arg1 == 1) {
                        SkinInfo skin = new SkinInfo();
                        skin.md5 = ApplicationManager.appContext.getString(R.string.system_skin);
                        skin.description = "";
                        skin.selected = true;
                        skin.status = SkinInfo.DownloadStatus.DOWNLOADED;
                        skinItems.add(0, skin);
                    }
                    model.skins.addAll(skinItems);
                    if (model.skins.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (adapter == null) {
                        adapter = new SkinAdapter();
                        skinList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Clearing this lets the scroll listener's next requestPage run.
                    loading = false;
                    break;
            }
        }
    };

    /**
     * Deletes a skin folder on a new thread, then posts 6 unless update is true and posts 8 to
     * refresh; callers change settings and status themselves without waiting for the deletion.
     */
    final void deleteSkinFiles(final String path, final boolean update) {
        new Thread() {
            // Deletes children before the directory itself, because File.delete fails on a
            // directory that is not empty; returns false when the path does not exist.
            public boolean deleteRecursive(File fileOrDirectory) {
                if (fileOrDirectory.exists()) {
                    if (fileOrDirectory.isFile()) {
                        File temp = fileOrDirectory;
                        temp.delete();

                    } else if (fileOrDirectory.isDirectory()) {
                        for (File child : fileOrDirectory.listFiles()) {
                            deleteRecursive(child);
                        }
                    }
                    return fileOrDirectory.delete();
                }
                return false;
            }

            public void run() {
                handler.sendEmptyMessage(5);
                File skinFolder = new File(path);
                if (skinFolder.exists()) {
                    deleteRecursive(skinFolder);
                }

                if (!update) {
                    handler.sendEmptyMessage(6);
                }
                handler.sendEmptyMessage(8);
            }
        }.start();
    }

    /**
     * Returns the installed app's versionCode for the request parameters, or 0 if the package
     * lookup throws.
     */
    private int getVersionCode(Context context) {
        int appVersionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    /**
     * Starts a background fetch of the given page; a call while loading is true is ignored, so
     * pressing retry during a load does nothing.
     */
    private final void requestPage(final int page) {
        if (loading) {
            return;
        }
        loading = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 22 shows the loading view before the network request starts.
                handler.sendEmptyMessage(22);
                fetchSkinPage(page);
            }
        }).start();
    }

    /**
     * Marks the skin DOWNLOADING, registers its progress bar and queues the download; view must be
     * the action button whose tag is the row's progress bar.
     */
    final void startDownload(SkinInfo skin, int position, View view) {
        skin.status = SkinInfo.DownloadStatus.DOWNLOADING;
        adapter.notifyDataSetChanged();

        boolean findTag = false;
        // A bar is added once per position; a later download at the same position reuses the
        // registered bar.
        for (ProgressBar bars : progressBars) {
            if (bars.getTag() != null && ((int) bars.getTag() == position)) {
                findTag = true;
                break;
            }
        }

        if (!findTag) {
            ProgressBar progressBar = (ProgressBar) view.getTag();
            progressBar.setTag(position);
            progressBars.add(progressBar);
        }

        // 向网络服务发送消息，让服务进行下载
        DownloadMarketService.setTaskListener(marketListener);
        // Both listeners are set before queuing so progress and completion callbacks reach this
        // fragment.
        DownloadMarketService.setGlobalCallback(downloadListener);
        String downloadUrl = model.skins.get(position).url;
        // md5 goes in as the title, then the folder path, the URL, and position + "" as the string
        // the callbacks below parse back into a list position.
        DownloadMarketService.queueVisibleDownload(appContext, model.skins.get(position).md5, true, model.skins.get(position).description, downloadUrl, position + "");
        // Records the download on the server with the skin's re_id on a separate thread.
        reportDownload(skin.path);
    }

    DownloadMarketService.DownloadCallback downloadListener = new DownloadMarketService.DownloadCallback() {

        @Override
        public void onDownloadStop(String title, String path, String message) {
        }

        @Override
        public void onDownloadStart(String title) {
        }

        // Marks the finished skin DOWNLOADED and applies it at once if getAppVersionName already
        // names its folder, otherwise only after the user confirms replacing the current skin.
        @Override
        public void onDownloadFinished(String title, String path, String action) {
            // Skips all work when the fragment has no activity or no position came back.
            if (getActivity() != null && !TextUtils.isEmpty(path)) {
                // path is parsed as the list position that startDownload queued.
                final int position = Integer.parseInt(path);
                SkinInfo skinInfo = model.skins.get(position);
                skinInfo.status = SkinInfo.DownloadStatus.DOWNLOADED;
                if (skinPrefs.getAppVersionName().equals(skinInfo.description)) {
                    skinPrefs.setPrivacyUrl(model.skins.get(position).md5);
                    skinPrefs.setAppVersionName(model.skins.get(position).description);
                    downloadSkin(getActivity(), model.skins.get(position).description, position);
                } else {
                    MessageDialog dialog = new MessageDialog(getActivity());
                    dialog.setTitle(R.string.notice);
                    dialog.setFirstButton(R.string.ok_btn, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            skinPrefs.setPrivacyUrl(model.skins.get(position).md5);
                            skinPrefs.setAppVersionName(model.skins.get(position).description);
                            downloadSkin(getActivity(), model.skins.get(position).description, position);
                        }
                    });
                    dialog.setSecondButton(R.string.cancel_btn, null);
                    dialog.setMessageId(R.string.replace_skin_hint);
                    dialog.show();
                }


                // Refreshes the rows so the progress bar gives way to the installed layout.
                handler.sendEmptyMessage(8);
            }
        }
    };

    /**
     * Builds the whole view tree once here, then loads page 1; onCreateView only hands back that
     * same root.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        appContext = getActivity().getApplicationContext();
        rootView = inflater.inflate(R.layout.settings_skin_manager, null);
        loadingView = (LinearLayout) rootView.findViewById(R.id.loading_view);
        initViews();
        requestPage(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root outlives view recreation, so it is detached from any old parent first; adding a
        // view that still has a parent throws.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Reads the priority from an installed skin's widgetSettings.xml as its version, or returns -1
     * when the file is missing or loading throws.
     */
    private int getInstalledVersion(String key) {
        int result = -1;
        try {
            if (new File(StoragePaths.widgetSkinDir + "skin_" + key + "/widgetSettings.xml").exists()) {
                result = new WidgetSettingsLoader(appContext, StoragePaths.widgetSkinDir + "skin_" + key + "/", screenWidth, screenHeight).loadSettings().priority;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * True only when the canonical skin directory is among the ancestors of dir's canonical path,
     * so a theme_id with path segments cannot point elsewhere; an IOException gives false.
     */
    private static boolean isWithinSkinDir(String dir) {
        try {
            File base = new File(StoragePaths.widgetSkinDir).getCanonicalFile();
            File target = new File(dir).getCanonicalFile();
            for (File p = target.getParentFile(); p != null; p = p.getParentFile()) {
                if (p.equals(base)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on a worker thread. Posts message 23 with arg1 set to the page. If anything throws, the
     * exception is logged and message 21 ends the load.
     */
    private void fetchSkinPage(int page) {
        // Cleared on the worker thread; the loading guard means the previous page was already
        // copied out.
        skinItems.clear();
        // Sent only on success, as message 23 with the page in arg1.
        android.os.Message msg = android.os.Message.obtain();
        msg.arg1 = page;
        try {
            final Hashtable<String, String> hs = new Hashtable<String, String>();
            hs.put("kind", "2");
            hs.put("os_type", "1");
            int versionCode = getVersionCode(getActivity());
            hs.put("versioncode", versionCode + "");
            hs.put("page", page + "");
            NetworkManager.addCommonParams(ApplicationManager.appContext, hs);
            // An empty response still posts 23, so page 1 then holds only the system entry or the
            // local skins.
            String result = NetworkManager.getInstance().request(ApiUrls.skin_list_url, hs);
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                // Missing page or total default to 1, so the scroll check 1 < 1 fails and paging
                // stops.
                model.setPosition(json.optInt("page", 1));
                model.setCount(json.optInt("total", 1));
                if (json.has("data")) {
                    JSONArray dataArray = json.optJSONArray("data");
                    int length = dataArray == null ? 0 : dataArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = dataArray.optJSONObject(i);
                        if (obj != null) {
                            SkinInfo skin = new SkinInfo();
                            skin.name = obj.optString("theme_id");
                            // Skins whose folder would fall outside the skin directory are
                            // skipped.
                            if (!isWithinSkinDir(StoragePaths.widgetSkinDir + "skin_" + skin.name + "/")) {
                                continue;
                            }
                            skin.path = obj.optString("re_id");
                            skin.md5 = obj.optString("name");
                            obj.optString("vercode_name", "1.0");
                            // vercode is the server version, kept in size and compared with the
                            // installed priority below.
                            skin.size = obj.optInt("vercode");
                            skin.url = obj.optString("url");
                            skin.updateTime = obj.optLong("downloadnum");
                            if (obj.has("icon")) {
                                JSONArray icons = obj.optJSONArray("icon");
                                if (icons != null && icons.length() > 0) {
                                    // The first icon URL is stored in version and loaded by
                                    // getView.
                                    skin.version = icons.getString(0);
                                }
                            }
                            // -1 means not installed; a lower installed version means UPDATE, for
                            // example installed 3 against server 5; anything else is DOWNLOADED.
                            int version = getInstalledVersion(skin.name);
                            if (version == -1) {
                                skin.status = SkinInfo.DownloadStatus.NOT_DOWNLOAD;
                            } else if (version < skin.size) {
                                skin.status = SkinInfo.DownloadStatus.UPDATE;
                            } else {
                                skin.status = SkinInfo.DownloadStatus.DOWNLOADED;
                            }
                            // description holds the folder path and is the key for applying,
                            // uninstalling and matching stored settings.
                            skin.description = StoragePaths.widgetSkinDir + "skin_" + skin.name + "/";
                            skinItems.add(skin);
                        }
                    }
                }
            }

            if (page == 1) {
                localLoaded = false;
            }
            // When page 1 brings no server skins, folders named skin_ holding both logo.png and
            // widgetSettings.xml are listed instead, with name, title, version and icon read from
            // the folder and its layout.
            if (page == 1 && skinItems.size() == 0) {
                localLoaded = true;
                File mewskin = new File(StoragePaths.widgetSkinDir);
                if (mewskin.exists()) {
                    for (File skinDir : mewskin.listFiles()) {
                        if (skinDir.isDirectory() && skinDir.getName().startsWith("skin_")
                                && new File(skinDir.getAbsolutePath() + "/logo.png").exists()
                                && new File(skinDir.getAbsolutePath() + "/widgetSettings.xml").exists()) {
                            // Folders whose settings load as null are left out.
                            WidgetLayout layout = new WidgetSettingsLoader(appContext, skinDir.getAbsolutePath() + "/", screenWidth, screenHeight).loadSettings();
                            if (layout != null) {
                                SkinInfo skin = new SkinInfo();
                                skin.name = skinDir.getName().replace("skin_", "");
                                skin.md5 = layout.font;
                                skin.size = layout.priority;
                                skin.description = skinDir.getAbsolutePath() + "/";
                                skin.version = skinDir.getAbsolutePath() + "/logo.png";
                                skin.status = SkinInfo.DownloadStatus.DOWNLOADED;
                                skinItems.add(skin);
                            }
                        }
                    }
                }
            }

            msg.what = 23;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // The obtained message is not sent; 21 hides the loading view and clears loading.
            handler.sendEmptyMessage(21);
        }
    }

    /**
     * Reads screen size and stored skin settings, finds the views, and sets up paging on scroll
     * and uninstall on long press; it runs before requestPage because fetchSkinPage uses
     * screenWidth and screenHeight.
     */
    private void initViews() {
        DisplayMetrics dm = ApplicationManager.appContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Swaps so width is the shorter side: 1920 x 1080 becomes width 1080, height 1920.
        if (screenWidth > screenHeight) {
            screenWidth = screenHeight;
            screenHeight = dm.widthPixels;
        }

        skinPrefs = SettingsStore.getInstance(appContext);
        // Falls back to the system skin when no name is stored or the stored folder no longer
        // exists.
        if (TextUtils.isEmpty(skinPrefs.getPrivacyUrl()) || !new File(skinPrefs.getDistrictName()).exists()) {
            skinPrefs.setPrivacyUrl(ApplicationManager.appContext.getString(R.string.system_skin));
            skinPrefs.setDistrictName("");
        }
        skinList = (ListView) rootView.findViewById(R.id.skin_list_view);
        localButton = (Button) rootView.findViewById(R.id.btn_sdcard);
        localButton.setOnClickListener(this);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        nextButton = (Button) rootView.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        skinList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The check fires when scrolling stops on the last row.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // When the current page is below the total, the next page is requested after
                    // 500 ms; page 2 of 3 requests page 3.
                    if (model.getPosition() < model.getCount()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again at run time because a page 1 reload or the local
                                // fallback may have changed the state during the delay.
                                if (!localLoaded && (model.getPosition() < model.getCount())) {
                                    requestPage(model.getPosition() + 1);
                                }

                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        skinList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only installed entries that are not selected can be uninstalled, so the system
                // entry and NOT_DOWNLOAD rows ignore the long press.
                if (model.skins.get(position).status != SkinInfo.DownloadStatus.NOT_DOWNLOAD) {
                    if (model.skins.get(position).selected) {
                        return false;
                    }
                    MessageDialog dialog = new MessageDialog(getActivity());
                    dialog.setTitleText(ApplicationManager.appContext.getString(R.string.tips));
                    dialog.setMessage(ApplicationManager.appContext.getString(R.string.if_uninstall) + model.skins.get(position).md5 + " ？");
                    dialog.setFirstButton(
                            ApplicationManager.appContext.getString(R.string.uninstall), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // downloading is true while a skin is being applied, and
                                    // uninstall is refused then.
                                    if (downloading) {
                                        // 有皮肤正在下载，卸载按钮不可用
                                        handler.sendEmptyMessage(9);
                                    } else {
                                        // Deletion runs in the background while the settings and
                                        // the row are updated right away.
                                        deleteSkinFiles(model.skins.get(position).description, false);

                                        // Removing the applied skin clears the stored name and
                                        // paths and broadcasts the skin change.
                                        if (model.skins.get(position).description.equals(skinPrefs.getDistrictName())) {
                                            skinPrefs.setPrivacyUrl("");
                                            skinPrefs.setAppVersionName("");
                                            skinPrefs.setDistrictName("");

                                            IntentUtils.sendAction(getContext(), "cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WIDGET_SKIN_CHANGE"); // 皮肤更换
                                        }

                                        // A local-only list has no server entry to return to, so
                                        // the row is dropped; a server row goes back to
                                        // NOT_DOWNLOAD so it can be downloaded again.
                                        if (localLoaded) {
                                            model.skins.remove(position);
                                        } else {
                                            model.skins.get(position).status = SkinInfo.DownloadStatus.NOT_DOWNLOAD;
                                        }
                                        handler.sendEmptyMessage(8);
                                    }
                                }
                            });

                    dialog.setSecondButton(ApplicationManager.appContext.getString(R.string.cancel_btn), null);
                    dialog.show();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Only progress updates are used; the other task events are ignored.
     */
    private DownloadMarketService.TaskListener marketListener = new DownloadMarketService.TaskListener() {

        @Override
        public void onTaskStopped(String taskId) {
        }

        @Override
        public void onTaskFailed(String taskId) {
        }

        @Override
        public void onTaskCanceled(String taskId) {
        }

        @Override
        public void onTaskUpdated(DownloadTask task) {
            updateProgress(task);
        }

        @Override
        public void onDownloadSuccess(String taskId, String url) {
        }
    };

    /**
     * Finds the bar whose tag equals the task's iconUrl as a number and sets the percent done, so
     * 300 of 1200 bytes gives 25; a zero length is skipped to avoid dividing by zero.
     */
    private void updateProgress(DownloadTask task) {
        for (ProgressBar bars : progressBars) {
            if (bars.getTag() != null && !TextUtils.isEmpty(task.iconUrl) && ((int) bars.getTag() == Integer.parseInt(task.iconUrl))) {
                if (task.contentLength != 0) {
                    bars.setProgress(task.downloadedBytes * 100 / task.contentLength);
                }
                break;
            }
        }
    }

    /**
     * Sends re_id and the user id to the download record URL on a new thread; the response is not
     * used.
     */
    private void reportDownload(final String id) {
        new Thread() {
            public void run() {
                Hashtable<String, String> hs = new Hashtable<String, String>();
                hs.put("kind", "2");
                hs.put("re_id", id);
                hs.put("uid", SyncSettings.getInstance(getActivity()).getUid());
                NetworkManager.addCommonParams(ApplicationManager.appContext, hs);
                NetworkManager.getInstance().request(ApiUrls.download_record_url, hs);
            }
        }.start();
    }

    /**
     * Builds an 8dp rounded state background; StateListDrawable picks the first matching state
     * set, so any pressed, focused or selected state shows the press colour and the plain state
     * the normal one.
     */
    private void setButtonBackground(View btn, int type) {
        int radius = ViewUtils.dip2px(appContext, 8.0F);
        // 正常状
        GradientDrawable normalShape = new GradientDrawable();
        normalShape.setColor(type == 0 ? getResources().getColor(R.color.skin_button_default) : getResources().getColor(R.color.skin_button_green));
        normalShape.setCornerRadius(radius);

        // 按压状
        GradientDrawable pressShape = new GradientDrawable();
        pressShape.setColor(type == 0 ? getResources().getColor(R.color.skin_button_press) : getResources().getColor(R.color.skin_button_green_press));
        pressShape.setCornerRadius(radius);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed}, normalShape);
        stateListDrawable.addState(new int[]{-android.R.attr.state_focused, android.R.attr.state_selected, -android.R.attr.state_pressed}, pressShape);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_pressed}, pressShape);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressShape);
        btn.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * Applies a downloaded skin: loads its widget layout from path, calls exportTimeDigits into
     * path + ".temp/", and on success posts 4 with index in arg2; on failure it only hides the
     * loading view.
     */
    public void downloadSkin(final Context context, final String path, final int index) {
        new Thread() {
            public void run() {
                // downloading stays true for the whole apply, failure included, and is cleared
                // after the result is posted.
                downloading = true;
                handler.sendEmptyMessage(2);
                boolean applied = false;
                try {
                    WidgetLayout layout = new WidgetSettingsLoader(context, path, screenWidth, screenHeight).loadSettings();
                    if (layout != null) {
                        new WidgetRenderer().exportTimeDigits(context, path, layout, path + ".temp/");
                        applied = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (applied) {
                    android.os.Message msg = new android.os.Message();
                    msg.what = 4;
                    msg.arg2 = index;
                    handler.sendMessage(msg);
                } else {
                    // Failure posts a runnable instead of a message, leaving the stored skin
                    // unchanged.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
                downloading = false;
            }
        }.start();
    }

    /**
     * Public way to reload from page 1, subject to the same loading guard.
     */
    public void reloadFirstPage() {
        requestPage(1);
    }

    @Override
    public void onClick(View v) {
        if (v == localButton) {
            // Opens the local skin picker with request code 3.
            startActivityForResult(new Intent(getActivity(), SDCardSkinActivity.class), 3);
        } else if (v == nextButton) {
            requestPage(1);
        }
    }
}
