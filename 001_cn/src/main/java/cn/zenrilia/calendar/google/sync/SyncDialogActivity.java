/*
 * Shows a two-button dialog whose meaning depends on the type extra: type 0 answers a sync prompt
 * by broadcasting status 1 or 0, type 1 offers login through LoginTransActivity, and type 2 posts
 * a TextEntry holding netUrl with rank 0 or 1 on EventBus. onCreate reads the extras and sets the
 * labels, and onClick maps the positive button to one outcome and any other registered view to the
 * other, closing the activity for each known type.
 */
package cn.zenrilia.calendar.google.sync;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.data.holder.TextEntry;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;

public class SyncDialogActivity extends EFragmentActivity implements View.OnClickListener{

    private Button positiveButton;
    private Button negativeButton;
    private LinearLayout dialogContainer;
    /**
     * Defaults to 0, the sync-prompt behaviour, when the type extra is absent.
     */
    private int dialogType = 0;
    private TextView titleView;
    private TextView messageView;
    private int downloadingStatus;
    private String netUrl;

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish path, so each close uses the same transition override.
        overridePendingTransition(-1, -1);
    }

    @Override
    public void onClick(View v) {
        if(v == positiveButton){
            if (dialogType == 0) {
                Intent intent = new Intent();
                intent.setAction("cn.etouch.ecalendar.sync.dialog");
                intent.putExtra("status", 1);
                sendBroadcast(intent);
                finish();
            } else if(dialogType == 1){
                Intent mIntent = new Intent(SyncDialogActivity.this, LoginTransActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
                UmengLogger.logAccountEvent(this,"login","fromExpiredLoginClick");
                finish();
            }else if(dialogType == 2){
                TextEntry textEntry = new TextEntry();
                textEntry.text = netUrl;
                textEntry.rank = 0;
                EventBus.getDefault().post(textEntry);
                finish();
            }
        }else{
            if (dialogType == 0) {
                Intent intent = new Intent();
                intent.setAction("cn.etouch.ecalendar.sync.dialog");
                intent.putExtra("status", 0);
                sendBroadcast(intent);
                finish();
            } else if (dialogType == 1) {
                // Only the negative button logs the cancel event; a container tap closes without
                // logging.
                if(v == negativeButton){
                    UmengLogger.logAccountEvent(this,"login","fromExpiredCancelClick");
                }
                finish();
            }else if(dialogType == 2){
                TextEntry textEntry = new TextEntry();
                textEntry.text = netUrl;
                // Rank 1 marks the negative choice for the same URL; the positive path posts rank
                // 0.
                textEntry.rank = 1;
                EventBus.getDefault().post(textEntry);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_dialog);

        dialogContainer = (LinearLayout) findViewById(R.id.rl_dialog);
        dialogContainer.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTextColor(StoragePaths.primaryColor);

        messageView = (TextView) findViewById(R.id.tv_message);

        positiveButton = (Button) findViewById(R.id.btn_positive);
        positiveButton.setTextColor(StoragePaths.primaryColor);

        positiveButton.setOnClickListener(this);
        negativeButton = (Button) findViewById(R.id.btn_negative);
        negativeButton.setOnClickListener(this);

        // A type other than 0, 1 or 2 sets no labels, and no branch in onClick closes the dialog
        // for it.
        dialogType = getIntent().getIntExtra("type", 0);
        downloadingStatus = getIntent().getIntExtra("isDownloading", 0);
        netUrl = getIntent().getStringExtra("netUrl");
        if(dialogType == 0){
            titleView.setText(R.string.sync_dialog_title);
            negativeButton.setText(R.string.oauth_del_not);
            positiveButton.setText(R.string.oauth_del_ok);
        } else if(dialogType == 1){
            titleView.setText(R.string.sync_dialog_title);
            negativeButton.setText(R.string.cancel);
            positiveButton.setText(R.string.login);
        } else if(dialogType == 2){
            titleView.setText(R.string.sync_dialog_title);
            // The positive label depends only on whether isDownloading equals 404; the default of
            // 0 takes the first label.
            if (downloadingStatus != 404) {
                positiveButton.setText("停止下载");
            } else {
                positiveButton.setText("重新下载");
            }
            negativeButton.setText(R.string.count_cancel);
        }
        String message = getIntent().getStringExtra("message");
        // An absent or empty message explicitly clears the text view.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only type 0 reports the back key, as status 0 like a negative tap; super still handles
        // the key afterwards.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if(dialogType == 0){
                Intent intent = new Intent();
                intent.setAction("cn.etouch.ecalendar.sync.dialog");
                intent.putExtra("status", 0);
                sendBroadcast(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
