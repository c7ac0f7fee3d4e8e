/*
 * Holds a user's profile, parses it from a server response and builds a partial update request.
 * parseProfile fills the scalar fields, the linked accounts and the medals from the response's
 * data object. Each dirty flag marks a field group for toUpdateJson, which sends only the flagged
 * groups plus the vip and expert values, which are always sent. resetDirtyFlags clears the nine
 * flags; parseProfile neither sets nor clears them.
 */
package cn.zenrilia.calendar.google.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.net.mine.MedalBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends BaseBean {
	public String uid = "";
	public String token = "";
	/**
	 * sex, emailVerified and mobilePhoneVerified start at -1, but parseProfile stores 0 when their
	 * keys are missing, so -1 means only that the field was never parsed.
	 */
	public int sex = -1;
	public String birth = "";
	public String avatar = "";
	public String nickName = "";
	public String personalSign = "";
	public String email = "";
	public String mobilePhone = "";
	public String addr = "";
	public String address = "";
	public String openId = "";
	public int accountsType = 1;
	public int isNormal = 1;
	public int emailVerified = -1, mobilePhoneVerified = -1;
	public int pwdExists = 1;
	public Bitmap avatarBitmap = null;
	public boolean sexDirty = false;
	public boolean birthDirty = false;
	public boolean avatarDirty = false;
	public boolean nickNameDirty = false;
	public boolean emailDirty = false;
	public boolean mobilePhoneDirty = false;
	public boolean addressDirty = false;
	public boolean realNameDirty = false;
	public boolean personalSignDirty = false;
	public boolean isForbiddenNick = false;
	public String realName = "";
	public String birthTime = "";
	public String birthAddress = "";
	public ArrayList<Account2> accounts = new ArrayList<UserProfile.Account2>();
	public int expertStatus = 0;
	public int vipStatus = 0;
	public long vipExpireDate = 0;
	public String inviteCode = "";
	public int uploadContact = 0;
	public int wxMpSubscribe;
	public ArrayList<MedalBean> medals = new ArrayList<MedalBean>();

	public UserProfile() {
	}

	/**
	 * The JSON is parsed before token is stored, so malformed input leaves even the token
	 * unchanged. Both lists are then cleared, so a response without data empties accounts and
	 * medals but keeps every scalar field.
	 */
	public UserProfile parseProfile(String json, String token) {
		try {
			JSONObject origin = new JSONObject(json);
			this.token = token;
			accounts.clear();
			medals.clear();
			String data = origin.optString("data");
			if (!TextUtils.isEmpty(data)) {
				JSONObject object = new JSONObject(data);
				uid = object.optString("uid");
				mobilePhone = object.optString("mobile_phone");
				sex = object.optInt("sex");
				email = object.optString("email");
				nickName = object.optString("nk_name");
				personalSign = object.optString("personal_sign");
				object.optJSONObject("open_accounts");
				emailVerified = object.optInt("email_verified");
				mobilePhoneVerified = object.optInt("mobile_phone_verified");
				avatar = object.optString("avatar");
				birth = object.optString("birth");
				addr = object.optString("addr");
				address = object.optString("address");
				isNormal = object.optInt("is_normal");
				openId = object.optString("openId");
				// pwdExists falls back to 1 when the key is missing, matching its field default.
				// The other ints fall back to 0 and the strings to empty.
				pwdExists = object.optInt("pwdExists", 1);
				accountsType = object.optInt("accounts_type");
				// The key is read with this spelling, which differs from the field name.
				isForbiddenNick = object.optBoolean("isForbidenNick", false);
				birthTime = object.optString("birth_time");
				realName = object.optString("real_name");
				birthAddress = object.optString("birth_address");
				expertStatus = object.optInt("expert_status");
				vipStatus = object.optInt("vip_status");
				vipExpireDate = object.optLong("vip_expire_date");
				inviteCode = object.optString("invite_code");
				uploadContact = object.optInt("upload_contact");
				wxMpSubscribe = object.optInt("wx_mp_subscribe");

				// 解析其他登录方式
				JSONArray accountsArr = object.optJSONArray("accounts");
				// Each array element becomes one Account2, in array order. An absent array leaves
				// the list empty after the clear above.
				if (accountsArr != null) {
					for (int i = 0; i < accountsArr.length(); i++) {
						JSONObject itemObj = accountsArr.optJSONObject(i);
						Account2 account = new Account2();
						account.accountName = itemObj.optString("account_name");
						account.nickName = itemObj.optString("nick_name");
						account.accountType = itemObj.optString("account_type");
						account.realName = itemObj.optString("real_name");
						account.idCard = itemObj.optString("id_card");
						accounts.add(account);
					}
				}

				JSONArray medalList = object.optJSONArray("medal_list");
				if (medalList != null && medalList.length() > 0) {
					for (int i = 0; i < medalList.length(); i++) {
						JSONObject medal = medalList.optJSONObject(i);
						// Elements that are not objects are skipped, so medals can be shorter than
						// medal_list.
						if (medal != null) {
							MedalBean medalBean = new MedalBean();
							medalBean.desc = medal.optString("desc");
							medalBean.icon = medal.optString("icon");
							medalBean.name = medal.optString("name");
							medalBean.type = medal.optInt("type");
							medals.add(medalBean);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Non-static inner class: each instance needs an enclosing UserProfile, which new Account2()
	 * inside parseProfile supplies.
	 */
	public class Account2 {
		public String accountName = "";
		public String accountType = "";
		public String realName = "";
		public String nickName = "";
		public String idCard = "";
	}

	/**
	 * Dirty flags are read from this object. Most values come from the profile argument, but
	 * real_name, personal_sign and the three vip and expert values come from this object. Phone
	 * and email are sent only when non-empty. The birth group also sends is_normal and birth_time,
	 * and the address group also sends birth_address. With no flag set, the result still carries
	 * vip_status, expert_status and vip_expire_date.
	 */
	public String toUpdateJson(UserProfile profile) {
		JSONObject object = new JSONObject();
		try {
			if (nickNameDirty) {
				object.put("nk_name", profile.nickName);
			}
			if (mobilePhoneDirty && !TextUtils.isEmpty(profile.mobilePhone)) {
				object.put("mobile_phone", profile.mobilePhone);
			}
			if (emailDirty && !TextUtils.isEmpty(profile.email)) {
				object.put("email", profile.email);
			}
			if (sexDirty) {
				object.put("sex", profile.sex);
			}
			if (avatarDirty) {
				object.put("avatar", profile.avatar);
			}
			if (birthDirty) {
				object.put("birth", profile.birth);
				object.put("is_normal", profile.isNormal);
				object.put("birth_time", profile.birthTime);
			}
			if (addressDirty) {
				object.put("address", profile.address);
				object.put("birth_address", profile.birthAddress);
			}
			if (realNameDirty) {
				object.put("real_name", realName);
			}
			object.put("vip_status", vipStatus);
			object.put("expert_status", expertStatus);
			object.put("vip_expire_date", vipExpireDate);
			if (personalSignDirty) {
				object.put("personal_sign", personalSign);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Clears all nine dirty flags; toUpdateJson never clears them, so without this call the same
	 * groups are sent again on the next update.
	 */
	public void resetDirtyFlags() {
		sexDirty = false;
		birthDirty = false;
		avatarDirty = false;
		nickNameDirty = false;
		emailDirty = false;
		mobilePhoneDirty = false;
		addressDirty = false;
		realNameDirty = false;
		personalSignDirty = false;
	}
}
