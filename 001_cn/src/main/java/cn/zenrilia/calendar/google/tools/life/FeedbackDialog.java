/*
 * Shows a dialog of feedback options for one item: tapping a row selects it, tapping a selected
 * row's close text clears it, and submit sends the selected set. setData fills the shared options
 * list and itemId. refreshOptions creates the list adapter on its first call and only notifies it
 * afterwards. On submit, the selections are folded into two flags, a text and an array of tag ids,
 * then posted as JSON from a background thread. The dialog shows a thanks toast and dismisses
 * without waiting for the response.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard.TagItem;
import cn.zenrilia.calendar.google.common.component.ui.BaseDialog;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout closeArea;
    private TextView submitButton;
    private MyListView optionList;
    private Context context;
    private View rootView;
    private OptionAdapter optionAdapter;
    /**
     * Shared by the item listener, the adapter, CloseClickListener and submit. After setData it
     * always starts with the fixed entries -1000 and -1001, optionally followed by -1002 and then
     * ordinary tags.
     */
    private ArrayList<TagItem> options = new ArrayList<>();
    /**
     * Set by setData and read by the background thread when it builds the request, not when the
     * thread is started.
     */
    private long itemId;

    public FeedbackDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.life_card_feedback_list, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindViews();
        setContentView(rootView);
    }

    /**
     * The network call runs on a new thread so it stays off the caller's thread. Any exception,
     * including a failed post, is only printed, and the server's reply is only logged.
     */
    private void submitFeedback(int notLookValue, int notLikeValue, String invalidText, JSONArray tagList) {
        new Thread() {
            @Override
            public void run() {
                try {
                    SyncSettings settings = SyncSettings.getInstance(context);
                    Hashtable<String, String> params = new Hashtable<>();
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("app_ts", "" + System.currentTimeMillis());
                    params.put("acctk", settings.getAccessToken());
                    params.put("up", "android");
                    params.put("auth_token", ViewUtils.getAuthToken());
                    params.put("device", settings.getDeviceId());
                    params.put("local_svc_version", "" + new AppInfo(context).getVersionCode());

                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);

                    // had_look and bad_content are 0 or 1, source is the -1002 entry's name or
                    // empty, and tags holds the ids of the other selected entries.
                    JSONObject postData = new JSONObject();
                    postData.put("item_id", itemId);
                    postData.put("had_look", notLookValue);
                    postData.put("bad_content", notLikeValue);
                    postData.put("source",invalidText);
                    postData.put("tags", tagList);
                    String postJson = postData.toString();

                    String result = NetworkManager.getInstance().postJson(ApiUrls.dislikeUrl, params, postJson);
                    MLog.d("详情中的不喜欢操作结果--》" + result);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void bindViews() {
        LinearLayout dialogLayout = rootView.findViewById(R.id.dialog_ll);
        setContainerLayout(dialogLayout);

        closeArea = rootView.findViewById(R.id.submit_cancel);
        closeArea.setOnClickListener(this);

        submitButton = rootView.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        optionList = rootView.findViewById(R.id.option_list);
        // Taps only select: a selected row stays as it is and out-of-range positions are ignored.
        // Clearing a selection goes through CloseClickListener.
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (options == null) {
                    return;
                }
                if (position < 0 || position >= options.size()) {
                    return;
                }

                TagItem item = options.get(position);
                if (item.selected) {
                    return;
                }

                item.selected = true;
                refreshOptions();
            }
        });
    }

    private void refreshOptions() {
        if (optionAdapter == null) {
            optionAdapter = new OptionAdapter();
            optionList.setAdapter(optionAdapter);
        } else {
            optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds options from scratch, so earlier selections are dropped. postTitle is parsed with
     * PostListResponse.fromJson5; a non-empty pageToken becomes the -1002 entry and the parsed
     * items are appended as ordinary tags. An empty postTitle or a null parse result leaves only
     * the two fixed entries.
     */
    public void setData(String postTitle, long itemId) {
        this.itemId = itemId;
        options.clear();
        TagItem specialItem1 = new TagItem();
        specialItem1.name = context.getString(R.string.post_not_look);
        specialItem1.id = -1000;
        options.add(specialItem1);
        TagItem specialItem2 = new TagItem();
        specialItem2.name = context.getString(R.string.post_dislike);
        specialItem2.id = -1001;
        options.add(specialItem2);
        if(!TextUtils.isEmpty(postTitle)){
            PostListResponse postResponse = PostListResponse.fromJson5(postTitle);
            if(postResponse!=null){
                if(!TextUtils.isEmpty(postResponse.pageToken)){
                    TagItem item = new TagItem();
                    item.name = postResponse.pageToken;
                    item.id = -1002;
                    options.add(item);
                }
                if(postResponse.items!=null&&postResponse.items.size()>0){
                    options.addAll(postResponse.items);
                }
            }
        }
        refreshOptions();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if(v == closeArea) {
            dismiss();
        } else if(v == submitButton) {
            JSONArray arr = new JSONArray();
            int notLookValue = 0;
            int dislikeValue = 0;
            String invalidText = "";
            // For example, selecting the -1001 entry and a tag with id 7 gives notLook 0, dislike
            // 1, an empty text and tags [7].
            for (int i = 0; i < options.size(); i++) {
                TagItem item = options.get(i);
                if (item.selected) {
                    if(item.id == -1000){
                        notLookValue = 1;
                    }else if(item.id == -1001){
                        dislikeValue = 1;
                    }else if(item.id == -1002){
                        invalidText = item.name;
                    }else{
                        arr.put(item.id);
                    }
                }
            }
            // The toast and dismiss run right away, before the background post finishes.
            submitFeedback(notLookValue, dislikeValue,invalidText, arr);
            ViewUtils.showToast(context, R.string.feedback_thanks);
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Shows at most the first six entries of options, while submit walks the whole list.
     */
    class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if(options == null){
                return 0;
            }else if(options.size()>6){
                return 6;
            }
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options == null ? null : options.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row id is 0; the click listener works from position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder stored as the view's tag. The close text
            // colour is set only at inflation, so a recycled row keeps the colour it was inflated
            // with.
            ViewHolder holder = null;
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.feedback_list_layout, null);
                holder = new ViewHolder();
                holder.titleText = convertView.findViewById(R.id.title_text);
                holder.closeText = convertView.findViewById(R.id.close_text);
                holder.closeText.setTextColor(StoragePaths.primaryColor);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            TagItem item = options.get(position);

            if(item.selected) {
                holder.closeText.setVisibility(View.VISIBLE);
                // A fresh listener carrying this position is attached on every bind, so a recycled
                // row does not keep an old position.
                holder.closeText.setOnClickListener(new CloseClickListener(holder, position));
                holder.titleText.setTextColor(context.getResources().getColor(R.color.fg_primary));
            } else {
                holder.closeText.setVisibility(View.GONE);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.fg_secondary));
            }

            // The two fixed entries show their name as it is; every other entry, including -1002,
            // gets the 不想看： prefix.
            if(item.id==-1000||item.id==-1001){
                holder.titleText.setText(item.name);
            }else{
                holder.titleText.setText("不想看：" + item.name);
            }
            // The divider is hidden under the last shown row, which under the six-row cap may not
            // be the last entry in options.
            holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        class ViewHolder {
            TextView titleText;
            TextView closeText;
            ImageView divider;
        }

        /**
         * Clears the selection of the option at the position captured when the row was bound. A
         * null holder, a tap on another view or an out-of-range position does nothing.
         */
        class CloseClickListener implements View.OnClickListener {
            ViewHolder holder;
            int position;

            public CloseClickListener(ViewHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if(holder == null) {
                    return;
                }

                if(v == holder.closeText) {
                    if(options == null) {
                        return;
                    }

                    if(position < 0 || position >= options.size()) {
                        return;
                    }
                    options.get(position).selected = false;
                    refreshOptions();
                }
            }
        }
    }
}
