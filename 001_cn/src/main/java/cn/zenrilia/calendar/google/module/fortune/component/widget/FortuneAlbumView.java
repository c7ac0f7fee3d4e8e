/*
 * Shows up to six category tabs built from a list of FortuneSpot groups. Under the selected tab,
 * it lays out that group's question strings in two rows inside a horizontal scroller. setQuestions
 * is the entry point: it stores the list, or a default one-group list built from a string array
 * when the input is null or empty. It then calls setAlbums, which labels and tags the tabs and
 * works out selectedIndex from selectedGroupId. setAlbumImgVisible then restyles the tabs and
 * rebuilds the rows. Tab taps change the selection through onViewClicked. Question taps go to a
 * listener when one is set; otherwise they open a screen chosen by whether FortuneManager has a
 * current user.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneConcern;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneSpot;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneAddProfileActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;

import java.util.ArrayList;
import java.util.List;

public class FortuneAlbumView extends FrameLayout {
    private Context context;
    @BindView(R.id.fir_album_img)
    ImageView mFirAlbumImg;
    @BindView(R.id.fir_album_txt)
    TextView mFirAlbumTxt;
    @BindView(R.id.fif_album_img)
    ImageView mFifAlbumImg;
    @BindView(R.id.fif_album_txt)
    TextView mFifAlbumTxt;
    @BindView(R.id.sec_album_img)
    ImageView mSecAlbumImg;
    @BindView(R.id.sec_album_txt)
    TextView mSecAlbumTxt;
    @BindView(R.id.third_album_img)
    ImageView mThirdAlbumImg;
    @BindView(R.id.third_album_txt)
    TextView mThirdAlbumTxt;
    @BindView(R.id.for_album_img)
    ImageView mForAlbumImg;
    @BindView(R.id.for_album_txt)
    TextView mForAlbumTxt;
    @BindView(R.id.first_question_layout)
    LinearLayout mFirstQuestionLayout;
    @BindView(R.id.second_question_layout)
    LinearLayout mSecondQuestionLayout;

    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView mHorizontalScrollView;

    @BindView(R.id.six_album_img)
    ImageView mSixAlbumImg;
    @BindView(R.id.six_album_txt)
    TextView mSixAlbumTxt;

    /**
     * When set, question taps go only to this listener. No activity is started and no event is
     * logged.
     */
    private FortuneQuestionView.OnQuestionClickListener questionClickListener;

    public FortuneAlbumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Nothing is shown until setQuestions supplies data. Before that, spots is null and taps on
     * tabs are ignored.
     */
    public FortuneAlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_fortune_album, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * Inflated with a null parent, so its size comes from the params given to addView. The click
     * lambda captures the question text n.
     */
    private View createQuestionView(String n) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_fortune_question, null);
        TextView keep_txt = view.findViewById(R.id.keep_txt);
        keep_txt.setText(n);
        view.setOnClickListener(v -> onQuestionClick(n, v));
        return view;
    }

    /**
     * spots is the list from the last setQuestions call. selectedIndex is the highlighted tab, 0
     * to 5. selectedGroupId outlives reloads, so a new list that still holds that group keeps it
     * selected.
     */
    private List<FortuneSpot> spots;
    private int selectedIndex;
    private String selectedGroupId;

    /**
     * Returns false for a null or empty list. Otherwise it checks whether any spot's group_id
     * matches selectedGroupId by StringUtils.equalsContent.
     */
    private boolean containsSelectedGroup(List<FortuneSpot> spots) {
        if (spots != null && !spots.isEmpty()) {
            for (FortuneSpot spot : spots) {
                if (StringUtils.equalsContent(selectedGroupId, spot.group_id)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void onQuestionClick(String content, View v) {
        if (questionClickListener != null) {
            questionClickListener.onQuestionClick(content);
        } else {
            // A new FortuneManager is built on each tap. With no current user, the profile screen
            // receives the question and the QuestionAskActivity class name; otherwise
            // QuestionAskActivity opens directly.
            FortuneManager fortuneManager = new FortuneManager();
            if (fortuneManager.getCurrentUser() == null) {
                FortuneAddProfileActivity.startWithQuestionAndPage(context, content, QuestionAskActivity.class.getName());
            } else {
                QuestionAskActivity.start(context, content);
            }

            // Logged only on this fallback path, with the tapped question text as an argument.
            AdEventLogger.logEventDetailed("click", -1004L, 69, 0, "", AdEventLogger.toJsonString("question", content));
        }
    }

    /**
     * Returns 0 before setQuestions has run. onViewClicked uses this to ignore tabs that have no
     * group behind them.
     */
    private int getAlbumSize() {
        if (spots != null) {
            return spots.size();
        }

        return 0;
    }

    /**
     * The tab at index gets the title color, a bold typeface and a visible marker image. Every
     * other tab gets the desc color, the default typeface and an INVISIBLE image, so the layout
     * keeps its width. An index outside 0 to 5 highlights no tab.
     */
    private void setAlbumImgVisible(int index) {
        try {
            mFirAlbumTxt.setTextColor(ContextCompat.getColor(context, index == 0 ? R.color.fortune_keep_title : R.color.fortune_keep_desc));
            mSecAlbumTxt.setTextColor(ContextCompat.getColor(context, index == 1 ? R.color.fortune_keep_title : R.color.fortune_keep_desc));
            mThirdAlbumTxt.setTextColor(ContextCompat.getColor(context, index == 2 ? R.color.fortune_keep_title : R.color.fortune_keep_desc));
            mForAlbumTxt.setTextColor(ContextCompat.getColor(context, index == 3 ? R.color.fortune_keep_title : R.color.fortune_keep_desc));
            mFifAlbumTxt.setTextColor(ContextCompat.getColor(context, index == 4 ? R.color.fortune_keep_title : R.color.fortune_keep_desc));
            mSixAlbumTxt.setTextColor(ContextCompat.getColor(context, index == 5 ? R.color.fortune_keep_title : R.color.fortune_keep_desc));

            mFirAlbumTxt.getPaint().setTypeface(index == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mSecAlbumTxt.getPaint().setTypeface(index == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mThirdAlbumTxt.getPaint().setTypeface(index == 2 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mForAlbumTxt.getPaint().setTypeface(index == 3 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mFifAlbumTxt.getPaint().setTypeface(index == 4 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mSixAlbumTxt.getPaint().setTypeface(index == 5 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

            mFirAlbumImg.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
            mSecAlbumImg.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
            mThirdAlbumImg.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
            mForAlbumImg.setVisibility(index == 3 ? View.VISIBLE : View.INVISIBLE);
            mFifAlbumImg.setVisibility(index == 4 ? View.VISIBLE : View.INVISIBLE);
            mSixAlbumImg.setVisibility(index == 5 ? View.VISIBLE : View.INVISIBLE);

            // Index 0 gets type_1 and index 5 gets type_3. Every other value, including one out of
            // range, gets type_2.
            if (index == 0)
                mHorizontalScrollView.setBackgroundResource(R.drawable.bg_question_type_1);
            else if (index == 5)
                mHorizontalScrollView.setBackgroundResource(R.drawable.bg_question_type_3);
            else
                mHorizontalScrollView.setBackgroundResource(R.drawable.bg_question_type_2);

            // The rows are cleared and rebuilt only for a valid index whose spot has at least one
            // concern. Otherwise the rows already shown stay as they are.
            if (spots != null && index >= 0 && index < spots.size()) {
                FortuneSpot spot = spots.get(index);
                if (spot.concerns != null&&!spot.concerns.isEmpty()) {

                    mFirstQuestionLayout.removeAllViews();
                    mSecondQuestionLayout.removeAllViews();

                    // Questions alternate between the two rows
                    for (int i = 0; i < spot.concerns.size(); i++) {
                        // Each question takes its own width and a fixed height from the height_xx
                        // dimension.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.height_xx));
                        // Even positions go to the first row and odd ones to the second. For
                        // example, concerns A, B, C, D and E give a first row of A, C and E and a
                        // second row of B and D.
                        if (i % 2 == 0) {
                            mFirstQuestionLayout.addView(createQuestionView(spot.concerns.get(i).content), params);
                        } else {
                            mSecondQuestionLayout.addView(createQuestionView(spot.concerns.get(i).content),params);
                        }
                    }
                }
            }

            // Returns the scroller to its start so that a newly chosen group's rows begin from the
            // left edge.
            mHorizontalScrollView.scrollTo(0, 0);

        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }

    }

    /**
     * Does nothing for a null or empty list. Tab positions map one to one onto list positions, and
     * the list must be set first, since tab taps read the group ids from the tags set here.
     */
    private void setAlbums(List<FortuneSpot> spots) {
        if (spots == null || spots.isEmpty()) {
            return;
        }

        // The selection falls back to tab 0 if none is remembered, if the new list lacks the
        // remembered group, or if that group is first. Example: with selectedGroupId "g3" and a
        // new list g1, g2, g3, the condition is false and the slot-2 check below sets
        // selectedIndex to 2.
        if (StringUtils.isBlank(selectedGroupId) || !containsSelectedGroup(spots)
                || StringUtils.equalsContent(selectedGroupId, spots.get(0).group_id)) {
            selectedIndex = 0;
            selectedGroupId = spots.get(0).group_id;
        }

        // The first tab is always shown, because the list is known to be non-empty here.
        mFirAlbumTxt.setText(spots.get(0).group_name);
        mFirAlbumTxt.setTag(spots.get(0).group_id);
        mFirAlbumTxt.setVisibility(View.VISIBLE);

        if (spots.size() > 1) {
            mSecAlbumTxt.setText(spots.get(1).group_name);
            mSecAlbumTxt.setTag(spots.get(1).group_id);

            if (StringUtils.equalsContent(selectedGroupId, spots.get(1).group_id))
                selectedIndex = 1;

            mSecAlbumTxt.setVisibility(View.VISIBLE);

        } else {
            // Unused slots are hidden but keep their space. Their tags are not cleared, and
            // onViewClicked's size check stops them from being selected.
            mSecAlbumTxt.setVisibility(View.INVISIBLE);
        }

        if (spots.size() > 2) {
            mThirdAlbumTxt.setText(spots.get(2).group_name);
            mThirdAlbumTxt.setTag(spots.get(2).group_id);

            if (StringUtils.equalsContent(selectedGroupId, spots.get(2).group_id))
                selectedIndex = 2;

            mThirdAlbumTxt.setVisibility(View.VISIBLE);

        } else {
            mThirdAlbumTxt.setVisibility(View.INVISIBLE);
        }

        if (spots.size() > 3) {
            mForAlbumTxt.setText(spots.get(3).group_name);
            mForAlbumTxt.setTag(spots.get(3).group_id);

            if (StringUtils.equalsContent(selectedGroupId, spots.get(3).group_id))
                selectedIndex = 3;

            mForAlbumTxt.setVisibility(View.VISIBLE);

        } else {
            mForAlbumTxt.setVisibility(View.INVISIBLE);
        }

        if (spots.size() > 4) {
            mFifAlbumTxt.setText(spots.get(4).group_name);
            mFifAlbumTxt.setTag(spots.get(4).group_id);

            if (StringUtils.equalsContent(selectedGroupId, spots.get(4).group_id))
                selectedIndex = 4;

            mFifAlbumTxt.setVisibility(View.VISIBLE);

        } else {
            mFifAlbumTxt.setVisibility(View.INVISIBLE);
        }

        // Entries past the sixth get no tab.
        if (spots.size() > 5) {
            mSixAlbumTxt.setText(spots.get(5).group_name);
            mSixAlbumTxt.setTag(spots.get(5).group_id);

            if (StringUtils.equalsContent(selectedGroupId, spots.get(5).group_id))
                selectedIndex = 5;

            mSixAlbumTxt.setVisibility(View.VISIBLE);

        } else {
            mSixAlbumTxt.setVisibility(View.INVISIBLE);
        }

        // Restyling always runs last, after selectedIndex has settled across all six slots.
        setAlbumImgVisible(selectedIndex);
    }

    public void setQuestionClickListener(FortuneQuestionView.OnQuestionClickListener questionClickListener) {
        this.questionClickListener = questionClickListener;
    }

    /**
     * Each tab case returns early if that tab is already selected, or if the list has too few
     * entries to fill it. Example: with three spots, tapping the fourth tab finds getAlbumSize() 3
     * <= 3 and does nothing.
     */
    @OnClick
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.fir_album_txt: {
                    if (selectedIndex == 0)
                        return;

                    if (getAlbumSize() <= 0)
                        return;

                    selectedIndex = 0;
                    // The group id comes back from the tag set in setAlbums. This keeps
                    // selectedGroupId in step with the label that was tapped.
                    selectedGroupId = (String) mFirAlbumTxt.getTag();

                    setAlbumImgVisible(selectedIndex);

                    // Logs the tap with the chosen group id under the "catagory" key, using the
                    // key as spelled.
                    AdEventLogger.logEventWithArgs("click", -1019L, 69, AdEventLogger.toJsonString("catagory", selectedGroupId));
                    break;
                }
                case R.id.sec_album_txt: {
                    if (selectedIndex == 1)
                        return;

                    if (getAlbumSize() <= 1)
                        return;

                    selectedIndex = 1;
                    selectedGroupId = (String) mSecAlbumTxt.getTag();
                    setAlbumImgVisible(selectedIndex);

                    AdEventLogger.logEventWithArgs("click", -1019L, 69, AdEventLogger.toJsonString("catagory", selectedGroupId));
                    break;
                }
                case R.id.third_album_txt: {
                    if (selectedIndex == 2)
                        return;

                    if (getAlbumSize() <= 2)
                        return;

                    selectedIndex = 2;
                    selectedGroupId = (String) mThirdAlbumTxt.getTag();
                    setAlbumImgVisible(selectedIndex);

                    AdEventLogger.logEventWithArgs("click", -1019L, 69, AdEventLogger.toJsonString("catagory", selectedGroupId));
                    break;
                }
                case R.id.for_album_txt: {
                    if (selectedIndex == 3)
                        return;

                    if (getAlbumSize() <= 3)
                        return;

                    selectedIndex = 3;
                    selectedGroupId = (String) mForAlbumTxt.getTag();
                    setAlbumImgVisible(selectedIndex);

                    AdEventLogger.logEventWithArgs("click", -1019L, 69, AdEventLogger.toJsonString("catagory", selectedGroupId));
                    break;
                }
                case R.id.fif_album_txt: {
                    if (selectedIndex == 4)
                        return;

                    if (getAlbumSize() <= 4)
                        return;

                    selectedIndex = 4;
                    selectedGroupId = (String) mFifAlbumTxt.getTag();
                    setAlbumImgVisible(selectedIndex);

                    AdEventLogger.logEventWithArgs("click", -1019L, 69, AdEventLogger.toJsonString("catagory", selectedGroupId));
                    break;
                }
                case R.id.six_album_txt: {
                    if (selectedIndex == 5)
                        return;

                    if (getAlbumSize() <= 5)
                        return;

                    selectedIndex = 5;
                    selectedGroupId = (String) mSixAlbumTxt.getTag();
                    setAlbumImgVisible(selectedIndex);

                    AdEventLogger.logEventWithArgs("click", -1019L, 69, AdEventLogger.toJsonString("catagory", selectedGroupId));
                    break;
                }
            }
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }

    /**
     * Always ends by storing a non-empty list and calling setAlbums, so the view never stays empty
     * after this call.
     */
    public void setQuestions(List<FortuneSpot> spots) {
        // Fall back to a single default album built from the bundled questions
        if (spots == null || spots.isEmpty()) {
            FortuneSpot spot = new FortuneSpot();
            // The fallback group uses the fixed id "-1000" and the tv_more string as its label.
            // Each entry of arr_default_question becomes one concern.
            spot.group_id = "-1000";
            spot.group_name = context.getString(R.string.tv_more);
            spot.concerns = new ArrayList<>();
            String[] es = context.getResources().getStringArray(R.array.arr_default_question);
            for (String e : es) {
                FortuneConcern concern = new FortuneConcern();
                concern.content = e;
                spot.concerns.add(concern);
            }
            spots = new ArrayList<>();
            spots.add(spot);
        }
        // Stored before setAlbums because setAlbumImgVisible reads this.spots to pick the
        // questions to show.
        this.spots = spots;
        setAlbums(spots);
    }
}
