package cn.zenrilia.calendar.google.module.fortune.component.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.common.customviews.ETIconTextView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.BirthdayWheels;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

/**
 * Asks for the birthday of the fortune profile on the task page: four wheels (year, month, day,
 * hour) and a solar/lunar switch. Confirming passes year, month, day, hour (-1 when unknown),
 * normal (1 for solar) and leap month to the listener; the listener decides when to dismiss.
 */
public class FortuneTaskProfileDialog extends WidthScaledDialog {
    WheelView wv_year;
    WheelView wv_month;
    WheelView wv_day;
    WheelView wv_hour;
    LinearLayout mSwitchGnLayout;
    ETIconTextView mGongLiTxt;
    ETIconTextView mNongLiTxt;

    private final BirthdayWheels wheels;
    private OnProfileConfirmListener confirmListener;

    public FortuneTaskProfileDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView close = BirthdayWheels.newText(context, "取消", 0xFF999999);
        close.setId(R.id.close);
        header.addView(close);
        LinearLayout switchLayout = new LinearLayout(context);
        switchLayout.setId(R.id.id_fortune_switch_gn_layout);
        switchLayout.setGravity(Gravity.CENTER);
        ETIconTextView gongLi = new ETIconTextView(context, null);
        gongLi.setId(R.id.id_fortune_switch_gn_gl_txt);
        gongLi.setText("公历");
        gongLi.setTextColor(0xFF333333);
        switchLayout.addView(gongLi);
        ETIconTextView nongLi = new ETIconTextView(context, null);
        nongLi.setId(R.id.id_fortune_switch_gn_nl_txt);
        nongLi.setText("农历");
        nongLi.setTextColor(0xFF999999);
        nongLi.setPadding(padding, 0, 0, 0);
        switchLayout.addView(nongLi);
        header.addView(switchLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView finish = BirthdayWheels.newText(context, "完成", 0xFFE0414E);
        finish.setId(R.id.tv_finish);
        header.addView(finish);
        root.addView(header);

        root.addView(BirthdayWheels.newWheelRow(context));
        setContentView(root);
        ButterKnife.bind(this, root);

        wheels = new BirthdayWheels(wv_year, wv_month, wv_day, wv_hour);
        wheels.setDate(1, 0, 0, 0, -1, 0);
        mGongLiTxt.setOnClickListener(v -> wheels.setSolar(true, mGongLiTxt, mNongLiTxt));
        mNongLiTxt.setOnClickListener(v -> wheels.setSolar(false, mGongLiTxt, mNongLiTxt));
    }

    public void setOnProfileConfirmListener(OnProfileConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    void onConfirmClick(View view) {
        if (confirmListener != null) {
            confirmListener.onConfirm(wheels.year, wheels.month, wheels.day, wheels.hour,
                    wheels.normal, wheels.leapMonth);
        }
    }

    void onCancelClick(View view) {
        dismiss();
    }

    public interface OnProfileConfirmListener {
        void onConfirm(int year, int month, int day, int hour, int normal, int leapMonth);
    }
}
