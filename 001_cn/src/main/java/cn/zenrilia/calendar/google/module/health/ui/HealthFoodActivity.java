/*
 * Shows one food's detail screen. onCreate binds views, styles the tab group and asks the
 * presenter for the detail using the id from the launching intent; a blank id closes the screen
 * instead. When the presenter calls showFoodDetail, the bean is kept in foodDetail and the header
 * and food-therapy list are filled in. After that, each tab change clears the shared container,
 * recolours the tab texts and inflates one row per item of the matching list; foodDetail is the
 * only state the tab handlers read, so tabs do nothing until a detail has arrived.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.health.EdibleBean;
import cn.zenrilia.calendar.google.bean.net.health.FoodTaboosBean;
import cn.zenrilia.calendar.google.bean.net.health.FoodTherapyBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthFoodDetailBean;
import cn.zenrilia.calendar.google.bean.net.health.NutritionFactBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.ClickUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.mvp.presenter.HealthFoodDetailPresenter;
import cn.zenrilia.calendar.google.mvp.view.health.HealthFoodDetailView;

import java.util.List;

public class HealthFoodActivity extends BaseActivity<HealthFoodDetailPresenter, HealthFoodDetailView> implements HealthFoodDetailView {

    @BindView(R.id.food_pic_img)
    RoundedImageView mFoodPicImg;

    @BindView(R.id.food_name_txt)
    TextView mFoodNameTxt;

    @BindView(R.id.food_type_txt)
    TextView mFoodTypeTxt;

    @BindView(R.id.season_month_txt)
    TextView mSeasonMonthTxt;

    @BindView(R.id.food_tab_rg)
    RadioGroup mFoodTabRg;

    @BindView(R.id.container_layout)
    LinearLayout mContainerLayout;

    /**
     * Filled in order rb1 to rb4, so index 0 is food therapy, 1 nutrition, 2 edible and 3 taboos;
     * each show method highlights its own index.
     */
    @BindViews({R.id.food_tab_rb1, R.id.food_tab_rb2, R.id.food_tab_rb3, R.id.food_tab_rb4})
    AppCompatRadioButton[] mFoodTabRbArray;

    /*----------- 私有变量 ----------*/

    /**
     * 食物详情内容
     */
    private HealthFoodDetailBean foodDetail;

    /*----------- 私有方法 ----------*/

    /**
     * 加载食物详情
     */
    private void loadFoodDetail() {
        // The post id comes from the intent extra named extra_post_id; a missing or blank extra
        // ends the activity before any request is made.
        Intent intent = getIntent();
        String id = intent.getStringExtra("extra_post_id");
        if (StringUtils.isBlank(id)) {
            closeActivity();
            return;
        }

        // The result arrives later through showFoodDetail; the header and lists stay as the layout
        // defines them until then.
        presenter.getHealthFoodDetail(id);
    }

    /**
     * Init view
     */
    private void initViews() {
        setTitleText(R.string.health_food_detail);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_attention_block), true);

        // Every child of the radio group, not only the four bound buttons, gets the same shape
        // background, built from the dark text colour, a tinted StoragePaths.secondaryColor and a
        // 5 dp size converted to pixels.
        for (int i = 0; i < mFoodTabRg.getChildCount(); i++) {
            View v = mFoodTabRg.getChildAt(i);
            ViewUtils.setShapeBackground(v, 0, 0, 0,
                    ContextCompat.getColor(this, R.color.common_text_dark_color), ViewUtils.colorWithAlpha(26, StoragePaths.secondaryColor), ViewUtils.dip2px(this, 5.0F));
        }

        // This listener only reacts to later check changes; the first list is shown by
        // showFoodDetail, not through this listener.
        mFoodTabRg.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
    }

    /**
     * Tab checked
     *
     * @param radioGroup
     * @param checkedId
     */
    private void onTabChecked(RadioGroup radioGroup, int checkedId) {
        // Until showFoodDetail has stored a bean, tab clicks are ignored and the container keeps
        // whatever it shows.
        if (foodDetail == null) {
            return;
        }

        // All four tab texts are reset first, and the show method chosen below recolours only its
        // own tab, so one tab ends up highlighted.
        for (AppCompatRadioButton rb : mFoodTabRbArray) {
            rb.setTextColor(ContextCompat.getColor(this, R.color.common_text_white2));
        }

        // An id that matches none of the four cases leaves every tab reset and the container
        // unchanged.
        switch (checkedId) {
            case R.id.food_tab_rb2:
                showNutritionList(foodDetail.nutri_ingre_list);
                break;
            case R.id.food_tab_rb3:
                showEdibleList(foodDetail.edible_list);
                break;
            case R.id.food_tab_rb4:
                showFoodTaboosList(foodDetail.food_taboos_list);
                break;
            case R.id.food_tab_rb1:
                showFoodTherapyList(foodDetail.food_therapy_list);
                break;
        }
    }

    /**
     * 展示营养成分
     *
     * @param nutritionFactBeanList
     */
    private void showNutritionList(List<NutritionFactBean> nutritionFactBeanList) {
        // Clearing first stops rows from the previous tab from piling up under the new ones.
        mContainerLayout.removeAllViews();

        mFoodTabRbArray[1].setTextColor(StoragePaths.secondaryColor);

        // A null list leaves the container empty with no header; an empty list still gets the
        // header with no rows below it.
        if (nutritionFactBeanList == null) {
            return;
        }

        // Inflating with a null parent means the item root's layout_ attributes are not applied;
        // addView then gives it the container's default layout params.
        View headerView = LayoutInflater.from(this).inflate(R.layout.health_item_nutrition_fact_header, null);
        mContainerLayout.addView(headerView);

        for (NutritionFactBean vo : nutritionFactBeanList) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.health_item_food_nutrition, null);
            TextView nameTxt = itemView.findViewById(R.id.name_txt);
            TextView contentTxt = itemView.findViewById(R.id.content_txt);

            nameTxt.setText(vo.nutri_ingre_name);
            // Amount and unit are joined with no space, so content 12 and unit g display as 12g.
            contentTxt.setText(vo.nutri_ingre_content + vo.nutri_ingre_unit);

            mContainerLayout.addView(itemView);
        }
    }

    /**
     * 食物可食列表
     *
     * @param edibleBeanList
     */
    private void showEdibleList(List<EdibleBean> edibleBeanList) {
        mContainerLayout.removeAllViews();

        mFoodTabRbArray[2].setTextColor(StoragePaths.secondaryColor);

        if (edibleBeanList == null) {
            return;
        }

        // Edible rows reuse the food-therapy row layout and are the only rows that make its level
        // label visible and set its text and colours.
        for (EdibleBean vo : edibleBeanList) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.health_item_food_therapy, null);
            TextView titleTxt = itemView.findViewById(R.id.title_txt);
            TextView descTxt = itemView.findViewById(R.id.desc_txt);
            TextView levelTxt = itemView.findViewById(R.id.level_txt);

            titleTxt.setText(vo.edible_scene);
            // A blank description hides the text view so no empty line is left under the title;
            // the therapy and taboo lists follow the same rule.
            if (StringUtils.isBlank(vo.edible_desc)) {
                descTxt.setVisibility(View.GONE);
            } else {
                descTxt.setVisibility(View.VISIBLE);
                descTxt.setText(vo.edible_desc);
            }

            levelTxt.setVisibility(View.VISIBLE);
            levelTxt.setText(vo.edible_level);
            // edible_level_color must be a string that Color.parseColor accepts, such as #RRGGBB;
            // otherwise it throws IllegalArgumentException and no further rows are added. The same
            // colour, with alpha applied, fills the label background and colours its text.
            ViewUtils.setRoundBackground(levelTxt, ViewUtils.colorWithAlpha(36, Color.parseColor(vo.edible_level_color)), ViewUtils.dip2px(this, 1.0F));
            levelTxt.setTextColor(Color.parseColor(vo.edible_level_color));

            mContainerLayout.addView(itemView);
        }
    }

    /**
     * 食疗功效列表
     *
     * @param foodTherapyBeanList
     */
    private void showFoodTherapyList(List<FoodTherapyBean> foodTherapyBeanList) {
        mContainerLayout.removeAllViews();

        // Index 0 is food_tab_rb1, the tab this list belongs to and the one highlighted when a
        // detail first arrives.
        mFoodTabRbArray[0].setTextColor(StoragePaths.secondaryColor);

        if (foodTherapyBeanList == null) {
            return;
        }

        for (FoodTherapyBean vo : foodTherapyBeanList) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.health_item_food_therapy, null);
            TextView titleTxt = itemView.findViewById(R.id.title_txt);
            TextView descTxt = itemView.findViewById(R.id.desc_txt);

            titleTxt.setText(vo.food_therapy_title);

            if (StringUtils.isBlank(vo.food_therapy_desc)) {
                descTxt.setVisibility(View.GONE);
            } else {
                descTxt.setVisibility(View.VISIBLE);
                descTxt.setText(vo.food_therapy_desc);
            }

            mContainerLayout.addView(itemView);
        }
    }

    /**
     * 食材相克
     *
     * @param foodTaboosBeanList
     */
    private void showFoodTaboosList(List<FoodTaboosBean> foodTaboosBeanList) {
        mContainerLayout.removeAllViews();

        mFoodTabRbArray[3].setTextColor(StoragePaths.secondaryColor);

        // Same null handling as the other lists: the container stays empty and only this tab is
        // highlighted.
        if (foodTaboosBeanList == null) {
            return;
        }

        for (FoodTaboosBean vo : foodTaboosBeanList) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.health_item_food_therapy, null);
            TextView titleTxt = itemView.findViewById(R.id.title_txt);
            TextView descTxt = itemView.findViewById(R.id.desc_txt);

            titleTxt.setText(vo.food_taboos_title);
            if (StringUtils.isBlank(vo.food_taboos_desc)) {
                descTxt.setVisibility(View.GONE);
            } else {
                descTxt.setVisibility(View.VISIBLE);
                descTxt.setText(vo.food_taboos_desc);
            }

            mContainerLayout.addView(itemView);
        }
    }

    /*--------- 接口实现区 ----------*/

    @Override
    public void showFoodDetail(HealthFoodDetailBean vo) {
        // A null bean is ignored, so foodDetail keeps its previous value, and the tabs stay
        // inactive if no detail has ever arrived.
        if (vo != null) {
            foodDetail = vo;
            ImageLoaderHolder.getInstance().displayDefault(this, mFoodPicImg, vo.img_url);
            mFoodNameTxt.setText(vo.name);
            mFoodTypeTxt.setText(vo.type);
            List<String> months = vo.month_list;
            // Months are joined with the ideographic comma into the season string, so [3, 4]
            // becomes 3、4; a null list leaves the text view as it was.
            if (months != null) {
                mSeasonMonthTxt.setText(getString(R.string.season_food_for_month_data1, StringUtils.join(months, "、")));
            }

            // 默认展示食疗功效
            showFoodTherapyList(vo.food_therapy_list);
        }
    }

    @Override
    protected Class<HealthFoodDetailView> getModelClass() {
        return HealthFoodDetailView.class;
    }

    @Override
    protected Class<HealthFoodDetailPresenter> getPresenterClass() {
        return HealthFoodDetailPresenter.class;
    }

    @Override
    public void onBackPressed() {
        checkIs2MainAct();
    }

    /*----------- override area ------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView so the ids exist. initViews must follow binding
        // because it uses the bound radio group, and loading runs last.
        setContentView(R.layout.activity_health_food_detail);
        ButterKnife.bind(this);

        initViews();
        loadFoodDetail();
    }
}
