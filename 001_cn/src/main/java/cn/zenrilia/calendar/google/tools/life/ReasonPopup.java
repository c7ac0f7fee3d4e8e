/*
 * Shows a popup of up to six toggleable reason options anchored to a view and reports the chosen
 * reasons to an OnSubmitListener. show() rebuilds the items list each time: two fixed options with
 * ids -1000 and -1001, then an optional custom option (-1002) when the prefix is non-empty, then
 * the caller's tag items. It then sizes the window and places it above or below the anchor. Option
 * clicks go from onClick to toggleOption, which flips the item's selected flag, keeps
 * selectedCount in step and restyles the option, hint and button. The submit button dismisses the
 * window and turns the selected items into two flags, a custom text and a JSON array of tag ids,
 * while the activity window fades to 0.6 alpha on show and back on dismiss.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import cn.zenrilia.calendar.google.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Acts as the click listener for all six option views and the submit button, so onClick tells them
 * apart by view identity.
 */
public class ReasonPopup implements View.OnClickListener {

    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * Six slots in fixed order; slot i always shows items.get(i), so one index addresses both the
     * view and the list entry.
     */
    private TextView[] optionViews;
    /**
     * Rebuilt on every show(); only the first six entries get a view, and the selected flag on
     * each entry is the state read at submit.
     */
    private ArrayList<LifeCard.TagItem> items;
    /**
     * Count of currently selected items; show() resets it to 0 and only toggleOption changes it,
     * so it matches the selected flags of the visible items.
     */
    private int selectedCount = 0;
    /**
     * Passed back unchanged in onSubmit so the caller knows which entry the reasons belong to.
     */
    private long targetId;

    private ImageView arrowTop, arrowBottom;
    private TextView hintText;
    private Button submitButton;
    private LinearLayout firstRow, secondRow, thirdRow;

    public interface OnSubmitListener {
        /**
         * noTop and noDigest are 0 or 1, customText stays empty unless the custom option was
         * selected, and selectedIds holds the ids of selected caller tags in display order.
         */
        void onSubmit(long targetId, int noTop, int noDigest, String customText, JSONArray selectedIds);
    }

    private OnSubmitListener listener;

