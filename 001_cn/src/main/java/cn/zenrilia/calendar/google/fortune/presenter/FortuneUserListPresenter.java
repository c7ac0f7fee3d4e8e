/*
 * Manages the list of fortune profiles: loading it, choosing one as the current user, deleting
 * one, and updating the list after a deletion or an outside edit. Choosing saves the profile
 * locally and publishes it only after the select request returns. List changes are made in the
 * caller's list and reported by index through showNetCount. When the selected profile is deleted,
 * handleDeleteSelectedUser uses selectFortuneUser to move the selection to the first profile with
 * relation 1. clear cancels only the list request.
 */
package cn.zenrilia.calendar.google.fortune.presenter;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.view.FortuneNetListView;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

import java.util.Collections;
import java.util.List;

public class FortuneUserListPresenter implements Presenter {

    private final FortuneManager mModel;
    private final FortuneNetListView mView;

    public FortuneUserListPresenter(FortuneNetListView v) {
        mView = v;
        mModel = new FortuneManager();
    }

    @Override
    public void clear() {
        //取消请求
        mModel.cancelUserList();
    }

    /**
     * 给服务端发送选定关系的信息
     */
    public void selectFortuneUser(final FortuneNetBean user, final boolean closeActivity) {
        if (user == null) {
            return;
        }

        // The local save and publish run in the result callback, so a cancelled request leaves the
        // current user unchanged.
        mModel.requestSelectUser(user.user_id, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                FortuneUserBean userBeen = new FortuneUserBean();
                userBeen.net2Bean(user);
                mModel.saveCurrentUser(userBeen);
                cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().publishFortune(userBeen);
                // Passing false lets handleDeleteSelectedUser reselect without closing the screen.
                if (closeActivity) {
                    mView.closeActivity();
                }
            }

            @Override
            public void onCancel(Object data) {
                if (data instanceof String) {
                    mView.showToast((String) data);
                } else {
                    boolean isNetWork = NetworkManager.isNetworkAvailable(ApplicationManager.appContext);
                    if (isNetWork) {
                        mView.showDefaultToast();
                    } else {
                        mView.showErrorToast();
                    }
                }
            }
        });
    }

    /**
     * 删除某个关系人的数据
     */
    public void deleteFortuneUser(final FortuneNetBean user) {
        if (user == null) {
            return;
        }

        mModel.deleteUser(user.user_id, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object data) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object data) {
                // The deleted profile is handed back to the view. The local current user is not
                // changed here.
                mView.showNetFortune(user);
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object data) {
                if (data instanceof String) {
                    mView.showToast((String) data);
                } else {
                    boolean isNetWork = NetworkManager.isNetworkAvailable(ApplicationManager.appContext);
                    if (isNetWork) {
                        mView.showDefaultToast();
                    } else {
                        mView.showErrorToast();
                    }
                }
                mView.dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取关系人列表数据
     */
    public void getFortuneUserData(final boolean showSelect, final FortuneNetBean selectBean) {
        mModel.requestUserList(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                if (data == null) {
                    return;
                }
                List<FortuneNetBean> relatives = (List<FortuneNetBean>) data;
                // With showSelect, entries whose user_id matches selectBean get 1 and all others
                // get 0, and a null selectBean clears every mark. Without showSelect, the marks
                // from the reply are kept.
                if (showSelect) {
                    for (FortuneNetBean user : relatives) {
                        user.selected = selectBean != null && StringUtils.equalsContent(user.user_id, selectBean.user_id) ? 1 : 0;
                    }
                }
                mView.showNetFortunes(relatives);
            }

            @Override
            public void onCancel(Object data) {
                if (data instanceof String) {
                    mView.showToast((String) data);
                } else {
                    mView.showErrorToast();
                }
            }
        });
    }

    /**
     * 处理删除选择与默认用户的变化
     */
    public void handleDeleteSelectedUser(FortuneNetBean selected, List<FortuneNetBean> relatives) {
        //删除的是默认的情况
        if (selected.isSelected()) {
            // Runs only when the removed profile was selected. The first entry with relation 1 is
            // marked, selected through the request without closing the screen, and its row
            // refreshed. If no entry has relation 1, nothing is selected.
            for (int i = 0; i < relatives.size(); i++) {
                FortuneNetBean user = relatives.get(i);
                if (user.relation == 1) {
                    user.selected = 1;
                    selectFortuneUser(user, false);
                    mView.showNetCount(i);
                    break;
                }
            }
        }
    }

    /**
     * 处理编辑界面返回的数据变化
     */
    public void handleEditUserChange(FortuneNetBean newData, List<FortuneNetBean> relatives) {
        // Matches on user_id and swaps in the edited object with Collections.replaceAll, which
        // replaces every element equal to the old one. Only the first matching index is refreshed.
        // An unknown user_id leaves the list unchanged.
        for (int i = 0; i < relatives.size(); i++) {
            FortuneNetBean user = relatives.get(i);
            if (StringUtils.equalsContent(newData.user_id, user.user_id)) {
                Collections.replaceAll(relatives, user, newData);
                mView.showNetCount(i);
                break;
            }
        }
    }
}
