/*
 * Provides helpers around contacts and stored festivals. These are a READ_CONTACTS permission
 * check, parsers that turn date strings into year/month/day triples (as strings or as ints), a
 * phone-number lookup by raw contact id, and a test of whether a festival with a given title and
 * date is stored. isFestival reloads the festival list from
 * CalendarDatabase.getReminderCursor(1003) on every call and then compares all five fields. The
 * lazily created singleton holds the application context.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;

import java.util.ArrayList;

public class FestivalContactManager
{

    private static FestivalContactManager instance;
    private Context context;
    private CalendarDatabase dbHelper;
    private ArrayList<EcalendarTableDataFestivalBean> festivals;

    private FestivalContactManager(Context context)
    {
        this.context = context;
        new CnNongLiManager();
    }

    public static FestivalContactManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new FestivalContactManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns true only when the permission is granted. An exception from the check is printed and
     * treated as granted.
     */
    public boolean hasContactsPermission()
    {
        try
        {
            int ret = ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS");

            if (ret == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return true;
    }

    /**
     * Every "--" is removed before splitting on "-", so "--3-7" becomes "3-7" and yields
     * {"0","3","7"}. Input without "-", or any parse or index error, leaves {"","",""}.
     */
    public String[] splitDateStrings(String _dateStr)
    {
        String[] strings = {"", "", ""};
        String dateStr = _dateStr.replaceAll("--", "");
        String[] dateStrings = dateStr.split("-");
        if (_dateStr.contains("-"))
        {
            try
            {

                if (dateStrings.length == 2)
                {
                    strings = new String[]{"0", dateStrings[0], dateStrings[1]};
                }
                else
                {
                    int year = Integer.parseInt(dateStrings[0]);
                    // A year outside ViewUtils.minYear..maxYear is replaced by 0, while month and
                    // day are kept.
                    if (year < ViewUtils.minYear || year > ViewUtils.maxYear)
                    {
                        year = 0;
                    }
                    strings = new String[]{"" + year, dateStrings[1], dateStrings[2]};
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return strings;
    }

    /**
     * Accepts three forms: dash-separated (same rules as splitDateStrings), 8 characters without
     * "-" split as 4+2+2 digits, or slash-separated. A two-part form gets year 0. A failed parse
     * leaves {0,0,0}, and errors in the slash form are not printed.
     */
    public int[] parseDateToInts(String _dateStr)
    {
        int[] dateInt = {0, 0, 0};
        String dateStr = _dateStr.replaceAll("--", "");
        String[] dateStrings = dateStr.split("-");
        if (_dateStr.contains("-"))
        {
            try
            {
                if (dateStrings.length == 2)
                {
                    dateInt = new int[]{0, Integer.parseInt(dateStrings[0]), Integer.parseInt(dateStrings[1])};
                }
                else
                {
                    int year = Integer.parseInt(dateStrings[0]);
                    if (year < ViewUtils.minYear || year > ViewUtils.maxYear)
                    {
                        year = 0;
                    }
                    dateInt = new int[]{year, Integer.parseInt(dateStrings[1]), Integer.parseInt(dateStrings[2])};
                }
            }
            catch (Exception e)
            {

                e.printStackTrace();
            }

        }
        else if (_dateStr.length() == 8)
        {
            try
            {
                int year = Integer.parseInt(_dateStr.substring(0, 4));
                if (year < ViewUtils.minYear || year > ViewUtils.maxYear)
                {
                    year = 0;
                }
                dateInt = new int[]{year, Integer.parseInt(_dateStr.substring(4, 6)), Integer.parseInt(_dateStr.substring(6, 8))};
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else if (_dateStr.contains("/"))
        {
            try
            {
                String[] strings = _dateStr.split("/");
                if (strings.length == 2)
                {
                    dateInt = new int[]{0, Integer.parseInt(strings[0]), Integer.parseInt(strings[1])};
                }
                else
                {
                    int year = Integer.parseInt(strings[0]);
                    if (year < ViewUtils.minYear || year > ViewUtils.maxYear)
                    {
                        year = 0;
                    }
                    dateInt = new int[]{year, Integer.parseInt(strings[1]), Integer.parseInt(strings[2])};
                }
            }
            catch (Exception e)
            {

            }
        }


        return dateInt;
    }

    public String getPhoneNumber(long contactsId)
    {
        String realInputStr = "";
        // Matches Phone rows in ContactsContract.Data whose RAW_CONTACT_ID equals contactsId, and
        // reads DATA1, the phone-number column for that kind. The result is "" when no row
        // matches.
        Cursor normalPhoneCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.DATA1}, ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" + " and " + ContactsContract.Data.RAW_CONTACT_ID + "='" + contactsId + "'", null, null);
        if (normalPhoneCursor != null && normalPhoneCursor.moveToFirst())
        {
            realInputStr = normalPhoneCursor.getString(0);
        }
        if (normalPhoneCursor != null)
        {
            normalPhoneCursor.close();
        }
        
        return realInputStr;
    }

    /**
     * festivals must already be non-null, which isFestival ensures. The list is cleared and
     * refilled from columns 2 and 6 to 9 of the reminder cursor.
     */
    private void loadFestivals()
    {
        if (dbHelper == null)
        {
            dbHelper = CalendarDatabase.getInstance(context);
        }
        festivals.clear();
        Cursor cursor = dbHelper.getReminderCursor(1003);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                EcalendarTableDataFestivalBean bean = new EcalendarTableDataFestivalBean();
                String name = cursor.getString(2);
                // The non-greedy pattern removes each tag separately, so "<b>Party</b>" becomes
                // "Party".
                String pattern = "<.*?>";
                bean.title = name.replaceAll(pattern, "");
                bean.calendarType = cursor.getInt(6);
                bean.startYear = cursor.getInt(7);
                bean.startMonth = cursor.getInt(8);
                bean.startDay = cursor.getInt(9);
                festivals.add(bean);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
        {
            cursor.close();
        }
    }

    public boolean isFestival(String title, int calendarType, int year, int month, int day)
    {
        if (festivals == null)
        {
            festivals = new ArrayList<>();
        }
        // Reloading on every call means each check sees the current database contents, at the cost
        // of one query per call.
        loadFestivals();
        if (festivals.size() == 0)
        {
            return false;
        }
        //比较是否是节日
        for (int i = 0; i < festivals.size(); i++)
        {
            EcalendarTableDataBean dataBean = festivals.get(i);
            // TextUtils.equals treats two null titles as equal. All five fields must match for a
            // true result.
            if (TextUtils.equals(title,dataBean.title ) && calendarType == dataBean.calendarType && year == dataBean.startYear && month == dataBean.startMonth && day == dataBean.startDay)
            {
                return true;
            }
        }
        return false;
    }
}
