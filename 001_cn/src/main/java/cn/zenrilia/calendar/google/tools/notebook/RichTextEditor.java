/*
 * A vertically scrolling note editor whose content is one LinearLayout of blocks: EditText
 * children hold text, RelativeLayout children hold images and LinearLayout children hold voice
 * recordings, and the child's class alone decides how a block is read back. Insertion at the
 * cursor splits the focused text block around a new media block, and a backspace at the start of a
 * block merges it into the text block above or asks to delete the media block there. getSegments
 * turns the children, in order, into Segment records that buildHtml serializes. parseHtmlAsync
 * parses HTML on a worker thread and hands the segments to messageHandler, whose handlerMessage
 * rebuilds the blocks through restoreSegments. The shared mediaCount decides where the placeholder
 * hint goes, and currentEditText, updated on focus, is the block that cursor insertion,
 * hideKeyboard and getCurrentCursorIndex work on.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import app.support.StringUtils;
import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.NoteMedia;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.ImageFileHelper;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.view.ETScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements MessageHandler so that messageHandler, built with this editor, can deliver parsed
 * segments to handlerMessage.
 */
public class RichTextEditor extends ETScrollView implements MessageHandler {
    /**
     * The only child added to the scroll view; its child order is the document order that
     * getSegments, buildHtml and every index argument refer to.
     */
    private LinearLayout contentLayout;
    private LayoutInflater inflater;
    /**
     * The text block last given the placeholder hint by updateHints; it stays null until
     * updateHints first runs.
     */
    private EditText hintEditText;
    private MessageDialog confirmDialog;
    private EditorListener listener;
    /**
     * Counter that gives each created block a distinct Integer tag, starting at 1; an image's
     * close button copies its block's tag.
     */
    private int nextTagId = 1;
    /**
     * 0xffffffff works as "not set" here and in hintColor: createEditText only overrides the
     * inflated layout's colors when the stored value differs from it.
     */
    private int textColor = 0xffffffff;
    private int hintColor = 0xffffffff;
    /**
     * Number of image and record blocks: raised by insertImageWithText and insertRecord, lowered
     * by the three removal paths and reset by clearAll; hint placement depends on it reaching
     * zero.
     */
    private int mediaCount = 0;
    private View.OnFocusChangeListener focusListener;
    private View.OnKeyListener keyListener;
    /**
     * Must stay a child of contentLayout for the cursor insert methods to find its index, so
     * handleBackspace and restoreSegments reassign it after removing the block it pointed to.
     */
    private EditText currentEditText;

