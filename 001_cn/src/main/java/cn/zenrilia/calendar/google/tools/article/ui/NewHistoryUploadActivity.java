/*
 * Lists the user's earlier uploads in a four-column grid, one date header row per group followed
 * by its photos. Pages are fetched through the presenter by a startTime cursor that each response
 * replaces, and every page is appended. In change-cover mode a tap returns that photo's URL at
 * once. Otherwise taps toggle PictureBean entries in the pictures list, and each selected photo
 * shows its 1-based order. Without a login only a login prompt is shown, and a SyncValue event
 * from EventBus runs the login check and the load again.
 */
package cn.zenrilia.calendar.google.tools.article.ui;

import app.support.StringUtils;
import app.core.log.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.album.PictureBean;
import cn.zenrilia.calendar.google.bean.net.album.UploadPhotoResponseBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ItemViewHolder;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.SimpleListAdapter;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.upload.ArticleEventBus;
import cn.zenrilia.calendar.google.tools.article.detail.HistoryPhotoPresenter;
import cn.zenrilia.calendar.google.tools.mvp.view.HistoryPhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NewHistoryUploadActivity extends BaseActivity<HistoryPhotoPresenter, HistoryPhotoView>
        implements HistoryPhotoView
{

    /**
     * Taken from the last response; paging stops once it is false.
     */
    private boolean hasMore = false;
    /**
     * Blocks a second page request while one is pending; showHistoryPhotos and onLoadEmpty reset
     * it.
     */
    private boolean isLoadingMore = false;
    /**
     * Selection list; its order gives the numbers shown on the badges and the order returned as
     * "articlePic".
     */
    private List<PictureBean> pictures = new ArrayList();
    private boolean isChangeCover = false;
    private boolean isFromAdjust = false;
    private boolean isFromArticle = false;
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    private LayoutInflater inflater;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    SimpleListAdapter adapter;

    @BindView (R.id.mLoginLayout)
    LinearLayout mLoginLayout;

    @BindView (R.id.mLoginTxt)
    TextView mLoginTxt;

    /**
     * Paging cursor: the current time for the first or retried load, then the start_time of each
     * response.
     */
    private long startTime;

    /**
     * Values 1 and 2 are logged as they are; any other value, including the default -1, is logged
     * as 0.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_new_upload);
        ButterKnife.bind(this);

        // Registered before the first load so a SyncValue event can refresh the list; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        isChangeCover = getIntent().getBooleanExtra("isChangeCover", false);
        isFromAdjust = getIntent().getBooleanExtra("isFromAdjust", false);
        isFromArticle = getIntent().getBooleanExtra("isFromArticle", false);
        from = getIntent().getIntExtra("from", -1);


        if (!isChangeCover && !isFromArticle) {
            // In change-cover and from-article modes this step is skipped, so the selection starts
            // empty.
            pictures = ArticleEventBus.getInstance().getPictures();
            if (pictures == null) {
                pictures = new ArrayList<>();
            }
        }
        
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refreshPhotoList() {
        if (SinaLoginChecker.isLoggedIn(this)) {
            setLeftText(R.string.cancul);
            mLoginLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadingView.hideLoading();
            // Requests from the current cursor; the results are appended to what the adapter
            // already holds.
            presenter.requestHistoryPhotosList(startTime);
        } else {
            // Hiding the left text removes the cancel action while the login prompt is shown.
            hideLeftText();
            ViewUtils.setRoundBackground(mLoginTxt, getResources().getDimensionPixelSize(R.dimen.font_18),
                    ContextCompat.getColor(this, R.color.color_c5a853),
                    ContextCompat.getColor(this, R.color.color_c5a853));
            mLoginLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadingView.hideLoading();
        }
    }

    @OnClick
    public void onLoginTxtClick() {
        startActivity(new Intent(this, LoginTransActivity.class));
    }

    @Override
    public void onLeftTextClick() {
        super.onLeftTextClick();
        if (isFromArticle) {
            Intent intent = new Intent();
            // The selection is attached only when non-empty, so the caller gets no "articlePic"
            // extra for an empty selection.
            if (pictures != null && !pictures.isEmpty()) {
                intent.putExtra("articlePic", (Serializable) pictures);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }

        // finish() does not end this method, so the click is still logged after the result is set.
        try{
            JSONObject jsonObject = new JSONObject();
            if(from == 1) {
                jsonObject.put("from", 1);
            }else if (from == 2){
                jsonObject.put("from", 2);
            }else{
                jsonObject.put("from", 0);
            }
            AdEventLogger.logEventDetailed("click" , -20151L , 50 , 0 , "" , jsonObject.toString());
        }catch (Exception e){
            Logger.e(e.getMessage());
        }
    }

    private void populateAdapter(UploadPhotoResponseBean.PhotoResultBean data){
        if(data == null || data.getPhoto_groups() == null)
            return;
        List<UploadPhotoResponseBean.PhotoBean> res = new ArrayList<>();
        // Each group contributes a date header (type 1) followed by its photos (type 2)
        for(int i = 0; i < data.getPhoto_groups().size(); i++){
            UploadPhotoResponseBean.PhotoResultBean.Photo_groupsEntity entity = data.getPhoto_groups().get(i);
            if(entity != null){
                UploadPhotoResponseBean.PhotoBean headerBean = new UploadPhotoResponseBean.PhotoBean();
                headerBean.setType(1);
                // The header reuses the url field to carry the group's date, which the text view
                // holder shows as its title.
                headerBean.setUrl(entity.getDate());
                res.add(headerBean);
                // Example: groups with 2 and 1 URLs give 5 items in the order header, photo,
                // photo, header, photo.
                for(int j = 0; j < entity.getUrls().size(); j++){
                    UploadPhotoResponseBean.PhotoBean photoBean = new UploadPhotoResponseBean.PhotoBean();
                    photoBean.setType(2);
                    photoBean.setUrl(entity.getUrls().get(j));
                    res.add(photoBean);
                }
            }
        }

        adapter.addItems(SimpleListAdapter.InsertPosition.LASE, res);
    }

    // 1-based position of the photo among the selected pictures, or -1 if not selected
    private int findPhotoPosition(String netPath){
        // Example: with netPaths [x, y] and url y the result is 2; that number is shown on the
        // badge, and pos - 1 is the index removed.
        int pos = -1;
        for (int i = 0 ; i < pictures.size() ; i++){
            if (StringUtils.equalsContent(pictures.get(i).getNetPath(), netPath)){
                pos = i+1;
                break;
            }
        }
        return pos;
    }

    private void setupRecyclerView(){
        adapter = new SimpleListAdapter(this){
            final int TEXT_TYPE = 1;
            final int IMAGE_TYPE = 2;

            @Override
            public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                // Header and photo items use separate layouts; for any other view type no holder
                // is created.
                switch (viewType){
                    case TEXT_TYPE:
                        return new ItemViewHolder(inflater.inflate(R.layout.item_history_album_title_text, parent, false), new ItemViewHolder.OnItemActionListener() {
                            @Override
                            public void onItemClick(View v, int position) {

                            }

                            @Override
                            public void onItemBind(ItemViewHolder holder, Object itemData, int position) {
                                // The header shows the date that populateAdapter stored in the url
                                // field.
                                holder.setTextAt(R.id.mMonthTxt, ((UploadPhotoResponseBean.PhotoBean)itemData).getUrl());
                            }
                        });
                    case IMAGE_TYPE:
                        return new ItemViewHolder(inflater.inflate(R.layout.item_news_grid_view, parent, false), new ItemViewHolder.OnItemActionListener() {
                            @Override
                            public void onItemClick(View v, int position) {

                            }

                            @Override
                            public void onItemBind(ItemViewHolder holder, Object itemData, int position) {
                                ETNetworkImageView imageView = (ETNetworkImageView) holder.getView(R.id.coverImage);
                                String url = ((UploadPhotoResponseBean.PhotoBean)itemData).getUrl();
                                imageView.loadUrl(url, -1);

                                TextView sequence = (TextView) holder.getView(R.id.sequence);
                                // pos is computed at bind time and captured by the click listener,
                                // so it stays correct only because each toggle rebinds every item.
                                final int pos = findPhotoPosition(url);
                                if (pos > 0) {
                                    // A selected photo shows its order number on a rounded badge
                                    // filled with the primary colour.
                                    sequence.setText(pos + "");
                                    int strokeWidth = ViewUtils.dip2px(getApplicationContext(), 1.0F);
                                    int strokeColor =  -1;
                                    int solidColor =  StoragePaths.primaryColor;
                                    ViewUtils.setShapeBackground(sequence, strokeWidth, strokeColor, -1, solidColor, solidColor,
                                            ViewUtils.dip2px(getApplicationContext(), 9.0F),
                                            ViewUtils.dip2px(getApplicationContext(), 9.0F),
                                            ViewUtils.dip2px(getApplicationContext(), 9.0F),
                                            ViewUtils.dip2px(getApplicationContext(), 9.0F));
                                } else {
                                    sequence.setText("");
                                    // An unselected photo shows a check icon instead of a number.
                                    sequence.setBackgroundResource(R.drawable.icon_gou_white);
                                }
                                holder.getView(R.id.imgBtnLayout).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cover mode skips the selection list entirely and returns
                                        // the tapped URL under "Cover".
                                        if (isChangeCover) {
                                            Intent intent = new Intent();
                                            intent.putExtra("Cover", url);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            if (pos > 0) {
                                                if (isFromAdjust) {
                                                    // In adjust mode the last remaining photo cannot be
                                                    // deselected, so the selection never drops below one
                                                    // entry.
                                                    if (pictures.size() == 1) {
                                                        ViewUtils.showToast(getApplicationContext(), R.string.cannot_decrease);
                                                    } else {
                                                        // Removing shifts every later selection down by one;
                                                        // for example, removing number 2 of 3 turns the old
                                                        // 3 into 2.
                                                        pictures.remove(pos - 1);
                                                    }
                                                } else {
                                                    pictures.remove(pos - 1);
                                                }
                                            } else {
                                                // The selection is capped at 100; the 101st tap only
                                                // shows a toast.
                                                if (pictures.size() >= 100) {
                                                    ViewUtils.showToast(getApplicationContext(), R.string.cannot_add_need_hundred);
                                                } else {
                                                    PictureBean picture = new PictureBean();
                                                    // New selections are marked with from = 1 and carry
                                                    // only the network path.
                                                    picture.setFrom(1);
                                                    picture.setNetPath(url);
                                                    pictures.add(picture);
                                                }
                                            }
                                        }

                                        // Rebinding every item recomputes each badge number, since
                                        // adding or removing a selection can change the numbers of
                                        // the other photos.
                                        notifyDataSetChanged();
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    default:
                        return null;
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Any item type other than 2 is treated as a header.
                if(((UploadPhotoResponseBean.PhotoBean)getData().get(position)).getType() == 2){
                    return 2;
                }else{
                    return 1;
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // The scroll listener loads the next page when the end of the list is reached.
        recyclerView.addOnScrollListener(new PagingScrollListener());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        // Date headers take the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header spans all 4 columns, so each date group starts on a new row; photos
                // take one cell each.
                if(adapter.getItemViewType(position) == 1){
                    return gridLayoutManager.getSpanCount();
                }else{
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);


    }

    private void initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_000000_70), true);
        setTitleText(R.string.history_albumn_history);
        inflater = LayoutInflater.from(this);
        setupRecyclerView();
        loadingView.setClicklistener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetry() {
                loadingView.hideLoading();
                // A retry restarts paging from the current time instead of the last cursor.
                startTime = System.currentTimeMillis();
                presenter.requestHistoryPhotosList(startTime);
            }
        });
        // The cursor is set before refreshPhotoList, which sends the first request with it.
        startTime = System.currentTimeMillis();
        refreshPhotoList();
    }

    @Override
    public void onLoadEmpty() {
        isLoadingMore = false;
        // The error view appears only when nothing is loaded, so a failed later page keeps the
        // items already shown.
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            loadingView.showError();
        }
    }
    @Override
    protected Class getModelClass() {
        return HistoryPhotoView.class;
    }

    @Override
    protected Class getPresenterClass() {
        return HistoryPhotoPresenter.class;
    }

    @Override
    public void showHistoryPhotos(UploadPhotoResponseBean bean) {
        isLoadingMore = false;
        loadingView.hideLoading();
        if(bean != null && bean.getData() != null){
            // The cursor and hasMore are updated before the items are appended, so the next page
            // request uses this response's start_time.
            startTime = bean.getData().getStart_time();
            hasMore = bean.getData().isHas_more();
            populateAdapter(bean.getData());
        }
        // The empty view is shown only if no page so far has produced any items.
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            loadingView.showEmpty();
        }
    }

    private class PagingScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                ViewUtils.log("onScrollStateChanged");
                // Load the next page once the end of the list is reached
                if (scrollPosition >= adapter.getData().size() - 1 && hasMore && !isLoadingMore) {
                    isLoadingMore = true;
                    presenter.requestHistoryPhotosList(startTime);
                }
            }

        }

        /**
         * Index of the last visible item, updated on every scroll and read when scrolling stops.
         */
        int scrollPosition = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The cast works because GridLayoutManager extends LinearLayoutManager.
            scrollPosition =((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(cn.zenrilia.calendar.google.sync.events.SyncValue event) {
        // Delivered on the main thread; re-checks the login and either loads photos or shows the
        // prompt again.
        refreshPhotoList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            JSONObject jsonObject = new JSONObject();
            if(from == 1) {
                jsonObject.put("from", 1);
            }else if (from == 2){
                jsonObject.put("from", 2);
            }else{
                jsonObject.put("from", 0);
            }
            // Logged on every resume with the same mapping of from as the click event.
            AdEventLogger.logEventDetailed("page_view" , -2015L , 50 , 1 , "" , jsonObject.toString());
        }catch (Exception e){
            Logger.e(e.getMessage());
        }

    }
}
