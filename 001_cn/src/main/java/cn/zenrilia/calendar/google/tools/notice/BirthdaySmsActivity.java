/*
 * Edits the SMS settings of one birthday record and opens the system SMS app to send a message.
 * onCreate loads the record into festivalData, snapshots its display data and phone, builds a
 * template requester, binds the views, fills the form, then requests templates for the person's
 * sex and relation. The checkbox listener, the relation picker result and the click handler change
 * festivalData in place. onDestroy copies the text fields back and saves only when the display
 * data differs from the snapshot. The confirm button therefore only validates and finishes; the
 * write happens during teardown.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.BirthSmsListResponseBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.RoleItem;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.notice.request.BirthSmsListRequest;

import java.util.Random;

/**
 * 家人生日短信
 */
public class BirthdaySmsActivity extends EFragmentActivity implements View.OnClickListener {

    /**
     * Height is switched between 36dp (checkbox on, not logged in) and 76dp (checkbox off) by the
     * checkbox listener.
     */
    private TextView syncTipText;

    private ETIconButtonTextView confirmButton;
    private ETIconButtonTextView relationButton;
    private EditText phoneEdit, smsEdit, signEdit;
    private TextView syncHintView;
    private TextView relationText;
    private CheckBox smsCheckBox;
    private ViewGroup smsContainer;
    private View tipView, extraButton, sendSmsButton, noSmsHint;
    private MessageDialog helpDialog, errorDialog;
    private Context appContext;
    private Activity activity;
    /**
     * Filled by FestivalHelper.loadFestival in onCreate; all later edits go into this object
     * before saveFestival writes it.
     */
    private EcalendarTableDataFestivalBean festivalData = new EcalendarTableDataFestivalBean();
    private int dataId;
    private BirthSmsListRequest smsRequester;
    private ImageView helpIcon, refreshIcon;
    /**
     * 短信模板列表
     */
    private BirthSmsListResponseBean smsListResponse = new BirthSmsListResponseBean();
    /**
     * -1 means the record already had its own SMS text, so showTemplate leaves the editor alone
     * until the refresh button moves the index to 0.
     */
    private int templateIndex = 0;

    /**
     * Snapshots taken in onCreate: onDestroy compares against initialKey to decide whether to
     * save, and falls back to initialPhone when the edited number fails validation.
     */
    private String initialKey = "", initialPhone = "";

    /**
     * Does nothing when the index is -1 or past the end of the list, so an empty template list
     * never touches the editor.
     */
    private void showTemplate() {
        if (templateIndex >= 0 && smsListResponse.data.size() > templateIndex) {
            smsEdit.setText(smsListResponse.data.get(templateIndex).content);
            // 保证光标在末尾
            smsEdit.setSelection(smsListResponse.data.get(templateIndex).content.length());
        }
    }

