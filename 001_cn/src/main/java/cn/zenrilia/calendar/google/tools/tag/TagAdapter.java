/*
 * Drives a RecyclerView grid that shows an edit button, the visible tags, a header row and the
 * hidden tags, all drawn from two lists the caller passes in and that this adapter changes in
 * place. Adapter position 0 is the edit button, positions 1 to tags.size() are visible tags,
 * tags.size()+1 is the header and the rest are hidden tags, so every handler turns positions into
 * list indexes with these offsets. The editMode flag, set by the edit button or a long press,
 * decides whether tapping a tag opens it through ItemClickListener or moves it to the hidden list,
 * while tapping a hidden tag always moves it back. Each move updates both lists, notifies the
 * RecyclerView and reports to the TagChangeListener activity, and when the target spot is attached
 * a bitmap copy of the tapped view flies there. Drag reordering of visible tags arrives through
 * onItemMove from the ItemTouchHelper.
 */
package cn.zenrilia.calendar.google.tools.tag;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.ChannelItem;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.tag.helper.ItemMoveListener;
import cn.zenrilia.calendar.google.tools.tag.helper.ItemStateListener;

import java.util.List;

/**
 * RecycleView 适配器
 **/
public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ItemMoveListener {

    /**
     * Hidden tags, shown from adapter position tags.size()+2 on; the caller's list object is
     * changed in place, so the caller sees every move.
     */
    private final List<ChannelItem> hiddenTags;
    private LayoutInflater inflater;
    private Activity activity;
    private TagChangeListener tagChangeListener;
    /**
     * Set by enterEditMode and cleared by exitEditMode; onBindViewHolder and the tap handlers read
     * it to choose between opening a tag and moving it.
     */
    private boolean editMode;
    /**
     * Visible tags, shown at adapter positions 1 to tags.size(); reordered by drags, shrunk by
     * moveToHidden and grown by moveToVisible.
     */
    private List<ChannelItem> tags;
    private androidx.recyclerview.widget.ItemTouchHelper dragHelper;
    private ItemClickListener itemClickListener;
    /**
     * Compared with each visible tag's id in onBindViewHolder to choose the highlighted style.
     */
    private int selectedType;

    /**
     * 初始化
     * @param activity 主视图
     * @param dragHelper 拖拽实例化
     * @param tagsList 视显示标签
     * @param hiddenTagsList 隐藏标签
     */
    public TagAdapter(Activity activity, androidx.recyclerview.widget.ItemTouchHelper dragHelper, List<ChannelItem> tagsList,
                      List<ChannelItem> hiddenTagsList, int selectedType) {
        super();
        this.activity = activity;
        // The activity must implement TagChangeListener, or this cast throws ClassCastException
        // and construction fails.
        this.tagChangeListener = (TagChangeListener) activity;
        this.inflater = LayoutInflater.from(activity);
        this.dragHelper = dragHelper;
        this.tags = tagsList;
        this.hiddenTags = hiddenTagsList;
        this.selectedType = selectedType;
        SettingsStore.getInstance(activity);
    }

    /**
     * 退出编辑模式
     *
     * @param recyclerView
     */
    private void exitEditMode(RecyclerView recyclerView) {
        editMode = false;
        if (tagChangeListener != null)
            tagChangeListener.onEditFinished();

        // 隐藏 item 的删除按钮
        int childCount = recyclerView.getChildCount();
        // Only attached children are changed here; rows bound later read editMode in
        // onBindViewHolder and hide the icon there.
        for (int index = 0; index < childCount; index++) {
            View child = recyclerView.getChildAt(index);
            ImageView deleteIcon = (ImageView) child.findViewById(R.id.iv_delete);
            if (deleteIcon != null)
                deleteIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 创建拖动显示的图像
     * @param decorView
     * @param recyclerView
     * @param view
     * @return
     */
    private ImageView createFloatingCopy(ViewGroup decorView, RecyclerView recyclerView, View view) {
        // view转bitmap,创建替身，用于动画执行
        view.destroyDrawingCache();
        // With the old cache dropped just above, enabling the cache makes getDrawingCache render
        // the view as it looks now, which the bitmap is built from.
        view.setDrawingCacheEnabled(true);

        ImageView imageView = new ImageView(recyclerView.getContext());
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

        imageView.setImageBitmap(bitmap);

        view.setDrawingCacheEnabled(false);

        // 获取view的坐标
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);

        // The copy is sized to the bitmap and pinned top-left with margins equal to the view's
        // screen coordinates, so in the decor view it sits over the original.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bitmap.getWidth(),
                bitmap.getHeight());
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.setMargins(locations[0], locations[1], 0, 0);

        // 将imageView添加到decorView，之后的动画就是基于此imageView执行的
        decorView.addView(imageView, lp);
        // The caller must remove the copy from decorView; animateFlyBack does this when its
        // animation ends.
        return imageView;
    }

    /**
     * 移动到隐藏区域
     * @param holder
     */
    private void moveToHidden(TagViewHolder holder) {
        try {
            int currentPosition = holder.getAdapterPosition();
            // Adapter position minus one is the tag index; NO_POSITION (-1) or a stale position
            // fails the range check and nothing moves.
            int movePosition = currentPosition - 1;
            if (movePosition > tags.size() - 1 || movePosition < 0) {
                return;
            }
            ChannelItem removedChannelItem = tags.get(movePosition);

            tags.remove(movePosition);
            // Inserted at the front, so the tag becomes the first hidden item.
            hiddenTags.add(0, removedChannelItem);
            // The target is the first hidden slot after the removal. Example with 5 tags: tapping
            // position 3 removes index 2, leaving 4 tags, so the header sits at 5 and the view
            // moves to 6.
            notifyItemMoved(currentPosition, tags.size() + 2);

            // callback
            if (tagChangeListener != null)
                tagChangeListener.onTagHidden(removedChannelItem);
        } catch (Exception ex) {
            // Exceptions are printed and swallowed; the click handler still starts its animation
            // afterwards.
            ex.printStackTrace();
        }
    }

    /**
     * 移动到显示标签区域
     * @param holder
     */
    private void moveToVisible(HiddenTagViewHolder holder) {
        try {
            int currentPosition = holder.getAdapterPosition();

            // The hidden index is the position minus the visible count and the two fixed rows,
            // taken before the lists change. Example with 5 tags: position 7 gives index 0.
            int movePosition = currentPosition - tags.size() - 2;
            if (movePosition > hiddenTags.size() - 1 || movePosition < 0) {
                return;
            }
            ChannelItem removedTagChannelItem = hiddenTags.get(movePosition);

            hiddenTags.remove(movePosition);
            // The item with id 32 goes to the front of the visible tags at adapter position 1;
            // every other item is appended.
            if (removedTagChannelItem.id == 32) {
                tags.add(0, removedTagChannelItem);
                notifyItemMoved(currentPosition, 1);
            } else {
                // Example with 5 tags: appending makes 6, and the view moves from position 7 to 6,
                // the new last tag position.
                tags.add(removedTagChannelItem);
                // 最后一个位置
                int lastPosition = tags.size() - 1 + 1;
                // 当前位置移动到最后一个
                notifyItemMoved(currentPosition, lastPosition);
            }

            if (tagChangeListener != null)
                tagChangeListener.onTagShown(removedTagChannelItem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * 动画返回去
     *
     * @param recyclerView
     * @param view         拖动显示的视图
     * @param endX         最终x
     * @param endY         最终y
     */
    private void animateFlyBack(RecyclerView recyclerView, View view, float endX, float endY) {
        // The copy is drawn in the window's decor view, above and outside the RecyclerView.
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        // 自定义imageview发生动画
        final ImageView imageView = createFloatingCopy(decorView, recyclerView, view);

        // Each translation is the gap between the view's current left or top and the target, both
        // in RecyclerView coordinates; since the copy starts over the view, it ends over the
        // target.
        final com.nineoldandroids.animation.ObjectAnimator flyX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(imageView,
                "translationX", 0, endX - view.getLeft());
        final com.nineoldandroids.animation.ObjectAnimator flyY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(imageView,
                "translationY", 0, endY - view.getTop());

        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        animatorSet.playTogether(flyX, flyY);
        // Both axes animate together over 360 ms.
        int duration = 360;
        animatorSet.setDuration(duration);
        animatorSet.start();

        // 将被拖动的视图设置为不可见
        view.setVisibility(View.INVISIBLE);

        // Only the end callback acts: it removes the copy and makes the original view visible
        // again.
        animatorSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                decorView.removeView(imageView);
                if (view.getVisibility() == View.INVISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 进入编辑模式
     *
     * @param recyclerView
     */
    private void enterEditMode(RecyclerView recyclerView) {
        try {
            editMode = true;
            int childCount = recyclerView.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = recyclerView.getChildAt(index);
                // Each child's adapter position gives its tag index. Children that map to no tag
                // keep their icon state.
                int targetPosition = recyclerView.getChildAdapterPosition(child) - 1;
                ChannelItem currentChannelItem;
                if (targetPosition >= 0 && targetPosition < tags.size()) {
                    currentChannelItem = tags.get(targetPosition);
                } else {
                    currentChannelItem = null;
                }

                ImageView deleteIcon = (ImageView) child.findViewById(R.id.iv_delete);
                if (deleteIcon != null && currentChannelItem != null) {
                    // Fixed tags (dragState 0) and ids that TagTypeChecker rejects keep the icon
                    // hidden; only draggable regular tags can be hidden by tapping.
                    if (currentChannelItem.dragState != 0
                            && TagTypeChecker.isRegularTag(currentChannelItem)) {
                        // 普通canDrag的item
                        deleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        deleteIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 移动
     *
     * @param fromPosition
     * @param toPosition
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        try {
            // Both arguments are adapter positions, shifted to tag indexes; a position outside the
            // visible tags, such as the edit button's 0 giving index -1, throws before any change
            // and is caught below.
            ChannelItem fromChannelItem = tags.get(fromPosition - 1);
            ChannelItem toChannelItem = tags.get(toPosition - 1);
            // Any move whose source or target is a fixed tag (dragState 0) or the id 32 item is
            // refused, so neither is moved or passed over by a single step.
            if (fromChannelItem.dragState == 0
                    || toChannelItem.dragState == 0) {
                return;
            }

            if (fromChannelItem.id == 32
                    || toChannelItem.id == 32) {
                return;
            }

            // 高亮移动
            ChannelItem channelItem = tags.get(fromPosition - 1);
            // Remove-then-insert shifts the tags between the two indexes by one, matching what
            // notifyItemMoved reports. Example: positions 2 to 4 move tag index 1 to index 3.
            tags.remove(fromPosition - 1);
            tags.add(toPosition - 1, channelItem);
            notifyItemMoved(fromPosition, toPosition);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 5 visible and 3 hidden tags give 10 rows.
        return tags.size() + hiddenTags.size() + 2; // 1:编辑按钮  1：隐藏标签字样
    }

    /**
     * 第 0 组：编辑按钮
     * 第一组：常用标签
     * 第二组：隐藏标签
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Example with 5 tags: position 0 is type 0, positions 1 to 5 type 1, position 6 type 2
        // and position 7 onward type 3.
        if (position == 0) {
            return 0;
        } else if (position == tags.size() + 1) {
            return 2;
        } else if (position > 0 && position < tags.size() + 1) {
            return 1;
        } else {
            return 3;
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TagViewHolder) {
            TagViewHolder tagViewHolder = (TagViewHolder) holder;

            // Out-of-range indexes leave the recycled row unchanged rather than throwing.
            int targetPosition = position - 1;

            if (targetPosition < 0 || targetPosition >= tags.size()) {
                return;
            }

            ChannelItem channelItem = tags.get(targetPosition);
            tagViewHolder.title.setText(channelItem.name);

            // In edit mode the icon shows only for draggable regular tags, as in enterEditMode.
            if (editMode) {
                if (channelItem.dragState == 0 || !TagTypeChecker.isRegularTag(channelItem))
                    tagViewHolder.deleteIcon.setVisibility(View.INVISIBLE);
                else
                    tagViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                tagViewHolder.deleteIcon.setVisibility(View.INVISIBLE);
            }

            // 当前选中的分类使用高亮样式
            if (channelItem.id == selectedType) {
                tagViewHolder.title.setTextColor(StoragePaths.primaryColor);
                // The fill is the secondary color at alpha 72 of 255, while the border and text
                // keep the primary color.
                int ar = Color.red(StoragePaths.secondaryColor);
                int ab = Color.blue(StoragePaths.secondaryColor);
                int ag = Color.green(StoragePaths.secondaryColor);
                int aa = 72;
                ViewUtils.setShapeBackground(tagViewHolder.title, 1,
                        StoragePaths.primaryColor, StoragePaths.primaryColor,
                        Color.argb(aa,ar,ag,ab), Color.argb(aa,ar,ag,ab),
                        ViewUtils.dip2px(activity, 2),
                        ViewUtils.dip2px(activity, 2),
                        ViewUtils.dip2px(activity, 2),
                        ViewUtils.dip2px(activity, 2));
            } else {
                // Unselected tags get the white fill back, which a recycled highlighted row needs.
                tagViewHolder.title.setTextColor(StoragePaths.primaryColor);
                ViewUtils.setShapeBackground(tagViewHolder.title, 1,
                        StoragePaths.primaryColor, StoragePaths.primaryColor,
                        Color.WHITE, Color.WHITE,
                        ViewUtils.dip2px(activity, 2),
                        ViewUtils.dip2px(activity, 2),
                        ViewUtils.dip2px(activity, 2),
                        ViewUtils.dip2px(activity, 2));
            }
        } else if (holder instanceof HiddenTagViewHolder) {
            // Same hidden-index offset as in moveToVisible.
            int targetPosition = position - tags.size() - 2;
            if (targetPosition < 0 || targetPosition >= hiddenTags.size()) {
                return;
            }

            ChannelItem channelItem = hiddenTags.get(targetPosition);
            ((HiddenTagViewHolder) holder).label.setText(channelItem.name);
        } else if (holder instanceof EditViewHolder) {
            EditViewHolder editViewHolder = (EditViewHolder) holder;
            // The label follows editMode, so a rebind stays in step with the text the click
            // handlers set.
            if (editMode) {
                editViewHolder.label.setText(R.string.tag_done);
            } else {
                editViewHolder.label.setText(R.string.tag_edit);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Handlers below read the holder's position at tap time through getAdapterPosition,
        // because the row a holder shows changes after creation.
        switch (viewType) {
            case 0: {
                View view = inflater
                        .inflate(R.layout.layout_tag_edit_panel, parent, false);
                final EditViewHolder editViewHolder = new EditViewHolder(view);
                editViewHolder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches mode through enterEditMode or exitEditMode, which update
                        // attached children, and sets this row's label directly.
                        if (!editMode) { // 进入编辑模式
                            enterEditMode((RecyclerView) parent);
                            editViewHolder.label.setText(R.string.tag_done);
                        } else { // 进入完成模式
                            exitEditMode((RecyclerView) parent);
                            editViewHolder.label.setText(R.string.tag_edit);
                        }
                    }
                });

                return editViewHolder;
            }
            case 1: {
                View view = inflater.inflate(R.layout.layout_tag_card, parent, false);
                final TagViewHolder tagViewHolder = new TagViewHolder(view);
                tagViewHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = tagViewHolder.getAdapterPosition();
                        if (!editMode) {
                            if (itemClickListener != null) {
                                // Outside edit mode a tap only reports the tag index (adapter
                                // position minus one) to the click listener, if one is set.
                                itemClickListener.onItemClick(v, position - 1);
                            }
                        } else {
                            // In edit mode only draggable regular tags are moved; any other tag
                            // ignores the tap.
                            ChannelItem channelItem = tags.get(position - 1);
                            if (channelItem.dragState == 0) {
                                return;
                            }
                            if (!TagTypeChecker.isRegularTag(channelItem)) {
                                return;
                            }

                            RecyclerView recyclerView = (RecyclerView) parent;

                            // The view at position tags.size()+2 is the first hidden slot before
                            // the move; when it is attached the copy is animated, otherwise the
                            // data moves without animation.
                            View hiddenTitleView = recyclerView.getLayoutManager()
                                    .findViewByPosition(tags.size() + 2);

                            View currentView = recyclerView.getLayoutManager().findViewByPosition(
                                    position);

                            if (recyclerView.indexOfChild(hiddenTitleView) >= 0) { // 可见范围内
                                int endX;
                                int endY;

                                // 是否需要换行
                                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView
                                        .getLayoutManager();
                                int spanSize = layoutManager.getSpanCount();
                                // Uses the tag count before removal. Example with 4 columns and 5
                                // tags: 4 % 4 == 0, so the target is the view at position 6
                                // instead of the one at 7.
                                if ((tags.size() - 1) % spanSize == 0) {
                                    View lastVisibleView = recyclerView.getLayoutManager()
                                            .findViewByPosition(tags.size() + 2 - 1);
                                    endX = lastVisibleView.getLeft();
                                    endY = lastVisibleView.getTop();
                                } else {
                                    endX = hiddenTitleView.getLeft();
                                    endY = hiddenTitleView.getTop();
                                }

                                // The end coordinates are read above, before moveToHidden changes
                                // the lists and notifies the RecyclerView.
                                moveToHidden(tagViewHolder);

                                // 移动动画
                                animateFlyBack(recyclerView, currentView, endX, endY);
                            } else { // 整体移动
                                moveToHidden(tagViewHolder);
                            }
                        }
                    }
                });

                // A long press first enters edit mode if needed, then always starts a drag of this
                // tag through the ItemTouchHelper.
                tagViewHolder.title.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!editMode) {
                            RecyclerView recyclerView = (RecyclerView) parent;
                            enterEditMode(recyclerView);
                            // After scrolling, child 0 can be another row, so it is compared with
                            // the layout manager's view for position 0.
                            View editButtonView = recyclerView.getChildAt(0);
                            // 仅当编辑按钮在可见范围内时更新其文字
                            if (editButtonView == recyclerView.getLayoutManager().findViewByPosition(0)) {
                                TextView editTextView = (TextView) editButtonView
                                        .findViewById(R.id.tv_label);
                                editTextView.setText(R.string.tag_done);
                            }
                        }
                        dragHelper.startDrag(tagViewHolder);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });

                return tagViewHolder;
            }
            case 2: {
                View view = inflater.inflate(R.layout.layout_tag_panel, parent, false);
                // The header row has no data to bind, so a bare holder is enough.
                return new RecyclerView.ViewHolder(view) {
                };
            }
            case 3: {
                View view = inflater
                        .inflate(R.layout.layout_hidden_tag_card, parent, false);
                final HiddenTagViewHolder hiddenTagViewHolder = new HiddenTagViewHolder(view);
                hiddenTagViewHolder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerView recyclerView = (RecyclerView) parent;
                        final RecyclerView.LayoutManager layoutManager = recyclerView
                                .getLayoutManager();

                        View currentView = layoutManager
                                .findViewByPosition(hiddenTagViewHolder.getAdapterPosition());
                        // The item with id 32 returns to adapter position 1, so it flies there.
                        int hiddenIndex = hiddenTagViewHolder.getAdapterPosition() - tags.size() - 2;
                        if (hiddenIndex >= 0 && hiddenIndex < hiddenTags.size()
                                && hiddenTags.get(hiddenIndex).id == 32) {
                            // Position 1 is the first visible tag, where this item will land.
                            View firstTagView = layoutManager.findViewByPosition(1);
                            if (recyclerView.indexOfChild(firstTagView) >= 0) {
                                int endX = firstTagView.getLeft();
                                int endY = firstTagView.getTop();
                                moveToVisible(hiddenTagViewHolder);
                                animateFlyBack(recyclerView, currentView, endX, endY);
                            } else {
                                moveToVisible(hiddenTagViewHolder);
                            }
                            return;
                        }
                        // The view at position tags.size() is the last visible tag before the
                        // move; if it is not attached, the item moves without animation.
                        View lastVisibleView = layoutManager.findViewByPosition(tags.size() - 1
                                + 1);
                        if (recyclerView.indexOfChild(lastVisibleView) >= 0) {
                            int endX = lastVisibleView.getLeft();
                            int endY = lastVisibleView.getTop();

                            // This is tags.size()+1, the header's current position, where the
                            // appended tag will sit.
                            int targetPosition = tags.size() - 1 + 2;

                            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                            int spanCount = gridLayoutManager.getSpanCount();
                            // Example with 4 columns and 4 tags: (5 - 1) % 4 == 0, so the new tag
                            // starts a row and flies to the header's current spot; otherwise it
                            // lands one cell right of the last tag.
                            if ((targetPosition - 1) % spanCount == 0) {
                                View targetView = layoutManager.findViewByPosition(targetPosition);
                                endX = targetView.getLeft();
                                endY = targetView.getTop();
                            } else {
                                endX = lastVisibleView.getWidth() + endX;
                                int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                                // The Y target is corrected only when the last row is on screen
                                // and the hidden count minus one divides by the span count, e.g. 5
                                // hidden tags in 4 columns.
                                if (lastVisiblePosition == getItemCount() - 1) {
                                    if ((getItemCount() - 1 - tags.size() - 2) % spanCount == 0) {
                                        // When scrolled past position 0, the target drops one row
                                        // height; when position 0 is attached but cut off, it
                                        // drops by the first child's hidden part beyond the top
                                        // padding.
                                        if (gridLayoutManager.findFirstVisibleItemPosition() != 0) {
                                            endY += lastVisibleView.getHeight();
                                        } else {
                                            if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                                                endY += -recyclerView.getChildAt(0).getTop() - recyclerView.getPaddingTop();
                                            }
                                        }
                                    }
                                } else {
                                    System.out.println("current--No");
                                }
                            }
                            moveToVisible(hiddenTagViewHolder);
                            animateFlyBack(recyclerView, currentView, endX, endY);
                        } else {
                            moveToVisible(hiddenTagViewHolder);
                        }
                    }
                });
                return hiddenTagViewHolder;
            }
        }
        return null;
    }

    /**
     * Callbacks the host activity provides: the end of edit mode and each tag moved between the
     * lists, called after the lists change.
     */
    public interface TagChangeListener {

        void onEditFinished();

        void onTagHidden(ChannelItem item);

        void onTagShown(ChannelItem item);
    }

    /**
     * 编辑模式ViewHolder
     */
    class EditViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView label;

        public EditViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.container);
            label = (TextView) itemView.findViewById(R.id.tv_label);
            // The edit panel passes 12dp, converted to pixels, where the tag cards pass 2dp,
            // together with the white and border resource colors.
            ViewUtils.setShapeBackground(container,
                    1,
                    TagAdapter.this.activity.getResources().getColor(R.color.white),
                    TagAdapter.this.activity.getResources().getColor(R.color.white),
                    TagAdapter.this.activity.getResources().getColor(R.color.item_border_normal),
                    TagAdapter.this.activity.getResources().getColor(R.color.item_border_normal),
                    ViewUtils.dip2px(TagAdapter.this.activity, 12));

        }
    }

    /**
     * 隐藏标签栏目Holder
     */
    class HiddenTagViewHolder extends RecyclerView.ViewHolder {

        private TextView label;

        public HiddenTagViewHolder(View itemView) {
            super(itemView);

            label = (TextView) itemView.findViewById(R.id.tv_tag_name);
            ViewUtils.setShapeBackground(label,
                    1,
                    TagAdapter.this.activity.getResources().getColor(R.color.white),
                    TagAdapter.this.activity.getResources().getColor(R.color.white),
                    TagAdapter.this.activity.getResources().getColor(R.color.item_border_normal),
                    TagAdapter.this.activity.getResources().getColor(R.color.item_border_normal),
                    ViewUtils.dip2px(TagAdapter.this.activity, 2));
        }
    }

    /**
     * 主标签Viewholder
     */
    class TagViewHolder extends RecyclerView.ViewHolder implements ItemStateListener {

        private ImageView deleteIcon;
        private TextView title;

        public TagViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tv_tag_name);
            title.setTextColor(StoragePaths.primaryColor);
            // Starts in the unselected style; onBindViewHolder applies one of the two styles again
            // on every bind.
            ViewUtils.setShapeBackground(title,
                    1,
                    StoragePaths.primaryColor,
                    StoragePaths.primaryColor,
                    Color.WHITE,
                    Color.WHITE,
                    ViewUtils.dip2px(TagAdapter.this.activity, 2),
                    ViewUtils.dip2px(TagAdapter.this.activity, 2),
                    ViewUtils.dip2px(TagAdapter.this.activity, 2),
                    ViewUtils.dip2px(TagAdapter.this.activity, 2));
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);

        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * Receives the tag index, not the adapter position.
     */
    interface ItemClickListener {

        void onItemClick(View view, int position);
    }
}
