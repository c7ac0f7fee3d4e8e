/*
 * Shows the user's feedback posts as a paged list with pull-to-refresh and delete. The list can be
 * opened for reply, and new feedback can be published from it. A NotebookLoader fetches pages and
 * reports back through onPageLoaded or onPageFailed, which post numbered messages to the handler;
 * the handler alone rebuilds the feedItems list and redraws. Deletes run on a worker thread and
 * end in an EventBus SectionStats post, which onEvent consumes to remove the row. Results from the
 * detail and publish screens arrive in onActivityResult and update or reload the list.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ActionPopup;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETListView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.data.holder.SectionStats;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.LifeCache;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.life.LifePublishActivity;
import cn.zenrilia.calendar.google.tools.life.LifeUrlTextView;
import cn.zenrilia.calendar.google.tools.notebook.NotebookLoader;
import cn.zenrilia.calendar.google.tools.notebook.NotebookLoader.Post;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的反馈消息列表
 */

public class FeedBackListActivity extends EFragmentActivity implements View.OnClickListener, NotebookLoader.PageLoadListener {
	private RelativeLayout rootLayout;
	private ETIconButtonTextView backButton;
	private Button publishButton;
	private ETListView listView;
	private PullToRefreshRelativeLayout refreshLayout;
	private LoadingViewBottom footerLoadingView;
	private TextView headerView;
	private ImageView backToTopButton;
	private LoadingView loadingView;
	private LinearLayout emptyView;
	private ArrayList<Post> feedItems;
	/**
	 * Adapter row positions from the last onScroll, counting the one-pixel header row;
	 * lastVisibleItem is the exclusive end of the visible span.
	 */
	private int firstVisibleItem, lastVisibleItem;
	private FeedBackAdapter adapter;
	private NotebookLoader feedLoader;
	/**
	 * Page numbers reported by the last successful onPageLoaded; while currentPage is below
	 * totalPages, the footer spinner shows and scrolling to the end requests currentPage + 1.
	 */
	private int currentPage;
	private int totalPages;
	private Context context;
	/**
	 * Set before a load-more request and cleared by both loader callbacks, so a second idle scroll
	 * cannot request the same page twice.
	 */
	private boolean isLoading = false;
	private View.OnClickListener imageClickListener;
	
	private View.OnClickListener detailClickListener;    //转到详细页面，回复etc
	
