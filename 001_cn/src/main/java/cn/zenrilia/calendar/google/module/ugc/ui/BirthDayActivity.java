/*
 * Shows the detail screen of one birthday entry and acts as the view half of
 * BirthdayDetailPresenter. onCreate binds views, builds the zooming header and scroll content,
 * reads the intent extras and asks the presenter to load the entry, either by id or from a
 * parcelled bean when opened from data recovery. The presenter then calls the show* methods back
 * to fill text, images, countdown, age, the share dialog and up to four promotional cards. Clicks
 * open the edit, relation-picker and image screens with request codes 1000, 100 and 2000, and
 * onActivityResult hands their results back to the presenter. finishWithResult sets the result
 * intent and updates the notice record; the recovery bar instead posts IntPair events on EventBus
 * before finishing.
 */
package cn.zenrilia.calendar.google.module.ugc.ui;

import app.support.StringUtils;

import app.core.log.Logger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.birthday.presenter.BirthdayDetailPresenter;
import cn.zenrilia.calendar.google.ugc.recovery.view.RecoveryUgcManageView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ListChoiceDialog;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.IntPair;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;
import cn.zenrilia.calendar.google.tools.notice.RelationPickerActivity;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;
import cn.zenrilia.calendar.google.tools.notice.FestivalHelper;
import cn.zenrilia.calendar.google.view.pulltozoomview.PullToZoomScrollViewEx;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 生日详情页
 *
 */
