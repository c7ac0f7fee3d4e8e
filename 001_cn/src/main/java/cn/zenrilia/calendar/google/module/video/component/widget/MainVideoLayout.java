/*
 * A video page frame with a header showing today's solar and lunar date above a hosted
 * VideoPlayFragment. The constructor inflates the base layout. setManager stores the
 * FragmentManager and runs initContent, which attaches the fragment and inflates the header, so
 * nothing appears until setManager is called. Taps on the header area go to a VideoCloseListener,
 * and the share image asks the fragment to share. The fragment's comment-visibility callbacks show
 * or hide that image.
 */
package cn.zenrilia.calendar.google.module.video.component.widget;

import app.core.log.Logger;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.video.ui.VideoPlayFragment;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import java.util.Calendar;

public class MainVideoLayout extends FrameLayout implements VideoPlayFragment.CommentVisibilityListener {

    /**
     * Read at click time, so it can be set before or after setManager.
     */
    private VideoCloseListener listener;
    private Context appContext;
    private FragmentManager fragmentManager;
    private VideoPlayFragment playFragment;

    private TextView titleText,dateText;
    private TextView lunarText;
    private ImageView closeImg;

    private void handleCloseClick(View view) {
        // The click event is logged only when a listener is set.
        if (listener != null){
            listener.onCloseClick();
            AdEventLogger.logEventDetailed("click",-1008L,60,0,"","");
        }
    }

    public void initContent() {
        if (fragmentManager != null){
            // Reuses a fragment already registered under this tag. Only a newly created one gets
            // this layout set as its listener here.
            playFragment = (VideoPlayFragment) fragmentManager.findFragmentByTag("video_play_page_today");
            if (playFragment == null){
                playFragment = new VideoPlayFragment();
                playFragment.setCommentVisibilityListener(this);
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.video_play_list,playFragment,"video_play_page_today");
            // commitAllowingStateLoss lets the replace go ahead even after the host's state was
            // saved, though it may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
        if (appContext != null){
            // Inflated with attachToRoot true, the header is added after layout_main_video and
            // draws above it.
            View view = LayoutInflater.from(appContext).inflate(R.layout.layout_video_top,MainVideoLayout.this,true);
            RelativeLayout headerLayout = view.findViewById(R.id.ll_video_header_layout);
            titleText = view.findViewById(R.id.txt_video_title);
            dateText = view.findViewById(R.id.txt_video_time);
            lunarText = view.findViewById(R.id.txt_video_day);
            closeImg = view.findViewById(R.id.img_video_share);
            // On API 19+ the header is padded by the status-bar height. After this block, taps on
            // the header's parent view are routed to handleCloseClick.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int statusHeight = ScreenUtils.getStatusBarHeight(appContext);
                headerLayout.setPadding(0,statusHeight,0,0);
            }
            ((View) headerLayout.getParent()).setOnClickListener(v -> handleCloseClick(v));
            // Tapping this image asks the fragment to share, passing false.
            closeImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playFragment != null){
                        playFragment.onShareRequested(false);
                    }
                }
            });

            applyTitleStyle();
            updateDateText();
        }
    }
    public void applyTitleStyle() {
        if (titleText != null){
            titleText.setTextColor(StoragePaths.primaryColor);
            // Both color arguments read StoragePaths.primaryColor on each call, so rerunning this
            // picks up a changed value.
            ViewUtils.setShapeBackground(titleText, getResources().getDimensionPixelSize(R.dimen.st5), StoragePaths.primaryColor, StoragePaths.primaryColor, Color.WHITE, ContextCompat.getColor(appContext, R.color.light_generic_text_color), getResources().getDimensionPixelSize(R.dimen.dimen_8));
        }
    }
    public void updateDateText() {
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // MONTH is zero-based, hence month+1 in the text and in the lunar conversion: March
            // gives 2 here and 3 below.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            dateText.setText(appContext.getString(R.string.txt_month_and_day1,(month+1),day, ReminderUtils.getWeekdayName(year,month+1,day,true)));
            CnNongLiManager manager = new CnNongLiManager();
            // Entries 1 and 2 of the result are 1-based indexes into lunarMonth and lunarDate,
            // hence the -1. Entry 3 goes to cyclicalm, and entry 6 equal to 1 adds txt_run_yue
            // before the month.
            long[] nongliArr = manager.calGongliToNongli(year, month+1, day);
            StringBuffer buffer = new StringBuffer();
            buffer.append(manager.cyclicalm((int) nongliArr[3]) + appContext.getString(R.string.txt_year_nongli));
            buffer.append(" ");
            if ((int) nongliArr[6] == 1) {
                buffer.append(appContext.getString(R.string.txt_run_yue));
            }
            buffer.append(CnNongLiManager.lunarMonth[(int) nongliArr[1] - 1]).append(CnNongLiManager.lunarDate[(int) nongliArr[2] - 1]);

            lunarText.setText(buffer.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void onHideComment() {
        // closeImg is null until initContent inflates the header, so earlier callbacks do nothing.
        if (closeImg != null){
            closeImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowComment() {
        if (closeImg != null){
            closeImg.setVisibility(View.VISIBLE);
        }
    }

    public interface VideoCloseListener{
        void onCloseClick();
    }
    public MainVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_main_video,MainVideoLayout.this,true);
    }

    public void setListener(VideoCloseListener listener) {
        this.listener = listener;
    }

    /**
     * Needed for any content to appear; each call reruns initContent.
     */
    public void setManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        initContent();
    }
}
