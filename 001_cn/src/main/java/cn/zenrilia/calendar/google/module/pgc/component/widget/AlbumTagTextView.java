/*
 * Shows an album or tag name as a small padded, colored label cut to its first 8 characters, and
 * hides itself when there is nothing to show. The constructor applies the default look and leaves
 * the view INVISIBLE, so it keeps its space but shows nothing until a setter picks VISIBLE or
 * GONE. setNeedJump must be called before setAlbumTxt or setTag, because they read the flag when
 * they attach a click handler. A click then either opens TodayAlbumActivity for the album or calls
 * the caller's listener, and both paths log the same click event.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayAlbumActivity;

public class AlbumTagTextView extends AppCompatTextView {
    /**
     * Read only while a setter runs, so changing it later does not add or remove a listener that
     * is already attached.
     */
    private boolean needJump;

    private Context context;

    public AlbumTagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.common_element_less),
                context.getResources().getDimensionPixelSize(R.dimen.NX_UNIT),
                context.getResources().getDimensionPixelSize(R.dimen.common_element_less),
                context.getResources().getDimensionPixelSize(R.dimen.NX_UNIT));
        setBackgroundResource(R.drawable.calendar_today_btn_reply);
        setTextColor(ContextCompat.getColor(context, R.color.NC021));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.NX18));
        setVisibility(INVISIBLE);
    }

    /**
     * Passes the same album object the label was built from, so the activity gets the full name
     * rather than the shortened text, then logs the click.
     */
    private void jumpToAlbum(TodayAlbum todayAlbum, View view) {
        TodayAlbumActivity.start(context, todayAlbum);
        AdEventLogger.logEvent("click", -1017L, 64);
    }

    /**
     * Overloads View.setTag with a different signature, so it stores no view tag. A blank tag
     * hides the view with GONE; otherwise, for example, "ABCDEFGHIJ" is shown as "ABCDEFGH".
     */
    public void setTag(String tag, OnTagClickListener onTagClickListener) {
        if (StringUtils.isBlank(tag)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (tag.length() > 8) {
                tag = tag.substring(0, 8);
            }

            setText(tag);
            // When this condition is false, a listener attached by an earlier call stays in place.
            if (needJump && onTagClickListener != null) {
                setOnClickListener(v-> {
                    onTagClickListener.onTagClick();
                    AdEventLogger.logEvent("click", -1017L, 64);
                });
            }
        }
    }

    /**
     * textColor is a color resource id resolved through ContextCompat, while backgroundRes is a
     * drawable resource id.
     */
    public void setColors(int textColor, int backgroundRes) {
        setBackgroundResource(backgroundRes);
        setTextColor(ContextCompat.getColor(context, textColor));
    }

    /**
     * A null album or a blank album_name hides the view with GONE.
     */
    public void setAlbumTxt(TodayAlbum todayAlbum) {
        if (todayAlbum != null && !StringUtils.isBlank(todayAlbum.album_name)) {
            setVisibility(VISIBLE);
            // The displayed name is shortened; the album object keeps its full name
            String albumName = todayAlbum.album_name;
            if (albumName.length() > 8) {
                albumName = albumName.substring(0, 8);
            }

            setText(albumName);
            if (needJump) {
                setOnClickListener(v-> jumpToAlbum(todayAlbum, v));
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void setNeedJump(boolean needJump) {
        this.needJump = needJump;
    }

    public interface OnTagClickListener {
        void onTagClick();
    }
}
