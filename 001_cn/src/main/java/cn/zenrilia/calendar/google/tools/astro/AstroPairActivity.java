/*
 * Runs a screen where the user picks a zodiac sign, name and avatar for two people (side A and
 * side B) and opens AstroPairNextActivity with them, while also listing pairs loaded from a cache
 * and from the server. onCreate builds the views, fills both sides from the "userInfo" intent
 * extra when the "type" extra is 1, otherwise from the pair string saved through wallpaperManager,
 * then shows the cached list and starts a background fetch. Worker threads never touch views: they
 * post numbered messages to PairHandler, which runs on the main thread and renders results, hides
 * the list, or shows and dismisses the upload dialog. An avatar change flows through
 * pendingAvatarSlot, imagePath, a picker request (code 0), a crop request (code 1) and an upload
 * thread whose URL lands in avatarUrlA or avatarUrlB. indexA, indexB and the two avatar URLs are
 * the shared state that submit, swap and restore all read and write.
 */
package cn.zenrilia.calendar.google.tools.astro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.CoupleBean;
import cn.zenrilia.calendar.google.bean.LoveMatch;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.component.widget.LoadingDialog;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.ImageUploader;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.astro.wheelview.WheelView;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 星座配对页面
 */
public class AstroPairActivity extends EFragmentActivity implements
        View.OnClickListener {
    /**
     * Static with a weak reference so queued messages do not keep a destroyed activity alive; each
     * case re-checks the reference. Codes: 1 render list, 2 hide list, 3 show dialog, 4 upload
     * succeeded with the URL in obj, 5 upload failed.
     */
    private static class PairHandler extends Handler {
        private WeakReference<AstroPairActivity> activityRef;

        public PairHandler(AstroPairActivity activity) {
            activityRef = new WeakReference<AstroPairActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (activityRef.get() != null) {
                        activityRef.get().renderResults();
                    }
                    break;
                case 2:
                    if (activityRef.get() != null) {
                        activityRef.get().resultContainer.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    if (activityRef.get() != null) {
                        activityRef.get().progressDialog.show();
                    }
                    break;
                case 4:
                    if (activityRef.get() != null) {
                        activityRef.get().progressDialog.dismiss();
                        activityRef.get().showToast(2131757119);
                        String imgUrl = (String) msg.obj;
                        // The slot chosen when the avatar layout was tapped decides which side
                        // gets the uploaded URL; with -1 the dialog closes but neither side
                        // changes.
                        if (activityRef.get().pendingAvatarSlot == 0) {
                            activityRef.get().avatarAImage.loadUrl(imgUrl, 2131230996);
                            activityRef.get().avatarUrlA = imgUrl;
                        } else if (activityRef.get().pendingAvatarSlot == 1) {
                            activityRef.get().avatarBImage.loadUrl(imgUrl, 2131230996);
                            activityRef.get().avatarUrlB = imgUrl;
                        }
                    }
                    break;
                case 5:
                    if (activityRef.get() != null) {
                        activityRef.get().progressDialog.dismiss();
                        activityRef.get().showToast(2131757118);
                    }
                    break;
            }
        }
    }

    private RelativeLayout titleBar;
    private WheelView wheelA, wheelB;
    private ETIconButtonTextView backButton, menuButton;
    private RelativeLayout avatarALayout, avatarBLayout;
    private ETNetworkImageView avatarAImage, avatarBImage;
    private EditText nameAInput, nameBInput;
    private Button submitButton;
    private ImageView swapButton;
    private LinearLayout resultContainer;
    private PairHandler handler;
    /**
     * horoscopeNames, wheelLabels and wheelUnits come from three parallel string arrays, so a
     * wheel position is also an index into horoscopeNames.
     */
    private String[] horoscopeNames, wheelLabels, wheelUnits;
    /**
     * Written by parseResults, possibly on a worker thread, and read by renderResults and onClick;
     * both writer and renderer are synchronized on the activity.
     */
    private ArrayList<CoupleBean> pairResults;
    private LoadingDialog progressDialog;
    /**
     * Set by pickAvatarImage to a fresh temp file; the crop writes into it and uploadAvatar reads
     * it.
     */
    private String imagePath = "";
    /**
     * -1 means no pending avatar, 0 means side A, 1 means side B.
     */
    private int pendingAvatarSlot = -1;
    private LinearLayout.LayoutParams dividerParams;
    private LayoutInflater inflater;
    private String avatarUrlA = "", avatarUrlB = "";
    /**
     * indexA and indexB hold wheel positions; they are only copied from the wheels on submit and
     * swap, so other code must refresh them before reading.
     */
    private int indexA, indexB, pageType = 0;
    private WheelTextAdapter wheelAdapterA, wheelAdapterB;

    private void showToast(int resId) {
        ViewUtils.showToast(this, getString(resId));
    }

    /**
     * Side A's name, wheel position and avatar are captured before any field is overwritten;
     * without the saved copies side B would receive its own values back.
     */
    private void swapPairs() {
        String savedNameA = nameAInput.getText().toString().trim();
        int savedIndexA = wheelA.getCurrentItem();
        String savedAvatarA = avatarUrlA;

        String savedNameB = nameBInput.getText().toString().trim();

        nameAInput.setText(savedNameB);
        avatarUrlA = avatarUrlB;
        avatarAImage.loadUrl(avatarUrlA, 2131230996);
        // Side A's new position is read straight from wheel B, before wheel B is moved.
        indexA = wheelB.getCurrentItem();

        nameBInput.setText(savedNameA);
        avatarUrlB = savedAvatarA;
        avatarBImage.loadUrl(savedAvatarA, 2131230996);
        indexB = savedIndexA;

        // Each adapter is assigned again before positions are set, then both wheels are moved to
        // the exchanged indices.
        wheelA.setWheelAdapter(wheelAdapterA, wheelLabels.length);
        wheelB.setWheelAdapter(wheelAdapterB, wheelLabels.length);

        wheelA.setCurrentItem(indexA);
        wheelB.setCurrentItem(indexB);

        // Places the cursor after the last character of each name.
        nameAInput.setSelection(nameAInput.getText().toString().length());
        nameBInput.setSelection(nameBInput.getText().toString().length());
    }

    private View inflateItemView() {
        return inflater.inflate(2131493495, null);
    }

    private View createDividerView() {
        View divider = new View(this);
        divider.setBackgroundResource(2131230849);
        if (Build.VERSION.SDK_INT >= 11) {
            divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return divider;
    }

    /**
     * Message 3 shows the dialog from the worker thread through the handler. Success requires a
     * "status" key whose string value is exactly "1000", after which "url" is sent in message 4; a
     * missing file, any other status, or any exception sends message 5.
     */
    private void uploadAvatar() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    handler.sendEmptyMessage(3);
                    File file = new File(imagePath);
                    if (file.exists()) {
                        ImageUploader uploader = new ImageUploader(AstroPairActivity.this);
                        JSONObject json = uploader.upload(imagePath);
                        if (!json.has("status") || !json.getString("status").equals("1000")) {
                            handler.sendEmptyMessage(5);
                        } else {
                            String imgUrl = json.getString("url");
                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.obj = imgUrl;
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.sendEmptyMessage(5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(5);
                }
            }
        }.start();
    }

    /**
     * Reads only the first cached row, where column 2 holds a full earlier server response.
     * fromServer is false so the cache is not written back. Runs on the main thread before the
     * network fetch, so the cached list appears first and is replaced if the fetch succeeds.
     */
    private void loadCachedPairs() {
        try {
            Cursor cursor = HistoryCacheManager.getInstance(this).queryHistory("AstroPairActivity");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    String responseText = cursor.getString(2);
                    parseResults(responseText, false);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a network a toast is shown and the cached list stays. Any exception on the worker
     * thread, including a parse error, sends message 2, which hides the list even if cached rows
     * were showing.
     */
    private void fetchPairsFromServer() {
        if (!ViewUtils.isNetworkAvailable(this)) {
            ViewUtils.showToast(this, 2131755417);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    String responseText = NetworkManager.getInstance().request(
                            ApiUrls.astroPairListUrl);
                    parseResults(responseText, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    /**
     * Runs before either fill path and before any fetch, because those use handler, pairResults,
     * the string arrays and the views created here. The handler is created on the main thread, so
     * its messages run there.
     */
    private void initViews() {
        progressDialog = ViewUtils.createLoadingDialog(this, getString(2131757117), true);
        dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewUtils.dip2px(this, 1.0F));
        pairResults = new ArrayList<CoupleBean>();
        horoscopeNames = getResources().getStringArray(R.array.astro_types);
        wheelLabels = getResources().getStringArray(R.array.astro_names);
        wheelUnits = getResources().getStringArray(R.array.astro_date_ranges);
        inflater = LayoutInflater.from(getApplicationContext());
        handler = new PairHandler(this);

        titleBar = findViewById(R.id.layout_top_title);
        setThemeAttr(titleBar);
        wheelA = (WheelView) findViewById(R.id.wheel_view_1);
        wheelB = (WheelView) findViewById(R.id.wheel_view_2);

        // Each wheel gets its own adapter over the same labels and date ranges, and both report
        // wheelLabels.length items.
        wheelAdapterA = new WheelTextAdapter(this);
        wheelAdapterA.setItems(wheelLabels, wheelUnits);
        wheelA.setWheelAdapter(wheelAdapterA, wheelLabels.length);

        wheelAdapterB = new WheelTextAdapter(this);
        wheelAdapterB.setItems(wheelLabels, wheelUnits);
        wheelB.setWheelAdapter(wheelAdapterB, wheelLabels.length);

        backButton = (ETIconButtonTextView) findViewById(R.id.btn_back);
        menuButton = (ETIconButtonTextView) findViewById(R.id.btn_menu);
        avatarALayout = (RelativeLayout) findViewById(R.id.layout_avatar1);
        avatarBLayout = (RelativeLayout) findViewById(R.id.layout_avatar2);
        avatarAImage = (ETNetworkImageView) findViewById(R.id.avatar1);
        avatarBImage = (ETNetworkImageView) findViewById(R.id.avatar2);
        avatarAImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        avatarBImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        nameAInput = (EditText) findViewById(R.id.edt_name1);
        nameBInput = (EditText) findViewById(R.id.edt_name2);
        submitButton = (Button) findViewById(R.id.btn_submit);
        resultContainer = (LinearLayout) findViewById(R.id.container_result);
        swapButton = (ImageView) findViewById(R.id.exchange_img);

        swapButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        avatarALayout.setOnClickListener(this);
        avatarBLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the list from scratch on each call. Each row is tagged with its index so onClick
     * can tell rows from buttons, and a divider goes between rows but not after the last: three
     * pairs give three rows and two dividers. A missing male or female leaves that name empty.
     */
    private synchronized void renderResults() {
        resultContainer.setVisibility(View.VISIBLE);
        resultContainer.removeAllViews();
        for (int i = 0; i < pairResults.size(); i++) {
            CoupleBean pair = pairResults.get(i);
            View itemView = inflateItemView();
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            TextView nameA = (TextView) itemView.findViewById(R.id.txt_man_name);
            TextView nameB = (TextView) itemView.findViewById(R.id.txt_girl_name);
            if (pair.male != null) {
                nameA.setText(pair.male.name);
            }
            if (pair.female != null) {
                nameB.setText(pair.female.name);
            }
            resultContainer.addView(itemView);
            if (i != pairResults.size() - 1) {
                resultContainer.addView(createDividerView(), dividerParams);
            }
        }
    }

    /**
     * Empty text or a status other than 1000 sends message 2. The list is cleared only after the
     * status check passes, so a failed response keeps the previous pairs in memory. Only server
     * responses are saved to the history cache, keyed by "AstroPairActivity" with the current
     * time. A missing "data" array is not checked before use.
     */
    private synchronized void parseResults(String responseText, boolean fromServer) throws JSONException {
        if (!TextUtils.isEmpty(responseText)) {
            JSONObject responseJson = new JSONObject(responseText);
            if (responseJson.optInt("status") == 1000) {
                JSONArray dataArray = responseJson.optJSONArray("data");
                pairResults.clear();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject pairJson = dataArray.optJSONObject(i);
                    CoupleBean pair = new CoupleBean();
                    pair.parseCouple(pairJson);
                    pairResults.add(pair);
                }
                if (fromServer) {
                    HistoryCacheManager.getInstance(this).saveHistory("AstroPairActivity", responseText, System.currentTimeMillis());
                }
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    private void loadPersonInfo() {
        // Reads the person passed in by the caller; invalid JSON is logged and leaves the
        // defaults: empty strings, gender -1 and astroPosition -1.
        String userInfoJson = getIntent().getStringExtra("userInfo");
        String name = "", avatar = "";
        int gender = -1, astroPosition = -1;
        if (!TextUtils.isEmpty(userInfoJson)) {
            try {
                JSONObject userInfo = new JSONObject(userInfoJson);
                name = userInfo.optString("name");
                avatar = userInfo.optString("avatar");
                astroPosition = userInfo.optInt("astroPosition", -1);
                // optInt returns 0 when "sex" is absent, so a missing sex counts as gender 0
                // below.
                gender = userInfo.optInt("sex");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // When logged in, the account holder and the passed person take opposite sides: account
        // sex 0 puts the account holder on B and the passed person on A; any other value reverses
        // them.
        if (SinaLoginChecker.isLoggedIn(this)) {
            AccountPrefs prefs = AccountPrefs.getInstance(this);
            int sex = prefs.getUserSex();
            String nick = prefs.getUserNick();
            String birth = prefs.getUserBirth();
            String logo = prefs.getUserLogo();
            int userIsNormal = prefs.getUserIsNormal();
            int birthIndex = -1;
            try {
                if (!TextUtils.isEmpty(birth)) {
                    // Calendar.MONTH is zero-based, hence the +1: "1990-03-15" gives year 1990,
                    // month 3, day 15.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    dateFormat.parse(birth);
                    Calendar instance = dateFormat.getCalendar();
                    int lYear = instance.get(Calendar.YEAR);
                    int lMonth = instance.get(Calendar.MONTH) + 1;
                    int lDay = instance.get(Calendar.DAY_OF_MONTH);
                    // With userIsNormal 1 the date is used as is; otherwise nongliToGongli
                    // converts it and result[0], [1] and [2] give the year, month and day used for
                    // the sign.
                    if (userIsNormal == 1) {
                        if (ViewUtils.isYearSupported(lYear)) {
                            birthIndex = ViewUtils.getAstroIndex(lMonth, lDay);
                        }
                    } else {
                        CnNongLiManager nongliManager = new CnNongLiManager();
                        long[] result = nongliManager.nongliToGongli(lYear, lMonth, lDay, false);
                        if (ViewUtils.isYearSupported((int) result[0])) {
                            birthIndex = ViewUtils.getAstroIndex((int) result[1], (int) result[2]);
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            if (sex == 0) {
                nameBInput.setText(nick);
                avatarUrlB = logo;
                avatarBImage.loadUrl(logo, 2131230996);
                // Unknown signs fall back to position 5 for side B and 7 for side A, the same
                // defaults restoreSavedPair uses.
                indexB = (birthIndex == -1) ? 5 : birthIndex;
                nameAInput.setText(name);
                avatarUrlA = avatar;
                avatarAImage.loadUrl(avatar, 2131230996);
                indexA = (astroPosition == -1) ? 7 : astroPosition;
            } else {
                nameAInput.setText(nick);
                avatarUrlA = logo;
                avatarAImage.loadUrl(logo, 2131230996);
                indexA = (birthIndex == -1) ? 7 : birthIndex;
                nameBInput.setText(name);
                avatarUrlB = avatar;
                avatarBImage.loadUrl(avatar, 2131230996);
                indexB = (astroPosition == -1) ? 5 : astroPosition;
            }
        } else {
            // Logged out, only the passed person is shown: gender 0 goes to side B and side A gets
            // position 7; any other gender goes to side A and side B gets position 5.
            if (gender == 0) {
                nameBInput.setText(name);
                avatarUrlB = avatar;
                avatarBImage.loadUrl(avatar, 2131230996);
                indexB = (astroPosition == -1) ? 5 : astroPosition;
                indexA = 7;
            } else {
                nameAInput.setText(name);
                avatarUrlA = avatar;
                avatarAImage.loadUrl(avatar, 2131230996);
                indexA = (astroPosition == -1) ? 7 : astroPosition;
                indexB = 5;
            }
        }

        wheelA.setCurrentItem(indexA);
        wheelB.setCurrentItem(indexB);
        nameAInput.setSelection(nameAInput.getText().toString().length());
        nameBInput.setSelection(nameBInput.getText().toString().length());
    }

    /**
     * Side A is always sent with sex "1" and side B with "0", and the sign is the name at the
     * current index. The JSON goes to wallpaperManager so restoreSavedPair can restore it on a
     * later visit.
     */
    private void submitPairRequest() {
        try {
            JSONObject pairRequest = new JSONObject();
            pairRequest.put("aSex", "1");
            pairRequest.put("aName", nameAInput.getText().toString().trim());
            pairRequest.put("aHoroscope", horoscopeNames[indexA]);
            pairRequest.put("aAvatar", avatarUrlA);
            pairRequest.put("bSex", "0");
            pairRequest.put("bName", nameBInput.getText().toString().trim());
            pairRequest.put("bHoroscope", horoscopeNames[indexB]);
            pairRequest.put("bAvatar", avatarUrlB);
            String str = pairRequest.toString();
            wallpaperManager.setAstroPairString(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard before the screen closes; one input is enough to reach the window.
     */
    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
        ViewUtils.hideKeyboard(nameAInput);
    }

    /**
     * Restores the last submitted pair. Saved sign names are matched case-insensitively against
     * horoscopeNames; with no match the index keeps its current value, which is 0 for a fresh
     * activity. With nothing saved the wheels default to positions 7 and 5. Any exception is
     * logged and the wheel positions are left unset.
     */
    public void restoreSavedPair() {
        try {
            String savedJson = wallpaperManager.getAstroPairString();
            if (!TextUtils.isEmpty(savedJson)) {
                JSONObject pairJson = new JSONObject(savedJson);
                LoveMatch pair = new LoveMatch();
                pair.parse(pairJson);
                nameAInput.setText(pair.aName);
                for (int i = 0; i < horoscopeNames.length; i++) {
                    if (horoscopeNames[i].toLowerCase().equals(pair.aHoroscope.toLowerCase())) {
                        indexA = i;
                        break;
                    }
                }

                nameBInput.setText(pair.bName);
                for (int i = 0; i < horoscopeNames.length; i++) {
                    if (horoscopeNames[i].toLowerCase().equals(pair.bHoroscope.toLowerCase())) {
                        indexB = i;
                        break;
                    }
                }

                avatarUrlA = pair.aAvatar;
                avatarUrlB = pair.bAvatar;
                avatarAImage.loadUrl(pair.aAvatar, 2131230996);
                avatarBImage.loadUrl(pair.bAvatar, 2131230996);
            } else {
                indexA = 7;
                indexB = 5;
            }
            wheelA.setCurrentItem(indexA);
            wheelB.setCurrentItem(indexB);
            nameAInput.setSelection(nameAInput.getText().toString().length());
            nameBInput.setSelection(nameBInput.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new timestamped path is reserved and its parent directory created before the picker opens,
     * because the later crop writes its output to this path. The picker is asked for a single
     * image under request code 0.
     */
    protected void pickAvatarImage() {
        try {
            imagePath = StoragePaths.tempDir + System.currentTimeMillis() + ".jpg";

            File outputFile = new File(imagePath);
            File outputDir = outputFile.getParentFile();
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            Intent intent = new Intent(AstroPairActivity.this,
                    DealImageActivity.class);
            intent.putExtra("actionType", 2);
            intent.putExtra("only", true);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picked file is shared through the app's FileProvider with a read grant, and a 1:1 crop
     * scaled to 400 by 400 is requested. The result goes to imagePath as a file URI rather than
     * being returned in the intent, and comes back under request code 1.
     */
    public void cropAvatarImage(String picPath) {
        try {

            Intent intent = new Intent("com.android.camera.action.CROP");
            File cropFile = new File(picPath);
            Context context = getApplicationContext();
            Uri imgUri = FileProvider.getUriForFile(context,
                    "cn.zenrilia.calendar.google.fileprovider", cropFile);
            intent.setDataAndType(imgUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 400);
            intent.putExtra("output", Uri.parse("file://" + imagePath));
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so an interrupted pick or crop leaves the
        // avatar and pendingAvatarSlot as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        ArrayList<String> picturePaths = data
                                .getStringArrayListExtra("pictures");
                        // Only the first returned path is cropped; an empty or absent list does
                        // nothing.
                        if (picturePaths != null && picturePaths.size() > 0) {
                            String picPath = picturePaths.get(0);
                            cropAvatarImage(picPath);
                        }
                    }
                    break;
                case 1:
                    // The crop result carries no data here; the upload reads the image from
                    // imagePath.
                    uploadAvatar();
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Only result rows carry a tag, so any tagged view is treated as a row and its tag is an
        // index into pairResults. A pair missing either person opens nothing.
        if (view.getTag() != null) {
            try {
                int index = (Integer) view.getTag();
                CoupleBean pair = pairResults.get(index);
                Intent pairIntent = new Intent(this, AstroPairNextActivity.class);
                if (pair.male != null && pair.female != null) {
                    AstroPairNextActivity.putPairExtras(pairIntent,
                            pair.male.horoscope, pair.male.sex, pair.male.name,
                            pair.male.avatar, pair.female.horoscope,
                            pair.female.sex, pair.female.name,
                            pair.female.avatar);
                    startActivity(pairIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == backButton) {
            close();
        } else if (view == submitButton) {
            AdEventLogger.logEventDetailed("click", -4001L, 5, 0, "", "");
            // Wheel positions are copied into the indices first, because submitPairRequest and the
            // extras below read indexA and indexB, not the wheels.
            indexA = wheelA.getCurrentItem();
            indexB = wheelB.getCurrentItem();
            submitPairRequest();
            ViewUtils.hideKeyboard(nameAInput);
            Intent pairIntent = new Intent(this, AstroPairNextActivity.class);
            // Uses the same fixed sexes as the saved request: "1" for side A and "0" for side B.
            AstroPairNextActivity.putPairExtras(pairIntent,
                    horoscopeNames[indexA], "1", nameAInput.getText()
                            .toString().trim(), avatarUrlA, horoscopeNames[indexB],
                    "0", nameBInput.getText().toString().trim(), avatarUrlB);
            startActivity(pairIntent);
        } else if (view == avatarALayout) {
            // The slot is recorded before picking so the upload result can be routed to the tapped
            // side.
            pendingAvatarSlot = 0;
            pickAvatarImage();
        } else if (view == avatarBLayout) {
            pendingAvatarSlot = 1;
            pickAvatarImage();
        } else if (view == swapButton) {
            swapPairs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493494);
        // Type 1 fills the sides from the caller's user info; any other value restores the last
        // saved pair.
        pageType = getIntent().getIntExtra("type", 0);
        initViews();
        if (pageType == 1) {
            loadPersonInfo();
        } else {
            restoreSavedPair();
        }
        loadCachedPairs();
        fetchPairsFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so no render or dialog call reaches views after destruction;
        // worker threads may still post later, which the weak reference covers.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEventDetailed("page_view", -4L, 5, 0, "", "");
    }

}
