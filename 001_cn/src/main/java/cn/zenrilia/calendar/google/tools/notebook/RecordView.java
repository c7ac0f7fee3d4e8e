/*
 * Shows one notebook record read-only: it loads the record from the calendar database by id, or
 * copies it from a data bean, then styles the header from the note's background theme and renders
 * the body as an HTML page in a WebView. Before the body is appended, processMedia rewrites the
 * img, video and inputs tags inside note.title into display HTML and returns the image sources it
 * already inlined, so the attachment loop skips them. A JavaScript bridge registered as
 * "imagelistner" receives taps from that page: images open an image viewer, audio taps go through
 * a WeakHandler to the RecordPlayListener, and checkbox taps edit the stored markup and save it.
 * The star button writes starLevel straight to the database, and prepareDestroy compares it with
 * the starting value to refresh notices and frees the decoded background bitmap.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableNoteBook;
import cn.zenrilia.calendar.google.bean.NoteMedia;
import cn.zenrilia.calendar.google.common.DisplayTextUtils;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.customviews.ETWebView;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ImageLoader;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for clicks on the star button and, as a MessageHandler, receives the audio-play messages
 * that the JavaScript bridge posts through myHandler.
 */
public class RecordView implements View.OnClickListener, MessageHandler {
    //播放录音
    public interface RecordPlayListener {
        /**
         * Receives the full stored path of the tapped audio media from note.videoMedias, not the
         * short file name used inside the HTML.
         */
        public void playRecord(String path);
    }

    private View newView;
    private ImageView imageArrow;
    private ImageView imageBg;
    private TextView title, date, address, btnTop;
    private ETWebView webView;
    private BitmapDrawable currentBg;
    /**
     * Decoded background tile behind currentBg; prepareDestroy recycles it.
     */
    private Bitmap temBitmap;
    /**
     * Raw note.title markup taken before processMedia rewrites it; onClickCheck edits this string
     * and saves it back.
     */
    private String content = "";
    private int id = -1;
    private String newTitle = "";
    /**
     * Plain-text form of the original title made by ViewUtils.toPlainContent, exposed through
     * getSourceContent.
     */
    private String sourceContent = "";
    private Activity activity;
    private EcalendarTableNoteBook note;
    /**
     * Replaced with the screen width in pixels by both constructors and passed to resolveImagePath
     * as the image width limit.
     */
    private int maxShowWidth = 320;
    private RecordPlayListener listener;
    /**
     * CSS max-width in pixels written into every generated img tag.
     */
    private int showWidth = 320;

    private ImageLoader imageCacheManager = null;

    /**
     * Every <input .../> tag found across all inputs blocks, in page order, so position n matches
     * the index that checkbox row n sends to onClickCheck.
     */
    private ArrayList<String> checkboxTags;
    /**
     * Running row counter shared by all checkbox groups, so indices stay unique across tables;
     * processMedia resets it to 0 before each render.
     */
    private int checkIndex = 0;
    private WeakHandler myHandler = new WeakHandler(this);
    /**
     * Star level at load time; prepareDestroy compares it with the current value to decide whether
     * notices need updating.
     */
    private int tempStarLevel;

    /**
     * An id of -1 loads nothing, so the view stays unfilled; any other id is read from the
     * database and rendered at once.
     */
    public RecordView(Activity activity, int id) {
        this.activity = activity;
        this.id = id;
        newView = activity.getLayoutInflater().inflate(R.layout.notebook_view_record, null);
        maxShowWidth = activity.getResources().getDisplayMetrics().widthPixels;
        note = new EcalendarTableNoteBook();
        initView();
        if (id != -1) {

            loadNote(this.id);
            showNote(note);
        }

    }

    /**
     * Builds the note from a bean instead of the database; the star button is disabled and made
     * unclickable, so a record shown this way can't be starred here.
     */
    public RecordView(Activity activity, EcalendarTableDataBean bean) {
        this.activity = activity;
        newView = activity.getLayoutInflater().inflate(R.layout.notebook_view_record, null);
        maxShowWidth = activity.getResources().getDisplayMetrics().widthPixels;
        note = toNoteBook(bean);
        initView();
        if (bean != null) {
            btnTop.setEnabled(false);
            btnTop.setClickable(false);
            showNote(note);
        }

    }

