/*
 * Hosts one of three child editors in R.id.content_container and sends validation, save and close
 * requests to the one that matches tabType (1, 2 or 3). onCreateView inflates the root view once
 * and reads the intent into dataSubCatId, tabType, preloadData and the shared fragmentArgs bundle.
 * initFragments then adds a guide flag or a data id and shows the child for tabType. Each child is
 * built lazily once and kept, so returning to a tab focuses its title or keyboard instead of
 * rebuilding it. saveCurrent, validateAndClose and both dialog builders branch on tabType and
 * share one MessageDialog.
 */
package cn.zenrilia.calendar.google.tools.ugc;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SharedState;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.notice.EventEditFragment;
import cn.zenrilia.calendar.google.tools.notice.FestivalEditFragment;
import cn.zenrilia.calendar.google.tools.notice.NoticeEditFragment;

public class AddEventFragment extends Fragment implements View.OnClickListener, FestivalEditFragment.OnDeleteListener,
        EventEditFragment.OnDeleteListener {
    private View rootView = null;
    private Activity activity = null;
    /**
     * The default 1003 maps to tab 1 through toTabType; readIntent overwrites it from the
     * data_sub_catid extra.
     */
    public int dataSubCatId = 1003;
    private int tabType = 1;
    private MessageDialog dialog = null;
    private NoticeEditFragment birthdayFragment;
    private EventEditFragment memorialFragment;
    private FestivalEditFragment countdownFragment;
    /**
     * The same Bundle instance is set as arguments on every child this fragment creates, so keys
     * must be put before showTabFragment first builds a child.
     */
    private Bundle fragmentArgs = new Bundle();

    /**
     * Read from the intent; together with SharedState.preloadData it selects guide mode, and it is
     * passed to the save calls of tabs 1 and 2.
     */
    public boolean preloadData = false;

    public static AddEventFragment newInstance() {
        return new AddEventFragment();
    }

    private void onTabReset(int tabId) {

    }

    /**
     * init the fragment
     */
    private void initFragments() {
        onTabReset(tabType);

        // Guide mode needs both the intent flag and a non-null SharedState.preloadData; otherwise
        // a data_id extra other than -1 is forwarded so the child can load an existing record.
        if (preloadData && SharedState.preloadData !=null) {
            fragmentArgs.putBoolean("isGuideAdd", true);
        }else {
            int id = activity.getIntent().getIntExtra(
                    "data_id", -1);
            if (id != -1) {
                fragmentArgs.putInt("data_id", id);
            }
        }

        // Must run after the arguments are filled, because the child receives fragmentArgs as soon
        // as it is created.
        showTabFragment(tabType);
    }

    /**
     * change from the dataSubCat to tabType
     */
    private int toTabType(int tabType) {

        // Maps a sub category to a tab: 1003 gives 1, 1004 gives 2, 1005 gives 3, and any other
        // value gives 1. For example, 1005 returns 3. Only the parameter is reassigned, not the
        // field.
        if (1003 == tabType) {
            tabType = 1;
        } else if (1005 == tabType) {
            tabType = 3;
        } else if (1004 == tabType) {
            tabType = 2;
        } else {
            tabType = 1;
        }
        return tabType;
    }

    /**
     * read intent parameter
     */
    private void readIntent() {
        // dataSubCatId is read first because tabType is derived from it; when the extra is absent,
        // 1003 gives tab 1.
        dataSubCatId = activity.getIntent().getIntExtra(
                "data_sub_catid",
                1003);
        tabType = toTabType(dataSubCatId);
        preloadData = activity.getIntent().getBooleanExtra("preloadData", false);

        // Missing year, month or date extras are stored as 0, and a missing isEdit is stored as
        // false.
        fragmentArgs.putInt("year", activity.getIntent().getIntExtra("year", 0));
        fragmentArgs.putInt("month", activity.getIntent().getIntExtra("month", 0));
        fragmentArgs.putInt("date", activity.getIntent().getIntExtra("date", 0));
        fragmentArgs.putBoolean("isEdit", activity.getIntent().getBooleanExtra("isEdit", false));
    }

    /**
     * show the tip dialog
     */
    private void showTipDialog() {
        // The dialog is reused, and each call sets the title, both buttons and the message again,
        // replacing anything left by showErrorDialog.
        if (dialog == null) {
            dialog = new MessageDialog(activity);
        }
        dialog.setTitle(R.string.dialog_text_no_title_detail);
        dialog.setFirstButton(getString(R.string.common_continue_edit),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Continue editing returns the user to the active child: tabs 1 and 2
                        // focus the title, and tab 3 shows the keyboard.
                        if (tabType == 1) {
                            if (birthdayFragment != null) {
                                birthdayFragment.focusTitle();
                            }
                        } else if (tabType == 2) {
                            if (memorialFragment != null) {
                                memorialFragment
                                        .focusTitle();
                            }
                        } else if (tabType == 3) {
                            if (countdownFragment != null) {
                                countdownFragment
                                        .showKeyboard();
                            }
                        }
                    }
                });
        // Giving up closes the host through EFragmentActivity, so the host activity must be of
        // that type.
        dialog.setSecondButton(activity.getString(R.string.dialog_text_give_up_no_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EFragmentActivity) activity).close();
                    }
                });
        if (tabType == 1) {
            dialog.setMessage(getString(R.string.dialog_message_birthday_no_title));
        } else if (tabType == 2) {
            dialog.setMessage(getString(R.string.dialog_message_anniversary_no_title));
        } else if (tabType == 3) {
            dialog.setMessage(getString(R.string.dialog_message_countdown_no_title));
        }
        dialog.show();
    }

    /**
     * show the tab fragment
     */
    private void showTabFragment(int tabType) {
        // Each call replaces the container content, pushes a back stack entry, and commits while
        // allowing state loss, so it can still run after the host has saved its state.
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        String tag = "";
        Fragment fragment = null;
        if (tabType == 1) {
            // On the first visit the child is created with the shared arguments; on a later visit
            // the existing instance only gets focus. Tabs 2 and 3 also register this fragment as
            // their delete listener.
            if (birthdayFragment == null) {
                birthdayFragment = new NoticeEditFragment();
                birthdayFragment
                        .setArguments(fragmentArgs);
            } else {
                birthdayFragment.focusTitle();
            }
            fragment = birthdayFragment;
            tag = "addBirthdayFragment";
        } else if (tabType == 2) {
            if (memorialFragment == null) {
                memorialFragment = new EventEditFragment();
                memorialFragment
                        .setArguments(fragmentArgs);
                memorialFragment.setListener(this);
            } else {
                memorialFragment
                        .focusTitle();
            }
            fragment = memorialFragment;
            tag = "addMemorialFragment";
        } else if (tabType == 3) {
            if (countdownFragment == null) {
                countdownFragment = new FestivalEditFragment();
                countdownFragment
                        .setArguments(fragmentArgs);
                countdownFragment.setListener(this);
            } else {
                countdownFragment
                        .showKeyboard();
            }
            fragment = countdownFragment;
            tag = "addCountdownFragment";
        }
        // The tag names the child inside the child fragment manager.
        transaction.replace(R.id.content_container, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDeleteClicked() {
        // This delete callback switches to tab 2; setTab does nothing if tab 2 is already active.
        setTab(2);
    }

    @Override
    public void onDelete() {

        // This delete callback switches to tab 3 through setTab.
        setTab(3);
    }


    /**
     * The retry button calls saveCurrent again, which may raise the title tip dialog on the same
     * shared dialog instance.
     */
    private void showErrorDialog(String message) {
        if (dialog == null) {
            dialog = new MessageDialog(activity);
        }
        dialog.setTitle(R.string.dialog_title_tip_again);
        dialog.setMessage(message);
        dialog.setFirstButton(getString(R.string.dialog_text_continue_again),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveCurrent();
                    }
                });
        dialog.setSecondButton(activity.getString(R.string.common_give_up),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EFragmentActivity) activity).close();
                    }
                });
        dialog.show();
    }

    /***
     * close the activity unless the current tab reports a message
     */
    public void validateAndClose() {
        // result starts as true, so when the current child was never created, the activity closes
        // without validation.
        String message = "";
        boolean result = true;
        if (tabType == 1) {
            if (birthdayFragment != null) {
                message = birthdayFragment
                        .validateInput();
                // An empty or null message from validateInput counts as valid input.
                if (TextUtils.isEmpty(message)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } else if (tabType == 2) {
            if (memorialFragment != null) {
                message = memorialFragment.validateInput();
                if (TextUtils.isEmpty(message)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } else if (tabType == 3) {
            if (countdownFragment != null) {
                message = countdownFragment.validateInput();
                if (TextUtils.isEmpty(message)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        // Closes only while the activity exists and is not already finishing, so a close in
        // progress is not repeated.
        if (result) {
            if (activity != null && !activity.isFinishing()) {
                ((EFragmentActivity) activity).close();
            }
        } else {
            showErrorDialog(message);
        }

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * if the fragment is already added ...
     */
    public boolean closeIfAdded() {

        // Closes only when attached and after onCreateView has captured the activity, and returns
        // true in every case.
        if (this.isAdded() && activity != null) {
            ((EFragmentActivity) activity).close();
        }
        return true;
    }

    public void saveCurrent() {
        // Hides the keyboard of every created child before any dialog, toast or save runs.
        resetChildren();
        if (tabType == 1) {
            if (birthdayFragment != null) {
                // Tab 1 checks the title first and then the phone number, showing a toast for a
                // bad number. Tabs 2 and 3 check only the title.
                if (birthdayFragment.isTitleEmpty()) {
                    showTipDialog();
                } else if (!birthdayFragment.isPhoneValid()) {
                    ViewUtils.showToast(activity, R.string.user_contact_number_format);
                } else {
                    birthdayFragment.saveFestival(preloadData);
                }
            }
        } else if (tabType == 2) {
            if (memorialFragment != null) {
                if (memorialFragment.isTitleEmpty()) {
                    showTipDialog();
                } else {
                    memorialFragment.saveEvent(preloadData);
                }
            }
        } else if (tabType == 3) {
            if (countdownFragment != null) {
                if (countdownFragment.isTitleEmpty()) {
                    showTipDialog();
                } else {
                    countdownFragment.saveEvent();
                }
            }
        }

    }

    /**
     * remove the keyboard...
     */
    public void resetChildren() {

        if (birthdayFragment != null) {
            birthdayFragment.hideKeyboard();
        }
        if (memorialFragment != null) {
            memorialFragment.hideKeyboard();
        }
        if (countdownFragment != null) {
            countdownFragment.hideKeyboard();
        }

    }
    public void refreshCurrent(){

        // Runs showTabFragment again, which replaces the content and pushes another back stack
        // entry.
        showTabFragment(tabType);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is cached across view recreation; only the first pass reads the intent and
        // builds the children.
        if (rootView == null) {
            activity = getActivity();
            rootView = getActivity().getLayoutInflater()
                    .inflate(R.layout.activity_add_2_main, null);
            readIntent();

            onTabCleared();
            initFragments();

        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            if (rootView.getParent() != null) {
                ViewGroup vg = (ViewGroup) rootView.getParent();
                vg.removeView(rootView);
            }
        }

        return rootView;
    }

    private void onTabCleared() {

    }

    /**
     * set the current tab and show the specified content ...
     */
    public void setTab(int tabType) {
        // Ignoring the current tab avoids a redundant replace and back stack entry.
        if (this.tabType == tabType) {
            return;
        }
        this.tabType = tabType;
        onTabReset(tabType);
        showTabFragment(tabType);
    }

}
