/*
 * Opens the SMS composer with no recipient through a task posted to the handler. The body is the
 * title, a newline, the link, two spaces, then the description. It then reports channel "SMS". It
 * is always available.
 */
package cn.zenrilia.calendar.google.tools.share.target;

import android.content.Intent;
import android.net.Uri;

import cn.zenrilia.calendar.google.tools.share.ShareManager;

/**
 * 短信分享
 */
public class SmsShareAction extends ShareAction {

    public SmsShareAction(ShareManager shareManager) {
        super(shareManager, 0);
    }

    @Override
    public void execute() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                //发送短信内容
                Uri smsToUri = Uri.parse("smsto:");
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                // Activity.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //传递短信内容
                mIntent.putExtra("sms_body", title + "\n" + link + "  " + description);
                context.startActivity(mIntent);
                reportChannel("SMS");
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Only delegates to the base implementation; no callback is notified here.
     */
    @Override
    public void reportChannel(String channelName) {
        super.reportChannel(channelName);
    }

}
