/*
 * Shows a square guide video inside a card: a cover image with a play overlay first, then a
 * TextureView that the shared LifeVideoPlayer singleton draws into. A tap on the cover or the
 * player layout starts playback at once on Wi-Fi; on other networks it shows a mobile-data hint
 * whose buttons either dismiss it or play anyway. The texture listener creates the Surface handed
 * to the player, and playerCallback switches the overlays, starts the player and seeks as the
 * player's callbacks arrive. The mute flag carries across plays because it is passed to
 * playWithMute, and a played-seconds event is logged from the span between startPosition and the
 * current position.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.life.video.LifeVideoPlayer;
import cn.zenrilia.calendar.google.life.video.PlaybackListener;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import org.json.JSONObject;

public class VideoGuideView extends ETVideoBaseView implements View.OnClickListener {
    private String videoUrl = "";

    /**
     * Read by initViews for the first icon and passed to playWithMute on every play, so a choice
     * made with muteButton carries into the next play.
     */
    private boolean isMuted = false; // 当前是否静音，默认为有声

    private Context context;

    private RelativeLayout videoContainer;
    private RelativeLayout loadingLayout;
    private TextureView textureView;
    private ETNetworkImageView coverImage;
    private RelativeLayout playerLayout;
    private ImageView thumbnail;
    private LinearLayout mobileHintLayout;
    private TextView playText;
    private TextView retryText;
    private ImageView muteButton;

    /**
     * Built from the TextureView's SurfaceTexture once it is available, and released and set to
     * null when the texture is destroyed; onClick passes whatever value it holds at that moment to
     * playWithMute.
     */
    private Surface surface;
    /**
     * Becomes true only in onPrepared, and onClick sets it to false before each play; the playText
     * branch uses it to choose between the player layout and the thumbnail.
     */
    private boolean isPlaying;

    private int currentPosition;

    /**
     * Position in milliseconds from which played time is measured; onStop sets it to seekPosition,
     * or to 0 when no seek is pending.
     */
    private int startPosition;
    /**
     * Pending resume point in milliseconds; onStop seeks to it after starting the player when it
     * is non-zero, then clears it.
     */
    private int seekPosition;
    /**
     * Player duration read in onStop; onPrepared passes it to reportPlayProgress as the end
     * position, and a 0 there makes that method ask the player for its current position instead.
     */
    private int duration;
    /**
     * Chooses the event code for the played-time report: 28 for 0, 32 for 1, and no report for any
     * other value; 0 also gates the click and view events in onClick.
     */
    private int sourceType;

    public VideoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Volume 0 on both channels silences the shared player; the icon and flag change with it, so
     * the next tap on muteButton calls unmute.
     */
    private void mute() {
        LifeVideoPlayer.getInstance().setVolume(0, 0);
        muteButton.setImageResource(R.mipmap.ic_guide_muted);
        isMuted = true;
    }

    private void unmute() {
        LifeVideoPlayer.getInstance().setVolume(1, 1);
        muteButton.setImageResource(R.mipmap.ic_guide_unmute);
        isMuted = false;
    }

    private void initViews() {
        // Inflating with this as root attaches the layout to the view itself, so every lookup
        // below searches the same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.et_view_video_normal, this);

        videoContainer = (RelativeLayout) view.findViewById(R.id.video_container);

        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        textureView = (TextureView) view.findViewById(R.id.texture_view);
        coverImage = (ETNetworkImageView) view.findViewById(R.id.cover_image);
        playerLayout = (RelativeLayout) view.findViewById(R.id.player_layout);
        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        mobileHintLayout = (LinearLayout) view.findViewById(R.id.mobile_layout);
        playText = (TextView) view.findViewById(R.id.play_video_text);
        retryText = (TextView) view.findViewById(R.id.retry_text);
        muteButton = (ImageView) view.findViewById(R.id.mute_button);

        // Every clickable piece routes to the single onClick below, which tells them apart by
        // identity.
        loadingLayout.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        playerLayout.setOnClickListener(this);
        mobileHintLayout.setOnClickListener(this);
        playText.setOnClickListener(this);
        retryText.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        // Playback has nowhere to draw until this listener has built a Surface in
        // onSurfaceTextureAvailable.
        textureView.setSurfaceTextureListener(new SurfaceListener());

        // 视频控件宽高
        int size = StoragePaths.minCount - ViewUtils.dip2px(context, 40);
        // The container is square, StoragePaths.minCount less 40dp on each side, which is the size
        // adjustVideoTransform assumes when getVideoId() is 0.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        videoContainer.setLayoutParams(layoutParams);

        ViewUtils.setRoundBackground(playText, 20, context.getResources().getColor(R.color.c202), context.getResources().getColor(R.color.c202));
        ViewUtils.setRoundBackground(retryText, 20, context.getResources().getColor(R.color.c105), context.getResources().getColor(R.color.c105));

        // 按照当前状态加载静音图标
        muteButton.setImageResource(isMuted ? R.mipmap.ic_guide_muted : R.mipmap.ic_guide_unmute);
    }

    /**
     * Reports how many whole seconds were played since startPosition. A non-zero position argument
     * is taken as the end point; otherwise the player's current position is read. Example:
     * startPosition 5000 and end 17500 become 5 and 17 after integer division, so p_t is "12"; a
     * span that rounds to 0 or less sends nothing. Exceptions from the player or the JSON are
     * printed and swallowed.
     */
    private void reportPlayProgress(int position) {
        try {
            int state = LifeVideoPlayer.getInstance().getState();
            // 这两种播放器状态下不上报
            if (state == 1 || state == 4)
                return;

            if (position != 0)
                currentPosition = position;
            else
                currentPosition = LifeVideoPlayer.getInstance().getCurrentPosition();

            int startTime = startPosition / 1000;
            int finalTime = currentPosition / 1000;
            int playTime = finalTime - startTime;
            if (playTime <= 0) {
                return;
            }
            JSONObject ext = new JSONObject();
            ext.put("p_t", "" + playTime);

            if (sourceType == 0) {
                AdEventLogger.logEventDetailed("play", -1001, 28, 0, "", ext.toString());
            } else if (sourceType == 1) {
                AdEventLogger.logEventDetailed("play", -1001, 32, 0, "", ext.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the video onto the TextureView so it fits without distortion. The texture is stretched
     * to the view by default, so preScale first undoes that back to native video pixels,
     * preTranslate centres the frame, and postScale shrinks it by the smaller ratio around the
     * view centre. Example: a 1920x1080 video in a 1000x1000 view gives scaleX 0.52 and scaleY
     * 0.93, so 0.52 is used and the picture becomes 1000x562, centred with bars above and below.
     */
    private void adjustVideoTransform() {
        try {
            int videoWidth = LifeVideoPlayer.getInstance().getVideoWidth();
            int videoHeight = LifeVideoPlayer.getInstance().getVideoHeight();

            int viewWidth;
            int viewHeight;
            // The view size is recomputed rather than measured: the square guide size when
            // getVideoId() is 0, otherwise StoragePaths.maxCount by StoragePaths.minCount.
            if (LifeVideoPlayer.getInstance().getVideoId() == 0) {
                viewWidth = StoragePaths.minCount - ViewUtils.dip2px(context, 40);
                viewHeight = viewWidth;
            } else {
                viewWidth = StoragePaths.maxCount;
                viewHeight = StoragePaths.minCount;
            }

            float scaleX = viewWidth / (float) videoWidth; // x 轴自适应比例
            float scaleY = viewHeight / (float) videoHeight; // y 轴自适应比例

            Matrix matrix = new Matrix();

            matrix.preTranslate((viewWidth - videoWidth) / 2, (viewHeight - videoHeight) / 2);
            matrix.preScale(videoWidth / (float) viewWidth, videoHeight / (float) viewHeight);
            // Using the smaller ratio keeps the whole frame inside the view; the larger one would
            // crop the other axis.
            if (scaleX >= scaleY) {
                matrix.postScale(scaleY, scaleY, viewWidth / 2, viewHeight / 2);
            } else {
                matrix.postScale(scaleX, scaleX, viewWidth / 2, viewHeight / 2);
            }

            textureView.setTransform(matrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initPlayer() {
        thumbnail.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        playerLayout.setVisibility(View.GONE);
        mobileHintLayout.setVisibility(View.GONE);
        muteButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A play starts here only when the network name is exactly "WIFI"; on any other network
        // the mobile hint is shown, and nothing plays until retryText is tapped.
        if (v == coverImage || v == playerLayout) {
            if (ViewUtils.getNetworkTypeName(context).equals("WIFI")) {
                isPlaying = false;

                thumbnail.setVisibility(View.GONE);
                playerLayout.setVisibility(View.GONE);
                mobileHintLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);

                // The listener is set before each play so that the callbacks below receive this
                // play's events from the shared player.
                LifeVideoPlayer.getInstance().setListener(playerCallback);
                LifeVideoPlayer.getInstance().playWithMute(videoUrl, surface, this, isMuted);
            } else {
                if (v == coverImage && sourceType == 0) {
                    AdEventLogger.logEventDetailed(
                            "click",
                            -1101,
                            28,
                            0,
                            "",
                            ""
                    );
                    AdEventLogger.logEventDetailed(
                            "view",
                            -1102,
                            28,
                            0,
                            "",
                            ""
                    );
                }

                thumbnail.setVisibility(View.GONE);
                playerLayout.setVisibility(View.GONE);

                mobileHintLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        } else if (v == playText) {
            // Dismissing the mobile hint returns to the previous screen: the player layout if a
            // play had been prepared, otherwise the thumbnail.
            if (isPlaying) {
                thumbnail.setVisibility(View.GONE);
                playerLayout.setVisibility(View.VISIBLE);
            } else {
                thumbnail.setVisibility(View.VISIBLE);
                playerLayout.setVisibility(View.GONE);
            }

            mobileHintLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        } else if (v == retryText) {
            if (sourceType == 0) {
                AdEventLogger.logEventDetailed(
                        "click",
                        -1102,
                        28,
                        0,
                        "",
                        ""
                );
            }

            // Plays regardless of network type, using the same steps as the Wi-Fi branch above.
            isPlaying = false;

            thumbnail.setVisibility(View.GONE);
            playerLayout.setVisibility(View.GONE);
            mobileHintLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            LifeVideoPlayer.getInstance().setListener(playerCallback);
            LifeVideoPlayer.getInstance().playWithMute(videoUrl, surface, this, isMuted);
        } else if (v == muteButton) {
            if (isMuted)
                unmute();
            else
                mute();
        }
    }

    /**
     * Manages the Surface's lifetime: a new Surface is made for each available texture, handed to
     * the player, and released when the texture goes away.
     */
    private class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The transform is reapplied on each new texture, because a fresh texture starts out
            // stretched to the view.
            VideoGuideView.this.surface = new Surface(surface);
            LifeVideoPlayer.getInstance().setSurface(VideoGuideView.this.surface);
            adjustVideoTransform();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The Surface made from this texture is released here; returning true lets the
            // TextureView release the SurfaceTexture. A new pair is made when it is available again.
            if (VideoGuideView.this.surface != null) {
                VideoGuideView.this.surface.release();
                VideoGuideView.this.surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    /**
     * Receives the shared player's events for plays started from onClick and keeps the overlays in
     * step with them.
     */
    private PlaybackListener playerCallback = new PlaybackListener() {
        @Override
        public void onPrepared() {
            reportPlayProgress(duration);

            LifeVideoPlayer.getInstance().reset();

            // From here on, a later playText tap returns to the player layout instead of the
            // thumbnail.
            isPlaying = true;

            thumbnail.setVisibility(View.GONE);
            playerLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStop() {
            // The pending seek target becomes the new start point for reporting, so time before it
            // is not counted as played.
            if (seekPosition == 0)
                startPosition = 0;
            else
                startPosition = seekPosition;

            // Every overlay is hidden, leaving only the video and the mute button visible.
            thumbnail.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            playerLayout.setVisibility(View.GONE);
            mobileHintLayout.setVisibility(View.GONE);
            muteButton.setVisibility(View.VISIBLE);
            LifeVideoPlayer.getInstance().start();

            // The seek is issued after start and then cleared, so a later onStop without a new
            // target starts from 0.
            if (seekPosition != 0) {
                LifeVideoPlayer.getInstance().seekTo(seekPosition);
                seekPosition = 0;
            }

            // Duration and transform are refreshed for the current video, whose size may differ
            // from the previous one.
            duration = LifeVideoPlayer.getInstance().getDuration();
            adjustVideoTransform();
        }

        @Override
        public void onBufferingStart() {
            // The loading overlay covers the video only while the player reports buffering.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBufferingEnd() {
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onCompletion() {
            LifeVideoPlayer.getInstance().reset();
        }

        @Override
        public void onProgress() {

        }
    };
}
