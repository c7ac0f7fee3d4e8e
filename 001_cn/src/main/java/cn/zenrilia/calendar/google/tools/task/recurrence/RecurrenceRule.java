package cn.zenrilia.calendar.google.tools.task.recurrence;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An RFC 5545 RRULE split into its parts. setRule reads "FREQ=WEEKLY;BYDAY=MO;..."; until, count
 * and the other parts can then be changed, and toString writes the rule back in the same order
 * with UNTIL and COUNT taken from the fields (a rule has at most one of the two).
 */
public class RecurrenceRule {
    public String freq = null;
    public String until = null;
    public int count = 0;
    private final LinkedHashMap<String, String> parts = new LinkedHashMap<String, String>();

    public void setRule(String rule) {
        parts.clear();
        freq = null;
        until = null;
        count = 0;
        if (TextUtils.isEmpty(rule)) {
            return;
        }
        String body = rule.startsWith("RRULE:") ? rule.substring(6) : rule;
        for (String part : body.split(";")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq).trim().toUpperCase();
            String value = part.substring(eq + 1).trim();
            if ("FREQ".equals(key)) {
                freq = value;
            } else if ("UNTIL".equals(key)) {
                until = value;
            } else if ("COUNT".equals(key)) {
                try {
                    count = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    count = 0;
                }
            } else {
                parts.put(key, value);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (freq != null) {
            sb.append("FREQ=").append(freq);
        }
        if (!TextUtils.isEmpty(until)) {
            sb.append(";UNTIL=").append(until);
        } else if (count > 0) {
            sb.append(";COUNT=").append(count);
        }
        for (Map.Entry<String, String> entry : parts.entrySet()) {
            sb.append(';').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
