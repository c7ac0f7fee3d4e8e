package cn.zenrilia.calendar.google.tools.todo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ActivityHelper;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.BaseFragment;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.notice.MyListView;
import cn.zenrilia.calendar.google.tools.record.RecordListView;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class TodoListFragment extends BaseFragment implements OnClickListener, MessageHandler {

	private LayoutInflater inflater;
	private Activity activity;
	private View rootView;
	private LinearLayout emptyLayout;
	private LinearLayout bottomLayout;
	private MyListView listView;
	private TodoAdapter adapter;
	public EditText inputEditText;

	private ArrayList<EcalendarTableDataTodoBean> undoneList = new ArrayList<EcalendarTableDataTodoBean>();
	private ArrayList<EcalendarTableDataTodoBean> doneList = new ArrayList<EcalendarTableDataTodoBean>();

	/**
	 * The host activity when it implements RecordListView, otherwise null; every use checks for
	 * null.
	 */
	private RecordListView recordPage;
	/**
	 * True between a long press and exitEditMode; rows then show checkboxes and their status and
	 * star controls are disabled.
	 */
	private boolean isEditMode = false;
	/**
	 * Beans chosen in edit mode; membership is tested with contains and remove, so it follows the
	 * bean's equals.
	 */
	private List<EcalendarTableDataBean> selectedList = new LinkedList<EcalendarTableDataBean>();
	/**
	 * Remembers the bottom login bar's wanted visibility so exitEditMode can restore it after edit
	 * mode hid it.
	 */
	private int visibility = LinearLayout.GONE;

	/**
	 * Messages sent here arrive in handlerMessage: 0 refreshes the list, 1 focuses the input, 2
	 * applies an updateTodo result.
	 */
	private WeakHandler handler = new WeakHandler(this);

	private boolean saveNewTodo() {
		String text = inputEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(text)) {
			EcalendarTableDataTodoBean newTodo = new EcalendarTableDataTodoBean();
			// eventId -1 sends updateTodo down its insert path, and type 0 marks the posted
			// message as a new item.
			newTodo.eventId = -1;
			newTodo.title = text;
			updateTodo(newTodo, 0, 0);
			// Reloads both lists in the background so the new row takes its place in sort order
			// from the stored data.
			fetchData();
			UmengLogger.logEventsEvent(ApplicationManager.appContext, "todo", "inputClick");
			return true;
		} else {
			inputEditText.setText("");
			return false;
		}
	}

	/**
	 * Removes the row outright when neither the bean nor the database holds a server id; otherwise
	 * keeps it and writes flag 7 with syncState 0. Called on the background executor from
	 * confirmDeleteSelected.
	 */
	private void deleteRecord(EcalendarTableDataBean data, String key) {
		CalendarDatabase db = CalendarDatabase.getInstance(activity);
		if (TextUtils.isEmpty(data.serverId)) {
			// The bean's serverId can be empty while the stored row has one, so the database is
			// asked as well.
			String oid = db.getSidById(data.eventId);
			if (TextUtils.isEmpty(oid)) {
				db.deleteById(data.eventId);
			} else {
				data.flag = 7;
				data.syncState = 0;
				db.updateFlagSyncById(data.eventId, 7, 0, true);
			}
		} else {
			data.flag = 7;
			data.syncState = 0;
			db.updateFlagSyncById(data.eventId, 7, 0, true);
		}
	}

	/**
	 * Runs the load on the shared background executor so the cursor read stays off the UI thread.
	 */
	private void reloadInBackground() {
		ApplicationManager.getInstance().executeBackground(new Runnable() {

			@Override
			public void run() {
				loadFromDatabase();
			}
		});
	}

	private int getTotalCount() {
		return undoneList.size() + doneList.size();
	}

	class TodoViewHolder {
		ImageView statusView;
		ImageView starView;
		TextView titleView;
		TextView dateView;
		TextView countView;
		LinearLayout contentLayout;
		CheckBox checkBox;
	}

	/**
	 * Maps undoneItems to positions 0..u-1, a blank separator to position u, then doneItems from
	 * u+1 on, where u is undoneItems.size(). The separator exists only when doneItems is
	 * non-empty: with 3 undone and 2 done there are 6 positions, position 3 is blank and position
	 * 5 is doneItems index 5-3-1 = 1.
	 */
	private class TodoAdapter extends BaseAdapter {

		private ArrayList<EcalendarTableDataTodoBean> undoneItems = new ArrayList<EcalendarTableDataTodoBean>();
		private ArrayList<EcalendarTableDataTodoBean> doneItems = new ArrayList<EcalendarTableDataTodoBean>();

		/**
		 * Copies the given lists, so later changes to the fragment's lists show only after
		 * updateData.
		 */
		public TodoAdapter(ArrayList<EcalendarTableDataTodoBean> undone, ArrayList<EcalendarTableDataTodoBean> done) {
			undoneItems.clear();
			doneItems.clear();
			undoneItems.addAll(undone);
			doneItems.addAll(done);
		}

		/**
		 * Replaces both copies and redraws; the fragment calls this after changing undoneList or
		 * doneList.
		 */
		public void updateData(ArrayList<EcalendarTableDataTodoBean> undone, ArrayList<EcalendarTableDataTodoBean> done) {
			undoneItems.clear();
			doneItems.clear();
			undoneItems.addAll(undone);
			doneItems.addAll(done);
			adapter.notifyDataSetChanged();
		}

		public void addTodo(EcalendarTableDataTodoBean newBean) {
			undoneItems.add(0, newBean);
			adapter.notifyDataSetChanged();
		}

		/**
		 * Attached to each row's status icon. The tag holds the adapter position set in getView,
		 * which is mapped back to a bean whose isDone is flipped through updateTodo type 1.
		 */
		private OnClickListener statusClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				EcalendarTableDataTodoBean bean = null;
				if (position >= undoneItems.size()) {
					// Skips the separator: with 4 undone items, position 6 becomes done index
					// 6-4-1 = 1.
					position = position - undoneItems.size() - 1;
					// An index outside doneItems leaves bean null, and the click then does
					// nothing.
					if (position >= 0 && position < doneItems.size()) {
						bean = doneItems.get(position);
					}
				} else {
					bean = undoneItems.get(position);
				}
				if (bean != null) {
					// 0 becomes 1 and any other value becomes 0.
					updateTodo(bean, 1, bean.todoData.isDone == 0 ? 1 : 0);
				}
			}
		};

		/**
		 * Attached to the row's content area; flips star the same way through updateTodo type 2,
		 * using the same position mapping as the status listener.
		 */
		private OnClickListener starClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				EcalendarTableDataTodoBean bean = null;
				if (position >= undoneItems.size()) {
					bean = doneItems.get(position - undoneItems.size() - 1);
				} else {
					bean = undoneItems.get(position);
				}
				updateTodo(bean, 2, bean.todoData.star == 0 ? 1 : 0);
			}
		};

		@Override
		public int getCount() {
			// No separator is counted while the done list is empty, so the count is then just the
			// undone size.
			return doneItems.size() == 0 ? undoneItems.size() : undoneItems.size() + 1 + doneItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns 1 at position u even with no done items. getCount then ends before u, so
			// getView is never asked for it, but the click listeners also call this method.
			if (position == undoneItems.size()) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (position == undoneItems.size()) {
				if (convertView == null || convertView.getTag() != null) {
					view = inflater.inflate(R.layout.item_blank, null);
				} else {
					view = convertView;
				}
				return view;
			} else {
				TodoViewHolder holder = null;
				EcalendarTableDataTodoBean bean = null;
				// Strictly greater, because position u itself was handled as the separator above.
				if (position > undoneItems.size()) {
					bean = doneItems.get(position - undoneItems.size() - 1);
				} else {
					bean = undoneItems.get(position);
				}
				// Only views carrying a holder are reused; listeners are attached once, when a row
				// is first inflated.
				if (convertView != null && convertView.getTag() != null) {
					view = convertView;
					holder = (TodoViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.item_todo_list, null);
					holder = new TodoViewHolder();
					holder.statusView = (ImageView) view.findViewById(R.id.statusImageView);
					holder.statusView.setOnClickListener(statusClickListener);
					holder.starView = (ImageView) view.findViewById(R.id.starView);
					holder.titleView = (TextView) view.findViewById(R.id.titleView);
					holder.dateView = (TextView) view.findViewById(R.id.dateTextView);
					holder.countView = (TextView) view.findViewById(R.id.countTextView);
					holder.contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
					holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
					holder.contentLayout.setOnClickListener(starClickListener);
					view.setTag(holder);
				}
				// Every state is rebound on each call because a recycled row keeps whatever the
				// previous bean set.
				holder.checkBox.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
				holder.checkBox.setChecked(selectedList.contains(bean));
				holder.statusView.setEnabled(!isEditMode);
				holder.contentLayout.setEnabled(!isEditMode);
				// Position tags let the shared click listeners find the bean; they are reset on
				// each bind because the view may now serve another position.
				holder.statusView.setTag(position);
				holder.contentLayout.setTag(position);
				holder.titleView.setText(bean.title);
				if (bean.todoData.isDone == 0) {
					holder.statusView.setImageResource(R.drawable.selector_todo_done_off);
					// Flags 0 removes a strikethrough left by a recycled done row; anti-aliasing
					// is set again because setFlags replaces that flag too.
					holder.titleView.getPaint().setFlags(0);
					holder.titleView.getPaint().setAntiAlias(true);
				} else {
					holder.statusView.setImageResource(R.drawable.selector_todo_done_on);
					holder.titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					holder.titleView.getPaint().setAntiAlias(true);
				}
				if (bean.todoData.star == 0) {
					holder.starView.setImageResource(R.drawable.selector_todo_star_off);
				} else {
					holder.starView.setImageResource(R.drawable.selector_todo_star_on);
				}
				if (bean.ringFlag == 0) {
					holder.dateView.setVisibility(View.GONE);
				} else {
					holder.dateView.setVisibility(View.VISIBLE);
					holder.dateView
							.setText(ViewUtils.formatDate(bean.startYear, bean.startMonth, bean.startDay, bean.calendarType)
									+ " " + ViewUtils.formatTime(bean.startHour, bean.startMinute));
				}
				// Shows finished sub-items over the total: 2 of 5 sub-items with done > 0 gives
				// "2/5".
				if (bean.todoData.list.size() == 0) {
					holder.countView.setVisibility(View.GONE);
				} else {
					holder.countView.setVisibility(View.VISIBLE);
					int doneCount = 0;
					for (DataTodoBean.DataSubToDoBean todoData : bean.todoData.list) {
						if (todoData.done > 0) {
							doneCount++;
						}
					}
					holder.countView.setText(doneCount + "/" + bean.todoData.list.size());
				}
				return view;
			}
		}

	}

	/**
	 * Persists one change and posts message 2 with the bean, type and value so handlerMessage
	 * updates the screen. An eventId of -1 marks a new bean: it is stamped with the current date
	 * and time, then inserted and given the new row id. Otherwise type 1 sets isDone, type 2 sets
	 * star and type 3 deletes; type 1 also moves the bean between undoneList and doneList here.
	 * The database work runs on the calling thread.
	 */
	private void updateTodo(EcalendarTableDataTodoBean data, int type, int typeBoolValue) {
		CalendarDatabase db = CalendarDatabase.getInstance(activity);
		data.syncState = 0;
		if (data.eventId == -1) {
			data.data = data.getTodoDataStr();
			data.lineType = 4;
			data.subCatId = 4001;
			data.ringFlag = 0;
			data.createTime = System.currentTimeMillis();
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, but the bean stores months counting from one. March
			// reads 2 here and is saved as 3, so the set call below subtracts 1 again.
			int month = c.get(Calendar.MONTH) + 1;
			int date = c.get(Calendar.DATE);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			data.startYear = year;
			data.startMonth = month;
			data.startDay = date;
			data.startHour = hour;
			data.startMinute = minute;
			data.notifyYear = year;
			data.notifyMonth = month;
			data.notifyDay = date;
			data.notifyHour = hour;
			data.notifyMinute = minute;
			// set leaves seconds and milliseconds at the current clock's values, so time holds the
			// moment of creation.
			c.set(year, month - 1, date, hour, minute);
			data.time = c.getTimeInMillis();
			data.flag = 5;
			// insertEvent returns a long row id, narrowed to int for eventId.
			data.eventId = (int) db.insertEvent(data);
		} else {
			data.flag = 6;
			data.lineType = 4;
			data.subCatId = 4001;
			data.createTime = System.currentTimeMillis();
			Calendar c = Calendar.getInstance();
			// Rebuilds time from the stored start fields; seconds and milliseconds come from the
			// current clock, since set leaves them alone.
			c.set(data.startYear, data.startMonth - 1, data.startDay, data.startHour, data.startMinute);
			data.time = c.getTimeInMillis();
			if (type == 1) {
				DataTodoBean todoData = data.todoData;
				todoData.isDone = typeBoolValue;
				if (typeBoolValue == 0) {
					for (DataTodoBean.DataSubToDoBean todo : todoData.list) {
						todo.done = 0;
					}
					doneList.remove(data);
					undoneList.add(data);
					// Each list is re-sorted after appending so star-then-time order still holds.
					Collections.sort(undoneList, comparator);
				} else {
					for (DataTodoBean.DataSubToDoBean todo : todoData.list) {
						todo.done = 1;
					}
					data.ringFlag = 0;
					undoneList.remove(data);
					doneList.add(data);
					Collections.sort(doneList, comparator);
				}
			} else if (type == 2) {
				DataTodoBean todoData = data.todoData;
				todoData.star = typeBoolValue;
			} else if (type == 3) {
				data.flag = 7;
			}
			if (type == 3) {
				if (TextUtils.isEmpty(data.serverId)) {
					db.deleteById(data.eventId);
				} else {
					db.updateFlagSync(data.eventId, 7, 0);
				}
			} else {
				data.syncState = 0;
				data.data = data.getTodoDataStr();
				db.updateEvent(data);
			}
		}
		// The screen update goes through the handler; obj carries the same bean instance that sits
		// in the lists, so handlerMessage can find and remove it.
		Message message = Message.obtain();
		message.what = 2;
		message.obj = data;
		message.arg1 = type;
		message.arg2 = typeBoolValue;
		handler.sendMessage(message);
		// Uses the final eventId and flag, so after an insert the notice is keyed by the new row
		// id.
		NoticeManager.getInstance(activity).updateNoticeWithText(data.eventId, data.flag, data.lineType, data.subCatId,
				false, TodoListFragment.class.getName());
	}

	/**
	 * Stores isSelect in the arguments bundle of a new fragment.
	 */
	public static TodoListFragment newInstance(boolean isSelect) {
		TodoListFragment fragment = new TodoListFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSelect", isSelect);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * This runs on the background executor. Both lists are rebuilt from the cursor and split by
	 * isDone, swapped in on the UI thread, then message 0 redraws on the handler's thread. If the
	 * cursor is null the lists keep their old contents, but the refresh is still posted.
	 */
	private synchronized void loadFromDatabase() {
		Cursor cursor = CalendarDatabase.getInstance(activity).getSubCatCursor(4001);
		// A non-null cursor with no rows still empties both lists.
		final boolean loaded = cursor != null;
		final ArrayList<EcalendarTableDataTodoBean> undone = new ArrayList<EcalendarTableDataTodoBean>();
		final ArrayList<EcalendarTableDataTodoBean> done = new ArrayList<EcalendarTableDataTodoBean>();
		if (cursor != null) {
			// Column indexes are looked up once, before the row loop.
			int id_id = cursor.getColumnIndex("id");
			int sid_id = cursor.getColumnIndex("sid");
			int flag_id = cursor.getColumnIndex("flag");
			int isSyn_id = cursor.getColumnIndex("isSyn");
			int isRing_id = cursor.getColumnIndex("isRing");
			int title_id = cursor.getColumnIndex("title");
			int catId_id = cursor.getColumnIndex("catId");
			int data_id = cursor.getColumnIndex("data");
			int time_id = cursor.getColumnIndex("time");
			int syear_id = cursor.getColumnIndex("syear");
			int smonth_id = cursor.getColumnIndex("smonth");
			int sdate_id = cursor.getColumnIndex("sdate");
			int shour_id = cursor.getColumnIndex("shour");
			int sminute_id = cursor.getColumnIndex("sminute");
			int nyear_id = cursor.getColumnIndex("nyear");
			int nmonth_id = cursor.getColumnIndex("nmonth");
			int ndate_id = cursor.getColumnIndex("ndate");
			int nhour_id = cursor.getColumnIndex("nhour");
			int nminute_id = cursor.getColumnIndex("nminute");
			int isNormal_id = cursor.getColumnIndex("isNormal");
			int subCatId_id = cursor.getColumnIndex("sub_catid");

			while (cursor.moveToNext()) {
				EcalendarTableDataTodoBean bean = new EcalendarTableDataTodoBean();

				bean.eventId = cursor.getInt(id_id);
				bean.serverId = cursor.getString(sid_id);
				bean.categoryId = cursor.getInt(catId_id);
				bean.flag = cursor.getInt(flag_id);
				bean.syncState = cursor.getInt(isSyn_id);
				bean.ringFlag = cursor.getInt(isRing_id);

				bean.title = cursor.getString(title_id);
				bean.data = cursor.getString(data_id);
				bean.time = cursor.getLong(time_id);
				bean.startYear = cursor.getInt(syear_id);
				bean.startMonth = cursor.getInt(smonth_id);
				bean.startDay = cursor.getInt(sdate_id);
				bean.startHour = cursor.getInt(shour_id);
				bean.startMinute = cursor.getInt(sminute_id);
				bean.notifyYear = cursor.getInt(nyear_id);
				bean.notifyMonth = cursor.getInt(nmonth_id);
				bean.notifyDay = cursor.getInt(ndate_id);
				bean.notifyHour = cursor.getInt(nhour_id);
				bean.notifyMinute = cursor.getInt(nminute_id);
				bean.calendarType = cursor.getInt(isNormal_id);
				bean.subCatId = cursor.getInt(subCatId_id);
				bean.setTag(bean.data);
				if (bean.todoData.isDone == 0) {
					undone.add(bean);
				} else {
					done.add(bean);
				}
			}
			// Sorting happens here on the background thread, before the lists reach the UI thread.
			Collections.sort(undone, comparator);
			Collections.sort(done, comparator);
			cursor.close();
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (loaded) {
					undoneList.clear();
					doneList.clear();
					undoneList.addAll(undone);
					doneList.addAll(done);
				}
				handler.sendEmptyMessage(0);
			}
		});
	}

	Comparator<EcalendarTableDataTodoBean> comparator = new Comparator<EcalendarTableDataTodoBean>() {
		@Override
		public int compare(EcalendarTableDataTodoBean lhs, EcalendarTableDataTodoBean rhs) {
			// 优先key:star
			// 次优先key ： time
			if (lhs.todoData != null && rhs.todoData != null) {
				if (lhs.todoData.star < rhs.todoData.star) {
					return 1;
				} else if (lhs.todoData.star > rhs.todoData.star) {
					return -1;
				}
			}
			// Equal times return 0; Collections.sort is stable, so such ties keep their earlier
			// relative order.
			if ((lhs.time - rhs.time) < 0) {
				return 1;
			} else if (lhs.time == rhs.time) {
				return 0;
			} else {
				return -1;
			}
		}
	};

	/**
	 * Applies UI updates posted by the loader and by updateTodo; case 0 is the general refresh
	 * that other cases enqueue.
	 */
	@Override
	public void handlerMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// rootView stays null until initView has run, so refreshes posted earlier are dropped.
			if (rootView != null) {
				if (undoneList.size() == 0 && doneList.size() == 0) {
					listView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				}
				if (adapter == null) {
					adapter = new TodoAdapter(undoneList, doneList);
					listView.setAdapter(adapter);
				} else {
					adapter.updateData(undoneList, doneList);
					adapter.notifyDataSetChanged();
				}
				if (undoneList.size() <= 0 && doneList.size() <= 0
						|| !TextUtils.isEmpty(SyncSettings.getInstance(activity).getUid())) {
					visibility = LinearLayout.GONE;
				} else {
					visibility = LinearLayout.VISIBLE;
				}
				// In edit mode the value is only remembered; exitEditMode applies it later.
				if (!isEditMode) {
					bottomLayout.setVisibility(visibility);
				}
			}
			break;
		case 1:
			if (rootView != null) {
				inputEditText.requestFocus();
			}
			break;
		case 2:
			EcalendarTableDataTodoBean todoData = (EcalendarTableDataTodoBean) msg.obj;
			int type = msg.arg1;
			int typeBoolValue = msg.arg2;
			// Type 0: the new bean goes into the adapter first, then the input is cleared, the
			// list refreshed and focus given back to the field for the next entry.
			if (type == 0) {
				adapter.addTodo(todoData);
				inputEditText.setText("");
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(1);
				activity.setResult(Activity.RESULT_OK);
			} else if (type == 1) {
				// updateTodo has already set isDone and moved the bean; message 0 redraws both
				// sections.
				todoData.todoData.isDone = typeBoolValue;
				handler.sendEmptyMessage(0);
				activity.setResult(Activity.RESULT_OK);
			} else if (type == 2) {
				// A star change can move a bean within its own section, so only the list it lives
				// in is re-sorted.
				todoData.todoData.star = typeBoolValue;
				if (todoData.todoData.isDone != 0) {
					Collections.sort(doneList, comparator);
				} else {
					Collections.sort(undoneList, comparator);
				}
				handler.sendEmptyMessage(0);
				activity.setResult(Activity.RESULT_OK);
			} else if (type == 3) {
				// The bean's isDone picks which list it is removed from.
				if (todoData.todoData.isDone == 0) {
					undoneList.remove(todoData);
				} else {
					doneList.remove(todoData);
				}
				handler.sendEmptyMessage(0);
				activity.setResult(Activity.RESULT_OK);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds rootView and wires all listeners. onCreateView returns the view built here, or null
	 * if this has not run.
	 */
	@Override
	public void initView() {
		activity = getActivity();
		inflater = activity.getLayoutInflater();
		ActivityHelper.prepare(activity);
		rootView = inflater.inflate(R.layout.fragment_todo, null);
		inputEditText = (EditText) rootView.findViewById(R.id.editText);
		inputEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action saves here; other editor actions return false and fall
				// through to default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					saveNewTodo();
					return true;
				} else {
					return false;
				}
			}
		});
		inputEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP makes one Enter press save once rather than on both
				// down and up.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					saveNewTodo();
					return true;
				} else {
					return false;
				}
			}
		});
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLayout);
		emptyLayout.setOnClickListener(this);
		listView = (MyListView) rootView.findViewById(R.id.listView);
		listView.setDividerHeight(0);
		listView.setFastScrollEnabled(false);
		// A 1-pixel invisible, non-selectable header; list positions are therefore one ahead of
		// adapter positions, which the listeners correct with getHeaderViewsCount.
		TextView txt = new TextView(ApplicationManager.appContext);
		txt.setHeight(1);
		txt.setVisibility(View.INVISIBLE);
		listView.addHeaderView(txt, null, false);

		// A 1-pixel footer in the divider colour closes the list.
		TextView txtFooter = new TextView(ApplicationManager.appContext);
		txtFooter.setHeight(1);
		txtFooter.setBackgroundColor(ApplicationManager.appContext.getResources().getColor(R.color.category_divider));
		listView.addFooterView(txtFooter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With one header, tapping list row 4 means adapter position 3.
				position = position - listView.getHeaderViewsCount();
				int viewType = adapter.getItemViewType(position);
				// The blank separator row ignores taps.
				if (viewType == 1) {
					return;
				}
				EcalendarTableDataBean data = null;
				// Same mapping as the adapter: positions past the undone items skip the separator.
				if(position >= undoneList.size()){
					data = doneList.get(position-undoneList.size()-1);
				}else{
					data = undoneList.get(position);
				}
				if (isEditMode) {
					// Edit mode toggles the row's selection and flips its checkbox directly,
					// without a full redraw, then updates the host's count text, delete colour and
					// select-all state.
					boolean selected = selectedList.contains(data);
					if (selected) {
						selectedList.remove(data);
					} else {
						selectedList.add(data);
					}
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
					checkBox.setChecked(!selected);
					UGCDataListActivity recordListActivity = (UGCDataListActivity) getActivity();
					if (null != recordListActivity) {
						TextView countTextView = recordListActivity.getHeaderText();
						if (null != countTextView) {
							int count = selectedList.size();
							countTextView.setText(count == 0 ? getResources().getString(R.string.seleted_select_item)
									: getResources().getString(R.string.delete_item_selected_item_menu, count));
						}

						TextView deleteButton = recordListActivity.getSelectText();
						if (null != deleteButton) {
							if (selectedList.size() != 0) {
								deleteButton.setTextColor(getResources().getColor(R.color.primary_red));
							} else {
								deleteButton.setTextColor(getResources().getColor(R.color.dis_text_color));
							}
						}

						TextView selectAllBtn = recordListActivity.getActionText();
						CheckBox checkAll = recordListActivity.getSelectAllCheckBox();
						int totalCount = getTotalCount();
						if (null != selectAllBtn) {// 刷新全选按钮和checkbox
							if (selectedList.size() == totalCount) {
								selectAllBtn.setText(R.string.deselect_all);
							} else {
								selectAllBtn.setText(R.string.select_all);
							}
						}
						if (checkAll != null) {
							checkAll.setChecked(selectedList.size() == totalCount);
						}
					}

				} else {
					Intent intent = new Intent(activity, UGCDataAddActivity.class);
					intent.putExtra("selectType", 6);
					intent.putExtra("data_id", data.eventId);
					activity.startActivityForResult(intent, 3);
				}
			}
		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Same header offset as the click listener.
				position = position - listView.getHeaderViewsCount();
				if (adapter.getItemViewType(position) == 1) {
					return true;
				}
				// Only the first long press enters edit mode; later ones return false and leave
				// the press unconsumed.
				if (!isEditMode) {
					isEditMode = true;
					// Saves the bar's current state so exitEditMode shows it again only if it was
					// visible before.
					visibility = bottomLayout.getVisibility();
					if (visibility == View.VISIBLE) {
						bottomLayout.setVisibility(View.GONE);
					}
					inputEditText.setEnabled(false);
					adapter.notifyDataSetChanged();
					if (recordPage != null) {
						// Pull-to-refresh stays off until exitEditMode turns it back on.
						recordPage.getRefreshLayout().setIsCanPullToRefresh(false);
					}
					EcalendarTableDataTodoBean bean = null;
					if (position >= undoneList.size()) {
						bean = doneList.get(position-undoneList.size()-1);
					} else {
						bean = undoneList.get(position);
					}
					// The pressed row becomes the first selection, so the count text reads 1.
					selectedList.add(bean);
					UGCDataListActivity recordListActivity = (UGCDataListActivity) getActivity();
					if (null != recordListActivity) {
						recordListActivity.showNormalLayout();
						TextView countTextView = recordListActivity.getHeaderText();
						if (null != countTextView) {
							countTextView.setText(getResources().getString(R.string.delete_item_selected_item_menu, 1));
						}

						TextView deleteButton = recordListActivity.getSelectText();
						if (null != deleteButton) {
							deleteButton.setTextColor(getResources().getColor(R.color.primary_red));
						}

						if (selectedList.size() == getTotalCount()) {
							TextView selectAllBtn = recordListActivity.getActionText();
							if (null != selectAllBtn) {
								selectAllBtn.setText(R.string.deselect_all);
							}
							CheckBox checkAll = recordListActivity.getSelectAllCheckBox();
							if (checkAll != null) {
								checkAll.setChecked(true);
							}
						}
					}

					CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
					checkBox.setChecked(true);
					return true;
				} else {
					return false;
				}
			}
		});

		// Tints from the theme's secondary colour at two alphas: 0x80, about half opaque, for the
		// mask and 0x1A, about a tenth, for the button background.
		int color = StoragePaths.secondaryColor;
		int r = Color.red(color);
		int b = Color.blue(color);
		int g = Color.green(color);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomLayout);
		LinearLayout btnBackground = (LinearLayout) rootView.findViewById(R.id.btn_background);
		ImageView maskView = (ImageView) rootView.findViewById(R.id.maskView);
		TextView loginTextView = (TextView) rootView.findViewById(R.id.loginTextView);
		maskView.setBackgroundColor(Color.argb(0x80, r, g, b));
		btnBackground.setBackgroundColor(Color.argb(0x1A, r, g, b));
		ViewUtils.setRoundBackground(loginTextView, 0x19);
		loginTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				getActivity().startActivity(new Intent(getActivity(), LoginTransActivity.class));
			}
		});
		// The list view is handed to the host only when the host is a RecordListView.
		if (recordPage != null) {
			recordPage.setListView(listView);
		}
	}

	@Override
	public void setUserVisible(boolean userVisible) {
		// Hides the keyboard only when the value changes to not visible, judged against the
		// current isSelected.
		if (isSelected != userVisible && !userVisible) {
			if (inputEditText != null) {
				ViewUtils.hideKeyboard(inputEditText);
			}
		}
		super.setUserVisible(userVisible);
	}

	@Override
	public void fetchData() {
		// All reloads go through the background loader.
		reloadInBackground();
	}

	@Override
	public void handleEvent(ItemCell cell) {
		// Reloads for the same cells shouldHandleEvent accepts: type 0 only in column 4, and types
		// 1, 3 and 9.
		switch (cell.type) {
		case 0:
			if (cell.column == 4) {
				fetchData();
			}
			break;
		case 1:
		case 3:
		case 9:
			fetchData();
			break;
		}
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard only while the input method is active, using the list's window
		// token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
		}
	}

	public void confirmDeleteSelected() {
		if (selectedList.size() == 0) {
			return;
		}
		final MessageDialog dialog = new MessageDialog(activity);
		dialog.setMessageId(R.string.dialog_delete_item_tips);
		dialog.setSecondButton(R.string.NO, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setFirstButton(R.string.YES, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((UGCDataListActivity) activity).resetSelectionMode();
				// Database deletes run off the UI thread; the list edits wait for them through
				// runOnUiThread.
				ApplicationManager.getInstance().executeBackground(new Runnable() {

					@Override
					public void run() {
						for (EcalendarTableDataBean data : selectedList) {
							deleteRecord(data, "");
						}
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// selectedList is still intact here; exitEditMode clears it only
								// after this loop, so the order matters.
								for (EcalendarTableDataBean tab : selectedList) {
									if (undoneList.contains(tab)) {
										undoneList.remove(tab);
									} else if (doneList.contains(tab)) {
										doneList.remove(tab);
									}
									NoticeManager.getInstance(activity).updateNoticeWithText(tab.eventId,
											7, tab.lineType, tab.subCatId, false, "");
								}
								adapter.updateData(undoneList, doneList);
								adapter.notifyDataSetChanged();
								// Only the empty case changes visibility here; otherwise the list
								// stays as it is.
								if (undoneList.size() == 0 && doneList.size() == 0) {
									emptyLayout.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								}
								exitEditMode();
							}
						});
					}
				});
			}
		});
		dialog.show();
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	@SuppressWarnings("deprecation")
	public void toggleSelectAll() {
		UGCDataListActivity recordListActivity = (UGCDataListActivity) getActivity();
		TextView selectAllBtn = null;
		TextView selectTextView = null;
		CheckBox checkAll = null;
		TextView deleteButton = null;
		if (null != recordListActivity) {
			selectAllBtn = recordListActivity.getActionText();
			selectTextView = recordListActivity.getHeaderText();
			checkAll = recordListActivity.getSelectAllCheckBox();
			deleteButton = recordListActivity.getSelectText();
		}
		if (selectedList.size() == undoneList.size() + doneList.size()) {// 切换成全不选
			selectedList.clear();
			if (null != selectAllBtn) {
				selectAllBtn.setText(R.string.select_all);
			}
			if (null != deleteButton) {
				deleteButton.setTextColor(getResources().getColor(R.color.dis_text_color));
			}
			if (null != selectTextView) {
				selectTextView.setText(R.string.seleted_select_item);
			}
			if (checkAll != null) {
				checkAll.setChecked(false);
			}
		} else {// 切换成全选
			selectedList.clear();
			selectedList.addAll(undoneList);
			selectedList.addAll(doneList);
			if (null != selectAllBtn) {
				selectAllBtn.setText(R.string.deselect_all);
			}
			if (null != deleteButton) {
				deleteButton.setTextColor(getResources().getColor(R.color.primary_red));
			}
			if (null != selectTextView) {
				selectTextView.setText(this.activity.getString(R.string.delete_item_selected_item_menu,
						selectedList.size()));
			}
			if (checkAll != null) {
				checkAll.setChecked(true);
			}
		}
		// Redraws so every row's checkbox matches selectedList.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean shouldHandleEvent(ItemCell cell) {
		// Type 0 counts only for column 4; types 1, 3 and 9 always count.
		int type = cell.type;
		if (type == 0) {
			return cell.column == 4;
		} else if (type == 1 || type == 3 || type == 9) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The empty-state view opens the add screen in a new task with selectType 6 and page_id
		// -6, then logs the click.
		if (id == R.id.emptyLayout) {
			Intent intent = new Intent(activity, UGCDataAddActivity.class);
			intent.putExtra("only_one_str", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("page_id", -6);
			intent.putExtra("selectType", 6);
			activity.startActivity(intent);
			AdEventLogger.logEventDetailed("click", -1105L, 22, 0, "-6", "");
		} else if (id == R.id.okButton) {
			saveNewTodo();
		} else if (id == R.id.cancel_btn) {
			hideKeyboard();
			activity.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast fails when the host is not a RecordListView; the exception is swallowed and
		// recordPage stays null.
		try {
			recordPage = (RecordListView) getActivity();
		} catch (Exception e) {
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so rootView is detached from any earlier container
		// before it is returned again.
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("main.recordView.todo");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("main.recordView.todo");
		// A stored user id hides the bottom bar and records GONE, so exitEditMode will not show it
		// again.
		String syncKey = SyncSettings.getInstance(activity).getUid();
		if (!TextUtils.isEmpty(syncKey)) {
			bottomLayout.setVisibility(View.GONE);
			visibility = LinearLayout.GONE;
		}
	}

	/**
	 * Leaves edit mode: re-enables the input, clears the selection, redraws rows without
	 * checkboxes and allows pull-to-refresh again. The bottom bar is shown only if visibility is
	 * VISIBLE; GONE leaves it as it is.
	 */
	public void exitEditMode() {
		isEditMode = false;
		inputEditText.setEnabled(true);
		selectedList.clear();
		adapter.notifyDataSetChanged();
		if (recordPage != null) {
			recordPage.getRefreshLayout().setIsCanPullToRefresh(true);
		}
		if (visibility == LinearLayout.VISIBLE) {
			bottomLayout.setVisibility(visibility);
		}
	}
}
