/*
 * Shows the about screen. onCreate makes the activity the click listener of each row and link,
 * fills in the version and, when one is configured, a business email. onClick dispatches on the
 * tapped view to open mail, the app market, a web page, the agreement and privacy pages or a
 * network check. Tapping the logo five times within one second opens a dialog of app and device
 * identifiers that can be copied with a long press, and it also shows the network-check row. Each
 * resume logs a page-view event.
 */
package cn.zenrilia.calendar.google.settings;

import app.support.Md5Utils;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;

/**
 * 关于界面，显示程序版本、联系方式及协议入口等
 */
public class AboutActivity extends EFragmentActivity implements OnClickListener {
    private TextView emailText;
    private LinearLayout emailLayout;
    private LinearLayout marketLayout;
    private LinearLayout webLayout;
    private TextView userAgreementText;
    private LinearLayout netCheckLayout;
    private TextView versionText;
    private TextView privacyText;
    private ImageView logoImage;
    private ETIconButtonTextView backButton;
    private LinearLayout themeView;
    /**
     * Time of the first logo tap in the current burst; it is reset only when a tap comes more than
     * 1000 ms after it.
     */
    long lastClickTime = 0;
    /**
     * Extra taps counted inside the current burst; the dialog opens when this reaches 4.
     */
    int clickCount = 0;


