/*
 * Lets the user choose which note a 2x2 note widget shows and one of five background colors. When
 * a lock pattern or theme name is set, it instead broadcasts the encryption dialog action and
 * exits. Notes arrive a page at a time from RecordLoader; its range callback is posted to
 * loadMoreHandler, which merges each page into the list through updateNoteList, and scrolling onto
 * the footer asks for the next page. An ItemCell event on EventBus restarts from page 1 and
 * replaces the list. On close, a changed choice is saved under a per-widget key, the widget is
 * refreshed and update broadcasts go out.
 */
package cn.zenrilia.calendar.google.settings;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.record.RecordListAdapter2;
import cn.zenrilia.calendar.google.tools.record.RecordListLoader;
import cn.zenrilia.calendar.google.tools.record.RecordLoader;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfigureNote2x2Activity extends EFragmentActivity
        implements View.OnClickListener {
    /**
     * Holds each widget's choice under the key "note" plus the widget id.
     */
    private AppSettings preferenceStore;
    private Context appContext;

    private ETIconButtonTextView closeButton;
    private ETIconButtonTextView addButton;
    /**
     * Button i stands for color index i+1, so selectedColorIndex is 1-based.
     */
    private ImageButton[] colorButtons = new ImageButton[5];
    private ListView noteListView;
    private RecordListAdapter2 noteAdapter;
    private RecordListLoader noteDataSource;
    private RecordLoader noteLoader;
    private LinearLayout emptyLayout;
    private View loadingFooter;
    /**
     * selectedNoteId stays -1 until a note is picked or one comes in from the launching intent,
     * and onBeforeClose saves nothing while it is -1. firstVisiblePos is kept current by onScroll
     * and blocks paging while the list is at its top.
     */
    private int widgetId,selectedNoteId = -1,selectedColorIndex = 1,firstVisiblePos = 0;
    /**
     * Starting note and color from the launching intent. onBeforeClose compares against them to
     * skip saving an unchanged choice, and an initialNoteId of -1 marks a first setup in
     * updateWidget.
     */
    private int initialNoteId = -1,initialBg = 1;
    /**
     * hasMoreData is read from the data source after each result and drives the footer, which in
     * turn gates paging. refreshPending makes the next applied result replace the list instead of
     * appending to it.
     */
    private boolean hasMoreData = false,refreshPending = false;
    /**
     * 1-based page of the last request; it is raised before each further page and reset to 1 on
     * refresh.
     */
    private int pageNumber = 1;

    /**
     * Loads the next page of notes
     */
    Handler loadMoreHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent only by the scroll listener. The first argument -2 is passed
            // unchanged in every request this class makes.
            if(msg.what == 1) {
                pageNumber = pageNumber + 1;
                noteLoader.requestRefresh(-2, pageNumber);
            }
        }
    };

    /**
     * Merges results from the loader into the list
     */
    private void updateNoteList(List<EcalendarTableDataBean> notes){
        // The first result creates the adapter around that list. Later results are appended, or
        // replace the old items when refreshPending is set. Example: a refresh returning an empty
        // list clears the items, so the empty layout is shown below, while an ordinary empty page
        // changes nothing.
        if(noteAdapter == null){
            noteAdapter = new RecordListAdapter2(noteListView,notes,this);
            noteListView.setAdapter(noteAdapter);
        } else {
            if(noteListView.getAdapter() == null)
                noteListView.setAdapter(noteAdapter);
            // A null result is ignored and leaves refreshPending set, so onEvent keeps skipping
            // events until a result is applied.
            if (notes != null && (notes.size() != 0 || refreshPending)) {
                if(refreshPending)
                    noteAdapter.items.clear();
                noteAdapter.items.addAll(notes);
                noteAdapter.notifyDataSetChanged();
                refreshPending = false;
            }
        }
        // The footer stays in the list and is only hidden, so positions past the last item still
        // belong to it.
        loadingFooter.setVisibility(hasMoreData?View.VISIBLE:View.INVISIBLE);
        if(noteAdapter != null && noteAdapter.items.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
        // Cleared last, so the scroll listener can ask for the next page only after this one is
        // shown.
        noteDataSource.setLoading(false);
    }

    /**
     * Finds and initializes the UI
     */
    private void bindViews(){
        closeButton = (ETIconButtonTextView)findViewById(R.id.closeBtn);closeButton.setOnClickListener(this);
        addButton = (ETIconButtonTextView) findViewById(R.id.addBtn);addButton.setOnClickListener(this);
        colorButtons[0] = (ImageButton) findViewById(R.id.btn1);
        colorButtons[1] = (ImageButton) findViewById(R.id.btn2);
        colorButtons[2] = (ImageButton) findViewById(R.id.btn3);
        colorButtons[3] = (ImageButton) findViewById(R.id.btn4);
        colorButtons[4] = (ImageButton) findViewById(R.id.btn5);
        colorButtons[0].setOnClickListener(this);
        colorButtons[1].setOnClickListener(this);
        colorButtons[2].setOnClickListener(this);
        colorButtons[3].setOnClickListener(this);
        colorButtons[4].setOnClickListener(this);
        //Size the five color buttons equally across the screen width
        int neededSpace = ViewUtils.dip2px(this, 60);
        // Example: if dip2px returns 180 px for 60 dp, a 1080 px wide screen gives each button
        // (1080 - 180) / 5 = 180 px.
        int btnWidth = (getResources().getDisplayMetrics().widthPixels -neededSpace)/5;
        for (int index = 0; index < 5; index++) {
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) colorButtons[index].getLayoutParams();
            parms.width = btnWidth;
            colorButtons[index].setLayoutParams(parms);
        }
        //Mark the initially selected color with a check
        for(int index = 0;index < colorButtons.length;index++){
            // selectedColorIndex is 1-based, so a value of 1 checks the first button; a value
            // outside 1 to 5 leaves every button unchecked.
            if(index == selectedColorIndex-1){
                colorButtons[index].setImageResource(R.drawable.check);
                selectedColorIndex = index+1;
            }else{
                colorButtons[index].setImageResource(R.drawable.btn_white);
            }
        }
        noteListView = (ListView)findViewById(R.id.notelist);
        noteListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling stops, no load is running, the list has left its
                // top row, the footer is showing because more data exists, and the last visible
                // row is the footer, which getCount includes.
                if(scrollState == SCROLL_STATE_IDLE && noteDataSource != null && !noteDataSource.isLoading() && noteAdapter != null && firstVisiblePos != 0) {
                    if(loadingFooter.getVisibility() == View.VISIBLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (!noteDataSource.isLoading()) {
                            // The 100 ms delay hands the request to loadMoreHandler, which raises
                            // pageNumber before asking the loader.
                            loadMoreHandler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisiblePos = firstVisibleItem;
            }
        });
        noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps on the footer, which sits past the last item, are ignored.
                if (position >= noteAdapter.items.size())
                    return;
                EcalendarTableDataBean note = (EcalendarTableDataBean) noteAdapter.getItem(position);
                // Picking a note closes the screen at once; the saving itself is done in
                // onBeforeClose.
                selectedNoteId = note.eventId;
                close();
            }
        });
        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setOnClickListener(this);
        Context appContext = ApplicationManager.appContext;
        // noteDataSource supplies the loading flag and the hasMore answer used for paging, while
        // noteLoader fetches the pages.
        noteDataSource = RecordListLoader.getInstance(appContext);
        noteLoader = new RecordLoader(this.getApplicationContext(), new RecordLoader.LoadCallback() {
            @Override
            public void onRangeLoaded(ArrayList<EcalendarTableDataBean> notes) {
                // loadMoreHandler was created with the activity on that thread, so posting here
                // runs the list update on that thread whichever thread delivers the callback.
                loadMoreHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!(noteDataSource == null))
                            hasMoreData = noteDataSource.hasMore();
                        updateNoteList(notes);
                    }
                });
            }
            @Override
            public void onEventsLoaded(ArrayList<EcalendarTableDataBean> list) {

            }

            @Override
            public void onMonthLoaded(ArrayList<EcalendarTableDataBean> events) {
            }
        });
        loadingFooter = new LoadingViewBottom(this);
        // Added before the first request and kept invisible until a result reports more data.
        noteListView.addFooterView(loadingFooter);
        loadingFooter.setVisibility(View.INVISIBLE);
        // Requests page 1 as soon as the views exist.
        noteLoader.requestRefresh(-2, pageNumber);
        ViewUtils.applyIconButtonTheme(closeButton, ConfigureNote2x2Activity.this);
        ViewUtils.applyIconButtonTheme(addButton, ConfigureNote2x2Activity.this);
        ViewUtils.applyTitleTheme((TextView)findViewById(R.id.title), ConfigureNote2x2Activity.this);
    }

    @Override
    public boolean isNeedUserInputPsw() {
        return true;
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected void onBeforeClose() {
        // Saves only when a note is chosen and either the note or the color differs from the
        // starting one. The value is the color index followed by the note id as text; for example,
        // color 3 and note 42 give "342".
        if(selectedNoteId != -1 && (selectedNoteId != initialNoteId || selectedColorIndex != initialBg)) {
            preferenceStore.setStringByKey("note" + widgetId, selectedColorIndex+""+selectedNoteId);
            updateWidget();
        }
        super.onBeforeClose();
    }

     /**
      * Pushes the bare note layout to the widget, sets RESULT_OK and broadcasts the widget's
      * update action with its id. On a first setup (initialNoteId -1) the result also carries
      * startdialog, and a second broadcast asks for the start dialog.
      */
     public void updateWidget(){
         // Refresh the widget and tell it about the newly chosen note
         AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
         RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(),R.layout.widget_2x2_note_layout);
         appWidgetManager.updateAppWidget(widgetId, views);
         Intent resultIntent = new Intent();
         if(initialNoteId == -1)
             resultIntent.putExtra("startdialog",true);
         setResult(RESULT_OK, resultIntent);
         Intent refreshIntent = new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE");
         refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
         IntentUtils.sendIntent(this, refreshIntent);
         if(initialNoteId == -1) {
             refreshIntent = new Intent("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGETNOTE2X2_STARTDIALOG");
             refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
             IntentUtils.sendIntent(this, refreshIntent);
         }
     }

    @Override
    public void onClick(View v) {
        // The add button and the empty layout both open the note editor flagged as a widget add.
        // Any other view is matched against the color buttons: the tapped one is checked, the rest
        // are unchecked, and its 1-based index is recorded.
        if(v == closeButton){
            close();
        }else if(v == addButton || v == emptyLayout){
            Intent intent = new Intent(this, UGCDataAddActivity.class);
            intent.putExtra("selectType", 0);
            intent.putExtra("only_one_str", true);
            intent.putExtra("isWidgetAdd", true);
            startActivity(intent);
        }else{
            for(int index = 0;index < colorButtons.length;index++){
                if(v == colorButtons[index]){
                    colorButtons[index].setImageResource(R.drawable.check);
                    selectedColorIndex = index+1;
                }else{
                    colorButtons[index].setImageResource(R.drawable.btn_white);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Hand off to the encryption dialog instead of showing the widget settings
        SettingsStore appSettings = SettingsStore.getInstance(this);
        // A lock pattern or a non-empty theme name sends the encryption dialog action and finishes
        // before any layout is set, so nothing below runs.
        boolean needsEncryption = ApplicationManager.getInstance().getLockScreenHelper().isPatternSet() ||
                !TextUtils.isEmpty(appSettings.getThemeName());
        if(needsEncryption){
            IntentUtils.sendAction(this, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.ENCRYPT_DIALOG");
            finish();
            return;
        }
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // From the widget host: the id is stored, and RESULT_CANCELED with that id becomes the
        // default result, so backing out cancels the setup.
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_CANCELED, resultValue);
        }
        // widgetId is still 0 when the host sent no extras, and
        // AppWidgetManager.INVALID_APPWIDGET_ID is also 0. The screen then reads noteId, widgetID
        // and bg from the intent as a re-configuration, and a bg of -1 closes it.
        if(widgetId == 0){
            initialNoteId = intent.getIntExtra("noteId",-1);
            widgetId = intent.getIntExtra("widgetID",-1);
            initialBg = intent.getIntExtra("bg",1);
            if(initialBg == -1)close();
        }
        // The selection starts at the initial values, so closing without changes saves nothing.
        selectedNoteId = initialNoteId;
        selectedColorIndex = initialBg;
        appContext = ConfigureNote2x2Activity.this;

        preferenceStore = AppSettings.getInstance(this);

        setContentView(R.layout.widget_note2x2_config);
        RelativeLayout rootView = (RelativeLayout)findViewById(R.id.root);
        setTheme(rootView);

        bindViews();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the posting thread. While a refresh is pending, further events are dropped;
     * otherwise the list restarts at page 1 and the next result replaces every item.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ItemCell event) {
        if (refreshPending)
            return;
        refreshPending = true;
        if (noteLoader != null) {
            pageNumber = 1;
            noteLoader.requestRefresh(-2, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through close(), the same path as the close button and a note pick.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause(){
        // The loader is stopped while paused and started again on resume. Both steps check for a
        // null loader, which stays null when onCreate exits early.
        if(noteLoader != null)
            noteLoader.stop();
        super.onPause();
    }

    @Override
    public void onResume(){
        if(noteLoader != null)
            noteLoader.start();
        super.onResume();
    }
}
