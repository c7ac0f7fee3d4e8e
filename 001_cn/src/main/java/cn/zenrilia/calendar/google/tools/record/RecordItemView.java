/*
 * Inflates one list row for a calendar record and binds an EcalendarTableDataBean into title and
 * subtitle, an optional start date and time, a category tag, the first image with a count badge,
 * an audio icon with count, and an unsynced marker. bind stores the bean, and both click handlers
 * act on whichever bean was bound last, so bind must come before any tap. Line types 1 and 8 are
 * handled as records with media and cast to EcalendarTableDataRecordBean. A tap opens the record
 * through CalendarItemActions, and a long press opens its action menu.
 */
package cn.zenrilia.calendar.google.tools.record;

import app.support.StringUtils;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.R;

public class RecordItemView implements View.OnClickListener, View.OnLongClickListener{
    private Activity activity;
    private View itemView;

    private CheckBox checkBox;
    private TextView titleView;
    private TextView subtitleView;
    private TextView dateView;
    private TextView tagView;
    private TextView categoryView;

    private FrameLayout photoContainer;
    private ETNetworkImageView photoView;
    private TextView countView;
    private LinearLayout countContainer;

    private ImageView starIcon;
    private TextView starCountView;

    /**
     * Null until the first bind; onClick and onLongClick pass this bean on.
     */
    private EcalendarTableDataBean recordBean;

    public RecordItemView(Activity activity) {
        this.activity = activity;
        itemView = activity.getLayoutInflater().inflate(2131493831, null);

        LinearLayout container1 = itemView.findViewById(2131301922);
        LinearLayout container2 = itemView.findViewById(2131297094);

        titleView = itemView.findViewById(R.id.tv_title);
        ImageView typeIcon = itemView.findViewById(2131298464);
        subtitleView = itemView.findViewById(2131301133);
        photoView = itemView.findViewById(2131298572);
        countView = itemView.findViewById(R.id.tv_pic_num);
        countContainer = itemView.findViewById(R.id.ll_imageNum);
        photoContainer = itemView.findViewById(2131297711);

        dateView = itemView.findViewById(2131301142);
        categoryView = itemView.findViewById(2131300614);

        starIcon = itemView.findViewById(2131298621);
        starCountView = itemView.findViewById(R.id.tv_voice);
        tagView = itemView.findViewById(R.id.tv_unSync);

        checkBox = itemView.findViewById(R.id.deleteMarkView);

        // The whole row takes taps and long presses, not its child views.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public View getView() {
        return itemView;
    }

