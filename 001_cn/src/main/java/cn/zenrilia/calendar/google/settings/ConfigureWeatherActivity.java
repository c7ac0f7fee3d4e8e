/*
 * A weather widget's configuration screen. It shows one preview slot and lets
 * ConfigureBaseActivity apply a chosen background to it through applyBackground. On commit it
 * pushes a new layout to the widget id held by the base class, broadcasts the widget's action and
 * returns RESULT_OK. When a district label is already stored, it commits and finishes at once. The
 * skin button also commits before leaving for the skin editor.
 */
package cn.zenrilia.calendar.google.settings;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;

public class ConfigureWeatherActivity extends ConfigureBaseActivity implements View.OnClickListener {
    private ImageView bigPicImageView;
    private TextView diy_skin_button;

    @Override // cn.zenrilia.calendar.google.settings.ConfigureBaseActivity
    protected void applyBackground(int i) {
        this.bigPicImageView.setBackgroundResource(i);
    }

    @Override // cn.zenrilia.calendar.google.settings.ConfigureBaseActivity
    protected void commitWidget() {
        // Pushes the layout to the widget and broadcasts its refresh action. It then returns
        // RESULT_OK with the widget id, which the host needs in order to keep the widget.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), 2131494072);
        appWidgetManager.updateAppWidget(this.appWidgetId, remoteViews);
        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
        IntentUtils.sendAction(this, "cn.etouch.ecalendar_ACTION_ETOUCH_WIDGETNOTE4X2_STARDIALOG");
        setResult(RESULT_OK, intent);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The base class handles the click first. This override only adds the skin button, so the
        // other controls keep the base behavior.
        super.onClick(view);
        if (view == this.diy_skin_button) {
            Intent intent;
            // With storage permission the skin editor opens directly. Without it, ECalendar is
            // started with extras that name DiySkinActivity as the page to open next, along with a
            // start code passed as given.
            if (PermissionUtils.hasStoragePermission(this)) {
                intent = new Intent(this, DiySkinActivity.class);
            } else {
                intent = new Intent(this, ECalendar.class);
                intent.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                intent.putExtra(SplashView.pageGoToExtra, DiySkinActivity.class);
            }
            // Type 1 goes on whichever intent was built. CustomCalendarSettingActivity opens the
            // same editor with type 1 from its third item.
            intent.putExtra("type", 1);
            startActivity(intent);
            // Committing before finish records RESULT_OK with the widget id, so leaving for the
            // editor still keeps the widget.
            commitWidget();
            finish();
        }
    }

    @Override // cn.zenrilia.calendar.google.settings.ConfigureBaseActivity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The result starts as RESULT_CANCELED. If the user backs out without committing, the
        // host drops the widget.
        setResult(RESULT_CANCELED);
        // A non-empty district label skips the picker and commits at once. finish() only schedules
        // the close, so setupViews below still runs either way.
        if (!TextUtils.isEmpty(SettingsStore.getInstance(this).getDistrictLabel())) {
            commitWidget();
            finish();
        }
        setupViews();
    }

    private void setupViews() {
        ((ImageView) findViewById(2131298306)).setVisibility(View.GONE);
        ((ImageView) findViewById(2131298307)).setVisibility(View.GONE);
        // Only this preview view is made visible. It must be assigned
        // before applyBackground can be called.
        this.bigPicImageView = (ImageView) findViewById(2131298309);
        this.bigPicImageView.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(2131298311)).setVisibility(View.GONE);
        ((ImageView) findViewById(2131298313)).setVisibility(View.GONE);
        // This is the default preview background until applyBackground replaces it.
        this.bigPicImageView.setBackgroundResource(2131232671);
        ((ImageView) findViewById(2131298310)).setImageResource(2131233198);
        this.diy_skin_button = (TextView) findViewById(2131301115);
        this.diy_skin_button.setOnClickListener(this);
        this.diy_skin_button.setVisibility(View.VISIBLE);
        // bindViews is called only after the preview field is assigned, so any applyBackground
        // call it leads to finds the field set.
        bindViews();
    }
}
