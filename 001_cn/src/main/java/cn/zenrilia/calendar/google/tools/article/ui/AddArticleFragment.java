/*
 * Runs a screen for writing or editing an article: a title header, a list of text and picture
 * items, and an add-item footer, all held in one RecyclerView adapter. Clicks on items reach
 * notifyItemMoved, which either changes the adapter's list directly or starts a child activity for
 * a result. onActivityResult passes those results to the presenter, which edits the same list.
 * Pictures given to showPictures are uploaded through ArticleEventBus, and the registered listener
 * swaps each local path for its network path as uploads finish. submitArticle checks the content,
 * fills author and date fields, then saveArticle writes the row, posts a NoteRefreshEvent and
 * closes the host activity.
 */
package cn.zenrilia.calendar.google.tools.article.ui;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.ECalendarTableArticleBean;
import cn.zenrilia.calendar.google.bean.net.album.PictureBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer2;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.upload.ArticleEventBus;
import cn.zenrilia.calendar.google.tools.upload.ShareInfoManager;
import cn.zenrilia.calendar.google.tools.upload.param.NoteRefreshEvent;
import cn.zenrilia.calendar.google.tools.mvp.view.ArticleEditView;
import cn.zenrilia.calendar.google.tools.mvp.view.PicItemView;
import cn.zenrilia.calendar.google.tools.mvp.view.TxtItemView;
import cn.zenrilia.calendar.google.tools.article.detail.ArticleEditPresenter;
import cn.zenrilia.calendar.google.tools.article.component.adapter.AdjustArticleItemAdapter;
import cn.zenrilia.calendar.google.tools.article.component.widget.ArticleAddHeadView;
import cn.zenrilia.calendar.google.tools.article.component.widget.ArticleAddItemView;
import cn.zenrilia.calendar.google.tools.article.component.widget.ArticleChooseDialog;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements the presenter's view, both item-view callbacks and the choose dialog's listener, so
 * this one object receives callbacks from all of them.
 */
public class AddArticleFragment extends BaseFragment<ArticleEditPresenter, ArticleEditView> implements ArticleEditView, TxtItemView, ArticleChooseDialog.ArticleChooseListener, PicItemView {
    /**
     * Year, month and day read from the host activity's intent, where 0 means absent; they are
     * used only for a new article, and only when all three are positive.
     */
    private int year;
    private int month;
    private int date;
    /**
     * Read from the arguments; it picks the analytics event on submit and is returned to the
     * caller as "isAdjust".
     */
    private boolean isAdjustMode;
    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;
    private AdjustArticleItemAdapter articleAdapter;
    private ArticleAddItemView addItemView;
    private ArticleAddHeadView headView;
    private View rootView;
    /**
     * Index where picked pictures are inserted; it is stored when the choose dialog opens because
     * the picture result arrives later in onActivityResult.
     */
    private int picPosition = 0;
    /**
     * Index for the text editor's result, request code 16, stored in showTxtEdit.
     */
    private int txtPosition = 0;
    /**
     * Starts as a fresh bean and is replaced by showArticle when an existing article loads;
     * saveArticle treats eventId -1 as a new row.
     */
    private ECalendarTableArticleBean articleBean = new ECalendarTableArticleBean();

    /**
     * Kept in a field so the same listener instance can be added and later removed from
     * ArticleEventBus.
     */
    private ArticleEventBus.DownloadTaskManager picListener = this::onPictureUploaded;
    private ArticleChooseDialog imageDialog;

