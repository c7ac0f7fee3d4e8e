/*
 * Hosts a three-tab calculator screen. onCreate reads two text colors, wires the back button and
 * the three tab labels, then creates a DatePanel and adds its root view to the result container.
 * Each tab click moves the CalculateSelectView indicator to a position and asks the panel to
 * switch to that position plus one. The clicked tab is painted with normalColor and the other two
 * with selectedColor, which is the stored primary color.
 */
package cn.zenrilia.calendar.google.tools.calculate;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.CalculateSelectView;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class CalculateActivity extends EFragmentActivity implements View.OnClickListener {

    /**
     * Created in onCreate only after initViews has attached the tab listeners, so the tab branches
     * of onClick depend on onCreate having run to its end.
     */
    DatePanel calculatePanel;
    private int normalColor;
    private int selectedColor;
    private ETIconButtonTextView backButton;
    private LinearLayout resultContainer;
    private LinearLayout themeLayout;
    private TextView tabFirst;
    private TextView tabSecond;
    private TextView tabThird;
    private CalculateSelectView selectView;

    /**
     * Restores the look of the first tab being chosen: the center label gets normalColor and the
     * left and right labels get selectedColor, the same colors onClick gives for the center tab.
     */
    private void updateTabColors() {
        tabFirst.setTextColor(normalColor);
        tabSecond.setTextColor(selectedColor);
        tabThird.setTextColor(selectedColor);
    }

    public void initViews() {
        backButton = findViewById(R.id.main_tool_calculate_left_top_ll);
        backButton.setOnClickListener(this);

        selectView = findViewById(R.id.main_tool_calculate_view_v);

        tabFirst = findViewById(R.id.main_tool_calculate_type_center_txt);
        tabSecond = findViewById(R.id.main_tool_calculate_type_left_txt);
        tabThird = findViewById(R.id.main_tool_calculate_type_right_txt);

        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        tabThird.setOnClickListener(this);

        // Reads normalColor and selectedColor, which onCreate sets just before calling initViews;
        // run any earlier, both fields would still be 0.
        updateTabColors();

        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.main_tool_calculate_right_top_txt), this);
    }

    @Override
    public void onClick(View v) {
        // Tab mapping traced from the branches: the center label gives indicator position 0 and
        // panel 1, the left label gives 1 and 2, and the right label gives 2 and 3.
        switch (v.getId()) {
            case R.id.main_tool_calculate_left_top_ll:
                this.finish();
                break;

            case R.id.main_tool_calculate_type_center_txt:
                selectView.setSelectPosition(0);
                updateTabColors();
                calculatePanel.switchPanel(1);
                break;

            case R.id.main_tool_calculate_type_left_txt:
                tabFirst.setTextColor(selectedColor);
                tabSecond.setTextColor(normalColor);
                tabThird.setTextColor(selectedColor);
                selectView.setSelectPosition(1);
                calculatePanel.switchPanel(2);
                break;

            case R.id.main_tool_calculate_type_right_txt:
                tabFirst.setTextColor(selectedColor);
                tabSecond.setTextColor(selectedColor);
                tabThird.setTextColor(normalColor);
                selectView.setSelectPosition(2);
                calculatePanel.switchPanel(3);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tool_page_calculate);
        themeLayout = findViewById(R.id.rl_theme_color);
        // Both colors must be assigned before initViews runs, because initViews ends by calling
        // updateTabColors, which reads them.
        selectedColor = StoragePaths.primaryColor;
        normalColor = getResources().getColor(R.color.tool_calculate_type_normal);
        initViews();
        resultContainer = findViewById(R.id.calculate_ll);
        // The panel builds its own view tree; only its root view is placed into the result
        // container here.
        calculatePanel = new DatePanel(this);
        resultContainer.addView(calculatePanel.getRootView());
        setTheme(themeLayout);
    }
}
