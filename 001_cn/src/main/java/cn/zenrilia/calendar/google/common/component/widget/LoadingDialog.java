/*
 * A modal loading dialog. It shows a looping animation and a text message, and the back key cannot
 * dismiss it; setMessage replaces the text at any time after construction.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

public class LoadingDialog extends Dialog {

    TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.ETLoadingDialogStyle);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        // The background is set in code on the inner LinearLayout, which becomes the content view,
        // so the inflated root is never used.
        layout.setBackgroundResource(R.drawable.dialog_loading_background);
        RelativeLayout loadingView = (RelativeLayout) view.findViewById(R.id.loading_view);
        ImageView spaceshipImage = (ImageView) view.findViewById(R.id.loading_img);
        messageView = (TextView) view.findViewById(R.id.tipTextView);

        // The animation starts in the constructor, so it is already running before show is called.
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_annimation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        // Non-cancelable, so the owner must call dismiss itself.
        setCancelable(false);
        setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
