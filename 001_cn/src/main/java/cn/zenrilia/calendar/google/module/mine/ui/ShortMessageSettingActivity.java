/*
 * Shows and edits one short-message setting (name, phone, relation, send time and city) as an MVP
 * view backed by ShortMessagePresenter. onCreate binds the views with ButterKnife, then
 * applyStyles styles the buttons and asks the presenter to query. Results arrive through the
 * ShortMessageView callbacks, and showMessages fills the fields and switches to view mode. The
 * screen toggles between view mode and edit mode, which differ in which buttons are visible and
 * whether the inputs and rows are enabled. Relation and city picks return through onActivityResult
 * keyed by request codes 100 and 4001, the time comes from a reused SelectTimeDialog, and save
 * reads every field plus cityKey and passes them to the presenter.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.ShortMessageBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.component.widget.SelectTimeDialog;
import cn.zenrilia.calendar.google.mvp.mine.presenter.ShortMessagePresenter;
import cn.zenrilia.calendar.google.mvp.mine.view.ShortMessageView;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.tools.notice.RelationPickerActivity;
import cn.zenrilia.calendar.google.tools.weather.ChooseCityActivity;

import java.text.SimpleDateFormat;

public class ShortMessageSettingActivity extends BaseActivity<ShortMessagePresenter, ShortMessageView>
        implements ShortMessageView {

    @BindView(R.id.et_input_name)
    EditText mEtInputName;
    @BindView(R.id.et_input_phone)
    EditText mEtInputPhone;
    @BindView(R.id.fl_parent)
    FrameLayout mClParent;
    @BindView(2131300353)
    TextView mShortMessageSaveTv;
    @BindView(R.id.tv_short_message_time)
    TextView mShortMessageTimeTv;
    @BindView(R.id.tv_short_message_relation)
    TextView mShortMessageRelationTv;
    @BindView(R.id.tv_short_message_adress)
    TextView mShortMessageAdressTv;
    @BindView(2131300350)
    TextView mShortMessageDeletTv;
    @BindView(2131300351)
    TextView mShortMessageEditTv;
    @BindView(2131300018)
    RelativeLayout mRlAddress;
    @BindView(2131300143)
    RelativeLayout mRlTime;
    @BindView(2131300109)
    RelativeLayout mRlRealtion;
    /**
     * City key from the last loaded record or city pick. It is never displayed but is sent to
     * doSave next to the visible city name, so it must change whenever mShortMessageAdressTv does.
     */
    private String cityKey;
    /**
     * Created on the first time-row click and reused on every later click for the life of the
     * activity.
     */
    private SelectTimeDialog timeDialog;

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    @Override
    public void showDefaultLoading() {
        showLoadingMessage(getString(2131756768));
    }

    @Override
    public void showMessages(ShortMessageBean.ShortMessageData data) {
        // A null record leaves the fields and the current mode untouched.
        if (data != null) {
            // Switching modes first makes a loaded record appear read-only, with the edit and
            // delete buttons showing.
            enterViewMode();
            mShortMessageRelationTv.setText(data.relation);
            mShortMessageTimeTv.setText(data.send_time);
            mShortMessageAdressTv.setText(data.city_name);
            mEtInputPhone.setText(data.phone);
            mEtInputName.setText(data.user_name);
            // Restored with the name so that saving again without picking a new city still sends a
            // matching key.
            cityKey = data.city_key;

        }
    }

    @Override
    public void showToastResource(int stringResource) {
        super.showToastResource(stringResource);
    }

    @Override
    public void showMessageError() {
        showToast(getString(2131756758));
    }

    @Override
    public void showMessageSaved() {
        // After a successful save the inputs lock again before the VIP prompt is shown.
        enterViewMode();
        showSaveDialog();

    }

    @Override
    public void showMessageLoading() {
        showToast(getString(2131756759));

    }

    @Override
    public void showMessageDeleted() {
        showToast(getString(2131756233));
        // The screen closes after a delete because no record is left to view.
        finish();

    }

    @Override
    public void showMessageRetry() {
        showToast(getString(2131756755));

    }

    @Override
    protected Class<ShortMessageView> getModelClass() {
        return ShortMessageView.class;
    }

    @Override
    protected Class<ShortMessagePresenter> getPresenterClass() {
        return ShortMessagePresenter.class;
    }

    @Override
    public void onMessageRefresh() {
        showToast(getString(2131756756));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return here, leaving the current relation and city unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 100 is the request code passed to RelationPickerActivity.startForResult in
        // onViewClicked.
        if (requestCode == 100) {
            if (data != null) {
                String ratioShip = data.getStringExtra("relation");
                mShortMessageRelationTv.setText(ratioShip);
            }
        } else if (requestCode == 4001) {
            // 4001 matches the ChooseCityActivity launch. Name and key are read together so the
            // shown city and cityKey stay paired.
            if (data != null) {
                String cityname = data.getStringExtra("cityname");
                cityKey = data.getStringExtra("citykey");
                mShortMessageAdressTv.setText(cityname);
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493011);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because it touches bound views and starts the presenter
        // query.
        applyStyles();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Short message setting shown
        AdEventLogger.logEventDetailed("page_view", -181L, 57, 0, "", "");
    }

    private void setTimeText(String timeText) {
        mShortMessageTimeTv.setText(timeText);
    }

    /**
     * Enter edit mode - enable input fields and change button state
     */
    private void enterEditMode() {
        // Show icons
        mShortMessageRelationTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(2131230839), null);
        mShortMessageTimeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(2131230839), null);
        mShortMessageAdressTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(2131230839), null);

        // Show save button, hide edit/delete buttons
        mShortMessageDeletTv.setVisibility(View.GONE);
        mShortMessageEditTv.setVisibility(View.GONE);
        mShortMessageSaveTv.setVisibility(View.VISIBLE);

        // Enable input fields
        mRlRealtion.setClickable(true);
        mRlRealtion.setEnabled(true);
        mRlAddress.setClickable(true);
        mRlAddress.setEnabled(true);
        mRlTime.setClickable(true);
        mRlTime.setEnabled(true);
        mEtInputName.setEnabled(true);
        mEtInputPhone.setEnabled(true);
    }

    /**
     * Enter view mode - disable input fields and change button state
     */
    private void enterViewMode() {
        // Hide icons
        mShortMessageRelationTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mShortMessageTimeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mShortMessageAdressTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // Show edit/delete buttons, hide save button
        mShortMessageDeletTv.setVisibility(View.VISIBLE);
        mShortMessageEditTv.setVisibility(View.VISIBLE);
        mShortMessageSaveTv.setVisibility(View.GONE);

        // Disable input fields
        mRlRealtion.setClickable(false);
        mRlRealtion.setEnabled(false);
        mRlAddress.setClickable(false);
        mRlAddress.setEnabled(false);
        mRlTime.setClickable(false);
        mRlTime.setEnabled(false);
        mEtInputName.setEnabled(false);
        mEtInputPhone.setEnabled(false);
    }

    /**
     * The save, delete and edit buttons log an analytics click before acting. The relation, city
     * and time rows only react in edit mode, because enterViewMode disables them and a disabled
     * view does not fire its click listener.
     */
    @OnClick({R.id.title_close, 2131300353, 2131300350, 2131300351, 2131300018, 2131300143, 2131300109})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_short_message_save:
                // Save button clicked
                AdEventLogger.logEventDetailed("click", -182L, 57, 0, "", "");
                // Every value except cityKey is read from the text a view currently shows, so an
                // unpicked row sends whatever text it holds at that moment.
                presenter.doSave(mEtInputName.getText().toString(),
                        mEtInputPhone.getText().toString(),
                        mShortMessageAdressTv.getText().toString(),
                        mShortMessageTimeTv.getText().toString(),
                        mShortMessageRelationTv.getText().toString(),
                        cityKey);
                break;

            case R.id.tv_short_message_delet:
                // Delete button clicked
                AdEventLogger.logEventDetailed("click", -187L, 57, 0, "", "");
                showDeleteDialog();
                break;

            case R.id.tv_short_message_edit:
                // Edit button clicked
                AdEventLogger.logEventDetailed("click", -186L, 57, 0, "", "");
                enterEditMode();
                break;

            case R.id.iv_root_back:
                finish();
                break;

            case R.id.cv_rl_realtion:
                // Request code 100 routes the picker's result to the relation branch of
                // onActivityResult.
                RelationPickerActivity.startForResult(this, 100, "", 0, "");
                break;

            case R.id.cv_rl_adress:
                Intent intent = new Intent(ShortMessageSettingActivity.this, ChooseCityActivity.class);
                // Passes is_record_history=false to the chooser. Request code 4001 routes its
                // result to the city branch of onActivityResult.
                intent.putExtra("is_record_history", false);
                startActivityForResult(intent, 4001);
                break;

            case R.id.cv_rl_time:
                // Built lazily so the dialog is created once and keeps its state between opens.
                if (timeDialog == null) {
                    timeDialog = new SelectTimeDialog(ShortMessageSettingActivity.this);
                }
                timeDialog.show();
                // The listener is set again on every open and writes the chosen text straight into
                // the time row.
                timeDialog.setOnTimeSelectListener(timeText -> setTimeText(timeText));
                break;

            default:
                break;
        }
    }

    /**
     * on delete dialog confirm
     */
    private void onDeleteConfirmed(View view) {
        // Only asks the presenter to delete. The screen closes later, once showMessageDeleted is
        // called back.
        presenter.doDelet();
    }

    private void showDeleteDialog() {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitleText(this.getString(2131756752));
        messageDialog.setTitleBold(false);
        messageDialog.hideScrollView();
        // The first button confirms the deletion; the second only dismisses the dialog.
        messageDialog.setFirstButton(2131755289, view -> onDeleteConfirmed(view));
        messageDialog.setSecondButton(2131756754, view -> messageDialog.dismiss());
        messageDialog.show();
    }

    private void showSaveDialog() {
        StringBuilder sb = new StringBuilder(getString(2131756769));
        // SimpleDateFormat.format treats this long as epoch milliseconds and renders it in the
        // device's default time zone.
        long vipTime = AccountPrefs.getInstance(this).getVipExpireDate();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Builds a two-line title: the base saved message, then a formatted string holding the VIP
        // expiry date as yyyy-MM-dd.
        sb.append(new StringBuilder().append("\n" + getResources().getString(2131757185, format.format(vipTime))));
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitleText(sb.toString());
        messageDialog.setTitleBold(false);
        messageDialog.hideScrollView();
        messageDialog.setSecondButton(2131755900, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdEventLogger.logEventDetailed("click", -184L, 57, 0, "", "");
                messageDialog.dismiss();
            }
        });
        // The first button leads to the VIP centre. The second button logs its click and only
        // closes the dialog.
        messageDialog.setFirstButton(2131756753, view -> openVipCenter(view));
        messageDialog.show();
        // VIP Guide Shown
        AdEventLogger.logEventDetailed("view", -183L, 57, 0, "", "");

    }

    private void openVipCenter(View view) {
        AdEventLogger.logEventDetailed("click", -185L, 57, 0, "", "");
        // Finishing before the launch removes this screen from the back stack, so pressing back in
        // the VIP centre does not return here.
        finish();
        Intent intent = new Intent(ShortMessageSettingActivity.this, VipCenterActivity.class);
        intent.putExtra("vip_from", "");
        startActivity(intent);
    }

    /**
     * Runs once per onCreate after binding. Besides styling, it starts the presenter query, so the
     * record is loaded each time the screen is created.
     */
    private void applyStyles() {
        setTheme(mClParent);

        ViewUtils.setRoundBackground(mShortMessageSaveTv, getResources().getDimensionPixelSize(2131165489));
        ViewUtils.setRoundBackground(mShortMessageEditTv, getResources().getDimensionPixelSize(2131165423));

        ViewUtils.dip2px(ApplicationManager.appContext, 50.0F);

        ViewUtils.setShapeBackground(mShortMessageDeletTv,
                0, 0, 0,
                getResources().getColor(2131100197),
                getResources().getColor(2131100197),
                getResources().getDimensionPixelSize(2131165423)
        );
        // The delete label takes StoragePaths.primaryColor as read at this moment.
        mShortMessageDeletTv.setTextColor(StoragePaths.primaryColor);

        // 查询短信设置
        presenter.query();
    }
}
