/*
 * Shows one cover story as a 9:16 image inside an ad layout that handles both taps and long
 * presses. setData must run first, since both handlers read the stored story. A tap goes through
 * openStory to a details screen or a web page. A long press asks for storage permission, then
 * offers a dialog that saves the shown bitmap to the media store on a worker thread, with results
 * posted back as toasts through the view's Handler.
 */
package cn.zenrilia.calendar.google.settings.cover;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import java.io.File;

import org.json.JSONObject;

public class CoverItemView extends RelativeLayout implements View.OnLongClickListener, View.OnClickListener {

	private Context context;
	private MessageDialog saveDialog;
	private ETNetworkImageView imageView;
	private CoverStoryItem story;
	private ETADLayout adLayout;
	/**
	 * Created along with the view, so it is bound to the constructing thread's looper; the save
	 * thread uses it to show toasts back on that thread.
	 */
	Handler handler = new Handler();

	CoverItemView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Resolves a content Uri to a file path by reading its "_data" column. A null Uri, or a cursor
	 * without exactly one row, gives null; a null cursor throws IllegalArgumentException; a cursor
	 * that was obtained is closed in every case.
	 */
	private String getPathFromUri(Context activity, Uri uri) {

		if (uri == null) {

			return null;
		}

		String filePath = null;
		Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);

		if (cursor == null) {

			throw new IllegalArgumentException("Query on " + uri + " returns null result.");
		}

		try {

			if ((cursor.getCount() != 1) || !cursor.moveToFirst()) {

				return null;
			}

			filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

		} finally {

			cursor.close();
		}

