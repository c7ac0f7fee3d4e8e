/*
 * Stores the signed-in account's profile, binding and membership fields in one SharedPreferences
 * file and reads them back, with a fixed default for each key that is absent. getInstance hands
 * out one cached object built on the application context. Every setter writes through the shared
 * editor and commits at once, so the value is on disk before the setter returns. A few setters
 * filter their input: the status setters accept only -1, 0 or 1, a zero expiry date is ignored,
 * and an empty logo URL can trigger a random built-in avatar. Medals are kept as one JSON array
 * string and rebuilt into MedalBean objects when read.
 */
package cn.zenrilia.calendar.google.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.MedalBean;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountPrefs {
    /**
     * Created on the first getInstance call and reused after that; later calls ignore the context
     * they pass.
     */
    private static AccountPrefs instance;
    /**
     * Every key read or written here lives in this one file, so clear() wipes all of them
     * together.
     */
    private String prefsName = "jallalorAccountInfo";
    private Context context;

    SharedPreferences prefs;
    /**
     * One editor is reused by all setters, and each setter commits right after its put, so no
     * change is left waiting for another setter to flush it.
     */
    SharedPreferences.Editor editor;

    public AccountPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, 0);
        editor = prefs.edit();
    }

    public static AccountPrefs getInstance(Context context) {

        if (instance == null) {
            // The application context is kept instead of the caller's, so the cached instance does
            // not hold on to an activity.
            instance = new AccountPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Only setUserLogo calls this, with an index from 0 to 5 that matches the six avatars in
     * getLocalUserLogoRes.
     */
    private void saveLocalLogoIndex(int index) {
        editor.putInt("local_user_logo_index", index);
        editor.commit();
    }

    /**
     * Maps the stored avatar index to a drawable id and returns -1 when no index is stored.
     * Example: index 2 yields ic_avatar_03. An index outside 0..5 throws
     * ArrayIndexOutOfBoundsException, which is caught, so the result is -1 again.
     */
    public int getLocalUserLogoRes() {
        int mLocalUserLogoRes = -1;
        int mLocalUserLogoRes_array[] = {R.drawable.ic_avatar_01,
                R.drawable.ic_avatar_02, R.drawable.ic_avatar_03,
                R.drawable.ic_avatar_04, R.drawable.ic_avatar_05, R.drawable.ic_avatar_06};

        try {
            int tmp = getLocalUserLogoIndex();
            if (tmp == -1) {
                return mLocalUserLogoRes;
            }
            mLocalUserLogoRes = mLocalUserLogoRes_array[tmp];

        } catch (Exception e) {
            mLocalUserLogoRes = -1;
            e.printStackTrace();
        }

        return mLocalUserLogoRes;
    }

    /**
     * Removes every key in the file, including the local avatar index and the medal list, then
     * commits.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    //是否禁止昵称
    public boolean isNickForbidden() {
        return prefs.getBoolean("isForbidenNick", false);
    }

    /**
     * 账号类型
     */
    public int getAccountsType() {
        // Defaults to 1 when no type has been stored.
        return prefs.getInt("accounts_type", 1);
    }

    public String getBirthAddress() {
        return prefs.getString("birthAddress", "");
    }

    public int getExpertStatus() {
        return prefs.getInt("expert_status", 0);
    }

    public String getOpenId() {
        return prefs.getString("open_id", "");
    }

    public String getInviteCode() {
        return prefs.getString("InviteCode", "");
    }

    public int getLocalUserLogoIndex() {
        // -1 means no built-in avatar index has been stored yet.
        return prefs.getInt("local_user_logo_index", -1);
    }

    public String getUserKey() {
        return prefs.getString("userKey", "");
    }

    public String getUserName() {
        return prefs.getString("userName", "");
    }

    public String getUserAcctk() {
        return prefs.getString("user_acctk", "");
    }

    public String getUserAddress() {
        return prefs.getString("user_address", "");
    }

    public String getUserAddressNew() {
        return prefs.getString("user_address_new", "");
    }

    public String getUserBirth() {
        return prefs.getString("user_birth", "");
    }

    public String getUserEmail() {
        return prefs.getString("user_email", "");
    }

    public int getUserEmailVerified() {
        // Defaults to -1 when the key is absent, so callers can tell an unset flag from a stored
        // 0.
        return prefs.getInt("user_email_verified", -1);
    }

    public int getUserIsNormal() {
        return prefs.getInt("user_is_normal", 1);
    }

    public String getUserLogo() {
        return prefs.getString("user_logo", "");
    }

    public String getUserNick() {
        return prefs.getString("user_nick", "");
    }

    public int getUserSex() {
        return prefs.getInt("user_sex", -1);
    }

    public String getUserUid() {
        return prefs.getString("user_uid", "");
    }

    public String getBirthTime() {
        // Unlike the other string getters, this one defaults to "-1" rather than an empty string.
        return prefs.getString("birthTime", "-1");
    }

    public int getMobilePhoneVerified() {
        return prefs.getInt("mobile_phone_verified", -1);
    }

    public String getUserPhone() {
        return prefs.getString("user_phone", "");
    }

    public String getUserSignature() {
        return prefs.getString("user_signature", "");
    }

    public int getUploadContact() {
        return prefs.getInt("upload_contact", 0);
    }

    public long getVipExpireDate() {
        // Returns 0 when no expiry is stored. setVipExpireDate never writes 0, so 0 shows up only
        // before the first write or after clear().
        return prefs.getLong("vip_expire_date", 0);
    }

    public int getVipStatus() {
        return prefs.getInt("vip_status", 0);
    }

    public void setBirthTime(String time) {
        editor.putString("birthTime", time);
        editor.commit();
    }

    public boolean isWxMpSubscribed() {
        // Only a stored value of exactly 1 counts as subscribed; 0, 2 or a missing key all give
        // false.
        return prefs.getInt("wxMpSubscribe", 0) == 1 ? true : false;
    }

    public boolean isWxBound() {
        return prefs.getBoolean("wx_bind", false);
    }

    public String getWxName() {
        return prefs.getString("wx_name", "");
    }
    //获取勋章信息
    public ArrayList<MedalBean> getMedalList() {
        // Reads the JSON array written by setMedalList. When nothing is stored, the empty string
        // makes the JSONArray constructor throw; that is caught, so the result is an empty list,
        // never null.
        String info = prefs.getString("medalInfo", "");
        ArrayList<MedalBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(info);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject gives null for entries that are not objects, and those are
                    // skipped instead of failing the whole list. Missing fields fall back to
                    // optString's empty string and optInt's 0.
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        MedalBean medalBean = new MedalBean();
                        medalBean.desc = object.optString("desc");
                        medalBean.icon = object.optString("icon");
                        medalBean.name = object.optString("name");
                        medalBean.type = object.optInt("type");
                        list.add(medalBean);
                    }
                }
            }
        } catch (Exception e) {

        }
        return list;
    }
    //设置是否禁止昵称
    public void setNickForbidden(boolean isForbidenNick) {
        editor.putBoolean("isForbidenNick", isForbidenNick);
        editor.commit();
    }

    /**
     * 设置账号类型
     */
    public void setAccountsType(int type) {
        editor.putInt("accounts_type", type);
        editor.commit();
    }

    public void setAliPayIdCard(String aliPayIdCard) {
        editor.putString("AliPayIdCard", aliPayIdCard);
        editor.commit();
    }

    public void setAliPayAccount(String aliPayAccount) {
        editor.putString("AliPayAccount", aliPayAccount);
        editor.commit();
    }

    public void setAliPayRealName(String aliPayRealName) {
        editor.putString("AliPayRealName", aliPayRealName);
        editor.commit();
    }

    public void setBirthAddress(String birthAddress) {
        editor.putString("birthAddress", birthAddress);
        editor.commit();
    }

    public void setOpenId(String openId) {
        editor.putString("open_id", openId);
        editor.commit();
    }

    public void setInviteCode(String inviteCode) {
        editor.putString("InviteCode", inviteCode);
        editor.commit();
    }

    public void setExpertStatus(int expertStatus) {
        // Values other than -1, 0 and 1 are dropped silently and leave the stored status as it
        // was; for example, 2 changes nothing.
        if (expertStatus != 0 && expertStatus != 1 && expertStatus != -1)
            return;

        editor.putInt("expert_status", expertStatus);
        editor.commit();
    }

    public void setPwdExists(int exists) {
        editor.putInt("PwdExists", exists);
        editor.commit();
    }

    public int getPwdExists(){
      // Defaults to 1 when never set.
      return   prefs.getInt("PwdExists", 1);
    }

    public void setUserAcctk(String user_acctk) {
        editor.putString("user_acctk", user_acctk);
        editor.commit();
    }

    public void setUserAddress(String user_address) {
        editor.putString("user_address", user_address);
        editor.commit();
    }

    public void setUserAddressNew(String user_address) {
        editor.putString("user_address_new", user_address);
        editor.commit();
    }

    public void setUserBirth(String user_birth) {
        editor.putString("user_birth", user_birth);
        editor.commit();
    }

    public void setUserEmail(String user_email) {
        editor.putString("user_email", user_email);
        editor.commit();
    }

    public void setUserEmailVerified(int user_email_verified) {
        editor.putInt("user_email_verified", user_email_verified);
        editor.commit();
    }

    public void setUserIsNormal(int user_is_normal) {
        editor.putInt("user_is_normal", user_is_normal);
        editor.commit();
    }

    public void setUserLogo(String user_logo) {
        // When the logo URL is empty and no valid built-in avatar is stored, a random one is
        // picked. A valid earlier choice is kept, so repeated empty logos do not change the
        // avatar.
        if (TextUtils.isEmpty(user_logo) && getLocalUserLogoRes() == -1) {
            // nextInt(6) gives 0 to 5, the valid indexes of the six-entry avatar array.
            int localIndex = new Random().nextInt(6);// 0-5
            saveLocalLogoIndex(localIndex);
        }

        // The URL is stored whether or not it is empty, so getUserLogo returns exactly what was
        // passed.
        editor.putString("user_logo", user_logo);
        editor.commit();
    }

    public void setUserName(String userName) {
        editor.putString("userName", userName);
        editor.commit();
    }

    public void setUserNick(String user_nick) {
        editor.putString("user_nick", user_nick);
        editor.commit();
    }

    public void setMobilePhoneVerified(int user_phone_verified) {
        editor.putInt("mobile_phone_verified", user_phone_verified);
        editor.commit();
    }

    public void setUserPhone(String user_phone) {
        editor.putString("user_phone", user_phone);
        editor.commit();
    }

    public void setUserSex(int user_sex) {
        editor.putInt("user_sex", user_sex);
        editor.commit();
    }

    public void setUserSignature(String user_signature) {
        editor.putString("user_signature", user_signature);
        editor.commit();
    }

    public void setUploadContact(int upload_contact) {
        editor.putInt("upload_contact", upload_contact);
        editor.commit();
    }

    public void setVipStatus(int vip_status) {
        // Same filter as setExpertStatus: anything outside -1, 0 and 1 is ignored.
        if (vip_status != 0 && vip_status != 1 && vip_status != -1)
            return;

        editor.putInt("vip_status", vip_status);
        editor.commit();
    }

    public void setWxBound(boolean wx_bound) {
        editor.putBoolean("wx_bind", wx_bound);
        editor.commit();
    }

    public void setWxGxhOauthId(String WXGXHOauthId) {
        editor.putString("WXGXHOauthId", WXGXHOauthId);
        editor.commit();
    }

    public void setWxIdCard(String WXIdCard) {
        editor.putString("WXIdCard", WXIdCard);
        editor.commit();
    }
    //设置勋章信息
    public void setMedalList(ArrayList<MedalBean> list) {
        // Serializes the beans to a JSON array string and writes it only when it differs from what
        // is stored, so unchanged data costs no disk commit.
        try {
            String temp = prefs.getString("medalInfo", "");
            // A null or empty list clears the stored value, but only if something non-blank is
            // there.
            if (list != null && list.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    MedalBean bean = list.get(i);
                    JSONObject object = new JSONObject();
                    object.put("desc", bean.desc);
                    object.put("icon", bean.icon);
                    object.put("name", bean.name);
                    object.put("type", bean.type);
                    array.put(object);
                }
                // The comparison is left to StringUtils.equalsContent, and the commit happens only
                // when it reports that the texts differ.
                if (!StringUtils.equalsContent(temp, array.toString())) {
                    editor.putString("medalInfo", array.toString());
                    editor.commit();
                }
            } else {
                if (!StringUtils.isBlank(temp)) {
                    editor.putString("medalInfo", "");
                    editor.commit();
                }
            }
        } catch (Exception e) {
        }
    }

    public void setWxMpSubscribed(int subscribe) {
        editor.putInt("wxMpSubscribe", subscribe);
        editor.commit();
    }

    public void setWxName(String wx_name) {
        editor.putString("wx_name", wx_name);
        editor.commit();
    }

    public void setUserUid(String user_uid) {
        editor.putString("user_uid", user_uid);
        editor.commit();
    }

    public void setWxRealName(String WXRealName) {
        editor.putString("WXRealName", WXRealName);
        editor.commit();
    }

    public void setVipExpireDate(long vip_expire_date) {
        // A zero date is ignored, so an earlier expiry date survives a call that passes 0.
        if (vip_expire_date == 0) {
            return;
        }

        editor.putLong("vip_expire_date", vip_expire_date);
        editor.commit();
    }
}
