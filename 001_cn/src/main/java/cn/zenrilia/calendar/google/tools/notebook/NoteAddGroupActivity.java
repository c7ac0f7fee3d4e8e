/*
 * Screen for creating a notebook group, or editing one when the intent's "noteGroupId" extra is
 * not -1. In edit mode, loadGroup fills the shared noteGroup and keeps the loaded name and image
 * in originalName and originalPath. onClick, hasUnsavedChanges and updateGroup compare against
 * those two values. Picking an image goes out to DealImageActivity and comes back through
 * onActivityResult, which posts the path to imageHandler. Confirming checks the name, then
 * addGroup or updateGroup writes to CalendarDatabase, asks SynService to sync, posts an
 * EventMessage on EventBus and closes.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LabelBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SynService;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;
import cn.zenrilia.calendar.google.tools.record.EventMessage;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class NoteAddGroupActivity extends EFragmentActivity implements
		OnClickListener {
	private TextView titleView;
	private EditText editText;
	private ETNetworkImageView imageView;
	private Activity activity;

	private boolean isEditMode = false;
	/**
	 * Working copy of the group that is written to the database. Its image field changes as soon
	 * as a picture is picked, before anything is saved.
	 */
	private LabelBean noteGroup = new LabelBean();
	/**
	 * Stay "" in add mode, or when loadGroup finds no row.
	 */
	private String originalName = "";
	private String originalPath = "";

	/**
	 * Every image display goes through this handler with what 3 and the path in obj. A non-empty
	 * path is loaded; an empty one hides the view but keeps its space. The isFinishing check skips
	 * messages that arrive after the screen has started closing.
	 */
	Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (NoteAddGroupActivity.this.isFinishing()) {
				return;
			}
			if (msg.what == 3) {
				String filePath = (String) msg.obj;
				if (!TextUtils.isEmpty(filePath)) {
					imageView.setVisibility(View.VISIBLE);
					imageView.loadUrl(filePath, -1);
				} else {
					imageView.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	private void initViews() {
		titleView = (TextView) findViewById(R.id.editgroup_title);

		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.editgroup_back_layout);
		setTheme(backLayout);
		ETIconButtonTextView confirmView = (ETIconButtonTextView) findViewById(R.id.ok);
		ETIconButtonTextView cancelView = (ETIconButtonTextView) findViewById(R.id.cancel);
		editText = (EditText) findViewById(R.id.edit_group);
		LinearLayout imageLayout = (LinearLayout) findViewById(R.id.image_layout);

		imageView = (ETNetworkImageView) findViewById(R.id.group_image);

		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		imageLayout.setOnClickListener(this);

		ViewUtils.applyIconButtonTheme(cancelView, this);
		ViewUtils.applyIconButtonTheme(confirmView, this);
		ViewUtils.applyTitleTheme(titleView, this);
	}

	private void openImagePicker() {
		Intent intent = new Intent(this, DealImageActivity.class);
		intent.putExtra("actionType", 5);
		intent.putExtra("only", true);
		// Request code 4 must match the check in onActivityResult, or the picked image is ignored.
		startActivityForResult(intent, 4);
	}

	private void addGroup() {
		Calendar calendar = Calendar.getInstance();
		CalendarDatabase db = CalendarDatabase.getInstance(NoteAddGroupActivity.this);
		noteGroup.labelName = editText.getText().toString().trim();
		// The trimmed text is stored. Cutting to 10 keeps it within the
		// limit onClick checks: 12 characters keep the first 10.
		if (noteGroup.labelName.length() > 10) {
			noteGroup.labelName = noteGroup.labelName.substring(0, 10);
		}
		noteGroup.time = calendar.getTimeInMillis();
		noteGroup.isSync = 0;
		// flag is 5 for an insert here and 6 in updateGroup.
		noteGroup.flag = 5;
		long id = db.insertNoteBookGroup(noteGroup);
		// A negative id from the insert leaves the screen open with no toast, sync or event.
		if (id >= 0) {
			noteGroup.id = (int) id;
			SynService.requestSync(this);
			ViewUtils.showToast(this, getResources().getString(
					R.string.string_msg_add_success));
			EventBus.getDefault().post(
					new EventMessage((int) id, 3,
							noteGroup.labelName));
			close();
		}
	}

	private void fillViews() {
		if (isEditMode) {
			titleView.setText(R.string.string_noteBook_group_edit);
		} else {
			titleView.setText(R.string.string_noteBook_group_add);
		}
		editText.setText(noteGroup.labelName);
		editText.setSelection(noteGroup.labelName.length());
	}

	/**
	 * In edit mode, a change to the trimmed name or to the image counts. In add mode only
	 * non-blank text counts, so a screen with just a picked image closes without asking.
	 */
	private boolean hasUnsavedChanges() {
		if (isEditMode) {
			if (!TextUtils.equals(originalName, editText.getText().toString().trim()) 
					|| !TextUtils.equals(noteGroup.image, originalPath)) {
				return true;
			} else {
				return false;
			}
		} else {
			if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
				return true;
			} else {
				return false;
			}
		}
	}

	private void showExitDialog() {
		if (!NoteAddGroupActivity.this.isFinishing()) {
			MessageDialog dialog = new MessageDialog(NoteAddGroupActivity.this);
			dialog.setTitle(R.string.string_fragment_schedule_popmenu_exit);
			dialog.setMessage(getResources().getString(R.string.string_exit_message));
			dialog.setFirstButton(R.string.title_save, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A blank name, or a duplicate name when adding, is rejected here. addGroup and
					// updateGroup cut longer names to 10 characters.
					if (TextUtils.isEmpty(editText.getText().toString().trim())) {
						editText.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.toast_msg_group_name)
								+ "</font>"));
						editText.requestFocus();
						return;
					}
					if (!isEditMode && isNameExists(editText.getText().toString().trim())) {
						editText.setError(Html.fromHtml("<font color=\"#000000\">"
								+ getResources().getString(R.string.toast_msg_name_duplicate)
								+ "</font>"));
						editText.requestFocus();
						return;
					}
					if (!isEditMode) {
						addGroup();
					} else {
						updateGroup();
					}
				}
			});
			dialog.setSecondButton(R.string.btn_title_cancel, new OnClickListener() {
				@Override
				public void onClick(View v) {
					NoteAddGroupActivity.this.close();
				}
			});
			dialog.show();
		}
	}

	/**
	 * The cursor from getGroupsByLabel is checked again for an exact, case-sensitive match on the
	 * labelName column, then closed either way.
	 */
	private boolean isNameExists(String label) {
		Cursor cursor = CalendarDatabase.getInstance(NoteAddGroupActivity.this).getGroupsByLabel(label);
		boolean isFound = false;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String groupLabel = cursor.getString(cursor.getColumnIndex("labelName"));
					if (groupLabel.equals(label)) {
						isFound = true;
						break;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return isFound;
	}

	private void updateGroup() {
		Calendar calendar = Calendar.getInstance();
		CalendarDatabase db = CalendarDatabase.getInstance(activity);
		noteGroup.labelName = editText.getText().toString().trim();
		if (noteGroup.labelName.length() > 10) {
			noteGroup.labelName = noteGroup.labelName.substring(0, 10);
		}
		noteGroup.time = calendar.getTimeInMillis();
		noteGroup.isSync = 0;
		noteGroup.flag = 6;

		// The database write and the update event happen only on a real change. Saving an
		// unchanged group just closes.
		if (!TextUtils.equals(noteGroup.labelName, originalName) 
				|| !TextUtils.equals(noteGroup.image, originalPath)) {
			db.updateNoteGroup(noteGroup);
			ViewUtils.showToast(activity, getResources().getString(R.string.toast_msg_task_update));
			EventBus.getDefault().post(
					new EventMessage(noteGroup.id, 1,
							noteGroup.labelName));
		}
		// A group with no sid always asks for a sync. One with an sid asks only when the name or
		// image changed. For example, an unchanged group with sid "abc" closes with no write and
		// no sync.
		if (TextUtils.isEmpty(noteGroup.sid)) {
			SynService.requestSync(activity);
		} else {
			if (!TextUtils.equals(noteGroup.labelName, originalName)
					|| !TextUtils.equals(noteGroup.image, originalPath)) {
				SynService.requestSync(activity);
			}
		}
		close();
	}

	private void loadGroup(int groupId) {
		CalendarDatabase db = CalendarDatabase.getInstance(this);
		Cursor cursor = db.getGroupCursor(groupId);

		// Column indexes 0 to 6 must follow the column order of getGroupCursor's query. If no row
		// is found, noteGroup keeps its defaults.
		if (cursor != null && cursor.moveToFirst()) {
			noteGroup.id = cursor.getInt(0);
			noteGroup.sid = cursor.getString(1);
			noteGroup.flag = cursor.getInt(2);
			noteGroup.isSync = cursor.getInt(3);
			noteGroup.labelName = cursor.getString(4);
			noteGroup.image = cursor.getString(5);
			noteGroup.time = cursor.getLong(6);
			originalName = noteGroup.labelName;
			originalPath = noteGroup.image;
		}
		if (cursor != null) {
			cursor.close();
		}
		// Sent even when no row was found, so the image view is always shown or hidden to match
		// noteGroup.image.
		imageHandler.obtainMessage(3, noteGroup.image).sendToTarget();
	}

	@Override
	public boolean isUseGestureView() {
		return true;
	}

	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
		ViewUtils.hideKeyboard(editText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 4) {
			if (data != null) {
				ArrayList<String> picturePaths = data
						.getStringArrayListExtra("pictures");
				// Only the first returned path is kept. A missing or empty list clears the image,
				// which hides the view.
				if (picturePaths != null && picturePaths.size() > 0) {
					noteGroup.image = picturePaths.get(0);
				} else {
					noteGroup.image = "";
				}
			} else {
				noteGroup.image = "";
			}
			imageHandler.obtainMessage(3, noteGroup.image).sendToTarget();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			if (hasUnsavedChanges()) {
				showExitDialog();
			} else {
				close();
			}
			ViewUtils.hideKeyboard(editText);
			break;
		// Checks run in order: blank name, more than 10 characters, then a duplicate name when
		// adding. Each failure shows an error on the field and keeps the screen open. For example,
		// "  notes  " is trimmed to "notes" and passes the length check.
		case R.id.ok:
			String groupName = editText.getText().toString().trim();
			if (TextUtils.isEmpty(groupName)) {
				editText.setError(Html.fromHtml("<font color=\"#000000\">" 
						+ getResources().getString(R.string.toast_msg_group_name)
						+ "</font>"));
				editText.requestFocus();
				return;
			}
			if (groupName.length() > 10) {
				editText.setError(Html.fromHtml("<font color=\"#000000\">" 
						+ getResources().getString(R.string.toast_msg_name_char)
						+ "</font>"));
				editText.requestFocus();
				return;
			}
			// In edit mode the duplicate check is skipped, so keeping the group's own name is
			// allowed.
			if (isNameExists(groupName) && !isEditMode) {
				editText.setError(Html.fromHtml("<font color=\"#000000\">"
						+ getResources().getString(R.string.toast_msg_name_duplicate)
						+ "</font>"));
				editText.requestFocus();
				return;
			}
			if (!isEditMode) {
				addGroup();
			} else {
				updateGroup();
			}
			ViewUtils.hideKeyboard(editText);
			break;
		case R.id.image_layout:
			ViewUtils.hideKeyboard(editText);
			openImagePicker();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_add_notetool_group);
		initViews();

		// A missing extra gives -1, which selects add mode.
		int groupId = getIntent().getIntExtra("noteGroupId", -1);
		if (groupId != -1) {
			isEditMode = true;
			loadGroup(groupId);
			fillViews();
		} else {
			titleView.setText(R.string.string_noteBook_group_add);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Acting only on ACTION_DOWN runs the check once per press. The back key is consumed
			// here and not passed to super.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (hasUnsavedChanges()) {
					showExitDialog();
				} else {
					close();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};
}
