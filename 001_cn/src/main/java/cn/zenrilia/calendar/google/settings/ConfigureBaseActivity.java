/*
 * Shared flow for the widget configuration screens. onCreate sets the layout, a permission warning
 * and a cancelled result for the widget id; each subclass then picks its preview view and calls
 * bindViews. The seek bar and style tabs update alpha and styleMode and pass a background drawable
 * to the subclass through applyBackground. Confirm saves both values under the widget id, calls
 * commitWidget and closes.
 */
package cn.zenrilia.calendar.google.settings;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.SpanBuilder;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.PermissionHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.widget.WidgetBackgroundHelper;

public abstract class ConfigureBaseActivity extends Activity implements View.OnClickListener {
    /**
     * Opacity from 0 to 255, derived from the seek bar and turned back into a percent before a
     * background is chosen.
     */
    protected int alpha = 255;
    protected int appWidgetId;
    protected SeekBar alphaSeekBar;
    protected TextView progressText;
    protected TextView modeOneLabel;
    protected TextView modeTwoLabel;
    /**
     * Either 1 or 2; picks which option panel shows and which background set is used.
     */
    protected int styleMode = 1;

    protected AppSettings prefs;
    protected View optionOne;
    protected View optionTwo;

    protected abstract void applyBackground(int resId);

    protected abstract void commitWidget();
    /**
     * A tap on either tab flips between the two modes rather than selecting the tapped one.
     */
    private void toggleMode() {
        styleMode = styleMode == 1 ? 2 : 1;
        optionOne.setVisibility(styleMode == 1 ? View.VISIBLE : View.GONE);
        optionTwo.setVisibility(styleMode == 1 ? View.GONE : View.VISIBLE);
        modeOneLabel.setTextColor(ContextCompat.getColor(this, styleMode == 1 ? R.color.color_style_selected : R.color.color_style_normal));
        modeTwoLabel.setTextColor(ContextCompat.getColor(this, styleMode == 1 ? R.color.color_style_normal : R.color.color_style_selected));
        // With alpha 127 this passes 100 * 127 / 255 = 49 (integer division) and the mode as a
        // string such as "2".
        applyBackground(WidgetBackgroundHelper.getBackgroundRes(100 * alpha / 255, "" + styleMode));
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialogRight) {
            // Stores the mode followed directly by alpha, so mode 1 at alpha 127 saves "1127"; it
            // is written before commitWidget runs.
            prefs.setStringByKey("widget" + appWidgetId, "" + styleMode + alpha);
            commitWidget();
            finish();
        } else if (i == R.id.dialogLeft) {
            finish();
        } else if (i == R.id.tv_help) {
            Intent intent = null;
            // With storage permission the help page opens directly; otherwise the main activity
            // starts with extras naming the page to open once it finishes.
            if(PermissionUtils.hasStoragePermission(this)){
                intent = new Intent(this, WebViewActivity.class);
            }else{
                intent = new Intent(this, ECalendar.class);
                intent.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                intent.putExtra(SplashView.pageGoToExtra, WebViewActivity.class);
            }
            intent.putExtra("webTitle", getResources().getString(R.string.guide_help));
            intent.putExtra("isFromWidget", true);
            intent.putExtra("webUrl", ApiUrls.url_clock_help);
            startActivity(intent);
        } else if (i == R.id.tv_to_setting) {
            AdEventLogger.logEvent("click", -802L, 22);
            PermissionHelper.openSelfStartSettings(this);
        } else if (i == R.id.rl_tip_one || i == R.id.rl_tip_two) {
            toggleMode();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_config);
        TextView warningText = (TextView) findViewById(R.id.tv_permission_tip);
        String warningContent = "为了插件正常运营，日期实时更新，请前往手机";
        String highlightContent = "中打开中华万年历自启动和关联启动权限。";
        // SpanBuilder builds the warning from the two fixed strings, the settings app name and the
        // stored warning color.
        warningText.setText(
                SpanBuilder.buildColoredSpan(
                        warningContent,
                        PermissionHelper.getSettingsAppName(),
                        SettingsStore.getInstance(ConfigureBaseActivity.this).getWarningColor(),
                        ViewUtils.dip2px(this, 15.0F),
                        false,
                        highlightContent
                )
        );
        Bundle extras = getIntent().getExtras();

        // The result starts as cancelled so backing out makes the host drop the widget;
        // commitWidget later replaces it with RESULT_OK. Without extras appWidgetId stays 0 and no
        // result is set.
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_CANCELED, resultValue);
        }
    }

    /**
     * Subclasses must call this after choosing their preview view, since the final setProgress can
     * reach applyBackground.
     */
    protected void bindViews() {
        // prefs is first assigned here, so the confirm branch of onClick depends on bindViews
        // having run.
        prefs = AppSettings.getInstance(this);
        RelativeLayout cancelLayout = (RelativeLayout) findViewById(R.id.dialogLeft);
        RelativeLayout confirmLayout = (RelativeLayout) findViewById(R.id.dialogRight);
        TextView webLinkView = (TextView) findViewById(R.id.tv_help);
        TextView helpView = (TextView) findViewById(R.id.tv_to_setting);
        View modeOneButton = findViewById(R.id.rl_tip_one);
        View modeTwoButton = findViewById(R.id.rl_tip_two);
        confirmLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        webLinkView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        modeOneButton.setOnClickListener(this);
        modeTwoButton.setOnClickListener(this);
        optionOne = findViewById(R.id.ll_tip_one);
        optionTwo = findViewById(R.id.ll_tip_two);
        modeOneLabel = (TextView) findViewById(R.id.tv_style_one);
        modeTwoLabel = (TextView) findViewById(R.id.tv_style_two);
        progressText = (TextView) findViewById(R.id.tv_seek_progress);
        alphaSeekBar = (SeekBar) findViewById(R.id.sb_alpha);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressText.setText(getString(R.string.widget_transparency_num, progress));
                // Progress is the transparency percent: 50 gives (100 - 50) * 255 / 100 = 127, and
                // 0 gives fully opaque 255.
                alpha = (100 - progress) * 255 / 100;
                applyBackground(WidgetBackgroundHelper.getBackgroundRes(100 * alpha / 255, "" + styleMode));
            }
        });
        ImageView wallpaperPreview = (ImageView) findViewById(R.id.iv_desktop);
        // The current wallpaper is shown behind the preview; if reading it throws, the error is
        // logged and setup continues.
        try {
            Drawable wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
            wallpaperPreview.setImageDrawable(wallpaperDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts at 50 percent transparency; when this changes the bar's value, the listener sets
        // alpha and applies the first background.
        alphaSeekBar.setProgress(50);
    }
}