    private void sendEmail() {
        try {
            // Uses whatever address the email text view shows, which onCreate may have replaced
            // with the configured one.
            Uri uri = Uri.parse("mailto:" + emailText.getText().toString());
            Intent email = new Intent(Intent.ACTION_SENDTO, uri);
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            email.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(email);
        } catch (Exception e) {
            // Any failure, such as an ActivityNotFoundException when no app handles mailto, only
            // shows a toast.
            ViewUtils.showToast(this, R.string.no_email_app);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == logoImage) {
            long timeClickCur = System.currentTimeMillis();
            // The window counts from the burst's first tap, not from the previous tap: taps at 0,
            // 200, 400, 600 and 800 ms give counts 0 to 4 and open the dialog on the fifth, and a
            // sixth tap in that second makes 5 and opens nothing.
            if (timeClickCur - lastClickTime > 1000) {
                lastClickTime = timeClickCur;
                clickCount = 0;
            } else {
                clickCount++;
            }
            if (clickCount == 4) {
                AppSettings manager = AppSettings.getInstance(this);
                final MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setCanceledOnTouchOutside(false);
                messageDialog.setDismissOnTouch(false);
                messageDialog.setFirstButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                messageDialog.setTitleText("信息");
                final AppInfo appInfo = new AppInfo(this.getApplicationContext());

                StringBuilder sb = new StringBuilder();
                sb.append("pkg：").append(this.getPackageName()).append("\n");
                sb.append("channel：").append(AppInfo.getUmengChannel(this.getApplicationContext())).append("\n");
                sb.append("versionName:").append(appInfo.getVersionName()).append("\n");//版本名
                sb.append("versionCode:").append(appInfo.getVersionCode()).append("\n");//版本code
                sb.append("OS_version:").append(appInfo.getOsVersion()).append("\n");//系统版本号
                sb.append("PhoneModel:").append(AppInfo.getDeviceModel()).append("\n");//手机型号
                sb.append("imei:").append(SettingsStore.getInstance(this.getApplicationContext()).getImei()).append("\n");
                // MD5 hex of the IMEI, MAC and IMSI strings joined in that order and encoded with
                // the platform's default charset.
                sb.append("device_id:").append(Md5Utils.md5Hex((SettingsStore.getInstance(this).getImei() + SettingsStore.getInstance(this).getMac() + SettingsStore.getInstance(this).getImsi()).getBytes())).append("\n");
                sb.append("UID:").append(SyncSettings.getInstance(this).getUid()).append("\n");
                sb.append("lzId:").append(manager.getStringOrDefault("lz_id", "")).append("\n");
                sb.append("cid:").append(manager.getLastGeTuiReportClientId()).append("\n");
                sb.append("oaid:").append(SettingsStore.getInstance(this).getOaid()).append("\n");
                sb.append("tag:").append(manager.getLastPushTagString());
                messageDialog.setMessage(sb.toString());
                messageDialog.getMessageView().setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        ClipboardManager clipboardManager = (ClipboardManager) ApplicationManager.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (null != clipboardManager) {
                            // Copies the dialog text as shown, with an empty label.
                            ClipData clipData = ClipData.newPlainText("", messageDialog.getMessageView().getText().toString());
                            clipboardManager.setPrimaryClip(clipData);
                            ViewUtils.showToast(AboutActivity.this, AboutActivity.this.getResources().getString(R.string.share_copy_link_success));
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                messageDialog.show();

                // The network-check row becomes reachable only from this point on.
                netCheckLayout.setVisibility(View.VISIBLE);
            }
        } else if (v == backButton) {
            finish();
        } else if (v == emailLayout) {
            sendEmail();
        } else if (v == marketLayout) {
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK opens the market app in its own task; if no app handles the market URI,
                // the catch shows a toast.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                ViewUtils.showToast(ApplicationManager.appContext, getString(R.string.app_market_does_not_support_jump));
            }
        } else if (v == webLayout) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("webUrl", getString(R.string.about_web_url));
            startActivity(intent);
        } else if (v == userAgreementText) {
            UserProtocolActivity.start(this, ViewUtils.getUserAgreementUrl(this), "用户服务协议");
        } else if (v == netCheckLayout) {
            startActivity(new Intent(this, NetCheckActivity.class));
        } else if (v == privacyText) {
            UserProtocolActivity.start(this, ViewUtils.getPrivacyUrl(this), "隐私权政策");
        } else if (v.getId() == R.id.tv_child_privacy_policy) {
            UserProtocolActivity.start(this, ViewUtils.getChildPrivacyPolicyUrl(this), getString(R.string.child_privacy_policy));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        themeView = (LinearLayout) findViewById(R.id.theme_view);
        setTheme(themeView);


        emailText = (TextView) findViewById(R.id.email);
        emailLayout = (LinearLayout) findViewById(R.id.email_layout);
        emailLayout.setOnClickListener(this);
        marketLayout = (LinearLayout) findViewById(R.id.market_layout);
        marketLayout.setOnClickListener(this);
        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        webLayout.setOnClickListener(this);
        userAgreementText = (TextView) findViewById(R.id.tv_user_agreement);
        userAgreementText.setOnClickListener(this);

        netCheckLayout = (LinearLayout) findViewById(R.id.ll_net_check);
        netCheckLayout.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.version);
        AppInfo appInfo = new AppInfo(this.getApplicationContext());
        // The version label is the string resource followed by the version name from AppInfo.
        versionText.setText(getString(R.string.app_version) + appInfo.getVersionName());
        privacyText = (TextView) findViewById(R.id.privacy_policy);
        privacyText.setOnClickListener(this);
        logoImage = (ImageView) findViewById(R.id.ic_launcher);
        logoImage.setOnClickListener(this);
        backButton = (ETIconButtonTextView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        findViewById(R.id.tv_child_privacy_policy).setOnClickListener(this);

        ViewUtils.applyIconButtonTheme(backButton, this);
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        ViewUtils.applyTitleTheme(textTitle, this);

        AppSettings manager = AppSettings.getInstance(this);
        String email = manager.getStaticConfig("business_email");
        // A non-blank business_email static config replaces the address from the layout; a blank
        // or missing value keeps the layout's text.
        if (!StringUtils.isBlank(email)) {
            emailText.setText(email);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view with fixed arguments on every resume, so each return to the screen
        // counts again.
        AdEventLogger.logEventDetailed("page_view", -409L, 15, 0, "", "");
    }

}
