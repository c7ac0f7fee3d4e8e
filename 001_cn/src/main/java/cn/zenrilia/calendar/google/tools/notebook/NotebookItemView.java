/*
 * Builds one notebook grid cell: a card holding a network-loaded cover image and a remove button,
 * sized from the width and height passed to the constructor. Clicks on either part go through
 * onClick to an optional ImageActionListener, along with the current image URL and the cell's
 * index. setImage loads the picture, and setIndex keeps the reported index in step when cells
 * move.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class NotebookItemView extends LinearLayout implements View.OnClickListener {
	private View rootView;
	private ETNetworkImageView coverImage;
	private String imageUrl = "";
	private Activity activity;
	/**
	 * Callbacks for the two clickable parts; both receive this view so the listener can update or
	 * drop it.
	 */
	public interface ImageActionListener {
		public void onImageClick(String imageUrl, NotebookItemView itemView);

		public void onRemoveClick(String imageUrl, NotebookItemView itemView,
				int index);
	}

	/**
	 * Position passed to onRemoveClick; set by the constructor and changed only through setIndex.
	 */
	private int index = -1;
	private ImageActionListener imageListener;
	private ImageView removeButton;

	private int itemHeight, itemWidth;
	private CardView cardView;

	public NotebookItemView(Activity activity, String imageUrl, int index,
			int itemWidth, int itemHeight) {
		super(activity);
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.index = index;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		initViews();
	}

	private void initViews() {
		rootView = LinearLayout.inflate(activity,
				R.layout.view_notebook_gridview_item, null);

		cardView = (CardView) rootView.findViewById(R.id.notebook_card);

		coverImage = (ETNetworkImageView) rootView
				.findViewById(R.id.common_image_view_id);

		// The card is itemWidth wide and itemWidth + itemHeight tall: a width of 300 and a height
		// of 80 give a 300 x 380 px card.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				this.itemWidth, this.itemWidth + this.itemHeight);
		params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.notebook_divider);
		cardView.setLayoutParams(params);

		// Both click targets share this view's onClick, which tells them apart by view id.
		coverImage.setOnClickListener(this);

        removeButton = (ImageView) rootView.findViewById(R.id.remove_image_button);

		removeButton.setOnClickListener(this);
		addView(rootView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImage(String imageUrl, boolean showRemoveButton) {
        this.imageUrl = imageUrl;
        coverImage.loadUrl(imageUrl, -1);
        if (showRemoveButton) {
            removeButton.setVisibility(View.VISIBLE);
        } else {
            removeButton.setVisibility(View.GONE);
        }

    }

	/**
	 * Shows the placeholder drawable but keeps imageUrl, so a later click still reports the last
	 * URL given to setImage or the constructor.
	 */
	public void resetImage() {
		coverImage.setImageResource(R.drawable.default_pic_local);
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.common_image_view_id:
			// With no listener set, clicks on either part are ignored.
			if (null != imageListener) {
				imageListener.onImageClick(imageUrl, this);
			}
			break;
		case R.id.remove_image_button:
			if (null != imageListener) {
				imageListener.onRemoveClick(imageUrl, this, index);
			}
			break;
		}

	}

	public void setImageOpeListener(ImageActionListener listener) {
		this.imageListener = listener;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
