/*
 * Renders one record row of a list adapter. getView inflates calendar_record_table once, caches
 * its child views in the inherited holder stored as the view tag, and on reuse only re-binds data.
 * Line types 1 and 8 are treated as record entries: their bean is cast to
 * EcalendarTableDataRecordBean to show place, photo and image count, while every other type shows
 * only a title. The priority picks which date fields formatDateRange turns into the time text.
 * That helper also writes the display_text_time field, which getView then puts on screen.
 */
package cn.zenrilia.calendar.google.tools.record.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;

public class RecordTableItem extends BaseTableItem {

    /**
     * Holds the text from the most recent formatDateRange call; as a field it carries over from
     * one bound row to the next when no priority branch sets it.
     */
    private String display_text_time;

    /**
     * Recomputed on every getView call; true only for line types 1 and 8.
     */
    private boolean show_detail_layout;

    public RecordTableItem() {
        show_detail_layout = false;
        display_text_time = "";
    }

    @Override
    public View getView(Activity activity, EcalendarTableDataBean bean, BaseAdapter adapter, View convertView, boolean is_night, int position) {
        // A null convertView means there is no recycled row, so the layout is inflated and each
        // child looked up once; storing the holder as the tag lets later calls skip findViewById.
        if( convertView == null ) {
            holder = new ItemViewHolder.Holder();
            convertView = activity.getLayoutInflater().inflate(R.layout.calendar_record_table, null);

            holder.container = (ViewGroup) convertView.findViewById(R.id.rl_table_layout);
            holder.alarmIcon = (ImageView) convertView.findViewById(R.id.iv_alarm);
            holder.colorBar = convertView.findViewById(R.id.v_bar_record);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.tv_records_status);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_record_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.lunarView = (TextView) convertView.findViewById(R.id.tv_lunar);
            holder.photoView = (ETNetworkImageView) convertView.findViewById(R.id.iv_record);
            holder.placeView = (TextView) convertView.findViewById(R.id.tv_place);
            holder.countBadge = (TextView) convertView.findViewById(R.id.tv_count);
            holder.countLayout = (LinearLayout) convertView.findViewById(R.id.ll_count);
            holder.normalLayout = (LinearLayout) convertView.findViewById(R.id.ll_title_normal);
            holder.starredLayout = (LinearLayout) convertView.findViewById(R.id.ll_title_starred);
            holder.photoLayout = (FrameLayout) convertView.findViewById(R.id.fl_image_view);
            holder.placeLayout = (LinearLayout) convertView.findViewById(R.id.ll_place);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder.Holder) convertView.getTag();
        }
        /** 日程闹钟 */
        if( bean.lineType == 1 ) {
            holder.alarmIcon.setVisibility(View.GONE);
        } else {
            holder.alarmIcon.setVisibility(bean.ringFlag == 0 ? View.GONE : View.VISIBLE);
        }
        // Exactly one of the two title layouts is visible, chosen by isStarred.
        holder.normalLayout.setVisibility(bean.isStarred ? View.GONE : View.VISIBLE);
        holder.starredLayout.setVisibility(bean.isStarred ? View.VISIBLE : View.GONE);

        // For line type 1, note goes on the title line and title on the subtitle line; the
        // subtitle shows only when both remark and title are non-empty, e.g. a non-empty remark
        // with an empty title still hides it.
        if( bean.lineType == 1 ) {
            if (TextUtils.isEmpty(bean.remark)) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(bean.title)) {
                    holder.subtitleView.setVisibility(View.GONE);
                }
            }
            holder.subtitleView.setText(bean.title);
            holder.titleView.setText(bean.note);
        } else if( bean.lineType == 8 ) {
            // For line type 8, a title that is blank after trim moves the note up to the title
            // line and hides the subtitle; otherwise the title sits above the note.
            if( TextUtils.isEmpty(bean.title.trim()) ) {
                holder.titleView.setText(bean.note);
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(bean.title);
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(bean.note);
            }
        } else {
            // Any other line type shows only the title; the subtitle is hidden explicitly because
            // a recycled view may still have it visible.
            holder.titleView.setText(bean.title);
            holder.subtitleView.setVisibility(View.GONE);
        }

        /** TAG */
        if( TextUtils.isEmpty(bean.tagName) ) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(bean.tagName);
        }

        // The weight check near the end sets statusIcon again, so that later result is what the
        // row shows.
        holder.statusIcon.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);

        // The place row starts hidden and is shown only for a record bean with a non-empty place
        // name.
        holder.placeLayout.setVisibility(View.GONE);
        show_detail_layout = (bean.lineType == 8 || bean.lineType == 1);
        holder.photoLayout.setVisibility(show_detail_layout ? View.VISIBLE : View.GONE);

        // Beans of line type 1 or 8 must be EcalendarTableDataRecordBean instances, since the cast
        // below assumes it.
        if( show_detail_layout && (bean.lineType == 8 || bean.lineType == 1) ) {
            /** 位置信息 */
            EcalendarTableDataRecordBean risBean = (EcalendarTableDataRecordBean) bean;
            if( !TextUtils.isEmpty(risBean.getPlaceName()) ) {
                holder.placeLayout.setVisibility(View.VISIBLE);
                holder.placeView.setText(risBean.getPlaceName());
            }
            // With recordData present, the badge appears only for more than one image (3 images
            // shows "3", 1 image hides it), and the photo frame follows whether getFirstMediaPath
            // is empty.
            if( risBean.recordData != null ) {
                int count = risBean.countImageMedias();
                if( count > 1 ) {
                    holder.countLayout.setVisibility(View.VISIBLE);
                    holder.countBadge.setText(""+count);
                } else {
                    holder.countLayout.setVisibility(View.GONE);
                }
                String image_path = risBean.getFirstMediaPath();
                if( TextUtils.isEmpty(image_path) ) {
                    holder.photoLayout.setVisibility(View.GONE);
                } else {
                    holder.photoLayout.setVisibility(View.VISIBLE);
                    holder.photoView.loadUrl(image_path, -1); // 加载图片
                }
            } else {
                // Without record data the photo frame is hidden again, even though the detail flag
                // showed it above.
                holder.photoLayout.setVisibility(View.GONE);
            }
        }

        // Priority 0 uses the notify fields, 1 and 2 the start fields. Only priority 1 gets the
        // fixed oval bar instead of applyItemPadding.
        if( bean.priority == 0 ) {
            // Only priority 0 also writes the text to lunarView; the other priorities leave
            // lunarView untouched.
            display_text_time = formatDateRange(bean.notifyYear, bean.notifyMonth, bean.notifyDay, bean.notifyHour, bean.notifyMinute, bean.calendarType);
            holder.lunarView.setText(display_text_time);
            applyItemPadding(holder.container, holder.colorBar, bean.weight);
        } else if(bean.priority == 1) {
            display_text_time = formatDateRange(bean.startYear, bean.startMonth, bean.startDay, bean.startHour, bean.startMinute, bean.calendarType);
            holder.colorBar.setBackgroundResource(R.drawable.oval_record_bar);
        } else if(bean.priority == 2) {
            display_text_time = formatDateRange(bean.startYear, bean.startMonth, bean.startDay, bean.startHour, bean.startMinute, bean.calendarType);
            applyItemPadding(holder.container, holder.colorBar, bean.weight);
        }

        holder.timeView.setText(display_text_time);

        // Weight 2 makes the status icon INVISIBLE, keeping its space in the layout; any other
        // weight makes it VISIBLE.
        if(bean.weight == 2) {
            holder.statusIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Builds the time text and also stores it in display_text_time. When year, month and day are
     * all nonzero, it joins formatMonthDay (third argument 1 when calendarType is 1, else 0), a
     * space and formatTime. Year 0 gives only month and day through padTwo, joined by "-", even if
     * they are zero. Otherwise, e.g. a nonzero year with month 0 and day 5, the text is the year,
     * "-?-", then padTwo(5).
     */
    private String formatDateRange(int startYear, int startMonth, int startDay, int startHour, int startMinute, int calendarType) {
        if( startYear != 0 && startMonth != 0 && startDay != 0 ) {
            if( calendarType == 1 ) {
                display_text_time = ViewUtils.formatMonthDay(startMonth, startDay, 1) + " " + ViewUtils.formatTime(startHour, startMinute);
            } else {
                display_text_time = ViewUtils.formatMonthDay(startMonth, startDay, 0) + " " + ViewUtils.formatTime(startHour, startMinute);
            }
        } else if( startYear == 0 ) {
            display_text_time = StringUtils.padTwo(startMonth) + "-" + StringUtils.padTwo(startDay);
        } else {
            // unknown month or day parts are shown as "?"
            display_text_time = startYear + "-" +
                    ((startMonth == 0) ? "?" : StringUtils.padTwo(startMonth)) + "-" +
                    ((startDay == 0) ? "?" : StringUtils.padTwo(startDay));
        }
        return display_text_time;
    }
}
