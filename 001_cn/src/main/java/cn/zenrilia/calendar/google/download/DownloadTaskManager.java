/*
 * Keeps one shared list of download tasks, each identified by its label. addTask adds a task
 * unless its label matches one already present. updateProgress moves a task's stored progress
 * forward and reports it through the registered ProgressCallback. getInstallHint checks whether
 * the first creative's package is installed and marks the matching task in the same list.
 */
package cn.zenrilia.calendar.google.download;

import android.content.Context;
import android.text.TextUtils;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ad.action.AdActionHandler;
import cn.zenrilia.calendar.google.custom.ad.download.task.LabeledValue;
import cn.zenrilia.calendar.google.video.callback.ProgressCallback;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

import java.util.ArrayList;

public class DownloadTaskManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DownloadTaskManager instance;
    private ArrayList<LabeledValue> tasks = new ArrayList<>();
    private ProgressCallback progressCallback;

    private DownloadTaskManager() {

    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    public void setProgressListener(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public synchronized void addTask(LabeledValue labeledValue) {
        if (labeledValue == null) {
            return;
        }
        boolean match = false;
        for (LabeledValue task : tasks) {
            // A new task is skipped if an existing label equals it or contains it; for example, an
            // existing "com.x.app" blocks a new "x.app". The loop does not stop at the first
            // match.
            if (StringUtils.equalsContent(task.label, labeledValue.label) || task.label.contains(labeledValue.label)) {
                match = true;
            }
        }
        if (!match) {
            tasks.add(labeledValue);
        }
    }

    /**
     * Returns an empty string unless the package of the first creative is installed. In that
     * case the installing text comes back and the matching task's index is set to 3.
     */
    public String getInstallHint(Context context, AdActionHandler handler) {
        String ads = "";
        if (context != null && handler != null && handler.adVideo != null) {
            // Only the first creative of the first item is read, and its package name is looked up
            // as a task label.
            String url = handler.adVideo.items.get(0).ad.creatives.get(0).material.packageName;
            if (!TextUtils.isEmpty(url)) {
                boolean isInstalled = ApkInstaller.isInstalled(context, url);
                if (isInstalled) {
                    ads = context.getString(R.string.text_installing);
                    LabeledValue labeledValue = null;
                    // If several labels match, the last one wins.
                    for (LabeledValue task : tasks) {
                        if (StringUtils.equalsContent(task.label, url)) {
                            labeledValue = task;
                        }
                    }
                    // With no matching task, the installing text is still returned.
                    if (labeledValue != null) {
                        labeledValue.index = 3;
                    }
                }
            }
        }
        return ads;
    }

    public synchronized void updateProgress(String url, int progress) {
        LabeledValue info = null;
        for (LabeledValue task : this.tasks) {
            // An unknown URL matches nothing, so no value changes and no callback fires.
            if (StringUtils.equalsContent(task.label, url)) {
                info = task;
            }
        }
        if (info != null) {
            // Progress never goes back. With a stored 40, a report of 30 leaves 40 and the
            // callback still gets 40; an equal value is accepted.
            if (progress >= info.index) {
                info.index = progress;
            }
            if (this.progressCallback != null) {
                this.progressCallback.onProgress(info.index, info.count);
            }
        }
    }
}
