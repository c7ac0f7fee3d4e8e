/*
 * Presents a trigram entry card whose image and title come from an AdDexBean, and keeps it hidden
 * until data arrives. The constructor inflates and binds the layout, sizes the background image
 * from StoragePaths.minCount, and starts the view GONE. setTrigramData then fills and shows the
 * card, or keeps it hidden. Taps on the image or title open TrigramAskActivity and call
 * reportPendingEvent, while the record view opens TrigramRecordActivity.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.module.fortune.ui.TrigramAskActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.TrigramRecordActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class FortuneTrigramView extends ETADLayout {
    @BindView(R.id.fortune_trigram_bg_img)
    ImageView mTrigramBgImg;
    @BindView(R.id.fortune_trigram_start_txt)
    TextView mTrigramStartTxt;

    private Context mContext;

    public FortuneTrigramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneTrigramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        View trigramView = LayoutInflater.from(context).inflate(R.layout.component_fortune_trigram_view, this, true);
        ButterKnife.bind(this, trigramView);

        ViewGroup.LayoutParams params = mTrigramBgImg.getLayoutParams();
        // Height is (minCount minus dp_85 in pixels) times 0.61, truncated to int. For example,
        // minCount 1080 with dp_85 at 255 px gives 825 * 0.61 = 503.25, so 503 px.
        params.height = (int) ((StoragePaths.minCount - mContext.getResources().getDimensionPixelSize(R.dimen.dp_85)) * 0.61f);
        mTrigramBgImg.setLayoutParams(params);

        // Starts hidden, so nothing blank shows before setTrigramData supplies a bean.
        setVisibility(GONE);
    }

    public void setTrigramData(AdDexBean adbean, boolean isShow) {
        // Shows the card only when a bean exists and isShow is true. A null bean or isShow false
        // hides it, even if it was shown before.
        if (adbean != null && isShow) {
            ImageLoaderHolder.getInstance().displayDefault(mContext, mTrigramBgImg, adbean.iconUrl);
            mTrigramStartTxt.setText(adbean.title);

            setVisibility(VISIBLE);
            // setAdBase is reached only on the shown path, so a hidden card never passes a bean id
            // to the base layout.
            setAdBase(adbean.id, 69, 0);
        } else {
            setVisibility(GONE);
        }
    }

    @OnClick({R.id.fortune_trigram_bg_img, R.id.fortune_trigram_start_txt, R.id.fortune_trigram_record_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The image and the title fall through to the same branch, so both open the ask
            // screen.
            case R.id.fortune_trigram_bg_img:
            case R.id.fortune_trigram_start_txt:
                mContext.startActivity(new Intent(mContext, TrigramAskActivity.class));
                reportPendingEvent();
                break;
            case R.id.fortune_trigram_record_view:
                mContext.startActivity(new Intent(mContext, TrigramRecordActivity.class));
                break;
        }
    }
}
