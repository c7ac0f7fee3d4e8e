/*
 * Lets the user pick phone contacts, or type a free-text name, and returns the picks as a JSON
 * array string in the result extra "contacts". onCreate reads the incoming "contacts" and "catid"
 * extras, and parseContacts marks earlier picks. Once READ_CONTACTS is granted, loadContacts
 * starts an asynchronous query. Its rows are turned into ContactBean objects on a worker thread,
 * and progress is reported to uiHandler by message codes. That handler builds the list adapter and
 * redraws the selected-contacts strip, while the search box filters the list by name. When catId
 * is "1003", one pick finishes the screen at once.
 */
package cn.zenrilia.calendar.google.tools.task;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.ContactBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.BitmapCache;
import cn.zenrilia.calendar.google.manager.FestivalContactManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectContactActivity extends EFragmentActivity implements View.OnClickListener {
    private Activity activity;

    /**
     * 标题栏
     **/
    private ETIconButtonTextView backButton;
    private Button addButton;
    /**
     * Set true as soon as contact access is known to be granted. onResume starts a load only while
     * this is still false, so coming back from the settings page does not reload a list that is
     * already loaded.
     */
    private boolean permissionGranted;
    private LinearLayout permissionLayout;
    /**
     * Runs on every change to the search text: it shows or hides the add button and passes the
     * text to the list filter.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The add button is only offered while there is text, because it turns the typed text
            // into a selected name.
            if (s == null || TextUtils.isEmpty(s.toString())) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
            // The adapter stays null until the first message 1, so text typed before contacts load
            // filters nothing.
            if (contactAdapter != null)
                contactAdapter.getFilter().filter(s);
        }
    };

    /**
     * 初始化相关操作
     */
    private BitmapCache bitmapCache = new BitmapCache();
    /**
     * Gets a fresh ContactSelectedAdapter on each message 7 and shows one tappable chip per
     * selected contact.
     */
    private CustomLinearLayout selectedContainer = null;
    /**
     * The full list rebuilt from the contacts cursor; the search filter always reads from this
     * list, never from the filtered one.
     */
    private ArrayList<ContactBean> allContacts = new ArrayList<ContactBean>();
    /**
     * The running selection. It is shared by list taps, the add button, chip taps, parseContacts
     * and finishWithSelection, and list taps refuse to grow it past ten.
     */
    private ArrayList<ContactBean> selectedContacts = new ArrayList<ContactBean>();
    /**
     * Used as a set of the names and phones from the incoming extra. Values are always empty
     * strings; only the keys matter.
     */
    private Hashtable<String, String> knownNumbers = new Hashtable<String, String>();
    /**
     * When this equals "1003", the screen works in single-pick mode.
     */
    private String catId = "";

    /**
     * Writes selectedContacts, in order, as a JSON array of {name, phone, icon} objects. For
     * example, a loaded contact with id 42 becomes {"name":"A","phone":"1","icon":"42"}, because
     * nickname holds the contact id.
     */
    private void finishWithSelection() {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0, size = selectedContacts.size(); i < size; i++) {
                JSONObject obj = new JSONObject();
                ContactBean bean = selectedContacts.get(i);
                obj.put("name", bean.name);
                obj.put("phone", bean.phone);
                // Beans made from typed text or from name-only entries carry no nickname, so their
                // icon is written as an empty string.
                if (TextUtils.isEmpty(bean.nickname)) {
                    obj.put("icon", "");
                } else {
                    obj.put("icon", bean.nickname);
                }
                array.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // Concatenating with "" yields the JSONArray's JSON text, which is what the caller
        // receives.
        intent.putExtra("contacts", array + "");
        setResult(RESULT_OK, intent);
        close();
    }

    /**
     * 页面联系人显示相关
     */
    private ListView contactList;
    private ContactListAdapter contactAdapter;
    private ArrayList<ContactBean> displayedContacts;


    /**
     * 获取所有联系人相关信息
     */
    @TargetApi(5)
    private void loadContacts() {
        // Message 0 shows the loading view before the query starts.
        uiHandler.sendEmptyMessage(0);
        Uri contentUri = Uri.parse(Phone.CONTENT_URI.toString());
        // The column order is relied on below: index 0 is the name, 1 the number, 2 the photo id
        // and 3 the contact id.
        String[] projection = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID,
                ContactsContract.Data.CONTACT_ID};
        ContentResolver cr = getContentResolver();
        ContactQueryHandler queryHandler = new ContactQueryHandler(cr);
        // Passing no selection and no sort order returns every phone row. A contact with several
        // numbers therefore appears once per number.
        queryHandler.startQuery(0, null, contentUri, projection, null, null, null);
    }

    private class ContactQueryHandler extends AsyncQueryHandler {

        public ContactQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, final Cursor cursor) {
            // The cursor walk and the photo decoding run on a new thread. Results reach the UI
            // only through uiHandler messages.
            new Thread() {
                @Override
                public void run() {
                    // A null or empty cursor ends in message 6, which shows a "no contacts" toast
                    // instead of a list.
                    if (cursor != null && cursor.getCount() > 0) {
                        // Cleared first so that a second load, for example one triggered from
                        // onResume, does not duplicate entries.
                        allContacts.clear();
                        cursor.moveToFirst();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            String number = "";
                            // A missing number becomes an empty string instead of null, so the
                            // lookups and the filter below never see null here.
                            if (!TextUtils.isEmpty(cursor.getString(1))) {
                                number = cursor.getString(1);
                                number = number.trim();
                            }
                            String name = cursor.getString(0);
                            Long _id = cursor.getLong(3);
                            String photoid = cursor.getString(2);
                            ContactBean bean = new ContactBean();
                            // Rows without a display name use the number as their name, so the
                            // list and the name filter still have text.
                            if (TextUtils.isEmpty(name)) {
                                bean.name = number;
                            } else {
                                bean.name = name;
                            }
                            bean.phone = number;
                            // The contact id is kept as text in nickname; finishWithSelection
                            // writes it out as "icon".
                            bean.nickname = _id + "";
                            // A photo is decoded only when the row has a photo id, and the decoded
                            // bitmap is held by the bean for the list rows.
                            if (!TextUtils.isEmpty(photoid)) {
                                Uri contactUri = ContentUris.withAppendedId(
                                        ContactsContract.Contacts.CONTENT_URI, _id);
                                InputStream input = ContactsContract.Contacts
                                        .openContactPhotoInputStream(getContentResolver(),
                                                contactUri);
                                Bitmap contactPhoto = BitmapFactory.decodeStream(input);
                                bean.photo = contactPhoto;
                            }
                            // A row is preselected only when both its trimmed number and its name
                            // are keys from the incoming extra. For example, incoming
                            // {"name":"A","phone":"1"} matches a row named A with number 1, but
                            // not one with number 2. Names and phones share one table, so the two
                            // keys may come from different entries.
                            if (knownNumbers.containsKey(number) && knownNumbers.containsKey(bean.name)) {
                                bean.selected = true;
                                selectedContacts.add(bean);
                            }
                            allContacts.add(bean);
                        }
                        // displayedContacts now refers to the same list as allContacts. Filtering
                        // later swaps in a new list instead of changing this one.
                        displayedContacts = allContacts;
                        uiHandler.sendEmptyMessage(1);
                    } else {
                        uiHandler.sendEmptyMessage(6);
                    }
                    // The cursor is closed in both branches once the walk is done.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }.start();
        }
    }

    private LinearLayout confirmLayout;
    private LinearLayout settingsLayout;
    private TextView countText;
    private EditText searchEdit;
    private LoadingView loadingView;
    private void initViews() {
        RelativeLayout rl_base = findViewById(R.id.rl_base);
        setTheme(rl_base);
        selectedContainer = (CustomLinearLayout) findViewById(R.id.selected_container);
        confirmLayout = (LinearLayout) findViewById(R.id.confirm_layout);
        confirmLayout.setOnClickListener(this);
        backButton = (ETIconButtonTextView)findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        countText = (TextView) findViewById(R.id.numbers_count);
        addButton = (Button) findViewById(R.id.add_button);
        searchEdit = (EditText) findViewById(R.id.search_key);

        contactList = (ListView) findViewById(R.id.select_contact_list);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setText(R.string.data_loading);
        searchEdit.addTextChangedListener(searchWatcher);
        // In single-pick mode the confirm button is hidden, because picking an item already
        // finishes the screen.
        if ("1003".equals(catId)) {
            confirmLayout.setVisibility(View.GONE);
        } else {
            confirmLayout.setVisibility(View.VISIBLE);
        }
        addButton.setOnClickListener(this);
        contactList.setTextFilterEnabled(true);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position that no longer matches after the filter has swapped
                // displayedContacts.
                if (displayedContacts == null || position < 0 || position >= displayedContacts.size())
                    return;
                ContactBean bean = displayedContacts.get(position);
                // A tap toggles the row. Deselecting never hits the cap, so a user at ten can
                // always remove a pick.
                if (bean.selected) {
                    bean.selected = false;
                    selectedContacts.remove(bean);
                } else {
                    // The cap is checked before the single-pick clear, so in "1003" mode this only
                    // stops a pick when ten are already held.
                    if (selectedContacts.size() >= 10) {
                        ViewUtils.showToast(activity, "您已经选择了10位联系人");
                        return;
                    }
                    bean.selected = true;
                    // Single-pick mode keeps only the newest pick.
                    if ("1003".equals(catId)) {
                        selectedContacts.clear();
                    }
                    selectedContacts.add(bean);
                }
                if ("1003".equals(catId)) {
                    finishWithSelection();
                } else {
                    // Message 1 redraws the check marks and then chains message 7 to redraw the
                    // strip and the count.
                    uiHandler.sendEmptyMessage(1);
                }
            }
        });
        // These views are looked up under rl_base. The settings row opens the system page where
        // contact access can be granted.
        permissionLayout = rl_base.findViewById(R.id.permission_layout);
        settingsLayout = rl_base.findViewById(R.id.open_settings_layout);
        settingsLayout.setOnClickListener(this);

        /**
         * 图标
         */
        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme((TextView)findViewById(R.id.confirm_title), this);
        ViewUtils.applyTitleTheme(countText, this);
        ViewUtils.applyTitleTheme((TextView)findViewById(R.id.search_button), this);
    }

    /**
     * Reads the incoming JSON array of earlier picks. Every name and phone goes into knownNumbers
     * so that loaded rows can be preselected. Entries with a name but no phone become selected
     * beans at once, since no row can be matched for them. For example, [{"name":"B"}] selects "B"
     * immediately and adds the keys "B" and "" (optString gives "" for a missing key). Entries
     * with neither field are skipped. Malformed text throws in the JSONArray constructor, so
     * nothing is selected.
     */
    private void parseContacts(String contacts) {
        if (TextUtils.isEmpty(contacts))
            return;
        try {
            JSONArray array = new JSONArray(contacts);
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    String phone = obj.optString("phone");
                    String name = obj.optString("name");
                    if (!(TextUtils.isEmpty(phone) && TextUtils.isEmpty(name))) {
                        if (TextUtils.isEmpty(phone)) {
                            ContactBean bean = new ContactBean();
                            bean.name = name;
                            bean.selected = true;
                            selectedContacts.add(bean);
                        }
                        knownNumbers.put(name, "");
                        knownNumbers.put(phone, "");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Hides the soft keyboard while the screen closes.
     */
    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
        if (searchEdit != null)
            ViewUtils.hideKeyboard(searchEdit);
    }

    /**
     * Dispatches by comparing the clicked view with each stored view.
     */
    public void onClick(View v) {
        if (v == backButton) {
            close();
        } else if (v == confirmLayout) {
            finishWithSelection();
        } else if (v == addButton) {
            // The typed, trimmed text becomes a selected bean with no phone and no nickname. It is
            // not added to allContacts, so it appears only in the selection strip.
            ContactBean b = new ContactBean();
            b.name = searchEdit.getText().toString().trim();
            b.selected = true;
            if ("1003".equals(catId)) {
                selectedContacts.clear();
            }
            selectedContacts.add(b);
            // Clearing the box fires searchWatcher, which hides the add button and filters with an
            // empty key. An empty key matches every name, so the full list returns.
            searchEdit.setText("");
            if ("1003".equals(catId)) {
                finishWithSelection();
            } else {
                // Only the strip needs a redraw, because the contact list rows have not changed.
                uiHandler.sendEmptyMessage(7);
            }
        } else if (v == settingsLayout) {
            ViewUtils.hideKeyboard(searchEdit);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final int apiLevel = Build.VERSION.SDK_INT;
            // API 9 and later open this app's details page through the public settings action;
            // older levels address the legacy settings screen by class name.
            if (apiLevel >= 9) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
            } else if (apiLevel <= 8) { // 2.2（ApiLevel 8）以下
                final String PKG_INSTALLED_APP = "com.android.settings.InstalledAppDetails";
                final String KEY_APP_PKG = "com.android.settings.ApplicationPkgName";
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", PKG_INSTALLED_APP);
                intent.putExtra(KEY_APP_PKG, activity.getPackageName());
            }
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_contact_activity);
        activity = this;
        Intent intent = getIntent();
        String contacts = intent.getStringExtra("contacts");
        // catid may be absent. Every check uses "1003".equals(catId), so a null value just means
        // normal multi-pick mode.
        catId = intent.getStringExtra("catid");
        initViews();
        // Runs before any load starts, so knownNumbers is filled before loaded rows are checked
        // against it.
        parseContacts(contacts);
        if (FestivalContactManager.getInstance(activity).hasContactsPermission()) {
            permissionGranted = true;
            permissionLayout.setVisibility(View.GONE);
            loadContacts();
        } else {
            permissionGranted = false;
            permissionLayout.setVisibility(View.VISIBLE);
            // If the request is refused, the permission layout stays visible with its settings
            // link, and onResume picks up a later grant.
            PermissionUtils.requestPermissions(this, new PermissionCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        permissionGranted = true;
                        permissionLayout.setVisibility(View.GONE);
                        loadContacts();
                    }
                }
            }, Manifest.permission.READ_CONTACTS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through close() and consumed, so it leaves the same way the back
        // button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers returning from the settings page after access was granted there.
        if (!permissionGranted && FestivalContactManager.getInstance(activity).hasContactsPermission()) {
            permissionGranted = true;
            permissionLayout.setVisibility(View.GONE);
            loadContacts();
        }
    }

    class SelectedViewHolder {
        LinearLayout container;
        TextView nameText;
    }

    class ContactViewHolder {
        TextView titleText;
        TextView nameText;
        TextView phoneText;
        ImageView iconView;
        ImageView checkIcon;
    }

    /**
     * Backs the selection strip and reads selectedContacts directly. A new instance is made for
     * every message 7 rather than notified of changes.
     */
    class ContactSelectedAdapter extends BaseAdapter {

        LayoutInflater inflater;
        SelectedViewHolder holder;

        @Override
        public int getCount() {
            return selectedContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Tapping a chip deselects its contact, removes it and sends message 1, so the list check
         * mark, the strip and the count all refresh.
         */
        private View.OnClickListener createRemoveListener(final View v, final ContactBean contact,
                                                          final int position) {
            View.OnClickListener lst = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contact.selected = false;
                    selectedContacts.remove(contact);
                    uiHandler.sendEmptyMessage(1);
                }
            };
            return lst;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(SelectContactActivity.this);
                }
                // Each newly inflated row stores its holder as a tag, so recycled rows skip the
                // findViewById calls.
                convertView = inflater.inflate(R.layout.selected_contact_item, null);
                holder = new SelectedViewHolder();
                holder.container = (LinearLayout) convertView.findViewById(R.id.contact_item);
                holder.nameText = (TextView) convertView.findViewById(R.id.selected_contact_name);
                convertView.setTag(holder);
            } else {
                holder = (SelectedViewHolder) convertView.getTag();
            }
            ContactBean bean = selectedContacts.get(position);
            holder.nameText.setText(bean.name);
            holder.container.setOnClickListener(createRemoveListener(holder.container, bean,
                    position));
            return convertView;
        }

    }

    class ContactListAdapter extends BaseAdapter implements Filterable {
        LayoutInflater inflater;
        ContactViewHolder holder;

        @Override
        public int getCount() {
            // Reports zero rows until a load or a filter has set displayedContacts.
            return (displayedContacts == null ? 0 : displayedContacts.size());
        }

        @Override
        public Object getItem(int position) {
            return displayedContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(5)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            inflater = LayoutInflater.from(SelectContactActivity.this);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_list_item, null);
                holder = new ContactViewHolder();
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.contact_selected_icon);
                holder.titleText = (TextView) convertView.findViewById(R.id.favorite_title);
                holder.nameText = (TextView) convertView.findViewById(R.id.contact_name);
                holder.phoneText = (TextView) convertView.findViewById(R.id.contact_phone);
                holder.iconView = (ImageView) convertView.findViewById(R.id.contact_icon);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            ContactBean bean = displayedContacts.get(position);
            // Only the first row of the list currently displayed shows the title, whether or not a
            // filter is active.
            if (position == 0) {
                // 列表第一个么，显示常用联系人的标题
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(R.string.favorite_contacts);
            } else {
                holder.titleText.setVisibility(View.GONE);
            }
            holder.nameText.setText(bean.name);
            holder.phoneText.setText(bean.phone);
            Bitmap bitmap = bean.photo;
            // Both branches always set the image, so a recycled row never keeps an earlier
            // contact's photo.
            if (bitmap == null) {
                holder.iconView.setImageResource(R.drawable.default_contact_icon);
            } else {
                holder.iconView.setImageBitmap(bitmap);
            }
            // The check icon is likewise reset on every bind to match the bean's selected flag.
            if (bean.selected) {
                holder.checkIcon.setImageResource(R.drawable.button_form_selected_checked);
            } else {
                holder.checkIcon.setImageResource(R.drawable.button_form_checkbox_check);
            }
            return convertView;
        }

        /**
         * 过滤select控件的选项内容
         */
        public Filter getFilter() {
            // Each call makes a new Filter, so every keystroke creates one.
            Filter filter = new Filter() {
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Matching is a case-insensitive substring test on the name only; numbers are
                    // not searched. For example, the key "an" keeps "Ann" and "Dan" but drops
                    // "Bob".
                    String key = constraint.toString().toLowerCase();
                    FilterResults results = new FilterResults();
                    ArrayList<ContactBean> filteredContacts = new ArrayList<ContactBean>();
                    if (allContacts != null && allContacts.size() != 0) {
                        for (int i = 0; i < allContacts.size(); i++) {
                            String name = allContacts.get(i).name.toLowerCase();
                            if (name.contains(key)) {
                                filteredContacts.add(allContacts.get(i));
                            }
                        }
                    }
                    results.values = filteredContacts;
                    results.count = (filteredContacts != null ? filteredContacts.size() : 0);
                    return results;
                }

                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The filtered list replaces displayedContacts for rendering and item clicks.
                    // A result of zero rows invalidates the list instead of just notifying it.
                    displayedContacts = (ArrayList<ContactBean>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    /**
     * Runs every UI step on the main thread: 0 shows loading, 1 shows or refreshes the list, 6
     * reports no contacts and 7 redraws the selection strip. Messages that arrive after the screen
     * has started finishing are ignored.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (isFinishing())
                return;//退出则不处理
            switch (msg.what) {
                case 0:
                    //数据加载
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case 1:// 刷新联系人列表
                    //数据加载完毕
                    loadingView.setVisibility(View.GONE);
                    permissionLayout.setVisibility(View.GONE);
                    if (contactAdapter == null) {
                        // The list adapter is created on the first message 1, which is also when
                        // search filtering becomes possible.
                        contactAdapter = new ContactListAdapter();
                        contactList.setAdapter(contactAdapter);
                    } else {
                        contactAdapter.notifyDataSetChanged();
                    }
                    // Every list refresh is followed by a strip refresh, so both views stay in
                    // step with selectedContacts.
                    uiHandler.sendEmptyMessage(7);
                    break;
                case 6:
                    loadingView.setVisibility(View.GONE);
                    ViewUtils.showToast(activity, R.string.loaded_no_contacts);
                    break;
                case 7:
                    //刷新选中的联系人
                    ContactSelectedAdapter adapter = new ContactSelectedAdapter();
                    selectedContainer.setAdapter(adapter);
                    // The counter shows picks against the cap of ten; three picks show "3/10".
                    countText.setText(selectedContacts.size() + "/10");
                    break;
            }
        }
    };
}
