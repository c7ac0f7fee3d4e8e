/*
 * Inflates one clickable view whose tap opens UGCDataListActivity with extra intent_pos set to 2.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class RecordMoreView implements View.OnClickListener{
    private Activity activity;
    private View view;

    public RecordMoreView(Activity activity) {
        this.activity = activity;
        view = activity.getLayoutInflater().inflate(2131493632, null);
        view.setOnClickListener(this);
    }

    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UGCDataListActivity.class);
        // Fixed 2, the same extra RecordTypePanel fills from an item's actionId.
        intent.putExtra("intent_pos", 2);
        activity.startActivity(intent);
    }
}
