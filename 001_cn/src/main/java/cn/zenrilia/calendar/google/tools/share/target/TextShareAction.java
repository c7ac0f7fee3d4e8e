/*
 * Sends the share text through a plain-text ACTION_SEND intent, with the share_to string as the
 * subject. It runs on the calling thread and does not call reportChannel.
 */
package cn.zenrilia.calendar.google.tools.share.target;

import android.content.Intent;
import android.text.TextUtils;

import java.nio.charset.Charset;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.share.ShareManager;

public class TextShareAction extends ShareAction {

    public TextShareAction(ShareManager shareManager) {
        super(shareManager, 0);
        channelType = 4;
    }

    @Override
    public void execute() {
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String url = "";
        if (!TextUtils.isEmpty(link)) {
            // With a link the text is title + " 链接：" + link. For example, title "Day" and link "x"
            // give "Day 链接：x". Without a link it is the title alone, and with neither it stays "".
            // getBytes() uses the platform default charset before the bytes are decoded as UTF-8,
            // so the text is unchanged when that default is UTF-8.
            url = new String((title + " " + "链接：").getBytes(), Charset.forName("UTF-8")) + link;
        } else if (!TextUtils.isEmpty(title)) {
            url = new String(title.getBytes(), Charset.forName("UTF-8"));
        }
        textIntent.putExtra(Intent.EXTRA_TEXT, url);
        textIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_to));
        textIntent.setType("text/plain");
        context.startActivity(textIntent);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
