/*
 * Shows a one-button hint dialog with a fixed image and a label telling the user to open Mine,
 * Settings, Favorites to see saved items. show() turns off the AppSettings flag for this dialog
 * before displaying it. Touches outside the dialog do not close it, and OK dismisses it.
 */
package cn.zenrilia.calendar.google.tools.read;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AppSettings;

public class FavoriteHintDialog extends Dialog implements View.OnClickListener {

    private Button okButton;

    public FavoriteHintDialog(Context context) {
        super(context, R.style.base_dialog_no_title);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_favorite_success, null);
        this.okButton = view.findViewById(R.id.ok);
        this.okButton.setOnClickListener(this);
        ImageView image = view.findViewById(R.id.image);
        TextView textView = view.findViewById(R.id.label);
        image.setImageResource(R.drawable.read_collect_hint_image);
        textView.setText("可点击我的-设置-收藏进行查看");
        // Only touches outside are ignored; setCanceledOnTouchOutside does not block the back key.
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // The flag is cleared when the dialog appears, not when OK is pressed, so the hint counts
        // as seen even if the user never taps OK.
        AppSettings.getInstance(getContext()).setNeedShowCollectSuccessDialog(false);
        super.show();
    }
}
