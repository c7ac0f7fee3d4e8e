package cn.zenrilia.calendar.google.tools.life.cycle;

import static cn.zenrilia.calendar.google.ScreenTexts.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.MainBgView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.common.MyFlowViewHorizontal;
import cn.zenrilia.calendar.google.data.holder.AnchorStub;

import java.io.File;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gallery page's long press: 下载图片 writes the page, watermarked, to the camera folder. */
@RunWith(RobolectricTestRunner.class)
public class LifeTimeGalleryDetailActivityTest {

    @Test
    public void downloadingThePictureWritesItToTheCameraFolder() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // The intent the life feed's gallery card builds: its pictures as JSON, and the one tapped.
        JSONArray array = new JSONArray();
        for (int i = 0; i < 2; i++) {
            LifeTimeMainBgBean bean = new LifeTimeMainBgBean();
            bean.id = 10 + i;
            bean.title = "Picture " + i;
            array.put(bean.toJson());
        }
        Intent intent = new Intent(app, LifeTimeGalleryDetailActivity.class).putExtra("array", array.toString()).putExtra("position", 1);
        LifeTimeGalleryDetailActivity activity = Robolectric.buildActivity(LifeTimeGalleryDetailActivity.class, intent).setup().get();
        MainBgView page = (MainBgView) ((MyFlowViewHorizontal) activity.findViewById(R.id.mainBgFlowView)).getNowSelectView();
        page.bgImage.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.download_picture)).performClick();
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && ShadowToast.getTextOfLatestToast() == null; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertEquals(app.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
    }

    @Test
    public void anAnchorPostedBeforeTheGalleryOpensLeavesItOpen() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The gallery cache's refresh posted its sticky anchor earlier in the session.
        EventBus.getDefault().postSticky(new AnchorStub());
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < 2; i++) {
                LifeTimeMainBgBean bean = new LifeTimeMainBgBean();
                bean.id = 10 + i;
                array.put(bean.toJson());
            }
            Intent intent = new Intent(app, LifeTimeGalleryDetailActivity.class).putExtra("array", array.toString()).putExtra("position", 1);
            LifeTimeGalleryDetailActivity activity = Robolectric.buildActivity(LifeTimeGalleryDetailActivity.class, intent).setup().get();

            assertFalse(activity.isFinishing());
        } finally {
            EventBus.getDefault().removeStickyEvent(AnchorStub.class);
        }
    }
}