public class BirthDayActivity extends BaseActivity<BirthdayDetailPresenter, RecoveryUgcManageView>
        implements RecoveryUgcManageView, View.OnClickListener {
    /**
     * Bound by ButterKnife.bind in onCreate, which must run before setupViews reads any of these
     * fields.
     */
    @BindView(R.id.layout_avatar)
    FrameLayout mFrameLayout;

    @BindView(R.id.nav)
    RelativeLayout mRlNav;

    @BindView(R.id.edit)
    ETIconButtonTextView mBtnEdit;

    @BindView(R.id.back_button)
    ETIconButtonTextView mBtnback;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.overflow)
    ETIconButtonTextView mBtnMore;

    @BindView(R.id.my_scrollview)
    PullToZoomScrollViewEx mToZoomScrollViewEx;

    @BindView(R.id.ugc_recovery_delete_parent)
    LinearLayout mUgcRecoveryDeleteParent;


    @BindView(R.id.tv_recovery)
    TextView mTvRecovery;

    @BindView(R.id.tv_delete)
    TextView mTvDelete;

    @BindView(R.id.view_divider)
    View mViewDivider;


    /**
     * The views from here down are found by id in setupViews from the two inflated layouts, not by
     * ButterKnife, so they stay null until setupViews has run.
     */
    ETNetworkImageView headerPhoto;
    TextView relationText;
    TextView nameText;
    TextView lunarText;
    LinearLayout itemsContainer;
    RelativeLayout ageLayout;
    View ageDivider;
    FrameLayout itemContainer0;
    FrameLayout itemContainer1;
    FrameLayout itemContainer2;
    FrameLayout itemContainer3;
    ETNetworkImageView itemImage0;
    ETNetworkImageView itemImage1;
    ETNetworkImageView itemImage2;
    ETNetworkImageView itemImage3;
    TextView itemLabel0;
    TextView itemLabel1;
    TextView itemLabel2;
    TextView itemLabel3;
    TextView countdownTitle;
    TextView countdownValue;
    TextView infoText;
    ImageView calendarToggle;
    TextView calendarTypeText;
    TextView birthdayDateText;
    TextView subtitleText;
    RelativeLayout subtitleLayout;
    View subtitleDivider;
    TextView ageText;
    TextView locationText;
    TextView nicknameText;
    RelativeLayout relationLayout;
    TextView noticeText;
    RelativeLayout noticeLayout;
    RelativeLayout remarkLayout;
    TextView remarkText;
    RelativeLayout editLayout;

    /**
     * Rebuilt on every showPostDetail call; the overflow button shows it only once it exists.
     */
    private ShareDialog shareDialog;
    /**
     * Row id of the entry from the "dataId" extra; -10 when the extra is absent, so
     * loadBirthDayData's dataId > 0 check skips loading.
     */
    private int dataId;
    /**
     * True when opened from data recovery; then the entry comes from a parcelled bean and
     * setLoadingVisible(false) switches the screen to the recovery/delete bar.
     */
    private boolean fromDataRecover;
    private boolean isSetAsDefault;
    private ListChoiceDialog pictureDialog;
    /**
     * Both this and listPosition are read from the same "position" extra. The recovery action
     * posts this value and the delete action posts listPosition.
     */
    private int sourcePosition;
    private int listPosition = -1;
    MessageDialog alertDialog;

    /**
     * @param updateNotice 是否为删除
     */
    private void finishWithResult(boolean updateNotice, boolean eventEdited) {
        // Builds the result for the caller: the event id as "alarmId" and whether this was a
        // delete. On delete it also adds the list position. It does not finish the activity;
        // callers such as deleteBirthDay close it themselves.
        Intent intent = new Intent();
        intent.putExtra("alarmId", presenter.bean.eventId);
        intent.putExtra("isDelete", updateNotice);
        setResult(Activity.RESULT_OK, intent);

        if (updateNotice) {
            intent.putExtra("position", listPosition);
        }
        // eventEdited is true only when returning from the edit screen (request 1000). Then the
        // notice update is skipped; otherwise it passes 7 for a delete and 6 for any other change.
        if (!eventEdited) {

            NoticeManager.getInstance(this).updateNotice(presenter.bean.eventId, updateNotice ? 7 : 6, presenter.bean.lineType, presenter.bean.subCatId);//更新提醒
        }
    }

    private void setupViews() {

        // pendingFitWindows comes from the base activity; when set, the nav bar is resized to
        // cover the status bar as well.
        boolean hasTranslucentNav = pendingFitWindows;
        setThemeOnly(mFrameLayout);
        if (hasTranslucentNav) {
            // Nav height is the status bar height plus 46dp converted to pixels, with
            // StoragePaths.minCount as the width.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    StoragePaths.minCount,
                    ViewUtils.getStatusBarHeight(this) + ViewUtils.dip2px(this, 46.0F)
            );
            mRlNav.setLayoutParams(params);
        }
        // The nav starts fully transparent and the title starts hidden over the header image.
        mRlNav.setBackgroundColor(StoragePaths.secondaryColor);
        mRlNav.getBackground().setAlpha(0);
        mTitle.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(this);
        /* Header */

        View headerView = inflater.inflate(R.layout.headerview, mToZoomScrollViewEx, false);
        headerPhoto = (ETNetworkImageView) headerView.findViewById(R.id.head_photo);
        TextView goodAtText = (TextView) headerView.findViewById(R.id.good_at_text);
        relationText = (TextView) headerView.findViewById(R.id.contact_relation);
        ImageView paper = (ImageView) headerView.findViewById(R.id.image_here);
        nameText = (TextView) headerView.findViewById(R.id.contact_name);
        lunarText = (TextView) headerView.findViewById(R.id.contact_company);
        mToZoomScrollViewEx.setZoomView(headerView);

        int headW = StoragePaths.minCount;
        // The header keeps a 750:420 ratio of the width, e.g. a width of 1080 gives 1080 / 750 ×
        // 420 = 604.8, truncated to 604 px.
        headerView.setLayoutParams(new FrameLayout.LayoutParams(headW, (int) (headW / 750.0F * 420.0F)));

        /* Content */
        View contentView = inflater.inflate(R.layout.headerview_content, mToZoomScrollViewEx, false);

        itemsContainer = (LinearLayout) contentView.findViewById(R.id.ad_items_container);
        ageLayout = (RelativeLayout) contentView.findViewById(R.id.age_layout);
        ageDivider = contentView.findViewById(R.id.age_divider);
        itemContainer0 = (FrameLayout) contentView.findViewById(R.id.item_container0);
        itemContainer1 = (FrameLayout) contentView.findViewById(R.id.item_container1);
        itemContainer2 = (FrameLayout) contentView.findViewById(R.id.item_container2);
        itemContainer3 = (FrameLayout) contentView.findViewById(R.id.item_container3);
        itemImage0 = (ETNetworkImageView) contentView.findViewById(R.id.item_image0);
        itemImage1 = (ETNetworkImageView) contentView.findViewById(R.id.item_image1);
        itemImage2 = (ETNetworkImageView) contentView.findViewById(R.id.item_image2);
        itemImage3 = (ETNetworkImageView) contentView.findViewById(R.id.item_image3);
        itemLabel0 = (TextView) contentView.findViewById(R.id.item_label0);
        itemLabel1 = (TextView) contentView.findViewById(R.id.item_label1);
        itemLabel2 = (TextView) contentView.findViewById(R.id.item_label2);
        itemLabel3 = (TextView) contentView.findViewById(R.id.item_label3);

        countdownTitle = (TextView) contentView.findViewById(R.id.countdown_title);
        countdownValue = (TextView) contentView.findViewById(R.id.countdown_value);
        infoText = (TextView) contentView.findViewById(R.id.info_text);
        TextView leavetext = (TextView) contentView.findViewById(R.id.leave_text);
        TextView noleavetext = (TextView) contentView.findViewById(R.id.noleave_text);
        calendarToggle = (ImageView) contentView.findViewById(R.id.calendar_toggle);
        calendarTypeText = (TextView) contentView.findViewById(R.id.calendar_type_text);
        birthdayDateText = (TextView) contentView.findViewById(R.id.birthday_date_text);
        subtitleText = (TextView) contentView.findViewById(R.id.subtitle_text);
        subtitleLayout = (RelativeLayout) contentView.findViewById(R.id.subtitle_layout);
        subtitleDivider = contentView.findViewById(R.id.subtitle_divider);
        ageText = (TextView) contentView.findViewById(R.id.age_text);
        locationText = (TextView) contentView.findViewById(R.id.location_text);

        editLayout = (RelativeLayout) contentView.findViewById(R.id.edit_layout);
        nicknameText = (TextView) contentView.findViewById(R.id.nickname_text);
        relationLayout = (RelativeLayout) contentView.findViewById(R.id.relation_layout);
        noticeText = (TextView) contentView.findViewById(R.id.notice_text);
        noticeLayout = (RelativeLayout) contentView.findViewById(R.id.notice_layout);
        remarkLayout = (RelativeLayout) contentView.findViewById(R.id.remark_layout);
        remarkText = (TextView) contentView.findViewById(R.id.remark_text);

        // The scroll view gets its content and a header height with the same 750:420 ratio as the
        // header view above.
        mToZoomScrollViewEx.setParallax(false);
        mToZoomScrollViewEx.setScrollContentView(contentView);
        int conW = StoragePaths.minCount;
        LinearLayout.LayoutParams playout = new LinearLayout.LayoutParams(conW, (int) (conW / 750.0F * 420.0F));
        mToZoomScrollViewEx.setHeaderLayoutParams(playout);


        // All clicks route to onClick, which switches on the view id.
        mBtnback.setOnClickListener(this);
        headerPhoto.setOnClickListener(this);
        calendarToggle.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        relationLayout.setOnClickListener(this);

        noticeLayout.setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);

        relationText.setOnClickListener(this);


    }


    /**
     * The dialog is built once and reused. It is shown only when it is not already showing and the
     * activity is still alive, so repeated taps open it at most once.
     */
    private void showDeleteConfirm(final String shareId, final int dataId) {
        if (alertDialog == null) {
            alertDialog = new MessageDialog(this);
            alertDialog.setTitle(R.string.dialog_confirm);
            alertDialog.setFirstButton(R.string.ensure, v -> deleteBirthDay(shareId, dataId, v));
            alertDialog.setSecondButton(R.string.cancel, null);
        }
        alertDialog.setMessageId(R.string.if_delete_birthday);
        if (!alertDialog.isShowing() && isAlive) alertDialog.show();
    }

    /**
     * readIntentExtras must run first, since this reads fromDataRecover and dataId. A recovered
     * entry is passed as a whole bean; otherwise only a positive id triggers a load, so a missing
     * intent or id loads nothing.
     */
    private void loadBirthDayData() {
        if (fromDataRecover) {
            EcalendarTableDataBean bean = getIntent().getParcelableExtra("EcalendarTableDataBean");
            presenter.getBirthDayData(this, bean);
        } else if (dataId > 0) presenter.getBirthDayData(dataId, this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent the activity finishes, but dataId stays 0 and fromDataRecover false, so
        // loadBirthDayData then does nothing.
        if (intent == null) {
            finish();
            return;
        }
        dataId = intent.getIntExtra("dataId", -10);
        listPosition = intent.getIntExtra("position", -1);
        sourcePosition = intent.getIntExtra("position", -1);
        fromDataRecover = intent.getBooleanExtra("isFromDataRecover", false);
    }

    /**
     * Entries without a share id are deleted outright. Shared ones are kept and flagged with
     * updateFlagSync(dataId, 7, 0). In both cases the result is reported as a delete before
     * closing.
     */
    private void deleteBirthDay(final String shareId, final int dataId, View v) {
        CalendarDatabase db = CalendarDatabase.getInstance(this);
        if (TextUtils.isEmpty(shareId))
            db.deleteById(dataId);
        else
            db.updateFlagSync(dataId, 7, 0);
        finishWithResult(true, false);
        close();
    }

    /**
     * Confirms the delete from the recovery bar: posts IntPair(2, listPosition) for the list
     * screen, logs the click and finishes without setting a result.
     */
    private void notifyUpdateAndFinish(View v) {
        EventBus.getDefault().post(new IntPair(2, listPosition));
        AdEventLogger.logEventDetailed("click", -1502L, 57, 0, "", "");
        finish();
    }

    /**
     * Option ids come from the typeChoice array in showPostDetail: 2 asks to delete, and 6 or 7,
     * whichever was offered, toggles the widget entry.
     */
    private void handleShareOption(final String shareId, final int dataId, View v, int optionId) {
        switch (optionId) {
            case 2:
                showDeleteConfirm(shareId, dataId);
                break;
            case 6:
            case 7:
                toggleSetAsDefault();
                break;

        }
    }

    /**
     * Each of the four promotional slots does the same thing: the presenter handles the item's
     * action URL, and the click is logged with the item id and anchor flag.
     */
    private void onItem0Click(AdDexBean bean, boolean showToast, View v) {
        presenter.dealWithClick(bean.actionUrl, this, showToast);
        AdEventLogger.logEventDetailed("click", bean.id, 22, bean.anchorFlag, "", "");

    }


    /**
     * The dialog is dismissed first. Position 0 opens DealImageActivity for request 2000, whose
     * result arrives in onActivityResult; position 1 passes an empty string to
     * presenter.handlerPic.
     */
    private void onPictureMenuItemClick(AdapterView parent, View view, int position, long id) {
        pictureDialog.dismiss();
        if (position == 0) {
            Intent camIntent = new Intent(this, DealImageActivity.class);
            camIntent.putExtra("actionType", 2);
            camIntent.putExtra("only", true);
            startActivityForResult(camIntent, 2000);
        } else if (position == 1) {
            //头像
            presenter.handlerPic("", this);
        }
    }

    private void onItem1Click(AdDexBean bean, boolean showToast, View v) {
        presenter.dealWithClick(bean.actionUrl, this, showToast);
        AdEventLogger.logEventDetailed("click", bean.id, 22, bean.anchorFlag, "", "");

    }

    private void onItem2Click(AdDexBean bean, boolean showToast, View v) {
        presenter.dealWithClick(bean.actionUrl, this, showToast);
        AdEventLogger.logEventDetailed("click", bean.id, 22, bean.anchorFlag, "", "");
    }

    private void onItem3Click(AdDexBean bean, boolean showToast, View v) {
        presenter.dealWithClick(bean.actionUrl, this, showToast);
        AdEventLogger.logEventDetailed("click", bean.id, 22, bean.anchorFlag, "", "");
    }

    /**
     * The stored widget value holds one event id. If it already equals this entry's id, it is
     * cleared to 0; otherwise this entry's id replaces it. E.g. stored 15 with eventId 15 gives 0
     * and the "removed" toast, while stored 0 with eventId 15 gives 15 and the "set" toast.
     */
    private void toggleSetAsDefault() {
        isSetAsDefault = !isSetAsDefault;
        if (presenter.bean.eventId == SettingsStore.getInstance(this).getWidgetCount()) {
            SettingsStore.getInstance(this).setWidgetCount(0);
            ViewUtils.showToast(this, R.string.toast_removed_as_widget);
        } else {
            SettingsStore.getInstance(this).setWidgetCount(presenter.bean.eventId);
            ViewUtils.showToast(this, R.string.toast_set_as_widget);
        }
        // Reports the change as a non-delete, so the notice update gets 6.
        finishWithResult(false, false);
    }

    @Override
    public void showPopupTip(String birthDate, boolean isGongli, boolean isKnowTime) {
        // The solar/lunar toggle is shown only when isKnowTime is false.
        calendarToggle.setVisibility(isKnowTime ? View.GONE : View.VISIBLE);
        birthdayDateText.setText(birthDate);
        if (isGongli) {
            calendarTypeText.setText(R.string.calendar_solar);
            // The solar and lunar icons are both converted to a circle bitmap tinted with
            // StoragePaths.secondaryColor, matching the redraw done in onClick for
            // calendar_toggle.
            Bitmap bitmap = ViewUtils.drawableToBitmap(getResources().getDrawable(R.drawable.shengri_shouye_gongli));
            bitmap = ViewUtils.toCircleBitmap(bitmap, StoragePaths.secondaryColor);
            calendarToggle.setImageBitmap(bitmap);
        } else {
            calendarTypeText.setText(R.string.calendar_lunar);
            Bitmap bitmap = ViewUtils.drawableToBitmap(getResources().getDrawable(R.drawable.xiugai_shouye_nongli));
            bitmap = ViewUtils.toCircleBitmap(bitmap, StoragePaths.secondaryColor);
            calendarToggle.setImageBitmap(bitmap);
        }
    }


    @Override
    public void showSubtitle(String subTitle) {
        // A blank subtitle is shown as the "not configured" text instead of leaving the field
        // empty.
        if (!StringUtils.isBlank(subTitle))
            locationText.setText(subTitle);
        else locationText.setText(getString(R.string.not_configured));
    }

    @Override
    public void showCoverImage(String coverImage) {
        // The passed string is written into lunarText under the name in the header, not loaded as
        // an image.
        lunarText.setText(coverImage);

    }

    @Override
    public void showTagLabel(String liveTime, int leave, boolean isGongli) {
        // leave == 0 means the birthday is today. The title then depends on whether liveTime is
        // blank, and the value shows the "today" text instead of a number.
        if (leave == 0) {
            if (StringUtils.isBlank(liveTime))
                countdownTitle.setText(getString(R.string.birth_before_tip3));
            else
                countdownTitle.setText(getString(2131755263, liveTime));
            countdownValue.setText(getString(R.string.birth_today));
        } else {
            //倒计时
            if (isGongli)
                countdownTitle.setText(getString(R.string.birth_before_tip_replace, liveTime));
            else
                countdownTitle.setText(getString(R.string.birth_before_tip1));
            countdownValue.setText(String.valueOf(leave));
        }
    }

    @Override
    public void setLoadingVisible(boolean isDelete) {
        // isDelete false is the recovery view: the view is logged, every edit entry point is
        // disabled and the recovery/delete bar is shown. isDelete true only logs a different view
        // event.
        if (!isDelete) {
            AdEventLogger.logEventDetailed("view", -4115L, 22, 1, "", "");

            mBtnMore.setClickable(false);
            mBtnMore.setEnabled(false);
            noticeLayout.setClickable(false);
            noticeLayout.setEnabled(false);
            editLayout.setEnabled(false);
            editLayout.setClickable(false);

            relationLayout.setClickable(false);
            relationLayout.setEnabled(false);

            headerPhoto.setClickable(false);
            headerPhoto.setEnabled(false);

            mBtnEdit.setClickable(false);
            mBtnEdit.setEnabled(false);

            calendarToggle.setClickable(false);
            calendarToggle.setEnabled(false);

            relationText.setClickable(false);
            relationText.setEnabled(false);
            mUgcRecoveryDeleteParent.setVisibility(View.VISIBLE);

            mViewDivider.setVisibility(View.VISIBLE);

            mTvRecovery.setTextColor(StoragePaths.primaryColor);
            mTvDelete.setOnClickListener(this);
            mTvRecovery.setOnClickListener(this);
            // Adds a bottom margin of height_56 to the scroll view, reserving room at the bottom
            // for the recovery/delete bar.
            FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) mToZoomScrollViewEx.getLayoutParams();
            layoutparams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.height_56);
            mToZoomScrollViewEx.setLayoutParams(layoutparams);

        } else {
            AdEventLogger.logEventDetailed("view", -4116L, 22, 1, "", "");
        }
    }


    @Override
    public void showErrorText(String errorText) {
        nameText.setText(errorText);
    }

    @Override
    public void showAuthorName(String authorName) {
        // The passed string is used as the avatar URL, falling back to the default drawable, and
        // the change is reported back as a non-delete result.
        headerPhoto.loadUrlForced(authorName, R.drawable.calaendar_default);
        finishWithResult(false, false);
    }

    @Override
    public void showShareInfo(String order, String type, String share, String msgId) {
        // Joins the non-blank parts in the order msgId, order, type, share, with a grey " | "
        // after each of the first three. E.g. "A", blank, "B", "C" renders as A | B | C.
        StringBuilder s = new StringBuilder();
        if (!StringUtils.isBlank(msgId)) {
            s.append(msgId);
            s.append("<font color=\"#e7e7e7\"> | </font>");
        }
        if (!StringUtils.isBlank(order)) {
            s.append(order);
            s.append("<font color=\"#e7e7e7\"> | </font>");
        }
        if (!StringUtils.isBlank(type)) {
            s.append(type);
            s.append("<font color=\"#e7e7e7\"> | </font>");

        }
        if (!StringUtils.isBlank(share)) {
            s.append(share);
        }
        // Html.fromHtml is needed so the font tags around the separators render as colour instead
        // of literal text.
        infoText.setText(Html.fromHtml(s.toString()));

    }

    @Override
    public void showDescription(String describe) {
        // With an empty string the image screen opens directly. Otherwise a two-choice dialog,
        // built once, lets the user pick between that screen and presenter.handlerPic.
        if (TextUtils.isEmpty(describe)) {
            Intent camIntent = new Intent(this, DealImageActivity.class);
            camIntent.putExtra("actionType", 2);
            camIntent.putExtra("only", true);
            startActivityForResult(camIntent, 2000);
        } else {
            if (pictureDialog == null) {
                String[] pictureStrings = {getResources().getString(R.string.send_pic_lib), getResources().getString(R.string.send_photo)};
                pictureDialog = new ListChoiceDialog(this, pictureStrings, (parent, view, position, id) -> onPictureMenuItemClick(parent, view, position, id));
            }
            pictureDialog.show();
        }
    }

    @Override
    public void showPostDetail(String picList, String wikiText, String dataShareId, int dataId) {
        // With no picture list the share uses the default gift drawable and dataShareId as its
        // link; otherwise picList supplies the image.
        shareDialog = new ShareDialog(this);
        if (TextUtils.isEmpty(picList)) {
            shareDialog.setShareContentWithType(wikiText, getString(R.string.my_calendar), R.drawable.birthday_share_gift, "");
            shareDialog.setShareLink(dataShareId);
        } else
            shareDialog.setShareContentWithType(wikiText, getString(R.string.my_calendar), R.drawable.birthday_share_gift, picList);

        if (presenter.bean != null) {
            shareDialog.setRequestId(presenter.bean.eventId);
        }
        shareDialog.setShareSource(wikiText);
        // Only when the user is logged in and the entry has a share id is the share switched to
        // the page path. E.g. id "abc" and uid "42" give pages/ugcShare/ugcShare?id=abc&uid=42.
        if (SinaLoginChecker.isLoggedIn(this) && !StringUtils.isBlank(dataShareId)) {
            shareDialog.markWeChatDisabled();
            shareDialog.setShareMode(2131232106);
            shareDialog.setShareChannel(getString(R.string.and_something, getString(R.string.calendar)));
            shareDialog.setShareDescription("pages/ugcShare/ugcShare?id=" + dataShareId + "&uid=" + AccountPrefs.getInstance(this).getUserUid());
        }
        shareDialog.setEventTarget("share", -1L, 22);

        // Offers delete (2) plus either 7 when this entry's id equals the stored widget value or 6
        // otherwise. handleShareOption treats 6 and 7 alike, as the toggle.
        int[] typeChoice = dataId == SettingsStore.getInstance(this).getWidgetCount() ? new int[]{2, 7}
                : new int[]{2, 6};
        shareDialog.hideSharePanels();
        shareDialog.showShareTypes(typeChoice, (v, i) -> handleShareOption(dataShareId, dataId, v, i));
    }

    @Override
    public void showTitle(String title) {
        // A blank title hides both the subtitle row and its divider; any other title shows both
        // again.
        if (StringUtils.isBlank(title)) {
            subtitleLayout.setVisibility(View.GONE);
            subtitleDivider.setVisibility(View.GONE);
            return;
        }
        subtitleText.setText(title);
        subtitleLayout.setVisibility(View.VISIBLE);
        subtitleDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLink(String tagText) {
        // A blank value leaves the previous notice text in place. The row is hidden only when the
        // text equals the "no setting" string.
        if (!StringUtils.isBlank(tagText))
            noticeText.setText(tagText);
        if (StringUtils.equalsContent(tagText, getString(R.string.no_setting))) {
            noticeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void showUserCard(AdItemList ads, boolean showToast) {
        // Both a null list and an empty list hide the whole card area.
        if (ads == null) {
            itemsContainer.setVisibility(View.GONE);
            return;
        }
        int length = ads.items.size();
        if (length == 0) {
            itemsContainer.setVisibility(View.GONE);
            return;
        }
        // Each item is logged as viewed, but only indexes 0 to 3 have a slot. Later items match no
        // case and are only logged, and slots with no item are left as the layout set them.
        for (int i = 0; i < length; i++) {
            AdDexBean adDexBean = ads.items.get(i);
            AdEventLogger.logEventDetailed("view", adDexBean.id, 22, adDexBean.anchorFlag, "", "");
            switch (i) {
                case 0:
                    itemLabel0.setText(adDexBean.title);
                    itemImage0.loadUrl(adDexBean.iconUrl, R.drawable.error_120_160);
                    itemContainer0.setVisibility(View.VISIBLE);
                    // The lambda captures this slot's item and showToast for the click.
                    itemContainer0.setOnClickListener(v -> onItem0Click(adDexBean, showToast, v));
                    break;
                case 1:
                    itemLabel1.setText(adDexBean.title);
                    itemImage1.loadUrl(adDexBean.iconUrl, R.drawable.error_120_160);
                    itemContainer1.setVisibility(View.VISIBLE);
                    itemContainer1.setOnClickListener(v -> onItem1Click(adDexBean, showToast, v));
                    break;
                case 2:
                    itemLabel2.setText(adDexBean.title);
                    itemImage2.loadUrl(adDexBean.iconUrl, R.drawable.error_120_160);
                    itemContainer2.setVisibility(View.VISIBLE);
                    itemContainer2.setOnClickListener(v -> onItem2Click(adDexBean, showToast, v));

                    break;
                case 3:
                    itemLabel3.setText(adDexBean.title);
                    itemImage3.loadUrl(adDexBean.iconUrl, R.drawable.error_120_160);
                    itemContainer3.setVisibility(View.VISIBLE);
                    itemContainer3.setOnClickListener(v -> onItem3Click(adDexBean, showToast, v));

                    break;
            }
        }
    }

    @Override
    public void showEmptyState() {
        // With no avatar the default drawable is shown, and the change is still reported as a
        // non-delete result.
        headerPhoto.setImageResource(R.drawable.calaendar_default);

        finishWithResult(false, false);
    }

    @Override
    public void showCount(int count) {
        // A negative count hides the age row and its divider; zero or more shows it with the count
        // formatted into the birth_before_tip2 string.
        if (count < 0) {
            ageLayout.setVisibility(View.GONE);
            ageDivider.setVisibility(View.GONE);
        } else {
            ageLayout.setVisibility(View.VISIBLE);
            ageText.setText(getString(R.string.birth_before_tip2, String.valueOf(count)));
            ageDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Class<RecoveryUgcManageView> getModelClass() {
        return RecoveryUgcManageView.class;
    }

    @Override
    public void showSource(String source) {
        // The remark row is made visible whenever a source is given, even an empty one.
        remarkLayout.setVisibility(View.VISIBLE);
        remarkText.setText(source);
    }

    @Override
    protected Class<BirthdayDetailPresenter> getPresenterClass() {
        return BirthdayDetailPresenter.class;
    }

    @Override
    public void showImageWithFlag(String nickName, boolean hasImageLink) {
        // With a link, relationText is underlined and shows the nickname while the nickname row
        // says "not configured". Otherwise the relation row is shown and both texts carry the
        // nickname. Both branches replace the paint's flags.
        if (hasImageLink) {
            relationText.setVisibility(View.VISIBLE);
            relationText.setText(nickName);
            nicknameText.setText(getString(R.string.not_configured));
            relationText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        } else {
            relationLayout.setVisibility(View.VISIBLE);
            relationText.getPaint().setFlags(0);  //取消下划线
            relationText.setText(nickName);
            nicknameText.setText(nickName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Only RESULT_OK results are handled, dispatched on the request codes this activity
        // starts: 2000 for images, 1000 for edit and 100 for the relation picker.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2000) {
                if (imageReturnedIntent != null) {
                    // 获得pathlist
                    ArrayList<String> pathList = imageReturnedIntent.getStringArrayListExtra("pictures");
                    // The picked paths and their orientations are passed as two parallel lists to
                    // the presenter.
                    ArrayList<Integer> angleList = imageReturnedIntent.getIntegerArrayListExtra("orientation");
                    presenter.dealImage(pathList, angleList, this);
                }
            } else if (requestCode == 1000) {
                // After an edit the entry is reloaded by its event id. The result is marked as
                // edited so finishWithResult skips the notice update.
                presenter.getBirthDayData(presenter.bean.eventId, this);
                finishWithResult(false, true);
            } else if (requestCode == 100) {
                if (imageReturnedIntent != null) {
                    // sex defaults to 1 when the picker does not return it. The relation edit is
                    // applied to the presenter first and then saved.
                    int sex = imageReturnedIntent.getIntExtra("sex", 1);
                    String selectRpt = imageReturnedIntent.getStringExtra("relation");
                    presenter.handlerRelationEdit(sex, selectRpt, this);
                    presenter.saveData(this);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                // A fresh dialog is built for each tap; its first button runs
                // notifyUpdateAndFinish and its second only dismisses.
                MessageDialog dialog = new MessageDialog(this);
                dialog.setTitle(R.string.dialog_del_pt_title);
                dialog.setFirstButton(2131755495, v -> notifyUpdateAndFinish(v));
                dialog.setSecondButton(2131755350, v -> dialog.dismiss());
                dialog.show();
                break;
            case R.id.tv_recovery:
                // Recovering posts IntPair(1, sourcePosition), logs the click and finishes without
                // setting a result.
                EventBus.getDefault().post(new IntPair(1, sourcePosition));
                AdEventLogger.logEventDetailed("click", -1501L, 57, 0, "", "");
                finish();
                break;
            case R.id.back_button:
                closeActivity();
                break;
            case R.id.edit_layout:
            case R.id.notice_layout:
            case R.id.edit:
            case R.id.relation_layout:
                // All four edit entry points open the same edit screen with selectType 2 for
                // request 1000, and do nothing until an entry is loaded.
                if (presenter.bean == null) return;

                Intent intent = new Intent(this, UGCDataAddActivity.class);
                intent.putExtra("selectType", 2);
                intent.putExtra("data_id", presenter.bean.eventId);
                intent.putExtra("data_sub_catid", presenter.bean.subCatId);
                startActivityForResult(intent, 1000);

                break;
            case R.id.calendar_toggle:
                // Flips the presenter's solar/lunar flag, redraws the toggle icon for the new
                // mode, and has the presenter recompute the next occurrence, date and detail with
                // the new flag.
                presenter.setGongli(!presenter.isGongli);
                calendarToggle.setImageBitmap(ViewUtils.toCircleBitmap(ViewUtils.drawableToBitmap(getResources()
                                .getDrawable(presenter.isGongli ? R.drawable.shengri_shouye_gongli : R.drawable.xiugai_shouye_nongli)),
                        StoragePaths.secondaryColor));
                presenter.calNextTimeInfo();
                presenter.dealwithBirthDayDate(this);
                presenter.dealWithBirthDayDetail();
                AdEventLogger.logEventDetailed("click", -104L, 22, 0, "", "");
                break;
            case R.id.head_photo:
                presenter.showChangePicDialog();
                break;
            case R.id.overflow:
                // Nothing happens until showPostDetail has built the share dialog.
                if (shareDialog != null) {
                    shareDialog.show();
                }
                break;
            case R.id.contact_relation:
                if (presenter.bean != null) {
                    // Needs birthdayData.role on a loaded entry. The click is logged even when no
                    // entry is loaded.
                    RelationPickerActivity.startForResult(this, 100, presenter.bean.title, presenter.bean.birthdayData.role.sex, presenter.bean.birthdayData.role.relation_desc);
                }
                AdEventLogger.logEventDetailed("click", -1L, 22, 0, "", "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views are bound before setupViews finds and wires the rest. Extras are
        // read before loading, and loading comes last because the presenter's callbacks write into
        // the views set up here.
        setContentView(R.layout.activity_birthday_detail);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy so onEvent receives ItemCell posts only
        // while the activity exists.
        EventBus.getDefault().register(this);

        setupViews();
        readIntentExtras();
        loadBirthDayData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemCell cell) {
        if (cell.type == 11) {
            if (shareDialog != null) {
                shareDialog.setRequestId(-1);
                if (presenter.bean != null) {
                    shareDialog.setShareLink(FestivalHelper.getShareLink(this, presenter.bean.eventId));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Each resume logs a page view whose extra field is the JSON {"task":"shengri"}; a
            // JSON failure is only logged and does not stop the resume.
            JSONObject requestMainTJJson = new JSONObject();
            requestMainTJJson.put("task", "shengri");
            AdEventLogger.logEventDetailed("page_view",
                    100L, 22, 0, "", requestMainTJJson.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }
}
