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
	public boolean unzip = false;
	public String password = "";
	public long totalSize = 0;
	public String packageName = "";
	public int contentLength = 1;
	public int downloadedBytes = 0;
	public int status = 0;
	public String iconUrl = "";
	public String extractedPath = "";
	Notification notification = null;
	public boolean notificationShown = false;
	public boolean checkMd5 = false;
	public String md5 = "";
	public boolean hidden = false;
	public int versionCode = 0;
	public String versionName = "";
	public int position = -1;
}
