/*
 * Lets a user compose and send one of three kinds of text-and-picture submission: a post (mode 0),
 * a feedback report with a chosen category (mode 1) or a comment on a post (mode 3). readArguments
 * takes the mode and its targets from the launch intent. initViews and the delayed 6000 message
 * then shape the screen for that mode, and setupPictures builds a picture grid over pictureUrls,
 * whose last entry is an empty add slot. Compressing pictures, uploading them and sending the
 * request all run on worker threads, which report back through the main-thread handler by numeric
 * message code. The submitting and uploading flags block a second send or picker launch while work
 * runs, and replies from the picker, viewer, address and binding screens come back through
 * onActivityResult by request code.
 */
package cn.zenrilia.calendar.google.tools.life;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.bean.UserProfile;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.CityLocator;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ImageUtils;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.NameInputDialog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.data.holder.PhantomStub;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.ImageUploader;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.settings.FeedBackListActivity;
import cn.zenrilia.calendar.google.settings.NotebookTypePicker;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.BindPhoneActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.sync.account.OauthManagerActivity;
import cn.zenrilia.calendar.google.tools.dialog.LoginPromptDialog;
import cn.zenrilia.calendar.google.tools.life.content.ShareInfo;
import cn.zenrilia.calendar.google.tools.notebook.AddressSelectActivity;
import cn.zenrilia.calendar.google.tools.notebook.CommunityApi;
import cn.zenrilia.calendar.google.tools.notebook.ImagePathResolver;
import cn.zenrilia.calendar.google.tools.notebook.NotebookItemView;
import cn.zenrilia.calendar.google.tools.notebook.NotebookLoader;
import cn.zenrilia.calendar.google.tools.notebook.RecordsPicturesLayout;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen whose editor state lives in plain fields; the click listener, the handler, the
 * grid and location callbacks, and the worker threads all read and write these same fields.
 */
public class LifePublishActivity extends EFragmentActivity {

    private Context context;
    private EditText contentEditText;
    private int lifeFrom;
    private TextView submitButton;
    private ETIconButtonTextView backButton;
    /**
     * Holds the SettingsStore instance, not a locator; it keeps the sync-bind toggle, the
     * nickname-prompt flag and the stored location detail that submitPost falls back to.
     */
    private SettingsStore cityLocator;
    /**
     * Address choice returned by AddressSelectActivity: 0 uses the located city, 1 shows a fixed
     * label and makes submitPost send an empty short address, and any other value means a place
     * picked on that screen.
     */
    private int addressFlag = 0;
    private String locationName = "";
    /**
     * Filled from zipCode by the location callback or from the address picker reply; while it is
     * empty, submitPost ignores locationName and the coordinates and takes the stored location
     * detail instead.
     */
    private String cityKey = "";
    private TextView locationText;
    private RelativeLayout addressLayout;
    private String latitude;
    private String longitude;
    /**
     * Local paths or uploaded URLs of the chosen pictures, followed by one empty string that the
     * grid shows as the add slot. The number of real pictures is therefore size() - 1, and size()
     * <= 1 means none; e.g. two pictures give ["a.jpg", "b.jpg", ""], so size() is 3 and the count
     * is 2.
     */
    private ArrayList<String> pictureUrls = new ArrayList<>();
    /**
     * Width handed to ImagePathResolver when a picked http image is fetched into
     * StoragePaths.iconDir.
     */
    private int maxImageWidth = 320;
    private RecordsPicturesLayout picturesHelper;
    private LinearLayout picturesContainer;
    /**
     * Set by submitPost and submitFeedback before their thread starts and cleared by the result
     * messages; while true, submit and address taps and the add slot are ignored.
     */
    private boolean submitting = false;//提交状态
    private ImageUploader imageUploader;
    private NotebookLoader notebookController;
    private NotebookTypePicker feedbackTypeAdapter;
    /**
     * True once a category list is on screen, from the cache or the network; a failed fetch then
     * keeps the cached list visible instead of hiding the row.
     */
    private boolean hasFeedbackTypes = false;
    /**
     * Set only by success message 1000; onBeforeClose then posts a PhantomStub event, which a
     * cancelled edit never does.
     */
    private boolean submitSucceeded = false;
    private boolean navBarVisible;

    /**
     * Mode 3 is a comment on postId: it validates differently from a post, is sent through
     * publishCommentWithDetails and can hand share extras back to the caller.
     */
    private int mode = 0;//0分享,1反馈
    /**
     * In mode 3 the value 2 hides the picture area; in mode 1 the value 0 opens
     * FeedBackListActivity after success, while any other value returns RESULT_OK instead.
     */
    private int from = 0;
    private ViewGroup picturesWrapper;
    private TextView titleText;
    private LoadingView loadingView;
    private String postId = "";
    private String replyCommentId = "";
    private String replyToNick = "";
    private String userKey = "";
    private String shareLink = "";
    private int headlineCategoryId = -1;
    private String baseCommentId = "";
    private RelativeLayout hintLayout;
    private AccountPrefs accountSession;
    private HistoryCacheManager draftCache;
    private ArrayList<NotebookLoader.Category> feedbackTypes;
    /**
     * Becomes true only when OauthManagerActivity returns RESULT_OK; until then the share icon
     * opens that screen rather than toggling shareChecked.
     */
    private boolean oauthBound;
    private boolean shareChecked = false;
    private boolean anonymousChecked = false;
    private boolean bindChecked = false;
    private boolean isLifeShare = false;
    private String shareContent = "";
    private String shareImgPath = "";
    private TextView footerHintView;
    private ImageView oauthIcon;
    private ImageView anonymousToggle;
    private ImageView bindToggleIcon;
    private RelativeLayout headerLayout;
    private long adItemId;
    private LoginPromptDialog loginDialog;
    /**
     * Positive when the post carries an inner share card: readArguments then loads the default
     * text and shareInfo, message 6000 shows the card in place of the grid, and submitPost sends
     * shareInfo JSON as the request extra.
     */
    private int innerShareType = 0;
    private ShareInfo shareInfo;
    /**
     * True while addPictures prepares images on its worker thread; message 10 clears it, and the
     * add slot ignores taps in between so two batches cannot overlap.
     */
    private boolean uploading = false;
    private int feedBackSelectId = -1;
    private LinearLayout feedbackTypeLayout;
    private EditText secondaryEditText;
    /**
     * The bind toggle can start checked only when this is true and the stored sync-bind setting is
     * on.
     */
    private boolean showFishpool = false;

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected boolean isImmersiveStatusBarEnabled() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onBeforeClose() {
        // The event is posted only after a successful send, so listeners hear of new content but
        // not of a discarded edit; the keyboard is hidden before the base close runs.
        if (submitSucceeded) {
            EventBus.getDefault().post(new PhantomStub());
        }
        ViewUtils.hideKeyboard(contentEditText);
        super.onBeforeClose();
    }

