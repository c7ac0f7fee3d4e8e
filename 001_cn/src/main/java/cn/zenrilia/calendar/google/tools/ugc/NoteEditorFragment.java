/*
 * Edits one notebook note: a single-line title field, a rich-text HTML body holding images and
 * voice recordings, a category, a date with weather, a paper background and a pinned flag
 * (starLevel). onCreateView runs readIntentExtras, bindViews and loadInitialData in that order;
 * the note starts from a stored draft, from intent or share data, or from a database row read on a
 * background thread. Background work (database load, image compression) writes into the shared
 * noteBook model and reports back through messageHandler, and handlerMessage applies the results
 * on the UI side. On save or back press, the edited model is compared with a snapshot taken at
 * load time to decide between deleting, closing unchanged, or writing through saveNoteToDb. While
 * the note is new, a repeating message 16 stores a JSON draft every 60 seconds, and onStop stores
 * one too.
 */
package cn.zenrilia.calendar.google.tools.ugc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.log.Logger;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableNoteBook;
import cn.zenrilia.calendar.google.bean.NoteMedia;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.ImageUtils;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer2;
import cn.zenrilia.calendar.google.data.WeatherRepository;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.tools.notebook.NoteBackgroundProvider;
import cn.zenrilia.calendar.google.tools.notebook.NoteBookGroupActivity;
import cn.zenrilia.calendar.google.tools.notebook.NotebookEditPopup;
import cn.zenrilia.calendar.google.tools.notebook.PaperBackgroundActivity;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notebook.RichTextEditor;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;
import cn.zenrilia.calendar.google.tools.record.EventMessage;
import cn.zenrilia.calendar.google.tools.upload.param.NoteRefreshEvent;
import cn.zenrilia.calendar.google.view.ETScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MessageHandler so that messageHandler, built with this fragment, can route its
 * messages into handlerMessage.
 */
public class NoteEditorFragment extends Fragment implements MessageHandler {
    private View rootView = null;
    private RichTextEditor richTextEditor;

    private Activity activity = null;
    private TextView categoryText;//笔记本的分类id
    private EditText titleEditText;//笔记内容
    private ImageView recordIcon;
    private ImageView addImageButton;//添加图片
    private ImageView styleButton;
    private View clearButton;
    private LinearLayout notebookLayout;
    /**
     * noteContent and the fields down to starLevel are a snapshot of the loaded row, set only in
     * loadNoteFromDb; isNoteUnchanged compares the live model against them. noteContent holds a
     * copy of noteBook.title and noteTitle holds a copy of noteBook.note.
     */
    public String noteContent = "";
    public String noteDate = "";
    /**
     * Public category snapshot; -1 is the value updateCategoryText shows as the default notebook.
     */
    public int categoryId = -1;
    private int startYear = 0, startMonth = 0, startDay = 0, startHour = 0, startMinute = 0;
    private String noteTitle = "";
    private int starLevel = 0;
    /**
     * Single mutable model shared by the UI thread and the background runnables in fillWeatherInfo
     * and loadNoteFromDb, which write into it directly. Both saving and drafts serialize it.
     */
    private EcalendarTableNoteBook noteBook = new EcalendarTableNoteBook();
    private SettingsStore noteWidgetManager;

    //语音
    private RelativeLayout recordLayout;
    private ImageView backgroundIcon, skinButton;
    private LinearLayout toolbarLayout;
    private String shareText = "";
    /**
     * Share data from the launching intent; applyShareContent reads imageUrls, orientations and
     * actionType to compress and insert images.
     */
    private ArrayList<String> imageUrls = null;
    private ArrayList<Integer> orientations = null;
    private int actionType = 0;
    private Bitmap backgroundBitmap, iconBitmap;
    private AppSettings appSettings;
    private String noteBg;
    private BitmapDrawable backgroundDrawable;
    /**
     * Set whenever an image or recording is added or removed. isNoteUnchanged does not otherwise
     * compare media lists, so this flag is what makes a media-only edit count as a change.
     */
    private boolean dirty = false;
    private NoteBackgroundProvider backgroundProvider;
    private UGCDataAddActivity.FragmentCallback fragmentCallback;
    private ImageView backgroundView;
    private ImageView backgroundDecor;
    private boolean isRecording = false;

