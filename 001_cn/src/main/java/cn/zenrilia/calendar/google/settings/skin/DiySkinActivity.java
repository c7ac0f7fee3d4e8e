/*
 * Hosts a two-page settings screen: a theme page and a skin page inside a ViewPager, with tab
 * buttons whose underline and text styling follow the selected page. On the theme page, the
 * local-theme button opens an image picker (request 0). The chosen picture goes to a system crop
 * activity (request 1), and the cropped file at tempImagePath becomes the skin: its dominant color
 * is extracted on a worker thread and saved as the theme color. A GuardStub event, either posted
 * through EventBus or raised directly after cropping, refreshes the shared skin state on the UI
 * thread. currentPage and accentColor are shared by the page listener, the tab styling and the
 * click handler.
 */
package cn.zenrilia.calendar.google.settings.skin;

import androidx.palette.graphics.Palette;

import app.support.ThreadPoolManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.statusbar.StatusBarUtils2;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ImageUtils;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.SimpleFragmentPagerAdapter;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.data.holder.GuardStub;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.settings.ConfigUploader;
import cn.zenrilia.calendar.google.settings.presenter.SkinListPresenter;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DiySkinActivity
        extends EFragmentActivity {

    @BindView(2131296871)
    ETIconButtonTextView mBtnBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(2131296954)
    Button mBtnThemeLocalTheme;
    @BindView(2131296971)
    Button mButton1;
    @BindView(R.id.tv_line1)
    TextView mTvLine1;
    @BindView(2131296973)
    Button mButton2;
    @BindView(R.id.tv_line2)
    TextView mTvLine2;
    @BindView(2131301956)
    ViewPager mViewPager;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;

    /**
     * Both fragments are created once in setupViews. refreshTheme and onBeforeClose use
     * themeFragment, while onResume uses skinFragment.
     */
    private ThemeSettingFragment themeFragment;
    private SkinFragment skinFragment;
    /**
     * Index of the shown page: 0 for themes, 1 for skins. It starts from the "type" extra, is
     * updated by the page listener, and decides what the local-theme button does.
     */
    private int currentPage;
    /**
     * Color for the tab underlines and the selected tab's text, read from the settings store at
     * setup and again after each theme refresh.
     */
    private int accentColor;
    /**
     * Crop proportions taken from StoragePaths at setup, used as the crop aspect ratio and passed
     * on when the cropped image is compressed.
     */
    private float cropAspectX, cropAspectY;
    /**
     * Output file of the crop and input for color extraction; it is also saved as the skin name
     * once cropping returns successfully.
     */
    private String tempImagePath = StoragePaths.tempDir + "tempFeng.jpg";


    /**
     * 配置页面
     */
    private void setupViews()
    {
        StatusBarUtil.setStatusBarColor(this,
                                        ContextCompat.getColor(this, 2131100853),
                                        true);
        // A missing extra yields page 0, the theme page.
        currentPage = getIntent().getIntExtra("type", 0);
        // Clears the flag so the onResume that follows creation does not reload the skin page for
        // a change made before this screen opened.
        SkinListPresenter.isSkinChanged = false;
        themeManager = SettingsStore.getInstance(getApplicationContext());
        cropAspectX = StoragePaths.minCount;
        cropAspectY = StoragePaths.maxCount;
        // Top padding equal to the status bar height keeps the content below the status bar.
        mLlRoot.setPadding(0, StatusBarUtils2.getStatusBarHeight(this), 0, 0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Keeping currentPage in sync here lets btn1 and btn2 skip redundant switches and
                // selects the local-theme action.
                currentPage = position;
                updateTabs(position);
                // The gesture view is enabled only while the theme page, index 0, is shown.
                setIsGestureViewEnable(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        themeFragment = new ThemeSettingFragment();
        skinFragment = new SkinFragment();

        // Adapter order fixes the page indices: the theme fragment is 0 and the skin fragment is
        // 1, matching updateTabs and onViewClicked.
        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(themeFragment);
        adapter.addFragment(skinFragment);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currentPage);
        // accentColor must be set before updateTabs, which paints the underlines and the selected
        // tab text with it.
        accentColor = themeManager.getWarningColor();
        updateTabs(currentPage);
    }


    /**
     * 提取主题色并处理裁剪后的图片
     */
    private void applyCroppedSkin()
    {
        // Any exception in extraction or compression skips the refresh event, so the screen keeps
        // showing the old theme.
        try {
            extractSkinColor();
            ImageUtils utils = new ImageUtils();
            utils.compressImageFile(StoragePaths.fengImagePath, tempImagePath, cropAspectX,
                                    cropAspectY);
            // This method runs on a pool thread; calling the handler directly still moves the
            // refresh to the UI thread, because onEvent wraps it in runOnUiThread.
            onEvent(new GuardStub());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据当前页更新 Tab 样式
     *
     * @param pos 当前页下标
     */
    private void updateTabs(int pos)
    {
        // Both underlines get the color on every call, since only their visibility differs between
        // pages.
        mTvLine1.setBackgroundColor(accentColor);
        mTvLine2.setBackgroundColor(accentColor);
        // Positions other than 0 and 1 change only the underline colors. For page 0, the first
        // underline shows and the first tab is bold in the accent color, while the second tab is
        // plain in a fixed resource color; page 1 mirrors this.
        if (pos == 0) {
            mBtnThemeLocalTheme.setText(2131756319);
            mTvLine1.setVisibility(View.VISIBLE);
            mTvLine2.setVisibility(View.INVISIBLE);
            mButton1.setTextColor(accentColor);
            mButton1.setTypeface(Typeface.DEFAULT_BOLD);
            mButton2.setTypeface(Typeface.DEFAULT);
            mButton2.setTextColor(getResources().getColor(2131099802));
        } else if (pos == 1) {
            mBtnThemeLocalTheme.setText(2131756235);
            mTvLine2.setVisibility(View.VISIBLE);
            mTvLine1.setVisibility(View.INVISIBLE);
            mButton2.setTextColor(accentColor);
            mButton1.setTextColor(getResources().getColor(2131099802));
            mButton2.setTypeface(Typeface.DEFAULT_BOLD);
            mButton1.setTypeface(Typeface.DEFAULT);
        }
    }


    /**
     * 裁剪图片
     */
    private void cropImage(String imagePath)
    {
        try {
            // Orders the two proportions so that aspectX never exceeds aspectY. For example,
            // values 16 and 9 give aspectX 9 and aspectY 16, whichever field held which.
            int height = (int) cropAspectX;
            int width = (int) cropAspectY;
            if (height > width) {
                height = (int) cropAspectY;
                width = (int) cropAspectX;
            }
            // The source is shared through the FileProvider authority with read permission
            // granted, while the crop output is directed to tempImagePath as a file URI.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),
                                                             "cn.zenrilia.calendar.google.fileprovider",
                                                             new File(imagePath)
                                  ), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", height);
            intent.putExtra("aspectY", width);
            intent.putExtra("output", Uri.parse("file://" + tempImagePath));
            intent.putExtra("noFaceDetection", true);//不进行人脸识别
            intent.putExtra("return-data", false);//不回传数据
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Request code 1 is handled in onActivityResult, which then applies the cropped skin.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 刷新主题样式
     */
    private void refreshTheme()
    {
        // Marks the skin as updated and, when the ad background skin id is non-negative,
        // re-applies it as a user change.
        wallpaperManager.setSkinUpdated(true);
        if (wallpaperManager.getNowAdBgSkinId() >= 0L) {
            wallpaperManager.setUserChangeAdSkinBg(wallpaperManager.getNowAdBgSkinId(), true);
        }
        // The shared flag and cached bitmap are cleared and MainActivity's flag is set before
        // notifySkinChanged runs.
        StoragePaths.skinFlag = false;
        appManager.setCurrentBitmap(null, 0);
        MainActivity.skinChanged = true;
        appManager.notifySkinChanged();

        // Re-reads the accent because extraction may have just saved new theme colors, then
        // restyles the tabs and the theme list.
        accentColor = themeManager.getWarningColor();
        updateTabs(currentPage);
        themeFragment.refreshThemes();
    }


    /**
     * 从背景图中提取主题色
     */
    private void extractSkinColor()
    {
        // Reads the file written by the crop activity; this runs on a worker thread through
        // applyCroppedSkin because palette generation here is synchronous.
        Bitmap sourceBitmap = BitmapFactory.decodeFile(tempImagePath);
        Palette palette = Palette.generate(sourceBitmap);
        Palette.Swatch vibrant = palette.getVibrantSwatch();
        Palette.Swatch vibrantDark = palette.getDarkVibrantSwatch();
        Palette.Swatch vibrantLight = palette.getLightVibrantSwatch();
        Palette.Swatch muted = palette.getMutedSwatch();
        Palette.Swatch mutedDark = palette.getDarkMutedSwatch();
        Palette.Swatch mutedLight = palette.getLightMutedSwatch();
        // Falls back through vibrant, dark vibrant, light vibrant, muted, dark muted and light
        // muted swatches in that order, and keeps the current primary color if none exists. For
        // example, an image yielding only a dark muted swatch gives that swatch's RGB.
        int extractColor = StoragePaths.primaryColor;

        if (vibrant != null) extractColor = vibrant.getRgb();
        else if (vibrantDark != null) extractColor = vibrantDark.getRgb();
        else if (vibrantLight != null) extractColor = vibrantLight.getRgb();
        else if (muted != null) extractColor = muted.getRgb();
        else if (mutedDark != null) extractColor = mutedDark.getRgb();
        else if (mutedLight != null) extractColor = mutedLight.getRgb();
        try {
            // The same hex is saved for both theme colors, and the same int goes into both shared
            // color fields.
            String rgb = ViewUtils.colorToHex(extractColor); //颜色转为字符串
            themeManager.setThemeColors(rgb, rgb); //保存抽取到的颜色
            StoragePaths.primaryColor = extractColor;
            StoragePaths.secondaryColor = extractColor;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onBeforeClose()
    {
        // Unregistering here balances the register call in onCreate, so events stop reaching this
        // screen once it closes.
        super.onBeforeClose();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Uploads only when the theme page reports a change. The keys text, icon and point carry
        // the warning, text and accent hex colors respectively.
        if (themeFragment != null && themeFragment.isNeedSync()) {
            try {
                JSONObject json = new JSONObject();
                SettingsStore settings = SettingsStore.getInstance(this);
                json.put("text", settings.getWarningColorHex());
                json.put("icon", settings.getTextColorHex());
                json.put("point", settings.getAccentColorHex());
                ConfigUploader.getInstance().uploadConfig("calendar_theme", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK go straight to super with no action.
        if (resultCode == RESULT_OK) {
            // Request 0 comes from the picker started in onViewClicked. Only the first path in the
            // pictures list is cropped; an empty or missing list does nothing.
            if (requestCode == 0 && data != null) { //选择回调
                ArrayList<String> picList = data.getStringArrayListExtra("pictures");
                if (picList != null && picList.size() > 0) {
                    cropImage(picList.get(0));
                }
            }
            if (requestCode == 1) { //裁剪回调
                // The skin name is saved before the background work starts, so it is stored even
                // if extraction or compression fails later.
                themeManager.setSkinName(tempImagePath);
                // Decoding, palette work and compression run on the pool, off the UI thread.
                ThreadPoolManager.getInstance().execute(() -> applyCroppedSkin());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131492929);
        // Views must be bound before setupViews, which uses them; the EventBus registration that
        // follows is undone in onBeforeClose.
        ButterKnife.bind(this);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        setupViews();
    }


    @OnClick({R.id.btn_back, R.id.btn1, R.id.btn2, R.id.localTheme})
    public void onViewClicked(View view)
    {
        // The local-theme button picks a photo on the theme page and opens SDCardSkinActivity on
        // the skin page.
        switch (view.getId()) {
            case R.id.btn_back: //关闭页面
                close();
                break;
            case R.id.localTheme: //本地主题
                if (currentPage == 0) { //当前页为主题更换界面
                    File file = new File(StoragePaths.tempDir);
                    // The temp directory must exist before the crop can write tempImagePath there.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    //调用选择本地照片
                    Intent intent = new Intent(this, DealImageActivity.class);
                    intent.putExtra("actionType", 2);
                    intent.putExtra("only", true);
                    startActivityForResult(intent, 0);
                } else {  //在皮肤界面
                    startActivity(new Intent(this, SDCardSkinActivity.class));
                }
                break;
            case R.id.btn1: //切换到第一页
                // Returns early when the requested page is already shown, avoiding a redundant
                // page change.
                if (currentPage == 0) return;
                mViewPager.setCurrentItem(0);
                break;
            case R.id.btn2: //切换到第二页
                if (currentPage == 1) return;
                mViewPager.setCurrentItem(1);
                break;
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Logged on every resume, so returning from the picker, the crop or the SD card screen
        // logs again.
        AdEventLogger.logEventDetailed("page_view",
                                       -113L,
                                       15,
                                       0,
                                       "",
                                       "");
        // Reloads the skin page when the skin list was marked changed. The flag is cleared only if
        // the fragment exists, so otherwise it stays set for a later resume.
        if (SkinListPresenter.isSkinChanged) {
            if (skinFragment != null) {
                skinFragment.reloadFirstPage();
                SkinListPresenter.isSkinChanged = false;
            }
        }
    }


    //主题更新事件，在主线程刷新界面
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GuardStub stub)
    {
        // In POSTING mode the handler runs on the poster's thread, which can be a worker thread,
        // so the refresh is moved to the UI thread.
        runOnUiThread(() -> refreshTheme());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes through close() like the back button, and the event is still passed on to the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            close();
        }
        return super.onKeyDown(keyCode, event);
    }
}