    /**
     * Must run before initViews, which branches on mode, isLifeShare and innerShareType. Most keys
     * come from the bundle, but ad_item_id, headline_category_id, extra_life_from, innerShareType
     * and the inner-share strings are read from the intent directly. feedBackSelectId uses getInt
     * with no default, so an absent key gives 0 rather than the field's initial -1.
     */
    public void readArguments(Bundle argument) {
        showFishpool = argument.getBoolean("Show_Fishpool", false);
        mode = argument.getInt("flag", 0);
        from = argument.getInt("from", 0);
        postId = ViewUtils.getBundleString(argument, "post_id");
        adItemId = getIntent().getLongExtra("ad_item_id", -1L);
        userKey = ViewUtils.getBundleString(argument, "userKey");
        replyCommentId = ViewUtils.getBundleString(argument, "reply_to_comment_id");
        replyToNick = ViewUtils.getBundleString(argument, "reply_to_nick");
        shareLink = ViewUtils.getBundleString(argument, "share_link");
        headlineCategoryId = getIntent().getIntExtra("headline_category_id", -1);
        baseCommentId = ViewUtils.getBundleString(argument, "base_comment_id");
        isLifeShare = argument.getBoolean("isLifeShare", false);
        // The share text and image path are read only for a life share; setupPictures puts that
        // image first in the grid and onDestroy deletes its file.
        if (isLifeShare) {
            shareContent = ViewUtils.getBundleString(argument, "shareContent");
            shareImgPath = ViewUtils.getBundleString(argument, "shareImgPath");
        }
        feedBackSelectId = argument.getInt("feedBackSelectId");
        lifeFrom = getIntent().getIntExtra("extra_life_from", -1);
        innerShareType = getIntent().getIntExtra("innerShareType", 0);
        // Inner-share text and card data are read only when innerShareType is positive; a JSON
        // parse error is printed and the screen opens anyway.
        if (innerShareType > 0) {
            defaultShareContent = getIntent().getStringExtra("defaultShareContent");
            String json = getIntent().getStringExtra("shareJson");
            if (!TextUtils.isEmpty(json)) {
                try {
                    shareInfo = new ShareInfo();
                    shareInfo.fromJson(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One listener serves the back, submit, address, share, anonymous and bind views and tells
     * them apart by object identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == backButton) {
                ViewUtils.hideKeyboard(contentEditText);
                confirmExit();
            } else if (view == submitButton) {
                // Taps during a running send are dropped, so one tap starts at most one worker
                // thread.
                if (submitting) return;
                AdEventLogger.logEventDetailed("click", -10321L, 7, 0, "", "");
                //未登录直接弹窗
                if (!SinaLoginChecker.isLoggedIn(getApplicationContext())
                        && LifePublishActivity.this.mode != 1) {
                    // The login prompt is built once and reused on later taps; feedback (mode 1)
                    // skips this check and can be sent without login.
                    if (loginDialog == null) {
                        loginDialog = new LoginPromptDialog(LifePublishActivity.this);
                        loginDialog.setLoginListener(new LoginPromptDialog.OnLoginClickListener() {
                            @Override
                            public void onLogin() {
                                startActivity(new Intent(getApplicationContext(), LoginTransActivity.class));
                            }
                        });
                    }
                    loginDialog.show();
                    return;
                }

                // Validation uses the trimmed text, so input made only of spaces or line breaks
                // counts as empty.
                String content = contentEditText.getText().toString().trim();

                // Feedback needs at least 10 trimmed characters, whatever pictures are attached.
                if (LifePublishActivity.this.mode == 1) {//反馈
                    if (content.length() < 10) {
                        ViewUtils.showToast(context, getResources().getString(2131755571));
                        return;
                    }
                }

                // A comment needs text or at least one real picture; e.g. an empty text with
                // pictureUrls of [""] (size 1) is refused. In the other modes, when no real
                // picture exists the text is required and a post needs 10 characters, while a post
                // with a picture may have no text.
                if (LifePublishActivity.this.mode == 3 && TextUtils.isEmpty(content) && pictureUrls.size() <= 1) {
                    ViewUtils.showToast(context, getString(2131755348));
                    return;
                } else {
                    if (pictureUrls.size() <= 1 && LifePublishActivity.this.mode != 3) {
                        if (TextUtils.isEmpty(content)) {
                            ViewUtils.showToast(context, getResources().getString(2131755348));
                            return;
                        }
                        if (content.length() < 10 && LifePublishActivity.this.mode == 0) {

                            ViewUtils.showToast(context, getResources().getString(2131756029));

                            return;
                        }
                    }
                }
                // With no network, message 1003 shows the error and clears submitting before any
                // thread starts.
                if (!ViewUtils.isNetworkAvailable(context)) {
                    handler.sendEmptyMessage(1003);
                    return;
                }
                ViewUtils.hideKeyboard(contentEditText);
                // Posts and comments share submitPost, which picks the endpoint by mode; feedback
                // has its own sender.
                if (LifePublishActivity.this.mode == 0 || LifePublishActivity.this.mode == 3) {
                    submitPost();
                } else if (LifePublishActivity.this.mode == 1) {
                    submitFeedback();
                }
            } else if (view == addressLayout) {
                if (submitting) return;
                ViewUtils.hideKeyboard(contentEditText);
                // The current addressFlag is passed to the picker, and its reply returns as
                // request code 1001.
                Intent intent = new Intent(getApplicationContext(), AddressSelectActivity.class);
                intent.putExtra("life_flag", 1);
                intent.putExtra("address_flag", addressFlag);
                startActivityForResult(intent, 1001);
            } else if (view == oauthIcon) {
                // Before binding, the icon opens OauthManagerActivity (reply 1002); once bound, it
                // only flips shareChecked and refreshes the icons.
                if (oauthBound) {
                    shareChecked = !shareChecked;
                    refreshToggleIcons();
                } else {
                    ViewUtils.hideKeyboard(contentEditText);
                    Intent intent = new Intent(LifePublishActivity.this, OauthManagerActivity.class);
                    intent.putExtra("oauthType", 1);
                    startActivityForResult(intent, 1002);
                }
            } else if (view == anonymousToggle) {
                anonymousChecked = !anonymousChecked;
                refreshToggleIcons();
            } else if (view == bindToggleIcon) {
                // The bind choice is written to the settings store at once, so setupPictures
                // restores it on the next opening when showFishpool is set.
                bindChecked = !bindChecked;
                cityLocator.setSyncBindEnabled(bindChecked);
                refreshToggleIcons();
            }
        }
    };

    /**
     * Created on the main thread, so handleMessage runs there and may touch views; worker threads
     * and callbacks post numeric codes to it. Codes: 2 and 3 set the location label, 10 rebuilds
     * the grid, 6000 sizes the editor, 1000 is success, 1001 to 1003 and 4000 are failures, 1004
     * shows loading, 4004 means no feedback type and 6001 shows earned credits.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the located or chosen place and switches the label to the located arrow
                // icon.
                case 2:
                    locationText.setText(locationName);
                    setLocationArrow(true);
                    break;
                // Resets to the no-location text with the plain icon, after a failed or empty
                // location.
                case 3:
                    locationText.setText(2131755592);
                    setLocationArrow(false);
                    break;
                // Sent whenever pictureUrls changes off the grid; it rebuilds the grid from
                // scratch with the same arguments as setupPictures, so the grid matches the list,
                // and clears uploading so the add slot works again.
                case 10:
                    uploading = false;
                    picturesContainer.setVisibility(View.VISIBLE);
                    picturesContainer.removeAllViews();
                    picturesHelper = new RecordsPicturesLayout(LifePublishActivity.this);
                    picturesContainer.addView(picturesHelper.getRecordsPicturesView());
                    picturesHelper.setPictures(3, pictureUrls, 9, true);
                    picturesHelper.setRecordsPicturesListener(picturesListener);
                    updateSubmitState();
                    break;
                case 6000: {
                    // msg.obj is the usable height measured in initViews; this case shows or hides
                    // the picture, address, hint and share-card areas by mode, then sets the
                    // editor's minimum height.
                    int parentHeight = (Integer) msg.obj;
                    picturesContainer.setVisibility(View.VISIBLE);
                    // 图片列表单行所占高度
                    int itemHeight = (StoragePaths.minCount - ViewUtils.dip2px(context, 32.0F)) / 3 + 8;
                    int minHeight;
                    if (mode == 3) {
                        // A comment opened from source 2 gets no picture area; comments otherwise
                        // show it, and their minimum height comes from a fixed dimension resource.
                        if (from == 2) {
                            picturesWrapper.setVisibility(View.GONE);
                            picturesContainer.setVisibility(View.GONE);
                        } else {
                            picturesWrapper.setVisibility(View.VISIBLE);
                            picturesContainer.setVisibility(View.VISIBLE);
                        }
                        minHeight = getResources().getDimensionPixelSize(2131165320);
                        addressLayout.setVisibility(View.VISIBLE);
                    } else if (mode == 1) {
                        addressLayout.setVisibility(View.GONE);
                        picturesWrapper.setVisibility(View.GONE);
                        minHeight = ViewUtils.dip2px(context, 80.0F);
                        hintLayout.setVisibility(View.VISIBLE);
                    } else {
                        addressLayout.setVisibility(View.VISIBLE);
                        picturesWrapper.setVisibility(View.GONE);
                        // An inner share card replaces the picture grid, so the editor may take
                        // the whole height less 68dp.
                        if (innerShareType > 0 && shareInfo != null) {
                            minHeight = parentHeight - ViewUtils.dip2px(context, 68.0F);
                            picturesContainer.setVisibility(View.GONE);
                            shareCardLayout.setVisibility(View.VISIBLE);
                            shareTitle.setText(shareInfo.title);
                            shareDesc.setText(shareInfo.desc);
                            if (!TextUtils.isEmpty(shareInfo.image)) {
                                shareImage.loadUrl(shareInfo.image, 2131231673);
                            } else {
                                shareImage.setImageResource(2131231673);
                            }
                        } else {
                            // With parentHeight 1782, itemHeight 336 and density 3, this gives
                            // 1782 - 336 - 159 = 1287, which the clamp below cuts to 600.
                            minHeight = parentHeight - itemHeight - ViewUtils.dip2px(context, 53.0F);
                            picturesContainer.setVisibility(View.VISIBLE);
                            shareCardLayout.setVisibility(View.GONE);
                        }
                    }
                    // Clamps to 80dp to 200dp in pixels, e.g. 240 to 600 at density 3, so neither
                    // a small window nor a tall one yields an extreme editor height.
                    if (minHeight < ViewUtils.dip2px(context, 80.0F)) {
                        minHeight = ViewUtils.dip2px(context, 80.0F);
                    } else if (minHeight > ViewUtils.dip2px(context, 200.0F)) {
                        minHeight = ViewUtils.dip2px(context, 200.0F);
                    }
                    contentEditText.setMinHeight(minHeight);
                    break;
                }
                case 1000:
                    // On success the busy state is cleared, the caller's result is set by mode and
                    // the screen closes; in mode 3 a chosen share may replace the plain RESULT_OK
                    // with an intent carrying share extras.
                    submitSucceeded = true;
                    submitting = false;
                    loadingView.setVisibility(View.GONE);

                    if (mode == 0) {
                        setResult(RESULT_OK);
                        ViewUtils.showToast(context, getResources().getString(2131756038));
                    } else if (mode == 1) {//反馈
                        if (from == 0) {
                            Intent intent = new Intent(context, FeedBackListActivity.class);
                            startActivity(intent);
                        } else {
                            setResult(RESULT_OK);
                        }
                        ViewUtils.showToast(context, getResources().getString(2131755575));
                    } else if (LifePublishActivity.this.mode == 3) {// 评论成功
                        ViewUtils.showToast(context, getResources().getString(2131756019));
                        setResult(RESULT_OK);
                        // prepareShareResult runs after setResult(RESULT_OK), so when it sets a
                        // result with extras, that one is what the caller receives.
                        if (shareChecked || anonymousChecked) {
                            prepareShareResult();
                        }
                        AdEventLogger.logEventDetailed("view", -30304L, 7, 0, "", "");
                    }
                    close();
                    break;
                case 4000:
                    // Clears the busy state and shows a failure text chosen by mode.
                    submitting = false;
                    loadingView.setVisibility(View.GONE);
                    if (mode == 0) {
                        ViewUtils.showToast(context, getResources().getString(2131756030));
                    } else if (mode == 1) {//反馈
                        ViewUtils.showToast(context, getResources().getString(2131755572));
                    } else if (mode == 3) {//评论
                        ViewUtils.showToast(context, getResources().getString(2131755422));
                    }
                    break;
                case 1001:
                    // Code 1001 follows a JSON or upload exception, 1002 a failed picture upload
                    // and 1003 an empty reply or no network; each hides loading and re-enables
                    // submit.
                    submitting = false;
                    loadingView.setVisibility(View.GONE);
                    ViewUtils.showToast(context, getResources().getString(2131756036));
                    break;
                case 1002:
                    submitting = false;
                    loadingView.setVisibility(View.GONE);
                    ViewUtils.showToast(context, getResources().getString(2131756663));
                    break;
                case 1003:
                    submitting = false;
                    loadingView.setVisibility(View.GONE);
                    ViewUtils.showToast(context, getResources().getString(2131755417));
                    break;
                case 1004:
                    // Posted when a send thread starts; shows the loading overlay with a text for
                    // posts and comments or for feedback.
                    if (mode == 0 || mode == 3) {
                        loadingView.setText(2131756037);
                    } else if (mode == 1) {
                        loadingView.setText(2131755574);
                    }
                    loadingView.showLoading();
                    break;
                case 4004:
                    // No feedback category was chosen; submitFeedback has already cleared
                    // submitting on its thread.
                    ViewUtils.showToast(context, getString(2131755576));
                    break;
                case 6001:
                    // Credit toast: msg.obj is the task name and arg1 the credit count, joined
                    // with two string resources around the number.
                    ViewUtils.showToast(context, (String) msg.obj + getString(2131756784) + msg.arg1 + getString(2131756782));
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Registered in setupPictures, and again when the address reply asks for the located city;
     * label updates happen only in modes 0 and 3.
     */
    CityLocator.LocationCallback addressListener = new CityLocator.LocationCallback() {
        @Override
        public void onCitySelected(CityInfo cityInfo) {
            if (cityInfo == null)
                return;
            // The label text is the province followed by the city name; a null cityInfo is ignored
            // and leaves the label unchanged.
            locationName = cityInfo.province + cityInfo.name;
            if (mode == 0 || mode == 3) {
                if (!TextUtils.isEmpty(locationName)) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }

        @Override
        public void onResult(String lat, String address, String lon, String zipCode, String cityId, String cityName, String sourceType) {
            // Stores coordinates and zipCode as cityKey without touching the label; a non-empty
            // cityKey makes submitPost send these fields instead of the stored detail.
            cityKey = zipCode;
            latitude = lat;
            longitude = lon;

        }

        @Override
        public void onFailure() {
            // A failed lookup shows the no-location label, in modes 0 and 3 only.
            if (mode == 0 || mode == 3) {
                handler.sendEmptyMessage(3);
            }
        }
    };

    /**
     * Grid callbacks: the grid reports the tapped path, and an empty path means the add slot.
     */
    RecordsPicturesLayout.PicturesListener picturesListener = new RecordsPicturesLayout.PicturesListener() {

        @Override
        public void onPictureRemove(String curSelect, NotebookItemView itemView, int filePosition) {
            // Removes by the grid's file position and re-checks whether submit may be enabled; the
            // grid is not rebuilt here.
            if (pictureUrls != null) {
                pictureUrls.remove(filePosition);
                updateSubmitState();
            }
        }

        @Override
        public void onPictureClick(String curSelect, NotebookItemView itemView) {
            if (TextUtils.isEmpty(curSelect)) {
                // The picker is not opened while a send or a picture batch is running, so
                // pictureUrls is not changed under a worker thread.
                if (submitting || uploading) {
                    return;
                }

                ViewUtils.hideKeyboard(contentEditText);

                // Count of real pictures, excluding the add slot; e.g. ["a", "b", ""] gives 2,
                // passed along with the limit of 9.
                int chooseNum = pictureUrls.size() - 1;
                Intent intent = new Intent(LifePublishActivity.this, DealImageActivity.class);
                intent.putExtra("actionType", 2);
                intent.putExtra("needNumHint", mode == 3 ? true : false);
                intent.putExtra("imagesNum", chooseNum);//已选中的图片数量
                intent.putExtra("canselectPicNums", 9);
                startActivityForResult(intent, 1000);

                try {
                    // Logs the add-slot tap with from 1 when lifeFrom is 1 and 2 otherwise; a
                    // logging error is only logged.
                    JSONObject extObj = new JSONObject();
                    if (lifeFrom == 1) {
                        extObj.put("from", 1);
                    } else {
                        extObj.put("from", 2);
                    }
                    AdEventLogger.logEventDetailed("click", -30303L, 7, 0, "", extObj.toString());
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            } else {
                if (pictureUrls == null) {
                    return;
                }
                // Tapping a picture opens the viewer over the real pictures only, starting at the
                // entry whose path contains the tapped path; the last match wins, and with no
                // match nothing opens.
                int startposition = -1;
                String[] data = new String[pictureUrls.size() - 1];
                for (int i = 0; i < data.length; i++) {
                    data[i] = pictureUrls.get(i);
                    if (data[i].contains(curSelect)) {
                        startposition = i;
                    }
                }

                if (startposition == -1)
                    return;

                ViewUtils.hideKeyboard(contentEditText);

                Intent intent = new Intent(LifePublishActivity.this, ImageViewer.class);
                intent.putExtra("pic_paths", data);
                intent.putExtra("isAddData", true);// 是否有图片增删
                intent.putExtra("position", startposition);
                // The viewer reports deleted positions back as request code 1005.
                startActivityForResult(intent, 1005);
            }
        }
    };


    @Override
    protected void onCreate(Bundle argument) {
        // Arguments are read before setContentView because initViews branches on mode;
        // setupPictures comes after initViews because it uses the views found there.
        super.onCreate(argument);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                readArguments(bundle);
            }
        }

        setContentView(2131493721);
        ButterKnife.bind(this);

        context = getApplicationContext();
        cityLocator = SettingsStore.getInstance(this.context);

        imageUploader = new ImageUploader(context);
        accountSession = AccountPrefs.getInstance(this);
        draftCache = HistoryCacheManager.getInstance(context);

        initViews();

        setupPictures();
        // Half a second after creation the nickname check runs, after the first layout has been
        // posted.
        contentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoSubmitIfReady();
            }
        }, 500L);
    }

    /**
     * Opens the nickname dialog only when a uid exists, the store asks for the prompt, the account
     * nickname is flagged as forbidden and the mode is not feedback.
     */
    private void autoSubmitIfReady() {
        String userNickMD5 = SyncSettings.getInstance(context).getUid();
        if (TextUtils.isEmpty(userNickMD5)) return;

        boolean autoBind = cityLocator.shouldPromptNickname();
        boolean nameValid = accountSession.isNickForbidden();
        if (!autoBind || !nameValid) return;
        if (mode == 1) return; // 反馈不需要绑定
        // The prompt flag is cleared before the dialog shows, so it appears once even if the user
        // dismisses it.
        cityLocator.setPromptNickname(false);
        showBindDialog();
    }

    private String defaultShareContent;
    private LinearLayout shareCardLayout;
    private ETNetworkImageView shareImage;
    private TextView shareTitle;
    private TextView shareDesc;

    /**
     * Finds and themes every view, sends all taps to clickListener, then sets title, hints and
     * extra controls by mode. Views must be found before applyTheme, which styles headerLayout and
     * submitButton.
     */
    private void initViews() {
        // Copied now so the delayed height measure below uses the value known at creation.
        navBarVisible = hasNavigationBar;
        headerLayout = (RelativeLayout) findViewById(R.id.notebook_life_publish_header_layout);
        footerHintView = (TextView) findViewById(R.id.notebook_forum_publish_comment_hint);


        backButton = (ETIconButtonTextView) findViewById(R.id.et_life_publish_back);
        ViewUtils.applyIconButtonTheme(backButton, context);
        backButton.setOnClickListener(clickListener);
        submitButton = (TextView) findViewById(R.id.notebook_life_publish_done);
        ViewUtils.applyTitleTheme(submitButton, context);
        submitButton.setOnClickListener(clickListener);

        contentEditText = (EditText) findViewById(R.id.notebook_life_publish_content);
        picturesContainer = (LinearLayout) findViewById(R.id.notebook_life_publish_editor);
        picturesContainer.setVisibility(View.GONE);
        locationText = (TextView) findViewById(R.id.notebook_life_address);
        locationText.setText(2131755591);

        titleText = (TextView) findViewById(R.id.notebook_life_header_title);
        ViewUtils.applyTitleTheme(titleText, context);
        addressLayout = (RelativeLayout) findViewById(R.id.notebook_publish_address_layout);
        addressLayout.setVisibility(View.GONE);
        addressLayout.setOnClickListener(clickListener);

        picturesWrapper = (ViewGroup) findViewById(R.id.notebook_publish_pictures_wrapper);
        loadingView = (LoadingView) findViewById(R.id.animationview);
        loadingView.setOnClickListener(null);

        oauthIcon = (ImageView) findViewById(R.id.life_share_qq_btn);
        anonymousToggle = (ImageView) findViewById(R.id.life_share_anonymous_btn);
        oauthIcon.setOnClickListener(clickListener);
        anonymousToggle.setOnClickListener(clickListener);
        hintLayout = (RelativeLayout) findViewById(R.id.notebook_feedback_desc_hint_layout);

        feedbackTypeLayout = (LinearLayout) findViewById(R.id.life_feedback_type_layout);
        secondaryEditText = (EditText)findViewById(R.id.notebook_feedback_desc_hint);
        bindToggleIcon = (ImageView) findViewById(R.id.life_share_bind_btn);
        bindToggleIcon.setOnClickListener(clickListener);

        shareCardLayout = (LinearLayout) findViewById(R.id.inner_share_card_layout);
        shareImage = (ETNetworkImageView) findViewById(R.id.inner_share_card_image);
        shareTitle = (TextView) findViewById(R.id.inner_share_card_title);
        shareDesc = (TextView) findViewById(R.id.inner_share_card_desc);

        applyTheme();

        if (mode == 0) {
            // A life share prefills the text and puts the cursor at the trimmed length.
            if (isLifeShare) {
                contentEditText.setText(shareContent);
                contentEditText.setSelection(shareContent.trim().length());
            }
            topicLayout = (LinearLayout) findViewById(R.id.notebook_life_topic_layout);
            TextView topicText = (TextView) findViewById(R.id.notebook_life_topic_title);
            ViewUtils.applyTitleTheme(topicText, context);
            ETIconButtonTextView topicIcon = (ETIconButtonTextView) findViewById(R.id.notebook_life_topic_arrow);
            ViewUtils.applyIconButtonTheme(topicIcon, context);
            topicLayout.setOnClickListener(clickListener);
            topicText.setVisibility(View.VISIBLE);
            topicIcon.setVisibility(View.VISIBLE);
            footerHintView.setVisibility(View.GONE);
            setRandomHint();
        } else if (mode == 1) {
            // Cached categories are shown first, then a network fetch replaces them when it
            // answers.
            notebookController = NotebookLoader.getInstance();
            titleText.setText(2131756711);
            submitButton.setText(getResources().getString(2131755596));
            contentEditText.setHint(2131756709);
            footerHintView.setVisibility(View.GONE);
            feedbackTypeAdapter = new NotebookTypePicker(context, feedBackSelectId);
            restoreFeedbackTypes();
            loadFeedbackTypes();
            feedbackTypeLayout.addView(feedbackTypeAdapter.getRoot());
        } else if (mode == 3) {
            titleText.setText(2131755455);
            // The hint names the reply target when there is one, otherwise it depends on lifeFrom.
            if (!TextUtils.isEmpty(replyToNick)) {
                contentEditText.setHint(getString(2131756017) + replyToNick);
            } else if (lifeFrom == 1) {
                contentEditText.setHint(getString(2131756012));
            } else {
                contentEditText.setHint(getString(2131756011));
            }
            footerHintView.setVisibility(View.VISIBLE);
        }
        // Default inner-share text overrides any text set above, in every mode.
        if (innerShareType > 0 && !TextUtils.isEmpty(defaultShareContent)) {
            contentEditText.setText(defaultShareContent);
            contentEditText.setSelection(defaultShareContent.length());
        }
        // Each text change re-checks whether submit may be enabled.
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    updateSubmitState();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Measured 100ms later so the window frame is laid out; a zero bottom falls back to
        // StoragePaths.minCount. E.g. a bottom of 1920 at density 3 less 138 for 46dp gives 1782,
        // less the navigation bar when shown.
        contentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = r.bottom;
                screenHeight = screenHeight > 0 ? screenHeight : StoragePaths.minCount;
                screenHeight -= ViewUtils.dip2px(context, 46.0F);
                screenHeight -= navBarVisible ? ViewUtils.getNavigationBarHeight(context) : 0;
                handler.obtainMessage(6000, screenHeight).sendToTarget();
            }
        }, 100L);
    }

    private LinearLayout topicLayout;

    /**
     * Builds the first picture list (the share image if present, then the empty add slot), sets
     * the hidden bind toggle from stored settings, builds the grid and starts location callbacks.
     */
    private void setupPictures() {
        if (isLifeShare && !TextUtils.isEmpty(shareImgPath)) {
            pictureUrls.add(shareImgPath);
        }
        pictureUrls.add("");
        picturesContainer.removeAllViews();

        bindToggleIcon.setVisibility(View.GONE);
        // bindChecked starts true only when the stored setting and showFishpool are both true.
        if (cityLocator.isSyncBindEnabled() && showFishpool) {
            bindChecked = true;
            bindToggleIcon.setImageResource(2131231182);
        } else {
            bindChecked = false;
            bindToggleIcon.setImageResource(2131231181);
        }

        picturesHelper = new RecordsPicturesLayout(LifePublishActivity.this);
        picturesContainer.addView(picturesHelper.getRecordsPicturesView());
        picturesHelper.setPictures(3, pictureUrls, 9, true);
        picturesHelper.setRecordsPicturesListener(picturesListener);
        // The class name is the callback key, so registering again from the address reply uses the
        // same key.
        CityLocator.getInstance(context).addCallback(getClass().getName(), addressListener);
        updateSubmitState();
    }

    private void loadFeedbackTypes() {
        // Network categories replace the shown ones and are saved as JSON under "feedbacktypelist"
        // with a timestamp, for restoreFeedbackTypes on the next opening.
        notebookController.fetchCategories(new NotebookLoader.ListCallback() {
            @Override
            public void onLoaded(ArrayList<NotebookLoader.Category> categories) {
                if (!hasFeedbackTypes) {
                    hasFeedbackTypes = true;
                }
                feedbackTypeLayout.setVisibility(View.VISIBLE);
                feedbackTypes = categories;
                feedbackTypeAdapter.setType(feedbackTypes);
                String feedbackType = new Gson().toJson(feedbackTypes);
                draftCache.saveHistory("feedbacktypelist", feedbackType, System.currentTimeMillis());
            }

            @Override
            public void onFailed() {
                // A failed fetch hides the type row only when nothing was restored from cache; the
                // failure toast shows either way.
                if (!hasFeedbackTypes) {
                    feedbackTypeLayout.setVisibility(View.GONE);
                }
                ViewUtils.showToast(context, getString(2131756315));
            }
        });
    }

    /**
     * Reads cached category JSON from column 2 of the first row; an empty value hides the row and
     * any error is printed. The cursor is closed in finally whatever happens.
     */
    private void restoreFeedbackTypes() {
        Cursor cursor = null;
        try {
            cursor = draftCache.queryHistory("feedbacktypelist");
            if (cursor != null && cursor.moveToNext()) {
                String typesJson = cursor.getString(2);
                if (!TextUtils.isEmpty(typesJson)) {
                    feedbackTypes = new Gson().fromJson(typesJson,
                            new TypeToken<ArrayList<NotebookLoader.Category>>() {
                            }.getType());
                    feedbackTypeAdapter.setType(feedbackTypes);
                    hasFeedbackTypes = true;
                    feedbackTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    hasFeedbackTypes = false;
                    feedbackTypeLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void setLocationArrow(boolean hasLocation) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set from its
        // minimum size first; with empty bounds the icon would not appear.
        Drawable drawable = ContextCompat.getDrawable(this,
                hasLocation ? 2131232528 : 2131232527);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            locationText.setCompoundDrawables(drawable, null, null, null);
            locationText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(2131165278));
        }
    }

    private void confirmExit() {

        // Closes at once when the trimmed text is empty and no real picture exists; otherwise asks
        // first, and only the first button closes.
        String content = contentEditText.getText().toString().trim();
        boolean canExit = TextUtils.isEmpty(content) && (pictureUrls.size() - 1 <= 0);
        if (!canExit) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getResources().getString(2131757330));
            dialog.setMessage(getResources().getString(2131755950));
            dialog.setFirstButton(getResources().getString(2131756180), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            dialog.setSecondButton(getResources().getString(2131756135), null);
            dialog.show();
        } else
            close();
    }

    /**
     * Math.random() is below 1, so the cast floors to an index from 0 to length - 1; e.g. 5 hints
     * and 0.97 give 4.85 and index 4. The hint array must not be empty.
     */
    private void setRandomHint() {
        String[] strArrays = getResources().getStringArray(R.array.life_publish_content_hints);
        double random = Math.random() * strArrays.length;
        int value = (int) random;
        contentEditText.setHint(strArrays[value]);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same exit check as the back button and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs page and view events on every resume, plus a feedback page event in mode 1.
        AdEventLogger.logEventDetailed("page_view", -1032L, 7, 0, "", "");
        AdEventLogger.logEventDetailed("view", -10321L, 7, 0, "", "");
        if (mode == 1) {
            AdEventLogger.logEventDetailed("page_view", -3052L, 15, 0, "", "");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The life-share image file is deleted when the screen is destroyed, whether or not the
        // post was sent.
        if (isLifeShare && !TextUtils.isEmpty(shareImgPath)) {
            File file = new File(shareImgPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void applyTheme() {
        // Applies window background, header theme, status bar colour and a 50dp-radius two-colour
        // background on the submit button.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(2131100857);
        }
        setThemeAttr(headerLayout);
        // 设置状态栏
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853), true);
        ViewUtils.setRoundBackground(submitButton, ViewUtils.dip2px(this, 50.0F), StoragePaths.secondaryColor, StoragePaths.primaryColor);
    }
    
    private boolean prepareShareResult() {
        // Builds share text from a prefix and the comment, appending the link when shareChecked.
        // Only when anonymousChecked is set and a particular app package is installed does it set
        // a result intent with text, link, icon id and thumbnail; otherwise it shows a toast. The
        // first real picture replaces the default thumbnail. It returns false.
        String thummPic = StoragePaths.shareIconPath;
        String shareContent = getString(2131755427) + contentEditText.getText().toString();
        if (shareChecked) {
            shareContent = shareContent + "\n" + getString(2131755459) + shareLink;
        }
        if (anonymousChecked) {
            if (ViewUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
                if (pictureUrls != null && pictureUrls.size() > 1) {
                    thummPic = pictureUrls.get(0);
                }
                Intent shareIntent = new Intent();
                shareIntent.putExtra("share", true);
                shareIntent.putExtra("share_content", shareContent);
                shareIntent.putExtra("share_des", getString(2131755459) + shareLink);
                shareIntent.putExtra("share_drawable_id", 2131232902);
                shareIntent.putExtra("share_pic", thummPic);
                shareIntent.putExtra("share_link", shareLink);
                setResult(RESULT_OK, shareIntent);
            } else {
                ViewUtils.showToast(this, "此功能需要QQ客户端支持");
            }
        }
        return false;
    }

    private void refreshToggleIcons() {
        // Brings the three toggle icons in line with their flags; called after every toggle
        // change.
        if (shareChecked) {
            oauthIcon.setImageResource(2131232125);
        } else {
            oauthIcon.setImageResource(2131232124);
        }

        if (anonymousChecked) {
            anonymousToggle.setImageResource(2131232123);
        } else {
            anonymousToggle.setImageResource(2131232122);
        }

        if (bindChecked) {
            bindToggleIcon.setImageResource(2131231182);
        } else {
            bindToggleIcon.setImageResource(2131231181);
        }
    }

    private void addPictures(final ArrayList<String> pictures, final ArrayList<Integer> rotations, final int from) {
        // Nothing is done for a null or empty selection; otherwise images are prepared on a worker
        // thread and then placed before the add slot.
        if (pictures == null || pictures.size() <= 0)
            return;
        new Thread() {

            @Override
            public void run() {
                uploading = true;
                ImageUtils imageUtils = new ImageUtils();
                final ArrayList<String> added = new ArrayList<>();

                int rotation = 0;
                for (int i = 0; i < pictures.size(); i++) {
                    // A missing rotation reuses the previous picture's value, since rotation is
                    // not reset per picture.
                    if (rotations != null && i < rotations.size()) {
                        rotation = rotations.get(i);
                    }

                    String imagePath = pictures.get(i);
                    if (TextUtils.isEmpty(imagePath)) {
                        continue;
                    }
                    // Remote images are fetched to a local file, falling back to the URL when no
                    // local path comes back.
                    if (imagePath.startsWith("http")) {
                        String[] strings = ImagePathResolver.getInstance().resolveImagePath(imagePath, StoragePaths.iconDir, maxImageWidth); // 下载网络图片
                        added.add(TextUtils.isEmpty(strings[0]) ? imagePath : strings[0]);
                    } else if (imagePath.endsWith("gif")) {
                        added.add(imagePath); // GIF文件直接上传，不做处理。
                    } else {
                        String resultPath = imageUtils.compressAndSaveImage(imagePath, rotation, false);
                        // Pictures that compressAndSaveImage cannot turn into a path are dropped rather
                        // than stored as empty entries. An empty entry would be taken for the add
                        // slot.
                        if (TextUtils.isEmpty(resultPath))
                            continue;
                        added.add(imageUtils.compressAndSaveImage(imagePath, rotation, false));
                    }
                }
                // The list is changed on the main thread: the empty add-slot entry is removed, the
                // new pictures appended and the entry restored. Message 10 then rebuilds the grid.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pictureUrls.size() > 0) { // Remove the trailing placeholder item first.
                            pictureUrls.remove(pictureUrls.size() - 1);
                        }
                        pictureUrls.addAll(added);
                        pictureUrls.add("");
                        handler.sendEmptyMessage(10);
                    }
                });
            }

        }.start();
    }

    public void showBindDialog() {

        // Shows the nickname dialog; an unchanged nickname sends nothing, and a new one is sent
        // with the stored uid and token and marked dirty.
        final String oldNick = accountSession.getUserNick();
        NameInputDialog dialog = new NameInputDialog(this);
        dialog.setOnConfirmListener(new NameInputDialog.NameConfirmListener() {
            @Override
            public void onConfirm(String nickname) {
                if (!nickname.equals(oldNick)) {
                    UserProfile profile = new UserProfile();
                    profile.nickNameDirty = true;
                    profile.nickName = nickname;
                    profile.uid = accountSession.getUserUid();
                    profile.token = accountSession.getUserAcctk();
                    bindAccount(profile);
                }
            }
        });
        dialog.show();
    }

    private void bindAccount(final UserProfile profile) {
        // Sends the profile on a new thread; the nickname is stored locally only on success, and
        // both outcomes toast on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountSyncHelper.uploadAccountInfo(profile, new AccountSyncHelper.LoginCallback() {

                    @Override
                    public void onSuccess() {

                        accountSession.setUserNick(profile.nickName);
                        LifePublishActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewUtils.showToast(context, getString(2131756573));
                            }
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        LifePublishActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewUtils.showToast(context, getString(2131756315));
                            }
                        });
                    }

                }, context);
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored; the rest are
        // handled by request code: 1000 pictures, 1005 deletions, 1001 address, 1002 binding.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 1000) {
            addPictures(data.getStringArrayListExtra("pictures"), data.getIntegerArrayListExtra("orientation"),
                    data.getIntExtra("actionType", 0));
        } else if (requestCode == 1005) {
            // Deleted positions are removed one by one in the order returned, then the grid is
            // rebuilt.
            ArrayList<Integer> deleteList = data.getIntegerArrayListExtra("DelPositionArray");
            if (deleteList == null || deleteList.size() <= 0) {
                return;
            }

            for (int i = 0; i < deleteList.size(); i++) {
                pictureUrls.remove(deleteList.get(i).intValue());
            }
            handler.sendEmptyMessage(10);
        } else if (requestCode == 1001) {
            addressFlag = data.getIntExtra("address_flag", 0);
            // Flag 0 reuses a known located name, or resets the label and restarts location when
            // none is known.
            if (addressFlag == 0) {
                if (!TextUtils.isEmpty(locationName)) {
                    handler.sendEmptyMessage(2);
                } else {
                    locationText.setText(2131755591);
                    setLocationArrow(false);
                    CityLocator.getInstance(context).addCallback(getClass().getName(), addressListener);
                }
            } else if (addressFlag == 1) {
                // Flag 1 shows a fixed label with the plain icon and keeps no place.
                locationText.setText(2131755424);
                setLocationArrow(false);
            } else {
                // Any other flag carries the place chosen in the picker, replacing the located
                // values.
                locationName = data.getStringExtra("name");
                cityKey = data.getStringExtra("cityKey");
                latitude = data.getStringExtra("lat");
                longitude = data.getStringExtra("lon");
                handler.sendEmptyMessage(2);
            }
        } else if (requestCode == 1002) {
            // A successful binding turns sharing on and marks the account as bound.
            shareChecked = true;
            oauthBound = true;
            refreshToggleIcons();
        }
    }

    /**
     * Enables submit when the text is not blank or, in modes 0 and 3, any list entry is not blank;
     * the add slot never counts. E.g. [""] with only spaces gives a disabled button at alpha 0.2.
     */
    private void updateSubmitState() {
        String text = contentEditText.getText().toString();
        boolean imgEmbedEnable = false;
        if (mode == 0 || mode == 3) {
            if (pictureUrls != null && !pictureUrls.isEmpty()) {
                for (String pictureUrl : pictureUrls) {
                    if (!StringUtils.isBlank(pictureUrl)) {
                        imgEmbedEnable = true;
                        break;
                    }
                }
            }
        }

        boolean enable = !StringUtils.isBlank(text) || imgEmbedEnable;
        submitButton.setEnabled(enable);
        submitButton.setAlpha(enable ? 1.0f : 0.2f);
    }


    /**
     * 提交反馈：先上传本地图片（列表最后一项为空占位），再提交反馈内容
     */
    private void submitFeedback() {
        // Set before the thread starts, so a second tap is dropped even before loading shows.
        submitting = true;
        new Thread() {
            public void run() {
                try {
                    // The selected category is checked before any upload, so nothing is sent
                    // without one.
                    int selectId = feedbackTypeAdapter.getSelect();
                    if (selectId == -1) {
                        submitting = false;
                        handler.sendEmptyMessage(4004);
                        return;
                    }

                    // Posted only after a feedback type has been chosen. With no selection the
                    // thread stops at message 4004 and submitting is cleared again.
                    handler.sendEmptyMessage(1004);

                    String picturesJson = "";
                    String pictureUrl = "";
                    String width = "";
                    String height = "";

                    // Each real picture is uploaded in turn, and its URL overwrites the local path
                    // in pictureUrls. The first one's URL, width and height are also sent
                    // separately. A bad status or missing URL stops the send with 1002; e.g.
                    // picCount 3 uploads indices 0 and 1.
                    int picCount = pictureUrls.size();

                    if (picCount - 1 > 0) {
                        try {
                            JSONArray picArray = new JSONArray();
                            JSONObject picObject;
                            for (int i = 0; i < picCount - 1; i++) {
                                if (pictureUrls.get(i).startsWith("http://")) {
                                    continue;
                                }

                                picObject = imageUploader.upload(pictureUrls.get(i));
                                if (!picObject.has("status") || picObject.getInt("status") != 1000) {
                                    handler.sendEmptyMessage(1002);
                                    return;
                                }
                                if (picObject.has("url") && !TextUtils.isEmpty(picObject.getString("url"))) {
                                    if (i == 0) {
                                        pictureUrl = picObject.getString("url");
                                        height = picObject.optString("height");
                                        width = picObject.optString("width");
                                    }
                                    picArray.put(picObject.getString("url"));
                                    pictureUrls.set(i, picObject.getString("url"));
                                } else {
                                    handler.sendEmptyMessage(1002);
                                    return;
                                }
                            }
                            // Feedback wraps the URLs as {"img": [...]}.
                            JSONObject imageJson = new JSONObject();
                            imageJson.put("img", picArray);
                            picturesJson = imageJson.toString();
                        } catch (Exception e) {
                            handler.sendEmptyMessage(1001);
                            e.printStackTrace();
                            return;
                        }
                    }
                    // The second field's trimmed text is sent as an extra description.
                    String upgradeDesc = secondaryEditText.getText().toString().trim();
                    // This combined string is only logged; the request passes the text and
                    // picturesJson separately.
                    String content = picturesJson + " " + contentEditText.getText().toString().trim();

                    ViewUtils.log(content);

                    String desc = notebookController.submitFeedback(context, contentEditText.getText().toString().trim(),
                            pictureUrl, width, height, picturesJson, "", selectId, upgradeDesc);
                    // Status 1000 means success; any other status re-enables submit and shows the
                    // server's desc or a default text; an empty reply becomes 1003.
                    if (!TextUtils.isEmpty(desc)) {
                        JSONObject resultObj = new JSONObject(desc);
                        final String desc1 = resultObj.optString("desc");
                        if (resultObj.has("status")) {
                            if (resultObj.getInt("status") == 1000) {
                                handler.sendEmptyMessage(1000);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        submitting = false;
                                        loadingView.setVisibility(View.GONE);
                                        if (!StringUtils.isBlank(desc1)) {
                                            ViewUtils.showToast(context, desc1);
                                        } else {
                                            ViewUtils.showToast(context, getResources().getString(2131756036));
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(1003);
                    }
                } catch (JSONException e) {
                    // A JSON error in the reply becomes message 1001.
                    e.printStackTrace();
                    handler.sendEmptyMessage(1001);
                }
            }
        }.start();
    }

    // 发布行图/动态
    public void submitPost() {

        // Set before the thread starts, so a second tap is dropped even before loading shows.
        submitting = true;
        new Thread() {
            public void run() {
                try {
                    handler.sendEmptyMessage(1004);

                    String picturesJson = "";
                    String pictureUrl = "";
                    String width = "";
                    String height = "";
                    String requestResult;//此处代表本次请求的结果
                    int picCount = pictureUrls.size();
                    JSONObject resultObj;

                    // Only real pictures are uploaded, and each URL replaces its local path so a
                    // later retry does not upload it again.
                    if (picCount - 1 > 0) {
                        try {
                            JSONArray picArray = new JSONArray();
                            for (int i = 0; i < picCount - 1; i++) {
                                if (pictureUrls.get(i).startsWith("http://")) {
                                    picArray.put(pictureUrls.get(i));
                                    continue;
                                }

                                JSONObject picObject = imageUploader.upload(pictureUrls.get(i));
                                if (!picObject.has("status") || picObject.getInt("status") != 1000) {
                                    handler.sendEmptyMessage(1002);
                                    return;
                                }
                                if (picObject.has("url") && !TextUtils.isEmpty(picObject.getString("url"))) {
                                    if (i == 0) {
                                        pictureUrl = picObject.getString("url");
                                        height = picObject.optString("height");
                                        width = picObject.optString("width");
                                    }
                                    picArray.put(picObject.getString("url"));
                                    pictureUrls.set(i, picObject.getString("url"));
                                } else {
                                    handler.sendEmptyMessage(1002);
                                    return;
                                }
                            }
                            // A comment sends a bare array like ["u1","u2"]; a post wraps it as
                            // {"img":["u1","u2"]}.
                            if (mode == 3) {
                                picturesJson = picArray.toString();
                            } else {
                                JSONObject imageJson = new JSONObject();
                                imageJson.put("img", picArray);
                                picturesJson = imageJson.toString();
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(1001);
                            e.printStackTrace();
                            return;
                        }
                    }

                    String addressLng;
                    String addressLat;
                    String addressDetail;
                    String addressShort;
                    String cityKey2;

                    // Without a cityKey from location or the picker, modes 0 and 1 use the stored
                    // location detail and other modes send empty location fields.
                    if (TextUtils.isEmpty(cityKey)) {
                        if (mode == 0 || mode == 1) {
                            JSONObject locationObj = cityLocator.getLocationDetail();
                            addressShort = addressFlag != 1 ? locationObj.optString("address") : "";
                            addressDetail = locationObj.optString("address");
                            cityKey2 = locationObj.optString("cityKey2");
                            addressLat = locationObj.optString("lat");
                            addressLng = locationObj.optString("lon");
                        } else {
                            addressShort = "";
                            addressDetail = "";
                            cityKey2 = "";
                            addressLat = "";
                            addressLng = "";
                        }
                    } else {
                        // Flag 1 keeps the long address but blanks the short one sent with the
                        // post.
                        addressShort = addressFlag != 1 ? locationName : "";//短地址
                        addressDetail = locationName;//长地址
                        cityKey2 = cityKey;
                        addressLat = latitude;//纬度
                        addressLng = longitude;//经度
                    }

                    if (mode == 3) {// 评论
                        // Comments go to the comment endpoint with reply, base comment, ad item,
                        // category and user key; the share link is added only when bindChecked.
                        requestResult = LifeCache.getInstance().publishCommentWithDetails(context, contentEditText.getText().toString().trim(),
                                postId, TextUtils.isEmpty(replyCommentId) ? "" : replyCommentId,
                                picturesJson, addressLat, addressLng, addressDetail, addressShort, cityKey2, baseCommentId, adItemId,
                                bindChecked ? shareLink : "", headlineCategoryId, userKey);
                    } else {
                        String reqExt = "";
                        // Posts send shareInfo JSON as the extra only for an inner share.
                        if (innerShareType > 0 && shareInfo != null) {
                            reqExt += shareInfo.toJson().toString();
                        }
                        requestResult = CommunityApi.getInstance().publishPhotoPost(LifePublishActivity.this, picturesJson, pictureUrl, width, height,
                                contentEditText.getText().toString().trim(), addressLat, addressLng, addressDetail, addressShort, cityKey2, "", "", "", reqExt);
                    }
                    if (!TextUtils.isEmpty(requestResult)) {
                        resultObj = new JSONObject(requestResult);
                        final String desc = resultObj.optString("desc");
                        // A reply without a status key ends the thread without posting any
                        // message.
                        if (!resultObj.has("status")) {
                            return;
                        }

                        if (resultObj.getInt("status") == 1000) {
                            // Success closes through message 1000; when the reply reports credits
                            // above zero, message 6001 shows them as well.
                            handler.sendEmptyMessage(1000);

                            JSONObject dataArray = resultObj.optJSONObject("data");
                            if (dataArray != null) {
                                final String taskName = dataArray.optString("task_name");
                                final int credit = dataArray.optInt("credits");
                                if (credit > 0) {
                                    handler.obtainMessage(6001,
                                            credit, credit, taskName).sendToTarget();
                                }
                            }
                        } else if (resultObj.getInt("status") == 1204) {
                            //弹窗，绑定手机号
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    submitting = false;
                                    loadingView.setVisibility(View.GONE);
                                    if (!StringUtils.isBlank(desc)) {
                                        ViewUtils.showToast(context, desc);
                                    } else {
                                        ViewUtils.showToast(context, getResources().getString(2131756036));
                                    }
                                }
                            });

                            // Status 1204 re-enables submit, shows the server text and opens
                            // BindPhoneActivity with fromBind set.
                            Intent intent = new Intent(LifePublishActivity.this, BindPhoneActivity.class);
                            intent.putExtra("fromBind", true);
                            startActivity(intent);
                        } else {
                            // Any other status re-enables submit and shows the server's desc, or a
                            // default text when it is blank.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    submitting = false;
                                    loadingView.setVisibility(View.GONE);
                                    if (!StringUtils.isBlank(desc)) {
                                        ViewUtils.showToast(context, desc);
                                    } else {
                                        ViewUtils.showToast(context, getResources().getString(2131756036));
                                    }
                                }
                            });
                        }

                    } else {
                        handler.sendEmptyMessage(1003);
                    }

                } catch (JSONException e) {
                    // A JSON error while reading the reply becomes message 1001, which clears the
                    // busy state.
                    e.printStackTrace();
                    handler.sendEmptyMessage(1001);
                }
            }
        }.start();
    }
}
