/*
 * Form screen that creates a fortune profile, or edits one passed in under "extra_user". It
 * collects a name, gender, birth date and relation and hands them to a FortuneProfilePresenter.
 * onCreate binds views, wires listeners in initViews, then has the presenter load blank or
 * existing data, which comes back through the UserRelationView callbacks. saveProfile validates
 * the input before asking the presenter to save. After a save, showRelationFortune reads
 * "extra_page_go_to" to open a follow-up screen or else returns the result to the caller, and in
 * every case closes this screen.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.support.StringUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportQuestionBean;
import cn.zenrilia.calendar.google.bean.net.fortune.UserRelation;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.CommonToastDialog;
import cn.zenrilia.calendar.google.common.component.widget.TextViewTextChanges;
import cn.zenrilia.calendar.google.fortune.presenter.FortuneProfilePresenter;
import cn.zenrilia.calendar.google.fortune.view.UserRelationView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.SelectRelationAdapter;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;
import cn.zenrilia.calendar.google.tools.wheel.BirthdayPickerDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FortuneAddProfileActivity extends BaseActivity<FortuneProfilePresenter, UserRelationView> implements UserRelationView {
    @BindView(R.id.profile_name_txt)
    EditText mProfileNameTxt;
    @BindView(R.id.profile_birthday_txt)
    TextView mProfileBirthdayTxt;
    @BindView(2131298040)
    TextView mGuideTitleTxt;
    @BindView(2131298036)
    TextView mGuideContentTxt;
    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;
    @BindView(R.id.profile_gender_rg)
    RadioGroup mProfileGenderRg;
    @BindView(R.id.expand_relation_img)
    ImageView mExpandRelationImg;
    @BindView(R.id.profile_relation_rv)
    RecyclerView mProfileRelationRv;
    @BindView(2131300295)
    ConstraintLayout mSelectRelationLayout;
    @BindView(R.id.profile_intro_txt)
    TextView mProfileIntroTxt;
    /**
     * Backs the four-column relation grid; its rows come from showRelations or showRelationEmpty.
     */
    private SelectRelationAdapter relationAdapter;

    private void hideRelationExpand() {
        this.mExpandRelationImg.setVisibility(View.GONE);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the non-scrolling grid takes the height of
        // all its rows instead of its layout height.
        this.mProfileRelationRv.getLayoutParams().height = -2;
    }

    private void initProfileData() {
        Bundle extras = getIntent().getExtras();
        // With no extras at all, the presenter sets up data for a new profile.
        if (extras == null) {
            this.presenter.initAddProfileData();
            return;
        }
        FortuneUserBean userBean = (FortuneUserBean) extras.getSerializable("extra_user");
        if (userBean != null) {
            this.presenter.initUserProfileData(userBean);
            this.mProfileNameTxt.setText(userBean.name);
            this.mProfileNameTxt.setSelection(userBean.name.trim().length());
            // sex 1 checks the female button and any other value checks the male one. This matches
            // onGenderChanged, which maps male to 0 and female to 1. The listener is already set
            // in initViews, so a change of checked button here also reaches the presenter.
            this.mProfileGenderRg.check(userBean.sex == 1 ? R.id.profile_female : R.id.profile_male);
            // An existing profile shows the full relation grid without the expand arrow, as
            // hideRelationExpand does.
            this.mExpandRelationImg.setVisibility(View.GONE);
            this.mProfileRelationRv.getLayoutParams().height = -2;
        } else {
            this.presenter.initAddProfileData();
        }
    }

    private void initViews() {
        setTitleText(R.string.profile_expert_info);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        // Enable the confirm button only while both name and birthday are filled in
        rx.Observable.combineLatest(TextViewTextChanges.textChanges(this.mProfileNameTxt).skip(1), TextViewTextChanges.textChanges(this.mProfileBirthdayTxt).skip(1), (charSequence, charSequence2) -> {
            // skip(1) drops each field's text at subscribe time, so combineLatest emits only after
            // both fields have changed at least once. Until then the button keeps its layout
            // state.
            return (TextUtils.isEmpty(charSequence) || TextUtils.isEmpty(charSequence2)) ? false : true;
        }).distinctUntilChanged().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(bool -> setConfirmEnabled(bool));
        this.mProfileGenderRg.setOnCheckedChangeListener((radioGroup, checkedId) -> onGenderChanged(radioGroup, checkedId));
        this.relationAdapter = new SelectRelationAdapter(new ArrayList());
        this.relationAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onRelationSelected(baseQuickAdapter, view, position));
        this.mProfileRelationRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Vertical scrolling is off, so the number of rows shown depends on the grid's height
        // until hideRelationExpand switches it to wrap content.
        this.mProfileRelationRv.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        this.mProfileRelationRv.setAdapter(this.relationAdapter);
        this.mExpandRelationImg.setRotation(90.0f);
        // The presenter starts with gender 1, the female value in onGenderChanged, before any
        // radio callback arrives.
        this.presenter.setSelectGender(1);
    }

    private void setConfirmEnabled(Boolean bool) {
        this.mConfirmBtn.setEnabled(bool);
    }

    private void onBirthdayConfirmed(BirthdayPickerDialog birthdayPickerDialog, View view) {
        // isNormal is sent back as 1 or 0, matching the normal == 1 test used when the picker is
        // opened. This lets the calendar mode carry over to the next opening.
        this.presenter.setSelectBirthDayTime(birthdayPickerDialog.selectedYear, birthdayPickerDialog.selectedMonth, birthdayPickerDialog.selectedDay, birthdayPickerDialog.selectedHour, birthdayPickerDialog.isNormal ? 1 : 0, birthdayPickerDialog.selectedLeapMonth);
        birthdayPickerDialog.cancel();
    }

    private void onRelationSelected(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        UserRelation userRelation = this.relationAdapter.getItem(position);
        // A tap on a position with no item does nothing; otherwise the tapped relation's code goes
        // to the presenter.
        if (userRelation != null) {
            userRelation.selected = true;
            this.relationAdapter.updateSelection(position, true);
            this.presenter.setSelectRelation(userRelation.relation);
        }
    }

    private void showBirthdayPicker() {
        FortuneUserBean userBean = this.presenter.getUserBean();
        // The picker opens at the presenter's current birth values, with normal == 1 passed as its
        // mode flag.
        final BirthdayPickerDialog birthdayPickerDialog = new BirthdayPickerDialog(this, userBean.normal == 1, userBean.birthYear, userBean.birthMonth, userBean.birthDay, userBean.birthHour, userBean.leap_month);
        birthdayPickerDialog.setTitleText("出生日期和时辰");
        // The tab characters pad the confirm label on both sides.
        birthdayPickerDialog.setPositiveButton("\t" + getResources().getString(R.string.confirm) + "\t", view -> onBirthdayConfirmed(birthdayPickerDialog, view));
        birthdayPickerDialog.setNegativeButton(getResources().getString(R.string.cancel), view -> {
            birthdayPickerDialog.cancel();
        });
        birthdayPickerDialog.show();
    }

    private void saveProfile() {
        String trim = this.mProfileNameTxt.getText().toString().trim();
        FortuneUserBean userBean = this.presenter.getUserBean();
        // Checks run in order: a blank name, then a name over 8 characters (a 9-character name is
        // rejected), then the birth data.
        if (StringUtils.isBlank(trim)) {
            showToastResource(R.string.name_empty_alert);
        } else if (trim.length() > 8) {
            showToastResource(R.string.name_max_alert);
        } else if (!StringUtils.isBlank(userBean.userId) || (!StringUtils.isBlank(userBean.birthDate) && userBean.sex != -1)) {
            if (!userBean.isBirthdateLegal(false)) {
                showToastResource(R.string.birthdate_illegal_alert);
            } else {
                // Only the trimmed name is passed here; the other fields were already given to the
                // presenter as the user chose them.
                this.presenter.saveFortuneUserProfile(trim);
            }
        } else if (StringUtils.isBlank(userBean.birthDate)) {
            showToastResource(R.string.birthday_empty_alert);
        } else if (userBean.sex == -1) {
            showToastResource(R.string.gender_empty_alert);
        }
    }

    private void onGenderChanged(RadioGroup radioGroup, int checkedId) {
        int gender;
        // Any checked id other than profile_male counts as gender 1, including -1 when the group
        // has no checked button.
        if (checkedId == R.id.profile_male) {
            gender = 0;
        } else {
            gender = 1;
        }
        this.presenter.setSelectGender(gender);
    }

    public static void startForResult(Activity activity, int requestCode) {
        startForEditProfile(activity, null, requestCode);
    }

    public static void startForEditProfile(Activity activity, FortuneUserBean fortuneUserBean, int requestCode) {
        startWithExtras(activity, fortuneUserBean, "", null, null, requestCode);
    }

    /**
     * The Context-taking launchers cast to Activity, so they need an Activity context, and they
     * use request code 0.
     */
    public static void start(Context context) {
        startForResult((Activity) context, 0);
    }

    public static void startWithExtras(Activity activity, FortuneUserBean fortuneUserBean, String questionContent, ReportQuestionBean reportQuestionBean, String pageGoTo, int requestCode) {
        Intent intent = new Intent(activity, FortuneAddProfileActivity.class);
        // Only non-null beans and non-blank strings become extras, so an omitted argument leaves
        // its key absent instead of empty.
        if (fortuneUserBean != null) {
            intent.putExtra("extra_user", fortuneUserBean);
        }
        if (!StringUtils.isBlank(questionContent)) {
            intent.putExtra("extra_question_content", questionContent);
        }
        if (!StringUtils.isBlank(pageGoTo)) {
            intent.putExtra("extra_page_go_to", pageGoTo);
        }
        if (reportQuestionBean != null) {
            intent.putExtra("extra_report_question_bean", reportQuestionBean);
        }
        // The caller gets this requestCode back together with the RESULT_OK result set in
        // showRelationFortune.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromReport(Context context, ReportQuestionBean reportQuestionBean, String pageGoTo) {
        startWithExtras((Activity) context, null, "", reportQuestionBean, pageGoTo, 0);
    }

    public static void startToPage(Context context, String pageGoTo) {
        startWithQuestionAndPage(context, "", pageGoTo);
    }

    public static void startWithQuestionAndPage(Context context, String questionContent, String pageGoTo) {
        startWithExtras((Activity) context, null, questionContent, null, pageGoTo, 0);
    }

    @Override
    public void showRelationFortune(FortuneNetBean fortuneNetBean, boolean z) {
        String stringExtra = getIntent().getStringExtra("extra_page_go_to");
        if (StringUtils.equalsContent(stringExtra, QuestionAskActivity.class.getName())) {
            QuestionAskActivity.start(this, getIntent().getStringExtra("extra_question_content"));
        } else if (StringUtils.equalsContent(stringExtra, ReportOrderActivity.class.getName())) {
            Serializable serializableExtra = getIntent().getSerializableExtra("extra_report_question_bean");
            // The instanceof check skips the order screen when the extra is missing or of another
            // type, but the screen still closes below.
            if (serializableExtra instanceof ReportQuestionBean) {
                ReportOrderActivity.start(this, (ReportQuestionBean) serializableExtra);
            }
        } else if (StringUtils.equalsContent(stringExtra, QuestionListActivity.class.getName())) {
            startActivity(new Intent(this, QuestionListActivity.class));
        } else if (StringUtils.equalsContent(stringExtra, FortuneMoreIndexActivity.class.getName())) {
            // The more-index page opens only for a logged-in user; otherwise the login screen is
            // started with an empty intent.
            if (ViewUtils.isUserLoggedIn()) {
                startActivity(new Intent(this, FortuneMoreIndexActivity.class));
            } else {
                ViewUtils.startLoginActivity(this, new Intent());
            }
        } else {
            showToastResource(R.string.profile_add_suc_alert);
            Intent intent = getIntent();
            // The caller receives a FortuneNetBean under the same key that carried the incoming
            // FortuneUserBean.
            intent.putExtra("extra_user", fortuneNetBean);
            // Returning the incoming intent also hands back any other extras it carried.
            setResult(RESULT_OK, intent);
        }
        // Reached by every branch, so this screen closes after a save whichever page opens next.
        closeActivity();
    }

    @Override
    public void showRelationEmpty() {
        // With no stored relations, the grid receives a single preselected self relation with code
        // 1. The name field is prefilled with the self name, with the cursor at its end.
        this.relationAdapter.updateSelection(0, false);
        this.relationAdapter.addData(new UserRelation(1, getString(R.string.profile_relation_self), true));
        String string = getString(R.string.profile_user_name_self);
        this.mProfileNameTxt.setText(string);
        this.mProfileNameTxt.setSelection(string.length());
        this.mExpandRelationImg.setVisibility(View.GONE);
    }

    @Override
    public void showRelations(List<UserRelation> list, int selectedPosition) {
        // A negative position means nothing is preselected, so the selection is left alone before
        // the new list replaces the old one.
        if (selectedPosition >= 0) {
            this.relationAdapter.updateSelection(selectedPosition, false);
        }
        this.relationAdapter.replaceData(list);
    }

    @Override
    public void showRelationMessage(String message) {
        // Setting this text also feeds the birthday field's change stream that enables the confirm
        // button.
        this.mProfileBirthdayTxt.setText(message);
    }

    @Override
    protected Class<UserRelationView> getModelClass() {
        return UserRelationView.class;
    }

    @Override
    protected Class<FortuneProfilePresenter> getPresenterClass() {
        return FortuneProfilePresenter.class;
    }

    @Override
    public void onBackPressed() {
        // Editing an existing profile leaves directly. A new profile first shows a confirmation
        // dialog, whose left button is overridden to close the screen.
        if (this.presenter.isEditProfile()) {
            super.onBackPressed();
            return;
        }
        CommonToastDialog.Builder builder = new CommonToastDialog.Builder(this);
        builder.setMessage(R.string.fortune_quit_profile_warm);
        builder.setLeftButton(R.string.free_look);
        builder.setRightButton(R.string.profile_continue_edit);
        builder.setCancelable(true);
        builder.setCallback(new CommonToastDialog.ButtonCallback() {
            @Override
            public void onLeftClick(Dialog dialog) {
                // The left button dismisses the dialog and leaves the screen.
                super.onLeftClick(dialog);
                FortuneAddProfileActivity.this.closeActivity();
            }
        });
        builder.create().showIfActive(this);
    }

    @OnClick
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.confirm_btn) {
            saveProfile();
            // The click is logged after saveProfile whether or not validation passed.
            AdEventLogger.logEvent("click", -3001L, 69);
        } else if (id == R.id.profile_birthday_txt) {
            showBirthdayPicker();
        } else if (id == R.id.expand_relation_img) {
            hideRelationExpand();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_profile_add_question);
        ButterKnife.bind(this);
        initViews();
        // Runs after initViews so the gender listener and relation adapter exist before existing
        // profile data is applied.
        initProfileData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so each return to the form counts as another page view.
        AdEventLogger.logEvent("page_view", -3L, 69);
    }
}
