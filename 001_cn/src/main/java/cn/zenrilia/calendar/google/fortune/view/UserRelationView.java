/*
 * Declares BaseView callbacks for relations: a fortune item with a status flag, a relation list
 * with a separate size, a message string, and an empty state.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.UserRelation;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface UserRelationView extends BaseView {
    void showRelationFortune(FortuneNetBean fortuneNetBean, boolean status);

    public void showRelationEmpty();

    void showRelations(List<UserRelation> userRelationList, int size);

    void showRelationMessage(String msg);
}
