/*
 * Renders one AlmanacTextBlock as a vertical run of title and explanation text pairs inside an
 * inflated layout. The constructor inflates the layout once and keeps its items container.
 * bindLines clears that container and refills it, so the same instance can be rebound. For blocks
 * of type 1 or 2 an icon is placed first; each title gets a colour chosen by the block type, and
 * each explanation uses a fixed grey. AlmanacSectionView creates one instance per row of a section
 * and adds its root view to the section.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class AlmanacLineView
{

    private View rootView;
    /**
     * Created on the first bind of a type 1 or 2 block and reused on later binds, so its image
     * resource is only set when it is created.
     */
    private ImageView iconView;
    private Activity activity;
    private LinearLayout contentContainer;
    private LinearLayout.LayoutParams iconParams;

    public AlmanacLineView(Activity a)
    {
        activity = a;
        initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent; the view is attached later by whoever adds getView() to a
        // container.
        rootView = inflater.inflate(R.layout.tools_alnamac_section_line, null);
        contentContainer = rootView.findViewById(R.id.items);
    }

    public View getView()
    {
        return rootView;
    }

    public void bindLines(AlmanacTextBlock block)
    {
        // Cleared before the empty check, so binding a block with no titles leaves the container
        // empty rather than showing the previous content.
        contentContainer.removeAllViews();
        if (block.titles.size() <= 0)
        {
            return;
        }

        int titleSize = block.titles.size();

        // 宜/忌 旁边加 icon
        if (block.type == 1 || block.type == 2)
        {
            if (iconView == null)
            {
                iconView = new ImageView(activity);
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iconView.setImageResource(block.type == 1 ? R.drawable.almanac_item_icon_good : R.drawable.almanac_item_icon_bad);
                iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Re-added on each bind because removeAllViews above detached it.
            contentContainer.addView(iconView, iconParams);
        }

        // Spacing values are computed once per bind and shared by every title and explanation pair
        // in the loop.
        int topMargin = ViewUtils.dip2px(activity, 12);
        int bottomMargin = ViewUtils.dip2px(activity, 2);
        int spacingAdd = ViewUtils.dip2px(activity, 5);
        // Each index adds two views, a title and then its explanation, so texts must hold at least
        // as many entries as titles; for example, 3 titles add 6 text views after the optional
        // icon.
        for (int i = 0; i < titleSize; i++)
        {
            TextView textView1 = new TextView(activity);
            textView1.setTextSize(15);
            // Type 0 uses dark text, and types 1 and 2 use their own accent colours; any other
            // type leaves the TextView's default colour.
            if (block.type == 0)
            {
                textView1.setTextColor(activity.getResources().getColor(R.color.color_333));
            }
            else if (block.type == 1)
            {
                textView1.setTextColor(activity.getResources().getColor(R.color.color_FC9A5C));
            }
            else if (block.type == 2)
            {
                textView1.setTextColor(activity.getResources().getColor(R.color.color_527DE7));
            }
            textView1.setText(block.titles.get(i));
            LinearLayout.LayoutParams titleParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = topMargin;
            titleParams.bottomMargin = bottomMargin;
            contentContainer.addView(textView1, titleParams);

            TextView textView2 = new TextView(activity);
            textView2.setTextSize(15);
            textView2.setTextColor(activity.getResources().getColor(R.color.color_777));
            textView2.setLineSpacing(spacingAdd, 1);
            // A null or empty explanation is shown as 无, so every title still gets its second
            // line.
            String text = TextUtils.isEmpty(block.texts.get(i)) ? "无" : block.texts.get(i);
            textView2.setText(text);
            contentContainer.addView(textView2);
        }
    }
}
