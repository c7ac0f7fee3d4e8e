/*
 * Binds one guide card. The constructor sizes the cover height once, and bindData shows either a
 * bundled image or a loaded picture, depending on the bean's from value.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.album.MineTimeGuideBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 我的时光集指南
 */
public class MineTimeGuideHolder extends BaseViewHolder {
    private View rootView;
    private ETNetworkImageView coverImg;

    public MineTimeGuideHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        coverImg = rootView.findViewById(R.id.iv_guide_cover);
        // The cast assumes the cover's parent is a FrameLayout. The height is 0.6 of
        // StoragePaths.minCount, truncated, so 1080 gives 648 pixels.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImg.getLayoutParams();
        params.height = (int) (StoragePaths.minCount * 0.6f);
        coverImg.setLayoutParams(params);
    }

    public View getRootView() {
        return rootView;
    }

    public void bindData(MineTimeGuideBean guideBean) {
        if (guideBean.getFrom() == 0) {
            coverImg.setImageResource(guideBean.getPicResId());
        } else if (1 == guideBean.getFrom()) {
            coverImg.loadUrl(guideBean.getPicUrl(), 2131232690);
            // Each bind with from equal to 1 logs a view event with the bean's cid, so rebinding
            // the same card logs again. Other from values change nothing.
            AdEventLogger.logEventDetailed("view", guideBean.getCid(), 2, 0, "", "");
        }
    }
}