    private LoadingView loadingView;
    private boolean isWidgetAdd = false;
    private String initialTitle = "";
    /**
     * Background tasks post their results here: 10 inserts a compressed image, 11 and 12 show and
     * hide the loading view, 3 applies a loaded note, 15 reconciles images and 16 saves a draft.
     */
    private WeakHandler messageHandler = new WeakHandler(this);
    /**
     * Cleared once the user saves or discards, so that onStop does not write a draft for a note
     * that was already handled; confirmExit sets it back when the title is too long.
     */
    private boolean autoSaveEnabled = true;
    private ImageView tipView;
    /**
     * Callbacks from the rich editor. Recording taps and removals are forwarded to the host
     * callback, and image taps open the full-screen viewer.
     */
    private RichTextEditor.EditorListener editorListener = new RichTextEditor.EditorListener() {

        @Override
        public void onRecordClick(String path) {
            if (fragmentCallback != null) {
                fragmentCallback.onShowText(path);
            }
        }

        @Override
        public void onImageClick(String mTitle) {
            if (TextUtils.isEmpty(mTitle)) {
                return;
            }
            // The path array follows the order of imageMedias, so the position passed to the
            // viewer is an index into that list; the viewer's delete result (request 105) depends
            // on this alignment.
            if (noteBook != null && noteBook.imageMedias != null && noteBook.imageMedias.size() > 0) {
                try {
                    int length = noteBook.imageMedias.size();
                    String[] imgsurlarr = new String[length];
                    //当前点击的位置
                    int position = -1;
                    //这个for循环就是查找当前点击的位置
                    for (int i = 0; length > i; i++) {
                        imgsurlarr[i] = noteBook.imageMedias.get(i).path;
                        // The loop does not break, so the last matching path wins: with paths
                        // "/a/1.jpg" and "/b/1.jpg" and mTitle "1.jpg", position becomes 1.
                        if (imgsurlarr[i].contains(mTitle)) {
                            position = i;
                        }
                    }
                    if (position == -1) {
                        return;
                    }
                    //开始跳转
                    Intent intent = new Intent(activity, ImageViewer2.class);
                    intent.putExtra("pic_paths", imgsurlarr);
                    intent.putExtra("isAddData", true);
                    intent.putExtra("position", position);
                    // Request 105 is handled in onActivityResult, which deletes the images at the
                    // positions the viewer returns.
                    startActivityForResult(intent, 105);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onItemRemoved(String path, String shareInfoTitle) {
            removeImage(path, shareInfoTitle);
        }
    };

    /**
     * True only when the title field, date, start date and time, pinned flag, category and
     * background all equal the snapshot and no media change set dirty. The body is compared after
     * stripping tags and newlines, so "<p>Hi</p>\n" and "Hi" count as equal. It dereferences note,
     * date, title and noteBg, so these must be non-null.
     */
    private boolean isNoteUnchanged() {
        return noteBook.note.equals(noteTitle) && noteBook.date.equals(noteDate) &&
                noteBook.startYear == startYear && noteBook.startMonth == startMonth
                && noteBook.startDay == startDay && noteBook.startHour == startHour && noteBook.startMinute == startMinute
                && noteBook.starLevel == starLevel && noteBook.title.replaceAll("(<.*?>)|\n", "").trim().equals(noteContent.replaceAll("(<.*?>)|\n", "").trim())
                && noteBook.categoryId == categoryId && !dirty && noteBook.noteBg.equals(noteBg);
    }

    /**
     * Blocks saving when the title field has 100 or more characters: 99 saves, while 100 shows the
     * error, moves the cursor to the end and raises the keyboard. If the fragment is detached or
     * the view is missing, the check is skipped and saveNote runs directly.
     */
    private void validateTitleThenSave() {
        if (isAdded() && titleEditText != null) {
            int maxLen = 100;
            int len = titleEditText.getText().toString().length();
            if (len >= maxLen) {
                titleEditText.setError(ViewUtils.getErrorText(activity, R.string.error_content_overun));
                titleEditText.setSelection(len);
                titleEditText.requestFocus();

                ViewUtils.showKeyboard(titleEditText);
                return;
            }
        }
        saveNote();
    }

    /**
     * Resolves a shared image to a file path. A file URI uses its path as is. For a content URI,
     * the last path segment is taken as the MediaStore id, so ".../images/media/42" queries _ID
     * "42" and reads the DATA column. A resolved path opens DealImageActivity with actionType 3
     * under request 100, so it re-enters the normal compression path in onActivityResult.
     */
    private void handleImageUri(Uri imageUri) {
        if (null != imageUri) {
            String path = "";
            if (imageUri.toString().startsWith("file://")) {
                path = imageUri.getPath();
            } else if (imageUri.toString().startsWith("content://")) {
                //content://media/external/images/media/
                String uriStr = imageUri.getPath();
                String imageNum = uriStr.substring(uriStr.lastIndexOf("/") + 1, uriStr.length());
                Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + "=?", new String[]{imageNum}, null);
                if (null != cursor && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String realPath = cursor.getString(columnIndex);
                    if (!TextUtils.isEmpty(realPath)) {
                        // A real path shorter than three bytes makes readTextWithBom return its
                        // empty initial string, and the empty check below then skips the image.
                        path = readTextWithBom(realPath);
                    }
                }
                if (null != cursor) {
                    cursor.close();
                }
            }
            if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent(activity, DealImageActivity.class);
                intent.putExtra("photoUrl", path);
                intent.putExtra("actionType", 3);
                startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * Removes an image by path and a recording whose path equals deleteImageTitle. An item that
     * has both a mediaId and a serverId is marked "D" and moved into the matching deleted list so
     * a later sync can see it; any other item is simply dropped. Recording removal stops at the
     * first match, and the host is told only when something was found.
     */
    private void removeImage(String deleteImagePath, String deleteImageTitle) {
        if (!TextUtils.isEmpty(deleteImagePath) && noteBook.imageMedias != null) {
            deleteImageByPath(deleteImagePath, false);
        }

        if (!TextUtils.isEmpty(deleteImageTitle) && noteBook.videoMedias != null) {
            boolean isFind = false;
            // Iterating backward keeps the remaining indices valid after remove(i).
            for (int i = noteBook.videoMedias.size() - 1; i >= 0; i--) {
                NoteMedia s = noteBook.videoMedias.get(i);
                if (s.path.equals(deleteImageTitle)) {
                    if (!"".equals(s.mediaId) && !"".equals(noteBook.serverId)) {
                        s.action = "D";
                        noteBook.deletedVideoMedias.add(s);
                        noteBook.videoMedias.remove(i);
                    } else {
                        noteBook.videoMedias.remove(i);
                    }
                    isFind = true;
                    dirty = true;
                    break;
                }
            }
            if (isFind && fragmentCallback != null) {
                fragmentCallback.onTextRemoved(deleteImageTitle);
            }
        }
    }

    private Hashtable<String, String> extractImagePaths(String html) {
        Hashtable<String, String> urls = new Hashtable<String, String>();
        if (TextUtils.isEmpty(html)) {
            return urls;
        }
        Matcher mImg = Pattern.compile("<img.*?>", Pattern.CASE_INSENSITIVE).matcher(html);
        String imgSrcReg = "src=\".*?\"";
        Pattern mSrc = Pattern.compile(imgSrcReg);
        while (mImg.find()) {
            Matcher mChar = mSrc.matcher(mImg.group());
            if (mChar.find()) {
                String src = mChar.group();
                // substring(5, length - 1) drops the leading src=" (five characters) and the
                // closing quote.
                src = src.substring(5, src.length() - 1).replace("file://", "").replaceAll("\\.w.*?\\.jpg", "").replaceAll("!w.*?\\.jpg", "");
                urls.put(src, src);
            }
        }
        return urls;
    }

    /**
     * Fills city, temperatures and weather on a background thread and writes straight into
     * noteBook. The fields are reset first, so any failure, which is swallowed, leaves them blank
     * instead of stale.
     */
    private void fillWeatherInfo(final int y, final int m, final int d) {
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    noteBook.city = noteWidgetManager.getCurrentCityName();
                    noteBook.tempHigh = "";
                    noteBook.tempLow = "";
                    noteBook.weather = "";
                    // Calendar.MONTH is zero-based, so one is added to compare with the one-based
                    // m.
                    int thisMon = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    WeatherData2 mWeatherData = WeatherRepository.getWeather(activity, noteBook.city, noteWidgetManager.getCurrentCityCode());
                    // Forecasts are used only when the note's month equals the current month; the
                    // year is not compared, and the date must also be found in weathersAll.
                    if (mWeatherData.weathersAll.size() > 0 && m == thisMon) {
                        int posMonth = mWeatherData.indexOfWeatherDate(y, m, d);
                        if (posMonth != -1 && posMonth < mWeatherData.weathersAll.size()) {
                            WeatherForecast weatherForecast = mWeatherData.weathersAll.get(posMonth);
                            if (!TextUtils.isEmpty(weatherForecast.low)) {
                                noteBook.tempLow = weatherForecast.low;
                            }

                            if (!TextUtils.isEmpty(weatherForecast.high)) {
                                noteBook.tempHigh = weatherForecast.high;
                            }

                            // Uses the day or night description according to ViewUtils.isDaytime.
                            // An empty description leaves weather blank.
                            if (ViewUtils.isDaytime(weatherForecast)) {
                                if (!TextUtils.isEmpty(weatherForecast.dayType)) {
                                    noteBook.weather = weatherForecast.dayType;
                                }
                            } else {
                                if (!TextUtils.isEmpty(weatherForecast.nightType)) {
                                    noteBook.weather = weatherForecast.nightType;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Applies text and images passed as intent extras. Text becomes the title field, and the body
     * gets its first 20 characters: a 25-character text yields a 20-character title. Images are
     * compressed one by one on a background thread, and each result is posted as message 10
     * between the loading messages 11 and 12.
     */
    private void applyShareContent(String shareText, final ArrayList<String> imageUrls) {
        if (!TextUtils.isEmpty(shareText)) {
            noteBook.note = shareText;
            if (noteBook.note.length() > 20) {
                noteBook.title = noteBook.note.substring(0, 20);
            } else {
                noteBook.title = noteBook.note;
            }
            richTextEditor.setText(noteBook.note);

        }
        if (imageUrls != null) {
            if (noteBook.imageMedias == null) {
                noteBook.imageMedias = new ArrayList<NoteMedia>();
            }
            loadingView.setText(R.string.deal_image_ondealing);
            ApplicationManager.getInstance().executeBackground(new Runnable() {

                @Override
                public void run() {
                    ImageUtils dealImageManager = new ImageUtils();
                    messageHandler.sendEmptyMessage(11);
                    // the last known orientation is reused when the list is shorter
                    int orientation = 0;
                    for (int i = 0; i < imageUrls.size(); i++) {
                        final String source = imageUrls.get(i);
                        // Example: orientations [90] with three images gives 90 for all three,
                        // because the value from index 0 is kept once the list runs out.
                        if (orientations != null && i < orientations.size()) {
                            orientation = orientations.get(i);
                        }
                        NoteMedia s = new NoteMedia();
                        // The third argument is true only for actionType 3, the same value
                        // handleImageUri passes for shared images.
                        s.path = dealImageManager.compressAndSaveImage(source, orientation, actionType == 3);

                        if (s.path != null) {
                            File f = new File(s.path);
                            s.size = f.length() + "";
                            s.action = "A";
                            Message msg = messageHandler.obtainMessage();
                            msg.what = 10;
                            msg.obj = s;
                            messageHandler.sendMessage(msg);
                        }
                        // For actionType 1 or 4 the source file is deleted after compression, so
                        // it must not be a file the user still needs.
                        if (actionType == 1 || actionType == 4) {
                            File thumb = new File(source);
                            if (thumb.isFile() && thumb.exists()) {
                                thumb.delete();
                            }
                        }
                    }
                    messageHandler.sendEmptyMessage(12);

                }
            });
        }
    }

    /**
     * Keeps imageMedias in the same order as images appear in the editor. A cursor at 0 inserts at
     * the front, and a cursor at or past the last index appends. Otherwise the number of images
     * before the cursor becomes the index: with a cursor after two images, the new item goes to
     * index 2. Any exception, such as a null list, is swallowed.
     */
    private void insertImageItem(NoteMedia shareInfo) {
        try {
            int mIndex = richTextEditor.getCurrentCursorIndex();
            if (mIndex <= 0) {
                noteBook.imageMedias.add(0, shareInfo);
            } else if (mIndex >= richTextEditor.getLastIndex()) {
                noteBook.imageMedias.add(shareInfo);
            } else {
                // 算出光标前图片的个数
                int imgNum = richTextEditor.countImages(0, mIndex);
                if (imgNum >= noteBook.imageMedias.size()) {
                    noteBook.imageMedias.add(shareInfo);
                } else {
                    noteBook.imageMedias.add(imgNum, shareInfo);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created lazily on first use; each animation captures the view and height from its first
     * call.
     */
    private Animation hideAnimation;
    private Animation showAnimation;
    private int scrollY;
    /**
     * Shared by both animations so that neither starts while the other is running.
     */
    boolean animating = false;

    /**
     * Collapses the toolbar from 60dp plus one pixel down to zero over 400 ms. It does nothing
     * when the editor plus the toolbar height already fits inside the whole layout, so short notes
     * keep the toolbar.
     */
    private void hideToolbar(final View view) {
        final int height = ViewUtils.dip2px(activity, 60) + 1;
        if (richTextEditor.getAllLayout() != null && richTextEditor.getHeight() + height >= richTextEditor.getAllLayout().getHeight()) {
            return;
        }
        if (hideAnimation == null) {
            hideAnimation = new Animation() {
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 1f) {
                        view.setVisibility(View.GONE);
                    } else {
                        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // Linear shrink: with a height of 181 px, an interpolated time of 0.5
                        // gives 90 px. The final frame sets GONE instead of a zero height.
                        layoutParams.height = (int) (height - height * interpolatedTime);
                        view.requestLayout();
                    }
                }

                public boolean willChangeBounds() {
                    return true;
                }
            };
            hideAnimation.setDuration(400);
            hideAnimation.setAnimationListener(
                    new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                        }
                    }
            );
        }
        if (!animating) {
            view.startAnimation(hideAnimation);
        }
    }

    /**
     * A data_id of -1 means a new note. Any stored draft is restored first, but the intent's
     * category and date then overwrite the draft's values. An existing note is loaded
     * asynchronously, and message 3 later calls loadNote. Share intents, extras text and images,
     * the initial title and voice input are applied last for both kinds of note.
     */
    private void loadInitialData() {

        int id = activity.getIntent().getIntExtra("data_id", -1);
        if (id == -1) {
            String draft = appSettings.getNoteDraftData();
            if (!StringUtils.isBlank(draft)) {
                noteBook.fromJson(draft);
                noteBook.fromJson4(noteBook.data);
            }
            int year = activity.getIntent().getIntExtra("year", 0);
            int month = activity.getIntent().getIntExtra("month", 0);
            int day = activity.getIntent().getIntExtra("date", 0);
            noteBook.categoryId = activity.getIntent().getIntExtra("catId", -1);
            // A catId of 0 or less means none was passed, so the last selected category is used;
            // an explicit category is remembered as the new last selection.
            if (noteBook.categoryId <= 0) {
                noteBook.categoryId = -1;
            }
            if (noteBook.categoryId == -1) {
                noteBook.categoryId = appSettings.getLastSelectCatId();
            } else {
                appSettings.setLastSelectCatId(noteBook.categoryId);
            }
            updateCategoryText();

            Calendar calendar = Calendar.getInstance();
            // The intent date is used only when all three parts are non-zero; otherwise today is
            // used. The hour and minute always come from the current time.
            if (0 != year && 0 != month && 0 != day) {
                noteBook.startYear = year;
                noteBook.startMonth = month;
                noteBook.startDay = day;

            } else {
                noteBook.startYear = calendar.get(Calendar.YEAR);
                noteBook.startMonth = calendar.get(Calendar.MONTH) + 1;
                noteBook.startDay = calendar.get(Calendar.DAY_OF_MONTH);
            }
            noteBook.startHour = calendar.get(Calendar.HOUR_OF_DAY);
            noteBook.startMinute = calendar.get(Calendar.MINUTE);
            // Calendar months are zero-based, so the stored one-based month is reduced by one
            // before time is computed.
            calendar.set(noteBook.startYear, noteBook.startMonth - 1, noteBook.startDay,
                    noteBook.startHour, noteBook.startMinute);
            noteBook.time = calendar.getTimeInMillis();

            fillWeatherInfo(noteBook.startYear, noteBook.startMonth, noteBook.startDay);

            // The background is applied before loadNote, which applies it again along with the
            // restored noteBg.
            applyBackground();
            if (!StringUtils.isBlank(draft)) {
                loadNote(noteBook);
            }
        } else {
            loadNoteFromDb(id);
        }
        handleSendIntent();
        applyShareContent(shareText, imageUrls);
        if (!TextUtils.isEmpty(initialTitle)) {
            titleEditText.setText(initialTitle);
        }
        if (isRecording && fragmentCallback != null) {
            fragmentCallback.onVoiceInputStart();
        }
    }

    /**
     * Must run before bindViews, which reads appSettings. A missing string extra leaves the field
     * null, and TextUtils.isEmpty treats null as empty later on.
     */
    private void readIntentExtras() {
        initialTitle = activity.getIntent().getStringExtra("title");
        shareText = activity.getIntent().getStringExtra("textContent");
        imageUrls = activity.getIntent().getStringArrayListExtra("imageUrls");
        orientations = activity.getIntent().getIntegerArrayListExtra("orientation");
        actionType = activity.getIntent().getIntExtra("actionType", 0);
        isRecording = activity.getIntent().getBooleanExtra("isRecording", false);
        isWidgetAdd = activity.getIntent().getBooleanExtra("isWidgetAdd", false);
        appSettings = AppSettings.getInstance(activity);
    }

    /**
     * Empty means no title field text, no date, a body that is blank once tags and newlines are
     * stripped, and no images or recordings. A body like "<p>\n</p>" counts as blank, but any body
     * containing "inputs" counts as content. title must be non-null, since contains is called on
     * it.
     */
    private boolean isNoteEmpty() {
        return (TextUtils.isEmpty(noteBook.note) && TextUtils.isEmpty(noteBook.date) &&
                (TextUtils.isEmpty(noteBook.title) || TextUtils.isEmpty(noteBook.title.replaceAll("(<.*?>)|\n", "").trim())) && !noteBook.title.contains("inputs")
                && (null == noteBook.imageMedias || noteBook.imageMedias.size() == 0)
                && (null == noteBook.videoMedias || noteBook.videoMedias.size() == 0));
    }

    public static NoteEditorFragment newInstance() {
        NoteEditorFragment noteEditorFragment = new NoteEditorFragment();
        return noteEditorFragment;
    }

    /**
     * Resolves noteBook.noteBg to a background. A resource id is decoded into a tiled, dithered
     * bitmap, with an optional decor image on top; without one, a plain tertiary color is used.
     * The text colors come from the background. Hints use a fixed grey for "note_bg_0" and
     * otherwise 50% alpha of the primary and accent colors.
     */
    private void applyBackground() {
        if (backgroundProvider == null) {
            backgroundProvider = NoteBackgroundProvider.getInstance();
        }

        NoteBackgroundProvider.NoteBackground bg = backgroundProvider.getBackground(activity, noteBook.noteBg);
        if (bg.backgroundRes != 0) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), bg.backgroundRes);
            backgroundDrawable = new BitmapDrawable(backgroundBitmap);
            backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            backgroundDrawable.setDither(true);
            backgroundView.setBackgroundDrawable(backgroundDrawable);
            if (bg.secondaryRes != 0) {
                backgroundDecor.setVisibility(View.VISIBLE);
                backgroundDecor.setImageResource(bg.secondaryRes);
            } else {
                backgroundDecor.setVisibility(View.GONE);
            }
        } else {
            backgroundDecor.setVisibility(View.GONE);
            backgroundView.setBackgroundColor(bg.tertiaryColor);
        }
        if (TextUtils.equals(bg.name, "note_bg_0")) {
            titleEditText.setHintTextColor(getResources().getColor(R.color.alpha70_919a9e));
            richTextEditor.setHintTextColor(getResources().getColor(R.color.alpha70_919a9e));
        } else {
            titleEditText.setHintTextColor(ViewUtils.colorWithAlpha(.5f, bg.primaryColor));
            richTextEditor.setHintTextColor(ViewUtils.colorWithAlpha(.5f, bg.accentColor));
        }
        titleEditText.setTextColor(bg.primaryColor);
        richTextEditor.setTextColor(bg.accentColor);

    }

    /**
     * Explicit save. Autosave is turned off and the draft is cleared first, then the editor
     * contents are copied into the model. An existing note that is empty is deleted and returns
     * isDelete; if unchanged, the activity just closes; if changed, it is updated. A new note that
     * is empty only shows a toast; otherwise it is inserted. Refresh events carry 2, 1 or 0 for
     * these cases.
     */
    private void saveNote() {
        autoSaveEnabled = false;
        appSettings.setNoteDraftData("");

        //笔记默认的线型。
        noteBook.lineType = 1;
        noteBook.subCatId = 0;
        // title holds the body HTML and note holds the title field text; isNoteEmpty and
        // isNoteUnchanged depend on this mapping.
        noteBook.title = richTextEditor.getHtmlText();

        noteBook.note = titleEditText.getText().toString().trim();
        noteBook.data = noteBook.toJson4();

        if (noteBook.eventId != -1) {
            if (isNoteEmpty()) {
                Logger.i("Delete ont note, id is [" + noteBook.eventId + "]");
                EventBus.getDefault().post(new NoteRefreshEvent(2, noteBook.eventId));

                deleteNote(noteBook);
                Intent intent = new Intent();
                intent.putExtra("isDelete", true);
                activity.setResult(Activity.RESULT_OK, intent);
                ((EFragmentActivity) activity).close();
                return;
            } else {
                if (isNoteUnchanged()) {
                    closeActivity();
                } else {
                    EventBus.getDefault().post(new NoteRefreshEvent(1, noteBook.eventId));
                    saveNoteToDb(noteBook);
                    activity.setResult(Activity.RESULT_OK);
                    ((EFragmentActivity) activity).close();
                    AdEventLogger.logEventDetailed("click", -11041, 22, 0, "", "");
                }
            }
            hideKeyboard();
        } else {
            if (isNoteEmpty()) {
                //no contents and no images.
                ViewUtils.showToast(activity, "请添加内容后进行保存");
            } else {

                EventBus.getDefault().post(new NoteRefreshEvent(0));
                hideKeyboard();

                saveNoteToDb(noteBook);

                activity.setResult(Activity.RESULT_OK);
                ((EFragmentActivity) activity).close();
                AdEventLogger.logEventDetailed("click", -11041, 22, 0, "", "");
            }
        }
    }

    /**
     * Copies the date, minute and weather chosen in the popup back into the model and recomputes
     * time; startHour keeps its current value. Nothing happens if the popup was never opened.
     */
    private void syncFromEditor() {
        if (notebookPopup != null) {
            EcalendarTableNoteBook bookTmp = notebookPopup.getNotebook();
            noteBook.startYear = bookTmp.startYear;
            noteBook.startMonth = bookTmp.startMonth;
            noteBook.startDay = bookTmp.startDay;
            noteBook.startMinute = bookTmp.startMinute;
            noteBook.weather = bookTmp.weather;
            noteBook.city = bookTmp.city;
            noteBook.tempHigh = bookTmp.tempHigh;
            noteBook.tempLow = bookTmp.tempLow;
            Calendar calendar = Calendar.getInstance();
            calendar.set(noteBook.startYear, noteBook.startMonth - 1, noteBook.startDay,
                    noteBook.startHour, noteBook.startMinute);
            noteBook.time = calendar.getTimeInMillis();
        }
    }

    /**
     * Pushes the model into the views. The body HTML is parsed asynchronously, with messageHandler
     * and the recordings passed to the parser, and the loading text is set for that wait. Message
     * 15 in handlerMessage reconciles images missing from the HTML.
     */
    private void loadNote(EcalendarTableNoteBook notebook) {
        updateStyleIcon();
        applyBackground();

        if (!TextUtils.isEmpty(notebook.title)) {
            loadingView.setText(R.string.loading_content);
            richTextEditor.parseHtmlAsync(notebook.title, messageHandler, notebook.videoMedias);
        }
        if (!TextUtils.isEmpty(notebook.note)) {
            titleEditText.setText(notebook.note);
        }
        updateCategoryText();
    }

    /**
     * Asks whether to keep changes. For action 1 (an existing note left empty), the first button
     * deletes the note; for action 2, it saves the note unless the title field has 100 or more
     * characters. The second button discards the changes. Both buttons clear the draft and turn
     * off autosave.
     */
    private void confirmExit(final int action) {
        hideKeyboard();

        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(R.string.hint);
        dialog.setMessage(getResources().getString(R.string.exit_without_saving));
        dialog.setFirstButton(activity.getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                autoSaveEnabled = false;
                appSettings.setNoteDraftData("");
                if (action == 1) {
                    // delete note for empty and exit
                    deleteNote(noteBook);
                    Intent intent = new Intent();
                    intent.putExtra("isDelete", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    ((EFragmentActivity) activity).close();

                } else {// save and exit
                    if (titleEditText.getText().toString().length() >= 100) {
                        titleEditText.setError(ViewUtils.getErrorText(activity, R.string.error_content_overun));
                        titleEditText.requestFocus();
                        // Autosave is turned back on because the user stays in the editor after
                        // the error.
                        autoSaveEnabled = true;

                        return;
                    }
                    saveNoteToDb(noteBook);

                    activity.setResult(Activity.RESULT_OK);
                    ((EFragmentActivity) activity).close();
                }
            }
        });
        dialog.setSecondButton(getResources().getString(R.string.action_ignore), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                autoSaveEnabled = false;
                appSettings.setNoteDraftData("");
                closeActivity();
            }
        });
        dialog.show();
    }

    /**
     * Expands the toolbar from zero to 60dp plus one pixel over 400 ms. The first frame makes it
     * visible at zero height so it does not flash at full size.
     */
    private void showToolbar(final View view) {
        final int height = ViewUtils.dip2px(activity, 60) + 1;
        if (showAnimation == null) {
            showAnimation = new Animation() {

                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 0f) {
                        view.getLayoutParams().height = 0;
                        view.setVisibility(View.VISIBLE);
                        view.requestLayout();
                    } else {
                        view.getLayoutParams().height = (int) (height * interpolatedTime);
                        view.requestLayout();
                    }
                }

                public boolean willChangeBounds() {
                    return true;
                }
            };
            showAnimation.setDuration(400);

            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;

                }
            });
        }
        if (!animating) {
            view.startAnimation(showAnimation);
        }
    }

    private void updateStyleIcon() {
        if (noteBook.starLevel == 1) {
            styleButton.setImageResource(R.drawable.ic_edit_toolbar_style_selected);
        } else {
            styleButton.setImageResource(R.drawable.ic_edit_toolbar_style);
        }
    }

    private void updateCategoryText() {
        int id = noteBook.categoryId;
        if (id == -1) {
            categoryText.setText(R.string.default_note_book);
        } else {
            categoryText.setText(ReminderUtils.getTitleById(activity, id));
        }
    }

    /**
     * Handles ACTION_SEND. EXTRA_TEXT gets the same 20-character title treatment as
     * applyShareContent, and a non-empty EXTRA_STREAM URI goes through handleImageUri.
     */
    private void handleSendIntent() {
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            String textContent = intent.getStringExtra(Intent.EXTRA_TEXT);
            MLog.d("textContent--->" + textContent);
            if (!TextUtils.isEmpty(textContent)) {
                noteBook.note = textContent;
                if (noteBook.note.length() > 20) {
                    noteBook.title = noteBook.note.substring(0, 20);
                } else {
                    noteBook.title = noteBook.note;
                }
                richTextEditor.setText(noteBook.note);
            }
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            MLog.d("imageUri--->" + imageUri);
            if (null != imageUri) {
                if (!TextUtils.isEmpty(imageUri.toString())) {
                    handleImageUri(imageUri);
                }
            }
        }
    }

    /**
     * Unlike recording removal, this does not stop at the first match, so duplicate entries with
     * the same path are all removed. The same rule applies: items that have both a mediaId and a
     * serverId move to deletedImageMedias marked "D". The editor view is updated only when asked,
     * because a removal that started in the editor has already happened there.
     */
    private void deleteImageByPath(String deleteImagePath, boolean removeImageFromEditor) {
        for (int i = noteBook.imageMedias.size() - 1; i >= 0; i--) {
            NoteMedia s = noteBook.imageMedias.get(i);
            if (s.path.equals(deleteImagePath)) {
                if (!"".equals(s.mediaId) && !"".equals(noteBook.serverId)) {
                    s.action = "D";
                    noteBook.deletedImageMedias.add(s);
                    noteBook.imageMedias.remove(i);
                } else {
                    noteBook.imageMedias.remove(i);
                }
                dirty = true;
            }
        }
        if (removeImageFromEditor) {
            richTextEditor.removeImage(deleteImagePath);
        }
    }

    /**
     * Runs the UI side of the background work and is skipped once the activity is finishing. Case
     * 10 records the image in imageMedias before inserting it at the cursor, since insertImageItem
     * reads the cursor position.
     */
    @Override
    public void handlerMessage(Message msg) {
        if (activity.isFinishing())
            return;
        switch (msg.what) {
            case 10:
                insertImageItem((NoteMedia) msg.obj);
                richTextEditor.insertImageAtCursor(((NoteMedia) msg.obj).path);
                break;
            case 11:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 12:
                loadingView.setVisibility(View.GONE);
                break;
            // Saving reschedules itself, giving one draft every 60 seconds until onStop or
            // onResume removes the pending message.
            case 16:
                // periodic draft save
                hideDraftTimer();
                messageHandler.sendEmptyMessageDelayed(16, 60000);
                break;
            case 3:
                if (noteBook != null) {
                    loadNote(noteBook);
                }
                break;
            case 15:

                if (noteBook != null) {

                    int length = noteBook.imageMedias == null ? 0 : noteBook.imageMedias.size();
                    if (length > 0) {
                        Hashtable<String, String> urlImages = extractImagePaths(noteBook.title);
                        for (int i = 0; i < length; i++) {
                            if (noteBook.imageMedias.get(i).action.equals("D")) {
                                continue;
                            }
                            String url = noteBook.imageMedias.get(i).path;
                            if (!urlImages.containsKey(url)) {
                                richTextEditor.insertImage(richTextEditor.getLastIndex(), url);
                            }
                        }
                    }
                }
                loadingView.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Back-press path. It copies the editor into the model, here trimming the HTML, and decides
     * whether to prompt. An existing note that is empty prompts for delete; if unchanged, the
     * activity closes; if changed, a save prompt appears. A new note that is empty closes
     * directly; otherwise a save prompt appears.
     */
    public void saveIfAttached() {
        if (isAdded() && activity != null) {
            syncFromEditor();

            noteBook.title = richTextEditor.getHtmlText().trim();
            noteBook.note = titleEditText.getText().toString().trim();
            noteBook.data = noteBook.toJson4();


            if (noteBook.eventId != -1) {
                if (isNoteEmpty()) {
                    confirmExit(1);
                } else {
                    if (isNoteUnchanged()) {
                        closeActivity();
                    } else {
                        confirmExit(2);
                    }
                }
            } else {
                if (isNoteEmpty()) {
                    closeActivity();
                } else {
                    confirmExit(2);
                }
            }
        }
    }

    /**
     * The host activity must be an EFragmentActivity, or the cast throws.
     */
    public void closeActivity() {
        ((EFragmentActivity) activity).close();
    }

    /**
     * Compares the first three bytes of the string's default-charset encoding against byte-order
     * marks and round-trips it through the matching charset. Any other start returns the input
     * unchanged. Fewer than three bytes throws inside the try, and the empty initial string is
     * returned.
     */
    public String readTextWithBom(String path) {
        byte[] bytes = path.getBytes();
        String str = "";
        try {
            byte[] bytesTemp = new byte[3];
            for (int i = 0; i < 3; i++) {
                bytesTemp[i] = bytes[i];
            }
            if (bytesTemp[0] == (byte) 0xEF && bytesTemp[1] == (byte) 0xBB
                    && bytesTemp[2] == (byte) 0xBF) {// 带BOM的UTF-8编码格式
                ViewUtils.log("utf-8");
                str = new String(path.getBytes("utf-8"), "utf-8");
            } else if (bytesTemp[0] == (byte) 0xFF && bytesTemp[1] == (byte) 0xFE) {
                ViewUtils.log("unicode");
                str = new String(path.getBytes("unicode"), "unicode");
            } else if (bytesTemp[0] == (byte) 0xFE && bytesTemp[1] == (byte) 0xFF) {
                ViewUtils.log("utf-16be");
                str = new String(path.getBytes("utf-16be"), "utf-16be");
            } else if (bytesTemp[0] == (byte) 0xFF && bytesTemp[1] == (byte) 0xFF) {
                ViewUtils.log("utf-16be");
                str = new String(path.getBytes("utf-16le"), "utf-16le");
            } else {
                ViewUtils.log("GBK");
                str = path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * The popup's values are copied first so the saved note includes the date and weather chosen
     * there.
     */
    public void syncAndSave() {
        syncFromEditor();
        validateTitleThenSave();
    }

    private NotebookEditPopup notebookPopup = null;

    /**
     * Always consumes back: an open popup is dismissed first; otherwise saveIfAttached decides
     * whether to close or prompt.
     */
    public boolean handleBackPress() {
        if (notebookPopup != null && notebookPopup.isPopupShowing()) {
            notebookPopup.dismissPopup();
            return true;
        }
        saveIfAttached();
        return true;
    }


    /**
     * 删除笔记
     */
    public void deleteNote(EcalendarTableNoteBook book) {
        CalendarDatabase database = CalendarDatabase.getInstance(activity);
        book.flag = 7;
        book.syncState = 0;
        database.updateFlagSyncById(book.eventId, 7, 0, true);
        IntentUtils.sendAction(activity, "cn.etouch.ecalendar_ACTION_TORRALOR_ACTION_NOTEBOOKWIDGET_DBCHANGED");
        SettingsStore.getInstance(activity).setLegacyMode(true);
        NoticeManager.getInstance(activity).updateNotice(book.eventId, 7, book.lineType, book.subCatId);
    }

    /**
     * Reads the row on a background thread, using fixed column indexes, into the shared model and
     * fills the snapshot that isNoteUnchanged compares against. Message 3 is always sent, so
     * loadNote runs even when no row was found, and the views then show the default model.
     */
    public void loadNoteFromDb(final int noteId) {
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                CalendarDatabase database = CalendarDatabase.getInstance(activity);
                Cursor cursor = database.getEventById(noteId);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        noteBook.eventId = cursor.getInt(0);
                        noteBook.serverId = cursor.getString(1);
                        noteBook.flag = cursor.getInt(2);
                        noteBook.syncState = cursor.getInt(3);
                        noteBook.txId = cursor.getLong(4);
                        noteBook.lineType = cursor.getInt(5);
                        noteBook.subCatId = cursor.getInt(28);
                        // For subCatId 8002, columns 6 and 7 are swapped relative to other notes,
                        // and the body's newlines become <br> so it renders as HTML.
                        if (noteBook.subCatId == 8002) {
                            noteBook.title = cursor.getString(7);
                            noteBook.title = noteBook.title.replace("\n", "<br>");
                            noteBook.note = cursor.getString(6);
                        } else {
                            noteBook.title = cursor.getString(6);
                            noteBook.note = cursor.getString(7);
                        }
                        // Embedded <style> blocks are removed before the editor parses the body.
                        if (noteBook.title.contains("<style")) {
                            noteBook.title = noteBook.title.replaceAll("<style.*?</style>", "");
                        }
                        noteBook.categoryId = cursor.getInt(8);
                        noteBook.ringFlag = cursor.getInt(9);
                        noteBook.calendarType = cursor.getInt(11);
                        noteBook.startYear = cursor.getInt(12);
                        noteBook.startMonth = cursor.getInt(13);
                        noteBook.startDay = cursor.getInt(14);
                        noteBook.startHour = cursor.getInt(15);
                        noteBook.startMinute = cursor.getInt(16);
                        noteBook.notifyYear = cursor.getInt(17);
                        noteBook.notifyMonth = cursor.getInt(18);
                        noteBook.notifyDay = cursor.getInt(19);
                        noteBook.notifyHour = cursor.getInt(20);
                        noteBook.notifyMinute = cursor.getInt(21);
                        noteBook.advanceTime = cursor.getInt(22);
                        noteBook.cycle = cursor.getInt(23);
                        noteBook.cycleWeek = cursor.getInt(24);
                        noteBook.data = cursor.getString(25);
                        noteBook.otherData = cursor.getString(26);
                        noteBook.time = cursor.getLong(27);
                        noteBook.formatVersion = cursor.getInt(29);
                        noteBook.createTime = cursor.getLong(30);

                        noteBook.starLevel = cursor.getInt(31);
                        // The JSON in data is unpacked before the snapshot is taken, so fields
                        // such as date and noteBg reflect it.
                        noteBook.fromJson4(noteBook.data);

                        noteDate = noteBook.date;
                        categoryId = noteBook.categoryId;
                        startYear = noteBook.startYear;
                        startMonth = noteBook.startMonth;
                        startDay = noteBook.startDay;
                        startHour = noteBook.startHour;
                        startMinute = noteBook.startMinute;
                        noteBg = noteBook.noteBg;
                        starLevel = noteBook.starLevel;
                        if (!TextUtils.isEmpty(noteBook.title)) {
                            noteContent = noteBook.title;
                        } else {
                            noteContent = "";
                        }
                        if (!TextUtils.isEmpty(noteBook.note)) {
                            noteTitle = noteBook.note;
                        } else {
                            noteTitle = "";
                        }

                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                messageHandler.sendEmptyMessage(3);
            }
        });
    }

    public void hideKeyboard() {
        if (titleEditText != null) {
            ViewUtils.hideKeyboard(titleEditText);
        }
        if (richTextEditor != null) {
            richTextEditor.hideKeyboard();
        }
    }

    /**
     * Looks up the views and gives each clickable view its own listener from createClickListener.
     * A scroll listener hides the toolbar when scrolled down and shows it at the top. The pinning
     * tip is shown once: the flag is stored before it appears, and it hides after 5 seconds.
     */
    public void bindViews() {

        notebookLayout = rootView.findViewById(R.id.notebook_layout);
        notebookLayout.setOnClickListener(createClickListener());

        recordIcon = rootView.findViewById(R.id.btn_record);
        categoryText = rootView.findViewById(R.id.category_text);

        titleEditText = (EditText) rootView.findViewById(R.id.title_edit_text);
        noteWidgetManager = SettingsStore.getInstance(activity);
        titleEditText.setOnClickListener(createClickListener());

        styleButton = rootView.findViewById(R.id.btn_style);
        styleButton.setOnClickListener(createClickListener());
        addImageButton = rootView.findViewById(R.id.btn_add_image);
        addImageButton.setOnClickListener(createClickListener());

        recordLayout = rootView.findViewById(R.id.record_layout);
        backgroundIcon = rootView.findViewById(R.id.iv_background_icon);
        recordLayout.setOnClickListener(createClickListener());

        tipView = rootView.findViewById(R.id.tip_view);
        backgroundView = rootView.findViewById(R.id.background_view);
        backgroundDecor = rootView.findViewById(R.id.background_decor);

        toolbarLayout = rootView.findViewById(R.id.toolbar_layout);


        richTextEditor = (RichTextEditor) rootView.findViewById(R.id.rich_text_editor);
        richTextEditor.setRichEditTextListener(editorListener);

        clearButton = rootView.findViewById(R.id.clear_view);
        clearButton.setOnClickListener(createClickListener());
        recordIcon.setOnClickListener(createClickListener());
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        skinButton = rootView.findViewById(R.id.skin);
        skinButton.setOnClickListener(createClickListener());

        richTextEditor.setScrollViewListener(new ETScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Only changed offsets are handled; scrollY remembers the last one so repeated
                // callbacks at the same offset do nothing.
                if (scrollY != y) {
                    if (y <= 0 && toolbarLayout.getVisibility() == View.GONE) {
                        showToolbar(toolbarLayout);
                    } else if (y > 0 && toolbarLayout.getVisibility() == View.VISIBLE) {
                        hideToolbar(toolbarLayout);
                    }
                    scrollY = y;
                }
            }
        });
        focusTitle();
        if (appSettings.isHadShowNoteZhiding()) {
            tipView.setVisibility(View.GONE);
        } else {
            appSettings.setHadShowNoteZhiding(true);
            tipView.setVisibility(View.VISIBLE);
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipView.setVisibility(View.GONE);
                }
            }, 5000);

        }

    }

    /**
     * An eventId of 0 or more updates the row with flag 6; anything else inserts with flag 5 and
     * stores the returned id, so a later save updates instead of inserting again. createTime is
     * set to now and data is re-serialized in both cases, then the change broadcast, legacy mode
     * and notice update follow.
     */
    public void saveNoteToDb(EcalendarTableNoteBook noteBook) {
        CalendarDatabase database = CalendarDatabase.getInstance(activity);

        if (noteBook.eventId >= 0) {
            noteBook.flag = 6;
            noteBook.syncState = 0;
            noteBook.createTime = System.currentTimeMillis();
            noteBook.data = noteBook.toJson4();
            database.updateEvent(noteBook);
        } else {
            noteBook.flag = 5;
            noteBook.syncState = 0;
            noteBook.createTime = System.currentTimeMillis();
            noteBook.data = noteBook.toJson4();
            noteBook.eventId = (int) database.insertEvent(noteBook);

            if (isWidgetAdd) {
                ViewUtils.showToast(activity, R.string.widget_add_success);
            }
        }
        IntentUtils.sendAction(activity, "cn.etouch.ecalendar_ACTION_TORRALOR_ACTION_NOTEBOOKWIDGET_DBCHANGED");
        noteWidgetManager.setLegacyMode(true);
        NoticeManager.getInstance(activity).updateNotice(noteBook.eventId, noteBook.flag, noteBook.lineType, noteBook.subCatId);
    }

    public void setEditorListener(UGCDataAddActivity.FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

    /**
     * Returns a new listener on each call and dispatches by view identity, so only the views bound
     * in bindViews or setRecordingState react.
     */
    public View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == recordIcon) {
                    if (notebookPopup != null && notebookPopup.isPopupShowing()) {
                        notebookPopup.dismissPopup();
                    } else {
                        hideKeyboard();
                        // The popup opens 200 ms after the keyboard is hidden. It is created once,
                        // reused, and rebound to the current model each time.
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (notebookPopup == null) {
                                    notebookPopup = new NotebookEditPopup(activity);
                                }
                                notebookPopup.bindNotebook(noteBook);
                                notebookPopup.showPopup(recordIcon);
                            }
                        }, 200);
                    }
                } else if (v == notebookLayout) {
                    Intent intent = new Intent(activity, NoteBookGroupActivity.class);
                    intent.putExtra("isAdd", true);
                    // Request 7 returns the chosen category id in onActivityResult.
                    startActivityForResult(intent, 7);
                } else if (v == titleEditText) {
                    titleEditText.setFocusable(true);
                    titleEditText.setFocusableInTouchMode(true);
                    titleEditText.requestFocus();
                } else if (v == addImageButton) {
                    Intent intent = new Intent(activity, DealImageActivity.class);
                    intent.putExtra("actionType", 2);
                    if (noteBook != null && noteBook.imageMedias != null) {
                        intent.putExtra("imagesNum", noteBook.imageMedias.size());
                    }
                    intent.putExtra("canselectPicNums", -1);
                    // Request 100 returns picked image paths, which onActivityResult compresses
                    // and inserts.
                    startActivityForResult(intent, 100);

                    hideKeyboard();
                } else if (v == recordLayout) {
                    if (fragmentCallback != null) {
                        fragmentCallback.onVoiceInputStart();
                    }

                } else if (v == skinButton) {
                    Intent intent = new Intent(activity, PaperBackgroundActivity.class);
                    intent.putExtra("note_bg", noteBook.noteBg);
                    startActivityForResult(intent, 106);
                    hideKeyboard();
                } else if (v == clearButton) {
                    if (richTextEditor != null) {
                        richTextEditor.focusLastEditText();
                    }
                } else if (v == styleButton) {
                    AdEventLogger.logEventDetailed("click", -11044, 22, 0, "", "");
                    tipView.setVisibility(View.GONE);
                    // Toggles the pinned flag between 0 and 1; the change is saved with the model
                    // and is seen by isNoteUnchanged.
                    if (noteBook.starLevel == 0) {
                        noteBook.starLevel = 1;
                        ViewUtils.showToast(getActivity(), R.string.zhiding_open);
                        AdEventLogger.logEventDetailed("view", -11042, 22, 0, "", "");
                    } else {
                        noteBook.starLevel = 0;
                        ViewUtils.showToast(getActivity(), R.string.zhiding_close);
                        AdEventLogger.logEventDetailed("view", -11043, 22, 0, "", "");
                    }
                    updateStyleIcon();
                }
            }
        };
    }

    //focusTitle
    public void focusTitle() {
        // The keyboard is requested 100 ms later, after the focus change has been applied.
        if (titleEditText != null) {
            titleEditText.setFocusable(true);
            titleEditText.setFocusableInTouchMode(true);
            titleEditText.requestFocus();
            titleEditText.setSelection(titleEditText.getText().toString().trim().length());
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.showKeyboard(titleEditText);
                }
            }, 100);
        }
    }

    /**
     * The tinted icon is decoded once and reused. While recording or focused, the record layout's
     * click listener is removed so a second voice session cannot start; otherwise a fresh listener
     * is bound.
     */
    public void setRecordingState(boolean isRecording, boolean isFocus) {
        if (iconBitmap == null) {
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.skin_audo_bg);
            iconBitmap = ViewUtils.tintBitmap(iconBitmap, StoragePaths.secondaryColor);
        }
        this.isRecording = isRecording;
        if (isRecording) {
            backgroundIcon.setImageBitmap(iconBitmap);
            recordLayout.setOnClickListener(null);
        } else if (isFocus) {
            backgroundIcon.setImageBitmap(iconBitmap);
            recordLayout.setOnClickListener(null);
        } else {
            backgroundIcon.setImageResource(R.drawable.background_skin_icon);
            recordLayout.setOnClickListener(createClickListener());
        }
    }

    /**
     * Only RESULT_OK results are handled. Request 6 removes images by position, 7 sets the
     * category, 100 compresses picked images, 105 deletes images chosen in the viewer and 106
     * changes the background.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6) {
                if (data != null) {
                    boolean isDeleteAll = data.getBooleanExtra("isDeleteAll", false);
                    ArrayList<Integer> mDelCell = data.getIntegerArrayListExtra("positionArray");
                    // isDeleteAll with no position list clears every image without recording
                    // deletions in deletedImageMedias.
                    if (isDeleteAll && mDelCell == null) {
                        noteBook.imageMedias.clear();
                    } else if (mDelCell != null) {
                        for (int i = 0; i < mDelCell.size(); i++) {
                            int sel = mDelCell.get(i);
                            NoteMedia s = noteBook.imageMedias.get(sel);
                            if ("".equals(s.mediaId) || "".equals(noteBook.serverId)) {
                                noteBook.imageMedias.remove(sel);
                            } else {
                                s.action = "D";
                                noteBook.deletedImageMedias.add(s);
                                noteBook.imageMedias.remove(sel);
                            }
                        }
                    }
                    messageHandler.sendEmptyMessage(7);
                }
            } else if (requestCode == 7) {
                if (data != null) {
                    noteBook.categoryId = data.getIntExtra("catid", -1);
                    // A returned 0 is stored as -1, the value updateCategoryText shows as the
                    // default notebook.
                    if (noteBook.categoryId == 0) {
                        noteBook.categoryId = -1;
                    }
                    appSettings.setLastSelectCatId(noteBook.categoryId);
                }
                updateCategoryText();
            } else if (requestCode == 100) {
                if (data != null) {
                    final ArrayList<String> pictures = data.getStringArrayListExtra("pictures");
                    final ArrayList<Integer> orientationList = data.getIntegerArrayListExtra("orientation");
                    final int pickAction = data.getIntExtra("actionType", 0);
                    if (pictures != null && pictures.size() > 0) {
                        dirty = true;
                        if (noteBook.imageMedias == null) {
                            noteBook.imageMedias = new ArrayList<NoteMedia>();
                        }
                        loadingView.setText(R.string.deal_image_ondealing);
                        ApplicationManager.getInstance().executeBackground(new Runnable() {

                            @Override
                            public void run() {

                                ImageUtils dealImageManager = new ImageUtils();
                                messageHandler.sendEmptyMessage(11);
                                // the last known orientation is reused when the list is shorter
                                int orientation = 0;
                                for (int i = 0; i < pictures.size(); i++) {
                                    if (orientationList != null && i < orientationList.size()) {
                                        orientation = orientationList.get(i);
                                    }

                                    final String source = pictures.get(i);
                                    final NoteMedia s = new NoteMedia();
                                    final long start = System.currentTimeMillis();
                                    // The third argument is true only when the picker reported
                                    // actionType 3; for 1 or 4 the source file is deleted
                                    // afterwards.
                                    s.path = dealImageManager.compressAndSaveImage(source, orientation, pickAction == 3);
                                    long end = System.currentTimeMillis();
                                    // each image takes at least 150 ms
                                    if ((end - start) < 150) {
                                        try {
                                            // Example: a compression taking 40 ms is followed by a
                                            // 110 ms sleep, so inserts arrive at least 150 ms
                                            // apart.
                                            Thread.sleep(150 - (end - start));
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (s.path != null) {
                                        File f = new File(s.path);
                                        s.size = f.length() + "";
                                        s.action = "A";
                                        Message msg = messageHandler.obtainMessage();
                                        msg.what = 10;
                                        msg.obj = s;
                                        messageHandler.sendMessage(msg);
                                    }
                                    if (pickAction == 1 || pickAction == 4) {
                                        File thumb = new File(source);
                                        if (thumb.isFile() && thumb.exists()) {
                                            thumb.delete();
                                        }
                                    }
                                }
                                messageHandler.sendEmptyMessage(12);
                            }
                        });
                    }
                }
            } else if (requestCode == 105) {
                if (data != null) {
                    ArrayList<Integer> mDelCell = data.getIntegerArrayListExtra("DelPositionArray");
                    for (int i = 0; i < mDelCell.size(); i++) {
                        // Positions are indexes into imageMedias, matching the path array built in
                        // onImageClick; the editor view is updated too.
                        deleteImageByPath(noteBook.imageMedias.get(mDelCell.get(i)).path, true);
                    }
                }
            } else if (requestCode == 106) {
                if (data != null) {
                    // A new background name is applied immediately; the change is caught by
                    // isNoteUnchanged through noteBg.
                    noteBook.noteBg = data.getStringExtra("note_bg");
                    applyBackground();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and loaded only once. On later calls the kept view is detached from
        // its previous parent so it can be attached again without an exception.
        if (rootView == null) {
            activity = getActivity();
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_note_editor, null);
            readIntentExtras();
            bindViews();
            loadInitialData();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage e) {
        if (e != null) {
            // Only events for the note's current category matter. Type 2 resets it to the default
            // and clears the remembered selection; any other type just refreshes the label.
            if (e.categoryId == noteBook.categoryId) {
                if (e.type == 2) {
                    noteBook.categoryId = -1;
                    appSettings.setLastSelectCatId(-1);
                }
                updateCategoryText();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The draft timer runs only for notes that have no saved row. Pending messages are removed
        // first so the resumes do not stack timers.
        if (noteBook.eventId <= 0) {

            messageHandler.removeMessages(16);
            messageHandler.sendEmptyMessageDelayed(16, 60000);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // While autosave is on, a new note writes its draft immediately and stops the timer; after
        // a save or discard, nothing is written.
        if (autoSaveEnabled) {
            if (noteBook.eventId <= 0) {
                hideDraftTimer();
                messageHandler.removeMessages(16);
            }
        }
    }

    /**
     * Adds a recording despite the method name: the path becomes a videoMedias entry of type 2,
     * the orientation argument is stored in length, and the recording is inserted at the cursor. A
     * size that cannot be parsed falls back to 0.
     */
    public void addImageItem(String title, int orientation) {
        NoteMedia s = new NoteMedia();
        s.path = title;
        s.name = ReminderUtils.getFileNameFromUrl(title);
        s.size = new File(title).length() + "";
        s.action = "A";
        s.type = 2;
        s.length = orientation;
        noteBook.videoMedias.add(s);
        dirty = true;
        long size = 0;
        try {
            size = Long.valueOf(s.size);
        } catch (Exception e) {

        }
        richTextEditor.insertRecordAtCursor(s.path, s.name, s.length, "", size);
    }

    /**
     * Stores the whole model as JSON in appSettings; loadInitialData restores it for the next new
     * note. It is skipped while recording, and it uses the same lineType and subCatId defaults as
     * saveNote.
     */
    public void hideDraftTimer() {
        if (isRecording) {
            return;
        }
        syncFromEditor();
        noteBook.lineType = 1;
        noteBook.subCatId = 0;
        noteBook.title = richTextEditor.getHtmlText();
        noteBook.note = titleEditText.getText().toString().trim();
        noteBook.data = noteBook.toJson4();
        String dataJson = noteBook.toJson();
        appSettings.setNoteDraftData(dataJson);
    }

}
