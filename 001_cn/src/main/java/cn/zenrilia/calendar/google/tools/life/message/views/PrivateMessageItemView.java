/*
 * Builds one chat message row and fills it from a PrivateMessageItemBean. viewType is fixed at
 * construction: 0 puts the avatar on the right with a blue bubble and shows send status, and any
 * other value mirrors it to the left with a white bubble and no status. bindItem stores the bean
 * in item, which the click, long-click and resend handlers read later. Listeners and userKey are
 * read only when an event fires, so they may be set before or after binding.
 */
package cn.zenrilia.calendar.google.tools.life.message.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.PrivateMessageItemBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.PerHomepageActivity;

public class PrivateMessageItemView implements OnClickListener, OnLongClickListener {

    private Context context;

    private View rootView;

    /**
     * Read by initViews for layout and by bindItem for status display, and passed to the
     * long-click callback.
     */
    private int viewType;

    /**
     * Created on the first startLoading call and reused on later binds.
     */
    private RotateAnimation loadingAnimation;

    private RelativeLayout rowLayout;

    private ETNetworkImageView avatarView;
    private RelativeLayout imageContainer;
    private ETNetworkImageView imageView;
    private ImageView arrowView;
    private TextView textView;

    private TextView statusText;
    private ImageView loadingView;

    /**
     * Bounds for the image box, both set to 2/5 of StoragePaths.minCount in initViews.
     */
    private int imageMaxWidth;
    private int imageMaxHeight;

    /**
     * Read only when the avatar is tapped, and passed as the "userKey" extra to
     * PerHomepageActivity.
     */
    private String userKey;

    /**
     * Receives the long-pressed view, this row's viewType and the bean bound at that moment.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int viewType, PrivateMessageItemBean bean);
    }

    private OnItemLongClickListener longClickListener;
    private OnResendListener resendListener;

    /**
     * Last bean given to bindItem; it stays null after bindItem(null).
     */
    private PrivateMessageItemBean item;

    public PrivateMessageItemView(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;

        initViews();
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public View getRootView() {
        return rootView;
    }

    /*
     * 开启loading动画
     * */
    private void startLoading() {
        if (loadingAnimation == null) {
            loadingAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setDuration(1000);
            loadingAnimation.setRepeatMode(Animation.RESTART);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
        }

        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(loadingAnimation);
    }

    /*
     * 停止loading
     * */
    private void stopLoading() {
        // Clears the animation before hiding the icon, so nothing keeps running for a GONE view.
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    private void initViews() {
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.private_md_msg_item, null);
        rowLayout = rootView.findViewById(R.id.msg_item_container);

        avatarView = rootView.findViewById(R.id.msg_avatar);
        avatarView.setOnClickListener(this);
        avatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);

        imageContainer = rootView.findViewById(R.id.msg_image_container);
        imageView = rootView.findViewById(R.id.msg_image);
        // A tap on the image reaches onClick, which only acts on avatar taps.
        imageContainer.setOnClickListener(this);
        imageContainer.setOnLongClickListener(this);

        arrowView = rootView.findViewById(R.id.message_arrow);

        textView = rootView.findViewById(R.id.tv_msg);
        // Integer arithmetic multiplies before dividing: with minCount 1080 and 55 dp at 165 px,
        // the cap is 864 - 165 = 699 px.
        textView.setMaxWidth(StoragePaths.minCount * 4 / 5 - ViewUtils.dip2px(context, 55));
        textView.setOnLongClickListener(this);

        statusText = rootView.findViewById(R.id.tv_status);
        // Status taps go to resendClickListener, not this. Field initializers run before the
        // constructor body, so that listener already exists here.
        statusText.setOnClickListener(resendClickListener);
        loadingView = rootView.findViewById(R.id.loading_icon);

        // These params are changed in place, not replaced, so the rules below act on the inflated
        // layout's own objects.
        RelativeLayout.LayoutParams avatarLp = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
        RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) rowLayout.getLayoutParams();
        int space = ViewUtils.dip2px(context, 5);

        // The two branches mirror each other: side rule, margin, bubble and arrow drawables, text
        // color, and padding with 12 and 17 dp swapped.
        if (viewType == 0) {
            avatarLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            containerLp.addRule(RelativeLayout.LEFT_OF, R.id.msg_avatar);
            containerLp.rightMargin = space;

            textView.setBackgroundResource(R.drawable.private_md_msg_bg_blue);
            textView.setTextColor(context.getResources().getColor(R.color.md_itemtext_white));
            textView.setPadding(ViewUtils.dip2px(context, 12), ViewUtils.dip2px(context, 7),
                    ViewUtils.dip2px(context, 17), ViewUtils.dip2px(context, 7));

            arrowView.setBackgroundResource(R.drawable.private_md_msg_arrow_blue);
        } else {
            avatarLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            containerLp.addRule(RelativeLayout.RIGHT_OF, R.id.msg_avatar);
            containerLp.leftMargin = space;

            textView.setBackgroundResource(R.drawable.private_md_msg_bg_white);
            textView.setTextColor(context.getResources().getColor(R.color.md_base_title));
            textView.setPadding(ViewUtils.dip2px(context, 17), ViewUtils.dip2px(context, 7),
                    ViewUtils.dip2px(context, 12), ViewUtils.dip2px(context, 7));

            arrowView.setBackgroundResource(R.drawable.private_md_msg_arrow_white);
        }

