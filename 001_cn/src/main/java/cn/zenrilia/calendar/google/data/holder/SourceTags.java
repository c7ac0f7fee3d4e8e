/*
 * Seven public, non-final static string tags sit beside per-instance fields: a source id, a
 * timestamp, a keyword and an enabled flag that starts true.
 */
package cn.zenrilia.calendar.google.data.holder;

public class SourceTags {
    public static String mainDataSource = "From_MainData";
    public static String mainFootSource = "From_MainFoot";
    public static String collectSource = "From_collect";
    public static String readCollectSource = "From_Read_collect";
    public static String readHistorySource = "From_Read_history";
    public static String footVideoTabSource = "From_Foot_Video_Tab";
    public static String mainBigAdSource = "From_Main_Big_Ad";
    /**
     * The id and the timestamp both begin at -1.
     */
    public int sourceId = -1;
    public long timestamp = -1L;
    public String keyword = "";
    public boolean enabled = true;
}
