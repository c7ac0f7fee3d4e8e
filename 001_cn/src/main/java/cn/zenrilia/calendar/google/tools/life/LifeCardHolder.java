/*
 * Builds and fills one list card for a life-circle post. The constructor inflates the layout and
 * sizes the picture slot. bind then stores a LifeCard, passes its id, position and anchor flag to
 * the ad layout, and refreshes the views from the card's post. Tapping the card opens the details
 * screen with the post id, and tapping the avatar opens an image viewer on the avatar URL. bindAd
 * and setNeedTongji only forward values to the same ad layout.
 */
package cn.zenrilia.calendar.google.tools.life;

import cn.zenrilia.calendar.google.R;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

public class LifeCardHolder {
    private View rootView;
    private ETADLayout adLayout;
    private Activity activity;
    private LifeCard item;

    private ETNetworkImageView avatarImage;
    private TextView nameText;
    private TextView tagText;
    private TextView contentText;
    private ETNetworkImageView picImage;
    private TextView countText;

    public LifeCardHolder(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps before any card is bound and for "gdt" cards. sdkType is dereferenced,
            // so it must be non-null.
            if (item == null || item.sdkType.equals("gdt")) {
                return;
            }
            if (item.userPost != null) {
                Intent intent = new Intent(activity, LifeDetailsActivity.class);
                // Concatenation turns the numeric post id into a string extra, for example 42
                // becomes "42".
                intent.putExtra("tid", item.userPost.postId + "");
                intent.putExtra("isFromLifeCircle", true);
                activity.startActivity(intent);
            }
        }
    };


    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without an avatar URL there is nothing to show. The one-element path array with
            // position 0 opens the viewer on that single image.
            if (item == null || item.userPost == null || TextUtils.isEmpty(item.userPost.avatar)) {
                return;
            }
            try {
                Intent intent = new Intent(activity, ImageViewer.class);
                intent.putExtra("pic_paths", new String[]{item.userPost.avatar});
                intent.putExtra("position", 0);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private void initViews() {

        // Inflated without a parent, so the caller must attach getView() to its own container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.item_list_life, null);

        adLayout = (ETADLayout) rootView.findViewById(R.id.adlayout);

        avatarImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_avatar);
        avatarImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);

        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        tagText = (TextView) rootView.findViewById(R.id.tv_tag);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        picImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_pic);

        countText = (TextView) rootView.findViewById(R.id.tv_count);

        // a third of the available width, with a 113:74 aspect ratio
        int width = (StoragePaths.minCount - ViewUtils.dip2px(activity, 36.0F)) / 3;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
        params.width = width;
        // Integer math throughout. For example, if minCount is 1080 and 36dp is 108px, width is
        // (1080-108)/3 = 324 and height is 324*74/113 = 212.
        params.height = width * 74 / 113;

    }

    private void bindContent() {
        // A null card hides the whole view.
        if (null == item) {
            rootView.setVisibility(View.GONE);
            return;
        } else if (item.sdkType.equals("gdt")) {
            // For "gdt" cards, visibility, listeners and texts keep whatever an earlier bind left.
            return;
        }

        // A card without a post is hidden, like a null card.
        if (null == item.userPost) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // Shown again explicitly, because an earlier bind on this holder may have hidden the view.
        rootView.setVisibility(View.VISIBLE);
        rootView.setOnClickListener(detailClickListener);

        final LifePost article = item.userPost;
        avatarImage.loadUrl(article.avatar, R.drawable.default_avatar);
        avatarImage.setOnClickListener(imageClickListener);

        nameText.setText(article.nick);

        // The time label appears only when showTime is exactly 1, and any other value hides it.
        if (article.showTime == 1) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(article.createTimeText);
        } else {
            tagText.setVisibility(View.GONE);
        }
        contentText.setText(article.content);
        String[] imgStr = article.images;

        // Only the first image is loaded. The count badge shows the total only when there are two
        // or more, for example 3 images gives "3".
        if (imgStr != null && imgStr.length > 0) {
            picImage.setVisibility(View.VISIBLE);
            picImage.loadUrl(imgStr[0], -1);
            if (article.images.length > 1) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(article.images.length + "");
            } else {
                countText.setVisibility(View.GONE);
            }
        } else {
            picImage.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Sets the ad layout's page id, area name and date string. This does not depend on bind.
     */
    public void bindAd(String pageId, String areaName, String dateStr) {
        adLayout.setTongjiInfo(pageId, areaName, dateStr);
    }

    /**
     * item must be non-null, since its itemId and isAnchor are read before bindContent runs. It is
     * stored first because bindContent and the click listeners read the field.
     */
    public void bind(LifeCard item, int index) {
        this.item = item;
        adLayout.setAdBase(item.itemId, index, item.isAnchor);
        bindContent();
    }

    public void setNeedTongji(boolean isNeed) {
        adLayout.setIsNeedTongji(isNeed);
    }

}
