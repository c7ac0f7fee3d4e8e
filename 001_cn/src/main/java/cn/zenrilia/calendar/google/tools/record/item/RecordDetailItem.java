/*
 * Binds one detail row for a diary entry into a recycled view, choosing title, subtitle, image,
 * audio badge and date text by the entry's lineType. getView delegates to bindView with the
 * merge-drag checkbox hidden and unchecked. bindView parses article content for lineType 10 first,
 * then sets text per type, then tag and category, then media for types 1, 8 and 10, then the sync
 * badge, date text, divider and star. Because views are recycled, most steps set visibility
 * explicitly. The compact flag, fixed at construction, picks the layout and later overrides the
 * divider and visible icon.
 */
package cn.zenrilia.calendar.google.tools.record.item;

import app.support.StringUtils;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.ECalendarTableArticleBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

public class RecordDetailItem extends BaseTableItem {

    /**
     * Recomputed on each bind from lineType; true only for lineTypes 1 and 8.
     */
    private boolean showExtras = false;
    private String dateText = "";
    /**
     * Fixed per instance: picks the compact or normal layout and changes how image counts read.
     */
    private boolean compact;

    public RecordDetailItem(boolean compact) {
        this.compact = compact;
    }

    // Month/day (solar when calendarType == 1, otherwise lunar) followed by the time.
    private String buildDateText(int year, int month, int day, int hour, int minute, int calendarType) {
        if (calendarType == 1) {
            dateText = ViewUtils.formatMonthDay(month, day, 1) + " " + ViewUtils.formatTime(hour, minute);
        } else {
            // Uses elements 1 and 2 of the converted array as lunar month and day; the time is
            // appended unconverted after a space.
            long[] nongli = new CnNongLiManager().calGongliToNongli(year, month, day);
            dateText = ViewUtils.formatMonthDay((int) nongli[1], (int) nongli[2], 0) + " " + ViewUtils.formatTime(hour, minute);
        }
        return dateText;
    }

    @Override
    public View getView(Activity context, EcalendarTableDataBean item, BaseAdapter adapter, View convertView,
                        boolean isHistoryMode, int position) {
        // The plain list path never shows the merge checkbox and passes it unchecked.
        return bindView(context, item, adapter, convertView, isHistoryMode, position, false, false);
    }

    @Override
    public View bindView(Activity context, EcalendarTableDataBean item, BaseAdapter adapter, View convertView,
                         boolean isHistoryMode, int position, boolean isForMergerDrag, boolean isChecked) {

        // New views are inflated once and their child views cached in the holder tag; recycled
        // views reuse that holder, so each bound field is reset below rather than assumed.
        if (convertView == null) {
            holder = new ItemViewHolder.Holder();
            convertView = context.getLayoutInflater().inflate(compact ? R.layout.view_diary_detail_item_compact : R.layout.view_diary_detail_item_normal, null);
            holder.container = convertView.findViewById(R.id.item_layout);
            holder.divider = convertView.findViewById(R.id.item_layout_item_separator);
            holder.title = convertView.findViewById(R.id.item_text);
            holder.visibleIcon = convertView.findViewById(R.id.not_visible);
            holder.subtitle = convertView.findViewById(R.id.item_content);
            holder.image = convertView.findViewById(R.id.iv_image);
            holder.count = convertView.findViewById(R.id.iv_count);
            holder.countLayout = convertView.findViewById(R.id.iv_count_layout);
            holder.imageLayout = convertView.findViewById(R.id.image_container);
            holder.tag = convertView.findViewById(R.id.item_tags);
            holder.categoryText = convertView.findViewById(R.id.item_category_tag);
            holder.badgeIcon = convertView.findViewById(R.id.iv_badge);
            holder.badgeText = convertView.findViewById(R.id.tv_badge);
            holder.dateBadge = convertView.findViewById(R.id.iv_catalogBadge);
            holder.checkBox = convertView.findViewById(R.id.item_checkbox);
            holder.starImage = convertView.findViewById(R.id.item_star);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder.Holder) convertView.getTag();
        }

