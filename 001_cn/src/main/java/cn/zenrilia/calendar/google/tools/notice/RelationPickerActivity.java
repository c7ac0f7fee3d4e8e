/*
 * Screen where the user picks up to three relation labels for a named person, with a sex toggle
 * choosing which label list the grid shows. Callers launch it through the two start helpers, which
 * pass name, sex and relation extras. onCreate reads those extras and builds one item list per
 * sex, preselecting labels found in the incoming relation. It then binds the views and shows the
 * list for the current sex. Each toggle of a label or of the sex writes sex and the joined
 * relation string back into the activity's own intent and sets it as the RESULT_OK result. The sex
 * field and both lists are shared by the adapter and the click handlers.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.log.Logger;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RelationPickerActivity extends EFragmentActivity implements View.OnClickListener {

	/**
	 * Both launchers put the same three extras, name, sex and relation, that readArguments reads
	 * back. The result reaches the caller's onActivityResult under the given requestCode.
	 */
	public static void startForResultFromFragment(Fragment fragment, int requestCode, String name, int sex, String relation)
	{
		Intent intent=new Intent(fragment.getActivity(), RelationPickerActivity.class);

		intent.putExtra("name", name);
		intent.putExtra("sex", sex);
		intent.putExtra("relation", relation);

		fragment.startActivityForResult(intent, requestCode);
	}

	public static void startForResult(Activity activity, int requestCode, String name, int sex, String relation)
	{
		Intent intent=new Intent(activity, RelationPickerActivity.class);

		intent.putExtra("name", name);
		intent.putExtra("sex", sex);
		intent.putExtra("relation", relation);
		activity.startActivityForResult(intent, requestCode);
	}

	public class ViewHolder {
		public TextView label;
	}

	/**
	 * One grid label plus its selection flag. The adapter's click listener toggles the flag in
	 * place, and saveResult reads it.
	 */
	public static class RelationItem {
		public String name;
		public boolean selected;

		public RelationItem(String name, boolean selected)
		{
			this.name=name;
			this.selected=selected;
		}
	}

	/**
	 * The two arrays have the same length and differ only in positions 1 to 5. Their order is both
	 * the grid order and the order in which saveResult joins the selected labels.
	 */
	public String maleRelations[]={"自己", "老公", "男友", "兄弟", "爸爸", "儿子", "长辈", "晚辈", "亲戚", "朋友", "同学", "老师", "同事", "领导", "客户", "宠物", "其他"};
	public String femaleRelations[]={"自己", "老婆", "女友", "姐妹", "妈妈", "女儿", "长辈", "晚辈", "亲戚", "朋友", "同学", "老师", "同事", "领导", "客户", "宠物", "其他"};

	// 0 = female, otherwise male
	private int sex;
	private String relation;
	private String name;

	private Activity activity;
	private Context appContext;

	private ViewGroup maleOption, femaleOption;
	private ImageView maleIcon, femaleIcon, maleCheck, femaleCheck;
	private TextView titleView, confirmButton, nameView;
	private ETIconButtonTextView closeButton;
	private GridView relationGrid;
	private RelationAdapter adapter;

	/**
	 * Each sex keeps its own list, so selections made under one sex survive a switch to the other
	 * and back.
	 */
	private List<RelationItem> maleItems=new ArrayList<>();
	private List<RelationItem> femaleItems=new ArrayList<>();

	private void bindViews()
	{
		setTheme((ViewGroup)findViewById(R.id.theme_group));
		titleView=(TextView)findViewById(R.id.title_view);
		nameView=(TextView)findViewById(R.id.name_view);

		closeButton=(ETIconButtonTextView)findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);

		confirmButton=(TextView)findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);

		maleOption=(ViewGroup)findViewById(R.id.male_option);
		maleOption.setOnClickListener(this);

		femaleOption=(ViewGroup)findViewById(R.id.female_option);
		femaleOption.setOnClickListener(this);

		relationGrid=(GridView)findViewById(R.id.relationship_gridview);

		femaleIcon=(ImageView)findViewById(R.id.female_icon_view);
		femaleCheck=(ImageView)findViewById(R.id.female_check_view);

		maleIcon=(ImageView)findViewById(R.id.male_icon_view);
		maleCheck=(ImageView)findViewById(R.id.male_check_view);

		ViewUtils.applyIconButtonTheme(closeButton, this);
		ViewUtils.applyTitleTheme(titleView, this);
		ViewUtils.applyTitleTheme(confirmButton, this);
	}

	private void readArguments()
	{
		// A missing sex extra defaults to 1, which shows the male list.
		sex=getIntent().getIntExtra("sex", 1);
		relation=getIntent().getStringExtra("relation");
		name=getIntent().getStringExtra("name");

		// Both lists are rebuilt from the arrays with nothing selected. Then only the list for the
		// current sex gets the labels that StringUtils.containsSafe finds in the incoming relation
		// string.
		maleItems=new ArrayList<>();
		if (this.maleRelations != null && this.maleRelations.length > 0) {
			for (String male : maleRelations) {
				maleItems.add(new RelationItem(male, false));
			}
		}

		femaleItems=new ArrayList<>();
		if (this.femaleRelations != null && this.femaleRelations.length > 0) {
			for (String female : femaleRelations) {
				femaleItems.add(new RelationItem(female, false));
			}
		}

		if (sex == 0) {
			for (RelationItem item : femaleItems) {
				if (StringUtils.containsSafe(relation, item.name))
					item.selected=true;
			}
		} else {
			for (RelationItem item : maleItems) {
				if (StringUtils.containsSafe(relation, item.name))
					item.selected=true;
			}
		}

		// The extra is written back as 0 or 1, but the field keeps the raw value, and any non-zero
		// sex is handled as male. Example: sex 2 shows the male list, and a male_option click
		// fails the sex == 1 check, so it sets sex to 1 and saves again.
		getIntent().putExtra("sex", sex == 0 ? 0 : 1);
	}

	private void initUi()
	{
		// Needs bindViews to have run, since it touches the check and icon views, and
		// readArguments, for sex, name and the two lists.
		updateSexTabs();
		nameView.setText(name);

		adapter=new RelationAdapter();

		if (sex == 0)
			adapter.setItems(femaleItems);
		else
			adapter.setItems(maleItems);

		relationGrid.setAdapter(adapter);
	}

	private void updateSexTabs()
	{
		if (sex == 0) {
			maleCheck.setVisibility(View.GONE);
			maleIcon.setImageResource(R.drawable.ic_person);

			femaleCheck.setVisibility(View.VISIBLE);

			// The chosen side gets a filled accent-colored rounded shape and a visible check. The
			// other side goes back to the ic_person image with its check hidden.
			GradientDrawable femaleBtnDrawable=new GradientDrawable();
			femaleBtnDrawable.setColor(StoragePaths.accentColor);
			femaleBtnDrawable.setCornerRadius(ViewUtils.dip2px(appContext, 200));
			femaleIcon.setImageDrawable(femaleBtnDrawable);
		} else {
			femaleCheck.setVisibility(View.GONE);
			femaleIcon.setImageResource(R.drawable.ic_person);

			maleCheck.setVisibility(View.VISIBLE);

			GradientDrawable maleBtnDrawable=new GradientDrawable();
			maleBtnDrawable.setColor(StoragePaths.accentColor);
			maleBtnDrawable.setCornerRadius(ViewUtils.dip2px(appContext, 200));
			maleIcon.setImageDrawable(maleBtnDrawable);
		}
	}

	private void saveResult()
	{
		// Rewrites the launching intent itself and sets it as the RESULT_OK result on every
		// change, not only on confirm.
		getIntent().putExtra("sex", sex);

		StringBuilder sb=new StringBuilder();

		if (sex == 0) {
			for (int i=0; i < femaleItems.size(); i++)
				if (femaleItems.get(i).selected) {
					sb.append(femaleItems.get(i).name);
					sb.append("、");
				}
		} else {
			for (int i=0; i < maleItems.size(); i++)
				if (maleItems.get(i).selected) {
					sb.append(maleItems.get(i).name);
					sb.append("、");
				}
		}

		// Each selected label is followed by "、" and the last one is cut: selecting 老公 and 朋友
		// gives "老公、朋友", and no selection gives "".
		String ship=sb.toString();

		if (!StringUtils.isBlank(ship) && ship.endsWith("、")) {
			ship=ship.substring(0, ship.length() - 1);
		}

		Logger.i("Select relastion is [" + ship + "]");

		getIntent().putExtra("relation", ship);
		setResult(Activity.RESULT_OK, getIntent());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity=this;
		appContext=getApplicationContext();

		// readArguments runs before initUi because initUi needs the sex, name and lists it fills.
		// bindViews must also come first, since initUi writes to the bound views.
		setContentView(R.layout.theme_activity_relation_picker);

		readArguments();

		bindViews();

		initUi();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onBeforeClose();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdEventLogger.logEventDetailed("page_view", -101L, 22, 0, "", "");
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.close_button:
			close();
			AdEventLogger.logEventDetailed("click", -103L, 22, 0, "", "");
			break;
		case R.id.female_option: {
			// The confirm button is shown even when the tap does not change sex. The early return
			// then skips the redraw and the save.
			confirmButton.setVisibility(View.VISIBLE);

			if (sex == 0)
				return;

			sex=0;
			updateSexTabs();

			// saveResult runs after sex is updated, so the result now carries the female list's
			// current selections.
			saveResult();

			adapter.setItems(femaleItems);
			adapter.notifyDataSetChanged();
		}
			break;
		case R.id.male_option: {
			confirmButton.setVisibility(View.VISIBLE);

			if (sex == 1)
				return;

			sex=1;
			updateSexTabs();

			saveResult();

			adapter.setItems(maleItems);
			adapter.notifyDataSetChanged();
		}
			break;
		case R.id.confirm_button: {
			// Confirm only sets the intent that saveResult has already filled; it writes no new
			// extras.
			setResult(Activity.RESULT_OK, getIntent());

			close();
			AdEventLogger.logEventDetailed("click", -102L, 22, 0, "", "");
		}
			break;
		}
	}

	private class RelationAdapter extends BaseAdapter {

		private List<RelationItem> items;
		/**
		 * One holder field is reassigned on each getView call, while each row keeps its own holder
		 * in its tag.
		 */
		ViewHolder holder;

		public void setItems(List<RelationItem> items)
		{
			this.items=items;
		}

		@Override
		public int getCount()
		{
			return this.items == null ? 0 : this.items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int id)
		{
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup item_parent)
		{
			View view=convertView;

			if (view == null) {
				// A given convertView is reused and its holder is read back from the tag, so each
				// row view is inflated only once.
				view=LayoutInflater.from(activity).inflate(R.layout.theme_item_relation, null);

				holder=new ViewHolder();
				holder.label=(TextView)view.findViewById(R.id.relation_text);

				view.setTag(holder);
			} else {
				holder=(ViewHolder)view.getTag();
			}

			// The click listener is attached again on each bind and captures this position's item,
			// so a recycled row toggles the item it currently shows.
			final RelationItem item=items.get(position);
			holder.label.setText(item.name);

			if (item.selected) {
				ViewUtils.setShapeBackground(holder.label, 1, StoragePaths.accentColor, StoragePaths.accentColor, StoragePaths.accentColor, StoragePaths.accentColor, ViewUtils.dip2px(appContext, 4));
				holder.label.setTextColor(Color.WHITE);
			} else {
				ViewUtils.setShapeBackground(holder.label, 1, StoragePaths.accentColor, StoragePaths.accentColor, appContext.getResources().getColor(R.color.et_divider), appContext.getResources().getColor(R.color.et_divider), ViewUtils.dip2px(appContext, 4));
				holder.label.setTextColor(StoragePaths.primaryColor);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					if (item.selected) {
						item.selected=false;
					} else {
						// The count covers only the list currently shown, so the three-label limit
						// applies per sex.
						int selectCount=0;

						for (RelationItem rl : items) {
							if (rl.selected)
								selectCount++;
						}

						// at most three relations can be selected
						if (selectCount >= 3) {
							// At the limit the tap only shows the toast: with three labels already
							// chosen, tapping a fourth leaves every selection and the stored
							// result unchanged.
							ViewUtils.showToast(activity, getString(R.string.tips_max_reach_ppl, String.valueOf(3)));
							return;
						}

						item.selected=true;
					}

					// Redraws the grid, reveals confirm, then stores the new joined string as the
					// result.
					adapter.notifyDataSetChanged();

					confirmButton.setVisibility(View.VISIBLE);
					saveResult();
				}
			});

			return view;
		}
	}
}