    /**
     * One watcher instance is attached to every text block, so it cannot tell which block changed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The hint is recalculated only when there is no media and an edit leaves a block
            // empty; typing text into an empty block does not trigger it.
            if (mediaCount == 0) {
                if (TextUtils.isEmpty(editable)) {
                    updateHints();
                }
            }
        }
    };

    /**
     * Tapping an image's close button asks to delete that image; type 0 selects the image message
     * and removeImageView.
     */
    private View.OnClickListener deleteImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast requires the close view to sit directly inside the image block's root
            // RelativeLayout.
            RelativeLayout parentView = (RelativeLayout) v.getParent();
            confirmDelete(parentView, 0);
        }
    };
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                DataImageView imageView = (DataImageView) v.findViewById(R.id.image);
                String imgUrl = imageView.getAbsolutePath();
                imgUrl = imgUrl.replaceAll("\\.w.*?\\.jpg", "");
                imgUrl = imgUrl.replaceAll("!w.*?\\.jpg", "");
                imgUrl = imgUrl.replace("file://", "");
                listener.onImageClick(imgUrl);
            }
        }
    };

    private View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The record's path is read from the DataRecordView inside the tapped block, which
                // createRecordView filled.
                DataRecordView recordView = (DataRecordView) v.findViewById(R.id.data_record);
                listener.onRecordClick(recordView.getPath());
            }
        }
    };

    /**
     * A long press on a record block asks to delete it with type 1; returning true consumes the
     * event.
     */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            confirmDelete(view, 1);
            return true;
        }
    };

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The listener fields are assigned before createEditText runs because it attaches them to the
     * new block; creating the first block earlier would leave it without key and focus handling.
     */
    public RichTextEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflater = LayoutInflater.from(context);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        setupLayoutTransition();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(contentLayout, layoutParams);


        // Returning false lets the EditText still handle the delete key itself; handleBackspace
        // only acts when the caret is already at position 0.
        keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    EditText editText = (EditText) v;
                    handleBackspace(editText);
                }
                return false;
            }
        };

        // Only gaining focus updates currentEditText, so it keeps the last focused block after
        // focus moves elsewhere.
        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentEditText = (EditText) v;
                }
            }
        };

        // The initial block is laid out MATCH_PARENT in both directions and padded by 16dp, unlike
        // the blocks insertText adds later.
        LinearLayout.LayoutParams firstEditParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        EditText firstEdit = createEditText("请输入记事内容", ViewUtils.dip2px(context, 16));
        contentLayout.addView(firstEdit, firstEditParam);
        currentEditText = firstEdit;
    }


    /**
     * One block in flat form: type 0 is text, 1 is an image and 2 is a recording, and only the
     * fields for that type are filled; mediaId defaults to an empty string rather than null.
     */
    static public class Segment {
        public int type;

        public String text;

        public String imagePath;
        public long duration;

        public String recordPath;
        public String recordName;
        public int length;
        public String mediaId = "";
    }

    /**
     * allEmpty is true only when mediaCount is zero and every child is an EditText with no
     * characters; any other child or any text, even whitespace, makes it false.
     */
    private void updateHints() {
        boolean allEmpty = true;

        if (mediaCount <= 0) {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                View view = contentLayout.getChildAt(i);
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        allEmpty = false;
                        break;
                    }
                } else {
                    allEmpty = false;
                    break;
                }
            }
        } else {
            allEmpty = false;
        }

        // After the first run the hint is cleared from its current holder and, when everything is
        // empty, moved to the first child if that child is a text block.
        if (hintEditText != null) {
            hintEditText.setHint("");
            if (allEmpty) {
                hintEditText.setHint("");
                View firstView = contentLayout.getChildAt(0);
                if (firstView instanceof EditText) {
                    hintEditText = (EditText) firstView;
                    hintEditText.setHint("请输入内容");
                }
            }
            return;
        }
        // First run: hintEditText is still null, so every text block's hint is cleared except the
        // first child's when all are empty.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View view = contentLayout.getChildAt(i);
            if (view instanceof EditText) {
                if (allEmpty && i == 0) {
                    EditText editText = (EditText) view;
                    editText.setHint("请输入内容");
                    hintEditText = editText;
                    continue;
                }
                EditText editText = (EditText) view;
                editText.setHint("");
            }
        }
    }

    /**
     * Inflates a text block with the shared listeners and a new tag; the same padding is used top
     * and bottom, and the caller must add the block to contentLayout itself.
     */
    public EditText createEditText(String hint, int paddingTop) {
        EditText editText = (EditText) inflater.inflate(R.layout.richtext_edittext, null);
        editText.setOnKeyListener(keyListener);
        editText.setTag(nextTagId++);
        editText.setPadding(0, paddingTop, 0, paddingTop);
        editText.setHint(hint);
        editText.setOnFocusChangeListener(focusListener);
        editText.addTextChangedListener(textWatcher);

        if (textColor != 0xffffffff) {
            editText.setTextColor(textColor);
        }
        if (hintColor != 0xffffffff) {
            editText.setHintTextColor(hintColor);
        }
        return editText;
    }

    /**
     * Builds a record block without adding it; the label is the name, or else the file name after
     * the last '/', with ".mp3" removed and only its last 18 characters kept when longer.
     */
    private LinearLayout createRecordView(String path, String name, int length, String mediaId, long duration) {
        LinearLayout frameLayout = (LinearLayout) inflater.inflate(R.layout.edit_item_voice_view, null);
        frameLayout.setTag(nextTagId++);
        DataRecordView record = frameLayout.findViewById(R.id.data_record);
        record.setPath(path);
        record.setName(name);
        record.setLength(length);
        record.setMediaId(mediaId);
        ViewUtils.setViewSize(record, ViewUtils.dip2px(getContext(), 20));

        TextView tv_name = (TextView) frameLayout.findViewById(R.id.tv_voice_name);
        // When name is empty, path must not be null, as substring is called on it.
        String shortName = !TextUtils.isEmpty(name) ? name.replace(".mp3", "") : path.substring(path.lastIndexOf("/") + 1).replace(".mp3", "");
        if (shortName.length() > 18) {
            tv_name.setText(shortName.substring(shortName.length() - 18, shortName.length()));
        } else {
            tv_name.setText(shortName);
        }

        TextView tv_time = (TextView) frameLayout.findViewById(R.id.tv_voice_time);
        // With a positive length the time reads padTwo(length / 60) + ":" + padTwo(length % 60);
        // 125 gives the parts 2 and 5.
        if (length > 0) {
            tv_time.setVisibility(VISIBLE);
            tv_time.setText(StringUtils.padTwo(length / 60) + ":" + StringUtils.padTwo(length % 60));
        } else {
            // Otherwise a Formatter.formatFileSize string is shown: from duration if positive,
            // then the local file's length, then the length of the file ImageFileHelper.loadImage
            // returns; if all fail the view keeps its inflated visibility.
            if (duration > 0) {
                tv_time.setVisibility(VISIBLE);
                tv_time.setText(Formatter.formatFileSize(getContext(), duration));
            } else {
                File file = new File(path);
                if (file.exists()) {
                    tv_time.setVisibility(VISIBLE);
                    tv_time.setText(Formatter.formatFileSize(getContext(), file.length()));
                } else {
                    String srcPath = ImageFileHelper.loadImage(path, null);
                    if (srcPath != null) {
                        tv_time.setVisibility(VISIBLE);
                        tv_time.setText(Formatter.formatFileSize(getContext(), new File(srcPath).length()));
                    }
                }
            }
        }

        return frameLayout;
    }

    /**
     * The image block gets its DataImageView, size and listeners later from insertImageWithText;
     * here only the tag and the close button are set up.
     */
    private RelativeLayout createImageView() {
        RelativeLayout frameLayout = (RelativeLayout) inflater.inflate(R.layout.edit_image_view, null);
        frameLayout.setTag(nextTagId++);
        View closeView = frameLayout.findViewById(R.id.image_close);
        closeView.setTag(frameLayout.getTag());
        closeView.setOnClickListener(deleteImageListener);
        return frameLayout;
    }

    /**
     * The listener is told before the view is removed, with the record path and a null image.
     */
    private void removeRecordView(View view) {
        if (listener != null) {
            DataRecordView record = (DataRecordView) view.findViewById(R.id.data_record);
            listener.onItemRemoved(null, record.getPath());
        }
        contentLayout.removeView(view);
        // The hint is recomputed only when the last media block goes.
        mediaCount--;

        if (mediaCount == 0) {
            updateHints();
        }
    }

    private void removeImageView(View view) {
        if (listener != null) {
            DataImageView dataImage = (DataImageView) view.findViewById(R.id.image);
            String imgPath = dataImage.getAbsolutePath();
            imgPath = imgPath.replaceAll("\\.w.*?\\.jpg", "");
            imgPath = imgPath.replaceAll("!w.*?\\.jpg", "");
            imgPath = imgPath.replace("file://", "");
            listener.onItemRemoved(imgPath, null);
        }
        contentLayout.removeView(view);
        mediaCount--;

        if (mediaCount == 0) {
            updateHints();
        }
    }

    /**
     * Acts only when the caret is at the start; getChildAt(-1) returns null for the first block,
     * so backspace there does nothing extra.
     */
    private void handleBackspace(EditText editText) {
        int selectionIndex = editText.getSelectionStart();
        if (selectionIndex != 0)
            return;
        int currentIndex = contentLayout.indexOfChild(editText);
        View lastView = contentLayout.getChildAt(currentIndex - 1);
        if (lastView == null) {
            return;
        }
        // The block above decides the action: an image or record block is offered for deletion
        // after confirmation, a text block is merged.
        if (lastView instanceof RelativeLayout) {
            confirmDelete(lastView, 0);
        } else if (lastView instanceof LinearLayout) {
            confirmDelete(lastView, 1);
        } else if (lastView instanceof EditText) {
            // Merge example: above "ab", current "cd" gives one block "abcd" with the caret at 2,
            // where the two texts join.
            String text = editText.getText().toString();

            EditText lastEdit = (EditText) lastView;
            String lastText = lastEdit.getText().toString();

            contentLayout.removeView(editText);
            lastEdit.setText(lastText + text);
            lastEdit.requestFocus();
            lastEdit.setSelection(lastText.length(), lastText.length());
            currentEditText = lastEdit;
        }
    }

    /**
     * The dialog is created once and reused; message and first button are replaced on every call
     * so the delete action captures this view and type.
     */
    private void confirmDelete(final View view, final int type) {
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(getContext());
            confirmDialog.setTitleText(getContext().getString(R.string.dialog_title));
            confirmDialog.setSecondButton(getContext().getString(R.string.btn_cancel), null);
        }
        if (view != null) {
            if (type == 0) {
                confirmDialog.setMessage("确定删除图片?删除后无法恢复。");
            } else {
                confirmDialog.setMessage("确定删除录音?删除后无法恢复。");
            }
            confirmDialog.setFirstButton((getContext().getString(R.string.btn_sure_delete)), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 0) {
                        removeImageView(view);
                    } else {
                        removeRecordView(view);
                    }
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Skipped while restoring so a rebuild neither moves focus nor scrolls; the 300ms delay equals
     * the layout transition duration, and getY needs API 11.
     */
    private void scrollToEditText(final EditText editText) {
        if (restoring) {
            return;
        }
        editText.requestFocus();
        if (getHandler() != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 11) {
                        smoothScrollTo(0, (int) editText.getY());
                    }
                }
            }, 300);
        }
    }

    /**
     * index is where a new block would go: appendIsBefor appends to a text block at index-1,
     * otherwise appendIsAfter prepends to one at index, otherwise a new block is inserted at
     * index.
     */
    public void insertText(int index, CharSequence text, boolean appendIsBefor, boolean appendIsAfter, boolean scrollToEdit) {
        if (appendIsBefor) {
            View view = contentLayout.getChildAt(index - 1);
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                // A text block whose content is blank after trimming just receives the text;
                // otherwise "\n" separates them, and an empty text adds nothing.
                String string = editText.getText().toString().trim();
                if (TextUtils.isEmpty(string)) {
                    editText.append(text);
                } else {
                    if (!TextUtils.isEmpty(text)) {
                        editText.append("\n" + text);
                    }
                }
                if (scrollToEdit) {
                    scrollToEditText(editText);
                }
                return;
            }
        }
        if (appendIsAfter) {
            View view = contentLayout.getChildAt(index);
            if (view instanceof EditText) {
                // Prepend example: existing "hi" and text "x" give "x\nhi"; text must not be null
                // because toString is called on it.
                EditText editText = (EditText) view;
                String string = editText.getText().toString().trim();
                if (TextUtils.isEmpty(string)) {
                    editText.setText(text.toString());
                } else {
                    if (TextUtils.isEmpty(text)) {
                        editText.setText(editText.getText().toString());
                    } else {
                        editText.setText(text + "\n" + editText.getText().toString());
                    }
                }
                if (scrollToEdit) {
                    scrollToEditText(editText);
                }
                return;
            }
        }
        // A new block is created only when neither neighbour is a text block; its padding of 16 is
        // passed as given.
        EditText editText = createEditText("", 16);
        editText.setText(text);
        editText.setOnFocusChangeListener(focusListener);
        contentLayout.addView(editText, index);
        if (scrollToEdit) {
            scrollToEditText(editText);
        }
    }

    public void insertImage(int index, String imagePath) {
        insertImageWithText(index, imagePath, "");
    }

    /**
     * Adds an image block at index, then routes prefixText through insertText(index + 1, ...): the
     * child at index is now the image, so the text is prepended to a following text block or
     * placed in a new one, leaving a text block after the image.
     */
    public void insertImageWithText(int index, String imagePath, String prefixText) {
        RelativeLayout imageLayout = createImageView();
        ETNetImageView.LoadCallback loadCallback = new ETNetImageView.LoadCallback() {

            @Override
            public void onSuccess(ETNetImageView imageView) {
                if (imageView == null) {
                    return;
                }
                // Bitmaps at least 110dp on both sides are fitted inside StoragePaths.minCount
                // minus 30dp by StoragePaths.maxCount; smaller ones are scaled so the shorter side
                // is 110dp.
                int image_size = ViewUtils.dip2px(getContext(), 110);
                boolean sua = true;
                if (imageView.getImageBitmap() != null) {
                    int max_width = StoragePaths.minCount - ViewUtils.dip2px(getContext(), 30);
                    int max_height = StoragePaths.maxCount;
                    int width = imageView.getImageBitmap().getWidth();
                    int height = imageView.getImageBitmap().getHeight();
                    if (width < image_size || height < image_size) {
                        sua = false;
                    }
                    if (sua) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setMaxWidth(max_width);
                        imageView.setMaxHeight(max_height);
                        imageView.setAdjustViewBounds(true);

                    } else {
                        //小于图片默认宽高时，等比显示
                        imageView.setAdjustViewBounds(false);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                        if (width > 0 && height > 0) {
                            int max_width_rate = 0;
                            int max_height_rate = 0;
                            // Scaling example at 3x density (110dp = 330px): a 50x100 bitmap gets
                            // width 330 and height 100 * 330 / 50 = 660, then the height is capped
                            // at max_height.
                            if (width < height) {
                                max_width_rate = image_size;
                                max_height_rate = height * max_width_rate / width;
                                if (max_height_rate > max_height) {
                                    max_height_rate = max_height;
                                }
                            } else {
                                max_height_rate = image_size;
                                max_width_rate = width * max_height_rate / height;
                                if (max_width_rate > max_width) {
                                    max_width_rate = max_width;
                                }
                            }
                            width = max_width_rate;
                            height = max_height_rate;
                        } else {
                            width = image_size;
                            height = image_size;
                        }

                        RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(width, height);
                        imageView.setLayoutParams(imgLayout);
                    }
                } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(image_size, image_size);
                    imageView.setLayoutParams(imgLayout);
                    imageView.setAdjustViewBounds(false);
                }
            }

            @Override
            public void onError(ETNetImageView imageView, String errorText) {
                if (imageView == null) {
                    return;
                }
                int image_size = ViewUtils.dip2px(getContext(), 110);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(image_size, image_size);
                imageView.setLayoutParams(imgLayout);
                imageView.setAdjustViewBounds(false);
            }
        };
        DataImageView imageView = (DataImageView) imageLayout.findViewById(R.id.image);
        if (imagePath.startsWith("file://")) {
            imageView.loadUrlWithCallback(imagePath.replace("file://", ""), -1, loadCallback);
        } else {
            imageView.loadUrlWithCallback(imagePath, -1, loadCallback);
        }

        // The stored path keeps the caller's string, scheme included; click, removal and
        // getSegments read it from here.
        imageView.setAbsolutePath(imagePath);
        imageView.setOnClickListener(imageClickListener);

        contentLayout.addView(imageLayout, index);
        insertText(index + 1, prefixText, true, true, true);
        mediaCount++;

        // Only the first media block changes the hint; later ones leave mediaCount above zero.
        if (mediaCount == 1) {  //第一次插入图片，更新提示
            updateHints();
        }
    }

    public String toHtml() {
        return buildHtml(null, null);
    }

    /**
     * Same layout as insertImageWithText: the record goes at index and prefixText lands in the
     * text block right after it; a tap reports the path, a long press asks to delete.
     */
    public void insertRecord(int index, String recordPath, String recordName, int length, String mediaId, String prefixText, long duration) {
        LinearLayout recordLayout = createRecordView(recordPath, recordName, length, mediaId, duration);
        recordLayout.setOnClickListener(recordClickListener);
        recordLayout.setOnLongClickListener(itemLongClickListener);
        contentLayout.addView(recordLayout, index);
        insertText(index + 1, prefixText, true, true, true);
        mediaCount++;

        if (mediaCount == 1) {  //第一次插入录音，更新提示
            updateHints();
        }
    }

    /**
     * Serializes getSegments inside one div and p: text newlines become <br>, images become img
     * tags, records become video/source tags with a media_id, and every media tag after the first
     * position gets a leading <br>.
     */
    public String buildHtml(ArrayList<NoteMedia> imageFiles, ArrayList<NoteMedia> mediaFiles) {
        List<Segment> segmentList = getSegments();

        StringBuilder stringBuilder = new StringBuilder();
        // An empty editor yields an empty string with no wrapper.
        if (segmentList != null && segmentList.size() > 0) {
            if (segmentList.size() == 1) {
                if (segmentList.get(0).type == 0 && TextUtils.isEmpty(segmentList.get(0).text)) {
                    return "";
                }
            }
            stringBuilder.append("<div jallalor-format='limited'><p>");
            for (int i = 0; i < segmentList.size(); i++) {
                Segment segment = segmentList.get(i);
                if (segment.type == 0) {
                    //文字处理
                    stringBuilder.append(segment.text.replace("\n", "<br>"));
                } else if (segment.type == 1) {
                    //图片处理
                    String srPath = null;
                    if (segment.imagePath.startsWith("http:") || segment.imagePath.startsWith("https:") || segment.imagePath.startsWith("file://")) {
                        srPath = segment.imagePath;
                    } else {
                        srPath = "file://" + segment.imagePath;
                    }
                    if (i == 0) {
                        stringBuilder.append("<img ");
                        stringBuilder.append("src=\"" + srPath + "\"");
                        stringBuilder.append("/>");
                    } else {
                        stringBuilder.append("<br><img ");
                        stringBuilder.append("src=\"" + srPath + "\"");
                        stringBuilder.append("/>");
                    }
                    // When the lists are given, each media segment's raw path is added to them in
                    // document order.
                    if (imageFiles != null) {
                        NoteMedia imagePath = new NoteMedia();
                        imagePath.path = segment.imagePath;
                        imagePath.type = 1;
                        imageFiles.add(imagePath);
                    }
                } else if (segment.type == 2) {
                    //音频处理
                    String srPath = null;
                    if (segment.recordPath.startsWith("http:") || segment.recordPath.startsWith("https:") || segment.recordPath.startsWith("file://")) {
                        srPath = segment.recordPath;
                    } else {
                        srPath = "file://" + segment.recordPath;
                    }

                    if (i == 0) {
                        stringBuilder.append("<video controls=\"controls\"><source src=\"" + srPath + "\" media_id=\"" + segment.mediaId + "\"/></video>");
                    } else {
                        stringBuilder.append("<br><video controls=\"controls\"><source src=\"" + srPath + "\" media_id=\"" + segment.mediaId + "\"/></video>");
                    }
                    if (mediaFiles != null) {
                        NoteMedia audioPath = new NoteMedia();
                        audioPath.path = segment.recordPath;
                        audioPath.type = 1;
                        mediaFiles.add(audioPath);
                    }
                }

            }
            stringBuilder.append("</p></div>");
        }
        return stringBuilder.toString();
    }

    /**
     * Walks the children in order; text is trimmed and blank text blocks are skipped, and any
     * RelativeLayout is read as an image and any LinearLayout as a record.
     */
    public List<Segment> getSegments() {
        List<Segment> datas = new ArrayList<Segment>();
        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = contentLayout.getChildAt(i);
            Segment itemData = new Segment();
            if (itemView instanceof EditText) {
                EditText item = (EditText) itemView;
                itemData.type = 0;
                itemData.text = item.getText().toString().trim();
                if (TextUtils.isEmpty(itemData.text)) {
                    continue;
                }
            } else if (itemView instanceof RelativeLayout) {
                DataImageView item = (DataImageView) itemView.findViewById(R.id.image);
                itemData.type = 1;
                itemData.imagePath = item.getAbsolutePath();
            } else if (itemView instanceof LinearLayout) {
                DataRecordView item = (DataRecordView) itemView.findViewById(R.id.data_record);
                itemData.type = 2;
                itemData.recordName = item.getName();
                itemData.recordPath = item.getPath();
                itemData.length = item.getLength();
                itemData.mediaId = item.getMediaId();
            }
            datas.add(itemData);
        }
        return datas;
    }

    /**
     * Also removes the initial text block, so a text block must be added again before setText,
     * cursor insertion or hideKeyboard, which need one.
     */
    public void clearAll() {
        contentLayout.removeAllViews();
        mediaCount = 0;
    }

    /**
     * Set only during restoreSegments so the inserts it makes do not focus or scroll.
     */
    private boolean restoring = false;

    /**
     * Each segment is added at the end; a text segment after media merges into the empty text
     * block that the media insert left behind, because appendIsBefor finds it at len - 1.
     */
    private void restoreSegments(ArrayList<Segment> datas) {
        restoring = true;
        clearAll();
        for (Segment itemData : datas) {
            if (itemData.type == 0) {
                int len = getLastIndex();
                insertText(len, itemData.text, true, true, false);
            } else if (itemData.type == 1) {
                int len = getLastIndex();
                insertImage(len, itemData.imagePath);
            } else if (itemData.type == 2) {
                int len = getLastIndex();
                insertRecord(len, itemData.recordPath, itemData.recordName, itemData.length, itemData.mediaId, "", itemData.duration);
            }
        }
        // clearAll removed the previous current block, so the first block becomes current when it
        // is a text block.
        View firstView = contentLayout.getChildAt(0);
        if (firstView instanceof EditText) {
            currentEditText = (EditText) firstView;
        }
        restoring = false;
    }

    public void setRichEditTextListener(EditorListener listener) {
        this.listener = listener;
    }

    /**
     * Adding and removing blocks animates for 300ms; the listener reacts to no event.
     */
    @TargetApi(11)
    private void setupLayoutTransition() {
        transition = new LayoutTransition();
        contentLayout.setLayoutTransition(transition);
        transition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                if (!transition.isRunning()) { //过渡动画结束
                } else { //动画执行过程中
                }
            }
        });
        transition.setDuration(300);
    }

    private LayoutTransition transition;

    public interface EditorListener {
        void onRecordClick(String recordUrl);

        void onImageClick(String imgUrl);

        void onItemRemoved(String image, String record);
    }

    /**
     * 统计有多少图片在给定范围中
     *
     * @param from 开始位置
     * @param to   结束位置
     * @return 图片数量
     */
    public int countImages(int from, int to) {
        // Counts image blocks in the half-open range from..to, clipped to the child count; with
        // text, image, text, image, countImages(0, 3) returns 1.
        int count = 0;
        for (int i = from; i < Math.min(to, contentLayout.getChildCount()); i++) {
            View view = contentLayout.getChildAt(i);
            if (view instanceof RelativeLayout) {
                count++;
            }
        }
        return count;
    }

    /**
     * Replaces only the first block's text and puts the caret at its end; the first child must be
     * a text block, and null or empty input becomes an empty string.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        View view = contentLayout.getChildAt(0);
        EditText editText = (EditText) view;
        editText.setText(text);
        editText.setSelection(text.length());
    }

    /**
     * Removes the first image whose normalized path equals path, without a dialog and without
     * telling the listener, unlike removeImageView.
     */
    public void removeImage(String path) {
        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = contentLayout.getChildAt(i);
            if (itemView instanceof RelativeLayout) {
                DataImageView item = (DataImageView) itemView.findViewById(R.id.image);
                String imgPath = item.getAbsolutePath();
                imgPath = imgPath.replace("file://", "");
                imgPath = imgPath.replaceAll("\\.w.*?\\.jpg", "");
                imgPath = imgPath.replaceAll("!w.*?\\.jpg", "");

                if (TextUtils.equals(path, imgPath)) {
                    contentLayout.removeView(itemView);
                    mediaCount--;

                    if (mediaCount == 0) {
                        updateHints();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Splits the focused block at the caret: "hello world" with the caret at 5 keeps "hello", adds
     * the image and puts "world" in a text block after it.
     */
    public void insertImageAtCursor(String path) {
        String text = currentEditText.getText().toString();
        int selectionIndex = currentEditText.getSelectionStart();
        String editTextStart = text.substring(0, selectionIndex).trim();

        int currentIndex = contentLayout.indexOfChild(currentEditText);

        // With only whitespace before the caret, the image goes at currentIndex + 1; insertText
        // first adds an empty block at currentIndex when the child before is not a text block,
        // which moves the current block below the image.
        if (text.length() == 0 || editTextStart.length() == 0) {
            insertText(currentIndex, "", true, false, false);
            insertImage(currentIndex + 1, path);
        } else {
            currentEditText.setText(editTextStart);

            String editTextEnd = text.substring(selectionIndex).trim();
            // A blank remainder becomes " ", which counts as non-empty text in insertText.
            if (editTextEnd.length() == 0) {
                editTextEnd = " ";
            }

            insertImageWithText(currentIndex + 1, path, editTextEnd);
        }
        hideKeyboard();
    }

    /**
     * Uses the focused block's window token; currentEditText must not be null.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
    }

    /**
     * Same split as insertImageAtCursor, except the text after the caret is passed to
     * insertRecord.
     */
    public void insertRecordAtCursor(String path, String name, int length, String mediaId, long duration) {
        String text = currentEditText.getText().toString();
        int selectionIndex = currentEditText.getSelectionStart();
        String editTextStart = text.substring(0, selectionIndex).trim();

        int currentIndex = contentLayout.indexOfChild(currentEditText);

        if (text.length() == 0 || editTextStart.length() == 0) {
            insertText(currentIndex, "", true, false, false);
            insertRecord(currentIndex + 1, path, name, length, mediaId, "", duration);
        } else {
            currentEditText.setText(editTextStart);

            String editTextEnd = text.substring(selectionIndex).trim();
            if (editTextEnd.length() == 0) {
                editTextEnd = " ";
            }

            insertRecord(currentIndex + 1, path, name, length, mediaId, editTextEnd, duration);
        }
        hideKeyboard();
    }

    /**
     * Focuses the last text block, moves its caret to the end and shows the keyboard.
     */
    public void focusLastEditText() {
        for (int i = contentLayout.getChildCount() - 1; i >= 0; i--) {
            View view = contentLayout.getChildAt(i);
            if (view instanceof EditText) {
                view.requestFocus();
                EditText editText = (EditText) view;
                editText.setSelection(editText.getText().length());
                ViewUtils.showKeyboard(editText);
                currentEditText = editText;
                break;
            }
        }
    }

    /**
     * Parses on a new thread and hands the result to messageHandler instead of touching views
     * here; nothing is sent when the parser returns null or an empty list.
     */
    public void parseHtmlAsync(final String htmltext, final Handler handler, final ArrayList<NoteMedia> mediaFiles) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Segment> datas = RichTextParser.parseWithAudioList(htmltext, mediaFiles);
                if (datas != null && datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).type == 0) {
                            // The i-- repeats the check at the same index, so a run such as "a",
                            // "b", "c" merges into one "abc" segment.
                            if ((i + 1) < datas.size() && datas.get(i + 1).type == 0) {
                                Segment segmentData = datas.get(i);
                                segmentData.text = segmentData.text + datas.get(i + 1).text;
                                datas.remove(i + 1);
                                i--;
                            }
                        }
                    }

                    // A leading empty text segment makes the rebuilt first block a text block,
                    // which setText and the cursor inserts depend on.
                    if (datas.get(0).type != 0) {
                        Segment segmentData = new Segment();
                        segmentData.type = 0;
                        segmentData.text = "";
                        datas.add(0, segmentData);
                    }

                    // what 1 carries the segment list to handlerMessage; the caller's handler
                    // separately receives what 15.
                    messageHandler.obtainMessage(1, datas).sendToTarget();
                    handler.sendEmptyMessage(15);
                }
            }
        }).start();
    }

    public LinearLayout getAllLayout() {
        return contentLayout;
    }

    /**
     * Returns -1 when currentEditText is not a child of contentLayout.
     */
    public int getCurrentCursorIndex() {
        return contentLayout.indexOfChild(currentEditText);
    }

    public String getHtmlText() {
        return toHtml();
    }

    /**
     * The child count, which the insert methods accept as the index for appending at the end.
     */
    public int getLastIndex() {
        return contentLayout.getChildCount();
    }

    private WeakHandler messageHandler = new WeakHandler(this);

    @Override
    public void handlerMessage(Message msg) {
        // Only what 1, the segment list from parseHtmlAsync, is handled; the editor is rebuilt
        // from it.
        if (msg.what == 1) {
            ArrayList<Segment> datas = (ArrayList<Segment>) msg.obj;
            restoreSegments(datas);
        }
    }

    /**
     * Stored for blocks created later and applied now to the first text block found.
     */
    public void setHintTextColor(int hintColor) {
        this.hintColor = hintColor;
        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = contentLayout.getChildAt(i);
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setHintTextColor(hintColor);
                break;
            }
        }
    }

    /**
     * Stored for blocks created later and applied now to every existing text block.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = contentLayout.getChildAt(i);
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(textColor);
            }
        }
    }
}
