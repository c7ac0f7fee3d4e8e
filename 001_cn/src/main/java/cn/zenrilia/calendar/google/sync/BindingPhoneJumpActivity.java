/*
 * Confirmation screen for leaving the phone-binding flow. The back and later buttons only close
 * this screen. The confirm button also finishes the two binding screens, reached through the
 * static fields BindingPhoneSecondActivity.bindingActivity and BindPhoneActivity.currentActivity.
 */
package cn.zenrilia.calendar.google.sync;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 不绑定手机跳转到的确认页面
 *
 */
public class BindingPhoneJumpActivity extends EFragmentActivity implements OnClickListener{
	private Button laterButton, confirmButton;
	private ETIconButtonTextView backButton;
	
	/**
	 * Called from onCreate after setContentView, because every lookup here reads the inflated
	 * layout.
	 */
	private void initViews(){
		setTheme((LinearLayout) findViewById(R.id.root_view_ll));
		
		backButton = (ETIconButtonTextView) findViewById(R.id.btn_fanhui);
		backButton.setOnClickListener(this);
		
		laterButton = (Button) findViewById(R.id.btn_later);
		laterButton.setOnClickListener(this);
		
		confirmButton = (Button) findViewById(R.id.btn_ok);
		confirmButton.setOnClickListener(this);
		
		ViewUtils.applyIconButtonTheme(backButton, this);
		ViewUtils.applyTitleTheme((TextView) findViewById(R.id.confirm), this);
	}

	@Override
	public void onClick(View v) {
		if(v == backButton){
			close();
		}else if(v == laterButton){
			close();
		}else if(v == confirmButton){
			close();
			
			// These static references can be null when those screens are gone (the second screen
			// clears its own in onDestroy), so each one is checked before finish().
			Activity bindphone2 = BindingPhoneSecondActivity.bindingActivity;
			if(bindphone2 != null)
				bindphone2.finish();
			Activity bindphone1 = BindPhoneActivity.currentActivity;
			if(bindphone1 != null)
				bindphone1.finish();
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone_jump);
		initViews();
	}
	
}
