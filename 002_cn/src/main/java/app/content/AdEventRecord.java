package app.content;

/**
 * One row of eventDataTable: an event key with its arguments, identified by uuid.
 */
public class AdEventRecord extends BaseEntity {
    public String eventKey = "";
    public String uuid = "";
    public long time;
    public String args = "";
}
