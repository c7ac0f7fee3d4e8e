/*
 * Builds a hidden floating label that, once shown on an activity, opens a given URI when tapped
 * and then finishes that activity. show decodes the label text and target URI, attaches this view
 * at the bottom-start of the activity's content frame and sets the click listener. launchUri
 * parses the URI as an intent limited to browsable handlers.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindString;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.net.URLDecoder;

public class BackFloatView extends FrameLayout {

    /**
     * Created in the constructor as the only child of this FrameLayout, with 10dp side padding and
     * a fixed 40dp height.
     */
    private final TextView backTextView;
    /**
     * Filled from the string resource directly in the constructor. show replaces it with the
     * decoded text when one is given.
     */
    @BindString(R.string.back_to_last_app_alc)
    String mBackText;

    public BackFloatView(Context context) {
        this(context, null);
    }

    public BackFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackText = context.getString(R.string.back_to_last_app_alc);

        backTextView = new TextView(context);
        backTextView.setTextSize(13);
        backTextView.setGravity(Gravity.CENTER);
        backTextView.setMaxEms(9);
        backTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
        backTextView.setBackground(ContextCompat.getDrawable(context, R.drawable.alc_bg_back_text));
        backTextView.setPadding(ViewUtils.dip2px(context, 10), 0, ViewUtils.dip2px(context, 10), 0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewUtils.dip2px(context, 40));
        addView(backTextView, params);
        // Stays hidden until show makes it visible.
        setVisibility(View.GONE);
    }

    /**
     * Returns the activity's android.R.id.content frame, or null for a null activity or when the
     * lookup throws.
     */
    private FrameLayout findContentLayout(Activity activity) {
        if (activity == null) return null;
        try {
            View topView = activity.getWindow().getDecorView();
            return topView.findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onFloatClick(Activity activity,String uri, View view){
        launchUri(activity, uri);
    }

    /**
     * Parses an intent-scheme URI string. A request code of -1 asks for no result. Any parse or
     * launch failure is logged and skips finish, so the activity stays open.
     */
    private void launchUri(Activity activity, String uri) {
        try {
            Intent targetIntent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            // only let browsable activities handle the link, never an explicit target
            targetIntent.addCategory("android.intent.category.BROWSABLE");
            targetIntent.setComponent(null);
            targetIntent.setSelector(null);
            activity.startActivityIfNeeded(targetIntent, -1);
            activity.finish();
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Pins the view to the bottom-start corner with a 500px bottom margin. The other margins, read
     * from the fresh params, are 0.
     */
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.setMargins(0, params.topMargin, params.rightMargin, 500);
        return params;
    }

    /**
     * Text is decoded only when it is not blank, otherwise the previous label stays. The url is
     * always decoded, so a null url throws before the view is made visible or attached, and the
     * catch logs it. If this view already has a parent, addView throws and the catch ends the call
     * before the text and listener are set.
     */
    public void show(Activity activity, String text, String url) {
        try {
            if (!StringUtils.isBlank(text))
                mBackText = URLDecoder.decode(text,"utf-8");
            String targetUri = URLDecoder.decode(url,"utf-8");
            this.setVisibility(View.VISIBLE);
            this.setLayoutParams(getParams());
            FrameLayout mContentLay = findContentLayout(activity);
            if (mContentLay != null)
                mContentLay.addView(this);
            backTextView.setText(mBackText);
            backTextView.setOnClickListener(v -> onFloatClick(activity, targetUri, v));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }
}
