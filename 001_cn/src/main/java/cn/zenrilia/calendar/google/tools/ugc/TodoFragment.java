package cn.zenrilia.calendar.google.tools.ugc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean.DataSubToDoBean;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notice.LunarDatePickerDialog;
import cn.zenrilia.calendar.google.tools.todo.TodoEditDialog;

import java.util.Calendar;

/**
 * 待办编辑界面
 */
public class TodoFragment extends Fragment implements OnClickListener, MessageHandler {
	
	/**
	 * Inflated once and cached, so later onCreateView calls reuse the same view tree and the state
	 * bound to it.
	 */
	private View rootView = null;
	private Activity activity = null;
	private EcalendarTableDataTodoBean todoData = new EcalendarTableDataTodoBean();
	private int dataId = -1;
	/**
	 * Set only by done toggles, item add, toggle or delete from a row or the item dialog, item
	 * dialog edits, and date picks. Typing a title alone leaves it false.
	 */
	private boolean changed = false;
	
	private ImageView doneIcon;
	private EditText titleEdit;
	private LinearLayout dateLayout;
	private TextView dateText;
	private TextView timeText;
	private TextView noDateText;
	private ImageView todayIcon;
	private EditText newItemEdit;
	private ListView listView;
	private TodoAdapter adapter;
	
	private WeakHandler handler = new WeakHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Only the first call initializes. A reused rootView must be detached from its old parent
	 * first, because a View that already has a parent cannot be added to another one.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			activity = getActivity();

			rootView = getActivity().getLayoutInflater().inflate(R.layout.frg_edit_todo2, null);

