/*
 * Holds one wish as received from the server and as shown in the list. fromJson reads the flat
 * fields, the colour from the nested prop_data object and the owner details from the nested user
 * object, then picks one of three avatar drawables at random. copyFrom updates an existing
 * instance in place from a newer one. It sets levelUp by comparing the two before any field is
 * overwritten.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import java.util.Random;

import org.json.JSONObject;

import cn.zenrilia.calendar.google.R;

// 心愿项实体
public class WishInfo {
    public long id;//唯一标识
    public String desc = "";//内容
    public String shareUrl = "";//分享链接

    public long createTime;//创建时间 时间戳
    public int praiseNum;//赞数量
    public int colorType;//颜色类型
    public int isPraise;//是否点赞
    public int healthState;//健康状态
    public int currentLevel;//当前等级
    public int totalExp;//总的经验值
    public int currentExp;//当前经验

    public String userGroup = "";//用户所属组
    public String nick = "";//用户昵称
    public String avatar = "";//用户头像
    public String contentModel = "";//内容模板
    public String userKey = "";
    /**
     * Stays 1 only when the JSON has no user object; with a user object but no own key it becomes
     * 0.
     */
    public int own=1;

    public int avatarRes = R.drawable.wish_avatar2;

    /**
     * Set only by copyFrom, which resets it to false at the start of each copy, so it describes
     * the latest refresh only.
     */
    public boolean levelUp = false;
    public int newPraiseCount;//新增赞数
    public int othersPraiseNum;//他人点赞数
    public int isManure;//是否是肥料
    public boolean highlighted = false;
    /**
     * Returns null for a null object. Missing keys fall back to the org.json defaults: 0 for
     * numbers and an empty string for text.
     */
    public static WishInfo fromJson(JSONObject json) {
        if (json == null) return null;

        WishInfo i = new WishInfo();

        i.id = json.optLong("id");
        i.desc = json.optString("desc");
        i.shareUrl = json.optString("share_url");

        i.createTime = json.optLong("create_time");
        i.praiseNum = json.optInt("praise_num");
        i.isPraise = json.optInt("is_praise");
        i.healthState = json.optInt("health_state");
        i.currentLevel = json.optInt("current_level");
        i.totalExp = json.optInt("total_exp");
        i.currentExp = json.optInt("current_exp");
        i.contentModel = json.optString("content_model");

        i.newPraiseCount = json.optInt("new_praise_count");
        i.othersPraiseNum = json.optInt("others_praise_num");
        i.isManure = json.optInt("is_manure");

        // colorType stays 0 when prop_data is absent.
        JSONObject propData = json.optJSONObject("prop_data");
        if (propData != null) {
            i.colorType = propData.optInt("color_type");
        }

        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            i.userGroup = user.optString("user_group");
            i.nick = user.optString("nick");
            i.avatar = user.optString("avatar");
            i.userKey = user.optString("userKey");
            i.own = user.optInt("own");
        }
        //头像随机获取
        Random rand = new Random();
        int k = rand.nextInt(3);
        if(k==0){
            i.avatarRes = R.drawable.wish_avatar1;
        }else if(k==1){
            i.avatarRes = R.drawable.wish_avatar2;
        }else {
            i.avatarRes = R.drawable.wish_avatar3;
        }
        return i;
    }

    /**
     * The level check must run before dst.currentLevel and dst.praiseNum are overwritten below,
     * because it reads dst's old values.
     */
    public static void copyFrom(WishInfo dst, WishInfo src) {
        dst.levelUp = false;

        // 检测等级是否提升
        int newLevel = src.currentLevel;
        // Example: dst at level 1 with 0 praises and src at level 1 with 3 praises sets levelUp.
        // dst at level 2 and src at level 3 also sets it. Equal levels with dst already praised
        // leave it false.
        if (newLevel == 1 && src.praiseNum > 0 && dst.praiseNum == 0) {
            dst.levelUp = true;
        } else if (newLevel > dst.currentLevel) {
            dst.levelUp = true;
        }

        // 复制其余字段
        dst.id = src.id;
        dst.desc = src.desc;
        dst.shareUrl = src.shareUrl;

        dst.createTime = src.createTime;
        dst.praiseNum = src.praiseNum;
        dst.isPraise = src.isPraise;
        dst.currentExp = src.currentExp;
        dst.healthState = src.healthState;
        dst.currentLevel = newLevel;
        dst.totalExp = src.totalExp;
        dst.colorType = src.colorType;

        dst.userGroup = src.userGroup;
        dst.nick = src.nick;
        dst.avatar = src.avatar;
        dst.userKey = src.userKey;
        dst.own = src.own;

        dst.newPraiseCount = src.newPraiseCount;
        dst.othersPraiseNum = src.othersPraiseNum;
        dst.contentModel = src.contentModel;
        dst.isManure = src.isManure;
    }
}
