/*
 * Extracts an optional discovery block from a JSON object into an inner DiscoveryInfo holding a
 * title and a shape code, and substitutes a string resource when the title is empty.
 */
package cn.zenrilia.calendar.google.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;

import org.json.JSONObject;

public class DiscoveryBean {

    public DiscoveryInfo discovery = null;

    /**
     * Without a discovery key the field keeps its previous value, null on a fresh bean. If the key
     * exists but is not an object, parseDiscovery receives null and returns at once, so the title
     * stays empty and gets the resource string.
     */
    public void loadDiscovery(Context context, JSONObject object) {
        if(object == null) {
            return;
        }

        try {
            if(object.has("discovery")) {
                discovery = new DiscoveryInfo();
                discovery.parseDiscovery(object.optJSONObject("discovery"));
                if(TextUtils.isEmpty(discovery.title)) {
                    discovery.title = context.getString(R.string.note_add_desc_hint);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner (non-static) class, so each instance is created through an enclosing DiscoveryBean, as
     * loadDiscovery does.
     */
    public class DiscoveryInfo {
        public String title = "";
        public int shape = 1;

        public void parseDiscovery(JSONObject obj) {
            if(obj == null) {
                return;
            }

            title = obj.optString("title", "");
            JSONObject styleObj = obj.optJSONObject("reminder_attr");
            if(styleObj != null) {
                // Without reminder_attr, shape keeps its current value, 1 on a new instance.
                shape = styleObj.optInt("shape", 1);
                // only shapes 1 to 4 are supported, anything else falls back to 1
                switch(shape) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        break;
                    default:
                        shape = 1;
                        break;
                }
                String value = styleObj.optString("value", "");
            }

            long updateInterval = obj.optLong("update_interval", 10800000L);
        }
    }
}
