package cn.zenrilia.calendar.google.refactoring.bean.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a birthday: the festival part (advances, leap month, cover), the person it belongs to
 * (role), the contact to greet (peoples) and the greeting SMS, sent when is_sms is 1.
 */
public class DataFestival4BirBean extends DataFestivalBean {
    public RoleItem role = new RoleItem();
    public PeopleItem peoples = new PeopleItem();
    public int is_sms = 0;
    public String sms = "";

    @Override
    protected void putData(JSONObject object) throws JSONException {
        super.putData(object);
        JSONObject roleObject = new JSONObject();
        if (role != null) {
            roleObject.put("phone", role.phone);
            roleObject.put("sex", role.sex);
            roleObject.put("relation", role.relation);
            roleObject.put("relation_desc", role.relation_desc);
            roleObject.put("sign", role.sign);
        }
        object.put("role", roleObject);
        JSONObject peopleObject = new JSONObject();
        if (peoples != null) {
            peopleObject.put("name", peoples.name);
            peopleObject.put("icon", peoples.icon);
            peopleObject.put("email", peoples.email);
            peopleObject.put("phone", peoples.phone);
            peopleObject.put("uid", peoples.uid);
        }
        object.put("peoples", peopleObject);
        object.put("is_sms", is_sms);
        object.put("sms", sms);
    }

    @Override
    protected void readData(JSONObject object) throws JSONException {
        super.readData(object);
        role = new RoleItem();
        JSONObject roleObject = object.optJSONObject("role");
        if (roleObject != null) {
            role.phone = roleObject.optString("phone", "");
            role.sex = roleObject.optInt("sex", 0);
            role.relation = roleObject.optInt("relation", 0);
            role.relation_desc = roleObject.optString("relation_desc", "");
            role.sign = roleObject.optString("sign", "");
        }
        peoples = new PeopleItem();
        JSONObject peopleObject = object.optJSONObject("peoples");
        if (peopleObject != null) {
            peoples.name = peopleObject.optString("name", "");
            peoples.icon = peopleObject.optString("icon", "");
            peoples.email = peopleObject.optString("email", "");
            peoples.phone = peopleObject.optString("phone", "");
            peoples.uid = peopleObject.optLong("uid", 0);
        }
        is_sms = object.optInt("is_sms", 0);
        sms = object.optString("sms", "");
    }
}
