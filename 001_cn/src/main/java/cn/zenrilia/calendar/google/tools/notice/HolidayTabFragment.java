package cn.zenrilia.calendar.google.tools.notice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.BaseFragment2;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.refactoring.gson.bean.NationalHolidayBean;

import java.util.ArrayList;

/**
 * The holiday tab of HolidayTabsFragment: this year's statutory holidays from HolidayManager,
 * one row each with the name, the date and weekday, the days off and the make-up working days.
 */
public class HolidayTabFragment extends BaseFragment2 {
    private ListView listView;
    private final ArrayList<NationalHolidayBean> holidays = new ArrayList<NationalHolidayBean>();

    public static HolidayTabFragment newInstance() {
        return new HolidayTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listView == null) {
            listView = new ListView(getActivity());
            listView.setBackgroundColor(Color.WHITE);
            holidays.clear();
            holidays.addAll(HolidayManager.loadNationalHolidays(getActivity()));
            listView.setAdapter(new HolidayAdapter(getActivity()));
        } else if (listView.getParent() != null) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
        return listView;
    }

    private class HolidayAdapter extends BaseAdapter {
        private final Context context;
        private final int padding;

        HolidayAdapter(Context context) {
            this.context = context;
            this.padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public int getCount() {
            return holidays.size();
        }

        @Override
        public Object getItem(int position) {
            return holidays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private TextView newText(float sp, int color) {
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            text.setTextColor(color);
            return text;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(padding, padding / 2, padding, padding / 2);
                row.addView(newText(16, Color.rgb(0x33, 0x33, 0x33)));
                row.addView(newText(13, Color.rgb(0x66, 0x66, 0x66)));
                row.addView(newText(13, Color.rgb(0x99, 0x99, 0x99)));
            }
            NationalHolidayBean bean = holidays.get(position);
            ((TextView) row.getChildAt(0)).setText(bean.name);
            String date = TextUtils.isEmpty(bean.dateStr) ? bean.date : bean.dateStr;
            if (!TextUtils.isEmpty(bean.weekStr)) {
                date = date + " " + bean.weekStr;
            }
            ((TextView) row.getChildAt(1)).setText(date + "  " + bean.totalDays + "天");
            String detail = bean.fangjiaStr;
            if (!TextUtils.isEmpty(bean.tiaoxiuStr)) {
                detail = TextUtils.isEmpty(detail) ? bean.tiaoxiuStr : detail + "\n" + bean.tiaoxiuStr;
            }
            TextView detailText = (TextView) row.getChildAt(2);
            detailText.setText(detail);
            detailText.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
            return row;
        }
    }
}
