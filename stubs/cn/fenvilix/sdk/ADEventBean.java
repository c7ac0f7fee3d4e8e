// Stand-in for the ad SDK's event record (the SDK is not served by any registry): one user event on
// a piece of content, as the app hands it to PeacockManager.
package cn.fenvilix.sdk;

public class ADEventBean {
    /** Event type, e.g. "view" or "click". */
    public String e;
    public long time;
    /** Content id. */
    public long c_id;
    /** Content type (module). */
    public int md;
    public int flag;
    public String pos;
    public String args;
    public String c_m;
    public String tongji_url;
    public int tongji_type;
    public int store_type;

    public ADEventBean(String e, long time, long c_id, int md, int flag) {
        this.e = e;
        this.time = time;
        this.c_id = c_id;
        this.md = md;
        this.flag = flag;
    }

    public ADEventBean(String e, long time, long c_id, int md, String args) {
        this.e = e;
        this.time = time;
        this.c_id = c_id;
        this.md = md;
        this.args = args;
    }
}
