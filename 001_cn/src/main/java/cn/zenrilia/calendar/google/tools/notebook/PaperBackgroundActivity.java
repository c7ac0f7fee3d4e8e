/*
 * Shows a grid of note paper backgrounds, lets the user pick one and returns the choice to the
 * caller. onCreate reads the current background name from the "note_bg" extra, falls back to
 * "note_bg_0", and keeps a copy as the original. The grid lists what NoteBackgroundProvider
 * returns, and a tap stores the tapped item's name and redraws the check marks. The back button,
 * the confirm button and the hardware back key all call close(), and onBeforeClose hands the name
 * back with RESULT_OK only if it differs from the original.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

/**
 * 纸张背景选择界面
 */
public class PaperBackgroundActivity extends EFragmentActivity implements View.OnClickListener {

    private Activity activity;
    private GridView gridView;
    private NoteBackgroundProvider backgroundProvider;
    private RelativeLayout.LayoutParams itemLayoutParams;

    /**
     * originalBackground is fixed in onCreate, while selectedBackground changes on each grid tap
     * and is what the adapter compares against to place the check mark.
     */
    private String originalBackground;
    private String selectedBackground;

    private ArrayList<NoteBackgroundProvider.NoteBackground> backgrounds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_background);

        selectedBackground = getIntent().getStringExtra("note_bg");
        if (TextUtils.isEmpty(selectedBackground)) {
            selectedBackground = "note_bg_0";
        }
        // Copied after the default is applied, so a caller that passes no extra and keeps
        // "note_bg_0" gets no result.
        originalBackground = selectedBackground;
        activity = this;
        backgroundProvider = NoteBackgroundProvider.getInstance();

        initViews();
    }

    private void initViews() {
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.topBar);
        setTheme(topLayout);

        gridView = (GridView) findViewById(R.id.gridView);
        // Three columns share the width from StoragePaths.minCount minus dip2px(60), and each cell
        // is 25/21 as tall as it is wide. For example, with 1080 and a dip2px result of 180,
        // itemWidth is (1080 - 180) / 3 = 300 and height is 300 * 25 / 21 = 357 after integer
        // division.
        int itemWidth = (StoragePaths.minCount - ViewUtils.dip2px(activity, 60.0F)) / 3;
        int height = itemWidth * 25 / 21;
        // One params object is shared by every cell's container, so all cells get the same height.
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemLayoutParams.height = height;

        // Must run before the adapter is set, since the adapter reads the backgrounds field on
        // every call.
        loadBackgrounds();

        final BackgroundAdapter adapter = new BackgroundAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores any position outside the list before reading its name.
                if (position >= 0 && position < backgrounds.size()) {
                    selectedBackground = backgrounds.get(position).name;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        ETIconButtonTextView button = (ETIconButtonTextView) findViewById(R.id.backButton);
        button.setOnClickListener(this);
        ViewUtils.applyIconButtonTheme(button, this);

        TextView sureText = (TextView) findViewById(R.id.sureButton);
        sureText.setOnClickListener(this);
        ViewUtils.applyTitleTheme(sureText, this);
    }

    private void loadBackgrounds() {
        backgrounds = backgroundProvider.getBackgrounds(this);
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();

        // TextUtils.equals treats two nulls as equal. When nothing changed, setResult is not
        // called here, so the caller gets the activity's default result.
        if (!TextUtils.equals(originalBackground, selectedBackground)) {

            Intent intent = new Intent();
            intent.putExtra("note_bg", selectedBackground);
            setResult(RESULT_OK, intent);
        }
    }

    private class BackgroundAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return backgrounds.size();
        }

        @Override
        public Object getItem(int position) {
            return backgrounds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BackgroundItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_paper_background, null);
                holder = new BackgroundItemHolder();
                holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
                holder.background = (ImageView) convertView.findViewById(R.id.background);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.checkIcon);

                holder.container.setLayoutParams(itemLayoutParams);
                convertView.setTag(holder);
            } else {
                holder = (BackgroundItemHolder) convertView.getTag();
            }

            NoteBackgroundProvider.NoteBackground item = (NoteBackgroundProvider.NoteBackground) getItem(position);
            holder.background.setImageResource(item.iconRes);
            // Only items whose name matches selectedBackground show the check icon, and recycled
            // views are reset to GONE for the rest.
            holder.checkIcon.setVisibility(TextUtils.equals(item.name, selectedBackground) ? View.VISIBLE : View.GONE);
            return convertView;
        }

        class BackgroundItemHolder {
            RelativeLayout container;
            ImageView background;
            ImageView checkIcon;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backButton || id == R.id.sureButton) {
            close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key's down event itself and returns true, so the default back handling
        // does not also run; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
