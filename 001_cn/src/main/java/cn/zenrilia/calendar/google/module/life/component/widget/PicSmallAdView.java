/*
 * Small ad panel that inflates its layout, binds child views with ButterKnife, and registers
 * itself as the callback of an InteractionAdLoader. It starts hidden. A feed result hides it again
 * while adLoaded is false, and tapping the close image hides it.
 */
package cn.zenrilia.calendar.google.module.life.component.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.ad.InteractionAdLoader;
import cn.zenrilia.calendar.google.R;

public class PicSmallAdView extends ETADLayout implements InteractionAdLoader.Callback {

    private InteractionAdLoader adLoader;
    private boolean adLoaded;

    @BindView(R.id.close_ad_img)
    ImageView mCloseImg;
    @BindView(R.id.ad_img)
    ImageView mAdImg;
    @BindView(R.id.ad_title_txt)
    TextView mAdTitleTxt;
    @BindView(R.id.ad_tag_img)
    ImageView mAdLogoImg;
    @BindView(R.id.native_ad_container)
    FrameLayout mNativeAdContainer;

    public PicSmallAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicSmallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = LayoutInflater.from(context).inflate(2131493636, this, true);
        ButterKnife.bind(this, root);
        // Casts the context to Activity, so this view must be inflated with an Activity context;
        // any other context throws ClassCastException here.
        adLoader = new InteractionAdLoader((Activity) context);
        adLoader.setCallback(this);
        setVisibility(View.GONE);
    }

    @Override
    public void onFeedResult(String codeId, String errorMsg) {
        if (!adLoaded) {
            setVisibility(View.GONE);
        }
    }

    public void setAdDexData(AdDexBean adDexBean) {

    }

    @OnClick({
            R.id.close_ad_img
    })
    public void onViewClicked(View view) {
        // Only the close image is wired to this handler by the binding class.
        switch (view.getId()) {
            case R.id.close_ad_img:
                setVisibility(View.GONE);
                break;
        }
    }
}
