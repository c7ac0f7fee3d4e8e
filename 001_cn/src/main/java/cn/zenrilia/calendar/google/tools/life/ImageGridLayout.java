/*
 * Lays out the pictures of a post as either one large image or a grid of up to nine square cells.
 * All nine cells are built once in the constructor, three per row. setData only changes
 * visibility, sizes and loaded URLs. With one URL the large image is shown alone and scaled to a
 * preset longest side. With four URLs a 2×2 arrangement is made by leaving the third cell as an
 * invisible placeholder. Clicks report the URL list and the clicked index, corrected for that
 * placeholder, to the listener.
 */
package cn.zenrilia.calendar.google.tools.life;

import app.core.log.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

public class ImageGridLayout extends LinearLayout {

    /**
     * Holds the list passed to setData, not a copy; the click handlers index into it.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Cell i of imageViews and gifBadges are the same grid slot; slots 0–2 fill the first row, 3–5
     * the second and 6–8 the third.
     */
    private ArrayList<ETNetworkImageView> imageViews = new ArrayList<ETNetworkImageView>();
    private ArrayList<ImageView> gifBadges = new ArrayList<ImageView>();
    /**
     * Side length in pixels of each square cell, set by applyImageSize and also handed to the
     * click listener.
     */
    private int imageWidth;
    private Context context;
    private DisplayMetrics metrics;
    private View rootView;
    private ImageItemClickListener imageClickListener;
    private LinearLayout firstRow, secondRow, thirdRow;
    private FrameLayout singleImageContainer;
    private ETNetworkImageView bigImageView;

    public ImageGridLayout(Context context, boolean isCompactMode) {
        super(context);

        this.context = context;
        metrics = new DisplayMetrics();
        metrics = this.context.getResources().getDisplayMetrics();
        rootView = LayoutInflater.from(context).inflate(R.layout.container_images, null);
        initViews();
    }

    private void setImageUrl(int position, String strUrl) {
        // Each cell's badge is shown when its URL ends in .gif, ignoring case, and hidden
        // otherwise.
        imageViews.get(position).loadUrl(strUrl, -1);

        if (!TextUtils.isEmpty(strUrl) && strUrl.toLowerCase().endsWith(".gif")) {
            gifBadges.get(position).setVisibility(View.VISIBLE);
        } else {
            gifBadges.get(position).setVisibility(View.GONE);
        }
    }

    private void applyImageSize(ArrayList<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // 计算图片展示大小
        if (list.size() != 4) {
            // For example, on a 1080-pixel-wide screen where dip2px gives 330 for 110 and 18 for
            // 6, this is (1080 − 330 − 18) / 3 = 244.
            imageWidth = (metrics.widthPixels - ViewUtils.dip2px(context, 110) - ViewUtils.dip2px(context, 6)) / 3;
        } else {
            // The four-image grid uses a smaller side margin, so the cells are larger: with dip2px
            // giving 150 for 50 and 18 for 6, this is (1080 − 150 − 18) / 3 = 304, and then 284
            // after the subtraction below.
            imageWidth = (metrics.widthPixels - ViewUtils.dip2px(context, 50) - ViewUtils.dip2px(context, 6)) / 3;
            imageWidth -= 20;
        }

        if (imageViews == null || imageViews.isEmpty()) {
            return;
        }

        // 重置每个imageview的尺寸
        for (int i = 0; i < 9; i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            imageViews.get(i).setLayoutParams(params);
        }
    }

