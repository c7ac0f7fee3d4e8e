/*
 * Gets one or more images from the camera, a local picture picker or a finger-paint screen and
 * returns their paths to the caller. onCreate reads the intent extras and, by actionType, either
 * shows a choice dialog or goes straight to one source. Each source is started for a result, and
 * onActivityResult collects paths into pictures and rotations into orientations. Outcomes end
 * through handler messages: 3 returns the data with RESULT_OK, 4 finishes with RESULT_CANCELED.
 * photoPath holds the camera output file and is kept in instance state so a recreated activity can
 * still return it.
 */
package cn.zenrilia.calendar.google.tools.notebook.imagelvjing;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ListChoiceDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.ImageFileHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class DealImageActivity extends EFragmentActivity {

	/**
	 * Paths returned under "pictures"; for request 4 the whole list is replaced by the picker's
	 * list.
	 */
	private ArrayList<String> pictures;
	private int actionType = 0;// 0代表显示弹窗，1代表启动照相，2代表启动相册, 3点完成后回传数据
	/**
	 * Limit of 9 unless the caller passes canselectPicNums; it is forwarded to the picker.
	 */
	private int canSelectCount = 9;
	private boolean only = false;

	private LinearLayout imageContainer;
	/**
	 * Camera output file path, set by launchCamera; deleteTempPhoto skips it when null or empty.
	 */
	private String photoPath = "";
	private ArrayList<Integer> orientations;// 每张图片的旋转角度
	private int imagesNum = 0;
	private boolean needNumHint = false;
	private boolean justShowLocal;
	private int from;

	public DealImageActivity() {
		pictures = new ArrayList<>();
		orientations = new ArrayList<>();
	}

	private void findContainer() {
		imageContainer = findViewById(R.id.draw_elems);
	}

	/**
	 * Message codes: 1 shows the container, 2 and 5 show error toasts, 3 sends pictures,
	 * orientation and actionType with RESULT_OK and finishes, and 4 finishes cancelled. The
	 * handler is built with the creating thread's looper, so messages from copyPictures' worker
	 * thread run on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 显示容器
					imageContainer.setVisibility(View.VISIBLE);
					break;
				case 2:
					ViewUtils.showToast(DealImageActivity.this, getResources().getString(R.string.tips_image_load_fail));
					break;
				case 3:// 回传图片数据
					Intent intent = new Intent();
					intent.putStringArrayListExtra("pictures", pictures);
					intent.putIntegerArrayListExtra("orientation", orientations);// 传递旋转角度
					intent.putExtra("actionType", actionType);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 4:
					setResult(RESULT_CANCELED);
					finish();
					break;
				case 5:
					ViewUtils.showToast(DealImageActivity.this, getResources().getString(R.string.tips_camera_error));
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_image_activity);
		setThemeAttr((LinearLayout) findViewById(R.id.root));
		getResources().getDisplayMetrics();
		actionType = getIntent().getIntExtra("actionType", 0);
		needNumHint = getIntent().getBooleanExtra("needNumHint", false);
		only = getIntent().getBooleanExtra("only", false);
		imagesNum = getIntent().getIntExtra("imagesNum", 0);
		canSelectCount = getIntent().getIntExtra("canselectPicNums", canSelectCount);
		justShowLocal = getIntent().getBooleanExtra("justShowLocal", false);
		from = getIntent().getIntExtra("from", 0);

		findContainer();

		// Cases 0 and 5 show a choice dialog, where 5 adds a fourth item that finishes with
		// RESULT_OK and no data. Case 4 opens finger paint, 1 the camera, 2 the picker, and 3
		// returns the photoUrl extra at once with its EXIF rotation.
		switch (actionType) {
			case 0:
				ListChoiceDialog choice = new ListChoiceDialog(this, getResources().getStringArray(R.array.imagechoice), new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// Dialog items map as 0 camera, 1 local picker, 2 finger paint.
						if (position == 1) {
							openLocalPicker();
						} else if (position == 0) {
							requestCameraPermission();
						} else if (position == 2) {
							openFingerPaint();
						}
					}
				});
				// Any key, not just back, cancels the dialog, and the cancel listener then sends 4
				// so the activity finishes cancelled.
				choice.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						choice.cancel();
						return true;
					}
				});
				choice.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						handler.sendEmptyMessage(4);
					}
				});
				choice.show();
				break;
			case 4:
				openFingerPaint();
				break;
			case 5:
				ListChoiceDialog choice2 = new ListChoiceDialog(this, getResources().getStringArray(R.array.imagechoice2),
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								if (position == 1) {
									openLocalPicker();
								} else if (position == 0) {
									requestCameraPermission();
								} else if (position == 2) {
									openFingerPaint();
								} else if (position == 3) {
									setResult(RESULT_OK);
									finish();
								}
							}
						});
				choice2.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						choice2.cancel();
						return true;
					}
				});
				choice2.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						handler.sendEmptyMessage(4);
					}
				});
				choice2.show();
				break;
			case 1:
				// After recreation the saved photoUrl is returned directly instead of opening the
				// camera again; no orientation entry is added here.
				if (savedInstanceState != null) {
					photoPath = savedInstanceState.getString("photoUrl");
					pictures.clear();
					pictures.add(photoPath);
					handler.sendEmptyMessage(3);
				} else {
					requestCameraPermission();
				}
				break;
			case 3:
				photoPath = getIntent().getStringExtra("photoUrl");
				pictures.clear();
				pictures.add(photoPath);
				orientations.clear();
				orientations.add(readExifRotation(photoPath));// 增加拍照图片的旋转角度
				handler.sendEmptyMessage(3);
				break;
			case 2:
				openLocalPicker();
				break;
		}
	}

	/**
	 * On a worker thread, renames each path through ImageFileHelper.renameByUrl to the current
	 * milliseconds plus the original extension, then collects iconDir + newName. A failing path
	 * sends 4, but the loop continues and 3 is still sent at the end.
	 */
	private void copyPictures(final ArrayList<String> paths) {
		new Thread() {

			@Override
			public void run() {
				handler.sendEmptyMessage(1);
				pictures.clear();
				for (String path : paths) {
					try {
						String newName = (new Date().getTime()) + path.substring(path.lastIndexOf("."));
						ImageFileHelper.renameByUrl(path, newName);
						pictures.add(StoragePaths.iconDir + newName);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(4);
					}
				}
				handler.sendEmptyMessage(3);
			}
		}.start();
	}

	/**
	 * Deletes the file only when photoPath lies under StoragePaths.iconDir, then always sends 4 to
	 * finish cancelled.
	 */
	private void deleteTempPhoto() {
		if (photoPath != null && !photoPath.equals("") && photoPath.contains(StoragePaths.iconDir)) {
			File file = new File(photoPath);
			if (file.exists())
				file.delete();
		}
		handler.sendEmptyMessage(4);
	}

	/**
	 * Creates iconDir if needed and names the output by the current time in milliseconds. It
	 * passes a FileProvider content URI as EXTRA_OUTPUT so the camera app writes the photo there,
	 * and FileProvider requires the authority string to match a declared provider.
	 */
	private void launchCamera() {
		File filedir = new File(StoragePaths.iconDir);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		photoPath = (StoragePaths.iconDir + (new Date()).getTime() + ".jpg");
		Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		//通过FileProvider获取安全的Uri
		Uri uri = FileProvider.getUriForFile(
				getApplicationContext(),
				"cn.zenrilia.calendar.google.fileprovider",
				new File(photoPath)
		);

		intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		try{
			// Request code 0 is handled in onActivityResult. With no camera app installed, a toast
			// is posted and the activity finishes.
			startActivityForResult(intent1, 0);
		}catch (ActivityNotFoundException e){
			e.printStackTrace();
			handler.sendEmptyMessage(5);
			finish();
		}
	}

	private void openLocalPicker() {
		// Forwards the caller's selection options; the picker's answer comes back as request code
		// 4.
		Intent intent2 = new Intent(this, SelectLocalPicturesActivity.class);
		intent2.putExtra("only", only);
		intent2.putExtra("imagesNum", imagesNum);
		intent2.putExtra("canselectPicNums", canSelectCount);
		intent2.putExtra("justShowLocal", justShowLocal);
		intent2.putExtra("needNumHint", needNumHint);
		intent2.putExtra("from", from);
		startActivityForResult(intent2, 4);
	}

	/**
	 * The camera opens only after CAMERA is granted; on refusal only a toast is shown.
	 */
	private void requestCameraPermission() {
		PermissionUtils.requestPermissions(this, new PermissionCallback() {

			@Override
			public void onResult(boolean granted) {
				super.onResult(granted);
				if (granted) {
					launchCamera();
				} else {
					ViewUtils.showToast(getApplicationContext(), "请开启拍照权限");
				}
			}
		}, Manifest.permission.CAMERA);
	}

	private void openFingerPaint() {
		Intent intent = new Intent(this, FingerPaintActivity.class);
		startActivityForResult(intent, 5);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back deletes any temporary camera file and finishes cancelled, bypassing the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			deleteTempPhoto();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees 90, 180 or 270. A missing tag, any other
	 * value or an unreadable file gives 0.
	 */
	public int readExifRotation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,-1);
			if (orientation != -1) {
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90: {//表示顺时针旋转90度
						degree = 90;
						break;
					}
					case ExifInterface.ORIENTATION_ROTATE_180: {//表示顺时针旋转180度
						degree = 180;
						break;
					}
					case ExifInterface.ORIENTATION_ROTATE_270: {//表示顺时针旋转270度，即逆时针旋转90度
						degree = 270;
						break;
					}
				}
			}
		}
		return degree;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 0 is the camera, 1 a "file" list handed to copyPictures, 4 the picker's
		// lists taken as they are, 5 finger paint's single filePath, and 100 finishes with
		// RESULT_OK. A cancelled result from any of them deletes the temp photo and finishes
		// cancelled.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				pictures.clear();
				pictures.add(photoPath);
				orientations.clear();
				orientations.add(readExifRotation(photoPath));// 补充拍照旋转角度
				handler.sendEmptyMessage(3);
			} else if (requestCode == 1) {
				ArrayList<String> path = null;
				if (data != null) {
					path = data.getStringArrayListExtra("file");
				}
				if (path != null && path.size() > 0)
					copyPictures(path);
				else
					deleteTempPhoto();
			} else if (requestCode == 4) {
				// Both fields are replaced outright, so earlier entries are dropped.
				pictures = data.getStringArrayListExtra("pictures");
				orientations = data.getIntegerArrayListExtra("orientation");
				handler.sendEmptyMessage(3);
			} else if (requestCode == 5) {
				String filePath = data.getStringExtra("filePath");
				// Appended to pictures with no matching orientation entry.
				pictures.add(filePath);
				handler.sendEmptyMessage(3);
			} else if (requestCode == 100) {
				setResult(RESULT_OK);
				finish();
			}
		} else if (resultCode == RESULT_CANCELED) {
			deleteTempPhoto();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
			// Saving photoPath lets onCreate case 1 and onRestoreInstanceState recover the camera
			// target if the activity is recreated while the camera is open.
			outState.putString("photoUrl", photoPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoPath = savedInstanceState.getString("photoUrl");
	}

}
