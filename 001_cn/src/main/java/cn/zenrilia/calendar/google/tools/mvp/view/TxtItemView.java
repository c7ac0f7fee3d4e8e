/*
 * Text-row callbacks: remove a row, or open the editor with the row's text and hit words.
 */
package cn.zenrilia.calendar.google.tools.mvp.view;

import java.util.List;

public interface TxtItemView {
    void showItemRemoved(int position);

    void showTxtEdit(int position, String data, boolean isUpdate, List<String> txtBean);
}
