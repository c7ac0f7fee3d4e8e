package cn.zenrilia.calendar.google.common;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class CopyWeixinDialog extends Dialog implements View.OnClickListener{

	private View contentView;
	private Context context;
	private TextView titleView;
	private TextView closeButton;
	private TextView copyButton;

	public CopyWeixinDialog(Context context) {
		super(context, R.style.common_blurDialog);
		this.context = context;
		// The inflated root is cast to LinearLayout, so the layout's root must be one or the
		// constructor throws ClassCastException.
		contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.normal_copy_weixin_dialog_view, null);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Window mWindow = getWindow();
		mWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		mWindow.setGravity(Gravity.CENTER);
		// The dim amount is set only from API 14 up; older versions keep the theme's dim.
		if (Build.VERSION.SDK_INT >= 14) {
			mWindow.setDimAmount(0.6f);
		}
		// Width and height come from StoragePaths fields and take effect only once setAttributes
		// applies them below.
		lp.width = StoragePaths.minCount;
		lp.height = StoragePaths.maxCount;
		mWindow.setAttributes(lp);
		setContentView(contentView);
		setCanceledOnTouchOutside(false);

		titleView = (TextView) contentView.findViewById(R.id.tv_titles);
		closeButton = (TextView) contentView.findViewById(R.id.tv_close);
		copyButton = (TextView) contentView.findViewById(R.id.tv_jiacode);
		closeButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);

		// The title color comes from the shared StoragePaths.primaryColor and not from the layout.
		titleView.setTextColor(StoragePaths.primaryColor);
	}

	@Override
	public void onClick(View v) {
		if(v == closeButton) {
			dismiss();
		} else if(v == copyButton) {
			try {
				if(StringUtils.equalsContent(ApplicationManager.getChannelName(), "vivo")){
					ViewUtils.showToast(context, R.string.str_start_error);
				} else {
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(null, "中华万年历");
					clipboard.setPrimaryClip(clip);

					// NEW_TASK is needed because the context may not be an activity, and starting
					// an activity from a non-activity context requires it.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every copy path, so the dialog closes after the toast, after a launch,
				// or after a failure alike.
				dismiss();
			}
		}

	}
}
