package cn.zenrilia.calendar.google.tools.share.target;

import android.content.Intent;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.tools.life.LifePublishActivity;
import cn.zenrilia.calendar.google.tools.share.ShareManager;

/**
 * 生活圈: starts a new post (flag 0) on the publishing screen with the shared title and link as its
 * text and the shared image, fetched to a local file, as its picture.
 */
public class LifeCircleShareAction extends ShareAction {

    public LifeCircleShareAction(ShareManager shareManager) {
        super(shareManager, 0);
        imageMode = 2;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(context, LifePublishActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("flag", 0);
        intent.putExtra("isLifeShare", true);
        intent.putExtra("shareContent", TextUtils.isEmpty(link) ? title : title + " " + link);
        intent.putExtra("shareImgPath", shareManager.localImagePath);
        context.startActivity(intent);
        reportChannel("life_circle");
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
