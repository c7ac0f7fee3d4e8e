/*
 * Shows the notebook groups of one record type in a drag-sortable list, under a header of fixed
 * entries, and hands the picked entry back to the caller. onCreate reads the intent extras, builds
 * the views and header, then calls loadGroups. loadGroups reads groups and their note counts on a
 * background thread and sends message 1000 to handlerMessage, which replaces the shared groups
 * list that NoteGroupAdapter renders. A drop reorders groups in place and sets orderChanged, which
 * saveOrder checks at close. EventMessage events of types 3 and 1 append or update a group read
 * back from the database.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LabelBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.DisplayTextUtils;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ListChoiceDialog;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SelectableAdapter;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.ItemHolder;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.sync.SynService;
import cn.zenrilia.calendar.google.tools.record.EventMessage;
import cn.zenrilia.calendar.google.view.dragsort.DragFloatViewManager;
import cn.zenrilia.calendar.google.view.dragsort.DragSortListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lets the user pick a notebook group, returning it both as an activity result and as an ItemHolder
 * event. Groups can be reordered by dragging, and the new order is written to the database when
 * the screen closes.
 */
public class NoteBookGroupActivity extends EFragmentActivity implements View.OnClickListener,MessageHandler {
	/**
	 * Created lazily by refreshAdapter, so null means the list has no adapter yet.
	 */
	private NoteGroupAdapter adapter=null;
	private Activity activity;
	private ETIconButtonTextView btnBack,btnAdd;
	private DragSortListView listView;
	private NoteOptionPopup categoryHeader;
	/**
	 * Shared by the adapter, drop listener, row menus and onEvent; an index here is a list
	 * position minus the header views.
	 */
	private ArrayList<LabelBean> groups=new ArrayList<LabelBean>();
	/**
	 * isAdd leaves out the -2 and -32 header entries; isArticle is only passed on to
	 * DisplayTextUtils for the -2 label.
	 */
	private boolean isAdd=false,isArticle=false;
	/**
	 * Filters every countByType call; replaced by the "type" extra when that is non-empty.
	 */
	private String type="NOTE";
	/**
	 * Built once on the first blocked delete and reused afterwards.
	 */
	private MessageDialog dialog=null;
	/**
	 * Carries message 1000 (loaded groups) and 1001 (group added) to handlerMessage.
	 */
	private WeakHandler handler=new WeakHandler(this);
	/**
	 * Set only by a drop with from != to; while false, saveOrder writes nothing.
	 */
	private boolean orderChanged=false;
	/**
	 * Colours are assigned by index modulo the array length, so the twelfth group (index 11) gets
	 * 11 % 10 = 1, list_orange.
	 */
	private int[] colors ={
		R.color.list_blue,R.color.list_orange,R.color.list_skyblue,
		R.color.list_green,R.color.list_purple,R.color.list_pink,
		R.color.list_red,R.color.list_red_wine,R.color.list_brown,
		R.color.list_gray,
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_group_layout);
		activity=this;
		// Registered before any loading so that EventMessage posts reach onEvent while the screen
		// is open.
		EventBus.getDefault().register(this);
		
		type=getIntent().getStringExtra("type");
		if(TextUtils.isEmpty(type)) type="NOTE";

