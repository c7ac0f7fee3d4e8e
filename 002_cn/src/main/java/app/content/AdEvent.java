package app.content;

/**
 * One statistics event of the exit page: stored in eventLogTable or uploaded in a batch.
 */
public class AdEvent extends BaseEntity {
    /**
     * The event name, e.g. "view", "play" or "return".
     */
    public String event = "";
    public String uuid = "";
    public long time;
    public int cId;
    public String cM = "";
    public String pos = "";
    public int md;
    /**
     * The event's arguments: JSON, or "key=value".
     */
    public String args = "";
    public int sn;
    /**
     * 1 kinds are flushed at once; 2 for "view" and 3 for "return" too.
     */
    public int kind;
    /**
     * Non-zero events go to the database instead of the upload buffer.
     */
    public int persist;
}