	private ActionPopup commentPopupMenu;
	/**
	 * Row index of the item last opened from the list. onActivityResult uses it to find the item
	 * to update or remove.
	 */
	private int selectedPosition;
	/**
	 * Side length in pixels of each image thumbnail, computed in initViews and applied when row
	 * views are inflated.
	 */
	private float itemWidth = 0f;
	private float itemHeight = 0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_comment);

		// initViews must run first because it creates feedLoader and feedItems, which the load
		// below and the handler depend on.
		initViews();
		
		//register event bus
		EventBus.getDefault().register(this);

		// The full-screen loading view stays up until the handler processes the first page or an
		// error message.
		loadingView.setVisibility(View.VISIBLE);
		feedLoader.loadPage(1, ApplicationManager.appContext, 1, this, true);
	}

	/**
	 * Main-thread dispatcher for the loader results and the delete worker: 1 replaces the list
	 * with page one, 2 appends a page, 3 reports a load error, 4 redraws and toggles the empty
	 * view, 5 shows a toast string, 7 announces a finished delete.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // load page 1
				try {
					ArrayList<Post> items = (ArrayList<Post>) msg.obj;
					feedItems.clear();
					feedItems.addAll(items);

					if (adapter == null) {
						adapter = new FeedBackAdapter();
						listView.setAdapter(adapter);
					}

					// The footer is added only when more pages exist and no footer is attached
					// yet, so repeated refreshes never stack spinners.
					if (currentPage < totalPages && listView.getFooterViewsCount() < 1) {
						listView.addFooterView(footerLoadingView);
					}
					footerLoadingView.setLoadingVisibility(currentPage < totalPages ? View.VISIBLE : View.GONE);
					
					loadingView.setVisibility(View.GONE);
					// Redraw and empty-view handling go through message 4, so an empty first page
					// shows the empty view.
					handler.sendEmptyMessage(4);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2: // load more pages
				try {
					ArrayList<Post> items = (ArrayList<Post>) msg.obj;
					feedItems.addAll(items);
					adapter.notifyDataSetChanged();
					footerLoadingView.setLoadingVisibility(currentPage < totalPages ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3: // error
				// An arg1 of 1000 suppresses the network toast; any other code shows it.
				if (msg.arg1 != 1000) {
					ViewUtils.showToast(context, "加载失败，请检查网络后重试");
				}

				if (adapter == null) {
					adapter = new FeedBackAdapter();
					listView.setAdapter(adapter);
				}
				loadingView.setVisibility(View.GONE);
				
				// The empty view is shown only if nothing was loaded before the error; an existing
				// list is left on screen.
				if (feedItems.size() == 0) {
					handler.sendEmptyMessage(4);
				}
				break;
			case 4: // notify data
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (feedItems.size() > 0) {
					emptyView.setVisibility(View.GONE);
				}else{
					emptyView.setVisibility(View.VISIBLE);
				}
				break;
			case 5: // toast
				try {
					String hint = (String) msg.obj;
					ViewUtils.showToast(context, hint);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7 : //delete post
				// Packs the delete into a SectionStats event: totalCount 2 marks a delete and
				// doneCount carries the post id. With POSTING mode, onEvent runs on this same main
				// thread before post returns and removes the matching row.
				SectionStats stats = new SectionStats();
				stats.totalCount = 2;
				stats.doneCount = msg.arg1; // tid
				ViewUtils.showToast(context, R.string.feedback_deleted);
				EventBus.getDefault().post(stats);
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();

		AdEventLogger.logEventDetailed("page_view", -3051L
				, 15, 0, "", "");
	}

	@Override
	protected void onDestroy() {
		// Balances the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	private void initViews() {
		context = ApplicationManager.appContext;
		// Three square tiles share the width left after subtracting 28dp; if the width value is
		// 1080 and 28dp converts to 84 pixels, each tile is (1080 - 84) / 3 = 332.
		itemHeight = itemWidth = (StoragePaths.minCount - ViewUtils.dip2px(context, 28.0f)) / 3;

		feedLoader = new NotebookLoader();
		feedItems = new ArrayList<Post>();
		rootLayout = (RelativeLayout) findViewById(R.id.panel_top_bar);
		setTheme(rootLayout);
		backButton = (ETIconButtonTextView) findViewById(R.id.button_back);
		publishButton = (Button) findViewById(R.id.button_publish);
		listView = (ETListView) findViewById(R.id.etlistview);
		refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.refresh_root_layout);
		refreshLayout.setTextColorType(1);
		backToTopButton = (ImageView) findViewById(R.id.button_top);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);

		// A one-pixel header row sits at adapter position 0, so every list position is one higher
		// than its feedItems index.
		headerView = new TextView(context);
		headerView.setHeight(1);
		listView.addHeaderView(headerView);

		footerLoadingView = new LoadingViewBottom(context);
		footerLoadingView.setLoadingVisibility(View.GONE);
		listView.addFooterView(footerLoadingView);

		refreshLayout.setListView(listView);
		backToTopButton.setOnClickListener(this);

		backButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		adapter = new FeedBackAdapter();
		listView.setAdapter(adapter);
		
		// Handles taps on a row's action area: its tag holds the feedItems index set in getView,
		// and the detail screen opens with the soft keyboard requested for replying. Request code
		// 2000 routes the result back to onActivityResult.
		detailClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					int itemIndex = Integer.valueOf(v.getTag().toString());
					Post post = feedItems.get(itemIndex);
					selectedPosition = itemIndex;
					Intent intent = new Intent(context, LifeDetailsActivity.class);
					intent.putExtra("tid", "" + post.id);
					intent.putExtra("showSoftKeyboard", true);
					intent.putExtra("is_feedback", 1);
					startActivityForResult(intent, 2000); // 转到二级页，回复
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}; 
		
		imageClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					final int position = Integer.valueOf(v.getTag().toString());
					
					// The popup is built once and reused; each tap re-shows it at the tapped view
					// with that row's index.
					if (commentPopupMenu == null) {
						commentPopupMenu = new ActionPopup(FeedBackListActivity.this,
								new ActionPopup.OnItemSelectedListener() {

							@Override
							public void onItemSelected(final int itemIndex,
									int total) {

								// The index passed to the callback is treated as a feedItems index
								// and range-checked, because the list may have shrunk since the
								// popup opened.
								if (itemIndex < feedItems.size()) {
									if (total == 1) {
										MessageDialog dialog = new MessageDialog(FeedBackListActivity.this);
										
										dialog.setMessageId(R.string.feedback_delete);
										dialog.setFirstButton(R.string.button_delete,
												new View.OnClickListener() {
													public void onClick(View v) {
														deleteFeedback(feedItems.get(itemIndex).id); //删除选择的反馈消息
													}});
										dialog.setSecondButton(R.string.button_cancel, null);
										dialog.show();
									}
								}
							}
						});
						commentPopupMenu.setSecondItemOnly ( true ) ; // delete only
					}

					commentPopupMenu.showAt(v, position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		};

		refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh always reloads page one with the code that onPageLoaded
				// handles as a full replace, which also hides the refresh header.
				feedLoader.loadPage(1, context, 1, FeedBackListActivity.this, true);
			}

			@Override
			public void onRefreshCancel() {
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
				firstVisibleItem = first;
				lastVisibleItem = first + visibleCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// With the header at row 0 and 20 items, the end value reaches 20 when row 19
					// (index 18) is the last visible one, so the next page is requested just
					// before the final item.
					if (lastVisibleItem >= feedItems.size() && currentPage < totalPages && !isLoading) {
						isLoading = true;
						feedLoader.loadPage(2, context, currentPage + 1, FeedBackListActivity.this, true);
					}
					// The back-to-top button appears once more than five rows, header included,
					// have scrolled off the top.
					if (firstVisibleItem > 5) {
						backToTopButton.setVisibility(View.VISIBLE);
					} else {
						backToTopButton.setVisibility(View.GONE);
					}
				}
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
				// Converts the list position to a feedItems index by removing the header offset;
				// the footer's position falls past the end and is rejected too.
				int index = position - listView.getHeaderViewsCount();
				if (index < 0 || index >= feedItems.size()) {
					return; // header or footer row
				}
				selectedPosition = index;
				Post post = feedItems.get(selectedPosition);
				Intent intent = new Intent(context, LifeDetailsActivity.class);
				intent.putExtra("tid", "" + post.id);
				intent.putExtra("is_feedback", 1);
				intent.putExtra("isFromLifeCircle", true); //是否从生活圈进入
				startActivityForResult(intent, 2000);
			}
		});

		ViewUtils.applyIconButtonTheme(backButton, this);
		ViewUtils.applyTitleTheme((TextView) findViewById(R.id.textview_title), this);
		ViewUtils.applyTitleTheme(publishButton, this);
	}
	
	/**
	 * Runs the request off the main thread and reports back only through the handler. A JSON reply
	 * whose status is 1000 counts as success; an empty reply, any other status or an exception
	 * shows the error toast instead.
	 */
	private void deleteFeedback(final int tid){
		new Thread () {
			@Override
			public void run() {
				boolean deleted = false;
				try {
					String returnedJson = LifeCache.getInstance().getPostInfo(context, String.valueOf(tid), true);
					if (!TextUtils.isEmpty(returnedJson)) {
				        JSONObject jsonObject = new JSONObject(returnedJson);
				        int resultStatus = jsonObject.optInt ("status", 0);
				        if (resultStatus == 1000) {
				        	deleted = true;
				        }
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Message message = handler.obtainMessage();
				if(deleted){
					message.what = 7;
					message.arg1 = tid;
				}else{
					message.what = 5;
					message.obj = context.getString(R.string.feedback_delete_error);
				}

				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onPageLoaded(int action, ArrayList<Post> list, int page, int maxPage) {
		// Page counters and the loading flag are updated before the handler runs, so scroll checks
		// see the new totals right away.
		currentPage = page;
		totalPages = maxPage;
		isLoading = false;
		// Action 1 is a first-page load or refresh; action 2 is a load-more append. Other codes
		// only update the counters.
		if (action == 1) {
			refreshLayout.hideRefreshHeader();
			Message message = handler.obtainMessage();
			message.what = 1;
			message.obj = list;
			handler.sendMessage(message);
		} else if (action == 2) {
			Message message = handler.obtainMessage();
			message.what = 2;
			message.obj = list;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onPageFailed(int action, int page) {
		// Clearing the flag lets a later idle scroll retry the same page.
		isLoading = false;
		loadingView.setVisibility(View.INVISIBLE);
		ViewUtils.showToast(context, "加载失败，请检查网络后重试");
		loadingView.setVisibility(View.GONE);
		refreshLayout.hideRefreshHeader();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Code 1000 comes from the publish screen; a successful publish reloads the whole list
		// from page one.
		if (requestCode == 1000 && resultCode == RESULT_OK) { //新创建记录
			loadingView.setVisibility(View.VISIBLE);
			feedLoader.loadPage(1, context, 1, this, true);
		}
		else if(requestCode == 2000 && resultCode == 1984) { //删除记录 or 另一处是在onEvent中
			// Result 1984 from the detail screen means the opened post was deleted;
			// selectedPosition still points at it because it was set when the screen was opened.
			feedItems.remove(selectedPosition);
			handler.sendEmptyMessage(4);
		}
		
		// Result 1983 carries the new reply count as a string under strResult inside the bundle
		// extra; it is parsed and stored on the opened post.
		if(requestCode==2000&&resultCode==1983){ //回复记录
			Bundle b = data.getBundleExtra("bundle");
			String replies = b.getString("strResult");
					
			Post item = feedItems.get(selectedPosition);
			item.commentCount = Integer.parseInt(replies);
			handler.sendEmptyMessage(4);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_publish:
			Intent intent = new Intent(context, LifePublishActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("from", 1);
			startActivityForResult(intent, 1000);
			break;
		case R.id.button_top:
			// Position 0 is the header row, so this scrolls to the very top.
			listView.setSelection(0);
			backToTopButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Binds feedItems to recycled rows. getItem returns the position itself, and each row's delete
	 * button and action area are tagged with that position so the shared listeners can find the
	 * post.
	 */
	private class FeedBackAdapter extends BaseAdapter {
		class ViewHolder {
			TextView nameView;
			LifeUrlTextView contentView;
			ImageView deleteButton;
			TextView imageCountView;
			ETNetworkImageView avatarView;
			RelativeLayout imageContainer;
			ETNetworkImageView image1View;
			ETNetworkImageView image2View;
			ETNetworkImageView image3View;
			TextView timeView;
			TextView replyCountView;
			LinearLayout actionLayout;
		}

		/**
		 * Reused across calls; it only holds the holder of the row being bound at the moment.
		 */
		ViewHolder holder;

		public FeedBackAdapter() {
		}

		public int getCount() {
			return feedItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			if (contentView == null) {
				contentView = LayoutInflater.from(context).inflate(R.layout.layout_lifecircle_listrow, parent, false);
				holder = new ViewHolder();

				RelativeLayout footerView = (RelativeLayout) contentView.findViewById(R.id.item_action_layout);
				holder.nameView = (TextView) contentView.findViewById(R.id.textview_name);
				holder.contentView = (LifeUrlTextView) contentView.findViewById(R.id.textview_content);
				holder.deleteButton = (ImageView) contentView.findViewById(R.id.imageview_close);
				holder.imageCountView = (TextView) contentView.findViewById(R.id.textview_image_count);
				holder.avatarView = (ETNetworkImageView) contentView.findViewById(R.id.imageview_avatar);
				holder.avatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
				holder.imageContainer = (RelativeLayout) contentView.findViewById(R.id.image_layout);

				holder.image1View = (ETNetworkImageView) contentView.findViewById(R.id.imageview1);
				holder.image2View = (ETNetworkImageView) contentView.findViewById(R.id.imageview2);
				holder.image3View = (ETNetworkImageView) contentView.findViewById(R.id.imageview3);

				// Tile sizes are applied once at inflation; recycled rows keep them.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (holder.imageContainer.getLayoutParams());
				params.height = (int) itemHeight;
				holder.imageContainer.setLayoutParams(params);

				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) (holder.image1View.getLayoutParams());
				params1.width = (int) itemWidth;
				params1.height = (int) itemHeight;
				holder.image1View.setLayoutParams(params1);

				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) (holder.image2View.getLayoutParams());
				params2.width = (int) itemWidth;
				params2.height = (int) itemHeight;
				holder.image2View.setLayoutParams(params2);

				RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) (holder.image3View.getLayoutParams());
				params3.width = (int) itemWidth;
				params3.height = (int) itemHeight;
				holder.image3View.setLayoutParams(params3);

				holder.timeView = (TextView) contentView.findViewById(R.id.textview_time);
				holder.actionLayout = (LinearLayout) contentView.findViewById(R.id.action_layout); 
				
				holder.replyCountView = (TextView) contentView.findViewById(R.id.textview_reply);
								
				holder.deleteButton.setOnClickListener(imageClickListener);
				
				holder.actionLayout.setOnClickListener(detailClickListener);
				
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}

			try {
				Post drawNotebook = feedItems.get(position);
				holder.nameView.setText(drawNotebook.nickname);
				holder.avatarView.loadUrl(drawNotebook.avatar, R.drawable.default_head);
				// An empty content string hides the text view; otherwise the prepared spans are
				// shown, not the raw content.
				if (TextUtils.isEmpty(drawNotebook.content)) {
					holder.contentView.setVisibility(View.GONE);
				} else {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.contentView.setText(drawNotebook.spans);
				}
				holder.timeView.setText(ViewUtils.formatTime(drawNotebook.createTime, "yyyy-MM-dd HH:mm"));
				
				int imageCount = drawNotebook.images.size();
				// Without images the text may use six lines; with images it is limited to three.
				// Up to three thumbnails show in order, and the ones past the image count are
				// hidden because recycled rows may still show an earlier post's images.
				if (imageCount < 1) {
					holder.imageContainer.setVisibility(View.GONE);
					holder.contentView.setMaxLines(6);
				} else {
					holder.contentView.setMaxLines(3);
					holder.imageContainer.setVisibility(View.VISIBLE);
					holder.image1View.loadUrl(drawNotebook.images.get(0), -1);
					if (imageCount > 1) {
						holder.image2View.setVisibility(View.VISIBLE);
						holder.image2View.loadUrl(drawNotebook.images.get(1), -1);
						if (imageCount > 2) {
							holder.image3View.setVisibility(View.VISIBLE);
							holder.image3View.loadUrl(drawNotebook.images.get(2), -1);
						} else {
							holder.image3View.setVisibility(View.GONE);
						}
					} else {
						holder.image2View.setVisibility(View.GONE);
						holder.image3View.setVisibility(View.GONE);
					}

					// The count badge appears only when there are more images than the three
					// tiles, for example showing 5 for five images.
					if (imageCount > 3) {
						holder.imageCountView.setText("" + imageCount);
						holder.imageCountView.setVisibility(View.VISIBLE);
					} else {
						holder.imageCountView.setVisibility(View.GONE);
					}
				}
				
				// A zero reply count shows a single space, not 0.
				holder.replyCountView.setText(drawNotebook.commentCount < 1 ? " " : ViewUtils.formatCount(drawNotebook.commentCount));
				
				// Tags are reset on every bind so recycled views point at their current row.
				holder.deleteButton.setTag(position);
				
				holder.actionLayout.setTag(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return contentView;
		}

	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(SectionStats stats) { //删除or回复 消息
		// Events are matched only by post id in doneCount, and zero or negative ids are ignored.
		// totalCount picks the kind: 1 sets the post's reply count from pendingCount, and 2
		// removes the post.
		if(stats == null) return;
		
		if(stats.doneCount > 0){ //精确到请求对象
			switch (stats.totalCount) {
			case 1: //回复记录
				for (Post item : feedItems) {
					if (item.id == stats.doneCount) {
						item.commentCount = stats.pendingCount;
						handler.sendEmptyMessage(4);
						break;
					}
				}
				break;
			case 2: //删除记录
				int size = feedItems.size();
				// Stops at the first match, so removing inside the loop never reads past the
				// shortened list.
				for(int i=0;i<size;i++){ //另一处是在onActivityResult中
					Post itemDeleted = feedItems.get(i);
					if(itemDeleted.id == stats.doneCount){
						feedItems.remove(i);
						handler.sendEmptyMessage(4);
						break;
					}
				}
				break;
			default:
			}
		}
	}
}
