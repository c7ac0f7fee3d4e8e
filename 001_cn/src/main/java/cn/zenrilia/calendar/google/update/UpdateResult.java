/*
 * Plain holder for one update reply; strings default to empty and numbers to 0.
 */
package cn.zenrilia.calendar.google.update;

public class UpdateResult {
    public int status;
    public String versionName = "";
    public String versionDesc = "";
    public String url = "";
    public String md5 = "";
    public int versionCode = 0;
    public int level = 0;
    public String title = "";
}
