package cn.zenrilia.calendar.google.bean;

/**
 * One record of a sync reply. id is the local row id that an uploaded record came back with
 * (empty for records the server sends down), sid the server's id, tx the record's transaction
 * time, action A, U or D, type NOTE, EVENT, FESTIVAL, TODO, ALERT, REC or ARTICLE, json its
 * content and groupSid the server id of its notebook group.
 */
public class SyncNoteBean {
	public String id = "";
	public String sid = "";
	public long tx = 0;
	public String action = "";
	public String type = "";
	public String json = "";
	public String groupSid = "";
	public String actTime = "";
}
