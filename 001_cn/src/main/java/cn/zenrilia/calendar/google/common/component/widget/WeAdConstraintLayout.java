/*
 * A ConstraintLayout that records view and click events for an ad or card through PeacockManager,
 * sends any third-party stats URL on a background thread, and can clip its drawing to a rounded
 * rectangle. Callers bind identity with setAdInfo or setAdInfoWithArgs, which also turns reporting
 * on. reportView then requires window focus, an on-screen position and a 10-second throttle before
 * it logs a view event and, when a card id is set, a card event. scheduleExposure posts
 * exposureRunnable, which notifies the AdBase listener under the same position check. Throttle
 * timestamps are kept in AdLayoutHelper caches keyed by ids, not by view instance.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.fenvilix.sdk.ADEventBean;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.UrlParams;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.Destroyable;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.eventlog.EventLogOverlay;
import app.support.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

public class WeAdConstraintLayout extends ConstraintLayout {
	/**
	 * A value of -10000 makes reportView skip the ad view event while still allowing the card
	 * event.
	 */
	private long cId = -1;
	private int md = 1;
	private int adType = 0;
	private String cMarker = "";
	private String pos = "";
	private String args = "";
	private int itemPvAddType = 0;
	private String viewStatsUrl = "";
	private String clickStatsUrl = "";
	private boolean needTongji = false;
	/**
	 * -1000 means no card: reportView skips reportCardEvent, and both setAdInfo variants reset the
	 * field to this value.
	 */
	private int cardId = -1000;
	private String adPos = "";
	private String adArgs = "";
	private String adEventType;
	private String eventViewType ="view";
	private String eventClickType ="click";
	private Context context;
	private PeacockManager peacockManager;

	public AdBase exposureListener;
	private int roundRadius;
	private Path clipPath;
	private RectF clipRect;

	private int visibleTop;
	private int visibleBottom;

	/**
	 * The listener is held weakly, so this view does not keep it alive; onDetachedFromWindow calls
	 * onDestroy only if it is still reachable.
	 */
	private WeakReference<Destroyable> destroyListenerRef;

	public WeAdConstraintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context);
	}

	public WeAdConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	/**
	 * Each call starts a new thread so the request stays off the UI thread; the response is
	 * ignored.
	 */
	private void requestUrl(final String ourl) {
		new Thread(new Runnable() {
			public void run() {
				NetworkManager.getInstance().request(ourl, new UrlParams());
			}
		}).start();
	}

	private void init(Context context) {
		this.context = context;
		peacockManager = PeacockManager.getInstance(context.getApplicationContext(), StoragePaths.exitPageDir);
	}

	/**
	 * Throttled per cardId by isReportAllowed; it uses adEventType, or "card_view" when that is
	 * empty, with adPos and adArgs, and swallows any exception.
	 */
	private void reportCardEvent() {
		try {
			if (!this.isReportAllowed()) {
				return;
			}

			ADEventBean bean;
			if (TextUtils.isEmpty(this.adEventType)) {
				bean = new ADEventBean("card_view", System.currentTimeMillis(), this.cardId, this.md, 0);
			} else {
				bean = new ADEventBean(this.adEventType, System.currentTimeMillis(), this.cardId, this.md, 0);
			}

			bean.c_m = "";
			bean.pos = this.adPos;
			bean.args = this.adArgs;
			// init already sets the manager, so this only rebuilds it if it has been cleared.
			if (peacockManager == null) {
				peacockManager = PeacockManager.getInstance(this.context.getApplicationContext(), StoragePaths.exitPageDir);
			}
			this.peacockManager.addAdEventUGC(ApplicationManager.appContext, bean);
			if (ViewUtils.isDebug) {
				EventLogOverlay.getInstance(ApplicationManager.appContext).addEvent(bean);
			}

			ViewUtils.log("peacock---->event_type:" + bean.e + "----card_id:" + this.cardId + "----pos:" + this.adPos);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The bean carries cId, md, adType, cMarker, pos and args; a non-blank stats URL is attached
	 * with tongji_type 1 and is also requested directly.
	 */
	private void reportEvent(String event_type, String tongji_url) {
		try {
			ADEventBean bean = new ADEventBean(event_type, System.currentTimeMillis(), this.cId, this.md, this.adType);
			bean.c_m = this.cMarker;
			bean.pos = this.pos;
			bean.args = this.args;
			if (!StringUtils.isBlank(tongji_url)) {
				bean.tongji_url = tongji_url;
				bean.tongji_type = 1;
			}

			bean.store_type = 0;
			if (peacockManager == null) {
				peacockManager = PeacockManager.getInstance(this.context.getApplicationContext(), StoragePaths.exitPageDir);
			}
			this.peacockManager.addAdEventUGC(ApplicationManager.appContext, bean);
			if (ViewUtils.isDebug) {
				EventLogOverlay.getInstance(ApplicationManager.appContext).addEvent(bean);
			}
			if (!TextUtils.isEmpty(tongji_url)) {
				requestUrl(tongji_url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Allows at most one card event per card id every 10 seconds
 	public boolean isReportAllowed() {
		// Example for cardId 5: the first call stores now and returns true; a call 4 s later
		// returns false without touching the stamp; a call 11 s after the first returns true and
		// restamps. A refused call never extends the window.
		if (AdLayoutHelper.getIntCache().containsKey(this.cardId)) {
			long oldTimestamp = (Long)AdLayoutHelper.getIntCache().get(this.cardId);
			long nowTimestamp = System.currentTimeMillis();
			if (nowTimestamp - oldTimestamp > 10000L) {
				AdLayoutHelper.getIntCache().put(this.cardId, System.currentTimeMillis());
				return true;
			} else {
				return false;
			}
		} else {
			AdLayoutHelper.getIntCache().put(this.cardId, System.currentTimeMillis());
			return true;
		}
	}

 	/**
 	 * Does nothing without a listener. Removing the pending runnable first means only the latest
 	 * top and bottom values are used. For clicks, forceView runs the check at once, otherwise
 	 * after 1.5 s.
 	 */
 	public void scheduleExposure(int top, int bottom, boolean isClick) {
		if (this.exposureListener != null) {
			this.visibleTop = top;
			this.visibleBottom = bottom;
			this.removeCallbacks(this.exposureRunnable);
			if (isClick) {
				if (this.exposureListener != null && this.exposureListener.forceView()) {
					this.post(this.exposureRunnable);
				} else {
					this.postDelayed(this.exposureRunnable, 1500L);
				}
			} else {
				this.post(this.exposureRunnable);
			}
		}

	}

	/**
	 * Runs only while the view is VISIBLE and inside the viewport. With forceView every run
	 * notifies; otherwise notification happens at most once per 10 s, measured against the
	 * listener's showTime.
	 */
	private Runnable exposureRunnable = new Runnable() {
		public void run() {
			if (WeAdConstraintLayout.this.getVisibility() == View.VISIBLE) {
				if (WeAdConstraintLayout.this.isInViewport(WeAdConstraintLayout.this.visibleTop, WeAdConstraintLayout.this.visibleBottom)) {
					try {
						if (WeAdConstraintLayout.this.exposureListener != null) {
							if (WeAdConstraintLayout.this.exposureListener.forceView()) {
								WeAdConstraintLayout.this.exposureListener.onExposured(WeAdConstraintLayout.this);
							} else {
								long nowTimeStampMillis = System.currentTimeMillis();
								if (nowTimeStampMillis - WeAdConstraintLayout.this.exposureListener.showTime > 10000L) {
									WeAdConstraintLayout.this.exposureListener.onExposured(WeAdConstraintLayout.this);
									WeAdConstraintLayout.this.exposureListener.showTime = System.currentTimeMillis();
									ViewUtils.log("peacock---->event_type: ad --> " + cId);
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * The view's screen position must leave at least half of it inside the bounds. For example,
	 * with height 200, top 0 and bottom 1000, the screen y must fall strictly between -100 and
	 * 900. Horizontally, x must fall between -width/2 and StoragePaths.minCount - width/2.
	 */
	public boolean isInViewport(int top, int bottom) {
		boolean isInViewport = false;

		try {
			int[] location = new int[2];
			this.getLocationOnScreen(location);
			if (location[1] > top - this.getHeight() / 2 && location[1] < bottom - this.getHeight() / 2 && location[0] > -this.getWidth() / 2 && location[0] < StoragePaths.minCount - this.getWidth() / 2) {
				isInViewport = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isInViewport;
	}

	// Allows at most one view event per ad key every 10 seconds
	public boolean shouldReportView() {
		// Any instance that builds the same key shares this throttle. When itemPvAddType is 100,
		// the time is also written to the secondary cache.
		String key = this.cId + "#" + this.md + "#" + this.pos + "#" + this.args + "#" + this.cardId;
		if (AdLayoutHelper.getPrimaryStringCache().containsKey(key)) {
			long oldTimestamp = (Long)AdLayoutHelper.getPrimaryStringCache().get(key);
			long nowTimestamp = System.currentTimeMillis();
			if (nowTimestamp - oldTimestamp > 10000L) {
				AdLayoutHelper.getPrimaryStringCache().put(key, System.currentTimeMillis());
				if (this.itemPvAddType == 100) {
					AdLayoutHelper.getSecondaryStringCache().put(key, System.currentTimeMillis());
				}

				return true;
			} else {
				return false;
			}
		} else {
			AdLayoutHelper.getPrimaryStringCache().put(key, System.currentTimeMillis());
			if (this.itemPvAddType == 100) {
				AdLayoutHelper.getSecondaryStringCache().put(key, System.currentTimeMillis());
			}

			return true;
		}
	}

	/**
	 * Enables reporting and clears the listener and card data; pos, args and cMarker keep whatever
	 * they held before, while setAdInfoWithArgs also replaces args.
	 */
	public void setAdInfo(long cid, int md, int adType) {
		this.cId = cid;
		this.md = md;
		this.adType = adType;
		this.needTongji = true;
		this.exposureListener = null;
		this.cardId = -1000;
		this.adPos = "";
	}

	public void setAdInfoWithArgs(long cid, int md, int adType, String args) {
		this.cId = cid;
		this.md = md;
		this.adType = adType;
		this.args = args;
		this.needTongji = true;
		this.exposureListener = null;
		this.cardId = -1000;
		this.adPos = "";
	}

	/**
	 * Clicks are not throttled: each call while needTongji is set records an event.
	 */
	public void reportClick() {
		if (this.needTongji) {
			ViewUtils.log("peacock---->event_type:" + eventClickType + "---c_id:" + this.cId + "---md:" + this.md + "---pos:" + this.pos + "---args:" + this.args + "---c_m:" + this.cMarker + "----third_stats_click" + clickStatsUrl);
			reportEvent(eventClickType, clickStatsUrl);
		}
	}

	/**
	 * scheduleExposure runs before the checks. isInViewport is tested before shouldReportView, so
	 * an off-screen view does not use up the 10-second window, because shouldReportView stamps the
	 * cache as a side effect.
	 */
	public void reportView(int top, int bottom) {
		if (this.needTongji) {
			if (this.hasWindowFocus()) {
				this.scheduleExposure(top, bottom, false);
				if (isInViewport(top, bottom) && shouldReportView()) {
					// An ad id of -10000 suppresses only the ad view event; the card event below
					// still depends on cardId alone.
					if (this.cId != -10000L) {
						ViewUtils.log("peacock---->event_type:" + eventViewType + "---c_id:" + this.cId + "---md:" + this.md + "---pos:" + this.pos + "---args:" + this.args + "---c_m:" + this.cMarker + "----third_stats_view:" + viewStatsUrl);
						reportEvent(eventViewType, viewStatsUrl);
					}

					if (this.cardId != -1000) {
						reportCardEvent();
					}
				}
			}
		} 
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {
		if (this.destroyListenerRef != null && this.destroyListenerRef.get() != null) {
			((Destroyable)this.destroyListenerRef.get()).onDestroy();
		}

		super.onDetachedFromWindow();
	}

	/**
	 * The clip is applied before super.draw, so the children are cut to the rounded shape as well.
	 */
	public void draw(Canvas canvas) {
		try {
			if (this.clipPath != null && this.clipRect != null) {
				canvas.clipPath(this.clipPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.draw(canvas);
	}

	/**
	 * The path is rebuilt from the measured size here because setRoundLayoutRadius may run before
	 * measurement, when the size is still 0.
	 */
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (this.clipPath != null && this.clipRect != null) {
			this.clipRect.set(0.0F, 0.0F, (float)this.getMeasuredWidth(), (float)this.getMeasuredHeight());
			this.clipPath.reset();
			this.clipPath.addRoundRect(this.clipRect, (float)this.roundRadius, (float)this.roundRadius, Path.Direction.CW);
		}

	}

	public void setOnDestroyListener(Destroyable destroyListener) {
		this.destroyListenerRef = new WeakReference(destroyListener);
	}

	public int getMd() {
		return this.md;
	}

	/**
	 * Date.getMonth is zero-based, hence the +1; for example, March 7 gives "3-7" with no zero
	 * padding.
	 */
	public String getNowDateStr() {
		Date date = new Date();
		return date.getMonth() + 1 + "-" + date.getDate();
	}

	public void setIsNeedTongji(boolean isNeedTongji) {
		this.needTongji = isNeedTongji;
	}

	public void setItemPvAddType(int itemPvAddType) {
		this.itemPvAddType = itemPvAddType;
	}

	public String getPos() {
		return this.pos;
	}

	public void setShowShare(boolean isShow){
    }

	/**
	 * Canvas.clipPath is not supported with hardware acceleration on older API levels, hence the
	 * software layer. A radius of 0 or less removes clipping.
	 */
	public void setRoundLayoutRadius(int radius) {
		if (radius > 0) {
			if (Build.VERSION.SDK_INT > 11) {
				this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			this.roundRadius = radius;
			this.clipPath = new Path();
			this.clipRect = new RectF();
			this.clipRect.set(0.0F, 0.0F, (float)this.getMeasuredWidth(), (float)this.getMeasuredHeight());
			this.clipPath.addRoundRect(this.clipRect, (float)this.roundRadius, (float)this.roundRadius, Path.Direction.CW);
			this.postInvalidate();
		} else {
			this.clipPath = null;
			this.clipRect = null;
		}

	}
}
