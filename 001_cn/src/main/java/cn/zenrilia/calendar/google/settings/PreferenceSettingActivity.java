/*
 * Shows a screen where the user picks one of two sex options and any number of interest topics,
 * then posts the chosen ids. onCreate wires the views, builds the topic grid, registers a fetch
 * callback and a post callback on a CustomTagsNetUnit, and starts fetchTags. The fetched data
 * fills the two sex labels and the grid through bindTagCollection. Topic taps toggle ids in
 * selectedTopicIds, which both the count label and row binding read back. The sex buttons set
 * selectedSex, which onClick maps to one label's stored id when the combined list is posted; the
 * post callback's onError path posts a SentinelStub event and closes the screen.
 */
package cn.zenrilia.calendar.google.settings;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.TagBean;
import cn.zenrilia.calendar.google.bean.gson.TagCollectionBean;
import cn.zenrilia.calendar.google.bean.gson.TagResponseBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.data.holder.SentinelStub;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.tags.CustomTagsNetUnit;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceSettingActivity extends EFragmentActivity implements View.OnClickListener {
    private View confirmButton;
    private View closeButton;
    private LoadingView loadingView;

    private ImageView maleIcon; // 男生按钮
    private ImageView femaleIcon; // 女生按钮

    private TextView tagOneView; // 标签1
    private TextView tagTwoView; // 标签2

    /**
     * Set in onCreate before any grid row exists; TopicViewHolder reads these in its constructor,
     * so rows are built with the values present when the first layout pass runs.
     */
    int normalTextColor;
    int themeColor;
    int strokeColor;
    int itemPadding;

    private TopicAdapter tagAdapter;
    private RecyclerView tagRecyclerView;
    private TextView selectedCountView; // 已选 话题分数
    private View dividerView;

    /**
     * Read once when the GridLayoutManager is built in onCreate, so changing it afterwards has no
     * effect on the grid.
     */
    private int spanCount = 4;
    /**
     * Ids of topics currently toggled on, in tap order. It decides each row's selected look in
     * bind, the number in the count label, and the list copied on submit.
     */
    private List<Integer> selectedTopicIds = new ArrayList<>();
    private CustomTagsNetUnit submitPresenter;

    @TargetApi(21) // 设置沉浸式状态
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window localWindow = getWindow();
            localWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // Clear the translucent status flag
            localWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE); // Extend layout into the status bar area
            localWindow.addFlags(Integer.MIN_VALUE); // Let the window draw the system bar backgrounds
            localWindow.setStatusBarColor(getResources().getColor(R.color.translarent)); // Set the status bar color to transparent.
        } else {
            // setStatusBarColor needs API 21, so older devices instead get the translucent status
            // flag OR-ed into the window's existing flags.
            Window localWindow = getWindow();
            WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            localWindow.setAttributes(localLayoutParams);
        }
    }

    /**
     * -1 means no choice yet, 1 selects maleIcon with tagOneView, and 0 selects femaleIcon with
     * tagTwoView. onCreate overwrites it from the cached user profile when one exists.
     */
    private int selectedSex = -1;

    private void trackSexSelection() {
        JSONObject exValueObj = new JSONObject();
        try {
            // The logged value is the inverse of selectedSex: 1 is sent as 0, and 0 (or -1) is
            // sent as 1.
            exValueObj.put("sex", selectedSex == 1 ? 0 : 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventLogger.logEventDetailed("click", -402L, 25, 0, "", exValueObj.toString());
    }

    /**
     * With selectedSex at -1, both buttons and both labels end up unselected.
     */
    private void updateSexSelection() {
        boolean isMaleSelected = selectedSex == 1;
        boolean isFemaleSelected = selectedSex == 0;
        maleIcon.setSelected(isMaleSelected);
        tagOneView.setSelected(isMaleSelected);
        femaleIcon.setSelected(isFemaleSelected);
        tagTwoView.setSelected(isFemaleSelected);
    }

    /**
     * Fills the two sex labels from the first two entries of properties and passes likes to the
     * grid. An empty name leaves the label's existing text, but the id is still stored as the view
     * tag, which onClick later reads as the sex id. A missing or null entry leaves that label's
     * tag unset.
     */
    private void bindTagCollection(TagCollectionBean propertiesBean) {
        if (propertiesBean == null) {
            return;
        }
        if (propertiesBean.properties != null) {
            if (propertiesBean.properties.size() >= 1) {
                TagBean propertiesItem1Bean = propertiesBean.properties.get(0);
                if (propertiesItem1Bean != null) {
                    if (!TextUtils.isEmpty(propertiesItem1Bean.name))
                        tagOneView.setText(propertiesItem1Bean.name);
                    tagOneView.setTag(propertiesItem1Bean.id);
                }
            }
            if (propertiesBean.properties.size() >= 2) {
                TagBean propertiesItem2Bean = propertiesBean.properties.get(1);
                if (propertiesItem2Bean != null) {
                    if (!TextUtils.isEmpty(propertiesItem2Bean.name))
                        tagTwoView.setText(propertiesItem2Bean.name);

                    tagTwoView.setTag(propertiesItem2Bean.id);
                }
            }
        }

        // This runs even when properties is null; a null likes list shows an empty grid, because
        // getItemCount returns 0 for it.
        tagAdapter.setTags(propertiesBean.likes);
    }

    private void applyTextColorState(TextView textView) {
        // ColorStateList uses the first row that matches, so order matters. An unselected,
        // unpressed view gets normalTextColor. A selected view or a pressed view falls through to
        // a themeColor row.
        int[][] states = new int[][]{new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed}, // 未选中未点击
                new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, // 选中未点击
                new int[]{-android.R.attr.state_pressed}, // 未点击
                new int[]{android.R.attr.state_pressed}}; // 已点击

        int[] colors = new int[]{normalTextColor, themeColor, themeColor, themeColor};
        ColorStateList textViewColor = new ColorStateList(states, colors);
        textView.setTextColor(textViewColor);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_submit:
                // At least one topic is required; a sex choice alone does not allow submitting.
                if (selectedTopicIds.size() == 0) {
                    Toast.makeText(PreferenceSettingActivity.this, "请至少选择一个感兴趣的主题", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The sex id is the tag bindTagCollection stored on the chosen label. Example:
                // topics [5, 9] chosen, selectedSex 1, tagOneView tagged 101 gives postIds [5, 9,
                // 101]. With selectedSex -1 or no tag, sex stays 0 and only [5, 9] is sent.
                Object tag1 = null;
                if (selectedSex == 1) {
                    tag1 = tagOneView.getTag();
                } else if (selectedSex == 0) {
                    tag1 = tagTwoView.getTag();
                }
                int sex = tag1 != null ? (int) tag1 : 0;

                // Posting a copy means later topic taps do not alter the list handed to postTags.
                List<Integer> postIds = new ArrayList<>(selectedTopicIds);
                if (sex != 0) {
                    postIds.add(sex);
                }

                if (ViewUtils.isNetworkAvailable(this)) {
                    submitPresenter.postTags(PreferenceSettingActivity.this, postIds);
                } else {
                    Toast.makeText(this, R.string.other_935, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_close: // 关闭
                AdEventLogger.logEventDetailed("close", -401L, 25, 0, "", "");

                close();
                break;
            case R.id.iv_tag1:
                // Tapping the option already chosen returns early, so no repeat tracking event is
                // logged.
                if (selectedSex == 1) {
                    return;
                }
                selectedSex = 1;
                updateSexSelection();
                trackSexSelection();
                break;
            case R.id.iv_tag2:
                if (selectedSex == 0) {
                    return;
                }
                selectedSex = 0;
                updateSexSelection();
                trackSexSelection();

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);
        setStatusBarTransparent();

        themeColor = StoragePaths.primaryColor;

        normalTextColor = getResources().getColor(R.color.text_color_666666);
        int nameTextColor = getResources().getColor(R.color.text_color_333333);
        strokeColor = getResources().getColor(R.color.text_color_CCCCCC);

        confirmButton = findViewById(R.id.tv_submit);
        closeButton = findViewById(R.id.iv_close);
        maleIcon = findViewById(R.id.iv_tag1);
        femaleIcon = findViewById(R.id.iv_tag2);
        tagOneView = findViewById(R.id.tv_tag1);
        tagTwoView = findViewById(R.id.tv_tag2);
        loadingView = findViewById(R.id.loading_view);

        selectedCountView = findViewById(R.id.tv_check_count);
        tagRecyclerView = findViewById(R.id.recycler_view_hot);
        dividerView = findViewById(R.id.view_fake_divider);

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        maleIcon.setOnClickListener(this);
        femaleIcon.setOnClickListener(this);

        // Because the layout now extends under the transparent status bar, the close button is
        // pushed down by the status bar height to stay clear of it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        layoutParams.topMargin = ViewUtils.getStatusBarHeight(getApplicationContext());

        // Vertical scrolling is turned off for the grid's layout manager.
        tagRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        tagAdapter = new TopicAdapter();
        tagRecyclerView.setAdapter(tagAdapter);

        // The count label starts at 0 and is rewritten on every topic toggle.
        selectedCountView.setText(getString(R.string.sex_view_16, 0));

        int bigRadius = ViewUtils.dip2px(this, 25);
        itemPadding = ViewUtils.dip2px(this, 2);

        // Both sex buttons get the same shape background, with a 25dp radius on all four corners.
        ViewUtils.setShapeBackground(maleIcon, 1, normalTextColor, themeColor, strokeColor, themeColor, bigRadius, bigRadius, bigRadius, bigRadius);
        ViewUtils.setShapeBackground(femaleIcon, 1, normalTextColor, themeColor, strokeColor, themeColor, bigRadius, bigRadius, bigRadius, bigRadius);

        applyTextColorState(tagOneView);
        applyTextColorState(tagTwoView);

        dividerView.setBackgroundColor(themeColor);

        submitPresenter = new CustomTagsNetUnit();
        // On the fetch callback, onNext shows the spinner and onCancel hides it with a toast.
        // onError hides it and, when given a value, casts it to TagResponseBean and binds its
        // data, so any other type there would throw ClassCastException.
        submitPresenter.setFetchCallback(new BaseCallbacks.FullListener() {
            @Override
            public void onNext(@Nullable Object param) {
                loadingView.showLoading();
            }

            @Override
            public void onError(@Nullable Object paramone) {

                loadingView.hideLoading();
                if (paramone != null) {
                    TagResponseBean tags = (TagResponseBean) paramone;
                    bindTagCollection(tags.data);
                }
            }


            @Override
            public void onCancel(@Nullable Object param) {
                loadingView.hideLoading();
                Toast.makeText(PreferenceSettingActivity.this, R.string.other_936, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(@Nullable Object param) {


            }

            @Override
            public void onProgressDetail(@Nullable Object param) {

            }


            @Override
            public void onComplete() {

            }
        });
        // On the post callback, onError logs an event, hides the spinner, posts a SentinelStub on
        // the default EventBus for any subscriber, then closes this screen; onCancel only hides
        // the spinner and shows a toast.
        submitPresenter.setPostCallback(new BaseCallbacks.FullListener() {
            @Override
            public void onNext(@Nullable Object param) {
                loadingView.showLoading();
            }


            @Override
            public void onError(@Nullable Object paramone) {
                AdEventLogger.logEventDetailed("click", -404L, 25, 0, "", "");

                loadingView.hideLoading();
                EventBus.getDefault().post(new SentinelStub());
                close();
            }

            @Override
            public void onCancel(@Nullable Object param) {
                loadingView.hideLoading();
                Toast.makeText(PreferenceSettingActivity.this, R.string.other_936, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(@Nullable Object param) {


            }

            @Override
            public void onProgressDetail(@Nullable Object param) {

            }

            @Override
            public void onComplete() {

            }
        });
        // Without a network the fetch is skipped and the grid stays empty until the screen is
        // opened again.
        if (ViewUtils.isNetworkAvailable(this)) {
            submitPresenter.fetchTags(this);
        } else {
            Toast.makeText(this, R.string.other_935, Toast.LENGTH_SHORT).show();

        }
        // Preselecting the sex from the cached user JSON only changes the selected state; the ids
        // used on submit still come from the label tags set by the fetch.
        String cachedUserJson = wallpaperManager.getCachedUserJson();
        if (!TextUtils.isEmpty(cachedUserJson)) {
            FortuneUserBean userBean = new FortuneUserBean();
            userBean.json2Bean(cachedUserJson);
            selectedSex = userBean.sex;
            updateSexSelection();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on each resume, not just on first creation.
        AdEventLogger.logEventDetailed("page_view", -4L, 25, 0, "", "");

    }

    /**
     * Keeps the list passed to setTags and rebinds every row on each call. Selection is not stored
     * per item here; each bind looks it up in selectedTopicIds.
     */
    class TopicAdapter extends RecyclerView.Adapter<TopicViewHolder> {

        private List<TagBean> tagList;

        public void setTags(List<TagBean> mTopics) {
            this.tagList = mTopics;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
            // Only called for positions below getItemCount, so tagList is non-null here.
            holder.bind(this.tagList.get(position));
        }

        @NonNull
        @Override
        public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.rv_item_layout_topic_single, parent, false);

            TopicViewHolder viewHolder = new TopicViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return tagList == null ? 0 : this.tagList.size();
        }
    }

    /**
     * tagBean is the item most recently bound. The click listener is created once per holder and
     * reads it, so a recycled holder toggles whichever topic it currently shows.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TagBean tagBean;

        public TopicViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.tv_name);

            applyTextColorState(nameView);
            ViewUtils.setShapeBackground(nameView, 1, normalTextColor, themeColor, strokeColor, ViewUtils.colorWithAlpha(0.1F, themeColor),
                    itemPadding, itemPadding, itemPadding, itemPadding);
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggle by membership. Integer.valueOf makes remove take an object, not an
                    // index, so id 3 removes the value 3 and not the fourth element. Only
                    // additions are logged.
                    boolean containsValue = selectedTopicIds.contains(tagBean.id);
                    if (containsValue) {
                        selectedTopicIds.remove(Integer.valueOf(tagBean.id));
                    } else {
                        selectedTopicIds.add(tagBean.id);
                        JSONObject exValueObj = new JSONObject();

                        try {
                            exValueObj.put("topic_id", tagBean.id);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AdEventLogger.logEventDetailed("click", -403L, 25, 0, "", exValueObj.toString());

                    }
                    // The new highlight is the opposite of the old membership, which keeps the
                    // view in step with selectedTopicIds.
                    nameView.setSelected(!containsValue);

                    selectedCountView.setText(getString(R.string.sex_view_16, selectedTopicIds.size()));
                }
            });
        }


        public void bind(TagBean proValue) {
            this.tagBean = proValue;
            nameView.setText(proValue.name);
            // A recycled view may still show the previous item's highlight, so the state is reset
            // from selectedTopicIds on every bind.
            nameView.setSelected(selectedTopicIds.contains(proValue.id));
        }
    }
}
