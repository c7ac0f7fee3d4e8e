package cn.zenrilia.calendar.google.download;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;

import java.util.Locale;

/**
 * Chooses the view to snap to at the configured gravity edge. Once scrolling goes idle, it reports
 * the snapped position to the listener.
 */
public class GravitySnapHelper {

    /**
     * One of {@link Gravity#START}, {@link Gravity#END}, {@link Gravity#TOP} or
     * {@link Gravity#BOTTOM}. Other values are invalid.
     */
    private int gravity;

    /**
     * whether snap to the last item if snapping at the other end isn't applicable
     */
    private boolean snapToEnd;

    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    /**
     * Set by findSnapView when it finds a target. Cleared on SETTLING and after each report, so
     * the listener fires only if a target was found after the last SETTLING state.
     */
    private boolean snapPending;

    /**
     * whether the layout is rtl. Default is false
     */
    private boolean isRtl;

    // notified with the snapped position once scrolling stops
    private ItemSelectListener listener;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                snapPending = false;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && snapPending && listener != null) {
                int finalPosition = getSnapPosition(recyclerView);
                if (finalPosition != RecyclerView.NO_POSITION) {
                    listener.onItemSelected(finalPosition);
                }
                snapPending = false;
            }
        }
    };

    /**
     * Only the four plain constants pass. Combinations such as START | TOP are not equal to any of
     * them and throw.
     */
    public GravitySnapHelper(int gravity,
                             boolean snapToEnd,
                             ItemSelectListener listener) {
        // check for valid gravity values
        if (gravity != Gravity.START
                && gravity != Gravity.END
                && gravity != Gravity.BOTTOM
                && gravity != Gravity.TOP) {
            throw new IllegalArgumentException(
                    "Invalid gravity value. Use START | END | BOTTOM | TOP constants");
        }
        this.snapToEnd = snapToEnd;
        this.gravity = gravity;
        this.listener = listener;
    }

    /**
     * Returns null for non-linear managers and when no item is visible. reverseLayout swaps which
     * end firstChild is taken from.
     */
    private View findEndView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        boolean reverseLayout = linearLayoutManager.getReverseLayout();
        int firstChild = reverseLayout
                ? linearLayoutManager.findFirstVisibleItemPosition() :
                linearLayoutManager.findLastVisibleItemPosition();
        int numVisibleItem = 1;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            numVisibleItem = gridLayoutManager.getSpanCount();
        }

        // no visible item
        if (firstChild == RecyclerView.NO_POSITION) {
            return null;
        }
        View endView = layoutManager.findViewByPosition(firstChild);
        float fraction;
        if (isRtl) {
            // With RTL the measure is taken from the other side, so the fraction always describes
            // how much of the edge view is in range.
            fraction = helper.getDecoratedEnd(endView) * 1.0f / helper.getDecoratedMeasurement(endView);
        } else {
            fraction = (helper.getTotalSpace() - helper.getDecoratedStart(endView)) * 1.0f / helper.getDecoratedMeasurement(endView);
        }
        // isEnd compares against 0 or against getItemCount() - 1, depending on reverseLayout.
        boolean isEnd = reverseLayout ? linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 :
                linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        // Order matters. A view past half, for example 30 of 40 or 0.75, wins unless the list is
        // at its end. At the end, snapToEnd alone decides between that view and null.
        if (fraction > 0.5f && !isEnd) {
            return endView;
        } else if (snapToEnd && isEnd) {
            return endView;
        } else if (isEnd) {
            // return null so there won't be any view selected
            return null;
        }
        // Steps by numVisibleItem, which is 1 unless a GridLayoutManager supplies it. With
        // firstChild 10 and step 3 this gives 13 when reversed, otherwise 7.
        int nextPos = reverseLayout ? firstChild + numVisibleItem : firstChild - numVisibleItem;
        return layoutManager.findViewByPosition(nextPos);
    }

    /**
     * In RTL the two distance methods call each other with the flag set to true, so the swap
     * happens at most once and cannot loop.
     */
    private int distanceToStart(View endView, OrientationHelper helper, boolean useEnd) {
        if (isRtl && !useEnd) {
            return distanceToEnd(endView, helper, true);
        }
        return helper.getDecoratedEnd(endView) - helper.getEndAfterPadding();
    }

    private int distanceToEnd(View endView, OrientationHelper helper, boolean useStart) {
        if (isRtl && !useStart) {
            return distanceToStart(endView, helper, true);
        }
        return helper.getDecoratedStart(endView) - helper.getStartAfterPadding();
    }

    /**
     * Mirror of findEndView: the first child, the fraction sides and the step direction are all
     * swapped.
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        boolean reverseLayout = linearLayoutManager.getReverseLayout();
        int firstChild = reverseLayout
                ? linearLayoutManager.findLastVisibleItemPosition() :
                linearLayoutManager.findFirstVisibleItemPosition();
        int numVisibleItem = 1;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
            numVisibleItem = gridLayoutManager.getSpanCount();
        }
        // no visible item
        if (firstChild == RecyclerView.NO_POSITION) {
            return null;
        }
        View startView = layoutManager.findViewByPosition(firstChild);
        float fraction;
        if (isRtl) {
            fraction = (helper.getTotalSpace() - helper.getDecoratedStart(startView)) * 1.0f / helper.getDecoratedMeasurement(startView);
        } else {
            fraction = helper.getDecoratedEnd(startView) * 1.0f / helper.getDecoratedMeasurement(startView);
        }
        boolean isEnd =
                reverseLayout ? linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0 :
                        linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
        if (fraction > 0.5f && !isEnd) {
            return startView;
        } else if (snapToEnd && isEnd) {
            return startView;
        } else if (isEnd) {
            // return null so there won't be any view selected
            return null;
        }
        int nextPos = reverseLayout ? firstChild - numVisibleItem : firstChild + numVisibleItem;
        return layoutManager.findViewByPosition(nextPos);
    }

    /**
     * Created once and cached, so a different layout manager passed later still gets the first
     * helper.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * START and TOP read the first completely visible position; END and BOTTOM read the last.
     * Non-linear managers give NO_POSITION.
     */
    private int getSnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        if (gravity == Gravity.START || gravity == Gravity.TOP) {
            return linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else if (gravity == Gravity.END || gravity == Gravity.BOTTOM) {
            return linearLayoutManager.findLastCompletelyVisibleItemPosition();
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * @return true if the layout direction of the default locale is right-to-left.
     */
    private boolean isRtl() {
        // Before API 17 this is always false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Calculates the vector to the next snap selectionPosition.
     * <p>
     * If {@link RecyclerView.LayoutManager} cannot scroll horizontally, first value will be {@code 0}
     * If {@link RecyclerView.LayoutManager} cannot scroll vertically, the second value will be {@code 0}
     *
     * @param layoutManager The {@link RecyclerView.LayoutManager} instance to query for scroll state
     * @param targetView    The view which we want to snap to its offset
     * @return The offsets for both axes to snap targetView to selectionPosition.
     */
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // Horizontally, START measures with distanceToEnd, and every other gravity, END included,
        // uses distanceToStart. A vertical axis follows the same pattern with TOP.
        if (layoutManager.canScrollHorizontally()) {
            if (gravity == Gravity.START) {
                out[0] = distanceToEnd(targetView,
                        getHorizontalHelper(layoutManager), false);
            } else {
                out[0] = distanceToStart(targetView,
                        getHorizontalHelper(layoutManager), false);
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            if (gravity == Gravity.TOP) {
                out[1] = distanceToEnd(targetView,
                        getVerticalHelper(layoutManager), false);
            } else {
                out[1] = distanceToStart(targetView, getVerticalHelper
                        (layoutManager), false);
            }
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * Clears the fling listener of the given RecyclerView, reads the layout direction for
     * START or END gravity and registers the scroll listener if a selection listener was passed.
     * Does nothing for {@code null}.
     *
     * @param recyclerView The RecyclerView instance to which you want to add this helper.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // The fling listener is cleared before the caller's super attach runs.
        recyclerView.setOnFlingListener(null);
        // Direction is read only here and only for START or END. Vertical gravities keep false,
        // and locale changes after attaching are not picked up.
        if (gravity == Gravity.START || gravity == Gravity.END) {
            isRtl = isRtl();
        }
        // only add the scroll listener if a selection listener was passed
        if (listener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Finds the view to snap to for the configured gravity, or {@code null} if there is none.
     */
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View target = null;
        if (layoutManager instanceof LinearLayoutManager) {
            if (gravity == Gravity.TOP) {
                target = findStartView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.BOTTOM) {
                target = findEndView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.START) {
                target = findStartView(layoutManager, getHorizontalHelper(layoutManager));
            } else if (gravity == Gravity.END) {
                target = findEndView(layoutManager, getHorizontalHelper(layoutManager));
            }
        }
        // Every call overwrites the pending flag, so a null result cancels an earlier pending
        // report.
        snapPending = target != null;
        return target;
    }
}