        // Set on every bind so a recycled row never keeps the previous row's checkbox state.
        holder.checkBox.setVisibility(isForMergerDrag ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(isChecked);

        // Article entries: first text block, first image and image count
        String richContentDescription = "";
        String image = "";
        int imageCount = 0;
        // lineType 10 stores its article as JSON in data. The first "txt" block becomes the
        // subtitle. Every "img" block counts, but image takes a block's data only while image is
        // still empty. For example, contents [txt "a", img, img] give the subtitle "a" and
        // imageCount 2.
        if (10 == item.lineType) {
            ECalendarTableArticleBean articleBean = new ECalendarTableArticleBean();
            articleBean.fromJson3(item.data);
            for (ArticleBean contentItem : articleBean.contents) {
                if (TextUtils.equals("txt", contentItem.type)) {
                    richContentDescription = contentItem.data;
                    break;
                }
            }
            for (ArticleBean contentItem : articleBean.contents) {
                if (TextUtils.equals("img", contentItem.type)) {
                    if (StringUtils.isEmpty(image)) {
                        image = contentItem.data;
                    }
                    imageCount++;
                }
            }
        }

        // For lineType 1 the subtitle view shows the trimmed title and the title view shows the
        // note. The subtitle is hidden and the title gets two lines when remark or title is blank;
        // only when both have text does the title get one line and the subtitle two. remark, title
        // and note must be non-null since each is trimmed.
        if (1 == item.lineType) {
            if (TextUtils.isEmpty(item.remark.trim())) {
                holder.subtitle.setVisibility(View.GONE);
                holder.title.setMaxLines(2);
            } else {
                holder.subtitle.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.title.trim())) {
                    holder.subtitle.setVisibility(View.GONE);
                    holder.title.setMaxLines(2);
                } else {
                    holder.title.setMaxLines(1);
                    holder.subtitle.setMaxLines(2);
                }
            }
            holder.subtitle.setText(item.title.trim());
            holder.title.setText(item.note.trim());
        } else if (8 == item.lineType) {
            // Without a location the single title view shows the note, or the title when the note
            // is blank; with a location it shows the title over the note.
            if (TextUtils.isEmpty(item.location.trim())) {
                if (TextUtils.isEmpty(item.note.trim())) {
                    holder.title.setText(item.title.trim());
                } else {
                    holder.title.setText(item.note.trim());
                }
                holder.title.setMaxLines(2);
                holder.subtitle.setVisibility(View.GONE);
            } else {
                holder.title.setText(item.title.trim());
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(item.note.trim());
                holder.title.setMaxLines(1);
                holder.subtitle.setMaxLines(2);
            }
        } else if (10 == item.lineType) {
            // An empty title falls back to the event string; the subtitle shows the first txt
            // block found above, or hides when there was none.
            holder.title.setText(StringUtils.isEmpty(item.title) ? context.getString(R.string.event) : item.title);
            holder.title.setMaxLines(2);
            if (!StringUtils.isEmpty(richContentDescription)) {
                holder.subtitle.setText(richContentDescription);
                holder.subtitle.setVisibility(View.VISIBLE);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
        } else {
            // Any other lineType shows only the trimmed title on up to two lines.
            holder.title.setText(item.title.trim());
            holder.title.setMaxLines(2);
            holder.subtitle.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.tagName)) {
            holder.tag.setVisibility(View.GONE);
        } else {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(item.tagName);
        }

        // The category label is always shown: categoryId -1 gets a fixed default label, other ids
        // the title looked up by ReminderUtils, wrapped in # on both sides.
        holder.categoryText.setVisibility(View.VISIBLE);
        if (item.categoryId == -1) {
            holder.categoryText.setText("#默认分类#");
        } else {
            holder.categoryText.setText("#" + ReminderUtils.getTitleById(context, item.categoryId) + "#");
        }

        showExtras = 8 == item.lineType || 1 == item.lineType;
        // Types 1 and 8 start with the image area shown and the branches below may hide it again;
        // other types start hidden, and only lineType 10 can show it again.
        holder.imageLayout.setVisibility(showExtras ? View.VISIBLE : View.GONE);

        if (8 == item.lineType || 1 == item.lineType) {
            // Precondition: entries with lineType 1 or 8 must be EcalendarTableDataRecordBean
            // instances, or this cast throws.
            EcalendarTableDataRecordBean record = (EcalendarTableDataRecordBean) item;
            if (showExtras) {
                if (record.recordData != null) {
                    int imageMediaCount = record.countImageMedias();
                    // The count appears only for two or more images; for example 3 images read as
                    // the images string formatted with "3" in compact mode and as plain "3"
                    // otherwise. A single image shows without a count.
                    if (imageMediaCount > 1) {
                        holder.countLayout.setVisibility(View.VISIBLE);
                        if (compact) {
                            holder.count.setText(context.getString(R.string.images, String.valueOf(imageMediaCount)));
                        } else {
                            holder.count.setText(String.valueOf(imageMediaCount));
                        }
                    } else {
                        holder.countLayout.setVisibility(View.GONE);
                    }
                    // The thumbnail follows the first media path; an empty path hides the whole
                    // image area even when images were counted.
                    String path = record.getFirstMediaPath();
                    if (TextUtils.isEmpty(path)) {
                        holder.imageLayout.setVisibility(View.GONE);
                    } else {
                        holder.imageLayout.setVisibility(View.VISIBLE);
                        holder.image.loadUrl(path, -1);
                    }
                } else {
                    holder.imageLayout.setVisibility(View.GONE);
                }
            }

            int audioCount = record.countAudioMedias();
            // One audio item shows only the tinted badge icon; two or more also show the number,
            // so 2 gives the icon and "2" in the same tint.
            if (audioCount > 0) {
                holder.badgeIcon.setVisibility(View.VISIBLE);
                // The badge bitmap is decoded from resources and tinted with icon_bg_color on each
                // bind.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_audio_badge);
                holder.badgeIcon.setImageBitmap(ViewUtils.tintBitmap(bitmap, ContextCompat.getColor(context, R.color.icon_bg_color)));
            } else {
                holder.badgeIcon.setVisibility(View.GONE);
            }
            if (audioCount > 1) {
                holder.badgeText.setVisibility(View.VISIBLE);
                holder.badgeText.setText("" + audioCount);
                holder.badgeText.setTextColor(ContextCompat.getColor(context, R.color.icon_bg_color));
            } else {
                holder.badgeText.setVisibility(View.GONE);
            }
        } else if (10 == item.lineType) {
            holder.badgeIcon.setVisibility(View.GONE);
            holder.badgeText.setVisibility(View.GONE);
            // With one image the count text is still set but its layout stays hidden; with none
            // both the count and the image area are hidden.
            if (imageCount > 0) {
                holder.countLayout.setVisibility(imageCount > 1 ? View.VISIBLE : View.GONE);
                if (compact) {
                    holder.count.setText(context.getString(R.string.images, String.valueOf(imageCount)));
                } else {
                    holder.count.setText(String.valueOf(imageCount));
                }
                if (StringUtils.isEmpty(image)) {
                    holder.imageLayout.setVisibility(View.GONE);
                } else {
                    holder.imageLayout.setVisibility(View.VISIBLE);
                    holder.image.loadUrl(image, -1);
                }
            } else {
                holder.countLayout.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.GONE);
            }
        }

        // A syncState of 0 shows the badge with secondaryColor text at alpha 230 and a shape
        // background whose two colour arguments use alpha 127, with 3dp converted to pixels as the
        // last argument.
        if (item.syncState == 0) {
            holder.dateBadge.setVisibility(View.VISIBLE);
            holder.dateBadge.setTextColor(ViewUtils.colorWithAlpha(230, StoragePaths.secondaryColor));
            ViewUtils.setShapeBackground(holder.dateBadge, 1, ViewUtils.colorWithAlpha(127, StoragePaths.secondaryColor), ViewUtils.colorWithAlpha(127, StoragePaths.secondaryColor), -1, -1, ViewUtils.dip2px(context, 3.0F));
        } else {
            holder.dateBadge.setVisibility(View.GONE);
        }

        // Priority 0 uses the notify time; priorities 1 and 2 use the start time. Priority 1 sets
        // a fixed 12dp divider instead of applyItemPadding. Any other priority leaves dateText as the
        // previous bind left it.
        if (item.priority == 0) {
            dateText = buildDateText(item.notifyYear, item.notifyMonth, item.notifyDay, item.notifyHour, item.notifyMinute, item.calendarType);
            applyItemPadding(holder.container, holder.divider, item.weight);
        } else if (item.priority == 1) {
            dateText = buildDateText(item.startYear, item.startMonth, item.startDay, item.startHour, item.startMinute, item.calendarType);
            holder.divider.setBackgroundResource(R.drawable.divider_left_inset_12dp);
        } else if (item.priority == 2) {
            dateText = buildDateText(item.startYear, item.startMonth, item.startDay, item.startHour, item.startMinute, item.calendarType);
            applyItemPadding(holder.container, holder.divider, item.weight);
        }

        holder.visibleIcon.setVisibility(item.isVisible ? View.VISIBLE : View.INVISIBLE);

        // Runs after the priority and visibility steps, so compact rows always end with the 14dp
        // divider and a hidden visible icon, overriding both.
        if (compact) {
            holder.divider.setBackgroundResource(R.drawable.divider_left_inset_14dp);
            holder.visibleIcon.setVisibility(View.GONE);
        }

        // Only starLevel 1 shows the star; every other value hides it.
        if (item.starLevel == 1) {
            holder.starImage.setVisibility(View.VISIBLE);
        } else {
            holder.starImage.setVisibility(View.GONE);
        }

        return convertView;
    }
}
