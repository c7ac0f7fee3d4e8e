/*
 * Shows the user's tool usage history as a list read from CalendarDatabase, with an empty view
 * when there are no records. onCreate builds the views and adapter; loadRecords then reads the
 * history cursor on a background thread and posts the rows to messageHandler. On the main thread,
 * messageHandler copies the rows into records and the adapter, and half a second later updates the
 * ad-view offsets. Tapping a row launches its item and marks the list for reload on the next
 * onResume. Long-pressing a row asks for confirmation, then deletes the record from the database
 * and from the list.
 */
package cn.zenrilia.calendar.google.tools.find;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdItemHolder;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.ViewHolder;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;

public class HistoryToolsRecordActivity extends EFragmentActivity implements View.OnClickListener {


	/**
	 * Set to this in onCreate before initViews, which depends on it for dp conversion and database
	 * access.
	 */
	private Activity activity;
	private ETBaseListView listView;
	private ETIconButtonTextView backButton;
	private LinearLayout emptyView;
	private RecordAdapter adapter;
	/**
	 * Main-thread copy of the loaded history. The adapter keeps a separate list, so every change
	 * here must be followed by adapter.setItems and notifyDataSetChanged.
	 */
	private ArrayList<AdItemHolder> records = new ArrayList<AdItemHolder>();

	/**
	 * Set when a row is launched, so that onResume reloads the history once after the user
	 * returns.
	 */
	private boolean needReload = false;

