/*
 * Personalization hub with four rows: two skin editor entries, one plain skin entry and weather
 * notification settings. onCreate binds the views once and reads a badge count from the launching
 * intent. onResume re-applies the theme and refreshes the preview bitmap, the calendar-mode icon
 * and label, and the user image and name. This refresh runs every time the screen returns, so
 * edits made in the screens opened from here show up.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.log.Logger;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;
import cn.zenrilia.calendar.google.R;

public class CustomCalendarSettingActivity extends EFragmentActivity implements View.OnClickListener {
    private ETIconButtonTextView backButton;
    private LinearLayout rootLayout;
    private TextView tvBagde;
    private TextView tvModeName;
    private TextView tvUserName;
    /**
     * allItems holds the four clickable rows and imageViews four circular images. Both are filled
     * in initViews, which onCreate runs before onResume reads imageViews.
     */
    private View[] allItems = new View[4];
    private ETNetworkImageView[] imageViews = new ETNetworkImageView[4];

    private void updatePreview() {
        // The current bitmap from ApplicationManager, when present, goes into the first circle.
        // Otherwise a 100 by 100 ARGB_8888 bitmap filled with StoragePaths.primaryColor is drawn,
        // so the circle is never left empty.
        Bitmap bitmap = ApplicationManager.getInstance().getCurrentBitmap();
        if (bitmap != null) {
            this.imageViews[0].setImageBitmap(Bitmap.createBitmap(bitmap));
            return;
        }
        Bitmap createBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new Canvas(createBitmap).drawColor(StoragePaths.primaryColor);
        this.imageViews[0].setImageBitmap(createBitmap);
    }

    private void updateUserInfo() {
        String appVersionName = SettingsStore.getInstance(this).getAppVersionName();
        // An empty value shows the default image resource. The same resource is also passed to
        // loadUrl.
        if (TextUtils.isEmpty(appVersionName)) {
            this.imageViews[2].setImageResource(2131231109);
        } else {
            this.imageViews[2].loadUrl(appVersionName, 2131231109);
        }

        // A non-empty getPrivacyUrl value is shown as the user name text. An empty one falls back
        // to a string resource.
        String privacyUrl = SettingsStore.getInstance(this).getPrivacyUrl();
        if (TextUtils.isEmpty(privacyUrl)) {
            this.tvUserName.setText(2131756232);
        } else {
            this.tvUserName.setText(privacyUrl);
        }
    }

    private void initViews() {
        this.rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        this.backButton = (ETIconButtonTextView) findViewById(2131296871);
        this.backButton.setOnClickListener(this);
        this.allItems[0] = findViewById(2131298703);
        this.allItems[1] = findViewById(2131298704);
        this.allItems[2] = findViewById(2131298705);
        this.allItems[3] = findViewById(2131298706);
        this.allItems[0].setOnClickListener(this);
        this.allItems[1].setOnClickListener(this);
        this.allItems[2].setOnClickListener(this);
        this.allItems[3].setOnClickListener(this);
        this.imageViews[0] = (ETNetworkImageView) findViewById(2131298195);
        this.imageViews[0].setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        this.imageViews[1] = (ETNetworkImageView) findViewById(2131298196);
        this.imageViews[1].setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        this.imageViews[2] = (ETNetworkImageView) findViewById(2131298198);
        this.imageViews[2].setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        this.imageViews[3] = (ETNetworkImageView) findViewById(2131298201);
        this.imageViews[3].setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        this.tvModeName = (TextView) findViewById(2131301102);
        this.tvUserName = (TextView) findViewById(R.id.tv_widgetname);
        this.tvBagde = (TextView) findViewById(2131301017);
        // The badge count comes as a string extra. A missing or non-numeric extra makes parseInt
        // throw, and the exception is logged while the badge keeps its layout visibility. For
        // example, "5" shows 5, "150" shows 99+, and "0" or "-3" hides the badge.
        try {
            String stringExtra = getIntent().getStringExtra("personlize_num");
            if (Integer.parseInt(stringExtra) > 0) {
                this.tvBagde.setVisibility(View.VISIBLE);
                if (Integer.parseInt(stringExtra) > 99) {
                    this.tvBagde.setText("99+");
                } else {
                    this.tvBagde.setText(stringExtra);
                }
            } else {
                this.tvBagde.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        // The back button and title are themed once here, while the root layout is re-themed on
        // each resume.
        ViewUtils.applyIconButtonTheme(this.backButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_title), this);
    }

    public void updateModeLabel() {
        // Mode 1 selects the first icon and label pair. Any other mode value falls through to the
        // second pair.
        if (AlmanacApi.getCalendarMode() == 1) {
            this.imageViews[1].setImageResource(2131231069);
            this.tvModeName.setText(2131755331);
            return;
        }
        this.imageViews[1].setImageResource(2131231070);
        this.tvModeName.setText(2131755330);
    }

    public void onClick(View view) {
        if (view == this.backButton) {
            finish();
            return;

        } else if (view == this.allItems[0]) {
            // Item 0 opens the editor with type 0 and hides the badge. onResume never shows it
            // again, so it stays hidden for this screen's life.
            Intent intent = new Intent(this, DiySkinActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
            this.tvBagde.setVisibility(View.GONE);
            return;

        } else if (view == this.allItems[1]) {
            // Item 1 starts the editor with no type extra, leaving the editor's default.
            startActivity(new Intent(this, DiySkinActivity.class));
            return;

        } else if (view == this.allItems[2]) {
            // Item 2 uses type 1, the same value the widget configuration screen's skin button
            // sends.
            Intent intent2 = new Intent(this, DiySkinActivity.class);
            intent2.putExtra("type", 1);
            startActivity(intent2);
            return;

        } else if (view == this.allItems[3]) {
            startActivity(new Intent(this, WeatherNotificationSettingActivity.class));
            return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(2131492926);
        initViews();
    }

    protected void onResume() {
        super.onResume();
        // rootLayout was assigned in initViews during onCreate, so it is set by the time onResume
        // first runs.
        setTheme(this.rootLayout);
        updatePreview();
        updateModeLabel();
        updateUserInfo();
    }
}
