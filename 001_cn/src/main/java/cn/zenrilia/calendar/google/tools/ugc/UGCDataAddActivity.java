/*
 * Hosts the screen for adding or editing one user entry, with a draggable horizontal tab strip
 * choosing which editor fragment fills the content area. onCreate reads the launch intent, builds
 * the views and tab strip, then shows the first fragment. Later tab changes go through
 * changeTabType and switchFragment. Save, back and pause actions are routed by the integer tabType
 * to the current editor, and tabs 2 and 3 share one fragment. A panel under the title bar holds
 * either an audio recorder or a player for the note and record editors, driven through
 * FragmentCallback and delayed handler messages; reordered tabs are stored, uploaded and logged.
 */
package cn.zenrilia.calendar.google.tools.ugc;

import cn.zenrilia.calendar.google.R;

import app.core.log.Logger;
import lib.android.support.os.handler.delay.DelayedHandler;
import app.support.StringUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EGuideDataFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SharedState;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.bean.Category;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.AppStatus;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.settings.ConfigUploader;
import cn.zenrilia.calendar.google.tools.article.ui.AddArticleFragment;
import cn.zenrilia.calendar.google.tools.notebook.AudioPlayerFragment;
import cn.zenrilia.calendar.google.tools.notebook.AudioRecordFragment;
import cn.zenrilia.calendar.google.tools.ugc.component.adapter.UgcTabAdapter;
import cn.zenrilia.calendar.google.tools.ugc.tips.TipPopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageHandler so the WeakHandler delivers messages 13 and 14 to handlerMessage. The
 * adapter listener interfaces bring tab clicks and drags in the strip back to this activity.
 */