		isArticle=getIntent().getBooleanExtra("isArticle", false);
		isAdd=getIntent().getBooleanExtra("isAdd", false);
		RelativeLayout bodyLayout=(RelativeLayout) findViewById(R.id.root);
		setTheme(bodyLayout);
		// initViews must run first because setupHeader adds its header to listView and then calls
		// refreshAdapter; loadGroups comes last and fills the list the adapter already reads.
		initViews();
		setupHeader();
		loadGroups();
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate so that EventBus stops delivering to this
		// instance.
		EventBus.getDefault().unregister(this);
		
	}
	/**
	 * 初始化界面
	 */
	private void initViews() {
		btnBack=(ETIconButtonTextView) findViewById(R.id.btn_back);
		btnAdd=(ETIconButtonTextView) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		listView=(DragSortListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The clicked position counts header views; with one header view, tapping position
				// 3 selects groups.get(2).
				position-=listView.getHeaderViewsCount();
				if(position<0 || position>=groups.size()) return;
				LabelBean note=groups.get(position);
				if(note!=null){
					int catId=note.id;
					Intent intent=new Intent();
					intent.putExtra("catid", catId);
					intent.putExtra("image", note.image);
					intent.putExtra("labelName", note.labelName);
					// The same pick is returned as extras and posted as ItemHolder, so callers that
					// were not started for a result still receive it.
					setResult(Activity.RESULT_OK, intent);
					ItemHolder media=new ItemHolder();
					media.item=note;
					EventBus.getDefault().post(media);
					close();
				}
			}
		});
		DragFloatViewManager mFvm=new DragFloatViewManager(listView);
		// Dragging starts only from the row view with id drag_handle; sorting is on and removal is
		// off, so a drop can only reorder.
		mFvm.setDragInitMode(0x000002);
		mFvm.setBackgroundColor(getResources().getColor(R.color.mix_drag_float_view_background_color));
		mFvm.setDragHandleId(R.id.drag_handle);
		mFvm.setSortEnabled(true);
		mFvm.setRemoveEnabled(false);
		listView.setFloatViewManager(mFvm);
		listView.setOnTouchListener(mFvm);
		listView.setDragEnabled(true);
		listView.setDropListener(dropListener);
		// Consuming every long click keeps it from reaching any other long-click handling.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				return true;
			}
		});
		
		ViewUtils.applyIconButtonTheme(btnBack, this);
		ViewUtils.applyIconButtonTheme(btnAdd, this);
		
		TextView tvTitle=(TextView) findViewById(R.id.textView_title);
		ViewUtils.applyTitleTheme(tvTitle, this);
	}

	/**
	 * Writes each group's list index as its sequence inside one transaction, marked successful
	 * before it ends; for example, ids [9,4,7] get sequences 0, 1 and 2. Header entries are not in
	 * groups, so they are never renumbered.
	 */
	private void saveOrder(){
		if(orderChanged){
			if(groups.size()>0){
				//修改排序号
				CalendarDatabase calendardb=CalendarDatabase.getInstance(activity);
				calendardb.beginTransaction();

				for(int i=0;i<groups.size();i++){
					calendardb.updateGroupSequence(groups.get(i).id, i);
				}

				calendardb.markTransactionSuccessful();
				calendardb.endTransaction();
			}
		}
	}
	private DragSortListView.DropListener dropListener=new DragSortListView.DropListener() {
		
		@Override
		public void drop(int from, int to) {
			ViewUtils.log("from-->" + from);
			ViewUtils.log("to-->" + to);
			if (from != to) {
				orderChanged = true;
				// The item is removed before being re-inserted at to; for [A,B,C], from 0 to 2
				// gives [B,C] and then [B,C,A].
				LabelBean item = groups.get(from);
				groups.remove(item);
				groups.add(to,item);
				// Adapter notification is routed through the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		}
		private void refresh() {
			refreshAdapter();
		}
	};
	/**
	 * 加载笔记本信息
	 * @param catId 笔记本ID
	 */
	private LabelBean loadGroup(int catId){
		CalendarDatabase db=CalendarDatabase.getInstance(activity);
		Cursor cursor=db.getGroupCursorById(catId);
		LabelBean item=null;
		if (cursor != null && cursor.moveToFirst()) {
			item=new LabelBean();
			item.id=cursor.getInt(0);
			item.sid=cursor.getString(1);
			item.flag=cursor.getInt(2);
			item.isSync=cursor.getInt(3);
			item.labelName=cursor.getString(4);
			item.image=cursor.getString(5);
			item.time=cursor.getLong(6);
			item.defaultColor=colors[groups.size()%colors.length];
		}
		if(cursor!=null) cursor.close();
		return item;
	}
	/**
	 * 加载头部分视图
	 */
	private void setupHeader(){
		// Builds the fixed header entries, whose counts come straight from countByType on the
		// calling thread.
		ArrayList<LabelBean> headerList=new ArrayList<LabelBean>();
		CalendarDatabase db=CalendarDatabase.getInstance(this);
		if (!isAdd) {
			LabelBean item=new LabelBean();
			item.id=-2;
			item.image="";
			boolean isNote=TextUtils.equals("NOTE", type);
			item.labelName=DisplayTextUtils.getStatusTextWithFlag(activity, -2, isNote, isArticle);

			item.noteCount=db.countByType(-2, true, type);
			headerList.add(item);
		}
		
		LabelBean item= new LabelBean();
		item.id=-1;
		item.image="";
		item.labelName=getResources().getString(R.string.main_group);
		item.noteCount=db.countByType(-1, true, type);
		headerList.add(item);
		
		// The -32 entry appears only for TASK lists that are not opened in add mode.
		if(!isAdd && type.equals("TASK")){
			item= new LabelBean();
			item.id=-32;
			item.image="";
			item.labelName=getResources().getString(R.string.tab_alltask);
			// A noteCount of -1 hides the count; for the other entries, noteCount holds a note count.
			item.noteCount=-1;
			headerList.add(item);
		}

		// The popup is created once; its listener returns the same three extras and ItemHolder
		// post as a tap on a group row.
		if (categoryHeader==null){
			categoryHeader=new NoteOptionPopup(activity);
			categoryHeader.setListener(new NoteOptionPopup.OptionListener() {
				@Override
				public void onItemSelected(int catId, String image, String labelName) {
					Intent intent=new Intent();
					intent.putExtra("catid", catId);
					intent.putExtra("image", image);
					intent.putExtra("labelName", labelName);
					setResult(Activity.RESULT_OK, intent);
					LabelBean item=new LabelBean();
					item.id=catId;
					item.labelName=labelName;
					item.image=image;
					ItemHolder media=new ItemHolder();
					media.item=item;
					EventBus.getDefault().post(media);
					close();
				}
			});
		}
		categoryHeader.setItems(headerList);
		// The header is added before refreshAdapter first attaches the adapter.
		listView.addHeaderView(categoryHeader.getView());

		refreshAdapter();
	}
	/**
	 * Reached only through message 1001, which onEvent sends after a group is added.
	 */
	private void showGuide(){
		VotePromptHelper.showLoginPromptIfNeeded(this);
	}
	
	/**
	 * 加载笔记本列表
	 */
	private void loadGroups(){
		// The background thread fills a new local list and never touches groups; the list is
		// handed over only through message 1000.
		new Thread(){
			@Override
			public void run() {
				CalendarDatabase db=CalendarDatabase.getInstance(activity);
				ArrayList<LabelBean> list=new ArrayList<LabelBean>();
				Cursor cursor=db.getActiveGroups();
				if(cursor!=null){
					int index=0;
					if(cursor.moveToFirst()){
						do{
							LabelBean item= new LabelBean();
							item.id=cursor.getInt(0);
							item.sid=cursor.getString(1);
							item.flag=cursor.getInt(2);
							item.isSync=cursor.getInt(3);
							item.labelName=cursor.getString(4);
							item.image=cursor.getString(5);
							item.time=cursor.getLong(6);
							// picId holds the group's note count, which the adapter shows as the
							// row count.
							item.picId=db.countByType(item.id, true,type);
							item.defaultColor=colors[index%colors.length];
							list.add(item);
							index++;
						}while(cursor.moveToNext());
					}
					cursor.close();
				}
				// The list is sent even when the cursor is null, so the screen still gets an empty
				// result.
				handler.obtainMessage(1000, list).sendToTarget();
			}
		}.start();
	}
	
	/**
	 * The first call creates and attaches the adapter; later calls only notify it, because it
	 * reads groups directly.
	 */
	private void refreshAdapter(){
		if (adapter==null) {
			adapter=new NoteGroupAdapter(activity);
			listView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void handlerMessage(Message msg) {
		// Messages that arrive after the activity is no longer alive are dropped.
		if(!isAlive) return;
		switch (msg.what) {
		case 1000:
			// The old contents are replaced entirely; a null obj leaves groups empty.
			groups.clear();
			@SuppressWarnings("unchecked")
			ArrayList<LabelBean> list=(ArrayList<LabelBean>) msg.obj;
			if(list!=null) groups.addAll(list);

			// The header's bottom bar is shown only when at least one group exists.
			if(groups!=null && groups.size()>0){
				if(categoryHeader!=null) categoryHeader.setBottomBarVisible(true);
			}else {
				if(categoryHeader!=null) categoryHeader.setBottomBarVisible(false);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshAdapter();
				}
			});
			break;
		case 1001:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showGuide();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the outer groups list directly, so any change to groups must be followed by
	 * refreshAdapter.
	 */
	class NoteGroupAdapter extends SelectableAdapter {
		class ViewHolder{
			TextView count,title,initialText;
			ETNetworkImageView iconImage,coverImage;
			ImageView colorBar;
			ImageView moreButton;
		}
		private Activity activity;
		ViewHolder holder;
		public NoteGroupAdapter(Activity act){
			activity=act;
		}
		
		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// An out-of-range position returns convertView unchanged, with no binding.
			if(position<0 || position>=groups.size()) return convertView;
			if(convertView==null){
				// Rows are inflated only when there is no recycled view; the ViewHolder is stored
				// in the tag and reused.
				convertView=activity.getLayoutInflater().inflate(R.layout.item_note_book, null);
				holder=new ViewHolder();
				holder.count=(TextView) convertView.findViewById(R.id.tv_noteendtime);
				holder.title=(TextView) convertView.findViewById(R.id.tv_noteinfo);
				holder.iconImage=(ETNetworkImageView) convertView.findViewById(R.id.iv_avatar);
				holder.coverImage=(ETNetworkImageView) convertView.findViewById(R.id.iv_noteavatar);
				holder.moreButton=(ImageView) convertView.findViewById(R.id.btn_more_action);
				holder.initialText=(TextView) convertView.findViewById(R.id.tv_username);
				holder.colorBar=(ImageView) convertView.findViewById(R.id.iv_color);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}

			final LabelBean item=groups.get(position);
			if(item!=null){
				holder.colorBar.setBackgroundColor(activity.getResources().getColor(item.defaultColor));
				// With no image, the first character of the label stands in for the icon; for
				// example, "Work" shows "W".
				if(TextUtils.isEmpty(item.image)){
					holder.iconImage.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(item.labelName) && item.labelName.length()>0) {
						holder.initialText.setVisibility(View.VISIBLE);
						holder.initialText.setText(item.labelName.substring(0,1));
					}else {
						holder.initialText.setVisibility(View.GONE);
					}
				}else{
					holder.initialText.setVisibility(View.GONE);
					holder.iconImage.setVisibility(View.VISIBLE);
					holder.iconImage.loadUrl(item.image, -1);
				}
				
				// A negative count hides the field, zero shows pop_nonote, and 5 shows "5"
				// followed by note_unit.
				if(item.picId<0){
					holder.count.setVisibility(View.GONE);
				}else{
					holder.count.setVisibility(View.VISIBLE);
					if(item.picId==0)
						holder.count.setText(R.string.pop_nonote);
					else
						holder.count.setText(item.picId+activity.getResources().getString(R.string.note_unit));
				}
				holder.title.setText(item.labelName);

				// The position is stored as a string tag and parsed back on click, then checked
				// against the current size because groups may have changed since binding.
				holder.moreButton.setTag(position+"");
				holder.moreButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int idx=Integer.parseInt(v.getTag().toString());
						if(idx>=0 && idx<groups.size()){
							final LabelBean item=groups.get(idx);
							final ListChoiceDialog listDialog=new ListChoiceDialog(activity, activity.getResources().getStringArray(R.array.item_more_menu_group),new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent, View view,int which, long id) {
									// Option 0 opens NoteAddGroupActivity for this id with request
									// 2000; onActivityResult only calls super, so this screen
									// refreshes only through onEvent.
									if (which==0) {
										if(item!=null){
											int catId=item.id;
											Intent intent=new Intent(activity, NoteAddGroupActivity.class);
											intent.putExtra("noteGroupId", catId);
											activity.startActivityForResult(intent, 2000);
										}
									}else if (which==1) {
										CalendarDatabase db=CalendarDatabase.getInstance(ApplicationManager.appContext);
										// Deletion goes ahead only when this count is zero; any
										// other value shows the message dialog instead.
										int ret=db.countByType(item.id, false,"");
										if(ret==0){
											item.isSync=0;
											item.flag=7;
											// A group without sid is deleted outright; otherwise
											// flag 7 and isSync 0 are stored and a sync requested,
											// but only when its note count is zero.
											if(TextUtils.isEmpty(item.sid)){
												db.deleteNoteBookGroup(item.id);
											}else{
												if(item.picId==0){
													//标记删除
													db.updateNoteBookGroup(item);
													SynService.requestSync(activity);
												}
											}
											// Whatever branch was taken, the group leaves the list
											// and an EventMessage of type 2 with its id and name
											// is posted.
											groups.remove(item);
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													refreshAdapter();
												}
											});
											EventBus.getDefault().post(new EventMessage(item.id, 2, item.labelName));
										}else{
											if (dialog==null) {
												dialog=new MessageDialog(NoteBookGroupActivity.this);
												dialog.setTitle(R.string.app_name);
												dialog.setMessage(getResources().getString(R.string.sms_error_message));
												dialog.setFirstButton(R.string.ok, null);
											}
											dialog.show();
										}
									}
								}
							});
							// Any key event cancels the menu and is consumed.
							listDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									listDialog.cancel();
									return true;
								}
							});
							listDialog.show();
						}
					}
				});
				
			}
			return convertView;
		}
	}


	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
		saveOrder();
	}
	@Override
	public boolean isUseGestureView() {
		return super.isUseGestureView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through close(), like the back button and a pick, rather than the
		// default back handling.
		if (event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v==btnBack) {
			close();
		}else if (v==btnAdd) {
			// Opens NoteAddGroupActivity with no group id and request 2001 to create a group.
			startActivityForResult(new Intent(this, NoteAddGroupActivity.class),2001);
		}
	}

	/**
	 * POSTING runs on the poster's thread, so loadGroup's database read happens there, and the
	 * adapter refresh is handed to the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(EventMessage t){
		// Only types 3 (append and send 1001) and 1 (copy image and name onto the first group with
		// that id) are handled; other types are ignored.
		if (t!=null && (t.type==3 || t.type==1)) {
			final LabelBean item=loadGroup(t.categoryId);
			if(item!=null){
				if (t.type==3) {
					groups.add(item);
					handler.sendEmptyMessage(1001);
				}else if (t.type==1) {
					for (int i = 0; i < groups.size(); i++) {
						LabelBean it=groups.get(i);
						if(it.id==t.categoryId){
							it.image=item.image;
							it.labelName=item.labelName;
							break;
						}
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshAdapter();
					}
				});
			}
		}
	}
}
