/*
 * Keeps an article editor's ordered block list in step with its view. Text and image blocks are
 * inserted or replaced in a list the caller owns, and each change is reported to the view by
 * position so only the affected rows redraw. An existing article is loaded from local storage on
 * an io thread, optionally tagged with sensitive-word results from the shared share-info holder,
 * and handed to the view on the main thread. The stored id also decides, on close, whether a new
 * article with content gets a prompt instead of closing.
 */
package cn.zenrilia.calendar.google.tools.article.detail;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.ECalendarTableArticleBean;
import cn.zenrilia.calendar.google.bean.net.album.PictureBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleShareResultBean;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.tools.upload.ShareInfoManager;
import cn.zenrilia.calendar.google.tools.content.ArticleRepository;
import cn.zenrilia.calendar.google.tools.mvp.view.ArticleEditView;
import app.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ArticleEditPresenter implements Presenter {
    private ArticleEditView mView;
    private ArticleRepository mModel;
    /**
     * Id of the article being edited; -1 marks a new article, which has nothing to load and gets
     * the prompt in handleClose.
     */
    private long mId = -1;
    /**
     * Read by handleAdjustInfo on the io thread, so it has to be set before the load is
     * subscribed.
     */
    private boolean isAdjustMode;

    public ArticleEditPresenter(ArticleEditView mView) {
        this.mView = mView;
        this.mModel = new ArticleRepository();
    }

    @Override
    public void clear() {
    }

    /**
     * 处理内容编辑后的逻辑
     *
     * @param data     编辑的文字
     * @param pos      当前编辑文字所在位置
     * @param isUpdate 是否为修改当前位置文字内容
     * @param mTxtList 显示的内容列表
     */
    public void dealTxtItem(String data, int pos, boolean isUpdate, List<ArticleBean> mTxtList) {
        // A null list is swapped for a local empty one so the size checks below do not throw.
        if (null == mTxtList) {
            mTxtList = new ArrayList<>();
        }

        // An update touches only an in-range text block; an image block or a position past the end
        // is left alone with no notification.
        if (isUpdate) {
            if (pos < mTxtList.size()) {
                ArticleBean mData = mTxtList.get(pos);
                if (mData != null && "txt".equals(mData.type)) {
                    mData.data = data;

                    //局部修改了内容，置空敏感信息
                    mData.sensitiveInfo = null;
                    mView.notifyItemChanged(pos);
                }
            }

        } else {
            // An empty new text adds no block.
            if (StringUtils.isEmpty(data)) {
                return;
            }

            ArticleBean mData = new ArticleBean();
            mData.type = "txt";
            mData.data = data;

            // A position at or past the end appends: with 3 blocks and pos 5, the block lands at
            // index 3 and index 3 is reported.
            if (pos >= mTxtList.size()) {
                mTxtList.add(mData);
                mView.notifyItemInserted(mTxtList.size() - 1);
            } else {
                mTxtList.add(pos, mData);
                mView.notifyItemInserted(pos);
            }
        }

    }

    public void dealAddPicItem(List<PictureBean> reqUrl, int pos, List<ArticleBean> mTxtList) {
        if (null == mTxtList) {
            mTxtList = new ArrayList<>();
        }

        if (null == reqUrl || reqUrl.isEmpty()) {
            return;
        }

        List<ArticleBean> mList = new ArrayList<>();
        for (PictureBean mOriginalPicBean : reqUrl) {
            ArticleBean mData = new ArticleBean();
            mData.type = "img";

            // from 0 takes the local path and from 1 the network path; any other value leaves data
            // unset.
            if (mOriginalPicBean.getFrom() == 0) {
                mData.data = mOriginalPicBean.getLocalPath();
            } else if (mOriginalPicBean.getFrom() == 1) {
                mData.data = mOriginalPicBean.getNetPath();
            }

            mList.add(mData);
        }

        // The whole batch goes in at one spot and only its first index is reported; with 2 blocks,
        // pos 9 and three pictures, the new blocks sit at 2 to 4 and index 2 is reported.
        if (pos >= mTxtList.size()) {
            int mStart = mTxtList.size();
            mTxtList.addAll(mList);
            mView.notifyItemInserted(mStart);
        } else {
            mTxtList.addAll(pos, mList);
            mView.notifyItemInserted(pos);
        }
    }

    /**
     * Wraps picked paths as local, status-0 pictures; orgs runs parallel to paths and may be null
     * or shorter, which leaves later pictures without an org. paths itself must not be null.
     */
    public void handlePicAdd(List<String> paths, List<Integer> orgs) {
        List<PictureBean> mPictureList = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String mItem = paths.get(i);
            PictureBean mPictureBean = new PictureBean();
            mPictureBean.setLocalPath(mItem);
            if (orgs != null && i < orgs.size()) {
                mPictureBean.setLocalOrg(orgs.get(i));
            }
            mPictureBean.setFrom(0);
            mPictureBean.setStatus(0);
            mPictureList.add(mPictureBean);
        }

        mView.showPictures(mPictureList);
    }

    public void dealTxtEdit(int pos, List<ArticleBean> mTxtList) {
        if (null == mTxtList || mTxtList.isEmpty()) {
            return;
        }

        // A position past the end opens no editor.
        if (pos >= mTxtList.size()) {
            return;
        }

        ArticleBean mData = mTxtList.get(pos);
        // The editor always opens in update mode; hit words from an earlier check are passed only
        // when the whole chain down to the hit list is present.
        if (mData != null && "txt".equals(mData.type)) {
            //文章敏感词识别过后，编辑时带入敏感词
            if (mData.sensitiveInfo != null && mData.sensitiveInfo.txt != null) {
                List<String> mWordList = mData.sensitiveInfo.txt.hits;
                if (mWordList != null) {
                    mView.showTxtEdit(pos, mData.data, true, mWordList);
                    return;
                }
            }

            mView.showTxtEdit(pos, mData.data, true, null);
        }
    }

    /**
     * Runs on the io thread as the Observable's source; adjust info is applied before emitting, so
     * the view gets the tagged bean in one step.
     */
    private void loadArticleDetail(int articleId, Subscriber<? super ECalendarTableArticleBean> mCallback) {
        ECalendarTableArticleBean mArticleBean = mModel.loadLocalArticle(articleId);
        mCallback.onNext(handleAdjustInfo(mArticleBean));
        mCallback.onCompleted();
    }

    public void initArticleEdit(int id, boolean isAdjustMode) {
        this.mId = id;

        // New articles skip loading and leave isAdjustMode at its previous value.
        if (mId == -1) {
            return;
        }


        this.isAdjustMode = isAdjustMode;

        // Loading runs on Schedulers.io and the result comes back on the Android main thread; a
        // failure during loading goes to onError, which closes the screen.
        Observable.<ECalendarTableArticleBean>create(emitter -> loadArticleDetail(id, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ECalendarTableArticleBean>() {
                    @Override
                    public void onNext(ECalendarTableArticleBean t) {
                        mView.showArticle(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("Article detail id is illegal, so close");
                        mView.closeActivity();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * 调整文章后，在进入编辑页面时给对应的对象加入敏感词
     */
    private ECalendarTableArticleBean handleAdjustInfo(ECalendarTableArticleBean mArticleBean) {
        // Only the adjust flow tags the bean; otherwise it is returned untouched.
        if (isAdjustMode) {
            ArticleShareResultBean.ArticleShareInfo mShareInfo = ShareInfoManager.getInstance().getShareInfo();
            if (mShareInfo != null && mShareInfo.sensitive_info != null
                    && mShareInfo.sensitive_info.sensitive_detail != null) {

                ArticleShareResultBean.ArticleShareInfo.SensitiveInfo mSensitiveInfo = mShareInfo.sensitive_info;
                ArticleShareResultBean.ArticleShareInfo.SensitiveDetail mSensitiveDetail = mSensitiveInfo.sensitive_detail;

                // The title hit goes to shareSensitiveContent and the producer hit to
                // sensitiveContent; a null part leaves the earlier value in place.
                if (mSensitiveDetail.title != null) {
                    mArticleBean.shareSensitiveContent = mSensitiveDetail.title;
                }

                if (mSensitiveDetail.producer != null) {
                    mArticleBean.sensitiveContent = mSensitiveDetail.producer;
                }

                //对文章文本和图片进行敏感词处理
                if (mSensitiveDetail.content != null && !mSensitiveDetail.content.isEmpty()) {
                    // Each hit's locate is an index into contents; with 3 blocks, a locate of 3 or
                    // -1 is skipped.
                    for (ArticleShareResultBean.ArticleShareInfo.SensitiveContent mInfo : mSensitiveDetail.content) {
                        int mLocate = mInfo.locate;

                        //下标合法时，将敏感信息赋值给文章数据对象
                        if (mArticleBean.contents.size() > mLocate && mLocate >= 0) {
                            mArticleBean.contents.get(mLocate).sensitiveInfo = mInfo;
                        }
                    }
                }
            }
        }

        return mArticleBean;
    }

    public void handleClose(List<ArticleBean> mTxtList, String mArticleTitle) {
        // Empty means no blocks and an empty title together; a title alone makes the article
        // non-empty.
        boolean mIsEmpty = (mTxtList == null || mTxtList.isEmpty()) && StringUtils.isEmpty(mArticleTitle);

        // Only a new article with content stops on the prompt; an existing article closes right
        // away whatever it holds.
        if (mId == -1) {
            if (mIsEmpty) {
                mView.closeActivity();
            } else {
                mView.showEmptyArticle();
            }
        } else {
            mView.closeActivity();
        }
    }
}
