/*
 * Shows a string one character per box, using six text views from an inflated layout that all
 * share one font loaded from the app assets. setText stores the string and calls updateDigits,
 * which fills and shows a box for each of the first six characters and hides the rest. setBgRes
 * gives all six boxes one background.
 */
package cn.zenrilia.calendar.google.tools.find.component.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.zenrilia.calendar.google.R;

/**
 * 自定义view 逐位显示数字
 **/

public class CountNumberView extends LinearLayout {

    /**
     * Slots 0 to 5 hold tv_num0 to tv_num5; every loop in the class assumes exactly six entries.
     */
    private TextView[] digitViews = new TextView[6]; //六个文本框显示六个字符（数字）
    /**
     * Last string passed to setText; read only by updateDigits.
     */
    private  String text="";

    public CountNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CountNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated without a parent and then added below as this layout's child, so the six boxes
        // sit inside this view.
        View view = LayoutInflater.from(context).inflate(2131493529,null);
        digitViews[0] = view.findViewById(R.id.tv_num0);
        digitViews[1] = view.findViewById(R.id.tv_num1);
        digitViews[2] = view.findViewById(R.id.tv_num2);
        digitViews[3] = view.findViewById(R.id.tv_num3);
        digitViews[4] = view.findViewById(R.id.tv_num4);
        digitViews[5] = view.findViewById(R.id.tv_num5);
        // One Typeface is created per view instance and shared by all six boxes.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "etouch_cg.ttf");
        for (int i = 0; i < 6; i++) {
            digitViews[i].setTypeface(typeFace);
        }
        this.addView(view);
    }

    /**
     * For "2024", length 4: boxes 0 to 3 show '2','0','2','4' and become VISIBLE, boxes 4 and 5
     * become GONE and take no space. For "" every box is GONE; for text longer than six, only the
     * first six characters appear.
     */
    private void updateDigits() {
        int length = text.length();
        for (int i = 0; i < 6; i++) {
            if (i < length) {
                digitViews[i].setVisibility(View.VISIBLE);
                digitViews[i].setText(text.charAt(i) + "");
            } else {
                digitViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applied to every box, hidden or not, so a box keeps this background when a later setText
     * shows it.
     */
    public void setBgRes(int res) {
        for (int i = 0; i < 6; i++) {
            digitViews[i].setBackgroundResource(res);
        }
    }

    public void setText(String text){
        this.text = text;
        updateDigits();
    }
}