		return filePath;
	}

	private void openStory(CoverStoryItem item) {
		// Reported before any branch, so it also runs when the action type matches neither case or
		// the URL turns out empty.
		adLayout.reportPendingEvent();
		if ("post".equals(item.actionType)) {
			Intent intent = new Intent(context, LifeDetailsActivity.class);
			// The empty-string prefix turns actionUrl into a String extra, so a null actionUrl
			// would arrive as "null".
			intent.putExtra("tid", "" + item.actionUrl);
			context.startActivity(intent);
		} else if ("webview".equals(item.actionType)) {
			// A true result from ViewUtils.handleUrl means the URL was dealt with there and no web
			// view is opened.
			if (ViewUtils.handleUrl(context, item.actionUrl)) {
				return;
			}

			String openUrl = item.actionUrl;
			if (TextUtils.isEmpty(openUrl)) {
				return;
			}

			Intent intent = new Intent(context, WebViewActivity.class);
			if (openUrl.contains("58.com")) { // 跳到58的，也配上经纬度信息
				JSONObject locInfo = SettingsStore.getInstance(context).getLocationDetail();
				// Adds lon and lat from the stored location detail, using "&" when the URL already
				// has a query and "?" otherwise; a URL with no query gains "?lon=…&lat=…", and
				// missing keys give empty values.
				openUrl += (openUrl.contains("?") ? "&lon=" : "?lon=") + locInfo.optString("lon", "") + "&lat=" + locInfo.optString("lat", "");
			}

			intent.putExtra("webUrl", openUrl);
			context.startActivity(intent);
		}
	}

	private void initView(Context context) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.cover_item_view, this);

		// The width budget is minCount less 56dp on each side; the height budget is maxCount less
		// 164dp and the status bar height.
		int viewWidth = StoragePaths.minCount - ViewUtils.dip2px(context, 56) * 2;
		int viewHeight = StoragePaths.maxCount - ViewUtils.dip2px(context, 164) - ViewUtils.getStatusBarHeight(context);

		// keep a 9:16 ratio within the available space
		if (viewWidth * 16 / 9 > viewHeight) {
			// Example: with 900 by 1400 px, 900*16/9 = 1600 exceeds 1400, so the width shrinks to
			// 1400*9/16 = 787 after integer division and the height stays 1400.
			viewWidth = viewHeight * 9 / 16;
		} else {
			// Example: with 720 by 1400 px, 720*16/9 = 1280 fits, so the height becomes 1280 and
			// the width stays 720.
			viewHeight = viewWidth * 16 / 9;
		}

		adLayout = (ETADLayout) v.findViewById(R.id.root_layout);

		LayoutParams params = (LayoutParams) adLayout.getLayoutParams();
		// The root layout is 16dp taller than the image; its width is left as inflated.
		params.height = viewHeight + ViewUtils.dip2px(context, 16);

		ImageView bottomView = (ImageView) v.findViewById(R.id.bottom_layout);
		if (bottomView.getBackground() != null) {
			// Sets the background to 178 of 255 alpha; skipped when the bottom image has no
			// background.
			bottomView.getBackground().setAlpha(178);
		}

		imageView = (ETNetworkImageView) v.findViewById(R.id.item_image);

		params = (LayoutParams) imageView.getLayoutParams();
		params.width = viewWidth;
		params.height = viewHeight;

		adLayout.setOnLongClickListener(this);
		adLayout.setOnClickListener(this);
	}

	private void showSaveDialog() {
		// The dialog is built on the first long press and reused for every later one.
		if (saveDialog == null) {
			saveDialog = new MessageDialog(context);
			saveDialog.setMessageId(R.string.save_cover_image_tips);
			saveDialog.setFirstButton(R.string.save, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new Thread() {
						public void run() {
							super.run();
							try {
								ContentResolver cr = context.getContentResolver();

								// Both directories are created under external storage before
								// inserting; the mkdirs results are not checked.
								File cameraPath = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
								if (!cameraPath.exists()) {
									cameraPath.mkdirs();
								}
								File picturePath = new File(Environment.getExternalStorageDirectory() + "/Pictures");
								if (!picturePath.exists()) {
									picturePath.mkdirs();
								}

								// insertImage stores the bitmap currently shown and returns its
								// content Uri as a string; any exception from here on, including
								// one thrown by getPathFromUri, ends in the catch below and the
								// error toast.
								String fileName = MediaStore.Images.Media.insertImage(cr, imageView.getImageBitmap(), "", "");

								String realPath = getPathFromUri(context, Uri.parse(fileName));
								// The media scanner broadcast is sent only when the Uri resolves
								// to a non-empty file path.
								if (!TextUtils.isEmpty(realPath)) {
									Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
									intentBroadcast.setData(Uri.fromFile(new File(realPath)));
									context.sendBroadcast(intentBroadcast);
								}

								// Toasts go through handler because this code runs on the worker
								// thread.
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										ViewUtils.showToast(context, R.string.save_cover_image_success);
									}
								}, 0);

							} catch (Exception e) {
								e.printStackTrace();

								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										ViewUtils.showToast(context, R.string.save_cover_image_error);
									}
								}, 0);
							}
						};
					}.start();
				}
			});

			saveDialog.setSecondButton(R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}

		saveDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == adLayout) {
			// Taps act only when a story is set and its actionUrl is non-empty.
			if (story != null && !TextUtils.isEmpty(story.actionUrl)) {
				openStory(story);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v == adLayout) {
			// Without a story cover the long press does nothing, yet it is still consumed below.
			// The context is cast to Activity for the permission request, so this view must be
			// built from an Activity.
			if (story != null && !TextUtils.isEmpty(story.cover)) {
				PermissionUtils.requestPermissions((Activity) context, new PermissionCallback() {
					@Override
					public void onResult(boolean un_authorized) {
						super.onResult(un_authorized);
						// A true result shows the save dialog; false shows the storage-denied
						// toast.
						if (un_authorized) {
							showSaveDialog();
						} else {
							ViewUtils.showToast(context, context.getString(R.string.permission_storage_deny));
						}
					}
				}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}
		// Returning true consumes the long press, so the tap action does not also run when
		// the finger lifts.
		return true;
	}

	public void setData(CoverStoryItem item) {
		// A null item is ignored, and the previous story, image and ad data stay in place.
		if (item != null) {
			story = item;
			imageView.loadUrl(item.cover, -1);

			// The 15 here matches the value the activity passes when logging its page_view in
			// onResume.
			adLayout.setAdBase((int) item.id, 15, 0);
			adLayout.setTongjiInfo(item.contentModel, "", "");
		}
	}
}
