package cn.zenrilia.calendar.google.refactoring.gson.bean;

/**
 * A guided "add a record" entry from the server: preloadData holds the values that prefill the
 * editor, all as text (start time in epoch milliseconds, calendar type, reminder advance, repeat
 * type and weekdays).
 */
public class RecordGuideNetBean {
    public PreloadData preloadData;

    public static class PreloadData {
        public String title = "";
        public String start_time = "";
        public String is_normal = "";
        public String advance = "";
        public String cycle_type = "";
        public String cycle_week = "";
    }
}
