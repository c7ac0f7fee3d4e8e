/*
 * Builds a frame holding one ad image inside an ETADLayout, showing a default picture until a URL
 * is loaded. buildLayout must run before loadImage or getAdLayout, as it creates both views.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.StubBean;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.concurrent.ExecutorService;

public class SingleAdView extends FrameLayout {

	private ETNetworkImageView adImage;
	private StubBean nativeAd;
	private ETADLayout adLayout;
	private boolean loaded = false;
	/**
	 * Kept because the child views are created in buildLayout, not in the constructor.
	 */
	private Context context = null;

	public SingleAdView(Context context) {
		super(context);
		this.context = context;
	}

	public void buildLayout() {
		adLayout = new ETADLayout(context);
		adImage = new ETNetworkImageView(context);
		// The ETADLayout fills this frame and the center-cropped image fills the ETADLayout.
		FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		adImage.setLayoutParams(params);
		adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		adLayout.addView(adImage, params);
		this.addView(adLayout, fparams);
		adImage.setImageResource(R.drawable.ad_default_image);
	}

	public void applyAdItem() {
		if (nativeAd != null) {
			nativeAd.fail();
			throw null;
		}
	}

	/**
	 * Loads the URL into the image unless loaded is set; adImage is null until buildLayout runs.
	 */
	public void loadImage(String imageUrl, ExecutorService executor) {
		if (!loaded)
			adImage.loadUrl(imageUrl, -1);
	}

	public ETADLayout getAdLayout() {
		return adLayout;
	}
}
