/*
 * A view that carries four values for one data record: a name, a path, a media id and a length.
 * Each value has a getter and a setter; nothing here reads them or changes the layout.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DataRecordView extends LinearLayout {
	private String name;
	private String path;
	/**
	 * Starts as an empty string rather than null, so getMediaId returns "" until setMediaId is
	 * called.
	 */
	private String mediaId = "";
	
	
	private int length;

	public DataRecordView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public int getLength() {
		return length;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setName(String name) {
		this.name = name;
	}


	public void setPath(String path) {
		this.path = path;
	}

}
