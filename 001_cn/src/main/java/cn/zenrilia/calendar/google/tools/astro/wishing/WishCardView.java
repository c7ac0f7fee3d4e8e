/*
 * A square wish card inflated into itself. The constructor derives the frame size from
 * StoragePaths.maxCount and minCount minus fixed dp amounts, then sizes each child against a
 * 240-unit grid scaled to cardSize. setData shows a wish's icons from WishService.getWishIcons.
 * When there are new praises, it also shows a count badge that handler message 1000 shakes two
 * seconds later. setAddWishData sets the avatar, then after 500 ms animates a dropping add icon
 * and a rising praise image. Tapping the record button clears the new-praise count and badge,
 * cancels a pending shake, and opens WishingPraiseRecordActivity with the wish id.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.pubnotice.detail.PublicNoticePunchAnimationView;

public class WishCardView extends RelativeLayout implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private ImageView wishImage;
    private ImageView extraImage;
    private ImageView praiseImage;
    private ImageView sunImage;
    private RelativeLayout praiseBadge;
    private TextView praiseCountText;
    private RelativeLayout recordButton;
    /**
     * Inner card size, 4dp smaller than the frame. Every scaled child dimension is derived from
     * it.
     */
    private float cardSize;
    private WishInfo wish;

    /**
     * Handles only message 1000, which shakes the praise badge. The shake animation is built once
     * and reused.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    if (shakeAnimation == null) {
                        // Rocks between -6 and 6 degrees about the badge center. Ten reversing
                        // repeats of 100 ms give 11 runs, about 1.1 s in total.
                        shakeAnimation = new RotateAnimation(-6, 6, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        shakeAnimation.setDuration(100);
                        shakeAnimation.setRepeatCount(10);
                        shakeAnimation.setRepeatMode(Animation.REVERSE);
                    }
                    // A badge hidden before the delayed message arrives is not shaken.
                    if (praiseBadge != null && praiseBadge.getVisibility() == VISIBLE) {
                        // Clearing first restarts a shake that is still running.
                        praiseBadge.clearAnimation();
                        praiseBadge.startAnimation(shakeAnimation);
                    }
                }
            }
        }
    };
    private RotateAnimation shakeAnimation;

    public WishCardView(Activity activity, boolean screenIsFulApplication) {
        super(activity);
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.wishing_card_layout, this);
        // Subtracts 150, 46 and 196 dp from maxCount, plus the status bar height only when the
        // flag is set. At density 1 with maxCount 1000 and the flag false, this gives 608.
        float size = StoragePaths.maxCount - ViewUtils.dip2px(activity, 150.0F)
                - (screenIsFulApplication ? ViewUtils.getStatusBarHeight(activity.getApplication()) : 0)
                - ViewUtils.dip2px(activity, 46.0F)
                - ViewUtils.dip2px(activity, 196.0F);
        // Caps the size at three fifths of minCount less 16dp, dividing by 5 before multiplying by
        // 3. With minCount 600 at density 1 the cap is 344, so 608 becomes 344 and cardSize 340.
        if (size > (StoragePaths.minCount / 5 * 3) - ViewUtils.dip2px(activity, 16.0F))
            size = (StoragePaths.minCount / 5 * 3) - ViewUtils.dip2px(activity, 16.0F);
        cardSize = size - ViewUtils.dip2px(activity, 4.0F);
        RelativeLayout.LayoutParams layoutParams1 = (LayoutParams) rootView.findViewById(R.id.wish_frame).getLayoutParams();
        // The outer frame takes the full size, while the inner container below takes the 4dp
        // smaller cardSize.
        layoutParams1.width = layoutParams1.height = (int) size;
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) rootView.findViewById(R.id.wish_container).getLayoutParams();
        layoutParams.width = (int) cardSize;
        layoutParams.height = (int) cardSize;
        wishImage = rootView.findViewById(R.id.wish_logo_image);
        extraImage = rootView.findViewById(R.id.wish_extra_image);
        RelativeLayout.LayoutParams layoutParams2 = (LayoutParams) extraImage.getLayoutParams();
        // Dimensions are fractions of a 240-unit design. With cardSize 340, 340/240*150 casts to
        // 212 pixels.
        layoutParams2.width = (int) (cardSize / 240f * 150);
        layoutParams2.height = (int) (cardSize / 240f * 150);
        layoutParams2.bottomMargin = (int) (cardSize / 240f * 68);
        praiseImage = rootView.findViewById(R.id.wish_praise_image);
        RelativeLayout.LayoutParams layoutParams3 = (LayoutParams) praiseImage.getLayoutParams();
        layoutParams3.width = (int) (cardSize / 240f * 90);
        layoutParams3.height = (int) (cardSize / 240f * 25);
        layoutParams3.bottomMargin = (int) (cardSize / 240f * 68);
        sunImage = rootView.findViewById(R.id.wish_sun_image);
        RelativeLayout.LayoutParams layoutParams6 = (LayoutParams) sunImage.getLayoutParams();
        layoutParams6.width = (int) (cardSize / 240f * 120);
        layoutParams6.height = (int) (cardSize / 240f * 120);
        WishPraiseWaterView waterView = rootView.findViewById(R.id.wish_water);
        RelativeLayout.LayoutParams layoutParams4 = (LayoutParams) waterView.getLayoutParams();
        layoutParams4.width = (int) (cardSize / 240f * 90);
        layoutParams4.height = (int) (cardSize / 240f * 260);
        layoutParams4.bottomMargin = (int) (cardSize / 240f * 48);
        // The water view receives the raw cardSize rather than a scaled fraction.
        waterView.setWaterSize(cardSize);

        PublicNoticePunchAnimationView noticePunchAnimationView = rootView.findViewById(R.id.wishing_praise_animation);
        RelativeLayout.LayoutParams layoutParams5 = (LayoutParams) noticePunchAnimationView.getLayoutParams();
        layoutParams5.width = (int) (cardSize / 240f * 150);
        layoutParams5.height = (int) (cardSize / 240f * 150);
        layoutParams5.bottomMargin = (int) (cardSize / 240f * 40);

        praiseBadge = rootView.findViewById(R.id.wish_praise_number_badge);
        // Passes circle_red1 for all four colour arguments, together with a 13dp value.
        ViewUtils.setShapeBackground(praiseBadge, 0,
                activity.getResources().getColor(R.color.circle_red1), activity.getResources().getColor(R.color.circle_red1),
                activity.getResources().getColor(R.color.circle_red1), activity.getResources().getColor(R.color.circle_red1), ViewUtils.dip2px(activity, 13.0F));
        praiseCountText = rootView.findViewById(R.id.wish_praise_number);
        recordButton = rootView.findViewById(R.id.wish_record);
        recordButton.setOnClickListener(this);
    }

    public void resetIcons() {
        wishImage.setImageResource(R.drawable.wishing_empty_icon);
        extraImage.setVisibility(GONE);
        praiseImage.setVisibility(GONE);
        sunImage.setImageResource(R.drawable.wishing_sun0);
        praiseBadge.setVisibility(GONE);
    }

    /**
     * Returns the card itself; rootView is the same object because the layout was inflated with
     * this as the attached root.
     */
    public View getRoot() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == recordButton) {
            // Before any data is set, a tap on the record button does nothing.
            if (wish == null)
                return;
            // Changes the shared WishInfo, so a later setData with the same object shows no badge.
            wish.newPraiseCount = 0;
            praiseBadge.setVisibility(GONE);
            // Drops a queued shake so it cannot fire after leaving the card.
            if (handler.hasMessages(1000)) {
                handler.removeMessages(1000);
            }
            Intent intent = new Intent(activity, WishingPraiseRecordActivity.class);
            intent.putExtra("wishID", wish.id);
            activity.startActivity(intent);
        }
    }

    /**
     * The avatar changes at once. Icons are fetched and both animations start 500 ms later on the
     * handler's thread.
     */
    public void setAddWishData(final WishInfo info) {
        if (info == null)
            return;

        wish = info;
        wishImage.setImageResource(info.avatarRes);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WishService wishService = new WishService(activity);
                final int[] icons = wishService.getWishIcons(info);

                praiseBadge.setVisibility(GONE);
                extraImage.setImageResource(R.drawable.wishing_add_icon);
                extraImage.setVisibility(GONE);
                // The add icon falls from -120 to +25 units over 800 ms, decelerating; with
                // cardSize 240 that is -120px to 25px. It is visible only while the animation
                // runs.
                TranslateAnimation animation = new TranslateAnimation(0, 0, -(cardSize / 240f * 120), (cardSize / 240f * 25));
                animation.setDuration(800);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        extraImage.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        extraImage.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                extraImage.startAnimation(animation);


                // Runs in parallel with the drop: the praise image rises from 25 units below to
                // its place in 600 ms, accelerating. It remains visible once the animation ends.
                TranslateAnimation animation1 = new TranslateAnimation(0, 0, (cardSize / 240f * 25), 0);
                animation1.setDuration(600);
                animation1.setInterpolator(new AccelerateInterpolator());
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        praiseImage.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        praiseImage.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // The icons array needs at least four entries. Index 2 is the praise image and
                // index 3 the sun.
                praiseImage.setImageResource(icons[2]);
                praiseImage.setVisibility(GONE);
                praiseImage.startAnimation(animation1);
                sunImage.setImageResource(icons[3]);
            }
        }, 500);
    }

    public void setData(final WishInfo info) {
        if (info == null)
            return;
        wish = info;
        praiseImage.setVisibility(VISIBLE);
        WishService wishService = new WishService(activity);
        int[] icons = wishService.getWishIcons(info);
        wishImage.setImageResource(info.avatarRes);
        extraImage.setImageResource(icons[1]);
        // A -1 entry from getWishIcons means there is no extra image, so it is hidden.
        if (icons[1] == -1) {
            extraImage.setVisibility(GONE);
        } else {
            extraImage.setVisibility(VISIBLE);
            extraImage.setImageResource(icons[1]);
        }
        praiseImage.setImageResource(icons[2]);
        sunImage.setImageResource(icons[3]);
        if (info.newPraiseCount > 0) {
            praiseBadge.setVisibility(VISIBLE);
            // Counts above 99 show "+..."; for example, 5 shows "+5".
            if (info.newPraiseCount > 99) {
                praiseCountText.setText("+...");
            } else {
                praiseCountText.setText("+" + info.newPraiseCount);
            }
            // Each call with a positive count queues another shake message for two seconds later.
            handler.sendEmptyMessageDelayed(1000, 2000);
        } else {
            praiseBadge.setVisibility(GONE);
        }
    }

    public void setNewPraiseNumVisible(boolean visible) {
        if (praiseBadge != null) {
            praiseBadge.setVisibility(visible ? VISIBLE : GONE);
            // Hiding the badge also zeroes the wish's new-praise count, while showing it leaves
            // the count unchanged.
            if (wish != null && !visible) {
                wish.newPraiseCount = 0;
            }
        }
    }
}
