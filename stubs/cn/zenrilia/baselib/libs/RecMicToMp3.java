// Stand-in for the outside native MP3 recorder (its own package named after another product; a
// native encoder that no registry serves). The microphone and the MP3 encoder are not rebuilt:
// start() leaves an empty file and reports to the handler that recording can't start (what = 4).
package cn.zenrilia.baselib.libs;

import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class RecMicToMp3 {

    /** Message sent when recording can't start. */
    private static final int MSG_REC_STARTED_FAILED = 4;

    private final String filePath;
    private Handler handler;

    public RecMicToMp3(String filePath, int sampleRate, long totalBytes) {
        this.filePath = filePath;
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    public void start() throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            file.createNewFile();
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_REC_STARTED_FAILED);
        }
    }

    public void stop() {
    }
}