    /**
     * Non-empty note text is returned shortened by truncateTitle; for empty text a placeholder
     * string is picked from what exists: only images, only audio, only a checkbox group (title
     * contains "<inputs"), otherwise the no-content text. Example: empty note, two images, no
     * audio, no inputs gives the only-picture string.
     */
    private String getTitleForDisplay(EcalendarTableNoteBook bean) {
        int startLocation = 0;

        int len = bean.imageMedias == null ? 0 : bean.imageMedias.size();

        if (bean.note.equals("")) {
            boolean hasinput = bean.title.contains("<inputs");
            //没有内容
            if (bean.videoMedias.size() <= 0 && len > 0 && !hasinput)
                startLocation = R.string.title_record_only_picture;
            else if (bean.videoMedias.size() > 0 && len <= 0 && !hasinput)
                startLocation = R.string.title_record_only_audio;
            else if (bean.videoMedias.size() <= 0 && len <= 0 && hasinput)
                startLocation = R.string.title_record_only_checkbox;
            else
                startLocation = R.string.title_record_no_content;
            return activity.getString(startLocation);
        } else {

            return bean.truncateTitle(bean.note);
        }

    }

    /**
     * Builds the date line as year-MM-dd, then the lunar month and day names, then the formatted
     * time; e.g. month 7 and day 9 are padded to "07" and "09".
     */
    private void updateDateAndAddress() {
        CnNongLiManager manager = new CnNongLiManager();
        // hall[1] and hall[2] are used as 1-based lunar month and day, hence the -1 when indexing
        // the name arrays.
        long[] hall = manager.calGongliToNongli(note.startYear, note.startMonth, note.startDay);

        String time = "", addressStr = "", categoryStr = "", wb = "";
        time = "" + note.startYear + "-" + StringUtils.padTwo(note.startMonth) + "-"
                + StringUtils.padTwo(note.startDay)
                + " " + CnNongLiManager.lunarMonth[(int) hall[1] - 1] + CnNongLiManager.lunarDate[(int) hall[2] - 1] + " "
                + ViewUtils.formatTime(note.startHour, note.startMinute);

        // City and weather are each dropped when blank; the category name is wrapped in # marks
        // and always ends the line.
        addressStr = StringUtils.isBlank(note.city) ? "" : note.city + " ";
        wb = StringUtils.isBlank(note.weather) ? "" : note.weather + "  ";

        categoryStr = "#" + DisplayTextUtils.getStatusText(activity, note.categoryId, true) + "#";
        date.setText(time);
        address.setText(addressStr + wb + categoryStr);
    }