    /**
     * The requester writes into the shared smsListResponse, and these callbacks read that list to
     * pick and show a template.
     */
    private void loadSmsTemplates() {
        smsRequester = new BirthSmsListRequest(smsListResponse);
        smsRequester.setListener(new BaseCallbacks.FullListener() {
            @Override
            public void onNext(Object ret) {
                // 不作处理
            }

            @Override
            public void onError(Object e) {
                // Chooses a template by taking the absolute value of a random int modulo the list
                // size. A -1 index is kept, so user text is not replaced.
                if (templateIndex != -1 && smsListResponse.data.size() > 0)
                    templateIndex = Math.abs(new Random().nextInt()) % smsListResponse.data.size();
                showTemplate();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel(Object obj) {
                // This branch and onProgress both append the templates bundled in
                // R.array.DefaultSms to the shared list, then log different messages.
                addTemplatesFromResources();
                MLog.e(appContext.getString(R.string.non_available_network));
            }

            @Override
            public void onProgress(Object obj) {
                addTemplatesFromResources();
                MLog.e("返回了空");
            }

            @Override
            public void onProgressDetail(Object params) {
                // Only shows a toast; the template list and editor are not changed here.
                ViewUtils.showToast(appContext, R.string.non_available_network);
            }

            // Each bundled entry gets its array position as id, so the first resource string has
            // id 0. Entries are appended after anything already in the list.
            private void addTemplatesFromResources() {
                String[] templates = activity.getResources().getStringArray(R.array.DefaultSms);
                for (int i = 0; i < templates.length; i++) {
                    BirthSmsListResponseBean.SmsTemplate smsTemplate = new BirthSmsListResponseBean.SmsTemplate();
                    smsTemplate.id = i;
                    smsTemplate.content = templates[i];
                    smsListResponse.data.add(smsTemplate);
                }

                // Unlike onError, this does not check for an empty list before taking the modulo.
                if (templateIndex != -1)
                    templateIndex = Math.abs(new Random().nextInt()) % smsListResponse.data.size();
                showTemplate();
            }
        });
    }

    /**
     * Must run before fillForm and before the first template request, because both use the views
     * bound here.
     */
    private void initViews() {
        boolean translucentStatus = isImmersiveStatusBarEnabled();
        setTheme((ViewGroup) findViewById(R.id.birthday_sms_theme_layout));
        RelativeLayout decorView = (RelativeLayout) findViewById(R.id.etcalendar_app_layout);
        // With an immersive status bar, the root layout is padded by the system insets so content
        // stays below the status bar.
        if (translucentStatus) {
            decorView.setFitsSystemWindows(true);
            decorView.setClipToPadding(true);
        }

        tipView = findViewById(R.id.birthday_sms_tip);
        tipView.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.birthday_sms_phone_edit);

        smsEdit = (EditText) findViewById(R.id.birthday_sms_content_edit);
        signEdit = (EditText) findViewById(R.id.birthday_sms_signature_edit);
        confirmButton = (ETIconButtonTextView) findViewById(R.id.birthday_sms_confirm_button);
        confirmButton.setOnClickListener(this);
        relationButton = (ETIconButtonTextView) findViewById(R.id.birthday_sms_relation_button);
        relationButton.setOnClickListener(this);
        relationText = (TextView) findViewById(R.id.birthday_sms_relation_text);
        relationText.setOnClickListener(this);
        sendSmsButton = findViewById(R.id.birthday_sms_send_button);
        sendSmsButton.setOnClickListener(this);
        helpIcon = (ImageView) findViewById(R.id.birthday_sms_help_button);
        helpIcon.setOnClickListener(this);
        extraButton = findViewById(R.id.birthday_sms_extra_button);
        extraButton.setOnClickListener(this);
        noSmsHint = findViewById(R.id.birthday_sms_no_sms_hint);
        smsCheckBox = (CheckBox) findViewById(R.id.birthday_sms_sms_checkbox);
        refreshIcon = (ImageView) findViewById(R.id.birthday_sms_refresh_button);
        refreshIcon.setOnClickListener(this);

        signEdit = (EditText) findViewById(R.id.birthday_sms_signature_edit);
        smsContainer = (ViewGroup) findViewById(R.id.birthday_sms_sms_container);
        syncHintView = (TextView) findViewById(R.id.birthday_sync_tip);
        syncHintView.setOnClickListener(this);

        // The error dialog is reused by validateInput, which sets its title, message and buttons
        // again on every failure.
        errorDialog = new MessageDialog(activity);
        helpDialog = new MessageDialog(activity);
        helpDialog.setTitle(R.string.sms_helptitle);
        helpDialog.setMessageId(R.string.sms_help);
        helpDialog.setFirstButton(R.string.ok, null);

        syncTipText = (TextView) findViewById(R.id.birthday_sync_layout_bg_tips);

        initIconButtons();
    }

