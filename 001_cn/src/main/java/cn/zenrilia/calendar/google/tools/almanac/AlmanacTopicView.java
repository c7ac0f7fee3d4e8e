/*
 * Builds a promotional topic panel from two lists of ad items: hot items shown two per row as icon
 * tiles, and big items shown one per row with image, title, optional description and label.
 * bindData clears both containers, takes the title from the first item of whichever list is
 * non-empty, lays out the rows, sets the lower container's height by hand, then fills the tiles
 * and the footer. Each clickable layout is tagged "hot#n" or "big#n" so onClick can map a tap back
 * to its list and index and launch that item. Exceptions in bindData and onClick are caught and
 * printed.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import app.support.StringUtils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.image.glide.ImageLoaderHolder;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class AlmanacTopicView extends ActivityInflaterBase implements View.OnClickListener
{
    /**
     * Indexed by item position: slots 2r and 2r+1 belong to row r, so the hot arrays always have
     * an even length even when the hot count is odd.
     */
    private ETADLayout[] hotLayouts, bigLayouts;
    private ImageView[] hotImages;
    private TextView footerText;
    private TextView[] hotTitles;
    private TextView titleText;
    private LinearLayout smallItemsContainer, bigItemsContainer, titleContainer;
    private ETADLayout headerLayout;
    private LinearLayout.LayoutParams dividerParams, smallItemsParams;
    /**
     * totalHeight is in pixels and is accumulated during bindData; the two item heights are fixed
     * for the instance in initViews.
     */
    private int totalHeight, smallItemHeight, bigItemHeight;
    private View rootView;

    /**
     * Kept so onClick can find the item behind a tapped tag.
     */
    private AdItemList hotData, bigData;

    public AlmanacTopicView(Activity context)
    {
        super(context);

        rootView = inflater.inflate(R.layout.tools_topics_main, null);

        initViews();
    }

    private void initViews()
    {
        // 初始化
        dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.leftMargin = ViewUtils.dip2px(activity, 15);
        dividerParams.rightMargin = ViewUtils.dip2px(activity, 15);

        bigItemHeight = ViewUtils.dip2px(activity, 60);
        smallItemHeight = ViewUtils.dip2px(activity, 160);

        // init
        headerLayout = (ETADLayout) rootView.findViewById(R.id.title_ad);
        titleText = (TextView) rootView.findViewById(R.id.main_title);
        bigItemsContainer = (LinearLayout) rootView.findViewById(R.id.big_items);
        smallItemsContainer = (LinearLayout) rootView.findViewById(R.id.small_items);
        // Held so bindData can write a computed height into this same params object.
        smallItemsParams = (LinearLayout.LayoutParams) smallItemsContainer.getLayoutParams();
        footerText = (TextView) rootView.findViewById(R.id.footer);
        titleContainer = (LinearLayout) rootView.findViewById(R.id.title_layout);

        headerLayout.setAdBase(-131L, 4, 0);
    }

    public View getRootView()
    {
        return rootView;
    }

    /**
     * @param hot 热门
     * @param big 大图
     */
    public void bindData(AdItemList hot, AdItemList big)
    {

        try
        {
            int size = hot.items.size();
            int bigSize = big.items.size();
            // With both lists empty the method returns before clearing anything, so the panel
            // keeps what it showed before.
            if (size == 0 && bigSize == 0)
            {
                return;
            }
            hotData = hot;
            bigData = big;

            // clear first
            totalHeight = 0;
            bigItemsContainer.removeAllViews();
            smallItemsContainer.removeAllViews();

            // title
            if (size > 0)
            {
                // The title comes from the first hot item, falling back to the first big item only
                // when there are no hot items.
                AdDexBean item = hot.items.get(0);
                if (!item.isKeyNameVisible())
                {
                    titleContainer.setVisibility(View.GONE);
                }
                else
                {
                    titleContainer.setVisibility(View.VISIBLE);
                    titleText.setText(item.keyName);
                }
            }
            else if (bigSize > 0)
            {
                AdDexBean item = big.items.get(0);
                if (!item.isKeyNameVisible())
                {
                    titleContainer.setVisibility(View.GONE);
                }
                else
                {
                    titleContainer.setVisibility(View.VISIBLE);
                    titleText.setText(item.keyName);
                }
            }

            // 下方容器中添加的行数
            int addedRows = 0;

            // 小图
            if (size > 0)
            {
                // Ceiling of size/2; for example, 5 items give 3 rows and 6 array slots.
                int rows = size / 2 + (size % 2 == 0 ? 0 : 1);
                hotLayouts = new ETADLayout[rows * 2];
                hotImages = new ImageView[rows * 2];
                hotTitles = new TextView[rows * 2];

                // Up to 2 items fill one row and 3 or 4 items fill two, all in the upper
                // container; beyond 4, only rows 0 and 1 stay there and the rest go to the lower
                // container.
                if(size <= 2)
                {
                    // 一行
                    bigItemsContainer.addView(createHotRow(0));
                }
                else if (size > 4)
                {
                    bigItemsContainer.addView(createHotRow(0));
                    bigItemsContainer.addView(createHotRow(1));

                    // Only rows placed in the lower container count toward its height: with 5
                    // items that is one row, so 1 × 60dp.
                    totalHeight = (rows - 2) * bigItemHeight;
                    for (int i = 2; i < rows; i++)
                    {
                        addedRows++;
                        smallItemsContainer.addView(createHotRow(i));
                    }
                }
                else
                {
                    bigItemsContainer.addView(createHotRow(0));
                    bigItemsContainer.addView(createHotRow(1));
                }
            }

            // 大图
            if (bigSize > 0)
            {
                // Each big item adds 160dp; for example, 2 big items after 5 hot items give 60dp +
                // 320dp before the per-row pixels are added.
                totalHeight += (smallItemHeight * bigSize);
                bigLayouts = new ETADLayout[bigSize];
                for (int i = 0; i < bigSize; i++)
                {
                    addedRows++;
                    smallItemsContainer.addView(createBigItem(i, size));
                }
            }

            // 设置高度，每行另加 1 像素
            totalHeight += addedRows;
            // The lower container gets an explicit height instead of wrapping its content; in the
            // example above 3 rows were added, so 3 extra pixels.
            smallItemsParams.height = totalHeight;
            smallItemsContainer.setLayoutParams(smallItemsParams);

            // footer
            String text = "";
            if(hotLayouts != null)
            {
                for (int i = 0; i < hotLayouts.length; i++)
                {
                    // Slots past the hot count exist only to fill out the last row; they are made
                    // INVISIBLE so that row keeps its two-cell spacing.
                    if (i < size)
                    {
                        hotLayouts[i].setOnClickListener(this);
                        hotLayouts[i].setVisibility(View.VISIBLE);

                        // 设置布局的时候顺便处理footer
                        AdDexBean item = hot.items.get(i);
                        // The footer uses the first non-blank bottomText found in hot-item order;
                        // big items are not consulted.
                        if (StringUtils.isBlank(text) && !StringUtils.isBlank(item.bottomText))
                        {
                            text = item.bottomText;
                        }
                        if (item != null)
                        {
                            hotLayouts[i].setAdBase(item.id, 4, item.anchorFlag);
                            // Statistics positions count hot items from 1, and big items continue
                            // the count after them.
                            hotLayouts[i].setTongjiInfo("", "-1.3.1." + (i + 1), "");

                            ImageLoaderHolder.getInstance().displayDefault(activity, hotImages[i], item.iconUrl);
                            hotTitles[i].setText(item.title);
                        }
                    }
                    else
                    {
                        hotLayouts[i].setVisibility(View.INVISIBLE);
                    }
                }
            }
            // The footer is GONE when no hot item supplied a bottom text.
            if (!StringUtils.isBlank(text))
            {
                footerText.setText(text);
                footerText.setVisibility(View.VISIBLE);
            }
            else
            {
                footerText.setVisibility(View.GONE);
            }


        }
        catch (Exception ignored)
        {
            // Any exception, including one from a null list, stops the bind at that point and
            // leaves the views partly updated.
            ignored.printStackTrace();
        }
    }

    /**
     * Must run after the arrays are sized for at least i+1 rows; it fills slots 2i and 2i+1 and
     * tags them with those positions.
     */
    private View createHotRow(int i)
    {
        View tmp = inflater.inflate(R.layout.tools_topics_np_hot_item, null);

        hotLayouts[i * 2] = (ETADLayout) tmp.findViewById(R.id.hot_item_1);
        hotLayouts[i * 2 + 1] = (ETADLayout) tmp.findViewById(R.id.hot_item_2);
        hotLayouts[(i * 2)].setTag("hot#" + (i * 2));
        hotLayouts[(i * 2) + 1].setTag("hot#" + ((i * 2) + 1));
        hotImages[i * 2] = (ImageView) tmp.findViewById(R.id.icon_1);
        hotImages[i * 2 + 1] = (ImageView) tmp.findViewById(R.id.icon_2);
        hotTitles[i * 2] = (TextView) tmp.findViewById(R.id.title_1);
        hotTitles[i * 2 + 1] = (TextView) tmp.findViewById(R.id.title_2);
        return tmp;
    }

    /**
     * Reads bigData, so bigData must already be set, as bindData does before building rows.
     */
    private View createBigItem(int i, int hotCount)
    {
        View tmp = inflater.inflate(R.layout.tools_topics_big_item, null);
        bigLayouts[i] = (ETADLayout) tmp.findViewById(R.id.outer_layout);

        ImageView img = (ImageView) tmp.findViewById(R.id.image);
        TextView titleTextView = (TextView) tmp.findViewById(R.id.title);
        TextView descTextView = (TextView) tmp.findViewById(R.id.desc);
        TextView tag = (TextView) tmp.findViewById(R.id.tag);
        // 设置背景颜色
        int primaryColor = ContextCompat.getColor(activity, R.color.white);
        ViewUtils.setShapeBackground(tag, 1, primaryColor, primaryColor, primaryColor, primaryColor, ViewUtils.dip2px(activity, 8));

        // 正常数据
        AdDexBean item = bigData.items.get(i);

        bigLayouts[i].setAdBase(item.id, 4, item.anchorFlag);
        // hotCount offsets the statistics position, so big item 0 after 5 hot items is reported as
        // position 6.
        bigLayouts[i].setTongjiInfo("", "-1.3.1." + (hotCount + i + 1), "");

        ImageLoaderHolder.getInstance().displayDefault(activity, img, item.iconUrl);
        titleTextView.setText(item.title);

        // 内容 可隐藏
        if (!TextUtils.isEmpty(item.desc))
        {
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText(item.desc);
        }
        else
        {
            descTextView.setVisibility(View.GONE);
        }

        // 位标 可隐藏
        if (!TextUtils.isEmpty(item.adLabel))
        {
            tag.setVisibility(View.VISIBLE);
            tag.setText(item.adLabel);
        }
        else
        {
            tag.setVisibility(View.GONE);
        }

        // 设置点击事件
        bigLayouts[i].setOnClickListener(this);
        // The tag holds the index within the big list, not the overall position, which matches
        // bigData.items in onClick.
        bigLayouts[i].setTag("big#" + i);

        return tmp;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            Object o = v.getTag();
            if (o != null)
            {
                String tag = (String) o;
                // The number after '#' is the index; for example, "hot#3" launches
                // hotData.items[3] through hotLayouts[3]. A malformed tag throws, and the
                // exception is only printed.
                int position = Integer.parseInt(tag.split("#")[1]);
                if (tag.contains("big"))
                {
                    bigLayouts[position].launch(bigData.items.get((position)));
                }
                else if (tag.contains("hot"))
                {
                    hotLayouts[position].launch(hotData.items.get(position));
                }
            }
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
        }
    }
}