public class UGCDataAddActivity extends EGuideDataFragmentActivity implements MessageHandler,
        BaseQuickAdapter.OnItemClickListener, OnItemDragListener {

    /**
     * Editor for tab 1. It is created lazily in switchFragment and kept afterwards, so returning
     * to the tab reuses it and calls focusTitle instead of rebuilding it.
     */
    private UGCDataEditFragment recordFragment;
    private NoteEditorFragment noteFragment;
    private TodoFragment todoFragment;
    /**
     * One instance shared by tabs 2 and 3. Its page is chosen by the data_sub_catid intent extra
     * when it is created, or by setTab once it exists.
     */
    private AddEventFragment festivalFragment;
    private ReminderTabFragment alarmFragment;
    private AddArticleFragment articleFragment;
    /**
     * Created only in showDragTipIfNeeded, so it stays null in edit mode, in adjust mode or when
     * the tab strip is hidden; onBeforeClose checks for null.
     */
    private TipPopupWindow dragTipPopup;

    /**
     * Id of the current tab. It matches the Category ids in the strip and picks the branch in
     * every dispatch method; reportTabOrder shows the id-to-name mapping.
     */
    private int tabType;
    private boolean dragTipChecked;
    private boolean onlyOneStr = false;
    /**
     * -1 means a new entry. Any other value turns on edit mode in setupInitialFragment and stops
     * reportPageView from logging.
     */
    private int dataId = -1;
    private int subCatId;
    private int pageId = 0;
    /**
     * Gets page_id only for new entries and is sent with each page-view event.
     */
    private JSONObject eventParams = new JSONObject();

    /**
     * Set in onPause and cleared in the next onResume, so a page view is logged again on return
     * but not on the first resume.
     */
    private boolean wasPaused = false;
    /**
     * Keeps the initial strip scroll in onResume to the first resume of this instance.
     */
    private boolean scrollScheduled;
    private boolean isEditMode;
    private boolean isAdjustMode;
    /**
     * Carries what codes 13 (start or toggle the player) and 14 (toggle the recorder) back to
     * handlerMessage after short delays.
     */
    private WeakHandler handler = new WeakHandler(this);
    private Activity activity;
    private Configuration configuration;

    private UgcTabAdapter tabAdapter;
    private LinearLayoutManager tabLayoutManager;
    private ViewGroup contentContainer;
    private TextView titleText;
    private LinearLayout recordLayout;
    /**
     * Non-null while the recorder panel is in place, and set to null when
     * requestRecordPermission(true) removes it. showDiscardDialog and onShowText test this field
     * to see whether recording is open.
     */
    private AudioRecordFragment voiceRecordFragment = null;
    /**
     * Player panel held in ll_record, the same container the recorder uses; showTextInput sets it
     * to null when the panel goes away.
     */
    private AudioPlayerFragment textInputFragment = null;
    /**
     * Runs the drag-tip display and the tab-order save; onBeforeClose clears every pending task in
     * it.
     */
    private DelayedHandler delayedTasks = new DelayedHandler();

    @BindView(R.id.txt_add_ok)
    TextView mAddOkTxt;
    @BindView(R.id.back)
    ImageView mBackImg;
    @BindView(R.id.rl_title_bar)
    RelativeLayout mTitleBarLayout;
    @BindView(R.id.rl_top_bar)
    RelativeLayout mTopBarLayout;
    @BindView(R.id.recyclerview_tab)
    RecyclerView mUgcTabRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance also starts ECalendar, and this activity still goes on to build its
        // own screen below.
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, ECalendar.class);
            startActivity(intent);
        }
        activity = this;
        setContentView(2131493036);
        // Binding has to come before initViews, because setupWindow styles mAddOkTxt and
        // initTabRecycler uses mUgcTabRecyclerView.
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
        // Needs tabType from readIntentExtras and tabAdapter from initViews, so it runs after
        // both.
        setupInitialFragment();

        configuration = getResources().getConfiguration();
        Log.e("UGCDataAddActivity", "onCreate: " + configuration.toString());
    }

    /**
     * Callbacks handed to the note and record editors: open the recorder, play or toggle an audio
     * path, and stop playback when the clip at a path is removed.
     */
    public interface FragmentCallback {
        void onVoiceInputStart();

        void onShowText(String path);

        void onTextRemoved(String path);

    }

    /**
     * Fills the tab and mode fields from the launch intent. A share intent leaves dataId at -1 and
     * keeps the defaults for subCatId, pageId and adjust mode.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Shared content always opens the note tab
        if (Intent.ACTION_SEND.equals(action) && !TextUtils.isEmpty(type)) {
            tabType = 0;
            onlyOneStr = true;
        } else {
            // The last chosen tab is the default when there is no selectType extra, but a stored 4
            // falls back to 0. For example, a stored 4 with no extra gives tabType 0, and a stored
            // 5 gives 5.
            int lastType = AppSettings.getInstance(this).getLastSelectAddUgcDataTypeNewest();
            tabType = intent.getIntExtra("selectType", lastType == 4 ? 0 : lastType);
            dataId = intent.getIntExtra("data_id", -1);
            subCatId = intent.getIntExtra("data_sub_catid", 0);
            onlyOneStr = intent.getBooleanExtra("only_one_str", false);
            pageId = intent.getIntExtra("page_id", 0);
            isAdjustMode = intent.getBooleanExtra("is_adjust_mode", false);
        }
    }

    /**
     * Chooses edit or add mode from dataId and sets the header and the selected tab. It then shows
     * the first fragment through switchFragment, which also logs the first page view.
     */
    private void setupInitialFragment() {
        if (dataId != -1) {
            isEditMode = true;
            // Edit mode hides the tab strip behind a fixed title, so the tab cannot be changed
            // while editing.
            updateTitle(true);
        } else {
            // Shared content, or tab 2 with preloaded data, also hides the strip, but the title
            // reads as a new entry.
            if (onlyOneStr || (tabType == 2 && preloadData && SharedState.preloadData != null)) {
                updateTitle(false);
            }
            try {
                // page_id is recorded only for new entries, because reportPageView logs nothing
                // when dataId is not -1.
                eventParams.put("page_id", pageId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mAddOkTxt.setText(2131755596);
        // Selection and fragment both use tabType directly, so the strip highlights the tab whose
        // id matches it.
        tabAdapter.setSelectedPosition(tabType);
        switchFragment(tabType);
    }

    private void initViews() {
        // Both lookups come first because setupWindow reads contentContainer and titleText right
        // after.
        contentContainer = (ViewGroup) findViewById(2131300121);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        setupWindow();
        recordLayout = (LinearLayout) findViewById(R.id.ll_record);
        initTabRecycler();
    }

    /**
     * Listener for the player panel. When playback ends, the panel is removed through
     * showTextInput("") and the title bar is restored.
     */
    AudioPlayerFragment.PlaybackListener textInputListener = new AudioPlayerFragment.PlaybackListener() {
        @Override
        public void onPlaybackEnded() {
            showTextInput("");
            recordLayout.setVisibility(View.GONE);
            mTitleBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSourceResolved(String playPath) {
            // A resolved source is ignored once isAlive is false.
            if (isAlive) {
                showTextInput(playPath);
            }
        }

        @Override
        public void onResolveFailed() {
            ViewUtils.showToast(activity, getResources().getString(2131755528));
        }
    };

    /**
     * An empty path removes the player panel. A path the player accepts adds the panel and
     * schedules message 13 to start playback 100 ms later.
     */
    private void showTextInput(String path) {
        String actualPath = path;
        // Reduce a file:// uri to the plain storage path
        if (actualPath.startsWith("file://")) {
            int index = actualPath.indexOf("/storage");
            if (index != -1) {
                actualPath = actualPath.substring(index);
            } else {
                int rootIndex = actualPath.indexOf(StoragePaths.rootDir);
                if (rootIndex != -1) {
                    actualPath = actualPath.substring(rootIndex);
                }
            }
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The player is built on first use and gets textInputListener, so its end and resolve
        // events come back here.
        if (textInputFragment == null) {
            textInputFragment = new AudioPlayerFragment();
            textInputFragment.setPlaybackListener(textInputListener);
        }

        if (TextUtils.isEmpty(actualPath)) {
            // Clearing the field lets the next onShowText build a fresh player and open the panel
            // again, instead of toggling a removed one.
            transaction.remove(textInputFragment);
            transaction.commitAllowingStateLoss();
            textInputFragment = null;
            recordLayout.setVisibility(View.GONE);
            mTitleBarLayout.setVisibility(View.VISIBLE);
            refreshTabState();
        } else {
            // When setSource returns false, the transaction is never committed, the player is
            // dropped and the title bar comes back.
            if (textInputFragment.setSource(actualPath)) {
                transaction.add(R.id.ll_record, textInputFragment);
                transaction.commitAllowingStateLoss();
                // Fragment commits run asynchronously, so the toggle waits 100 ms for the add to
                // take effect before handlerMessage starts playback.
                handler.sendEmptyMessageDelayed(13, 100);
            } else {
                textInputFragment = null;
                recordLayout.setVisibility(View.GONE);
                mTitleBarLayout.setVisibility(View.VISIBLE);
                refreshTabState();
            }
        }
    }

    @OnClick
    public void onAddOkClick() {
        submitCurrentFragment();
    }

    /**
     * Shows the recorder panel when shouldClose is false and removes it when true, in both cases
     * only after RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are granted. A denial shows a toast and
     * leaves the panel as it was.
     */
    private void requestRecordPermission(final boolean shouldClose) {
        PermissionUtils.requestPermissions(this, new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    // The panel is visible whenever a recorder or a player is open, so asking to
                    // record again while it shows is refused with a toast.
                    if (!shouldClose && recordLayout.getVisibility() == View.VISIBLE) {
                        ViewUtils.showToast(getApplicationContext(), "正在录音中，不能重复录音");
                        return;
                    }
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (voiceRecordFragment == null) {
                        voiceRecordFragment = new AudioRecordFragment();
                        voiceRecordFragment.setListener(recordListener);
                    }
                    if (shouldClose) {
                        transaction.remove(voiceRecordFragment);
                        transaction.commitAllowingStateLoss();
                        voiceRecordFragment = null;
                        mTitleBarLayout.setVisibility(View.VISIBLE);
                        recordLayout.setVisibility(View.GONE);
                    } else {
                        // Title bar and panel swap places. The recorder is added to ll_record, the
                        // same container the player uses.
                        mTitleBarLayout.setVisibility(View.GONE);
                        recordLayout.setVisibility(View.VISIBLE);
                        transaction.add(R.id.ll_record, voiceRecordFragment);
                        transaction.commitAllowingStateLoss();
                        // Recording starts 50 ms after the add, when message 14 reaches
                        // handlerMessage and the transaction has had time to run.
                        handler.sendEmptyMessageDelayed(14, 50);
                    }
                } else {
                    ViewUtils.showToast(getApplicationContext(), "请开启录音和存储权限");
                }
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Receives recorder results. A clip goes to noteFragment on tab 0 and to recordFragment on tab
     * 1; on any other tab it is passed nowhere.
     */
    AudioRecordFragment.RecordListener recordListener = new AudioRecordFragment.RecordListener() {
        @Override
        public void onRecordFailed() {
            // A failure closes the panel, then tells the note editor that recording has stopped.
            requestRecordPermission(true);
            refreshTabState();
        }

        @Override
        public void onRecordLimitReached(String path, int durationMs) {
            if (tabType == 0) {
                if (noteFragment != null) {
                    noteFragment.addImageItem(path, durationMs);
                }
            } else if (tabType == 1) {
                if (recordFragment != null) {
                    recordFragment.addAudio(path, durationMs);
                }
            }
            refreshTabState();
        }

        @Override
        public void onRecordFinished(String path, int durationMs) {
            requestRecordPermission(true);
            if (tabType == 0) {
                if (noteFragment != null) {
                    noteFragment.addImageItem(path, durationMs);
                }
            } else if (tabType == 1) {
                if (recordFragment != null) {
                    recordFragment.addAudio(path, durationMs);
                }
            }
            refreshTabState();
        }
    };

    private FragmentCallback fragmentListener = new FragmentCallback() {
        @Override
        public void onVoiceInputStart() {
            requestRecordPermission(false);
        }

        @Override
        public void onShowText(String path) {
            // Playback is refused with a toast while the recorder panel exists.
            if (voiceRecordFragment != null) {
                ViewUtils.showToast(activity, getResources().getString(2131756543));
            } else {
                // An existing player is toggled whatever path is passed; only a newly created
                // player uses the path.
                if (textInputFragment != null) {
                    textInputFragment.togglePlayback();
                } else {
                    mTitleBarLayout.setVisibility(View.GONE);
                    recordLayout.setVisibility(View.VISIBLE);
                    showTextInput(path);
                }
            }
        }

        @Override
        public void onTextRemoved(String path) {
            // Playback stops only when the removed path is the one playing. TextUtils.equals also
            // treats two nulls as equal.
            if (textInputFragment != null && textInputFragment.playing && TextUtils.equals(path, textInputFragment.getPath())) {
                showTextInput("");
            }
        }
    };

    @OnClick
    public void onBackClick() {
        backCurrentFragment();
    }

    public void changeTabType(int newType) {
        // Reselecting the current tab does nothing: no switch, no new back-stack entry and no
        // click log.
        if (tabType == newType) return;
        // Pausing runs before tabType changes, so it acts on the tab being left. Here it happens
        // only when switching to tab 5.
        if (newType == 5) {
            pauseCurrentFragment();
        }
        tabType = newType;
        mAddOkTxt.setText(2131755596);
        tabAdapter.setSelectedPosition(tabType);
        switchFragment(tabType);
        // Logged after switchFragment, which has already logged the page view for the new tab.
        reportTabClick(tabType);
    }

    /**
     * Action of the confirm button: asks the current editor to save, with tabs 2 and 3 both going
     * through festivalFragment. Tab 5 calls a permission prompt on alarmFragment instead of a
     * save.
     */
    private void submitCurrentFragment() {
        if (tabType == 1) {
            if (recordFragment != null) {
                recordFragment.save();
            }
        } else if (tabType == 0) {
            if (noteFragment != null) {
                noteFragment.syncAndSave();
            }
        } else if (tabType == 6) {
            if (todoFragment != null) {
                todoFragment.validateAndSave();
            }
        } else if (tabType == 2) {
            if (festivalFragment != null) {
                festivalFragment.saveCurrent();
            }
        } else if (tabType == 3) {
            if (festivalFragment != null) {
                festivalFragment.saveCurrent();
            }
        } else if (tabType == 5) {
            if (alarmFragment != null) {
                alarmFragment.promptHuaweiPermission();
            }
        } else if (tabType == 4) {
            if (articleFragment != null) {
                articleFragment.submitArticle();
            }
        }

        // After an add (not an edit) with both isAddUgc and isNeedGrade set, the add flag is
        // cleared and AppStatus.flag is raised. Later saves skip this branch while isAddUgc stays
        // false.
        if (!isEditMode && AppSettings.getInstance(activity).isAddUgc()) {
            if (AppSettings.getInstance(activity).isNeedGrade()) {
                AppSettings.getInstance(activity).setAddUgc(false);
                AppStatus.flag = true;
            }
        }
    }

    /**
     * Action of the title-bar back button. Each editor decides for itself how to close; this
     * method never finishes the activity directly.
     */
    private void backCurrentFragment() {
        switch (tabType) {
            case 1:
                if (recordFragment != null) {
                    recordFragment.handleBack();
                }
                break;
            case 0:
                if (noteFragment != null) {
                    noteFragment.saveIfAttached();
                }
                break;
            case 2:
                if (festivalFragment != null) {
                    festivalFragment.validateAndClose();
                }
                break;
            case 3:
                if (festivalFragment != null) {
                    festivalFragment.validateAndClose();
                }
                break;
            case 5:
                if (alarmFragment != null) {
                    alarmFragment.closeActivity();
                }
                break;
            case 4:
                if (articleFragment != null) {
                    articleFragment.handleClose();
                }
                break;
            case 6:
                if (todoFragment != null) {
                    todoFragment.closePage();
                }
                break;
        }
    }

    /**
     * Called from onPause, from onBeforeClose and before a switch to tab 5. Most tabs hide the
     * keyboard, tabs 2 and 3 refresh, tab 5 releases its children, and tab 4 has no case.
     */
    private void pauseCurrentFragment() {
        switch (tabType) {
            case 1:
                if (recordFragment != null) {
                    recordFragment.hideKeyboard();
                }
                break;
            case 0:
                if (noteFragment != null) {
                    noteFragment.hideKeyboard();
                }
                break;
            case 2:
                if (festivalFragment != null) {
                    festivalFragment.refreshCurrent();
                }
                break;
            case 3:
                if (festivalFragment != null) {
                    festivalFragment.refreshCurrent();
                }
                break;
            case 5:
                if (alarmFragment != null) {
                    alarmFragment.releaseChildren();
                }
                break;
            case 6:
                if (todoFragment != null) {
                    todoFragment.hideKeyboard();
                }
                break;
        }
    }

    /**
     * Path for the hardware back key. An open recorder panel comes first through
     * showDiscardDialog; otherwise the current editor is told. Only tab 1 returns the editor's
     * answer, and every other tab returns false.
     */
    private boolean handleBackPressed() {
        if (showDiscardDialog()) {
            return true;
        }
        switch (tabType) {
            case 1:
                if (recordFragment != null) {
                    return recordFragment.handleBackKey();
                }
                break;
            case 0:
                if (noteFragment != null) {
                    noteFragment.handleBackPress();
                }
                break;
            case 2:
                if (festivalFragment != null) {
                    festivalFragment.resetChildren();
                }
                break;
            case 3:
                if (festivalFragment != null) {
                    festivalFragment.resetChildren();
                }
                break;
            case 5:
                if (alarmFragment != null) {
                    alarmFragment.onBackPressed();
                }
                break;
            case 4:
                if (articleFragment != null) {
                    articleFragment.onBackPressed();
                }
                break;
            case 6:
                if (todoFragment != null) {
                    todoFragment.checkBeforeExit();
                }
                break;
        }
        return false;
    }

    /**
     * Returns true whenever the recorder panel exists, so back never reaches an editor while it is
     * open. The pair of strings depends on whether recording is running: the first becomes the
     * dialog message and the second labels the first button.
     */
    private boolean showDiscardDialog() {
        if (voiceRecordFragment != null) {
            String title;
            String message;
            if (voiceRecordFragment.recording) {
                title = getResources().getString(2131756360);
                message = getResources().getString(2131756822);
            } else {
                title = getResources().getString(2131756359);
                message = getResources().getString(2131756361);
            }
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setTitle(2131756365);
            dialog.setMessage(title);
            dialog.setFirstButton(message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read again at click time because the panel may have been
                    // removed while the dialog was showing.
                    if (voiceRecordFragment != null) {
                        voiceRecordFragment.stopAndSave();
                    }
                }
            });
            dialog.setSecondButton(getResources().getString(2131755280), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Discarding works only when no recording is running: the clips are deleted
                    // and the panel is closed through requestRecordPermission(true). During
                    // recording this button does nothing.
                    if (voiceRecordFragment != null && !voiceRecordFragment.recording) {
                        voiceRecordFragment.deleteRecordings(true);
                        requestRecordPermission(true);
                    }
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Creates the target editor on first use or refocuses it, then replaces the content container
     * with it, adds the change to the back stack and logs a page view. A type with no case, such
     * as 7, commits nothing, but reportPageView still runs.
     */
    private void switchFragment(int type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment targetFragment = null;
        String tag = "";
        
        switch (type) {
            case 1:
                if (recordFragment == null) {
                    recordFragment = UGCDataEditFragment.newInstance();
                    recordFragment.setMediaCallback(fragmentListener);
                } else {
                    recordFragment.focusTitle();
                }
                targetFragment = recordFragment;
                tag = "addRecordFragment";
                break;
                
            case 0:
                if (noteFragment == null) {
                    noteFragment = NoteEditorFragment.newInstance();
                    noteFragment.setEditorListener(fragmentListener);
                } else {
                    noteFragment.focusTitle();
                }
                targetFragment = noteFragment;
                tag = "addNoteFragment";
                break;
                
            case 6:
                if (todoFragment == null) {
                    todoFragment = TodoFragment.newInstance();
                } else {
                    todoFragment.focusTitleInput();
                }
                targetFragment = todoFragment;
                tag = "addTodoFragment";
                break;
                
            case 2:
                // In edit mode subCatId picks the page: 1003 gives setTab(1), 1004 gives 2 and
                // 1005 gives 3. A new fragment instead gets the matching data_sub_catid extra on
                // the activity intent before newInstance. Any other subCatId creates the fragment
                // without touching the intent.
                if (isEditMode) {
                    if (subCatId == 1003) {
                        if (festivalFragment == null) {
                            getIntent().putExtra("data_sub_catid", 1003);
                            festivalFragment = AddEventFragment.newInstance();
                        } else {
                            festivalFragment.setTab(1);
                            festivalFragment.refreshCurrent();
                        }
                    } else if (subCatId == 1004) {
                        if (festivalFragment == null) {
                            getIntent().putExtra("isEdit", true);
                            getIntent().putExtra("data_sub_catid", 1004);
                            festivalFragment = AddEventFragment.newInstance();
                        } else {
                            festivalFragment.setTab(2);
                            festivalFragment.refreshCurrent();
                        }
                    } else if (subCatId == 1005) {
                        if (festivalFragment == null) {
                            getIntent().putExtra("isEdit", true);
                            getIntent().putExtra("data_sub_catid", 1005);
                            festivalFragment = AddEventFragment.newInstance();
                        } else {
                            festivalFragment.setTab(3);
                            festivalFragment.refreshCurrent();
                        }
                    } else {
                        if (festivalFragment == null) {
                            festivalFragment = AddEventFragment.newInstance();
                        }
                    }
                } else {
                    // A new entry on tab 2 moves an existing shared fragment back to page 1.
                    if (festivalFragment == null) {
                        // When data_sub_catid is neither a non-blank string nor a non-zero int,
                        // 1003 is written as an int before creation.
                        if (getIntent() == null || (StringUtils.isBlank(getIntent().getStringExtra("data_sub_catid"))
                                && getIntent().getIntExtra("data_sub_catid", 0) == 0)) {
                            if (getIntent() != null) {
                                getIntent().putExtra("data_sub_catid", 1003);
                            }
                        }
                        festivalFragment = AddEventFragment.newInstance();
                    } else {
                        festivalFragment.setTab(1);
                        festivalFragment.refreshCurrent();
                    }
                }
                targetFragment = festivalFragment;
                tag = "addFestivalFragment";
                break;
                
            case 3:
                if (festivalFragment == null) {
                    // When the int extra is 0 or absent, tab 3 sets data_sub_catid to 1004; an
                    // existing fragment is moved to page 2. Unlike tab 2, a string-typed extra is
                    // not checked here.
                    if (getIntent() == null || getIntent().getIntExtra("data_sub_catid", 0) == 0) {
                        if (getIntent() != null) {
                            getIntent().putExtra("data_sub_catid", 1004);
                        }
                    }
                    festivalFragment = AddEventFragment.newInstance();
                } else {
                    festivalFragment.setTab(2);
                    festivalFragment.refreshCurrent();
                }
                targetFragment = festivalFragment;
                tag = "addFestivalFragment";
                break;
                
            case 5:
                if (alarmFragment == null) {
                    alarmFragment = ReminderTabFragment.newInstance();
                }
                targetFragment = alarmFragment;
                tag = "addAlarmFragment";
                break;
                
            case 4:
                if (articleFragment == null) {
                    articleFragment = new AddArticleFragment();
                }
                // The arguments are rebuilt on every switch to tab 4, so the article fragment
                // always gets the current dataId and adjust flag.
                Bundle args = new Bundle();
                args.putInt("data_id", dataId);
                args.putBoolean("is_adjust_mode", isAdjustMode);
                articleFragment.setArguments(args);
                targetFragment = articleFragment;
                tag = "addArticleFragment";
                break;
        }
        
        if (targetFragment != null) {
            // Both festival tabs use the same tag because they share one instance.
            transaction.replace(2131298964, targetFragment, tag);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
        
        reportPageView(type);
    }

    /**
     * Swaps the tab strip for a fixed title, used when the tab cannot change. A new entry on tab 2
     * always gets the 生日 title, while on tab 3 the title follows subCatId even for new entries.
     */
    private void updateTitle(boolean isEdit) {
        mUgcTabRecyclerView.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        
        // Stays null where the title is left unchanged
        String titleStr = null;
        if (tabType == 1) {
            titleStr = isEdit ? "编辑日程" : "日程";
        } else if (tabType == 0) {
            titleStr = isEdit ? "编辑记事" : "记事";
        } else if (tabType == 6) {
            titleStr = isEdit ? "编辑待办" : "待办";
        } else if (tabType == 2) {
            if (isEdit) {
                if (subCatId == 1003) {
                    titleStr = "编辑生日";
                } else if (subCatId == 1004) {
                    titleStr = "编辑纪念日";
                } else if (subCatId == 1005) {
                    titleStr = "编辑倒数日";
                }
            } else {
                titleStr = "生日";
            }
        } else if (tabType == 3) {
            if (subCatId == 1003) {
                titleStr = isEdit ? "编辑生日" : "生日";
            } else if (subCatId == 1004) {
                titleStr = isEdit ? "编辑纪念日" : "纪念日";
            } else if (subCatId == 1005) {
                titleStr = isEdit ? "编辑倒数日" : "倒数日";
            }
        } else if (tabType == 5) {
            titleStr = isEdit ? "编辑闹钟" : "闹钟";
        } else if (tabType == 4) {
            titleStr = isEdit ? getString(2131755183) : getString(2131756358);
        }
        // A subCatId outside 1003 to 1005 on tabs 2 and 3 leaves titleStr null, so the title view
        // keeps whatever text it had.
        if (titleStr != null) {
            titleText.setText(titleStr);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            // getWindow can return null, so only the background step is guarded.
            window.setBackgroundDrawableResource(2131100857);
        }
        setThemeAttr(contentContainer);
        StatusBarUtil.setStatusBarColor(this, 
            androidx.core.content.ContextCompat.getColor(this, 2131100853), true);
        // Rounds the confirm button with a 50 dp radius converted to pixels, using the two
        // StoragePaths colors.
        ViewUtils.setRoundBackground(mAddOkTxt, ViewUtils.dip2px(this, 50.0F),
                StoragePaths.secondaryColor, StoragePaths.primaryColor);
        ViewUtils.applyTitleTheme(titleText, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("UGCDataAddActivity", "onConfigurationChanged: " + newConfig.toString());
    }

    /**
     * Used by onItemClick through a 50 ms handler post.
     */
    private void scrollTabToPosition(int position) {
        scrollTabToCenter(position);
    }

    /**
     * Scrolls the strip so the centre of the tab at the given position lines up with half of
     * StoragePaths.minCount.
     */
    private void scrollTabToCenter(int position) {
        int firstVisible = tabLayoutManager.findFirstVisibleItemPosition();
        int itemIndex = position - firstVisible;
        // getChildAt takes an index among attached children, hence the subtraction. A position out
        // of view gives null and no scroll.
        View child = mUgcTabRecyclerView.getChildAt(itemIndex);
        if (child != null) {
            // Example: child left 500, tab width 100 and minCount 600 give 500 + 50 - 300 = 250, a
            // scroll of 250 px forward. A negative result scrolls back.
            int left = child.getLeft() + tabAdapter.getTabWidth() / 2 
                - StoragePaths.minCount / 2;
            mUgcTabRecyclerView.smoothScrollBy(left, 0);
        }
    }

    /**
     * Anchors the tip at adapter position 2. The shown flag is stored only when that holder is
     * found, so a miss lets a later instance try again.
     */
    private void showDragTip() {
        UgcTabAdapter.TabHolder holder = (UgcTabAdapter.TabHolder)
            mUgcTabRecyclerView.findViewHolderForAdapterPosition(2);
        if (holder != null) {
            int[] location = new int[2];
            holder.rootLayout.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            // x moves left by a dimension minus half a tab width, and y moves up by another
            // dimension. For example, x 400 with a dimension of 150 and tab width 100 gives 400 -
            // (150 - 50) = 300.
            dragTipPopup.showAtLocation(holder.rootLayout, Gravity.TOP | Gravity.START,
                    x - (getResources().getDimensionPixelSize(2131165299) - tabAdapter.getTabWidth() / 2),
                    y - getResources().getDimensionPixelSize(2131165470));
            AppSettings.getInstance(this).putBooleanValue("hasShowUgcDrag", true);
        }
    }

    /**
     * Called on every onResume, but dragTipChecked lets it act once per instance, even when it
     * returns early.
     */
    private void showDragTipIfNeeded() {
        if (dragTipChecked) return;
        dragTipChecked = true;
        if (isEditMode || mUgcTabRecyclerView.getVisibility() == View.GONE || isAdjustMode) {
            return;
        }
        dragTipPopup = new TipPopupWindow(this,
                LayoutInflater.from(this).inflate(2131493864, null),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        dragTipPopup.setSizeLevel(1);
        dragTipPopup.setMessage(getString(2131755179));
        dragTipPopup.setIconGravity(1);
        // Posted through delayedTasks so onBeforeClose can cancel it if the screen closes within
        // 500 ms.
        delayedTasks.postDelayed(() -> showDragTipDelayed(), 500);
    }

    private void showDragTipDelayed() {
        if (isFinishing()) return;
        // The stored flag keeps the tip to one showing across instances once showDragTip has found
        // its anchor.
        if (AppSettings.getInstance(this).getBooleanByKey("hasShowUgcDrag", false)
            || dragTipPopup.isShowing()) {
            return;
        }
        try {
            // Posting to the RecyclerView runs showDragTip after any pending layout, when the
            // holder lookup can succeed.
            mUgcTabRecyclerView.post(() -> showDragTip());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Stores the order locally under ugc_tab_order, which initTabRecycler reads next time, uploads
     * it through ConfigUploader and logs it. A blank result skips all three.
     */
    private void saveTabOrder() {
        tabAdapter.notifyDataSetChanged();
        String sortedIds = tabAdapter.getSortedIds();
        if (!StringUtils.isBlank(sortedIds)) {
            AppSettings.getInstance(ApplicationManager.appContext)
                .putStringValue("ugc_tab_order", sortedIds);
            ConfigUploader.getInstance().uploadConfig("ugc_tab_order", sortedIds);
            reportTabOrder(sortedIds);
        }
    }

    /**
     * Example: "1,0,6" becomes "schedule_note_backlog". Ids 6 and 7 both map to backlog.
     */
    private void reportTabOrder(String order) {
        // Translate tab ids into readable names for the event log
        String translatedOrder = order
            .replace("0", "note")
            .replace("1", "schedule")
            .replace("2", "birth")
            .replace("3", "memorial")
            .replace("4", "article")
            .replace("5", "alarm")
            .replace("6", "backlog")
            .replace("7", "backlog")
            .replaceAll(",", "_");
        JSONObject params = new JSONObject();
        try {
            params.put("finish", translatedOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged as an "adjust" event with the translated order under the key finish.
        AdEventLogger.logEventDetailed("adjust", -2200, 22, 0, "", params.toString());
    }

    /**
     * position is the adapter index, which differs from the tab id once tabs are reordered. For
     * example, id 3 dragged to the front has position 0 but still switches to tab 3.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int clickedType = ((Category) tabAdapter.getData().get(position)).getId();
        changeTabType(clickedType);
        handler.postDelayed(() -> scrollTabToPosition(position), 50);
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder holder, int position) {
        // Check marks stay shown while a tab is being dragged.
        tabAdapter.setShowCheck(true);
    }

    /**
     * Left empty because the order is read only once dragging ends.
     */
    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source,
                                  int from, RecyclerView.ViewHolder target, int to) {
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder holder, int position) {
        tabAdapter.setShowCheck(false);
        // The save waits 300 ms through delayedTasks, so closing within that time cancels it in
        // onBeforeClose.
        delayedTasks.postDelayed(() -> saveTabOrder(), 300);
    }

    /**
     * Builds one Category per id in the stored order, or in "0,1,2,3,4,5,6,7" when none is stored.
     * Only ids 0, 1, 2, 3, 5 and 6 have cases, so other numbers add no tab and the default gives
     * six tabs. Repeated ids add repeated tabs. A part that fails to parse, such as the empty
     * piece in "1,,2", adds a tab with id 0.
     */
    private void initTabRecycler() {
        tabLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mUgcTabRecyclerView.setLayoutManager(tabLayoutManager);
        List<Category> categories = new ArrayList<>();
        String tabOrder = AppSettings.getInstance(ApplicationManager.appContext)
            .getStringOrDefault("ugc_tab_order", "");
        if (StringUtils.isBlank(tabOrder)) {
            Logger.d("Ugc tab sort is empty, so use the default sort");
            tabOrder = "0,1,2,3,4,5,6,7";
        }
        String[] orderParts = tabOrder.split(",");
        for (String part : orderParts) {
            try {
                int id = Integer.parseInt(part);
                switch (id) {
                    case 0:
                        categories.add(new Category(0, 2131231812, 2131231813, getString(2131756364)));
                        break;
                    case 1:
                        categories.add(new Category(1, 2131231862, 2131231863, getString(2131756938)));
                        break;
                    case 2:
                        categories.add(new Category(2, 2131231687, 2131231688, getString(2131755253)));
                        break;
                    case 3:
                        categories.add(new Category(3, 2131231709, 2131231710, getString(2131755382)));
                        break;
                    case 5:
                        categories.add(new Category(5, 2131231701, 2131231702, getString(2131755902)));
                        break;
                    case 6:
                        categories.add(new Category(6, 2131231933, 2131231934, getString(2131755904)));
                        break;
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
                categories.add(new Category(0, 2131231812, 2131231680, getString(2131756364)));
            }
        }
        tabAdapter = new UgcTabAdapter(categories, mUgcTabRecyclerView);
        tabAdapter.setOnItemDragListener(this);
        tabAdapter.setOnItemClickListener(this);
        // ItemTouchHelper with the adapter's drag callback lets tabs be reordered by dragging.
        // enableDragItem links it to the adapter, and the drag events arrive in the onItemDrag
        // methods.
        ItemDragAndSwipeCallback swipeCallback = new ItemDragAndSwipeCallback(tabAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(mUgcTabRecyclerView);
        tabAdapter.enableDragItem(itemTouchHelper);
        mUgcTabRecyclerView.setAdapter(tabAdapter);
    }

    /**
     * Logs a page view only for new entries, with one id per tab. Tab 2 with subCatId 1004 or 1005
     * uses the same id as tab 3, tab 4 sends empty params, and other types log nothing.
     */
    private void reportPageView(int type) {
        if (dataId != -1) return;
        if (type == 1) {
            AdEventLogger.logEventDetailed("page_view", -1103, 22, 0, "", eventParams.toString());
        } else if (type == 0) {
            AdEventLogger.logEventDetailed("page_view", -1104, 22, 0, "", eventParams.toString());
        } else if (type == 6) {
            AdEventLogger.logEventDetailed("page_view", -1105, 22, 0, "", eventParams.toString());
        } else if (type == 2) {
            if (subCatId == 1004 || subCatId == 1005) {
                AdEventLogger.logEventDetailed("page_view", -1302, 22, 0, "", eventParams.toString());
            } else {
                AdEventLogger.logEventDetailed("page_view", -1203, 22, 0, "", eventParams.toString());
            }
        } else if (type == 5) {
            AdEventLogger.logEventDetailed("page_view", -1107, 22, 0, "", eventParams.toString());
        } else if (type == 3) {
            AdEventLogger.logEventDetailed("page_view", -1302, 22, 0, "", eventParams.toString());
        } else if (type == 4) {
            AdEventLogger.logEventDetailed("page_view", -2101, 22, 0, "", "");
        }
    }

    /**
     * Uses the same ids as the page views for tabs 0, 1, 2, 3, 5 and 6; tab 4 logs no click.
     */
    private void reportTabClick(int type) {
        if (type == 0) {
            AdEventLogger.logEventDetailed("click", -1104, 22, 0, "", "");
        } else if (type == 1) {
            AdEventLogger.logEventDetailed("click", -1103, 22, 0, "", "");
        } else if (type == 2) {
            AdEventLogger.logEventDetailed("click", -1203, 22, 0, "", "");
        } else if (type == 3) {
            AdEventLogger.logEventDetailed("click", -1302, 22, 0, "", "");
        } else if (type == 5) {
            AdEventLogger.logEventDetailed("click", -1107, 22, 0, "", "");
        } else if (type == 6) {
            AdEventLogger.logEventDetailed("click", -1105, 22, 0, "", "");
        }
    }

    /**
     * Code 13 comes from showTextInput and toggles the player; code 14 comes from
     * requestRecordPermission and toggles the recorder. Both then refresh the note editor, and
     * other codes are ignored.
     */
    @Override
    public void handlerMessage(Message message) {
        int what = message.what;
        if (what == 13) {
            if (textInputFragment != null) {
                textInputFragment.togglePlayback();
            }
            refreshTabState();
        } else if (what == 14) {
            if (voiceRecordFragment != null) {
                voiceRecordFragment.toggleRecording();
            }
            refreshTabState();
        }
    }

    /**
     * Only the tab 0 editor gets the flags. A panel that has been removed counts as not recording
     * or not playing.
     */
    private void refreshTabState() {
        if (tabType == 0) {
            if (noteFragment != null) {
                boolean isRecording = voiceRecordFragment != null && voiceRecordFragment.recording;
                boolean isPlaying = textInputFragment != null && textInputFragment.playing;
                noteFragment.setRecordingState(isRecording, isPlaying);
            }
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected boolean isImmersiveStatusBarEnabled() {
        return true;
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
        // Remembers the tab for a new entry so readIntentExtras can default to it next time; edit
        // sessions leave the stored choice alone.
        if (!isEditMode) {
            AppSettings.getInstance(this).setLastSelectAddUgcDataTypeNewest(tabType);
        }
        pauseCurrentFragment();
        if (dragTipPopup != null && dragTipPopup.isShowing()) {
            dragTipPopup.dismiss();
        }
        if (delayedTasks != null) {
            // Passing null drops every pending task in delayedTasks, including a tab-order save
            // still waiting after a drag.
            delayedTasks.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!scrollScheduled) {
            scrollScheduled = true;
            // Runs only on the first resume, after 200 ms: the strip jumps to its start or end
            // depending on which half holds the current tab. With 6 tabs, index 4 is above 3 and
            // goes to the end, while index 3 goes to the start. A tab that is not found leaves
            // currentPos at 0.
            mUgcTabRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int currentPos = 0;
                    for (int i = 0; i < tabAdapter.getData().size(); i++) {
                        if (tabType == ((Category) tabAdapter.getData().get(i)).getId()) {
                            currentPos = i;
                            break;
                        }
                    }
                    if (currentPos <= tabAdapter.getData().size() / 2) {
                        mUgcTabRecyclerView.scrollToPosition(0);
                    } else {
                        mUgcTabRecyclerView.scrollToPosition(tabAdapter.getData().size() - 1);
                    }
                }
            }, 200);
        }
        // Logs the page view again when returning from a pause; reportPageView still skips edit
        // mode.
        if (wasPaused) {
            wasPaused = false;
            reportPageView(tabType);
        }
        showDragTipIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
        // Lets the current editor hide its keyboard or release resources whenever the screen
        // leaves the foreground.
        pauseCurrentFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled entirely by handleBackPressed: super.onKeyDown is not called for
        // it, and that result is returned as is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void close() {
        // MainActivity is started before closing only when appManager.getActivityCount() is zero or
        // below.
        if (appManager.getActivityCount() <= 0) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        // super.close() runs in either case, after the optional MainActivity start.
        super.close();
    }
}