    private void initViews() {
        firstRow = (LinearLayout) rootView.findViewById(R.id.image_row_1);
        secondRow = (LinearLayout) rootView.findViewById(R.id.image_row_2);
        thirdRow = (LinearLayout) rootView.findViewById(R.id.image_row_3);
        singleImageContainer = (FrameLayout) rootView.findViewById(R.id.layout_large_image);
        bigImageView = (ETNetworkImageView) singleImageContainer.findViewById(R.id.imgImage);
        bigImageView.setScaleType(ImageView.ScaleType.FIT_START);

        bigImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageClickListener != null) {
                    // The large image always reports index 0, since it is used only when there is
                    // a single URL.
                    imageClickListener.onImageClick(imageUrls, 0, imageWidth, view);
                }
            }
        });

        singleImageContainer.setVisibility(View.GONE);

        // Every cell gets this margin on all four sides.
        int margin = ViewUtils.dip2px(context, 1.5f);
        for (int i = 0; i < 9; i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_image_item, null);
            ETNetworkImageView image = (ETNetworkImageView) v.findViewById(R.id.imgImage);
            ImageView badge = (ImageView) v.findViewById(R.id.iv_gif_badge);
            gifBadges.add(badge);
            // The slot index is stored under the view's own id as key, and the click handler reads
            // it back the same way.
            image.setTag(image.getId(), Integer.valueOf(i));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (imageUrls == null || imageUrls.isEmpty())
                            return;

                        int position = Integer.valueOf(view.getTag(view.getId()).toString());

                        // 4张图片时第3格为占位，传出前修正下标
                        if (imageUrls.size() == 4 && position > 1) {
                            // For example, a tap on slot 3 reports 2 and a tap on slot 4 reports
                            // 3, while slots 0 and 1 are reported unchanged.
                            position--;
                        }

                        if (imageClickListener != null) {
                            imageClickListener.onImageClick(imageUrls, position, imageWidth, view);
                        }
                    } catch (Exception e) {
                        Logger.d(e.getMessage());
                    }
                }
            });

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            // Cells 0–2 go to the first row, 3–5 to the second and 6–8 to the third.
            if (i < 3)
                firstRow.addView(v, params);
            else if (i < 6)
                secondRow.addView(v, params);
            else
                thirdRow.addView(v, params);
            imageViews.add(image);
        }

        // The inflated layout fills this view; the view itself has no other children.
        addView(rootView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setBigImgUrl(String strUrl) {
        bigImageView.loadUrlWithCallback(strUrl, -1, new ETNetImageView.LoadCallback() {
            @Override
            public void onSuccess(ETNetImageView image1) {
                Bitmap bitmap = image1.getImageBitmap();
                if (bitmap != null) {
                    // 按预设的最大边尺寸等比计算展示尺寸
                    FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) bigImageView.getLayoutParams();
                    // The longer side is set to image_max_size and the other side is scaled to
                    // match, so a 800×400 bitmap with a 600-pixel maximum becomes 600×300.
                    if (bitmap.getWidth() >= bitmap.getHeight()) {
                        imgParams.width = context.getResources().getDimensionPixelSize(R.dimen.image_max_size);
                        imgParams.height = (int) (bitmap.getHeight() * ((imgParams.width * 1f / bitmap.getWidth()) * 1f));
                    } else {
                        imgParams.height = context.getResources().getDimensionPixelSize(R.dimen.image_max_size);
                        imgParams.width = (int) (bitmap.getWidth() * ((imgParams.height * 1f / bitmap.getHeight()) * 1f));
                    }
                    bigImageView.setLayoutParams(imgParams);
                }
            }

            @Override
            public void onError(ETNetImageView image, String message) {
                // A failed load hides the whole single-image area.
                singleImageContainer.setVisibility(View.GONE);
            }
        });

        // The large image's badge follows the same .gif suffix rule as the grid cells.
        ImageView gifBadge = (ImageView) singleImageContainer.findViewById(R.id.iv_gif_badge);
        if (gifBadge != null) {
            if (!TextUtils.isEmpty(strUrl) && strUrl.toLowerCase().endsWith(".gif")) {
                gifBadge.setVisibility(View.VISIBLE);
            } else {
                gifBadge.setVisibility(View.GONE);
            }
        }
    }

    public int getImageViewWidth() {
        return this.imageWidth;
    }

    /**
     * The list must not be null; an empty list skips resizing and reaches the last branch, which
     * hides all nine cells.
     */
    public void setData(ArrayList<String> urls) {
        imageUrls = urls;
        applyImageSize(imageUrls);

        // Visibility is set on each image's parent, so the cell, its badge and its margin are
        // hidden together.
        if (imageUrls.size() == 1) {
            setBigImgUrl(imageUrls.get(0));
            singleImageContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < 9; i++) {
                ((ViewGroup) imageViews.get(i).getParent()).setVisibility(View.GONE);
            }
        } else if (imageUrls.size() == 4) {
            // 第一行2个
            ((ViewGroup) imageViews.get(0).getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup) imageViews.get(1).getParent()).setVisibility(View.VISIBLE);

            // 第一行第3格占位，第二行2个
            ((ViewGroup) imageViews.get(2).getParent()).setVisibility(View.INVISIBLE);
            ((ViewGroup) imageViews.get(3).getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup) imageViews.get(4).getParent()).setVisibility(View.VISIBLE);

            setImageUrl(0, imageUrls.get(0));
            setImageUrl(1, imageUrls.get(1));
            // URLs 2 and 3 go to slots 3 and 4, which start the second row below slots 0 and 1.
            setImageUrl(3, imageUrls.get(2));
            setImageUrl(4, imageUrls.get(3));

            singleImageContainer.setVisibility(View.GONE);
            for (int i = 5; i < 9; i++) {
                ((ViewGroup) imageViews.get(i).getParent()).setVisibility(View.GONE);
            }
        } else {
            singleImageContainer.setVisibility(View.GONE);
            // Only the first nine URLs can be shown; for more than nine the hiding loop below does
            // not run.
            for (int i = 0; i < imageUrls.size() && i < 9; i++) {
                ((ViewGroup) imageViews.get(i).getParent()).setVisibility(View.VISIBLE);
                setImageUrl(i, imageUrls.get(i));
            }

            for (int i = imageUrls.size(); i < 9; i++) {
                ((ViewGroup) imageViews.get(i).getParent()).setVisibility(View.GONE);
            }
        }
    }

    public void setOnImageItemClickListener(ImageItemClickListener listener) {
        this.imageClickListener = listener;
    }

    // 以下点击事件的回调
    public interface ImageItemClickListener {
        /**
         * Callers pass imageWidth, the cell side in pixels, as the third argument.
         */
        void onImageClick(ArrayList<String> images, int position, int screenWidth, View view);
    }
}
