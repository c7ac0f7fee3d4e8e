/*
 * Wraps an inflated tip row whose text view gets a shape background from
 * ViewUtils.setShapeBackground. The call passes the md_base_tip color twice, md_ui_light_grey
 * twice, and 15 dp converted to pixels. setText only replaces the text, and getRootView hands the
 * row to the caller to add.
 */
package cn.zenrilia.calendar.google.tools.life.message.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class MessageTipView {

    private Context context;

    private View rootView;
    private TextView textView;

    public MessageTipView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.private_md_tip_item, null);
        textView = rootView.findViewById(R.id.tv_tip);

        ViewUtils.setShapeBackground(textView, Gravity.NO_GRAVITY,
                context.getResources().getColor(R.color.md_base_tip),
                context.getResources().getColor(R.color.md_base_tip),
                context.getResources().getColor(R.color.md_ui_light_grey),
                context.getResources().getColor(R.color.md_ui_light_grey),
                ViewUtils.dip2px(context, 15));
    }

    public View getRootView() {
        return rootView;
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
