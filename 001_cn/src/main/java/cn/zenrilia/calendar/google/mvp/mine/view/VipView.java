package cn.zenrilia.calendar.google.mvp.mine.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipCompareBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipGoodsBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipPrivilegeSectionBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipUserInfoBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * VIP centre, driven by VipPresenter.
 */
public interface VipView extends BaseView {
    void showVipCompare(List<VipCompareBean> datas);

    void showPrivilegeSections(List<VipPrivilegeSectionBean> datas);

    void showVipUser(VipUserInfoBean bean);

    void showVipGoods(List<VipGoodsBean> datas, int selectedPosition);

    void showVipExpireDate(long expireDate);

    void showVipInfoEmpty();

    void showFortuneFunctions(List<AdDexBean> datas);
}
