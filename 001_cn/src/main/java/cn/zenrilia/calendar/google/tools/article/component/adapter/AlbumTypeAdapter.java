/*
 * Supplies the tag views for a CustomFlexBox: each AlbumTypeBean in an owned list becomes an
 * inflated TextView whose weight and color follow its selected flag. setData replaces the list
 * contents, and setSelectedPosition rewrites the selected flags so only the given index is marked.
 * getView reads those flags when it builds each view. Taps go through a per-view TagClickListener
 * that looks the bean up by position and forwards the bean and that position to the registered
 * OnAlbumTypeClickListener, if one is set.
 */
package cn.zenrilia.calendar.google.tools.article.component.adapter;

import app.support.StringUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.album.AlbumTypeBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.widget.CustomFlexBox;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

public class AlbumTypeAdapter extends CustomFlexBox.Adapter2 {

    /**
     * Owned list: setData copies into it rather than keeping the caller's list, and getData hands
     * out this same instance.
     */
    private ArrayList<AlbumTypeBean> data = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnAlbumTypeClickListener typeListener;

    public AlbumTypeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public View getView(FlexboxLayout parent, int position) {
        AlbumTypeBean tag = data.get(position);
        // A fresh view is inflated on every call, and nothing is reused between calls.
        TextView gv = (TextView) inflater.inflate(R.layout.view_album_type_item_view, parent, false);
        gv.setText((StringUtils.isBlank(tag.getName()) ? "" : tag.getName()));
        gv.setTypeface(tag.isSelected() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        // A selected tag is bold and uses StoragePaths.secondaryColor; every other tag is normal
        // weight in the color_333333 resource color.
        gv.setTextColor(tag.isSelected() ? StoragePaths.secondaryColor : ContextCompat.getColor(context, R.color.color_333333));

        gv.setTag(position);
        gv.setOnClickListener(new TagClickListener(position));
        return gv;
    }

    public void setData(List<AlbumTypeBean> tags) {
        if (tags == null || tags.size() <= 0) {
            data.clear();
        } else {
            data.clear();
            data.addAll(tags);
        }
    }

    public ArrayList<AlbumTypeBean> getData() {
        return data;
    }

    /**
     * Passing -1 or any out-of-range value clears every selection. Views already built keep their
     * old styling until getView runs again.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(i == position);
        }
    }

    /**
     * Keeps the position from build time, so a click reports whatever bean sits at that index when
     * the tap happens.
     */
    class TagClickListener implements View.OnClickListener {

        private int position;

        public TagClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (typeListener != null) {
                typeListener.onTypeClick(data.get(position), position);
            }
        }
    }

    public void setOnTypeClickListener(OnAlbumTypeClickListener typeListener) {
        this.typeListener = typeListener;
    }

    public interface OnAlbumTypeClickListener {
        void onTypeClick(AlbumTypeBean data, int position);
    }
}
