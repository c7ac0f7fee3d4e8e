/*
 * Actions a presenter can ask of its screen: toasts, loading dialogs, closing the screen and
 * opening login. ListPresenter uses the toast and loading ones.
 */
package cn.zenrilia.calendar.google.common.view;

public interface BaseView {
    void showDefaultToast();

    void showToast(String message);

    void dismissLoadingDialog();

    void showDefaultLoading();

    void showTimedLoadingMessage(long duration, String message);

    void showToastResource(int messageRes);

    void closeActivity();

    void startLoginActivity();

    void showErrorToast();

    void launchLoginWithMessage(String message);

    void showLoadingResource(int messageRes);
}
