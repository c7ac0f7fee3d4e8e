package cn.zenrilia.calendar.google.bean.gson.know;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * @desc: 掌上课堂列表传递的内容
 *
 */
public class TransSectionsBean {

    public int current_position;
    public ArrayList<TransSectionsDataBean> dataList = new ArrayList<>();

    /**
     * JSON 格式工具类
     *
     * @param json 规定格式字符串
     * @return 转化的模型
     */
    public static TransSectionsBean fromJson(String json) {
        try {
            // Malformed JSON is printed and returned as null, as is null input. Callers must check
            // the result.
            return new Gson().fromJson(json, TransSectionsBean.class);
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSON 格式工具类
     *
     * @param object 规定格式的模型
     * @return 字符串
     */
    public static String toJson(TransSectionsBean object) {
        // A new Gson per call. Null fields are left out of the output.
        return new Gson().toJson(object);
    }
}
