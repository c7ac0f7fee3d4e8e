/*
 * Shows a non-cancelable dialog with one lantern's avatar, wish, nickname and optional button
 * label; its consult button opens the lantern's action URL. The lantern is fixed at construction
 * and ButterKnife binds the views in the constructor. The data is written into the views in
 * onAttachedToWindow, after they exist. Both clickable views end by dismissing the dialog.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.light;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class PushLightTeacherDialog extends WidthScaledDialog {

    @BindView(R.id.id_dialog_push_light_tv_wish_desc)
    TextView mTvWishDesc;
    @BindView(R.id.id_dialog_push_light_img_user)
    ImageView mImgUser;
    @BindView(R.id.id_dialog_push_light_tv_user)
    TextView mTvUser;

    @BindView(R.id.id_dialog_push_light_user_tv_consult)
    TextView mTvConsult;

    /**
     * Final and read by both bindData and onViewClicked; bindData dereferences it directly, while
     * the click path checks it for null.
     */
    private final PushLightListBean.DataDTO.SkyLanternsDTO lantern;

    public PushLightTeacherDialog(Context context, PushLightListBean.DataDTO.SkyLanternsDTO lantern) {
        super(context);

        Window window = getWindow();
        if (window != null) window.setWindowAnimations(2131821624);
        this.context = context;
        this.lantern = lantern;
        setContentView(2131493163);
        ButterKnife.bind(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        AdEventLogger.logEvent("view", -1115L, 69);
    }

    /**
     * Fills the views from lantern on each attach. The wish and nickname are set as given; the
     * button label replaces the layout's text only when it is not blank, so an empty label keeps
     * the layout's own text.
     */
    private void bindData() {
        // 头像
        if (!StringUtils.isBlank(lantern.getUser_avatar())) {
            // Loads the avatar URL with one drawable as both placeholder and error image; a blank
            // URL skips loading and shows that same drawable directly.
            ImageLoaderHolder.getInstance().display(context, mImgUser, lantern.getUser_avatar(), new ImageLoader.LoadOptions(2131231251, 2131231251));
        } else mImgUser.setImageResource(2131231251);
        // 愿望描述
        mTvWishDesc.setText(lantern.getWish());
        // 用户名称
        mTvUser.setText(lantern.getUser_nick());
        // 点化按钮
        if (!StringUtils.isBlank(lantern.getButton())) mTvConsult.setText(lantern.getButton());
    }

    @Override
    public void onAttachedToWindow() {
        // The window is widened to MATCH_PARENT before bindData fills the views, and both steps
        // repeat on every attach.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        bindData();
    }

    @OnClick(value = {R.id.id_dialog_push_light_close, R.id.id_dialog_push_light_user_tv_consult})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_dialog_push_light_user_tv_consult:
                // 跳转去点化
                if (lantern != null && !StringUtils.isBlank(lantern.getAction_url())) {
                    if (!ViewUtils.handleUrl(context, lantern.getAction_url())) {
                        // 跳转web页
                        Intent jumpIntent = new Intent(context, WebViewActivity.class);
                        jumpIntent.putExtra("webUrl", lantern.getAction_url());
                        context.startActivity(jumpIntent);
                    }
                }
                AdEventLogger.logEvent("click", -1116L, 69);
                break;
            case R.id.id_dialog_push_light_close:
                break;
        }
        // Reached from both cases, so the close view and the consult button each dismiss the
        // dialog, the latter after any navigation has been started.
        dismiss();
    }
}
