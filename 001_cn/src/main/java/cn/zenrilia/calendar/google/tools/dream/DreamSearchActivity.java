/*
 * Searches the local dream database by name and lists the hits; tapping one opens
 * DreamResultActivity with its code and label. A search starts from the searchKey intent extra at
 * creation, from the search button, or from the keyboard's search action, and it runs
 * loadSearchResults on a single-thread executor. That method queries the database off the main
 * thread and posts the hits as message 100 through the WeakHandler. handlerMessage then swaps the
 * hits into results and rebuilds the list, or shows the empty state.
 */
package cn.zenrilia.calendar.google.tools.dream;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.IdNamePair;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.DreamDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DreamSearchActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {

    /**
     * Set to this in onCreate; used as the Context for intents, the database and the adapter.
     */
    private Activity activity;

    private ListView downlistView;

    /**
     * Holds the typed or passed-in text until loadSearchResults wraps it, which is why each button
     * search rereads it from the text box.
     */
    private String searchKey;

    private LoadingView loadingView;

    private EditText downclearEditText;

    /**
     * The hits shown in the list. Each search fills a list of its own on the executor thread,
     * which replaces this one on the main thread once message 100 arrives.
     */
    private ArrayList<IdNamePair> results = new ArrayList<IdNamePair>(); // 搜索结果

    /**
     * A single-thread executor, so searches run one after another in the order they were started.
     */
    private Executor fixedExecutor;

    private WeakHandler handler = new WeakHandler(this);

    /**
     * Runs on fixedExecutor. The hits go to a new list, so each search replaces the previous hits
     * instead of adding to them, and the shown ones stay as they are until then.
     */
    private synchronized void loadSearchResults() {
        ArrayList<IdNamePair> hits = new ArrayList<IdNamePair>();
        // The field itself is rewritten, e.g. "snake" becomes "%snake%", while the text box keeps
        // the bare word.
        searchKey = '%' + searchKey + '%';

        Cursor cursor = DreamDatabase.getInstance(activity).queryByName(searchKey);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Columns 0 and 1 become the pair's code and label.
                hits.add(new IdNamePair(cursor.getInt(0), cursor.getString(1)));
            } while (cursor.moveToNext());

        }

        if (cursor != null) cursor.close();

        // Hits go out as the message object rather than being written to results here, so results
        // is changed only in handlerMessage.
        handler.sendMessage(handler.obtainMessage(100, hits));
    }

    private void initViews() {

        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        setTheme(root);

        final ETIconButtonTextView ivBack = (ETIconButtonTextView)findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        LinearLayout searchbar = (LinearLayout) findViewById(R.id.searchbar);
        searchbar.setBackgroundResource(2131100857);
        downclearEditText = (EditText) findViewById(R.id.et_search);

        final TextView searchbtn = (TextView) findViewById(R.id.searchbtnimg);
        downclearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard's search action acts like tapping the search button and returns
                // true to consume the event; other actions fall through to default handling.
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    onClick(searchbtn);
                    return true;
                }
                return false;
            }
        });
        searchbtn.setOnClickListener(this);
        downlistView = (ListView) findViewById(R.id.lv_result);
        downlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting header rows makes position index results; a tap on a header or past
                // the end is ignored.
                position -= downlistView.getHeaderViewsCount();
                if (position < 0 || position >= results.size()) return;

                Intent in = new Intent(activity, DreamResultActivity.class);
                in.putExtra("secondId", results.get(position).code);
                in.putExtra("secondName", results.get(position).label);
                in.putExtra("is_need_share", 1);
                startActivity(in);

            }

        });

        loadingView = (LoadingView) findViewById(R.id.loadingview);
        loadingView.hideLoading();

        // With a key from the intent, the text box shows it with the cursor at its end and the
        // search starts at once; otherwise the keyboard is raised for typing.
        if (!TextUtils.isEmpty(searchKey)) {
            downclearEditText.setText(searchKey);
            downclearEditText.setSelection(searchKey.length());
            startSearch();
        } else {
            ViewUtils.showKeyboard(downclearEditText);
        }

        ViewUtils.applyIconButtonTheme(ivBack, this);
        ViewUtils.applyTitleTheme((TextView)findViewById(R.id.tv_bar_title), this);
    }

    private void startSearch() {
        fixedExecutor.execute(new Runnable() {

            @Override
            public void run() {
                loadSearchResults();
            }
        });
    }

    @Override
    public void handlerMessage(Message msg) {

        switch (msg.what) {
        case 100:
            // The reference is replaced rather than copied, so the adapter and onItemClick read
            // the same list.
            results = (ArrayList<IdNamePair>) msg.obj;
            // No hits hides the list and shows the empty view; otherwise a fresh TextListAdapter
            // is set over the new results.
            if (results.size() <= 0) {
                downlistView.setVisibility(View.GONE);
                loadingView.showEmpty();
            } else {
                downlistView.setVisibility(View.VISIBLE);
                loadingView.hideLoading();

                TextListAdapter adapter = new TextListAdapter(activity, results);
                downlistView.setAdapter(adapter);
            }
            break;
        }
    }

    @Override
    protected void onBeforeClose() {
        ViewUtils.hideKeyboard(downclearEditText);
        super.onBeforeClose();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            close();
            break;
        case R.id.searchbtnimg:
            ViewUtils.hideKeyboard(downclearEditText);
            // Input that is empty after trimming starts no search, and the last hits stay shown.
            searchKey = downclearEditText.getText().toString().trim();

            if (!TextUtils.isEmpty(searchKey)) {
                startSearch();
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dream_searchpage);

        activity = this;
        searchKey = getIntent().getStringExtra("searchKey");
        // activity, searchKey and the executor must be set before initViews, which may start a
        // search at once.
        fixedExecutor = Executors.newSingleThreadExecutor();

        initViews();
    }

}