	private void initViews() {
		RelativeLayout titlebarLayout = (RelativeLayout) findViewById(R.id.layout_titlebar);
		setTheme(titlebarLayout);
		listView = (ETBaseListView) findViewById(R.id.listview);

		// 添加headerView
		ImageView headerView = new ImageView(this);
		headerView.setBackgroundColor(getResources().getColor(R.color.user_card_actionbar_bg_0));
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(activity, 8)));
		listView.addHeaderView(headerView);
		listView.setDividerHeight(0);

		emptyView = (LinearLayout) findViewById(R.id.empty_layout);

		backButton = (ETIconButtonTextView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.app_titlebar_title);

		ViewUtils.applyIconButtonTheme(backButton, this);
		ViewUtils.applyTitleTheme(titleView, this);

		// The adapter must exist before loadRecords runs, because the handler that receives the
		// rows writes into it.
		initAdapter();
		loadRecords();
	}

	private void initAdapter() {
		records.clear();
		adapter = new RecordAdapter();
		adapter.setItems(records);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Ad-view offsets are recomputed only when scrolling comes to rest, not on every
				// onScroll callback.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					updateListOffset();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

    }

    private void showDeleteDialog(AdItemHolder adItemHolder) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText("提示");
        dialog.setSecondButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setMessage("确定删除使用记录？");
        dialog.setFirstButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by item id from the database, then removes the same holder object from
                // records and resyncs the adapter. When the last record goes, the list is replaced
                // by the empty view.
                CalendarDatabase.getInstance(HistoryToolsRecordActivity.this).deleteToolsHistory(adItemHolder.adItem.id);
                records.remove(adItemHolder);
                adapter.setItems(records);
                adapter.notifyDataSetChanged();
                if (records.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private class RecordAdapter extends BaseAdapter {

		/**
		 * Adapter-owned list, filled by copying in setItems. Later changes to the activity's
		 * records are not seen until setItems is called again.
		 */
		private ArrayList<AdItemHolder> items = new ArrayList<AdItemHolder>();
		private AdapterView.OnItemLongClickListener longClickListener;

		public void setItems(ArrayList<AdItemHolder> items) {
			this.items.clear();
			this.items.addAll(items);
		}


        public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        @Override
		public int getCount() {
			return (items == null) ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(activity, convertView, R.layout.cell_tool_list);

			View v = holder.getRootView();
			final ETADLayout layout = (ETADLayout) holder.findView(R.id.root_layout);
			final TextView view_title = (TextView) holder.findView(R.id.view_title);

            // Same root_layout view as layout, held as a RelativeLayout so the click listeners can
            // be attached to it.
            final RelativeLayout rootLayout = (ETADLayout) holder.findView(R.id.root_layout);
			TextView textView_position = (TextView) holder.findView(R.id.textView_position);

			AdItemHolder data = (AdItemHolder) getItem(position);
			// An id of -1 skips ad binding. Otherwise the row is tagged with its id and its
			// one-based list position; for example, the third row gets "-2.3".
			if (data.adItem.id != -1) {
				layout.setAdBase(data.adItem.id, 2, data.adItem.anchorFlag);
				layout.setTongjiInfo("", "-2." + (position + 1), "");
			}
			view_title.setVisibility(TextUtils.isEmpty(data.adItem.title) ? View.INVISIBLE : View.VISIBLE);
			view_title.setText(data.adItem.title);
			// Shows the record's stored position value followed by the ci string resource.
			textView_position.setText(data.position + getString(R.string.ci));

			ImageView img_line = (ImageView) holder.findView(R.id.img_line);
			// The divider line is hidden only under the last row.
			if (position == getCount() - 1) {
				img_line.setVisibility(View.GONE);
			} else {
				img_line.setVisibility(View.VISIBLE);
			}
			final AdItemHolder adItemHolder = data;

			rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After launching, needReload is set so that coming back to this screen
					// refreshes the history.
					layout.launchWithFlag(adItemHolder.adItem, true);
					needReload = true;
					ToolHelper.recordClick(adItemHolder.adItem);
				}
			});
            rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press is forwarded with a null parent and an id of 0; the listener
                    // set in initItemLongClick uses only the position.
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(null, v, position, 0);
                    }
                    return true;
                }
            });

			return v;
		}
	}

    /**
     * Must run after initViews, because it needs the adapter created there. The position it
     * receives indexes records, which the adapter's list mirrors.
     */
    private void initItemLongClick() {
        adapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AdItemHolder data = records.get(position);
                showDeleteDialog(data);
                return false;
            }
        });
    }

	private void loadRecords() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<AdItemHolder> items = new ArrayList<AdItemHolder>();
				Cursor cursor = null;
				try {
					cursor = CalendarDatabase.getInstance(activity).getToolsHistory();
					if (cursor != null && cursor.moveToFirst()) {
						do {
							AdItemHolder holder = new AdItemHolder();
							// Columns are read by index in this fixed order. The first column and
							// the last long column are read but not kept, so the query's column
							// order must match this sequence exactly.
							int i = 0;
							cursor.getInt(i++);
							holder.adItem.id = cursor.getLong(i++);
							holder.adItem.iconUrl = cursor.getString(i++);
							holder.adItem.title = cursor.getString(i++);
							holder.adItem.desc = cursor.getString(i++);
							holder.adItem.actionUrl = cursor.getString(i++);
							holder.adItem.dexId = cursor.getString(i++);
							holder.adItem.key = cursor.getString(i++);
							holder.adItem.returnType = cursor.getString(i++);
							holder.adItem.innerType = cursor.getString(i++);
							holder.adItem.actionType = cursor.getString(i++);
							holder.adItem.npath = cursor.getString(i++);
							holder.adItem.postId = cursor.getInt(i++);
							holder.adItem.requireUserid = cursor.getInt(i++);
							holder.position = cursor.getInt(i++);
							cursor.getLong(i++);
							if ("inner".equals(holder.adItem.returnType) && TextUtils.isEmpty(holder.adItem.title)) {
                                ToolHelper.getIconResId(holder.adItem.innerType);
                            }
							items.add(holder);
						} while (cursor.moveToNext());
					}
					if (cursor != null)
						cursor.close();

					Message message = messageHandler.obtainMessage();
					message.what = 0;
					message.obj = items;
					messageHandler.sendMessage(message);
					// The delayed offset update is scheduled only on the success path.
					messageHandler.sendEmptyMessageDelayed(1, 500);
				} catch (Exception e) {
					e.printStackTrace();
					if (cursor != null && !cursor.isClosed())
						cursor.close();
					Message message = messageHandler.obtainMessage();
					message.what = 0;
					message.obj = items;
					messageHandler.sendMessage(message);
				}
			}
		})).start();
	}

	/**
	 * Created during activity construction on the main thread, so it is bound to the main looper
	 * and its cases may touch views.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ArrayList<AdItemHolder> items = (ArrayList<AdItemHolder>) msg.obj;
				records.clear();
				records.addAll(items);

				// An empty result shows the empty view and leaves the adapter's previous items in
				// place. Otherwise the adapter is refilled and redrawn.
				if (records.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					adapter.setItems(records);
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				updateListOffset();
				break;
			}
		}
	};

	public void updateListOffset() {
		try {
			// Passes AdLayoutHelper the same top height used for the banner card: the status-bar
			// height plus 46dp. Failures are only logged.
			int height = ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 46);
			int maxCount = StoragePaths.maxCount;
			AdLayoutHelper.updateAllAdViews(listView, height, maxCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			close();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_tools_record);
		activity = this;
		initViews();
        initItemLongClick();
	}

	@Override
	public void onResume() {
		super.onResume();
		AdEventLogger.logEventDetailed("page_view", -107L, 2, 0, "", "");

		// Reloads only after a row was launched. The flag is cleared first, so the reload runs
		// once per return.
		if (needReload) {
			needReload = false;
			loadRecords();
		}
	}

}
