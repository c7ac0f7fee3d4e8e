package cn.zenrilia.calendar.google.settings.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jallalor.mobi.market.download.DownloadMarketService;

/** 主题皮肤 → 更多皮肤: a skin of the server shows its cover, opens its page with its name, and its download starts. */
@RunWith(RobolectricTestRunner.class)
public class SkinServerTest {

    @Test
    public void aServerSkinShowsItsNameAndStartsItsDownload() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        Activity skins = Robolectric.buildActivity(DiySkinActivity.class, new Intent(context, DiySkinActivity.class)).setup().get();
        ViewGroup more = skins.findViewById(R.id.ll_download_theme);
        ServerSession.until(() -> more.getChildCount() > 0);
        // The tile shows the skin's cover as the server draws it, in the skin's colour.
        ImageView cover = more.getChildAt(0).findViewById(R.id.iv_bg);
        ServerSession.until(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.parseColor("#2E8B57"), ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0));
        more.getChildAt(0).findViewById(R.id.skin_col_1).performClick();
        Activity detail = Robolectric.buildActivity(ThemeDetailActivity.class, shadowOf(skins).getNextStartedActivity()).setup().get();
        ServerSession.until(() -> ScreenTexts.texts(detail.getWindow().getDecorView()).contains("青竹|1200人在用|立即下载"));

        detail.findViewById(R.id.skinUseTxt).performClick();
        // Off wifi the page asks first; its 确定 starts the download.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ScreenTexts.texts(ask.getWindow().getDecorView()).contains("当前不是WiFi网络，下载将消耗流量，是否继续？"));
        ask.findViewById(R.id.btn_first).performClick();
        assertEquals("开始下载皮肤", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBuiltInSkinPickedTakesItsColour() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        Activity skins = Robolectric.buildActivity(DiySkinActivity.class, new Intent(context, DiySkinActivity.class)).setup().get();
        ViewGroup builtIn = skins.findViewById(R.id.ll_theme);
        ServerSession.until(() -> builtIn.getChildCount() > 0);
        // The second built-in skin is the red one; its colour becomes the app's main colour, which
        // fills the calendar's bar, and the bar's 返回日历 is drawn in a colour that reads on it.
        builtIn.getChildAt(0).findViewById(R.id.skin_col_2).performClick();
        SettingsStore store = SettingsStore.getInstance(context);
        assertEquals("bg_red_default", store.getSkinName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int bar = ((ColorDrawable) main.findViewById(R.id.theme_layout).getBackground()).getColor();
        assertEquals(Color.parseColor("#E53935"), bar);
        int word = ((TextView) main.findViewById(R.id.iv_expand)).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(word, bar) >= 3);
    }

    @Test
    public void aServerSkinDownloadedFillsTheCalendarsBar() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        Activity skins = Robolectric.buildActivity(DiySkinActivity.class, new Intent(context, DiySkinActivity.class)).setup().get();
        ViewGroup more = skins.findViewById(R.id.ll_download_theme);
        ServerSession.until(() -> more.getChildCount() > 0);
        more.getChildAt(0).findViewById(R.id.skin_col_1).performClick();
        Activity detail = Robolectric.buildActivity(ThemeDetailActivity.class, shadowOf(skins).getNextStartedActivity()).setup().get();
        ServerSession.until(() -> ScreenTexts.texts(detail.getWindow().getDecorView()).contains("立即下载"));
        detail.findViewById(R.id.skinUseTxt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        ServerSession.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        ServiceController<DownloadMarketService> downloads = Robolectric.buildService(DownloadMarketService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        ServerSession.until(() -> SettingsStore.getInstance(context).getSkinName().equals("bg_skin_61"));
        detail.finish();
        skins.finish();
        // Back on the calendar, its bar takes 青竹's colour.
        main.restart().start().resume();
        assertEquals(Color.parseColor("#2E8B57"), drawn(main.get().findViewById(R.id.theme_layout).getBackground()));
        downloads.destroy();
    }

    @Test
    public void theInstalledTagReadsOnItsRow() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        Activity skins = Robolectric.buildActivity(DiySkinActivity.class, new Intent(context, DiySkinActivity.class)).setup().get();
        ServerSession.until(() -> ScreenTexts.texts(skins.getWindow().getDecorView()).contains("|已安装|"));
        TextView tag = (TextView) ScreenTexts.find(skins.getWindow().getDecorView(), "已安装");
        View row = tag;
        while (row.getId() != R.id.item_layout) {
            row = (View) row.getParent();
        }
        int ground = ((ColorDrawable) row.getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(tag.getCurrentTextColor(), ground) >= 4.5);
    }

    /** The colour a background paints last: its colour, or the corner of a picture drawn over it. */
    private static int drawn(Drawable background) {
        int[] colour = {0};
        background.setBounds(0, 0, 10, 10);
        background.draw(new Canvas() {
            @Override public void drawColor(int c) { colour[0] = c; }
            @Override public void drawRect(Rect r, Paint p) { colour[0] = p.getColor(); }
            @Override public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint p) { colour[0] = b.getPixel(0, 0); }
        });
        return colour[0];
    }

    @Test
    public void aServerSkinsPictureShowsInTheCalendarsBar() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        SettingsStore.getInstance(context).setSkinName("bg_skin_61");
        ApplicationManager.getInstance().setCurrentBitmap(null, Color.parseColor("#2E8B57"));
        File art = new File(BgSkinDefaults.getSkinFilePath(context, "skin_img_calendar_bg.jpg"));
        art.getParentFile().mkdirs();
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, 0xFF0000);
        javax.imageio.ImageIO.write(picture, "png", art);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Color.RED, drawn(main.findViewById(R.id.theme_layout).getBackground()));
    }
}