    /**
     * Zero means not starred; any other level shows the cancel label with the filled star icon.
     */
    private void updateBtnTop() {
        if (note.starLevel == 0) {
            btnTop.setText("加星置顶");
            btnTop.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.home_event_star), null, null, null);
        } else {
            btnTop.setText("取消加星");
            btnTop.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.home_event_star_pre), null, null, null);
        }
    }

    private void initView() {
        imageArrow = (ImageView) newView.findViewById(R.id.image_arrow);
        imageBg = (ImageView) newView.findViewById(R.id.image_bg);
        title = (TextView) newView.findViewById(R.id.tv_content_detail);
        date = (TextView) newView.findViewById(R.id.tv_date_detail);
        address = (TextView) newView.findViewById(R.id.tv_address_detail);
        btnTop = (TextView) newView.findViewById(R.id.bt_top);
        btnTop.setOnClickListener(this);
        // The bridge must be registered under "imagelistner" because the generated HTML calls
        // window.imagelistner.openImage, openAudio and onClickCheck.
        webView = (ETWebView) newView.findViewById(R.id.content_webView);
        NoteBookJsBridge bridge = new NoteBookJsBridge();
        webView.addJavascriptInterface(bridge, "imagelistner");
        bridge.openImage(null);
        bridge.openAudio(null);

        // 电话和邮件交给系统处理，其他链接在应用内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Always returns true, so the WebView never navigates itself: tel opens the dialer,
            // mailto the mail composer, and any other URL is first offered to ViewUtils.handleUrl
            // and, if not handled, opened in WebViewActivity under the "webUrl" extra.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    activity.startActivity(intent);
                } else if (url != null && url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    activity.startActivity(intent);
                } else if (!ViewUtils.handleUrl(activity, url)) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("webUrl", url);
                    activity.startActivity(intent);
                }
                return true;
            }
        });

    }

    /**
     * Both callers pass the field note itself, so the in-place rewrites processMedia makes to the
     * field show up when the parameter's title is appended; getThemeStyle also reads the field.
     */
    private void showNote(EcalendarTableNoteBook note) {
        if (note == null)
            return;
        // Fully transparent so the themed imageBg behind the WebView shows through.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        //初始化样式
        NoteBackgroundProvider.NoteBackground bgStyle = getThemeStyle();

        // A theme either gives a bitmap to tile plus an optional secondary image for the arrow, or
        // no bitmap and a solid secondaryColor fill.
        if (bgStyle.backgroundRes != 0) {
            temBitmap = BitmapFactory.decodeResource(this.activity.getResources(), bgStyle.backgroundRes);
            currentBg = new BitmapDrawable(temBitmap);
            currentBg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            currentBg.setDither(true);
            imageBg.setBackgroundDrawable(currentBg);
            if (bgStyle.secondaryRes != 0) {
                imageArrow.setVisibility(View.VISIBLE);
                imageArrow.setImageResource(bgStyle.secondaryRes);
            } else {
                imageArrow.setVisibility(View.GONE);
            }
        } else {
            imageArrow.setVisibility(View.GONE);
            //直接填充颜色
            imageBg.setBackgroundColor(bgStyle.secondaryColor);
        }
        title.setTextColor(bgStyle.primaryColor);
        date.setTextColor(bgStyle.tertiaryColor);
        address.setTextColor(bgStyle.tertiaryColor);
        btnTop.setTextColor(bgStyle.tertiaryColor);

        // Turns the ARGB accent into a CSS rgba value with alpha scaled to 0..1; e.g. 0xFF336699
        // becomes rgba(51,102,153,1.0), and alpha 128 gives about 0.502.
        float alpha = Color.alpha(bgStyle.accentColor);
        alpha = 1.0f * alpha / 255;
        String accentColorStr = "rgba(" + Color.red(bgStyle.accentColor) + ","
                + Color.green(bgStyle.accentColor) + "," + Color.blue(bgStyle.accentColor) + "," + alpha + ")";

        // Captured before processMedia rewrites note.title, so content keeps the original input
        // tags that onClickCheck searches for.
        content = note.title;

        String str = getTitleForDisplay(note);
        newTitle = str;
        title.setText(str);
        updateDateAndAddress();
        updateBtnTop();

        StringBuffer buppContent = new StringBuffer();
        buppContent.append("<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,width=device-width\" /> <meta charset=\"utf-8\" /><title>中华万年历</title>" +
                "<style>img{margin:0 0 5px 0;padding:0;} .econtent { margin: auto !important;}</style>" +
                "</head><body><div style='word-wrap:break-word; font-size:18px; margin:5px 10px 10px 10px; line-height:1.4; color:"+accentColorStr+";'>");
        sourceContent = ViewUtils.toPlainContent(note.title);
        String url = note.title;
        boolean isUrl;

        //若content为http
        if (url.trim().startsWith("http")) {
            String regex = "[a-zA-z]+://[^\\s]*";
            Pattern patternUrl = Pattern.compile(regex);
            Matcher matcherUrl = patternUrl.matcher(url);
            isUrl = matcherUrl.find();
        } else
            isUrl = false;

        // Must run before note.title is appended, since it rewrites the title in place; the
        // returned table holds sources already shown inline.
        Hashtable<String, String> exceptionPic = processMedia(note.title);
        if (isUrl)
            buppContent.append("<a href=\"" + note.title + "\">" + note.title + "</a>");
        else
            buppContent.append(note.title);
        buppContent.append("<br/>");
        //处理图片
        int picLen = note.imageMedias == null ? 0 : note.imageMedias.size();
        if (picLen > 0) {
            for (int i = 0; i < picLen; i++) {
                if (note.imageMedias.get(i).action.equals("D"))
                    continue;

                String pic = note.imageMedias.get(i).path;

                if (exceptionPic.containsKey(pic))
                    continue;
                // Index 0 is a local file path or empty when none exists; index 1 is used as the
                // remote source and index 2 as the download destination.
                final String[] paths = ImagePathResolver.getInstance().resolveImagePath(pic, StoragePaths.iconDir, maxShowWidth);
                if (!paths[0].equals(""))

                    buppContent.append(buildImageHtml(pic, paths[0], false));
                else {

                    buppContent.append(buildImageHtml(pic, paths[1], true));
                    // The page already points at the remote image; the background download only
                    // fills the local file for a later render.
                    new Thread() {
                        @Override
                        public void run() {
                            if (imageCacheManager == null)
                                imageCacheManager = new ImageLoader(StoragePaths.tempDir);
                            imageCacheManager.downloadToFile(paths[1], paths[2]);
                        }
                    }.start();
                }
            }
        }

        buppContent.append("</div></body></html>");
        webView.loadDataWithBaseURL("", buppContent.toString(), "text/html", "UTF-8", null);

    }

    public class NoteBookJsBridge {
        @JavascriptInterface
        public void log(String log) {
            ViewUtils.log(log);

        }

        /**
         * imgUrl is the decoded file name with its width suffix stripped, as written by
         * buildImageHtml; each media path is matched by substring, the last match wins, and the
         * viewer gets every image path with that position. No match returns quietly; errors are
         * printed.
         */
        @JavascriptInterface
        public void openImage(String imgUrl) {
            if (TextUtils.isEmpty(imgUrl))
                return;
            try {

                int imgLen = note.imageMedias.size();
                String[] imagePathList = new String[imgLen];
                int clickPostion = -1;
                for (int i = 0; i < imgLen; i++) {
                    imagePathList[i] = note.imageMedias.get(i).path;
                    if (imagePathList[i].contains(imgUrl))
                        clickPostion = i;
                }

                if (clickPostion == -1)
                    return;
                Intent intent = new Intent(activity, ImageViewer.class);
                intent.putExtra("pic_paths", imagePathList);
                intent.putExtra("isAddNoteActivity", false);
                intent.putExtra("position", clickPostion);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Picks the first audio media whose path contains audioUrl and posts what=1 with its full
         * path, which handlerMessage turns into playRecord.
         */
        @JavascriptInterface
        public void openAudio(String audioUrl) {

            if (TextUtils.isEmpty(audioUrl))
                return;
            int audioLen = note.videoMedias.size();
            int clickPosition = -1;
            for (int i = 0; i < audioLen; i++) {
                if (note.videoMedias.get(i).path.contains(audioUrl)) {
                    clickPosition = i;
                    break;
                }
            }
            if (clickPosition != -1) {
                Message message = new Message();
                message.what = 1;
                message.obj = note.videoMedias.get(clickPosition).path;
                myHandler.sendMessage(message);
            }
        }

        /**
         * Toggles the stored tag: it removes a checked="..." attribute, or inserts
         * checked="checked" before " value=". Example: <input type="checkbox" value="milk"/>
         * becomes <input type="checkbox" checked="checked" value="milk"/>. The page isn't
         * reloaded; the browser already flipped the box.
         */
        @JavascriptInterface
        public void onClickCheck(String index) {
            int indexCp = Integer.valueOf(index);
            String tag = checkboxTags.get(indexCp);
            String temp;
            if (tag.contains("checked")) {
                temp = tag.replaceAll(" checked=\".*?\"", "");
            } else {
                StringBuffer tempBuffer = new StringBuffer(tag);
                tempBuffer.insert(tempBuffer.indexOf(" value="), " checked=\"checked\"");
                temp = tempBuffer.toString();
            }
            // Storing the new tag lets a second tap on the same row find and toggle it back.
            checkboxTags.set(indexCp, temp);

            // Edits the raw markup, not the rendered page, and persists it immediately.
            content = content.replace(tag, temp);
            saveGroupName(content);

        }

    }

    private String buildImageHtml(String url, String path, boolean isWeb) {
        String htmlImage = new StringBuffer().append("<img style=\"max-width:" + showWidth + "px\" onclick=window.imagelistner.openImage('" + fileNameFromUrl(url).replaceAll("\\.w.*?\\.jpg", "").replaceAll("!w.*?\\.jpg", "") + "') src=\"").append(isWeb ? "" : "file://").append(path).append("\">").toString();
        return htmlImage;
    }

    /**
     * Uses the first audio media whose path contains the file name: the title comes from its name
     * or the file name with ".mp3" removed, and the duration is mm:ss when length is positive (125
     * gives "02:05"), else the formatted file size. With no match both stay empty.
     */
    private String buildAudioHtml(String url) {
        StringBuffer htmlAudio = new StringBuffer();
        String timeDuration = "";
        String musicTitle = "";
        String url1 = fileNameFromUrl(url);
        int audioLen = note.videoMedias.size();
        for (int i = 0; i < audioLen; i++) {
            NoteMedia info = note.videoMedias.get(i);
            if (info.path.contains(url1)) {
                if (!TextUtils.isEmpty(info.name)) {
                    musicTitle = info.name.replace(".mp3", "");
                } else {
                    musicTitle = url1.replace(".mp3", "");
                }
                try {
                    if (info.length > 0) {
                        timeDuration = StringUtils.padTwo(info.length / 60) + ":" + StringUtils.padTwo(info.length % 60);
                    } else {
                        // Any failure while formatting is printed and leaves the duration empty.
                        timeDuration = Formatter.formatFileSize(activity, Long.valueOf(info.size));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
        htmlAudio.append(

                "<body>" +
                        "    <div class='audio-controller' style='background-color:#" + ViewUtils.getColorHex(StoragePaths.defaultBgPath) + "; border-radius: 50px; -webkit-border-radius: 50px;" +
                        "overflow: auto;'" +
                        "onclick=window.imagelistner.openAudio('" + url1 + "')>" +
                        "        <div class='play-state' style='float:left;width:60px;height: 51px;position: relative;'>" +
                        "            <img src='file:///android_asset/btn_details_record.png' alt='' style='width: 32px; " +
                        "                position: absolute;left: 15px;top: 0; bottom: 0; margin: auto;'>" +
                        "        </div>" +
                        "        <div class='desc' style='float:left;'>" +
                        "            <p style='font-size: 15px;margin: 8px 0 0 0;color: #FFF;'>录音</p>" +
                        "            <p style='font-size: 13px;" +
                        " margin: 4px 0 3px 0; color: rgba(255,255,255,0.8);'>" + musicTitle + "</p>" +
                        "        </div>" +
                        "        <div class='play-duration' style='float:right;height: 45px;'>" +
                        "            <span style='height: 15px; font-size: 15px; display: inline-block; " +
                        "color: #FFF;padding: 0 15px;margin-top: 17px;'>" + timeDuration + "</span>" +
                        "        </div>" +
                        "    </div>" +
                        "" +
                        "" +

                        "</body>"
        );

        return htmlAudio.toString();

    }

    /**
     * Emits one table row per entry in text, reading the state at the same position; each row's
     * onclick sends the current checkIndex, which advances per row.
     */
    private String buildCheckboxHtml(ArrayList<String> text, ArrayList<String> states) {
        StringBuffer htmlCheckbox = new StringBuffer();
        htmlCheckbox.append("<table style='border:1px solid #ccc;border-radius:4px; text-align:center;' width='100%'>");
        for (int i = 0; i < text.size(); i++) {
            String checked;
            if ("checked".equals(states.get(i))) {
                checked = "checked=\"checked\"";
            } else {
                checked = "";
            }
            htmlCheckbox.append("<tr><td width='36px' style='padding-top:6px;padding-bottom:6px;' onclick=window.imagelistner.onClickCheck('" + checkIndex + "')><input type=\"checkbox\" " + checked + "/></td><td style='color:black;text-align:left;'>" + text.get(i) + "</td></tr>");
            checkIndex++;
        }
        htmlCheckbox.append("</table><br>");
        return htmlCheckbox.toString();
    }

    /**
     * Runs three passes over the original title string and applies each replacement to note.title,
     * so earlier rewrites don't affect later matching.
     */
    private Hashtable<String, String> processMedia(String title) {
        String img = "", video = "";
        Hashtable<String, String> exceptionPic = new Hashtable<>();
        if (TextUtils.isEmpty(title))
            return exceptionPic;
        Pattern p;
        Matcher m;


        p = Pattern.compile("<img.*?>", Pattern.CASE_INSENSITIVE);
        m = p.matcher(title);

        Pattern srcPattern = Pattern.compile("src=\".*?\"");
        ImagePathResolver picResolver = ImagePathResolver.getInstance();
        while (m.find()) {
            img = m.group();

            Matcher srcMatcher = srcPattern.matcher(img);
            if (srcMatcher.find()) {
                String src = srcMatcher.group();
                src = src.substring(5, src.length() - 1);
                src = src.replace("file://", "").replaceAll("\\.w.*?\\.jpg", "").replaceAll("!w.*?\\.jpg", "");

                // Local sources are always resolved and inlined; remote ones only for a fixed set
                // of static hosts, with a background download when no local copy exists. Other
                // remote images stay as written and aren't added to the table.
                if (!src.startsWith("http:") && !src.startsWith("https:")) {

                    String[] resultPic = picResolver.resolveImagePath(src, StoragePaths.iconDir, maxShowWidth);

                    note.title = note.title.replace(img, buildImageHtml(src, resultPic[0], false));
                    exceptionPic.put(src, src);
                } else if (src.startsWith("http://static.suishenyun.net") || src.startsWith("http://store.zhwnl.cn") || src.contains(".static.suishenyun.net")) {

                    final String[] result = picResolver.resolveImagePath(src, StoragePaths.iconDir, maxShowWidth);
                    if (!result[0].equals("")) {
                        note.title = note.title.replace(img, buildImageHtml(src, result[0], false));

                    } else {
                        note.title = note.title.replace(img, buildImageHtml(src, result[1], true));
                        new Thread() {
                            @Override
                            public void run() {
                                if (imageCacheManager == null)
                                    imageCacheManager = new ImageLoader(StoragePaths.tempDir);
                                imageCacheManager.downloadToFile(result[1], result[2]);
                            }
                        }.start();
                    }
                    exceptionPic.put(src, src);
                }
            }
        }

        // A video tag becomes the audio controller only when its source is local or on the
        // matching static host suffix; others are left untouched.
        p = Pattern.compile("<video.*?</video>", Pattern.CASE_INSENSITIVE);
        m = p.matcher(title);
        while (m.find()) {
            video = m.group();

            Matcher srcMatcher = srcPattern.matcher(video);
            if (srcMatcher.find()) {
                String src = srcMatcher.group();
                src = src.substring(5, src.length() - 1);
                src = src.replace("file://", "");
                if (src.contains(".static.suishenyun.net") || (!src.startsWith("http:")))
                    note.title = note.title.replace(video, buildAudioHtml(src));
            }


        }

        p = Pattern.compile("<inputs.*?</inputs>", Pattern.CASE_INSENSITIVE);
        m = p.matcher(title);
        Pattern p2 = Pattern.compile("<input .*?/>");
        Pattern p3 = Pattern.compile("value=\".*?\"");
        // Clearing the tags and resetting checkIndex keeps tag positions and row indices aligned
        // from 0 on every render.
        if (checkboxTags == null)
            checkboxTags = new ArrayList<>();
        else checkboxTags.clear();
        checkIndex = 0;
        while (m.find()) {
            ArrayList<String> values = new ArrayList<>();
            ArrayList<String> checkStates = new ArrayList<>();
            String inputs = m.group();
            Matcher inputMatcher = p2.matcher(inputs);
            while (inputMatcher.find()) {
                String input = inputMatcher.group();
                checkboxTags.add(input);
                if (input.contains("checked")) {
                    checkStates.add("checked");
                } else {
                    checkStates.add("check");
                }
                Matcher valueMatcher = p3.matcher(input);
                if (valueMatcher.find()) {
                    String temp = valueMatcher.group();
                    // Strips the leading value=" (7 characters) and the closing quote to get the
                    // row text.
                    values.add(temp.substring(7, temp.length() - 1));
                }
            }
            note.title = note.title.replace(inputs, buildCheckboxHtml(values, checkStates));
        }
        return exceptionPic;
    }

    /**
     * Reads columns by position except sub_catid, which is looked up by name; the cursor is closed
     * on every path.
     */
    private void loadNote(int id) {

        Cursor cursor = CalendarDatabase.getInstance(activity).getEventById(id);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                note.eventId = cursor.getInt(0);
                note.serverId = cursor.getString(1);
                note.flag = cursor.getInt(2);
                note.syncState = cursor.getInt(3);
                note.txId = cursor.getLong(4);
                note.subCatId = cursor.getInt(cursor.getColumnIndex("sub_catid"));
                note.lineType = cursor.getInt(5);
                // For sub-category 8002 columns 6 and 7 swap roles and newlines in the title
                // become <br> for HTML display.
                if (note.subCatId == 8002) {
                    note.title = cursor.getString(7);
                    note.title = note.title.replace("\n", "<br>");
                    note.note = cursor.getString(6);
                } else {
                    note.title = cursor.getString(6);
                    note.note = cursor.getString(7);
                }

                note.categoryId = cursor.getInt(8);
                note.startYear = cursor.getInt(12);
                note.startMonth = cursor.getInt(13);
                note.startDay = cursor.getInt(14);
                note.startHour = cursor.getInt(15);
                note.startMinute = cursor.getInt(16);
                note.data = cursor.getString(25);
                note.otherData = cursor.getString(26);
                note.time = cursor.getLong(27);
                note.starLevel = cursor.getInt(31);

                note.fromJson4(note.data);
                // Records the starting star level so prepareDestroy can tell whether it changed.
                tempStarLevel = note.starLevel;
            }
            cursor.close();
        } else if (cursor != null)
            cursor.close();

    }

    private String fileNameFromUrl(String url) {
        if (url.contains("?"))
            url = url.substring(0, url.indexOf("?"));

        try {
            url = URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Looks up the background by the note's noteBg value.
     */
    private NoteBackgroundProvider.NoteBackground getThemeStyle() {
        NoteBackgroundProvider provider = NoteBackgroundProvider.getInstance();
        return provider.getBackground(activity, note.noteBg);
    }

    public View getOldView() {
        return this.newView;
    }

    public String getNewTitle() {
        return newTitle;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public void setOnRecordClickListener(RecordPlayListener listener) {
        this.listener = listener;
    }

    /**
     * Call when the view is discarded: notices update only if the star level differs from its
     * starting value, and the background bitmap is recycled, so the view should not be shown
     * afterwards.
     */
    public void prepareDestroy() {
        if (tempStarLevel != note.starLevel) {
            NoticeManager manager = NoticeManager.getInstance(activity.getApplicationContext());
            manager.updateNotice(note.eventId, 6, note.lineType, note.subCatId);
        }
        if (temBitmap != null) {
            temBitmap.recycle();
            temBitmap = null;
        }

    }

    @Override
    public void onClick(View v) {
        if (v == btnTop) {
            // Zero becomes 1 and any other level becomes 0; the new value is written to the
            // database at once.
            note.starLevel = (note.starLevel == 0) ? 1 : 0;
            CalendarDatabase.getInstance(activity).markEventStarred("" + note.eventId, note.starLevel);
            updateBtnTop();
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        // Messages arriving with no listener set are dropped.
        if (msg.what == 1 && listener != null)
            listener.playRecord((String) msg.obj);
    }

    /**
     * Re-reads only the category (column 8) by the constructor's id and redraws the date and
     * address line.
     */
    public void refreshGroupName() {
        Cursor cursor = CalendarDatabase.getInstance(activity).getEventById(id);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                note.categoryId = cursor.getInt(8);
            }
        }
        if (cursor != null)
            cursor.close();
        updateDateAndAddress();
    }


    /**
     * Mirrors loadNote's field mapping, including the 8002 newline rule, and also sets
     * tempStarLevel as a side effect.
     */
    private EcalendarTableNoteBook toNoteBook(EcalendarTableDataBean bean) {
        EcalendarTableNoteBook notebook = new EcalendarTableNoteBook();
        notebook.eventId = bean.eventId;
        notebook.serverId = bean.serverId;
        notebook.flag = bean.flag;
        notebook.syncState = bean.syncState;
        notebook.txId = bean.txId;
        notebook.subCatId = bean.subCatId;
        notebook.lineType = bean.lineType;
        if (notebook.subCatId == 8002) {
            notebook.title = bean.title;
            notebook.title = notebook.title.replace("\n", "<br>");
            notebook.note = bean.note;
        } else {
            notebook.title = bean.title;
            notebook.note = bean.note;
        }
        notebook.categoryId = bean.categoryId;
        notebook.startYear = bean.startYear;
        notebook.startMonth = bean.startMonth;
        notebook.startDay = bean.startDay;
        notebook.startHour = bean.startHour;
        notebook.startMinute = bean.startMinute;
        notebook.data = bean.data;
        notebook.otherData = bean.otherData;
        notebook.time = bean.time;
        notebook.starLevel = bean.starLevel;
        notebook.fromJson4(bean.data);
        tempStarLevel = bean.starLevel;
        return notebook;
    }

    /**
     * Writes the given markup as the event's edited content, then broadcasts a fixed change action
     * so other parts of the app can react.
     */
    private void saveGroupName(String content) {
        CalendarDatabase.getInstance(activity).markEventEdited(note.eventId, content);
        IntentUtils.sendAction(activity, "cn.etouch.ecalendar_ACTION_TORRALOR_ACTION_NOTEBOOKWIDGET_DBCHANGED");
    }


}
