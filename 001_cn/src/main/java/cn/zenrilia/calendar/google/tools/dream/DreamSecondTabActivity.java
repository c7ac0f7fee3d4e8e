/*
 * Shows the child entries of a first-level dream category, read from the local database, and opens
 * DreamResultActivity for the one tapped. onCreate reads firstId and firstName from the intent and
 * starts loadSecondItems. That method fills secondItems on a new thread and posts message 100 when
 * rows were found or 101 when none were. handlerMessage shows ids 11 and 12 as a text list and all
 * other ids as a grid, both over the same secondItems list, or shows the empty view for 101, whose
 * retry reloads.
 */
package cn.zenrilia.calendar.google.tools.dream;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class DreamSecondTabActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {

    private ETIconButtonTextView backButton;

    private LoadingView loadingView;

    private GridView gridView;

    RelativeLayout titleBar;

    /**
     * Defaults that stay in place only until onCreate reads both values from the intent; a missing
     * firstId also falls back to 0.
     */
    private String firstName = "";
    private int firstId = 0;

    /**
     * Shared between the loading thread, which clears and refills it, and the adapters, which read
     * it directly.
     */
    private ArrayList<IdNamePair> secondItems = new ArrayList<IdNamePair>();

    private WeakHandler handler = new WeakHandler(this);

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Only ids 11 and 12 use the ListView, so only then are its header rows subtracted;
            // the grid path uses the position as it is.
            if (firstId == 12 || firstId == 11) {
                position -= listView.getHeaderViewsCount();

            }

            // Out-of-range positions, such as a header row, are ignored.
            if (position < 0 || position >= secondItems.size()) return;
            Intent intent = new Intent(DreamSecondTabActivity.this, DreamResultActivity.class);
            intent.putExtra("secondName", secondItems.get(position).label);
            intent.putExtra("secondId", secondItems.get(position).code);
            intent.putExtra("is_need_share", 1);
            DreamSecondTabActivity.this.startActivity(intent);

        }

    };

    /**
     * Declared after itemClickListener, but read only when a tap arrives, by which time onCreate
     * has set it.
     */
    private ListView listView;

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
        case 100:
            loadingView.hideLoading();
            if (firstId == 12 || firstId == 11) {
                gridView.setVisibility(View.GONE);

                listView.setVisibility(View.VISIBLE);
                // The listener is attached only to the view being shown, both here and in the grid
                // branch.
                listView.setOnItemClickListener(itemClickListener);
                TextListAdapter adapter = new TextListAdapter(this, secondItems);
                listView.setAdapter(adapter);
            } else {
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setOnItemClickListener(itemClickListener);
                DreamGridAdapter adapter = new DreamGridAdapter(DreamSecondTabActivity.this, secondItems);
                gridView.setAdapter(adapter);
            }
            break;
        case 101:
            loadingView.showEmpty();
            break;
        }
    }

    /**
     * Each call starts a new thread and clears the list first, so a retry replaces the items
     * rather than adding to them.
     */
    public void loadSecondItems(final int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                secondItems.clear();
                Cursor cursor = DreamDatabase.getInstance(DreamSecondTabActivity.this).queryChildren(id);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        secondItems.add(new IdNamePair(cursor.getInt(0), cursor.getString(1)));
                    } while (cursor.moveToNext());

                    // Message 100 is sent only after all rows are added, so handlerMessage sees
                    // the full list.
                    handler.sendEmptyMessage(100);

                } else {
                    // A null cursor and zero rows both lead to the empty view.
                    handler.sendEmptyMessage(101);
                }

                if (cursor != null) cursor.close();
            }
        }).start();
    }

    @Override
    public void onClick(View paramView) {
        if (paramView == this.backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        setContentView(R.layout.second_tab);

        firstName = getIntent().getStringExtra("firstName");
        firstId = getIntent().getIntExtra("firstId", 0);

        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        setTheme(titleBar);

        backButton = (ETIconButtonTextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gv_second);
        listView = (ListView) findViewById(R.id.lv_second);

        loadingView = (LoadingView) findViewById(R.id.loadingview);
        loadingView.setClicklistener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetry() {
                // Retry reruns the same query for the current firstId.
                loadSecondItems(firstId);
            }
        });

        loadSecondItems(firstId);

        ((TextView) findViewById(R.id.tv_bar_title)).setText(firstName);
        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme((TextView)findViewById(R.id.tv_bar_title), this);

    }

}