        // The image box is bounded by a square, so the longer image side is what sets the scale
        // below.
        imageMaxWidth = StoragePaths.minCount * 2 / 5;
        imageMaxHeight = StoragePaths.minCount * 2 / 5;
    }

    public void bindItem(PrivateMessageItemBean item) {
        this.item = item;

        if (item == null) {
            rootView.setVisibility(View.GONE);
            return;
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        // Falls back to private_md_settab_mine when the avatar can't be shown.
        avatarView.loadUrl(item.userInfo.avatar, R.drawable.private_md_settab_mine);
        // type 1: text message, type 2: image message
        if (item.type == 1) {
            imageContainer.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.message.content);
        } else if (item.type == 2) {
            imageContainer.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);

            int width = 0, height = 0;
            RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            // Sizes arrive as strings, are parsed as floats and truncated, so "640.7" gives 640. A
            // null or non-numeric value throws, and the catch falls back to the square maximum.
            try {
                width = (int) Float.parseFloat(item.message.width);
                height = (int) Float.parseFloat(item.message.height);
            } catch (Exception e) {
                width = imageMaxWidth;
                height = imageMaxHeight;
            }

            // A zero in either size can't give an aspect ratio, so the box takes the full square.
            if (width == 0 || height == 0) {
                containerLp.width = imageMaxWidth;
                containerLp.height = imageMaxHeight;
            } else if (width >= height) {
                containerLp.width = imageMaxWidth;
                containerLp.height = (int) (containerLp.width * 1.0f / width * height);
                containerLp.height = (int) Math.max(containerLp.height, ViewUtils.dip2px(context, 50));
                containerLp.height = Math.min(containerLp.height, imageMaxHeight);
            } else {
                // Tall images pin the height and scale the width the same way: 300x600 with a 432
                // px maximum gives 216 px, clamped between 50 dp and imageMaxWidth.
                containerLp.width = (int) (imageMaxHeight * 1.0f / height * width);

                containerLp.width = (int) Math.max(containerLp.width, ViewUtils.dip2px(context, 50));
                containerLp.width = Math.min(containerLp.width, imageMaxWidth);
                containerLp.height = imageMaxHeight;
            }

            imageContainer.setLayoutParams(containerLp);
            // For image messages the content field carries the image URL; -1 is passed in place of
            // a placeholder drawable id.
            imageView.loadUrl(item.message.content, -1);
        } else {
            imageContainer.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.md_not_supported_msg);
        }

        // Only viewType 0 rows show send state. Status 100 spins, 1 shows nothing, and any other
        // value shows the failed text, whose tap triggers resend.
        if (viewType == 0) {
            // status 100: sending, status 1: sent
            if (item.status == 100) {
                statusText.setVisibility(View.GONE);
                startLoading();
            } else if (item.status == 1) {
                statusText.setVisibility(View.GONE);
                stopLoading();
            } else {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.md_local_msg_send_failed_presson);
                stopLoading();
            }
        } else {
            statusText.setVisibility(View.GONE);
            stopLoading();
        }
    }

    /**
     * This fires on a tap on the status text, and ignores a missing item or listener.
     */
    private OnClickListener resendClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes both the server messageId and the localMsgId of the bean bound at tap time.
            if (item != null && resendListener != null) {
                resendListener.onResend(item.messageId, item.localMsgId);
            }
        }
    };

    public interface OnResendListener {
        void onResend(long messageId, String localId);
    }

    public void setResendListener(OnResendListener listener) {
        this.resendListener = listener;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    @Override
    public void onClick(View view) {
        // Avatar taps only. item.userInfo is read here, so a non-null item must have been bound,
        // and an empty avatar URL makes the tap do nothing.
        if (view == avatarView) {
            if (TextUtils.isEmpty(item.userInfo.avatar)) {
                return;
            }
            // A failure to start the activity is printed and swallowed, so the tap just does
            // nothing.
            try {
                Intent i = new Intent(context, PerHomepageActivity.class);
                i.putExtra("fromPage", "privateMessage");
                i.putExtra("userKey", userKey);
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Consumes long presses on the text or image even with no listener set, so no further
        // long-click handling follows; any other view returns false.
        if (v == textView || v == imageContainer) {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(v, viewType, item);
            }
            return true;
        } else {
            return false;
        }
    }
}
