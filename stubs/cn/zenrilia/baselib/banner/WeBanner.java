// Stand-in for the outside banner library's banner view (its own package named after another
// product, not served by any registry): a ViewPager that pages through one view per item, built
// from an item layout and bound by the adapter, with dots, item clicks and timed auto play.
package cn.zenrilia.baselib.banner;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.baselib.banner.transformer.Transformer;

import java.util.ArrayList;
import java.util.List;

public class WeBanner extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout pointContainer;
    private final List<View> itemViews = new ArrayList<>();
    private List<?> models = new ArrayList<>();

    private Adapter adapter;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private int autoPlayInterval = 3000;
    private boolean autoPlayAble = true;
    private boolean visibleAutoPlay;
    private boolean playing;
    private int cornerRadius;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = itemViews.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, autoPlayInterval);
            }
        }
    };

    public WeBanner(Context context) {
        this(context, null);
    }

    public WeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        pointParams.bottomMargin = dp(8);
        addView(pointContainer, pointParams);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /** Time between automatic page turns, in ms. */
    public void setAutoPalyTime(int autoPlayInterval) {
        this.autoPlayInterval = autoPlayInterval;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        if (!autoPlayAble) {
            stopAutoPlay();
        }
    }

    /** With true, auto play runs only while the banner's window is visible. */
    public void setVisibleAutoPlay(boolean visibleAutoPlay) {
        this.visibleAutoPlay = visibleAutoPlay;
    }

    public void setPointsIsVisible(boolean visible) {
        pointContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /** With true the neighbouring pages show at the sides of the current one. */
    public void setIsClipChildrenMode(boolean clipChildrenMode) {
        setClipChildren(!clipChildrenMode);
        viewPager.setClipChildren(!clipChildrenMode);
        viewPager.setClipToPadding(!clipChildrenMode);
        int side = clipChildrenMode ? dp(16) : 0;
        viewPager.setPadding(side, 0, side, 0);
    }

    /** Rounds each page's corners by radius dp and leaves margin dp between pages. */
    public void setRoundCorner(int radius, int margin) {
        cornerRadius = dp(radius);
        viewPager.setPageMargin(dp(margin));
        for (View view : itemViews) {
            applyCorner(view);
        }
    }

    private void applyCorner(View view) {
        if (cornerRadius <= 0) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), cornerRadius);
            }
        });
        view.setClipToOutline(true);
    }

    public void setPageTransformer(Transformer transformer) {
        viewPager.setPageTransformer(true, transformer == null ? null : transformer.pageTransformer());
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);
        if (viewPager != null) {
            viewPager.setOverScrollMode(overScrollMode);
        }
    }

    /** One page per model, each inflated from layoutResId and bound by the adapter. */
    public void setData(int layoutResId, List<?> models) {
        this.models = models == null ? new ArrayList<>() : models;
        itemViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < this.models.size(); i++) {
            final View itemView = inflater.inflate(layoutResId, viewPager, false);
            final int position = i;
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(WeBanner.this, WeBanner.this.models.get(position), v, position);
                }
            });
            applyCorner(itemView);
            itemViews.add(itemView);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return itemViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = itemViews.get(position);
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (adapter != null) {
            for (int i = 0; i < itemViews.size(); i++) {
                adapter.fillBannerItem(this, this.models.get(i), itemViews.get(i), i);
            }
        }
        buildPoints();
        if (!itemViews.isEmpty()) {
            selectPoint(0);
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(0);
            }
        }
    }

    private void buildPoints() {
        pointContainer.removeAllViews();
        if (itemViews.size() < 2) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < itemViews.size(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            pointContainer.addView(point, params);
        }
    }

    private void selectPoint(int position) {
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            pointContainer.getChildAt(i).setBackground(dot);
        }
    }

    public void startAutoPlay() {
        playing = true;
        removeCallbacks(autoPlayTask);
        if (autoPlayAble && itemViews.size() > 1 && (!visibleAutoPlay || getWindowVisibility() == VISIBLE)) {
            postDelayed(autoPlayTask, autoPlayInterval);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(autoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the pages; auto play picks up again when it lifts.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(autoPlayTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (playing) {
                    startAutoPlay();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (!visibleAutoPlay || !playing) {
            return;
        }
        if (visibility == VISIBLE) {
            startAutoPlay();
        } else {
            removeCallbacks(autoPlayTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(autoPlayTask);
    }

    /** Fills one page's view with its item. */
    public interface Adapter {
        void fillBannerItem(WeBanner banner, Object model, View itemView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(WeBanner banner, Object model, View itemView, int position);
    }
}
