/*
 * Shows one AlmanacSection as a title, an optional subtitle and one AlmanacLineView per row. The
 * layout is inflated once in the constructor. bindSection replaces the title texts and rebuilds
 * the row list each time it is called.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

public class AlmanacSectionView
{

    private Activity activity;
    private View rootView;
    private TextView titleView, subtitleView;
    private LinearLayout itemsContainer;

    public AlmanacSectionView(Activity a)
    {
        activity = a;
        initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(R.layout.tools_almanac_section_item, null);
        titleView = (TextView) rootView.findViewById(R.id.main_title);
        subtitleView = (TextView) rootView.findViewById(R.id.sub_title);
        itemsContainer = (LinearLayout) rootView.findViewById(R.id.items);
    }

    public View getView()
    {
        return rootView;
    }

    public void bindSection(AlmanacSection section)
    {
        // A null section leaves the view exactly as it was.
        if (section == null)
        {
            return;
        }
        titleView.setText(section.title);
        // GONE rather than INVISIBLE, so an absent subtitle takes no space.
        if (TextUtils.isEmpty(section.subtitle))
        {
            subtitleView.setVisibility(View.GONE);
        }
        else
        {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(section.subtitle);
        }
        // Rows are rebuilt from scratch on every bind: old row views are dropped and a fresh
        // AlmanacLineView is inflated for each row, in list order.
        itemsContainer.removeAllViews();
        for (int i = 0; i < section.rows.size(); i++)
        {
            AlmanacLineView lineView = new AlmanacLineView(activity);
            lineView.bindLines(section.rows.get(i));
            itemsContainer.addView(lineView.getView());
        }
    }
}
