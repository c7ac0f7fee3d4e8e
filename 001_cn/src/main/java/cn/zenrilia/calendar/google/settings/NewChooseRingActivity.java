/*
 * Lets the user pick a ringtone from two lists, device media on the first page and
 * external-storage audio on the second, each headed by a silent entry, with tap-to-preview
 * playback and a confirm button that saves the choice. onCreate reads the requested path, builds
 * both ListViews inside a two-page ViewPager, then loads the internal list on a worker thread.
 * Handler message 0 binds that list and starts the external load, whose message 1 binds the second
 * list. internalSelected and externalSelected are shared by the click listeners, the adapters and
 * the confirm logic, and one MediaPlayer serves both lists.
 */
package cn.zenrilia.calendar.google.settings;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.log.Logger;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.alarm.RepeatStatusCircleView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 铃声选择
 */
public class NewChooseRingActivity extends EFragmentActivity implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private ETIconButtonTextView backButton;
    private LinearLayout headerLayout;
    private ViewPager viewPager;
    private ListView internalListView, externalListView;
    private RingAdapter internalAdapter, externalAdapter;
    /**
     * Filled on worker threads and bound to adapters only after the handler message arrives. Index
     * 0 of each list is always the silent entry, so real rings start at 1.
     */
    private List<RingItem> internalRings = new ArrayList<>(), externalRings = new ArrayList<>();
    /**
     * Scratch slot reused by both loaders for the item being built; it holds no lasting meaning
     * after a load finishes.
     */
    private RingItem currentRing = null;
    private RelativeLayout[] tabLayouts = new RelativeLayout[2];
    private TextView[] tabTitles = new TextView[2];
    private ImageView[] tabIndicators = new ImageView[2];
    /**
     * True from the moment a preview starts until a tap stops it or loading fails; the completion
     * listener does not clear it, so after a preview ends this can stay true.
     */
    boolean isPlaying = false;
    private MediaPlayer mediaPlayer;
    private Button confirmButton;

    private SettingsStore settingsStore;
    private AppSettings appSettings;
    private String comeFrom;// 来源界面："RemindSettingActivity" 或 "AlarmSettingActivity"
    /**
     * Index of the checked row in each list, where 0 means silent. Each list keeps its own value,
     * and onClick uses the one for the visible tab. The adapters draw the check mark from these,
     * not from selectedPosition.
     */
    private int internalSelected = 0, externalSelected = 0;
    // 是否还需要预选中传入的铃声
    private boolean needsPreselect = true;
    /**
     * Serves both as the tab to open on and, later, as the tab currently shown. It decides which
     * list confirm reads and which adapter the completion listener resets.
     */
    private boolean internalTabSelected = true;
    private String selectedFileName = "";// 默认选中的铃声文件名
    private BroadcastReceiver sdCardReceiver;
    private int accentColor;


    /**
     * Plain suffix test, case-sensitive, against each entry in turn; an empty array gives false.
     */
    private boolean endsWithAny(String s, String[] exts) {
        for (String ext : exts) {
            if (s.endsWith(ext)) return true;
        }
        return false;
    }

    /**
     * A missing extra is read as an empty string. When no path was given or the file no longer
     * exists, nothing is preselected and the first tab stays active.
     */
    private void readIntentExtras() {
        String selectedPath = getIntent().getStringExtra("selectedPath") == null
                ? "" : getIntent().getStringExtra("selectedPath");
        comeFrom = getIntent().getStringExtra("activityComeFrom") == null
                ? "" : getIntent().getStringExtra("activityComeFrom");
        if (selectedPath.equals("")) {
            needsPreselect = false;
            return;
        }
        File checkFile = new File(selectedPath);
        if (!checkFile.exists()) {
            needsPreselect = false;
            return;
        }
        // Any path containing /sdcard or /storage opens on the external tab; for example
        // /storage/emulated/0/Music/a.mp3 gives false here, while
        // /system/media/audio/ringtones/x.ogg keeps the internal tab.
        internalTabSelected = !selectedPath.contains("/sdcard") && !selectedPath.contains("/storage");
        // Takes the text after the last slash, so /a/b/song.mp3 gives song.mp3; with no slash,
        // lastIndexOf returns -1 and the whole string is kept.
        selectedFileName = selectedPath.substring(selectedPath.lastIndexOf("/") + 1, selectedPath.length());
    }

    /**
     * Called from the page-change listener and once during setup. It updates internalTabSelected
     * as well as the tab styling, and positions other than 0 or 1 change nothing.
     */
    private void updateTabStyle(int position) {
        if (position == 0) {
            internalTabSelected = true;
            // Turned on for the first tab and off for the second.
            setIsGestureViewEnable(true);
            tabTitles[0].setTextSize(18);
            tabTitles[0].setTextColor(accentColor);
            tabTitles[1].setTextSize(16);
            tabTitles[1].setTextColor(getResources().getColor(R.color.text_black));
            tabIndicators[0].setVisibility(View.VISIBLE);
            tabIndicators[1].setVisibility(View.GONE);
        } else if (position == 1) {
            internalTabSelected = false;
            setIsGestureViewEnable(false);
            tabTitles[0].setTextSize(16);
            tabTitles[0].setTextColor(getResources().getColor(R.color.text_black));
            tabTitles[1].setTextSize(18);
            tabTitles[1].setTextColor(accentColor);
            tabIndicators[0].setVisibility(View.GONE);
            tabIndicators[1].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by both lists, so starting a preview in one list replaces any sound playing from the
     * other.
     */
    private void playPreview(String path) {
        // The flag is set before the try and cleared again if the source fails to load.
        isPlaying = true;
        try {
            // reset returns the player to its idle state from any earlier state, including stopped
            // or completed, which setDataSource needs; prepare is synchronous, so this call blocks
            // until the file is loaded.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            isPlaying = false;
            mediaPlayer.reset();
        }
    }

    /**
     * Serves the two prebuilt ListViews as pages instead of inflating new ones, so each page keeps
     * its adapter and scroll position.
     */
    class RingPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView lv;
            if (position == 0) {
                lv = internalListView;
            } else {
                lv = externalListView;
            }
            // If the list is already attached, addView throws, and the catch removes the view and
            // adds it again so the page always holds the list.
            try {
                ((ViewPager) container).addView(lv);
            } catch (Exception e) {
                ViewPager pager = (ViewPager) container;
                pager.removeView(lv);
                pager.addView(lv);
            }
            return lv;
        }

        /**
         * Left empty so the lists stay attached when the pager drops a page; instantiateItem copes
         * with re-adding them.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * Identity works because instantiateItem returns the view itself as the page key.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Must run before the loaders post their messages, since the handler uses progressDialog and
     * both ListViews that are created here.
     */
    private void initViews() {
        progressDialog = new ProgressDialog(this);

        headerLayout = findViewById(R.id.ll_title);
        setTheme(headerLayout);

        viewPager = findViewById(R.id.vp_ring);
        tabLayouts[0] = findViewById(R.id.rl_tab1);
        tabLayouts[0].setOnClickListener(this);
        tabLayouts[1] = findViewById(R.id.rl_tab2);
        tabLayouts[1].setOnClickListener(this);

        tabTitles[0] = findViewById(R.id.tv_tab1);
        tabTitles[1] = findViewById(R.id.tv_tab2);
        tabIndicators[0] = findViewById(R.id.iv_indicator1);
        tabIndicators[0].setBackgroundColor(accentColor);
        tabIndicators[1] = findViewById(R.id.iv_indicator2);
        tabIndicators[1].setBackgroundColor(accentColor);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        internalListView = new ListView(this);
        internalListView.setDivider(new ColorDrawable(getResources().getColor(R.color.dcdcdc)));
        // Divider height 0 hides the divider colour set on the line above.
        internalListView.setDividerHeight(0);
        internalListView.setVerticalScrollBarEnabled(false);
        internalListView.setCacheColorHint(0);
        internalListView.setFadingEdgeLength(0);
        internalListView.setSelector(R.color.dcdcdc);

        externalListView = new ListView(this);
        externalListView.setDivider(new ColorDrawable(getResources().getColor(R.color.dcdcdc)));
        externalListView.setDividerHeight(0);
        externalListView.setVerticalScrollBarEnabled(false);
        externalListView.setCacheColorHint(0);
        externalListView.setFadingEdgeLength(0);
        externalListView.setSelector(R.color.dcdcdc);

        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);

        // 两个列表的第0项都是静音
        internalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the silent entry: it stops any preview and checks row 0 without playing
                // anything.
                if (position == 0) {
                    if (isPlaying) {
                        // selectedPosition is only the toggle state for the tap logic; the checked
                        // row comes from internalSelected.
                        internalAdapter.selectedPosition = 0;
                        mediaPlayer.stop();
                        isPlaying = false;
                    }
                    internalSelected = 0;
                    internalAdapter.notifyDataSetChanged();
                    return;
                }

                RingItem item = internalRings.get(position);
                File selectFile = new File(item.path);
                // A second tap on the row that is playing stops it and sets selectedPosition to
                // -1; a tap on any other row switches the preview to that file.
                if (isPlaying) {
                    if (internalAdapter.selectedPosition != position) {
                        internalAdapter.selectedPosition = position;
                        playPreview(item.path);
                    } else {
                        internalAdapter.selectedPosition = -1;
                        mediaPlayer.stop();
                        isPlaying = false;
                    }
                } else {
                    internalAdapter.selectedPosition = position;
                    playPreview(item.path);
                }
                // The row becomes the selection even when the tap only stopped its preview.
                internalSelected = position;
                internalAdapter.notifyDataSetChanged();
            }
        });

        // Same logic as the internal listener, but for externalRings, externalAdapter and
        // externalSelected.
        externalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (isPlaying) {
                        externalAdapter.selectedPosition = 0;
                        mediaPlayer.stop();
                        isPlaying = false;
                    }
                    externalSelected = 0;
                    externalAdapter.notifyDataSetChanged();
                    return;
                }

                RingItem item = externalRings.get(position);
                File selectFile = new File(item.path);
                if (isPlaying) {
                    if (externalAdapter.selectedPosition != position) {
                        externalAdapter.selectedPosition = position;
                        playPreview(item.path);
                    } else {
                        externalAdapter.selectedPosition = -1;
                        mediaPlayer.stop();
                        isPlaying = false;
                    }
                } else {
                    externalAdapter.selectedPosition = position;
                    playPreview(item.path);
                }
                externalSelected = position;
                externalAdapter.notifyDataSetChanged();
            }
        });

        mediaPlayer = new MediaPlayer();
        // Resets only the adapter of the visible tab, so selectedPosition becomes -1; because
        // isPlaying stays true, the next tap on the same row takes the "different row" branch and
        // plays it again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (internalTabSelected) {
                    if (internalAdapter != null) {
                        internalAdapter.selectedPosition = -1;
                        internalAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (externalAdapter != null) {
                        externalAdapter.selectedPosition = -1;
                        externalAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Styles the tabs before the adapter is set, because setCurrentItem with the current page
        // 0 may not fire onPageSelected.
        updateTabStyle(internalTabSelected ? 0 : 1);
        RingPagerAdapter pagerAdapter = new RingPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // Opens the external page when readIntentExtras found an external path.
        viewPager.setCurrentItem(internalTabSelected ? 0 : 1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ViewUtils.applyIconButtonTheme(backButton, this);
        TextView tvTitle = (TextView) findViewById(R.id.text_title);
        ViewUtils.applyTitleTheme(tvTitle, this);
        ViewUtils.applyTitleTheme(confirmButton, this);
    }

    /**
     * Holds one list row; size is the display string built by the loaders, and path is empty for
     * the silent entry.
     */
    public class RingItem {
        public String title, size, path;

        public RingItem() {
        }

        public RingItem(String title1, String format, String size1, String path1) {
            title = title1;
            size = size1;
            path = path1;
        }
    }

    /**
     * mode picks which of the activity's selection indices marks the checked row, so one adapter
     * class serves both lists.
     */
    public class RingAdapter extends BaseAdapter {
        private List<RingItem> rings;
        private int mode = 0;// 0:内置铃声列表；1：外置
        /**
         * Tap-toggle state read and written by the click listeners; -1 means no row is marked as
         * playing.
         */
        int selectedPosition = -1;

        public RingAdapter(List<RingItem> rings, int mode) {
            this.rings = rings;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            return rings.size();
        }

        @Override
        public Object getItem(int i) {
            return rings.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are recycled through the ViewHolder tag, so every view field is set again on each
         * call to avoid stale state from an earlier row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.chooseringitem, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.circleView);
                holder.titleView = (TextView) convertView.findViewById(R.id.tvRingName);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.tvRingSize);
                holder.statusCircle = (RepeatStatusCircleView) convertView.findViewById(R.id.rsv_circle);
                holder.selectedMark = (ImageView) convertView.findViewById(R.id.iv_selected_mark);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RingItem item = rings.get(position);
            holder.titleView.setText(item.title);
            holder.subtitleView.setText(item.size);
            // The silent entry has an empty size, so its subtitle is hidden.
            if (position == 0) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
            }

            if (mode == 0) {
                if (internalSelected == position) {
                    holder.statusCircle.setIsChecked(true);
                    holder.selectedMark.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.xiaomi_choose_ring_pressed);
                } else {
                    holder.statusCircle.setIsChecked(false);
                    holder.selectedMark.setVisibility(View.GONE);
                    holder.icon.setImageResource(R.drawable.xiaomi_choose_ring_normal);
                }
            } else {
                if (externalSelected == position) {
                    holder.statusCircle.setIsChecked(true);
                    holder.selectedMark.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.xiaomi_choose_ring_pressed);
                } else {
                    holder.statusCircle.setIsChecked(false);
                    holder.selectedMark.setVisibility(View.GONE);
                    holder.icon.setImageResource(R.drawable.xiaomi_choose_ring_normal);
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView titleView;
            TextView subtitleView;
            RepeatStatusCircleView statusCircle;
            ImageView selectedMark;
        }
    }

    // 为了正确高亮，需要预选择，精确匹配上一步所选择的铃声
    private void preselectMatch(String name, int index, int type) {
        // index is the list size before the add, i.e. the position the new item will take. For
        // example, with only the silent entry present, the first matching ring gets index 1.
        if (needsPreselect && name.equals(selectedFileName)) {
            if (type == 0) {
                internalSelected = index;
            } else {
                externalSelected = index;
            }
            needsPreselect = false;
        }
    }

    /**
     * Writes the choice to a different store depending on the calling screen: for
     * RemindSettingActivity the path goes to settingsStore.setApiKey and the title to
     * setServerUrl; for AlarmSettingActivity only the path goes to appSettings. Any other caller
     * stores nothing. Empty strings stand for silent.
     */
    private void saveAndReturn(String path, String title) {
        if (comeFrom.equals("RemindSettingActivity")) {
            settingsStore.setApiKey(path);
            settingsStore.setServerUrl(title);
        } else if (comeFrom.equals("AlarmSettingActivity")) {
            appSettings.setTempAlarmRingPath(path);
        }
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
    }

    // 从sdcard加载铃声
    public void loadExternalRings() {
        // Runs on a worker thread. Any exception is logged and ends the load early, leaving
        // whatever rows were added so far.
        try {
            currentRing = new RingItem(ApplicationManager.appContext.getResources().getString(R.string.quiet),
                    getResources().getString(R.string.quiet), "", "");
            externalRings.add(currentRing);
            // When storage is not mounted, the list keeps only the silent entry and message 10
            // shows a toast on the handler's thread.
            if (isStorageMounted()) {
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                        null, MediaStore.Audio.Media.TITLE_KEY);
                if (cursor != null) {
                    try {
                    while (cursor.moveToNext()) {
                        String path = cursor
                                .getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        String title = cursor
                                .getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                        long sizeLong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                        currentRing = new RingItem();
                        currentRing.path = path;
                        String filename = path.substring(path.lastIndexOf("/") + 1,
                                path.length());
                        if (endsWithAny(filename,
                                ApplicationManager.appContext.getResources().getStringArray(R.array.custom_ring_type))) {// 铃声文件
                            // The title is the file name with its extension cut off, and also
                            // anything from the last "[mqms" on. For example, "song[mqms1].mp3"
                            // first gives "song[mqms1]" and then "song".
                            if (filename.contains("[mqms")) {
                                currentRing.title = filename
                                        .substring(0, filename.lastIndexOf("."))
                                        .substring(0, filename.lastIndexOf("[mqms"));
                            } else {
                                currentRing.title = filename.substring(0, filename.lastIndexOf("."));
                            }
                            String size;
                            // Sizes under 1000 bytes are shown in bytes, for example 512 gives
                            // "512B".
                            if (sizeLong < 1000) {
                                size = sizeLong + "B";
                            } else if (sizeLong < 1024000) {
                                // Integer arithmetic gives whole kilobytes plus hundredths of the
                                // remainder, padded to two digits: 1536 bytes gives 1 and
                                // 512*100/1024 = 50, so "1.50K"; 1000 bytes gives "0.97K". The
                                // threshold 1024000 is 1000*1024, so the K form runs up to
                                // "999.99K".
                                size = (sizeLong / 1024) + "." + (sizeLong % 1024 * 100 / 1024 < 10 ? "0" : "") + (sizeLong % 1024 * 100 / 1024) + "K";
                            } else {
                                // Same integer scheme as the K branch, using 1024*1024: 1572864
                                // bytes gives 1 and 524288*100/1048576 = 50, so "1.50M"; 1050000
                                // bytes gives "1.00M".
                                size = (sizeLong / (1024 * 1024)) + "." + (sizeLong % (1024 * 1024) * 100 / (1024 * 1024) < 10 ? "0" : "") + (sizeLong % (1024 * 1024) * 100 / (1024 * 1024)) + "M";
                            }
                            currentRing.size = size;
                            preselectMatch(filename, externalRings.size(), 1);
                            externalRings.add(currentRing);
                        } else {
                            // Files whose extension is not in custom_ring_type are skipped.
                            currentRing = null;
                        }
                    }
                    } finally {
                    cursor.close();
                    }
                }
            } else {
                handler.sendEmptyMessage(10);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    // 从系统内置媒体库加载铃声
    public void loadInternalRings() {
        // Runs on a worker thread and appends to internalRings, which the caller clears first.
        currentRing = new RingItem(getResources().getString(R.string.quiet),
                getResources().getString(R.string.quiet), "", "");
        internalRings.add(currentRing);
        // 从系统媒体库查询ring
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null,
                "_data not like '/system/media/audio/ui%'", null,
                MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                long sizeLong = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                currentRing = new RingItem();
                currentRing.path = path;
                String filename = path.substring(path.lastIndexOf("/") + 1, path.length());
                if (endsWithAny(filename, getResources().getStringArray(R.array.custom_ring_type))) {
                    // Unlike the external loader, the title comes from the media store's TITLE
                    // column instead of the file name.
                    currentRing.title = title;
                    String size;
                    if (sizeLong < 1000) {
                        size = sizeLong + "B";
                    } else if (sizeLong < 1024000) {
                        // Same formatting as the external loader: for example, 1536 bytes gives
                        // "1.50K".
                        size = (sizeLong / 1024) + "." + (sizeLong % 1024 * 100 / 1024 < 10 ? "0" : "") + (sizeLong % 1024 * 100 / 1024) + "K";
                    } else {
                        size = (sizeLong / (1024 * 1024)) + "." + (sizeLong % (1024 * 1024) * 100 / (1024 * 1024) < 10 ? "0" : "") + (sizeLong % (1024 * 1024) * 100 / (1024 * 1024)) + "M";
                    }
                    currentRing.size = size;
                    // Passes type 0 so a match sets internalSelected.
                    preselectMatch(filename, internalRings.size(), 0);
                    internalRings.add(currentRing);
                } else {
                    currentRing = null;
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

    }

    /**
     * 判断SD卡是不是已经挂载
     */
    public boolean isStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // A tab click only changes the page; the page-change listener then calls updateTabStyle,
        // which also updates internalTabSelected.
        if (view == tabLayouts[0]) {
            viewPager.setCurrentItem(0);
        } else if (view == tabLayouts[1]) {
            viewPager.setCurrentItem(1);
        }
        if (view == backButton) {
            close();
        }
        // Reads the list of the visible tab. If the chosen file has vanished since loading, a
        // toast is shown and empty strings, the same as silent, are saved. The activity finishes
        // in every branch.
        if (view.getId() == R.id.confirm_btn) {
            if (internalTabSelected) {
                if (internalSelected == 0) {//静音
                    saveAndReturn("", "");
                    finish();
                } else {//内置铃声
                    RingItem ring = internalRings.get(internalSelected);
                    File file = new File(ring.path);
                    String path = "";
                    String title = "";
                    if (file.exists()) {
                        path = file.getAbsolutePath();
                        title = ring.title;
                    } else {
                        ViewUtils.showToast(getApplicationContext(), getResources().getString(R.string.ring_file_not_exit));
                    }
                    saveAndReturn(path, title);
                    finish();
                }
            } else {
                if (externalSelected == 0) {//静音
                    saveAndReturn("", "");
                    finish();
                } else {//外置铃声
                    RingItem ring = externalRings.get(externalSelected);
                    File file = new File(ring.path);
                    String path = "";
                    String title = "";
                    if (file.exists()) {
                        path = file.getAbsolutePath();
                        title = ring.title;
                    } else {
                        ViewUtils.showToast(getApplicationContext(), getResources().getString(R.string.ring_file_not_exit));
                    }
                    saveAndReturn(path, title);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_choose_ring_layout);

        // Both stores must exist before any click or broadcast can call saveAndReturn.
        settingsStore = SettingsStore.getInstance(this);
        appSettings = AppSettings.getInstance(this);
        accentColor = StoragePaths.primaryColor;
        // Must precede initViews, which uses internalTabSelected to pick the starting page.
        readIntentExtras();
        initViews();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.updatedata));
        progressDialog.show();
        // Starts the load chain: internal rings here, then message 0 starts the external rings, so
        // the two lists never load at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                internalRings.clear();
                loadInternalRings();
                handler.sendEmptyMessage(0);
            }
        }).start();
        // On the storage-change broadcast, the stored ring values are cleared, both lists are
        // detached and the whole two-step load runs again.
        sdCardReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                settingsStore.setApiKey("");
                settingsStore.setServerUrl("");
                appSettings.setTempAlarmRingPath("");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getResources().getString(R.string.updatedata));
                progressDialog.show();
                internalListView.setAdapter(null);
                externalListView.setAdapter(null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        internalRings.clear();
                        loadInternalRings();
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }
        };
        IntentFilter changeStorageFilter = new IntentFilter("cn.etouch.ecalendar_CN_ETOUCH_ECALENDAR_WEATHERWIDGET_SDCARD_CHANGE");
        registerReceiver(sdCardReceiver, changeStorageFilter);
    }

    /**
     * Created when the activity is constructed, so the messages are handled on that thread's
     * looper, where touching views and the dialog is allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Skips binding when the activity is closing, so the dialog is not touched and
                    // the external load is not started.
                    if (isFinishing()) {
                        return;
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (internalAdapter == null) {
                        internalAdapter = new RingAdapter(internalRings, 0);
                        internalListView.setAdapter(internalAdapter);
                    } else {
                        // A fresh adapter is built on a reload too, so the list picks up the
                        // refilled internalRings.
                        internalAdapter = new RingAdapter(internalRings, 0);
                        internalListView.setAdapter(internalAdapter);
                        internalAdapter.notifyDataSetChanged();
                    }
                    // Scrolls to the preselected or previously checked row; 0 is the silent entry.
                    internalListView.setSelection(internalSelected);

                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage(getResources().getString(R.string.loading_external_rings));
                    progressDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            externalRings.clear();
                            loadExternalRings();
                            handler.sendEmptyMessage(1);
                        }
                    }).start();
                    break;
                case 1:
                    if (isFinishing()) {
                        return;
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (externalAdapter == null) {
                        externalAdapter = new RingAdapter(externalRings, 1);
                        externalListView.setAdapter(externalAdapter);
                    } else {
                        externalAdapter = new RingAdapter(externalRings, 1);
                        externalListView.setAdapter(externalAdapter);
                        externalAdapter.notifyDataSetChanged();
                    }
                    externalListView.setSelection(externalSelected);
                    break;
                case 10:
                    ViewUtils.showToast(getApplicationContext(), getResources().getString(R.string.sdcard_not_exit));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the shared player; no preview can run after this.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (sdCardReceiver != null) {
            unregisterReceiver(sdCardReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // stop leaves the player in the stopped state, and playPreview's reset makes it usable
        // again after the activity resumes.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        super.onPause();
    }
}