    public void bind(EcalendarTableDataBean item, int position) {
        recordBean = item;

        // The checkbox is hidden on each bind, whatever the item.
        checkBox.setVisibility(View.GONE);

        // For line type 1 the title view shows note and the subtitle shows title; the subtitle
        // appears only when both remark and title are non-blank after trim, otherwise the title
        // gets two lines.
        if (item.lineType == 1) {
            if (TextUtils.isEmpty(item.remark.trim())) {
                subtitleView.setVisibility(View.GONE);
                titleView.setMaxLines(2);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.title.trim())) {
                    subtitleView.setVisibility(View.GONE);
                    titleView.setMaxLines(2);
                } else {
                    titleView.setMaxLines(1);
                    subtitleView.setMaxLines(2);
                }
            }
            // Text is set even when the subtitle view has just been hidden.
            subtitleView.setText(item.title.trim());
            titleView.setText(item.note.trim());
        } else if (item.lineType == 8) {
            if (TextUtils.isEmpty(item.location.trim())) {
                if (TextUtils.isEmpty(item.note.trim())) {
                    titleView.setText(item.title.trim());
                } else {
                    titleView.setText(item.note.trim());
                }
                titleView.setMaxLines(2);
                subtitleView.setVisibility(View.GONE);
            } else {
                titleView.setText(item.title.trim());
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(item.note.trim());
                titleView.setMaxLines(1);
                subtitleView.setMaxLines(2);
            }
        } else {
            titleView.setText(item.title.trim());
            titleView.setMaxLines(2);
            subtitleView.setVisibility(View.GONE);
        }

        // The date line depends on tagName, not on the date fields: year, padTwo month and padTwo
        // day joined by dashes, two spaces, then ViewUtils.formatTime of hour and minute.
        if (!TextUtils.isEmpty(item.tagName)) {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(item.startYear + "-" + StringUtils.padTwo(item.startMonth) + "-" + StringUtils.padTwo(item.startDay)
                    + "  " + ViewUtils.formatTime(item.startHour, item.startMinute));
        } else {
            dateView.setVisibility(View.GONE);
        }

        // categoryId -1 gets a fixed default label; any other id is looked up through
        // ReminderUtils, and both are wrapped in # marks.
        if (item.categoryId == -1) {
            categoryView.setText("#默认分类#");
        } else {
            categoryView.setText("#" + ReminderUtils.getTitleById(activity, item.categoryId) + "#");
        }

        // Initial visibility only; the branch below can still hide the container when there is no
        // data or no first image.
        boolean hasMedia = (item.lineType == 8 || item.lineType == 1);
        photoContainer.setVisibility(hasMedia ? View.VISIBLE : View.GONE);
        if ((item.lineType == 8 || item.lineType == 1)) {
            // Precondition: beans with line type 1 or 8 must be EcalendarTableDataRecordBean
            // instances, or this cast throws ClassCastException.
            EcalendarTableDataRecordBean recordItem = (EcalendarTableDataRecordBean) item;
            if (hasMedia) {
                if (recordItem.recordData != null) {
                    int imageCount = recordItem.countImageMedias();
                    // The badge appears only for more than one image: 1 image hides it, 3 images
                    // show "3".
                    if (imageCount > 1) {
                        countContainer.setVisibility(View.VISIBLE);
                        countView.setText("" + imageCount);
                    } else {
                        countContainer.setVisibility(View.GONE);
                    }
                    String firstImage = recordItem.getFirstMediaPath();
                    // No first media path hides the photo container even when the line type
                    // allowed it.
                    if (TextUtils.isEmpty(firstImage)) {
                        photoContainer.setVisibility(View.GONE);
                    } else {
                        photoContainer.setVisibility(View.VISIBLE);
                        photoView.loadUrl(firstImage, -1);
                    }
                } else {
                    photoContainer.setVisibility(View.GONE);
                }
            }

            // One audio item shows only the icon; two or more also show the count, so 1 gives icon
            // only and 4 gives icon plus "4".
            int audioCount = recordItem.countAudioMedias();
            if (audioCount > 0) {
                starIcon.setVisibility(View.VISIBLE);
                // The resource is decoded and tinted with StoragePaths.secondaryColor on each bind
                // that shows the icon.
                starIcon.setImageBitmap(ViewUtils.tintBitmap(BitmapFactory.decodeResource(activity.getResources(), 2131232945),
                        StoragePaths.secondaryColor));
            } else {
                starIcon.setVisibility(View.GONE);
            }
            if (audioCount > 1) {
                starCountView.setVisibility(View.VISIBLE);
                starCountView.setText("" + audioCount);
                starCountView.setTextColor(StoragePaths.primaryColor);
            } else {
                starCountView.setVisibility(View.GONE);
            }
        }

        // syncState 0 shows the marker with secondaryColor text at alpha 230 and fill and stroke
        // at alpha 127, rounded by 3dp.
        if (item.syncState == 0){
            tagView.setVisibility(View.VISIBLE);
            tagView.setTextColor(ViewUtils.colorWithAlpha(230, StoragePaths.secondaryColor));
            ViewUtils.setShapeBackground(tagView, 1, ViewUtils.colorWithAlpha(127, StoragePaths.secondaryColor),
                    ViewUtils.colorWithAlpha(127, StoragePaths.secondaryColor), -1, -1, ViewUtils.dip2px(activity, 3.0f));
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A new CalendarItemActions is built for each tap, from the bean last passed to bind.
        new CalendarItemActions(activity).showDetail(recordBean);
    }

    @Override
    public boolean onLongClick(View v) {
        new CalendarItemActions(activity).showDefaultActionMenu(recordBean, null, "");
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