    /**
     * The target reads "dataId" in onCreate and uses -1 when it is missing.
     */
    public static void launch(Activity activity, int requestCode, int dataId) {
        Intent intent = new Intent(activity, BirthdaySmsActivity.class);
        intent.putExtra("dataId", dataId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The checked state is set before the listener is attached, so loading the stored value does
     * not run the listener's toasts or layout changes.
     */
    private void fillForm() {
        if (!TextUtils.isEmpty(festivalData.birthdayData.role.phone)) {
            phoneEdit.setText(festivalData.birthdayData.role.phone);
            phoneEdit.setSelection(festivalData.birthdayData.role.phone.length());
        }

        smsEdit.setText(festivalData.birthdayData.sms);
        smsEdit.setSelection(festivalData.birthdayData.sms.length());
        smsCheckBox.setChecked(festivalData.birthdayData.is_sms == 1);
        noSmsHint.setVisibility(festivalData.birthdayData.is_sms == 1 ? View.GONE : View.VISIBLE);
        // Mirrors the checkbox into is_sms. When checked, it shows the login hint and the 36dp tip
        // only if SyncSettings has no uid, and reveals the SMS fields. When unchecked, it shows
        // the no-SMS hint and a 76dp tip.
        smsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                festivalData.birthdayData.is_sms = 1;
                syncTipText.setVisibility(View.GONE);
                if (TextUtils.isEmpty(SyncSettings.getInstance(appContext).getUid())) {
                    syncHintView.setVisibility(View.VISIBLE);
                    syncTipText.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams ppp = (LinearLayout.LayoutParams) syncTipText.getLayoutParams();
                    ppp.height = ViewUtils.dip2px(activity, 36);
                } else {
                    syncHintView.setVisibility(View.GONE);
                }
                noSmsHint.setVisibility(View.GONE);
                smsContainer.setVisibility(View.VISIBLE);
                // The toasts only remind the user of missing fields; blocking happens in
                // validateInput.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    ViewUtils.showToast(appContext, R.string.message_toast_phoneNoIsNull);
                } else if (TextUtils.isEmpty(signEdit.getText().toString().trim())) {
                    ViewUtils.showToast(appContext, R.string.message_toast_signatureIsNull);
                }
            } else {
                festivalData.birthdayData.is_sms = 0;
                noSmsHint.setVisibility(View.VISIBLE);
                syncTipText.setVisibility(View.VISIBLE);
                syncHintView.setVisibility(View.GONE);
                LinearLayout.LayoutParams ppp = (LinearLayout.LayoutParams) syncTipText.getLayoutParams();
                ppp.height = ViewUtils.dip2px(activity, 76);
                smsContainer.setVisibility(View.GONE);
            }

            // Passes the value the box already has; CompoundButton calls listeners only when the
            // state actually changes, so this does not call the listener again.
            smsCheckBox.setChecked(isChecked);
        });

        signEdit.setText(festivalData.birthdayData.role.sign);
        smsContainer.setVisibility(festivalData.birthdayData.is_sms == 1 ? View.VISIBLE : View.GONE);
        boolean hasRelation = false;
        String[] items = activity.getResources().getStringArray(R.array.family);
        RoleItem role = festivalData.birthdayData.role;
        // role.relation is 1-based into R.array.family: 1 maps to items[0], and 0 or a value above
        // the array length counts as unset. A free-text relation_desc also counts.
        if (role.relation - 1 >= 0 && role.relation - 1 < items.length)
            hasRelation = true;
        if (!TextUtils.isEmpty(role.relation_desc))
            hasRelation = true;
        // The relation tip appears only when no relation is set and the tip has not been dismissed
        // in AppSettings.
        if (hasRelation)
            tipView.setVisibility(View.GONE);
        else if (AppSettings.getInstance(this).isRelationIndicator()) {
            tipView.setVisibility(View.VISIBLE);
        } else
            tipView.setVisibility(View.GONE);

        refreshRelationText();
    }

    /**
     * Checks only when SMS is on. Spaces are stripped before the phone check, so "1 2 3" is tested
     * as "123". A failed phone check shows the dialog and stops before the signature is checked.
     * Cancel unchecks the box, which through the listener sets is_sms to 0.
     */
    private boolean validateInput() {
        String phone = phoneEdit.getText().toString().trim();
        phone = phone.replace(" ", "");
        if (festivalData.birthdayData.is_sms == 1) {
            if (TextUtils.isEmpty(phone) ||
                    ((!TextUtils.isEmpty(phone)) && (!ViewUtils.isPhoneNumber(phone)))) {
                errorDialog.setTitleText(appContext.getString(R.string.contact_phone_number) + appContext.getString(R.string.notice_format_error));
                errorDialog.setMessageId(R.string.message_toast_phoneNoIsNull);
                errorDialog.setSecondButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smsCheckBox.setChecked(false);
                    }
                });
                errorDialog.setFirstButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.showKeyboard(phoneEdit);
                        // Puts the cursor after the last character so the user can keep typing at
                        // the end of the number.
                        phoneEdit.setSelection(phoneEdit.getText().toString().length());
                    }
                });
                errorDialog.show();
                return false;
            }
            if (TextUtils.isEmpty(signEdit.getText().toString().trim())) {
                errorDialog.setTitleText(appContext.getString(R.string.contact_sign_up) + appContext.getString(R.string.notice_format_error));
                errorDialog.setMessageId(R.string.message_toast_signatureIsNull);
                errorDialog.setSecondButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smsCheckBox.setChecked(false);
                    }
                });
                errorDialog.setFirstButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.showKeyboard(signEdit);
                    }
                });
                errorDialog.show();
                return false;
            }
        }
        return true;
    }

    private void initIconButtons() {
        ViewUtils.applyIconButtonTheme(confirmButton, this);
        ViewUtils.applyTitleTheme(relationText, this);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    /**
     * Stamps createTime, picks flag 5 when syncState is 0 and 6 otherwise, and refreshes data from
     * getDisplayData. It then writes the event and updates its notice. Returns the value from
     * CalendarDatabase.updateEvent.
     */
    public long saveFestival() {
        long ret;
        festivalData.createTime = System.currentTimeMillis();
        if (festivalData.syncState == 0)
            festivalData.flag = 5;
        else
            festivalData.flag = 6;
        festivalData.data = festivalData.getDisplayData();
        ret = CalendarDatabase.getInstance(appContext).updateEvent(festivalData);

        // Runs after the database write, using the flag just assigned, so the notice matches the
        // stored record.
        NoticeManager.getInstance(activity).updateNotice(festivalData.eventId,
                festivalData.flag, festivalData.lineType, festivalData.subCatId);
        return ret;
    }

    /**
     * relation_desc takes priority over the numeric relation. An empty result, or the literal "其他"
     * entry, shows the plain R.string.relation label instead of a prefixed relation.
     */
    public void refreshRelationText() {
        String relation = "";
        if (!TextUtils.isEmpty(festivalData.birthdayData.role.relation_desc)) {
            relation = festivalData.birthdayData.role.relation_desc;
        } else {
            String[] family = activity.getResources().getStringArray(R.array.family);
            RoleItem role = festivalData.birthdayData.role;
            if (role.relation - 1 >= 0 && role.relation - 1 < family.length)
                relation = family[role.relation - 1];
        }
        if (TextUtils.isEmpty(relation) || relation.equals("其他"))
            relationText.setText(R.string.relation);
        else
            relationText.setText(appContext.getString(R.string.relation_type) + relation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 111 is the request code passed to RelationPickerActivity in onClick. A missing sex
            // extra defaults to 1.
            if (requestCode == 111) {
                festivalData.birthdayData.role.sex = data.getIntExtra("sex", 1);
                festivalData.birthdayData.role.relation_desc = data.getStringExtra("relation");
                refreshRelationText();
                // Sets RESULT_OK so the caller learns the record changed even if the user later
                // leaves with Back instead of confirm.
                setResult(RESULT_OK);
                // Saved immediately rather than left for onDestroy, then templates are requested
                // again for the new sex and relation.
                saveFestival();
                smsRequester.requestBirthSmsList(appContext, festivalData.birthdayData.role.sex,
                    festivalData.birthdayData.role.relation_desc, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birthday_sms_tip:
                tipView.setVisibility(View.GONE);
                AppSettings.getInstance(this).setRelationIndicator(false);
                break;
            case R.id.birthday_sms_send_button:
                // The send checks run in order: empty phone, empty message, then phone format on
                // the space-stripped number. Each failure shows a toast and puts the keyboard on
                // the field at fault.
                AdEventLogger.logEventDetailed("click", -4113L, 22, 0, "", "");
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    ViewUtils.showToast(appContext, R.string.message_toast_phoneNoIsNull2);
                    ViewUtils.showKeyboard(phoneEdit);
                } else if (TextUtils.isEmpty(smsEdit.getText().toString())) {
                    ViewUtils.showToast(appContext, R.string.message_toast_smsContentIsNull);
                    ViewUtils.showKeyboard(smsEdit);
                } else if (!ViewUtils.isPhoneNumber(phoneEdit.getText().toString().trim().replace(" ", ""))) {
                    ViewUtils.showToast(appContext, R.string.phone_empty);
                    ViewUtils.showKeyboard(phoneEdit);
                } else {
                    // An ACTION_SENDTO intent with a smsto: URI and an sms_body extra opens an SMS
                    // app with the recipient and text filled in; nothing is sent from here.
                    Uri uri = Uri.parse("smsto:" + phoneEdit.getText().toString());
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    it.putExtra("sms_body", smsEdit.getText().toString());
                    startActivity(it);
                }
                break;
            case R.id.birthday_sms_help_button:
                helpDialog.show();
                break;
            case R.id.birthday_sms_refresh_button:
                if (smsListResponse.data.size() > 0) {
                    // Moves to the next template and wraps: with 3 templates, index 2 goes to 0,
                    // and -1 goes to 0, which replaces the user's own text.
                    templateIndex = (templateIndex + 1) % smsListResponse.data.size();
                    showTemplate();
                }
                break;
            case R.id.birthday_sms_relation_button:
            case R.id.birthday_sms_relation_text:
                RelationPickerActivity.startForResult(this, 111, festivalData.title,
                    festivalData.birthdayData.role.sex, festivalData.birthdayData.role.relation_desc);
                AdEventLogger.logEventDetailed("click", -4111L, 22, 0, "", "");
                break;
            case R.id.birthday_sms_confirm_button:
                ViewUtils.hideKeyboard(phoneEdit);
                ViewUtils.hideKeyboard(smsEdit);
                // On failure the activity stays open with the error dialog showing.
                if (!validateInput())
                    return;
                setResult(RESULT_OK);
                // Finishing leads to onDestroy, which copies the fields back and saves the record.
                activity.finish();
                break;
            case R.id.birthday_sync_tip:
                Intent intent = new Intent(activity, LoginTransActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity and appContext are set before any helper runs, because the listeners and
        // dialogs below use them.
        activity = this;
        appContext = getApplicationContext();
        setContentView(R.layout.birthday_sms_layout);
        dataId = getIntent().getIntExtra("dataId", -1);

        // festivalData must be loaded before the snapshot, or the onDestroy comparison would run
        // against an empty record.
        FestivalHelper.loadFestival(appContext, festivalData, dataId);
        initialKey = festivalData.getDisplayData();
        initialPhone = festivalData.birthdayData.role.phone;
        // Existing SMS text sets the index to -1, so templates that arrive later do not overwrite
        // it.
        if (!TextUtils.isEmpty(festivalData.birthdayData.sms)) {
            templateIndex = -1;
        }
        loadSmsTemplates();
        initViews();
        fillForm();

        // Requested last so the callbacks find smsEdit bound and templateIndex already decided.
        smsRequester.requestBirthSmsList(appContext, festivalData.birthdayData.role.sex,
            festivalData.birthdayData.role.relation_desc, false);
    }

    @Override
    protected void onDestroy() {
        // Fields are copied back here rather than on each edit, so every exit path, including
        // Back, keeps the edits. role.phone has spaces removed, while peoples.phone keeps the raw
        // text until the normalization below.
        festivalData.birthdayData.sms = smsEdit.getText().toString();
        festivalData.birthdayData.role.phone = phoneEdit.getText().toString().trim().replace(" ", "");
        festivalData.birthdayData.peoples.phone = phoneEdit.getText().toString();
        festivalData.birthdayData.role.sign = signEdit.getText().toString();
        // peoples.phone is replaced by its normalized form only when that form differs from the
        // space-stripped role phone.
        if (!TextUtils.isEmpty(festivalData.birthdayData.peoples.phone) &&
                (!festivalData.birthdayData.role.phone.equals(ViewUtils.normalizePhone(festivalData.birthdayData.peoples.phone)))) {
            festivalData.birthdayData.peoples.phone = ViewUtils.normalizePhone(festivalData.birthdayData.peoples.phone);
        }
        // A number that fails the phone check is not stored; the value loaded at start is put
        // back.
        if (!ViewUtils.isPhoneNumber(festivalData.birthdayData.role.phone)) {
            festivalData.birthdayData.role.phone = initialPhone;
        }
        // Only a change in display data triggers a save. If only a field outside getDisplayData
        // changed, nothing is written here.
        if (!festivalData.getDisplayData().equals(initialKey)) {
            saveFestival();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on each resume because the user may have logged in through
        // LoginTransActivity, which this screen opens from the sync hint.
        if (TextUtils.isEmpty(SyncSettings.getInstance(appContext).getUid()) && smsCheckBox.isChecked())
            syncHintView.setVisibility(View.VISIBLE);
        else
            syncHintView.setVisibility(View.GONE);
        AdEventLogger.logEventDetailed("page_view", -411L, 22, 0, "", "");
    }
}