			readIntent();
			initViews();
			loadData();

		} else {
			//缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		return rootView;
	}
	
	public static TodoFragment newInstance() {
		
		return new TodoFragment();
	}
	
	private void readIntent() {
		Intent intent = activity.getIntent();
		dataId = intent.getIntExtra("data_id", -1);
		
		todoData.lineType = 4;
		todoData.subCatId = 4001;
		todoData.ringFlag = 0;
		
		if (dataId == -1) {
			todoData.todoData = new DataTodoBean();
			
			// Month is 1-based here, as the Calendar.MONTH + 1 below shows. A day of 0 means no
			// date was passed, so the year and month extras are ignored and today is used. The
			// hour and minute always come from the current time; for example, opening at 09:30
			// gives startHour 9 and startMinute 30.
			int year = intent.getIntExtra("year", 0);
			int month = intent.getIntExtra("month", 0);
			int day = intent.getIntExtra("date", 0);
			Calendar calendar = Calendar.getInstance();
			if (day == 0) {
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH) + 1;
				day = calendar.get(Calendar.DAY_OF_MONTH);
			}
			
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);	
			
			todoData.startYear = year;
			todoData.startMonth = month;
			todoData.startDay = day;
			todoData.startHour = hour;
			todoData.startMinute = minute;
			
			todoData.notifyYear = year;
			todoData.notifyMonth = month;
			todoData.notifyDay = day;
			todoData.notifyHour = hour;
			todoData.notifyMinute = minute;
			
			todoData.calendarType = 1;
		}
	}
	
	/**
	 * The header sits at ListView position 0, so sub-item i appears at position i + 1, and the
	 * footer comes after the last item.
	 */
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.todo_list);
		
		View headerView = LayoutInflater.from(activity).inflate(
				R.layout.listitem_todo_title, null);
		listView.addHeaderView(headerView);
		
		doneIcon = (ImageView) headerView.findViewById(R.id.todo_done_img);
		doneIcon.setOnClickListener(this);
		
		noDateText = (TextView) headerView.findViewById(R.id.text_date);
		noDateText.setOnClickListener(this);
		
		dateText = (TextView) headerView.findViewById(R.id.date);
		dateText.setOnClickListener(this);
		
		timeText = (TextView) headerView.findViewById(R.id.time);
		timeText.setOnClickListener(this);
		
		todayIcon = (ImageView) headerView.findViewById(R.id.svg_today);
		todayIcon.setOnClickListener(this);
		
		dateLayout = (LinearLayout) headerView.findViewById(R.id.llyo_datetime);
		
		titleEdit = (EditText) headerView.findViewById(R.id.todo_edit_title);
		// The editor action and the Enter-key listener do the same thing, moving focus from the
		// title to the new-item field. The key listener acts only on ACTION_UP, so one Enter press
		// is not handled twice.
		titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
	            if (actionId == 6) {
        			
		            // With no items there is no row to scroll to, and setSelection would get -1.
		            if (adapter.getCount() > 0) {
		            	listView.setSelection(adapter.getCount() - 1);//设定新item为查看焦点
		            }
		            
		        	titleEdit.clearFocus();
	        		newItemEdit.requestFocus();
	        		
	        		return true;
	            }
	            return false;
			}
    	});
		titleEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                	if (adapter.getCount() > 0) {
		            	listView.setSelection(adapter.getCount() - 1);//设定新item为查看焦点
		            }
		            
		        	titleEdit.clearFocus();
	        		newItemEdit.requestFocus();
	        		
	        		return true;
                }
				return false;
			}
		});
		
		View footerView = LayoutInflater.from(activity).inflate(
				R.layout.listitem_add_todo_item, null);
		listView.addFooterView(footerView);
		
		newItemEdit = (EditText) footerView.findViewById(R.id.todo_edit_item);
		newItemEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
	            if (actionId == 6) {
	            	
	            	// The field is cleared even when the trimmed text is empty, because addItem
	            	// ignores empty text.
	            	String text = newItemEdit.getText().toString().trim();
	        		addItem(text);
	        		newItemEdit.setText("");
	        		
	        		return true;
	            }
	            return false;
			}
    	});
		newItemEdit.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                	
                	String text = newItemEdit.getText().toString().trim();
	        		addItem(text);
	        		newItemEdit.setText("");
	        		
	        		return true;
                }
				return false;
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on the header (position 0) or the footer (position size + 1) are ignored.
				// With 3 items, only positions 1 to 3 open the dialog.
				if (position < 1 || position > todoData.todoData.list.size()) {
					return;
				}
				DataSubToDoBean item = todoData.todoData.list.get(position - 1);//减1是因为有个head
				TodoEditDialog dialog = new TodoEditDialog(activity, item);
				dialog.setListener(new TodoEditDialog.TodoChangeListener() {
					
					@Override
					public void onTodoUpdated(DataSubToDoBean todo) {
						changed = true;
						handler.sendEmptyMessage(0);
					}
					
					@Override
					public void onTodoToggled(DataSubToDoBean todo) {
						changed = true;
						if (todo.done == 0) {
							todoData.todoData.isDone = 0;
						} else {
							todoData.countDoneTodos();
							todoData.todoData.isDone = todoData.doneCount == todoData.totalCount ? 1 : 0;
						}
						
						handler.sendEmptyMessage(2);
						handler.sendEmptyMessage(0);
					}
					
					@Override
					public void onTodoDeleted(DataSubToDoBean todo) {
						changed = true;
						todoData.todoData.list.remove(todo);
						todoData.countDoneTodos();
						// The totalCount > 0 guard matters when the last item is deleted: 0 done
						// out of 0 total would otherwise count as all done and set isDone to 1.
						todoData.todoData.isDone = todoData.totalCount > 0 && todoData.doneCount == todoData.totalCount ? 1 : 0;
						
						handler.sendEmptyMessage(2);
						handler.sendEmptyMessage(0);
					}
				});
				dialog.show();
			}
		});
	}
	
	//加载待办数据
	private void loadData() {
		if (dataId == -1) {
			focusTitleInput();
			
			handler.sendEmptyMessage(0);
			handler.sendEmptyMessage(2);
		} else {
			loadFromCursor(dataId);
		}
	}
	
	private void loadFromCursor(int dataId) {
		CalendarDatabase calendardb = CalendarDatabase.getInstance(activity);
		Cursor cursor = calendardb.getEventById(dataId);
		if (cursor != null && cursor.moveToFirst()) {
			if (todoData == null) {
				todoData = new EcalendarTableDataTodoBean();
			}
			
			todoData.eventId = cursor.getInt(0);
			todoData.serverId = cursor.getString(1);
			todoData.flag = cursor.getInt(2);
			todoData.syncState = cursor.getInt(3);
			todoData.txId = cursor.getLong(4);
			todoData.lineType = cursor.getInt(5);
			todoData.title = cursor.getString(6);
			todoData.note = cursor.getString(7);
			todoData.categoryId = cursor.getInt(8);
			todoData.ringFlag = cursor.getInt(9);
			todoData.ringName = cursor.getString(10);
			todoData.calendarType = cursor.getInt(11);
			todoData.startYear = cursor.getInt(12);
			todoData.startMonth = cursor.getInt(13);
			todoData.startDay = cursor.getInt(14);
			todoData.startHour = cursor.getInt(15);
			todoData.startMinute = cursor.getInt(16);
			todoData.notifyYear = cursor.getInt(17);
			todoData.notifyMonth = cursor.getInt(18);
			todoData.notifyDay = cursor.getInt(19);
			todoData.notifyHour = cursor.getInt(20);
			todoData.notifyMinute = cursor.getInt(21);
			todoData.advanceTime = cursor.getInt(22);
			todoData.cycle = cursor.getInt(23);
			todoData.cycleWeek = cursor.getInt(24);
			todoData.data = cursor.getString(25);
			todoData.otherData = cursor.getString(26);
			todoData.time = cursor.getLong(27);
			todoData.subCatId = cursor.getInt(28);
			todoData.formatVersion = cursor.getInt(29);
			todoData.createTime = cursor.getLong(30);
			
			todoData.setTag(todoData.data);
		}
		// Closed whether or not a row was found, so the cursor is released on both paths.
		if (cursor != null) {
			cursor.close();
		}
		
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessage(2);
	}
	
	@Override
	public void onClick(View view) {
		// (isDone + 1) % 2 flips 0 to 1 and 1 to 0, and every item is set to match. doneCount is
		// set directly rather than recounted, so it is only correct if totalCount is current.
		if (view == doneIcon) {
			todoData.todoData.isDone = (todoData.todoData.isDone + 1) % 2;
			for (DataSubToDoBean item : todoData.todoData.list) {
				item.done = todoData.todoData.isDone;
			}
			todoData.doneCount = todoData.todoData.isDone == 1 ? todoData.totalCount : 0;
			doneIcon.setImageResource(todoData.todoData.isDone == 1 ? R.drawable.ic_done_all_black_24dp : R.drawable.ic_done_black_24dp);
			
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(0);
			
			changed = true;
		} else if (view == noDateText) {
			showNoticeDialog(1);
		} else if (view == dateText) {
			showNoticeDialog(1);
		} else if (view == timeText) {
			showNoticeDialog(2);
		} else if (view == todayIcon){
			// Resets start and notify to the current moment but sets ringFlag to 0, so the header
			// switches to the no-date label while the fields still hold the current time.
			todoData.ringFlag = 0;
			
			Calendar cal = Calendar.getInstance();
			todoData.startYear = cal.get(Calendar.YEAR);
			todoData.startMonth = cal.get(Calendar.MONTH) + 1;
			todoData.startDay = cal.get(Calendar.DAY_OF_MONTH);
			todoData.startHour = cal.get(Calendar.HOUR_OF_DAY);
			todoData.startMinute = cal.get(Calendar.MINUTE);
			todoData.calendarType = 1;
			
			todoData.notifyYear = todoData.startYear;
			todoData.notifyMonth = todoData.startMonth;
			todoData.notifyDay = todoData.startDay;
			todoData.notifyHour = todoData.startHour;
			todoData.notifyMinute = todoData.startMinute;
			
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void handlerMessage(Message msg) {
		switch (msg.what) {
		// The adapter is created on the first refresh and only notified after that, so no list
		// rows exist before the first code 0.
		case 0://刷新列表
			if (adapter == null) {
				adapter = new TodoAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case 2://刷新界面
			String title = titleEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(title)) {
				todoData.title = title;
			}
			titleEdit.setText(todoData.title);
			titleEdit.setSelection(todoData.title.length());
			
			if (todoData.todoData.isDone == 1) {
				doneIcon.setImageResource(R.drawable.ic_done_all_black_24dp);
			} else {
				doneIcon.setImageResource(R.drawable.ic_done_black_24dp);
			}
			
			// Any non-zero ringFlag (the picker stores 2) shows the formatted date and time; 0
			// shows the no-date label.
			if (todoData.ringFlag != 0) {
				dateText.setText(ReminderUtils.getDateDisplayDefault(todoData.startYear, 
						todoData.startMonth, 
						todoData.startDay, 
						(todoData.calendarType == 1)));
				timeText.setText(ViewUtils.formatTime(todoData.startHour, todoData.startMinute));
				
				dateLayout.setVisibility(View.VISIBLE);
				noDateText.setVisibility(View.GONE);
			} else {
				dateLayout.setVisibility(View.GONE);
				noDateText.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * Returns true only when non-empty text was added as a new item. isDone is cleared because the
	 * new item starts not done. The posted runnable is queued after the two refresh messages, so
	 * it runs after they are handled, when the adapter exists and counts the new item.
	 */
	private boolean addItem(String text) {
		if (!TextUtils.isEmpty(text)) {
			changed = true;

			DataSubToDoBean item = new DataSubToDoBean();
			item.text = text;
			todoData.todoData.list.add(item);
			todoData.todoData.isDone = 0;
			
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(0);
			handler.post(new Runnable() {
				@Override
				public void run() {
					listView.setSelection(adapter.getCount() - 1);
					
					titleEdit.clearFocus();
	        		newItemEdit.requestFocus();
				}
			});
			return true;
		}
		return false;
	}
	
	private void showNoticeDialog(int type) {
		hideKeyboard();
		
		LunarDatePickerDialog eDateDialog = new LunarDatePickerDialog(activity, true);
		eDateDialog.setData(this.todoData, true, false, false, 0);
		eDateDialog.setDatePickedListener(new LunarDatePickerDialog.DatePickedListener() {
			@Override
			public void onCancel() {}
			
			@Override
			public void onDatePicked(boolean isLunar, boolean isLead, int year,
					int month, int day, int hour, int minute, int extraValue) {
				todoData.ringFlag = 2;
				todoData.startYear = year;
				todoData.startMonth = month;
				todoData.startDay = day;
				todoData.startHour = hour;
				todoData.startMinute = minute;
				todoData.notifyYear = year;
				todoData.notifyMonth = month;
				todoData.notifyDay = day;
				todoData.notifyHour = hour;
				todoData.notifyMinute = minute;
				// calendarType follows the picker's isLunar flag: 1 when it is true, 0 when it is
				// false.
				todoData.calendarType = isLunar ? 1 : 0;
				
				handler.sendEmptyMessage(2);
				changed = true;
			}
		});
		eDateDialog.setMode(type);
		eDateDialog.show();
	}
	
	public void hideKeyboard() {
		if (titleEdit != null) {
			ViewUtils.hideKeyboard(titleEdit);
		}
	}
	
	/**
	 * Returns true when this method has handled the exit, either by closing the activity or by
	 * flagging the title. If there are no changes, or there is neither a title nor an item, the
	 * screen closes without saving. It returns false only when the title is valid; before that,
	 * any pending new-item text is added.
	 */
	public boolean checkBeforeExit() {
		if (changed) {
			String title = titleEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(title) || todoData.todoData.list.size() >= 1) {
				if (TextUtils.isEmpty(title)) {
					ViewUtils.showToast(activity, "待办名称不能为空");
					titleEdit.requestFocus();
					return true;
				} else if (title.length() > 100) {
					titleEdit.setError(ViewUtils.getErrorText(activity, "内容过长"));
					titleEdit.requestFocus();
					return true;
				}
				
				String text = newItemEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					addItem(text);
					newItemEdit.setText("");
				}
				
				return false;
			} else {
				((EFragmentActivity) this.activity).close();
				return true;
			}
		}
		
		((EFragmentActivity) this.activity).close();
		return true;
	}
	
	/**
	 * Does nothing before the views exist. Pending text in the new-item field is added first, so
	 * getTodoDataStr includes it in the save.
	 */
	public void validateAndSave() {
		if (titleEdit == null) return;
		
		// The emptiness check uses the trimmed text and the length check the untrimmed text; the
		// save stores it trimmed.
		if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
			ViewUtils.showToast(activity, "待办名称不能为空");
			titleEdit.requestFocus();
		} else if (titleEdit.getText().toString().length() > 100) {
			titleEdit.setError(ViewUtils.getErrorText(activity, "内容过长"));
			titleEdit.requestFocus();
		} else {
			String text = newItemEdit.getText().toString().trim();
    		if (!TextUtils.isEmpty(text)) {
    			addItem(text);
    		}
    		
			saveTodo();
		}
	}
	
	/**
	 * The cursor goes to the trimmed length, so trailing spaces stay after it. The keyboard is
	 * requested 100 ms later through the handler, not at once.
	 */
	public void focusTitleInput(){
		if (titleEdit != null) {
			titleEdit.requestFocus();
			titleEdit.setSelection(titleEdit.getText().toString().trim().length());
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ViewUtils.showKeyboard(titleEdit);
				}
			}, 100);
		}
	}
	
	private void saveTodo() {
		CalendarDatabase calendardb = CalendarDatabase.getInstance(activity);
        todoData.syncState = 0;
        todoData.title = titleEdit.getText().toString().trim();
        todoData.data = todoData.getTodoDataStr();
        todoData.createTime = System.currentTimeMillis();

        Calendar cal = Calendar.getInstance();
        // Months are stored 1-based, so startMonth 3 becomes Calendar month 2. Seconds and
        // milliseconds are not reset by this set call and keep the values from getInstance.
        cal.set(todoData.startYear, todoData.startMonth - 1, todoData.startDay, todoData.startHour, todoData.startMinute);
        if (todoData.todoData.isDone == 1) {
        	todoData.ringFlag = 0;
        }
        todoData.time = cal.getTimeInMillis();
        
        // An eventId of -1 means an insert with flag 5, and the returned row id (cast to int)
        // becomes the eventId that updateNotice then receives. Any other id is an update with flag
        // 6.
        if (todoData.eventId == -1) {//add
        	todoData.flag = 5;
            long id = calendardb.insertEvent(todoData);
            todoData.eventId = (int) id;
        } else {//update
        	todoData.flag = 6;
            calendardb.updateEvent(todoData);
        }
		
		NoticeManager.getInstance(activity).updateNotice(todoData.eventId, 
				todoData.flag, todoData.lineType, todoData.subCatId);
		
		activity.setResult(Activity.RESULT_OK);
		((EFragmentActivity)activity).close();

		AdEventLogger.logEventDetailed("click", -11051L, 22, 0, "", "");
	}
	
	public void closePage() {
		if (activity != null) {
			((EFragmentActivity) activity).close();
		}
	}
	
	private class TodoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return todoData.todoData.list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DataSubToDoBean item = todoData.todoData.list.get(position);
			
			ItemViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_todo_item, null);
				holder = new ItemViewHolder();
				
				holder.doneIcon = (ImageView) convertView.findViewById(R.id.todo_item_img);
				holder.doneIcon.setOnClickListener(toggleListener);
				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.todo_del_img);
				holder.deleteIcon.setOnClickListener(deleteListener);
				holder.contentText = (TextView) convertView.findViewById(R.id.todo_item_name);
				
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			// Rows are recycled, so the index tags are reset on every bind for the shared
			// listeners to read.
			holder.doneIcon.setTag(position);
			holder.deleteIcon.setTag(position);
			
			if (item.done == 1) {
				holder.doneIcon.setImageResource(R.drawable.ic_done_all_black_24dp);
				holder.contentText.setTextColor(getResources().getColor(R.color.text_hint));
				
				SpannableString content = new SpannableString(item.text);
				// The strikethrough covers the whole text of a done item.
				content.setSpan(new StrikethroughSpan(), 0, item.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.contentText.setText(content);
			} else {
				holder.doneIcon.setImageResource(R.drawable.ic_done_black_24dp);
				holder.contentText.setTextColor(getResources().getColor(R.color.text_primary_dark));
				holder.contentText.setText(item.text);
			}
			return convertView;
		}
		
		private View.OnClickListener toggleListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rules as the dialog toggle: clearing one item clears the overall flag, and
				// checking one recounts.
				int pos = (Integer) v.getTag();
				DataSubToDoBean item = todoData.todoData.list.get(pos);
				item.done = item.done == 0 ? 1 : 0;
				
				if (item.done == 0) {
					todoData.todoData.isDone = 0;
				} else {
					todoData.countDoneTodos();
					todoData.todoData.isDone = todoData.doneCount == todoData.totalCount ? 1 : 0;
				}
				
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(0);
				changed = true;
			}
		};
		
		private View.OnClickListener deleteListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pos is an unboxed int, so remove(pos) removes by index; passing an Integer would
				// call remove(Object) instead.
				int pos = (Integer) v.getTag();
				todoData.todoData.list.remove(pos);
				todoData.countDoneTodos();
				todoData.todoData.isDone = todoData.totalCount > 0 && todoData.doneCount == todoData.totalCount ? 1 : 0;
				
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(0);
				changed = true;
			}
		};
	}
	
	/**
	 * Holds the views of one row and is stored as the row's tag, so a recycled row skips
	 * findViewById.
	 */
	class ItemViewHolder {
		ImageView doneIcon;
		TextView contentText;
		ImageView deleteIcon;
	}
}
