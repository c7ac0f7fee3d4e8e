/*
 * Screen that shows the bound phone number and offers to change it. The number first comes from
 * the launching intent's "phone" extra. The change button opens BindPhoneActivity with fromChange
 * set. While the screen is alive it is registered on the default EventBus. Each SyncMarkerTwo
 * event then replaces the shown number with the one in AccountPrefs on the main thread.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.BindPhoneActivity;
import cn.zenrilia.calendar.google.sync.events.SyncMarkerTwo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.zenrilia.calendar.google.R;

public class MyBindingPhone extends EFragmentActivity implements View.OnClickListener {
    private ETIconButtonTextView backButton;
    private Button change_phone_btn;
    private String phone;
    private TextView phone_tx;

    public MyBindingPhone() {
        new Handler() {
            @Override // android.os.Handler
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (!MyBindingPhone.this.isFinishing() && message.what == 1008) {
                    if (!message.getData().containsKey("status") || !"1000".equals(message.getData().getString("status"))) {
                        ViewUtils.showToast(MyBindingPhone.this, "\u9a8c\u8bc1\u672a\u901a\u8fc7\uff0c\u5bc6\u7801\u4e0d\u6b63\u786e");
                        return;
                    }
                    ViewUtils.showToast(MyBindingPhone.this, "\u9a8c\u8bc1\u901a\u8fc7");
                    Intent intent = new Intent(MyBindingPhone.this, BindPhoneActivity.class);
                    intent.putExtra("fromChange", true);
                    MyBindingPhone.this.startActivity(intent);
                }
            }
        };
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view == this.backButton) {
            finish();
        } else if (view == this.change_phone_btn) {
            // fromChange tells BindPhoneActivity this is a change of an existing binding.
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("fromChange", true);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492967);
        // The launching intent must carry extras. getExtras() is dereferenced directly, and a
        // missing "phone" key yields null text.
        this.phone = getIntent().getExtras().getString("phone");
        initViews();
        // Registration comes after initViews, so phone_tx is already assigned when the first event
        // arrives.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        setTheme((LinearLayout) findViewById(R.id.ll_root));
        this.phone_tx = (TextView) findViewById(2131300579);
        this.phone_tx.setText(this.phone);
        this.backButton = (ETIconButtonTextView) findViewById(2131296871);
        this.change_phone_btn = (Button) findViewById(2131296878);
        this.change_phone_btn.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        ViewUtils.applyIconButtonTheme(this.backButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.TextView01), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy stops events from reaching a finished activity's views.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMarkerTwo syncMarkerTwo) {
        // The stored phone from AccountPrefs replaces the number first taken from the intent
        // extra.
        this.phone_tx.setText(AccountPrefs.getInstance(getApplicationContext()).getUserPhone());
    }
}