    /**
     * Inflates the layout once and reuses the same window and views for every later show(); click
     * listeners are registered here, not in show().
     */
    public ReasonPopup(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();

        View view = this.activity.getLayoutInflater().inflate(2131493530, null);
        arrowTop = view.findViewById(2131298294);
        arrowBottom = view.findViewById(2131298293);
        hintText = view.findViewById(R.id.tv_title);
        submitButton = view.findViewById(2131296970);
        firstRow = view.findViewById(R.id.ll_line0);
        secondRow = view.findViewById(R.id.ll_line1);
        thirdRow = view.findViewById(R.id.ll_line2);
        optionViews = new TextView[6];
        optionViews[0] = view.findViewById(2131300527);
        optionViews[1] = view.findViewById(2131300528);
        optionViews[2] = view.findViewById(R.id.text2);
        optionViews[3] = view.findViewById(2131300530);
        optionViews[4] = view.findViewById(2131300531);
        optionViews[5] = view.findViewById(2131300532);

        popupWindow = new PopupWindow(view);
        // Focusable plus outside-touchable, together with a non-null background, lets a tap
        // outside the popup dismiss it, and that dismissal also runs the fade-out.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Runs on every dismissal, whether from submit or from an outside tap, so the window
        // dimming is always undone.
        popupWindow.setOnDismissListener(new DismissAlphaListener());

        optionViews[0].setOnClickListener(this);
        optionViews[1].setOnClickListener(this);
        optionViews[2].setOnClickListener(this);
        optionViews[3].setOnClickListener(this);
        optionViews[4].setOnClickListener(this);
        optionViews[5].setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Called only from onClick with an index of 0 to 5; an index past the end of items throws at
     * items.get before any state changes, and the exception is caught here.
     */
    private void toggleOption(int index) {
        try {
            LifeCard.TagItem item = items.get(index);
            item.selected = !item.selected;

            if (item.selected) selectedCount++;
            else selectedCount--;

            // Selected options use the shared secondary color for the background and the primary
            // color for the text; unselected ones go back to the same resource colors that show()
            // applies.
            int bgColor = item.selected ? StoragePaths.secondaryColor
                    : this.activity.getResources().getColor(2131100035);
            int textColor = item.selected ? StoragePaths.primaryColor
                    : this.activity.getResources().getColor(2131099802);

            ViewUtils.setShapeBackground(this.optionViews[index], 1,
                    bgColor, bgColor, 0xFFFFFFFF, 0xFFFFFFFF,
                    ViewUtils.dip2px(this.activity, 4));
            this.optionViews[index].setTextColor(textColor);

            // With nothing selected, the hint and button go back to the texts show() starts with;
            // otherwise both switch, and the hint shows the count.
            if (this.selectedCount <= 0) {
                this.hintText.setTextColor(this.activity.getResources().getColor(2131099802));
                this.hintText.setText(2131756840);
                this.submitButton.setText(2131756846);
            } else {
                this.hintText.setTextColor(this.activity.getResources().getColor(2131099942));
                // Builds an HTML color tag from the primary color's RGB parts, dropping alpha, so
                // the count is drawn in that color; e.g. 0xFF3366CC gives #3366cc.
                int r = Color.red(StoragePaths.primaryColor);
                int g = Color.green(StoragePaths.primaryColor);
                int b = Color.blue(StoragePaths.primaryColor);
                String colorTag = String.format("#%02x%02x%02x", r, g, b);
                this.hintText.setText(Html.fromHtml("已选<font color=" + colorTag + ">" + this.selectedCount + "</font>个理由"));
                this.submitButton.setText(2131755289);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Resets all selection state before building the list, so a reused popup never carries
     * selections from an earlier showing. A null or empty defaultPrefix adds no custom option, and
     * filterItems may be null.
     */
    public void show(View anchor, long targetId, String defaultPrefix, ArrayList<LifeCard.TagItem> filterItems) {
        items.clear();
        selectedCount = 0;

        this.hintText.setTextColor(this.activity.getResources().getColor(2131099802));
        this.hintText.setText(2131756840);
        this.submitButton.setText(2131756846);
        ViewUtils.setShapeBackground(this.submitButton, 1,
                this.activity.getResources().getColor(2131100853),
                this.activity.getResources().getColor(2131100853),
                StoragePaths.secondaryColor, StoragePaths.secondaryColor,
                ViewUtils.dip2px(this.activity, 14));

        this.targetId = targetId;

        // Fixed options use negative ids; all other items carry their tag id
        LifeCard.TagItem noTopItem = new LifeCard.TagItem();
        noTopItem.name = this.activity.getString(2131756831);
        noTopItem.id = -1000;
        items.add(noTopItem);

        LifeCard.TagItem noDigestItem = new LifeCard.TagItem();
        noDigestItem.name = this.activity.getString(2131756847);
        noDigestItem.id = -1001;
        items.add(noDigestItem);

        if (!TextUtils.isEmpty(defaultPrefix)) {
            LifeCard.TagItem customItem = new LifeCard.TagItem();
            customItem.name = defaultPrefix;
            customItem.id = -1002;
            items.add(customItem);
        }

        if (filterItems != null && filterItems.size() > 0) {
            // The caller's items are added by reference, so the selected flags of the shown ones
            // are reset and toggled in place on the caller's objects.
            items.addAll(filterItems);
        }

        // Only six slots exist, so the count is capped; rows is the count halved and rounded up,
        // e.g. 5 items give 3 rows and 2 items give 1 row.
        int itemCount = items.size();
        if (itemCount > 6) itemCount = 6;

        int rows = itemCount / 2;
        if (itemCount % 2 != 0) rows += 1;

        // rows is always 1 to 3 here, because the two fixed options guarantee at least two items.
        if (rows == 1) {
            this.firstRow.setVisibility(View.VISIBLE);
            this.secondRow.setVisibility(View.GONE);
            this.thirdRow.setVisibility(View.GONE);
        } else if (rows == 2) {
            this.firstRow.setVisibility(View.VISIBLE);
            this.secondRow.setVisibility(View.VISIBLE);
            this.thirdRow.setVisibility(View.GONE);
        } else if (rows == 3) {
            this.firstRow.setVisibility(View.VISIBLE);
            this.secondRow.setVisibility(View.VISIBLE);
            this.thirdRow.setVisibility(View.VISIBLE);
        }

        // Slots past the item count are made INVISIBLE rather than GONE, so they keep their layout
        // space and a half-filled row keeps its shape.
        for (int i = 0; i < this.optionViews.length; i++) {
            if (i < items.size()) {
                this.optionViews[i].setVisibility(View.VISIBLE);
                LifeCard.TagItem item = items.get(i);
                item.selected = false;
                // The two fixed options show their name alone; the custom option and the caller's
                // tags get a fixed prefix before the name.
                if (item.id == -1000 || item.id == -1001) {
                    this.optionViews[i].setText(item.name);
                } else {
                    this.optionViews[i].setText("不想看：" + item.name);
                }
                ViewUtils.setShapeBackground(this.optionViews[i], 1,
                        this.activity.getResources().getColor(2131100035),
                        this.activity.getResources().getColor(2131100035),
                        0xFFFFFFFF, 0xFFFFFFFF,
                        ViewUtils.dip2px(this.activity, 4));
                this.optionViews[i].setTextColor(this.activity.getResources().getColor(2131099802));
            } else {
                this.optionViews[i].setVisibility(View.INVISIBLE);
            }
        }

        // Height is 30dp + rows × (30dp + 15dp) + 24dp + 7dp, each part converted separately; e.g.
        // 2 rows gives 30 + 90 + 24 + 7 = 151dp.
        int popupHeight = ViewUtils.dip2px(this.activity, 30)
                + rows * (ViewUtils.dip2px(this.activity, 30) + ViewUtils.dip2px(this.activity, 15))
                + ViewUtils.dip2px(this.activity, 24)
                + ViewUtils.dip2px(this.activity, 7);
        this.popupWindow.setWidth(StoragePaths.minCount);
        this.popupWindow.setHeight(popupHeight);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // When the anchor's top is below half of StoragePaths.maxCount, the popup opens above the
        // anchor with the bottom arrow; otherwise it opens below with the top arrow.
        if (location[1] > StoragePaths.maxCount / 2) {
            this.popupWindow.setAnimationStyle(2131821650);
            this.arrowTop.setVisibility(View.GONE);
            this.arrowBottom.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.arrowBottom.getLayoutParams();
            // The margin is the anchor's screen x plus half its width minus 21dp (15dp + 6dp);
            // e.g. x = 100px and width 80px at density 1 give 100 + 40 - 21 = 119px.
            lp.leftMargin = location[0] - ViewUtils.dip2px(this.activity, 15)
                    - ViewUtils.dip2px(this.activity, 6) + (anchor.getWidth() / 2);
            this.arrowBottom.setLayoutParams(lp);
            // The top is popupHeight above the anchor's top, so the popup's bottom edge meets the
            // anchor.
            this.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                    location[0], location[1] - popupHeight);
        } else {
            this.popupWindow.setAnimationStyle(2131821649);
            this.arrowTop.setVisibility(View.VISIBLE);
            this.arrowBottom.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.arrowTop.getLayoutParams();
            lp.leftMargin = location[0] - ViewUtils.dip2px(this.activity, 15)
                    - ViewUtils.dip2px(this.activity, 6) + (anchor.getWidth() / 2);
            this.arrowTop.setLayoutParams(lp);
            // Placed 2dp below the anchor's bottom edge.
            this.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                    location[0], location[1] + anchor.getHeight()
                            + ViewUtils.dip2px(this.activity, 2));
        }

        // Dims the activity window from full alpha to 0.6 over 200ms; DismissAlphaListener
        // reverses it.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.6f);
        animator.setDuration(200);
        animator.addUpdateListener(new AlphaUpdateListener());
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // Each option maps by identity to its slot index; the submit check comes only after every
        // option check has failed.
        if (v == this.optionViews[0]) {
            toggleOption(0);
            return;
        }
        if (v == this.optionViews[1]) {
            toggleOption(1);
            return;
        }
        if (v == this.optionViews[2]) {
            toggleOption(2);
            return;
        }
        if (v == this.optionViews[3]) {
            toggleOption(3);
            return;
        }
        if (v == this.optionViews[4]) {
            toggleOption(4);
            return;
        }
        if (v == this.optionViews[5]) {
            toggleOption(5);
            return;
        }
        if (v == this.submitButton) {
            // Dismissed before the listener check, so submit closes the popup even when no
            // listener is set.
            this.popupWindow.dismiss();
            if (listener != null) {
                JSONArray selectedTagIds = new JSONArray();
                int noTop = 0;
                int noDigest = 0;
                String customText = "";

                // The scan is bounded by the slot count, since only the first six items can be
                // selected. -1000 and -1001 become flags, -1002 supplies its name as custom text,
                // and any other id is added to the array. E.g. selecting the second option and a
                // tag with id 42 gives noTop 0, noDigest 1, customText "" and [42].
                for (int i = 0; i < this.optionViews.length; i++) {
                    if (i < items.size()) {
                        LifeCard.TagItem item = items.get(i);
                        if (item.selected) {
                            if (item.id == -1000) {
                                noTop = 1;
                            } else if (item.id == -1001) {
                                noDigest = 1;
                            } else if (item.id == -1002) {
                                customText = item.name;
                            } else {
                                selectedTagIds.put(item.id);
                            }
                        }
                    }
                }

                listener.onSubmit(this.targetId, noTop, noDigest, customText, selectedTagIds);
            }
        }
    }

    /**
     * Fades the window back from 0.6 to full alpha over 400ms, twice the length of the fade-in.
     */
    private class DismissAlphaListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            ValueAnimator animator = ValueAnimator.ofFloat(0.6f, 1.0f);
            animator.setDuration(400);
            animator.addUpdateListener(new AlphaUpdateListener());
            animator.start();
        }
    }

    /**
     * Shared by both fades; each frame writes the animated value into the activity window's alpha
     * and sets FLAG_DIM_BEHIND before applying the attributes.
     */
    private class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float alpha = (Float) animation.getAnimatedValue();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        }
    }
}
