/*
 * Shows a stream of rising wish lanterns over this layout. setData clears the children and stores
 * the list, and each later call to showNextLantern inflates one item, fills in its avatar, wish
 * and star state, places it in one of four horizontal slots and animates it upward. One random
 * slot index chooses the position, duration, lantern image and margin together, so these always
 * stay matched. When an animation ends or is cancelled, the view is removed and its avatar's Glide
 * load is cleared. Taps go to a LanternActionListener, and items whose type is not "user" are sent
 * to onLoginRequired.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.light;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class PushLightView extends FrameLayout {

    /**
     * Set by setData and held by reference. When it is null or empty, showNextLantern only resets
     * index and shows nothing.
     */
    private List<PushLightListBean.DataDTO.SkyLanternsDTO> lanterns;
    private Context context;
    /**
     * Rise durations in ms, one per slot. The same random index also reads viewsXs,
     * lanternDrawables and the margin switch, so all four must keep four entries in the same
     * order.
     */
    int[] delays = {9000, 10000, 11000, 12000};
    int[] lanternDrawables = {
            2131231126,
            2131231127,
            2131231128,
            2131231129,
    };
    /**
     * Compared with each user lantern's id to choose the highlighted light background instead of
     * the normal one.
     */
    private String selectedLanternId;
    /**
     * Read once in init from StoragePaths.minCount and used to lay out the four slots and the
     * drift toward the middle.
     */
    private int screenWidth;
    /**
     * Upward travel in pixels, read once in init from StoragePaths.maxCount and applied as a
     * negative translationY.
     */
    private int riseDistance;
    private LanternActionListener listener;
    /**
     * Position of the next item in lanterns. It goes up by one per lantern shown and returns to 0
     * once it reaches the list size.
     */
    private int index;
    /**
     * Set to true each time showNextLantern finds data to show.
     */
    public boolean animating;

    public PushLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PushLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs the rise and the drift together at linear speed for duration ms. After 8000 ms it
     * starts an alpha fade lasting duration - 8000 ms, so the fade ends with the movement. With
     * the 9000–12000 ms delays, the fade lasts 1000–4000 ms.
     */
    private void animateLantern(View lanternView, ImageView imgLayer, int duration) {
        float startx = lanternView.getX();
        Float distance = -(float) riseDistance;
        // The drift target works out to screenWidth/2 - |startx|. For width 1000, a slot at -400
        // or +400 drifts 100 and a slot at -200 or +200 drifts 300.
        ObjectAnimator ibnalUpAnim = ObjectAnimator.ofFloat(lanternView,
                View.TRANSLATION_Y, distance);
        // drift horizontally toward the middle while rising
        ObjectAnimator ibnalToMiddle = ObjectAnimator.ofFloat(lanternView,
                View.TRANSLATION_X, startx > 0 ? screenWidth / 2f - startx :
                        screenWidth / 2f + startx);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ibnalUpAnim, ibnalToMiddle);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        // The set starts before the 8 s fade timer is posted, so the fade begins 8 s into the
        // rise.
        animatorSet.start();

        // fade out over the remaining time after 8 seconds
        lanternView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lanternView != null) {
                    lanternView.animate().alpha(0.0f).setDuration(duration - 8000).start();
                }
            }
        }, 8000);

        // Removal runs when the animation is cancelled, and also on a normal end when context is
        // non-null, so a finished lantern does not stay in the layout.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                removeLantern(lanternView, imgLayer);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (context != null) {
                    removeLantern(lanternView, imgLayer);
                }
            }
        });
    }

    /**
     * Keeps the context for inflating, loading images and clearing Glide. The two sizes are copied
     * here, so later changes to the StoragePaths values do not reach this view.
     */
    private void init(Context context) {
        this.context = context;

        this.screenWidth = StoragePaths.minCount;
        this.riseDistance = StoragePaths.maxCount;
    }

    /**
     * Restarts the list at its first item and drops every lantern view currently shown.
     */
    private void reset() {
        index = 0;
        removeAllViews();
    }

    public void setListener(LanternActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each call adds one lantern. Call it repeatedly after setData to keep lanterns rising.
     */
    public void showNextLantern() {
        if (lanterns == null || lanterns.size() == 0) {
            index = 0;
            return;
        }

        animating = true;

        // Math.random() is below 1, so multiplying by 4 and truncating gives a slot from 0 to 3.
        int delayIndex = (int) (Math.random() * delays.length);
        // Wraps around the list. With 3 items, the fourth call finds index 3 and shows item 0
        // again.
        index = index == lanterns.size() ? 0 : index;
        PushLightListBean.DataDTO.SkyLanternsDTO lantern = lanterns.get(index);

        // Inflated with no parent, so the root's XML layout attributes are not applied and addView
        // later supplies default params.
        View lanternView = LayoutInflater.from(context).inflate(
                2131493740, null);
        ImageView ivLantern = lanternView.findViewById(R.id.iv_lantern);
        RoundedImageView ivUserAva = lanternView.findViewById(R.id.user_avatar);
        ImageView ivStar = lanternView.findViewById(R.id.star);
        TextView tvWish = lanternView.findViewById(R.id.tv_wish);
        View viewLight = lanternView.findViewById(R.id.view_light);

        // A blank avatar URL sets the placeholder directly. Otherwise the same resource is passed
        // as both the placeholder and the error image for the load.
        if (!StringUtils.isBlank(lantern.getUser_avatar())) {
            ImageLoaderHolder.getInstance()
                    .displayAuto(context, ivUserAva, lantern.getUser_avatar(),
                            new ImageLoader.LoadOptions(
                                    2131231251, 2131231251));
        } else {
            ivUserAva.setImageResource(2131231251);
        }

        tvWish.setText(lantern.getWish());
        String itemType = lantern.getItem_type();

        // Integer division runs before the multiply. Width 1000 gives {-400, -200, 200, 400}, and
        // width 1004 gives 200 * 2 = 400 for the outer slots.
        int[] viewsXs = {-screenWidth / 5 * 2, -screenWidth / 5,
                screenWidth / 5, screenWidth / 5 * 2};
        lanternView.setX(viewsXs[delayIndex]);

        // User lanterns show one wish line, a star, a highlight chosen by id and the slot's own
        // lantern image. Any other type shows two lines, no star and fixed images.
        if (StringUtils.equalsContent(itemType, "user")) {
            tvWish.setMaxLines(1);
            ivStar.setVisibility(View.VISIBLE);
            ivStar.setImageResource(lantern.getStar() == 1 ?
                    2131231131 : 2131231132);
            viewLight.setBackgroundResource(
                    TextUtils.equals(selectedLanternId, lantern.getLantern_id()) ?
                            2131232698 :
                            2131232696);
            ivLantern.setImageResource(lanternDrawables[delayIndex]);
            // each lantern image overlaps the wish card by a different amount
            int marginBottom;
            switch (delayIndex) {
                case 0:
                    marginBottom = ViewUtils.dip2px(context, 30.0f);
                    break;
                case 1:
                    marginBottom = ViewUtils.dip2px(context, 22.0f);
                    break;
                case 2:
                    marginBottom = ViewUtils.dip2px(context, 18.0f);
                    break;
                case 3:
                    marginBottom = ViewUtils.dip2px(context, 15.0f);
                    break;
                default:
                    marginBottom = ViewUtils.dip2px(context, 30.0f);
                    break;
            }
            // The cast requires the lantern image's parent in the item layout to be a
            // LinearLayout. The negated margin lets the image overlap the view below it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivLantern.getLayoutParams();
            layoutParams.bottomMargin = -marginBottom;
            ivLantern.setLayoutParams(layoutParams);
        } else {
            tvWish.setMaxLines(2);
            ivStar.setVisibility(View.GONE);
            viewLight.setBackgroundResource(2131232697);
            ivLantern.setImageResource(2131231130);
        }

        // A user lantern passes its star view so the listener can update it. Any other type asks
        // for login. Taps are ignored while no listener is set.
        ivLantern.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (StringUtils.equalsContent(itemType, "user")) {
                        listener.onLanternClick(lantern, ivStar);
                    } else {
                        listener.onLoginRequired(lantern);
                    }
                }
            }
        });

        // For a user lantern that is not starred (star != 1), the starred image is shown first and
        // then the listener is told. Taps on already starred lanterns do nothing.
        viewLight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.equalsContent(itemType, "user")) {
                    if (lantern.getStar() != 1) {
                        ivStar.setImageResource(2131231131);
                        if (listener != null) {
                            listener.onStarLantern(lantern);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onLoginRequired(lantern);
                    }
                }
            }
        });

        // The view is added before animating so its animators act on an attached child. Index
        // moves on only after that, so the next call shows the next item.
        addView(lanternView);
        animateLantern(lanternView, ivUserAva, delays[delayIndex]);
        index++;
    }

    /**
     * The cast needs the context to be an Activity. Glide.with rejects a destroyed Activity, so
     * the load is cleared only while the Activity is alive, and the drawable is nulled in every
     * case.
     */
    public void removeLantern(View lanternView, ImageView imgLayer) {
        imgLayer.setImageDrawable(null);
        if (context != null && !((Activity) context).isDestroyed()) {
            Glide.with(context).clear(imgLayer);
        }
        removeView(lanternView);
    }

    /**
     * reset runs first, so lanterns from an earlier list are removed and the new list starts at
     * its first item.
     */
    public void setData(List<PushLightListBean.DataDTO.SkyLanternsDTO> lanterns,
                        String selectedLanternId) {
        reset();
        this.lanterns = lanterns;
        this.selectedLanternId = selectedLanternId;
    }

    /**
     * Receives tap events. onLanternClick and onStarLantern are called only for "user" items, and
     * onLoginRequired for any other type.
     */
    public interface LanternActionListener {
        void onStarLantern(PushLightListBean.DataDTO.SkyLanternsDTO lantern);

        void onLoginRequired(PushLightListBean.DataDTO.SkyLanternsDTO lantern);

        void onLanternClick(PushLightListBean.DataDTO.SkyLanternsDTO lantern,
                            ImageView ivStar);
    }

}