    // True when the title still contains flagged words or any item carries sensitive info
    private boolean hasSensitiveContent() {
        // Only the live header text is matched against the stored hits, so once the user edits the
        // flagged words out of the title, this check passes.
        if (articleBean != null && articleBean.shareSensitiveContent != null
                && articleBean.shareSensitiveContent.txt != null
                && articleBean.shareSensitiveContent.txt.hits != null
                && StringUtils.containsAny(headView.getTextView().getText().toString(), articleBean.shareSensitiveContent.txt.hits)) {
            return true;
        }

        if (!articleAdapter.getData().isEmpty()) {
            for (ArticleBean content : articleAdapter.getData()) {
                if (content.sensitiveInfo != null) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Does nothing when the fragment is detached, since the database, the detail screen and the
     * activity result all need the activity.
     */
    private void saveArticle(ECalendarTableArticleBean articleBean) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        CalendarDatabase cd = CalendarDatabase.getInstance(getActivity());
        articleBean.createTime = System.currentTimeMillis();
        // Serializes the field rather than the parameter; submitArticle always passes the field,
        // so both are the same object here.
        articleBean.data = this.articleBean.toJson3();
        // A new article is inserted with flag 5, and the returned row id is cast to int and
        // stored, so the refresh event, the detail screen and the notice below all use the new id.
        if (articleBean.eventId == -1) {
            articleBean.flag = 5;
            articleBean.syncState = 0;
            articleBean.eventId = (int) cd.insertEvent(articleBean);
            Logger.i("Insert one article, id is [" + articleBean.eventId + "]");

            NoteRefreshEvent msg = new NoteRefreshEvent(0, articleBean.eventId);
            EventBus.getDefault().post(msg);

            Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
            intent.putExtra("articleId", articleBean.eventId);
            startActivity(intent);
        } else {
            // An existing article is updated in place with flag 6; both branches reset syncState
            // to 0.
            articleBean.flag = 6;
            articleBean.syncState = 0;
            cd.updateEvent(articleBean);
            Logger.i("Update one article, id is [" + articleBean.eventId + "]");

            NoteRefreshEvent msg = new NoteRefreshEvent(1, articleBean);
            EventBus.getDefault().post(msg);
        }
        // Runs after either branch, so for an insert it uses the id that was just assigned.
        NoticeManager.getInstance(getActivity()).updateNotice(articleBean.eventId, articleBean.flag,
                articleBean.lineType, articleBean.subCatId);
        Intent intent = new Intent();
        intent.putExtra("isAdjust", isAdjustMode);
        getActivity().setResult(Activity.RESULT_OK, intent);
        ((EFragmentActivity) getActivity()).close();
    }

    /**
     * submitArticle runs its own checks again, so an article that is still empty stops there with
     * a toast.
     */
    private void onSaveConfirm(View view) {
        submitArticle();
    }

    private void onDiscardConfirm(View view) {
        closeActivity();
    }

    private void initViews() {
        // Registered here and again when the cached root is reused; onDestroyView removes it.
        ArticleEventBus.getInstance().addListener(picListener);
        // Builds the list: the title head view, the item rows and the add-item footer, with this
        // fragment as the listener for both the footer and the rows.
        articleAdapter = new AdjustArticleItemAdapter(getActivity());
        headView = new ArticleAddHeadView(getActivity());
        addItemView = new ArticleAddItemView(getActivity(), articleAdapter);
        addItemView.setAddArticleItemListener(this);
        articleAdapter.addHeaderView(headView);
        articleAdapter.addFooterView(addItemView);
        articleAdapter.setListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // No item animator; every change in this fragment refreshes the whole list with
        // notifyDataSetChanged.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setAdapter(articleAdapter);
        // The article id and mode come from the fragment's arguments, while the date comes from
        // the host activity's intent.
        if (getArguments() != null && getActivity() != null) {
            int dataId = getArguments().getInt("data_id", -1);
            isAdjustMode = getArguments().getBoolean("is_adjust_mode", false);
            year = getActivity().getIntent().getIntExtra("year", 0);
            month = getActivity().getIntent().getIntExtra("month", 0);
            date = getActivity().getIntent().getIntExtra("date", 0);
            // Only a positive id loads an existing article; otherwise the screen starts blank.
            if (dataId > 0) {
                presenter.initArticleEdit(dataId, isAdjustMode);
            }
        }
    }

    /**
     * Collects the image items in order and opens the viewer at the clicked one, found by matching
     * data paths. Example: for items [text, imgA, text, imgB], clicking position 3 gives the list
     * [A, B] and j = 1. If no path matches, j stays 0; if paths repeat, the last match wins.
     */
    private void previewImage(int position) {
        ArticleBean bean = articleAdapter.getData().get(position);
        int j = 0;
        List<ArticleBean> list = new ArrayList<>();
        for (ArticleBean b : articleAdapter.getData()) {
            if ("img".equals(b.type)) {
                list.add(b);
            }
        }
        if (!list.isEmpty()) {
            String[] imgPaths = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                imgPaths[i] = list.get(i).data;
                if (TextUtils.equals(imgPaths[i], bean.data)) j = i;
            }
            Intent intent = new Intent(getActivity(), ImageViewer2.class);
            intent.putExtra("pic_paths", imgPaths);
            intent.putExtra("isAddData", false);
            intent.putExtra("position", j);
            startActivity(intent);
        }
    }

    // Replaces the local path of an uploaded picture with its network path
    private void onPictureUploaded(PictureBean bean) {
        // Statuses other than 2 are ignored.
        if (bean.getStatus() == 2) {
            // Holds the adapter list's monitor while rewriting paths, so the scan is not
            // interleaved with other code that also locks this list.
            synchronized (articleAdapter.getData()) {
                for (ArticleBean content : articleAdapter.getData()) {
                    if ("img".equals(content.type)) {
                        // Every image item with this local path gets the network path, so
                        // duplicates of one picture are all updated.
                        if (TextUtils.equals(content.data, bean.getSdPath())) {
                            Logger.i("url=" + bean.getNetPath());
                            content.data = bean.getNetPath();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showTxtEdit(int position, String txt, boolean isEdit, List<String> hits) {
        // Remembered so that the result for request code 16 is applied at this index; hits may be
        // null, as when the add-text button calls this.
        txtPosition = position;
        Intent intent = new Intent(getActivity(), EditStoryActivity.class);
        intent.putExtra("info", txt);
        intent.putExtra("maxSize", 5000);
        intent.putExtra("hint", getString(R.string.article_edit_hint));
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("hits", (Serializable) hits);
        startActivityForResult(intent, 16);
        AdEventLogger.logEventDetailed("click", -2103L, 22, 0, "", "");
    }

    @Override
    public void showArticle(ECalendarTableArticleBean articleBean) {
        // The field is replaced even when null; the title is highlighted with the flagged hits
        // only when the stored article carries a sensitive-text result.
        this.articleBean = articleBean;
        if (articleBean != null) {
            if (articleBean.shareSensitiveContent != null && articleBean.shareSensitiveContent.txt != null && getActivity() != null) {
                headView.setEditTxtContent(StringUtils.highlightColor(articleBean.title, articleBean.shareSensitiveContent.txt.hits, ContextCompat.getColor(getActivity(), R.color.cat_text_shine_color)));
            } else {
                headView.setEditTxtContent(articleBean.title);
            }
            List<ArticleBean> contents = this.articleBean.contents;
            if (contents != null) {
                // Items are shown only when the article has a contents list; otherwise the adapter
                // keeps its current data.
                articleAdapter.setNewData(contents);
            }

        }
    }

    @Override
    public void showEmptyArticle() {
        // The first button saves anyway through submitArticle, and the second button closes the
        // screen without saving.
        MessageDialog messageDialog = new MessageDialog(getActivity());
        messageDialog.setTitle(R.string.message);
        messageDialog.setMessage(getResources().getString(R.string.empty_article_tip));
        messageDialog.setFirstButton(getString(R.string.del_save), this::onSaveConfirm);
        messageDialog.setSecondButton(getResources().getString(R.string.cancel), this::onDiscardConfirm);
        messageDialog.show();
    }

    @Override
    public void onOptionTwo(Dialog dialog) {
        if (isAdded() && getActivity() != null) {
            // The second choice opens the upload history screen; its PictureBean list comes back
            // under request code 2.
            Intent intent = new Intent(getActivity(), NewHistoryUploadActivity.class);
            intent.putExtra("isFromArticle", true);
            startActivityForResult(intent, 2);
            dialog.dismiss();
        }
    }

    @Override
    public void showItemRemoved(int position) {
        ViewUtils.hideKeyboard(headView.getTextView());
        picPosition = position;
        if (isAdded() && getActivity() != null) {
            if (imageDialog == null) {
                imageDialog = new ArticleChooseDialog(getActivity());
                imageDialog.setChooseListener(this);
            }
            imageDialog.show();
        }
        AdEventLogger.logEventDetailed("click", -2102L, 22, 0, "", "");
    }

    @Override
    public void onOptionOne(Dialog dialog) {
        if (isAdded() && getActivity() != null) {
            // The first choice opens the local picture picker; its paths and orientations come
            // back under request code 256.
            Intent intent = new Intent(getActivity(), DealImageActivity.class);
            intent.putExtra("actionType", 2);
            intent.putExtra("only", false);
            intent.putExtra("justShowLocal", true);
            intent.putExtra("canselectPicNums", -1);
            startActivityForResult(intent, 256);
            dialog.dismiss();
        }
    }

    @Override
    public void showPictures(List<PictureBean> pictures) {
        // A null or empty list is ignored; otherwise items are inserted at picPosition first and
        // then uploaded, and picListener rewrites their paths as each upload completes.
        if (pictures == null || pictures.isEmpty()) {
            return;
        }
        presenter.dealAddPicItem(pictures, picPosition, articleAdapter.getData());
        ArticleEventBus.getInstance().uploadPictures(pictures);
    }


    @Override
    public void notifyItemInserted(int position) {
        // Refreshes the whole list, then scrolls to the given position.
        articleAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(position);
    }

    @Override
    public void notifyItemChanged(int position) {
        articleAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemMoved(int id, int position) {
        if (!isAdded() || getActivity() == null) return;
        switch (id) {
            case R.id.view_add_btn:
                presenter.dealTxtEdit(position, articleAdapter.getData());
                break;
            case R.id.iv_item_picture:
                previewImage(position);
                break;
            case R.id.iv_item_delete:
                // Delete removes the item directly, without going through the presenter.
                articleAdapter.getData().remove(position);
                articleAdapter.notifyDataSetChanged();
                break;
            case R.id.layout_add_pic_item:
                showItemRemoved(position);
                break;
            case R.id.layout_add_txt_item:
                showTxtEdit(position, "", false, null);
                break;
            //下移
            case R.id.iv_item_move_down: {
                // Swaps the item with the next one, so position must be below the last index.
                // Example: [A, B, C] at 0 removes A to give [B, C], then inserts it at 1 to give
                // [B, A, C].
                ArticleBean bean = articleAdapter.getData().get(position);
                articleAdapter.getData().remove(position);
                articleAdapter.getData().add(position + 1, bean);
                articleAdapter.notifyDataSetChanged();
                break;
            }
            //上移
            case R.id.iv_item_move_up: {
                // Swaps the item with the previous one, so position must be at least 1. Example:
                // [A, B, C] at 2 takes B, leaving [A, C], and inserts it at 2 to give [A, C, B].
                ArticleBean bean = articleAdapter.getData().get(position - 1);
                articleAdapter.getData().remove(position - 1);
                articleAdapter.getData().add(position, bean);
                articleAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected Class<ArticleEditView> getModelClass() {
        return ArticleEditView.class;
    }

    public void handleClose() {
        // Guards against calls made before the views and presenter exist; the presenter decides
        // using the items and the trimmed title.
        if (articleAdapter != null && presenter != null && headView != null) {
            presenter.handleClose(articleAdapter.getData(), headView.getTextView().getText().toString().trim());
        }
    }

    public void onBackPressed() {
        // Back first closes an open picture dialog and only otherwise goes through handleClose.
        if (imageDialog != null && imageDialog.isShowing()) {
            imageDialog.dismiss();
        } else {
            handleClose();
        }
    }

    public void submitArticle() {
        if (articleAdapter == null) return;
        if (isAdjustMode) {
            AdEventLogger.logEventDetailed("click", -2025L, 22, 0, "", "");
        } else {
            AdEventLogger.logEventDetailed("click", -2104L, 22, 0, "", "");
        }
        // Rejects an article that has no items and a blank title; a title alone or items alone are
        // enough.
        if (articleAdapter.getData().isEmpty() && StringUtils.isBlank(headView.getTextView().getText().toString())) {
            showToastResource(R.string.article_no_data);
            return;
        }

        if (hasSensitiveContent()) {
            showToastResource(R.string.article_sensitive_word);
            return;
        }

        ViewUtils.hideKeyboard(headView.getTextView());
        // When the user is logged in, the author name and avatar are copied from account
        // preferences with showStatus 1; otherwise any user info already on the bean stays.
        if (SinaLoginChecker.isLoggedIn(ApplicationManager.appContext)) {
            articleBean.user = new ECalendarTableArticleBean.UserInfo();
            articleBean.user.authorName = AccountPrefs.getInstance(ApplicationManager.appContext).getUserNick();
            articleBean.user.avatar = AccountPrefs.getInstance(ApplicationManager.appContext).getUserLogo();
            articleBean.user.showStatus = 1;
        }

        Calendar calendar = Calendar.getInstance();
        // Only a new article gets a date; an edited article keeps the time and start fields it
        // already has.
        if (articleBean.eventId == -1) {
            articleBean.title = headView.getArticleTitle();
            articleBean.contents = articleAdapter.getData();
            // The day from the host is combined with the current clock time. Month is formatted as
            // given, so it must be 1-based. Example: month 3, day 7 at 9:05 builds text ending in
            // "-3-7 9:5", which the pattern still parses.
            if (year > 0 && month > 0 && date > 0) {
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                int currentMinute = calendar.get(Calendar.MINUTE);
                articleBean.startYear = year;
                articleBean.startMonth = month;
                articleBean.startDay = date;
                articleBean.startHour = currentHour;
                articleBean.startMinute = currentMinute;
                StringBuilder sb = new StringBuilder();
                sb.append(year).append("-");
                sb.append(month).append("-");
                sb.append(date).append(" ");
                sb.append(currentHour).append(":");
                sb.append(currentMinute);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                articleBean.time = DateUtils.parseWith(sb.toString(), sdf);
            } else {
                articleBean.time = calendar.getTimeInMillis();
                articleBean.startYear = calendar.get(Calendar.YEAR);
                // Calendar months are zero-based, so 1 is added to match the 1-based month used
                // above.
                articleBean.startMonth = calendar.get(Calendar.MONTH) + 1;
                articleBean.startDay = calendar.get(Calendar.DAY_OF_MONTH);
                articleBean.startHour = calendar.get(Calendar.HOUR_OF_DAY);
                articleBean.startMinute = calendar.get(Calendar.MINUTE);
            }
            saveArticle(articleBean);
        } else {
            articleBean.title = headView.getArticleTitle();
            articleBean.contents = articleAdapter.getData();
            saveArticle(articleBean);
        }
    }

    @Override
    protected Class<ArticleEditPresenter> getPresenterClass() {
        return ArticleEditPresenter.class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, or results with no data, are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 256:
                    List<String> pics = data.getStringArrayListExtra("pictures");
                    ArrayList< Integer> orientations=data.getIntegerArrayListExtra("orientation");
                    if (pics != null && pics.size() > 0) {
                        // Local paths and their orientations go to the presenter, which adds them
                        // as picture items.
                        presenter.handlePicAdd(pics,orientations);
                    }
                    break;
                case 16:
                    String txt = data.getStringExtra("info");
                    boolean isEdit = data.getBooleanExtra("isEdit", false);
                    // The text edit is applied at txtPosition; isEdit from the result tells the
                    // presenter whether to replace the item or insert a new one.
                    presenter.dealTxtItem(txt, txtPosition, isEdit, articleAdapter.getData());
                    break;
                case 2:
                    List<PictureBean> pictures = (List<PictureBean>) data.getSerializableExtra("articlePic");
                    // These PictureBeans are inserted at picPosition but are not passed to
                    // uploadPictures here, unlike in showPictures.
                    presenter.dealAddPicItem(pictures, picPosition, articleAdapter.getData());
                    break;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_article_layout, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            ArticleEventBus.getInstance().addListener(picListener);
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared share info and unregisters the picture listener, matching the
        // registration in onCreateView or initViews.
        ShareInfoManager.getInstance().setShareInfo(null);
        ArticleEventBus.getInstance().getListeners().remove(picListener);
    }
}
