/*
 * Callbacks a city-code screen implements: province data to show, a choice of two text values, a
 * loaded text, and a load error.
 */
package cn.zenrilia.calendar.google.o000000o.OooO0Oo.views;

import cn.zenrilia.calendar.google.bean.net.life.CodeProvBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface CityCodeView extends BaseView {
    void showCodeProv(CodeProvBean codeProvBean);

    void onCodeSelected(String firstText, String secondText);

    void onCodeLoaded(String text);

    void onCodeError();
}
