/*
 * Builds the content view for a label-choice popup. The constructor inflates the popup layout
 * once, and setItems appends one row per LabelBean to the item container. Each row gets its own
 * OptionClickHandler, which passes the label's id, image and name to the registered
 * OptionListener. The host takes the root view from getView and shows it, while
 * setBottomBarVisible only toggles the bottom bar.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LabelBean;

import java.util.ArrayList;

public class NoteOptionPopup implements View.OnClickListener {

    private View rootView;
    private Activity activity;
    private LinearLayout itemContainer;
    private LinearLayout bottomBar;
    private OptionListener listener;

    public NoteOptionPopup(Activity activity) {
        this.activity = activity;
        LayoutInflater layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        rootView = layoutInflater.inflate(R.layout.popup_note_option, null);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.itemContainer);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.bottomBar);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Appends rows and never clears the container, so calling it twice shows each label twice; a
     * null or empty list adds nothing.
     */
    public void setItems(ArrayList<LabelBean> categorys) {
        if (categorys != null && categorys.size() > 0) {
            int size = categorys.size();
            for (int i = 0; i < size; i++) {
                LabelBean label = categorys.get(i);
                View itemView = LayoutInflater.from(activity).inflate(R.layout.item_popup_note_option, null);
                TextView titleText = (TextView) itemView.findViewById(R.id.titleText);
                TextView countText = (TextView) itemView.findViewById(R.id.countText);

                // A noteCount of -1 hides the count and 0 shows the textEmpty string; any other
                // value shows the number followed by the unit_item string, so 5 becomes "5" plus
                // that unit text.
                if (label.noteCount == -1) {
                    countText.setVisibility(View.GONE);
                } else {
                    countText.setVisibility(View.VISIBLE);
                    if (label.noteCount == 0) {
                        countText.setText(R.string.textEmpty);
                    } else {
                        countText.setText(String.valueOf(label.noteCount) + activity.getResources().getString(R.string.unit_item));
                    }

                }

                titleText.setText(label.labelName);
                itemView.setOnClickListener(new OptionClickHandler(label, itemView));
                itemContainer.addView(itemView);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * One handler per row holds that row's label. The listener field is read at click time, so
     * setListener may be called before or after setItems, and clicks are dropped while it is null.
     */
    class OptionClickHandler implements View.OnClickListener {

        private LabelBean item;
        private View itemView;

        public OptionClickHandler(LabelBean item, View itemView) {
            this.item = item;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View view) {
            if (view == itemView && item != null && listener != null) {
                listener.onItemSelected(item.id, item.image, item.labelName);
            }
        }
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    public void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface OptionListener {
        void onItemSelected(int labelId, String labelIcon, String labelName);
    }
}
