/*
 * Shows a user's nickname as a padded label with a leading icon, shortens names longer than 10
 * characters, and hides the view when there is no name. The constructor applies the look and
 * leaves the view INVISIBLE until setAuthorTxt picks VISIBLE or GONE.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import app.support.StringUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;

public class AuthorTagTextView extends AppCompatTextView {
    private boolean needJump;

    private Context context;

    public AuthorTagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.common_element_less),
                context.getResources().getDimensionPixelSize(R.dimen.NX_UNIT),
                context.getResources().getDimensionPixelSize(R.dimen.common_element_less),
                context.getResources().getDimensionPixelSize(R.dimen.NX_UNIT));
        setBackgroundResource(R.drawable.calendar_today_btn_reply);
        Drawable drawableLeft = ContextCompat.getDrawable(context, R.drawable.calendar_today_icon_mine);
        if (drawableLeft != null) {
            // setCompoundDrawables draws a drawable only inside its bounds, so the icon is given
            // its minimum size here; a null drawable is passed through and simply shows no icon.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        }
        setCompoundDrawables(drawableLeft, null, null, null);
        setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.NX4));
        setTextColor(ContextCompat.getColor(context, R.color.NC021));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.NX18));
        setVisibility(INVISIBLE);
    }

    /**
     * A null user or a blank nick gives GONE. A 12-character nick keeps its first 10 characters
     * plus "...", 13 characters in all, while a nick of exactly 10 characters is shown unchanged.
     */
    public void setAuthorTxt(TodayUser user) {
        if (user == null || StringUtils.isBlank(user.nick)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            String nick = user.nick;
            if (nick.length() > 10) {
                nick = nick.substring(0, 10) + "...";
            }

            setText(nick);
        }
    }

    public void setNeedJump(boolean needJump) {
        this.needJump = needJump;
    }

}
