/*
 * Shows a non-cancelable dialog with one lantern's avatar, wish, nickname and like state, and lets
 * the user like the lantern from it. ButterKnife binds the views in the constructor, and bindData
 * fills them when the window is attached. A like click updates the icon, count and colour on
 * screen at once and reports the lantern id to a WishDialogListener, which leaves any request to
 * the caller. The close view dismisses the dialog.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.light;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

public class PushLightUserWishDialog extends WidthScaledDialog {

    @BindView(R.id.id_dialog_push_light_wish_img_star)
    ImageView mImgStar;
    @BindView(R.id.id_dialog_push_light_wish_tv_num)
    TextView mTvStarNum;

    @BindView(R.id.id_dialog_push_light_tv_wish_desc)
    TextView mTvWishDesc;
    @BindView(R.id.id_dialog_push_light_img_user)
    ImageView mImgUser;
    @BindView(R.id.id_dialog_push_light_tv_user)
    TextView mTvUser;

    /**
     * Read in bindData and onViewClicked; a star value of 1 is treated as already liked, and any
     * other value as not liked.
     */
    private final PushLightListBean.DataDTO.SkyLanternsDTO lantern;

    /**
     * Optional; onStar is skipped when this is null, but the on-screen like still changes.
     */
    private WishDialogListener listener;

    public PushLightUserWishDialog(Context context, PushLightListBean.DataDTO.SkyLanternsDTO lantern) {
        super(context);
        Window window = getWindow();
        if (window != null) window.setWindowAnimations(2131821624);
        this.context = context;
        this.lantern = lantern;
        setContentView(2131493164);
        ButterKnife.bind(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        AdEventLogger.logEvent("view", -1109L, 69);
    }

    /**
     * Rebuilds every view from lantern on each attach, so it always shows the lantern's stored
     * like state and count.
     */
    private void bindData() {
        // 头像
        if (!StringUtils.isBlank(lantern.getUser_avatar())) {
            // One drawable serves as the placeholder and the error image; a blank avatar URL skips
            // loading and shows that drawable directly.
            ImageLoaderHolder.getInstance().display(context, mImgUser, lantern.getUser_avatar(), new ImageLoader.LoadOptions(2131231251, 2131231251));
        } else mImgUser.setImageResource(2131231251);
        // 点赞状态，点赞数
        mImgStar.setImageResource(lantern.getStar() == 1 ? 2131231141 : 2131231140);
        // A zero count shows the word 点赞 in place of "0"; any other count, e.g. 12, is shown as
        // its number.
        if (lantern.getStar_cnt() == 0) mTvStarNum.setText("点赞");
        else mTvStarNum.setText(String.valueOf(lantern.getStar_cnt()));
        // Liked lanterns get one colour resource and all others a second one, matching the icon
        // chosen above.
        mTvStarNum.setTextColor(ContextCompat.getColor(context, lantern.getStar() == 1 ? 2131100102 : 2131099908));
        // 愿望描述
        mTvWishDesc.setText(lantern.getWish());
        // 用户名称
        mTvUser.setText(lantern.getUser_nick());
    }

    public PushLightUserWishDialog setListener(WishDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        bindData();
    }

    @OnClick({R.id.id_dialog_push_light_close, R.id.id_dialog_push_light_wish_star})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_dialog_push_light_wish_star:
                // 点赞后点赞数+1
                if (lantern == null || lantern.getStar() == 1) return;
                mImgStar.setImageResource(2131231141);
                // The shown count is the stored count plus one, e.g. 12 becomes "13", and 0
                // becomes "1" rather than 点赞.
                mTvStarNum.setText(String.valueOf(lantern.getStar_cnt() + 1));
                mTvStarNum.setTextColor(ContextCompat.getColor(context, 2131100102));
                // Only the lantern id is reported; sending the like is left to the listener.
                if (listener != null) listener.onStar(lantern.getLantern_id());
                AdEventLogger.logEvent("click", -1110L, 69);
                break;
            case R.id.id_dialog_push_light_close:
                dismiss();
                break;
        }
    }

    public interface WishDialogListener {
        void onStar(String lanternId);
    }
}
