/*
 * Models one of the 24 solar terms or one of its three phenology periods, and builds a static
 * table from each term name to its three phenology names.
 */
package cn.zenrilia.calendar.google.bean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 24节气模型
 */

public class SolarTerm {
    /**
     *    1 --一候    2 --二候    3 --三候
     */
    public int order;
    public String name;
    public String term;
    public int index;

    /**
     * Prefixes the name with 一候, 二候 or 三候 when order is 1, 2 or 3, and returns the bare name for
     * any other order; for example, order 2 with name 雁北乡 gives 二候雁北乡.
     */
    public String getLabel(){
        String label = name;
        if (order==1){
            label = "一候" + name;
        } else if (order ==2){
            label = "二候" + name;
        } else if (order ==3){
            label = "三候" + name;
        }
        return label;
    }


    public static final String[] solarTerms = {
            "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑",
            "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"
    };

    public static final String[] phenologies = {
            "雁北乡", "鹊始巢", "雉雊", "鸡始乳", "征鸟厉疾", "水泽腹坚",
            "东风解冻", "蛰虫始振", "鱼陟负冰", "獭祭鱼", "雁北归", "草木萌动",
            "桃始华", "仓庚鸣", "化为鸠", "元鸟至", "雷乃发声", "始电",
            "桐始华", "鼠化为鴽", "虹始虹", "萍始生", "鸣鸠拂羽", "戴胜于桑",
            "蝼蝈鸣", "蚯蚓出", "王瓜生", "苦菜秀", "靡草死", "麦秋至",
            "螳螂生", "䴗始鸣", "反舌无声", "鹿角解", "蜩始鸣", "半夏生",
            "温风至", "蟋蟀居壁", "鹰始挚", "腐草为萤", "土润溽暑", "大雨行时",
            "凉风至", "白露降", "寒蝉鸣", "鹰乃祭鸟", "天地始肃", "禾乃登",
            "鸿雁来", "玄鸟归", "群鸟养羞", "雷始收声", "蛰虫坯户", "水始涸",
            "鸿雁来宾", "雀水为蛤", "菊有黄华", "豺乃祭兽", "草木黄落", "蛰虫咸俯",
            "水始冰", "地始冻", "雉水为蜃", "虹藏不见", "天升地降",
            "闭塞成冬", "鹖鴠不鸣", "虎始交", "荔挺出", "蚯蚓结", "麋角解", "水泉动"
    };

    /**
     * Filled once when the class loads, with the solarTerms names as keys.
     */
    public static final Map<String, String[]> phenologyMap = new HashMap();
    static {
        for(int i = 0; i < solarTerms.length; i++){
            // Takes three consecutive phenologies per term, so the 72 entries must stay in the
            // same order as the 24 terms: i = 0 (小寒) gets indices 0 to 2, and i = 23 (冬至) gets 69
            // to 71.
            String[] phenologyArr = Arrays.copyOfRange(phenologies, i * 3, 3 + i * 3);
            phenologyMap.put(solarTerms[i], phenologyArr);
        }
    }

}
