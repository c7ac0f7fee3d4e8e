/*
 * Walks an Android view tree depth-first and hands the first and last visible item positions to
 * each visible ad container it finds, so that container can run its own exposure check. The three
 * walkers differ only in which ad types they stop at: WeAdConstraintLayout, ETADCardView, or
 * ETADLayout and ETADCardView together. Once a matching view is reached, its subtree is not
 * entered, and a visible ViewGroup tagged with the String "none" is skipped along with all its
 * descendants. Three lazily created static tables of Long values sit alongside, with one method
 * emptying the secondary table and one discarding all three.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.view.View;
import android.view.ViewGroup;

import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;

import java.util.Hashtable;

/**
 * 广告布局曝光检测工具
 * 遍历视图树，通知其中可见的广告布局进行曝光检测
 */
public class AdLayoutHelper {

    /**
     * Each table starts null and is created on first access through its getter; clearAllCaches
     * sets it back to null.
     */
    private static Hashtable<String, Long> primaryStringCache;
    private static Hashtable<Integer, Long> intCache;
    private static Hashtable<String, Long> secondaryStringCache;

    public static Hashtable<String, Long> getPrimaryStringCache() {
        if (primaryStringCache == null) {
            primaryStringCache = new Hashtable<>();
        }
        return primaryStringCache;
    }
    public static Hashtable<Integer, Long> getIntCache() {
        if (intCache == null) {
            intCache = new Hashtable<>();
        }
        return intCache;
    }
    public static Hashtable<String, Long> getSecondaryStringCache() {
        if (secondaryStringCache == null) {
            secondaryStringCache = new Hashtable<>();
        }
        return secondaryStringCache;
    }

    /**
     * 清空二级缓存（secondaryStringCache）
     */
    public static void clearSecondaryStringCache() {
        // Empties the table in place rather than dropping it, so references obtained earlier from
        // getSecondaryStringCache still see the same, now empty, table. No table is created if
        // none exists yet.
        if (secondaryStringCache != null) {
            secondaryStringCache.clear();
        }
    }
    /**
     * 清空所有缓存并释放相关内存引用
     */
    public static void clearAllCaches() {
        // Unlike clearSecondaryStringCache, each table is also set to null. The next getter call
        // builds a new one, while any table a caller still holds stays empty and detached.
        if (primaryStringCache != null) {
            primaryStringCache.clear();
            primaryStringCache = null;
        }
        if (intCache != null) {
            intCache.clear();
            intCache = null;
        }
        if (secondaryStringCache != null) {
            secondaryStringCache.clear();
            secondaryStringCache = null;
        }
    }

    /**
     * 更新所有广告布局的可见状态
     * @param parentView 父视图
     * @param firstVisibleItemPosition 第一个可见项位置
     * @param lastVisibleItemPosition 最后一个可见项位置
     */
    public static synchronized void updateAdLayouts(ViewGroup parentView, 
                                              int firstVisibleItemPosition, 
                                              int lastVisibleItemPosition) {
        // A null root is ignored. All three walkers are static synchronized, so calls from
        // different threads run one at a time on the class lock, and the recursive calls re-enter
        // it.
        if (parentView == null) {
            return;
        }
        try {
            // The root is reported directly only when it is VISIBLE, and the "none" tag check does
            // not apply to it. A root that is not VISIBLE, or is of the wrong type, falls through,
            // and its children are still walked.
            if (parentView.getVisibility() == View.VISIBLE && parentView instanceof WeAdConstraintLayout) {
                WeAdConstraintLayout adLayout = (WeAdConstraintLayout) parentView;
                adLayout.reportView(firstVisibleItemPosition, lastVisibleItemPosition);
                return;
            }

            // Children that are not VISIBLE or are not ViewGroups are passed over. An exception
            // here is caught below and stops the remaining siblings at this level. An exception
            // inside a recursive call is caught by that call, so its parent goes on with the next
            // child.
            int itemCount = parentView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View view = parentView.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
                    // Example: a visible FrameLayout tagged with the String "none" is skipped, so
                    // an ad layout nested inside it is never reported. A tag that is not a String
                    // never causes a skip.
                    if (view.getTag() != null && view.getTag() instanceof String && ((String) view.getTag()).equals("none")) {
                        continue;
                    }
                    // Reporting an ad layout ends the descent on that branch, so ad layouts nested
                    // inside it are not reached.
                    if (view instanceof WeAdConstraintLayout) {
                        WeAdConstraintLayout adLayout = (WeAdConstraintLayout) view;
                        adLayout.reportView(firstVisibleItemPosition, lastVisibleItemPosition);
                    } else {
                        updateAdLayouts((ViewGroup) view, firstVisibleItemPosition, lastVisibleItemPosition);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same walk as updateAdLayouts, but stops at ETADCardView and calls checkExposure
     * with the same two positions.
     */
    public static synchronized void updateAdCardViews(ViewGroup parentView,
                                              int firstVisibleItemPosition,
                                              int lastVisibleItemPosition) {
        if (parentView == null) {
            return;
        }
        try {
            if (parentView.getVisibility() == View.VISIBLE && parentView instanceof ETADCardView) {
                ETADCardView adLayout = (ETADCardView) parentView;
                
                    adLayout.checkExposure(firstVisibleItemPosition, lastVisibleItemPosition);
                
                return;
            }

            int itemCount = parentView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View view = parentView.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
                    if (view.getTag() != null && view.getTag() instanceof String && ((String) view.getTag()).equals("none")) {
                        continue;
                    }
                    if (view instanceof ETADCardView) {
                        ETADCardView adLayout = (ETADCardView) view;
                        
                        adLayout.checkExposure(firstVisibleItemPosition, lastVisibleItemPosition);
                        
                    } else {
                        updateAdCardViews((ViewGroup) view, firstVisibleItemPosition, lastVisibleItemPosition);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines both walks. ETADLayout is tested before ETADCardView, at the root and at every
     * child, so a view matching both types receives only onExposureChanged.
     */
    public static synchronized void updateAllAdViews(ViewGroup parentView,
                                              int firstVisibleItemPosition,
                                              int lastVisibleItemPosition) {
        if (parentView == null) {
            return;
        }
        try {
            if (parentView.getVisibility() == View.VISIBLE) {
                // 处理 ETADLayout
                if (parentView instanceof ETADLayout) {
                    ETADLayout adLayout = (ETADLayout) parentView;
                    adLayout.onExposureChanged(firstVisibleItemPosition, lastVisibleItemPosition);
                    return;
                }
                // 处理 ETADCardView
                if (parentView instanceof ETADCardView) {
                    ETADCardView adCardView = (ETADCardView) parentView;
                    adCardView.checkExposure(firstVisibleItemPosition, lastVisibleItemPosition);
                    return;
                }
            }

            int itemCount = parentView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View view = parentView.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
                    if (view.getTag() != null && view.getTag() instanceof String 
                            && ((String) view.getTag()).equals("none")) {
                        continue;
                    }
                    if (view instanceof ETADLayout) {
                        ETADLayout adLayout = (ETADLayout) view;
                        adLayout.onExposureChanged(firstVisibleItemPosition, lastVisibleItemPosition);
                    } else if (view instanceof ETADCardView) {
                        ETADCardView adCardView = (ETADCardView) view;
                        adCardView.checkExposure(firstVisibleItemPosition, lastVisibleItemPosition);
                    } else {
                        updateAllAdViews((ViewGroup) view, firstVisibleItemPosition, lastVisibleItemPosition);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
