package jallalor.mobi.market.download;

import android.app.Notification;

import cn.zenrilia.calendar.google.ad.action.DownloadExtra;

public class DownloadTask
{
	public DownloadExtra extra;

	public String savePath;
	public int state = 0;
	int downloadId = 3;
	public String name = "";
	public String key = "";
	public boolean finished = false;
	public String title = "";
	public long totalSize = 0;
	public String packageName = "";
	public int phase = 1;
	public int downloadedBytes = 0;
	public int status = 0;
	public String iconUrl = "";
	public String extractedPath = "";
	Notification notification = null;
	public boolean autoInstall = false;
	public boolean paused = false;
	public String description = "";
	public boolean flag = false;
	public int priority = 0;
	public String label = "";
	public int position = -1;
}
