/*
 * Shows a video backdrop and a pager of wish cards, one per sky lantern, and lets the user step
 * through the cards and share or re-send the current one. onCreate binds the views, reads the
 * video URL from the intent, pads the title bar below the status bar and starts the video. Card
 * data arrives later through onSkyLanternsLoaded, which stores the list and builds one page per
 * entry. currentPosition, updated by the pager listener, is the shared index that the
 * previous/next, re-share and share actions all read. The re-share and share actions do nothing
 * until the list covers that index. Lifecycle callbacks resume, pause, stop and release the video
 * view.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import app.support.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.statusbar.StatusBarUtils2;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.ViewListPagerAdapter;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.ScrollForbidViewPager;
import cn.zenrilia.calendar.google.common.component.widget.video.SimpleVideoControls;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.presenter.SelfPushPresenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.SkyLanternView;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PushLightShareActivity extends BaseActivity<SelfPushPresenter, SkyLanternView>
    implements SkyLanternView {

  @BindView(R.id.img_pre)
  ImageView mImgPre;

  @BindView(R.id.img_next)
  ImageView mImgNext;

  @BindView(R.id.tv_re_share)
  TextView mTvReShare;

  @BindView(R.id.tv_share_weixin)
  TextView mTvShareWeixin;

  @BindView(R.id.tv_share_pengyouquan)
  TextView mTvSharePengyouquan;

  @BindView(2131300342)
  ScrollForbidViewPager mViewPager;

  @BindView(2131300337)
  FrameLayout mFlTitle;

  @BindView(2131300341)
  FrameLayout mVideoViewContainer;

  /**
   * Index of the page shown. It starts at 0 and changes only through onPageSelected, so it is
   * meaningful for skyLanterns only after the pager has been filled.
   */
  private int currentPosition = 0;
  /**
   * Created on the first share and reused for later shares.
   */
  private ShareDialog shareDialog;
  /**
   * Null until onSkyLanternsLoaded runs; every use checks for null and compares the size against
   * currentPosition.
   */
  private List<PushLightListBean.DataDTO.SkyLanternsDTO> skyLanterns;
  /**
   * Read from the "extra_video_url" intent extra; it is null if the caller did not set it, and it
   * is passed unchanged to the video view.
   */
  private String videoUrl;
  private WeVideoView videoView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wish_card);
    // Binding must come before the calls below, because applyStatusBarPadding and initVideoPlayer
    // use mFlTitle and mVideoViewContainer.
    ButterKnife.bind(this);

    // Must run before initVideoPlayer, which starts playback with videoUrl.
    loadVideoUrl();
    applyStatusBarPadding(mFlTitle);
    initVideoPlayer();

    AdEventLogger.logEvent("page_view", -110L, 69);
  }

  private void loadVideoUrl() {
    Intent intent = getIntent();
    videoUrl = intent.getStringExtra("extra_video_url");
  }

  /**
   * Sets the top padding to the status bar height so the title content sits below the status bar;
   * any existing left, right and bottom padding is replaced with 0.
   */
  protected void applyStatusBarPadding(View view) {
    int offset = StatusBarUtils2.getStatusBarHeight(activity);
    view.setPadding(0, offset, 0, 0);
  }

  public void initVideoPlayer() {
    SimpleVideoControls simpleVideoControls = new SimpleVideoControls(this);
    simpleVideoControls.setProgressVisible(false);
    simpleVideoControls.setLoadingVisible(false);

    // The video view is built in code rather than from the layout. removeFromParent runs before
    // addView, so the view has no other parent when it is added to the container.
    videoView = new WeVideoView(this);
    videoView.setControls(simpleVideoControls);
    videoView.startVideo(videoUrl, -1);
    VideoBindHelper.removeFromParent(videoView);

    ViewGroup.LayoutParams params =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mVideoViewContainer.addView(videoView, params);
    simpleVideoControls.setPreviewImage(R.drawable.ad_empty_bg, ImageView.ScaleType.CENTER_CROP);

    videoView.setRepeatMode(0);
    videoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
    videoView.setNeedRecordEvent(false);
    videoView.setEnableOrientation(false);
    videoView.start(true);
  }

  @OnClick(
      {
          R.id.back_btn, R.id.img_next,
          R.id.tv_re_share, R.id.tv_share_weixin,
          R.id.tv_share_pengyouquan, R.id.img_pre
      }
  )
  public void onViewClicked(View view) {
    // Dispatches by view id, because every bound click listener calls this one method.
    switch (view.getId()) {
      case R.id.back_btn:
        onBackPressed();
        break;
      case R.id.img_pre:
        // On the first card no page change is requested, since there is no page before index 0;
        // the click is still logged.
        if (currentPosition > 0) {
          mViewPager.setCurrentItem(currentPosition - 1, true);
        }
        AdEventLogger.logEvent("click", -1114L, 69);
        break;
      case R.id.img_next:
        // ViewPager clamps an index past the last page to the last page, so tapping next on the
        // final card leaves the selection where it is.
        mViewPager.setCurrentItem(currentPosition + 1, true);
        AdEventLogger.logEvent("click", -1114L, 69);
        break;
      case R.id.tv_re_share:
        // Returns before logging when the list is missing or too short for the current index, for
        // example before onSkyLanternsLoaded has run.
        if (skyLanterns == null || skyLanterns.size() <= currentPosition) {
          return;
        }
        AdEventLogger.logEvent("click", -1111L, 69);
        //转发祈福图片
        PushLightListBean.DataDTO.SkyLanternsDTO dto = skyLanterns.get(currentPosition);
        // The result intent carries the current lantern's id and wish. setResult is called before
        // onBackPressed so the result is already set when the activity closes.
        Intent intent = new Intent(activity, PushLightActivity.class);
        intent.putExtra("extra_lantern_id", dto.getLantern_id());
        intent.putExtra("extra_wish", dto.getWish());
        setResult(RESULT_OK, intent);
        onBackPressed();
        break;
      case R.id.tv_share_weixin:
        shareLantern("wx");
        break;
      case R.id.tv_share_pengyouquan:
        shareLantern("pyq");
        break;
      default:
    }

  }

  /**
   * Inflates one card per entry showing its wish, its blessing count formatted into
   * push_light_blessed, and a 1-based position; for example, i = 1 in a list of five shows "2/5".
   * A null or empty list leaves the pager untouched.
   */
  private void showWishCards(List<PushLightListBean.DataDTO.SkyLanternsDTO> list) {
    if (list == null || list.size() == 0) {
      return;
    }
    List<View> viewList = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      PushLightListBean.DataDTO.SkyLanternsDTO lightListBean = list.get(i);
      View itemView =
          LayoutInflater.from(activity).inflate(R.layout.item_wish_card_share, null);
      TextView tvWishCardContent = itemView.findViewById(R.id.tv_wish_card_content);
      TextView tvWishCardPraiseNum = itemView.findViewById(R.id.tv_wish_card_praise_num);
      TextView tvWishCardIndex = itemView.findViewById(R.id.tv_wish_card_index);

      tvWishCardContent.setText(lightListBean.getWish());
      tvWishCardPraiseNum.setText(
          String.format(getResources().getString(R.string.push_light_blessed), lightListBean.getBlessing_cnt()));
      int index = i + 1;
      tvWishCardIndex.setText(index + "/" + list.size());

      viewList.add(itemView);
    }

    ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter(viewList);
    mViewPager.setAdapter(pagerAdapter);
    mViewPager.setScanScroll(false);
    // Each call to showWishCards adds one more listener; each of them only copies the selected
    // position into currentPosition.
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        currentPosition = position;
      }

      @Override
      public void onPageScrolled(int position, float offset, int offsetPixels) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Uses the same bounds guard as re-share. With a valid index it builds a share link from the
   * lantern id, fills the dialog content, passes the type ("wx" or "pyq") to the static
   * shareController and logs the click.
   */
  private void shareLantern(String shareType) {
    if (skyLanterns == null || skyLanterns.size() <= currentPosition) {
      return;
    }
    PushLightListBean.DataDTO.SkyLanternsDTO lanternsDTO = skyLanterns.get(currentPosition);
    if (shareDialog == null) {
      createShareDialog();
    }
    String title = getString(R.string.share_share_title1);
    String desc = getString(R.string.share_share_content);
    String share_link =
        String.format("http://share.example/lantern.html?lantern_id=%s", lanternsDTO.getLantern_id());

    shareDialog.setShareContentWithType(title, desc,
                                        R.drawable.ad_share_light_icon, share_link);
    ShareDialog.shareController.shareTo(shareType);
    trackShareClick(shareType);
  }

  /**
   * Called only when shareDialog is null. prepare and dismiss run right after construction, before
   * shareLantern sets any content.
   */
  private void createShareDialog() {
    WeakReference<Activity> ac = new WeakReference<>(this);
    shareDialog = new ShareDialog(ac.get());
    shareDialog.setLifeCircleMode(false);
    shareDialog.prepare();
    shareDialog.dismiss();
  }

  /**
   * Any type other than "wx" logs the second tag, so "pyq" and any unknown type share it.
   */
  private void trackShareClick(String type) {
    long eventTag;
    if (StringUtils.equalsContent(type, "wx")) {
      eventTag = -1112L;
    } else {
      eventTag = -1113L;
    }
    AdEventLogger.logEvent("click", eventTag, 69);
  }

  @Override
  protected Class<SelfPushPresenter> getPresenterClass() {
    return SelfPushPresenter.class;
  }

  @Override
  protected Class<SkyLanternView> getModelClass() {
    return SkyLanternView.class;
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (videoView != null) {
      videoView.start(true);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (videoView != null) {
      videoView.pause();
    }
  }

  @Override
  public void onBackPressed() {
    // Playback stops before super.onBackPressed. This covers both the back button and the re-share
    // path, which both call this method.
    if (videoView != null) {
      videoView.stopPlayback();
    }
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    // The player is released and the view detached before super.onDestroy.
    if (videoView != null) {
      videoView.release(false);
      videoView.detachVideoView();
    }
    super.onDestroy();
  }

  @Override
  public void onSkyLanternsLoaded(List<PushLightListBean.DataDTO.SkyLanternsDTO> data) {
    skyLanterns = data;
    showWishCards(skyLanterns);
  }
}
