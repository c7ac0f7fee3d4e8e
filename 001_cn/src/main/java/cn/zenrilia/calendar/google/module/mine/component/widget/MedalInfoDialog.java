/*
 * Dialog showing one medal's icon, name and description, filled by setMedal before each show; the
 * close button dismisses it. It is resized to 84% of the display width whenever it is attached to
 * a window.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import cn.zenrilia.calendar.google.R;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.bean.net.mine.MedalBean;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

public class MedalInfoDialog extends WidthScaledDialog {

    @BindView(R.id.img_medal)
    ImageView imgMedal;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    private View contentView;

    public MedalInfoDialog(Context context) {
        super(context);

        // Inflated without a parent, then bound, so every bound field is set once the constructor
        // returns.
        contentView = LayoutInflater.from(context).inflate(2131493166, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
    }

    /**
     * medal must be non-null; each call replaces the previous medal's text and icon, so one dialog
     * can be reused.
     */
    public void setMedal(MedalBean medal) {
        tvTitle.setText(medal.name);
        ImageLoaderHolder.getInstance().displayDefault(getContext(), imgMedal, medal.icon);
        tvDesc.setText(medal.desc);

    }

    @Override
    public void onAttachedToWindow() {
        Window window = getWindow();
        if (null != window) {
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // e.g. a 720-pixel-wide display gives (int) 604.8 = 604 pixels of width.
            windowParams.width = (int) (display.getWidth() * 0.84);
            window.setAttributes(windowParams);
        }
    }

    @OnClick
    public void onViewClicked() {
        dismiss();
    }
}
