/*
 * Records microphone audio to MP3 in segments and joins them into one file. toggleRecording starts
 * and pauses, stopAndSave ends and saves, and the record and stop buttons route to these through
 * onClick. Each pause adds the finished segment's path to fileList and its length to totalBytes.
 * Saving, or the recorder's limit message, appends the segments into a new timestamped file and
 * deletes the originals on a background thread. A Timer counts the elapsed time and posts it to
 * timeHandler for display, and the recorder reports errors to messageHandler, which resets the UI.
 * Results go to a RecordListener.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrilia.baselib.libs.RecMicToMp3;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.BaseFragment2;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * True between a start and the next pause, stop or reset; toggleRecording decides on this flag
     * alone which way to switch.
     */
    public boolean recording = false;
    private TextView timeText, statusText;
    /**
     * Elapsed time, advanced by the timer task once per second. It keeps counting across pause and
     * resume and is cleared only after the recording limit is reached.
     */
    private int seconds = 0, minutes = 0;
    private String currentPath = "";
    private RecMicToMp3 recorder = null;
    private ImageButton recordButton;
    /**
     * recordDir is assigned only in startRecording, so mergeRecordings needs at least one start to
     * have run first.
     */
    private File recordDir, currentFile;
    private ImageView waveImage;
    private Timer timer;
    private RecordListener listener = null;
    /**
     * Paths of the finished segments, in recording order, which is the order mergeRecordings joins
     * them in.
     */
    private ArrayList<String> fileList = new ArrayList<String>();
    /**
     * Combined length of the finished segments, passed to each new recorder as its third
     * constructor argument.
     */
    private long totalBytes = 0;
    private ETIconButtonTextView stopButton;
    private View rootView;
    /**
     * Created on the thread that builds the fragment, so its messages update timeText there. A
     * message with both args 0 shows "00:00". startRecording also uses it to post failure handling
     * back to that thread.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timeText.setText(formatTwoDigits(msg.arg1) + ":" + formatTwoDigits(msg.arg2));
        }
    };
    /**
     * Given to each recorder through setHandle, so recorder status codes arrive here by msg.what.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, so no view work is
            // done.
            if (AudioRecordFragment.this.isDetached()) return;
            switch (msg.what) {
                // Codes 2 to 8 are failures: each shows a long toast if an activity is attached,
                // then resetRecordingState stops the recorder and timer without adding the segment
                // to fileList.
                case 2:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "获取录音数据失败", Toast.LENGTH_LONG).show();
                    }
                    AudioRecordFragment.this.resetRecordingState();
                    break;
                case 3:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "生成录音文件错误", Toast.LENGTH_LONG).show();
                    }
                    AudioRecordFragment.this.resetRecordingState();
                    break;
                case 4:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "无法开始录音", Toast.LENGTH_LONG).show();
                    }
                    AudioRecordFragment.this.resetRecordingState();
                    break;
                case 5:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "解码失败", Toast.LENGTH_LONG).show();
                    }
                    AudioRecordFragment.this.resetRecordingState();
                    break;
                case 6:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "解码失败", Toast.LENGTH_LONG).show();
                    }
                    AudioRecordFragment.this.resetRecordingState();
                    break;
                case 7:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "不能写文件", Toast.LENGTH_LONG).show();
                    }
                    AudioRecordFragment.this.resetRecordingState();
                    break;
                case 8:
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "不能关闭文件", Toast.LENGTH_LONG).show();
                    }
                    AudioRecordFragment.this.resetRecordingState();
                    break;
                case 9://录音文件达到上限

                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(), "录音文件达到上限", Toast.LENGTH_LONG).show();
                    }

                    toggleRecording();//结束录音
                    // The first toggleRecording stops and stores the segment. With exactly one
                    // segment, currentPath already names the whole recording, so no merge is
                    // needed.
                    if (AudioRecordFragment.this.fileList.size() != 1) {
                        mergeRecordings();
                    }
                    AudioRecordFragment.this.fileList.clear();
                    AudioRecordFragment.this.totalBytes = 0;

                    // The listener is called after the merge, so currentPath is the joined file,
                    // and before the counters are cleared, so the duration is correct. For
                    // example, 2 minutes and 5 seconds reports 125, and 0 seconds reports 1.
                    if (AudioRecordFragment.this.listener != null) {
                        AudioRecordFragment.this.listener.onRecordLimitReached(currentPath, Math.max(minutes * 60 + seconds, 1));
                    }

                    AudioRecordFragment.this.seconds = 0;
                    AudioRecordFragment.this.minutes = 0;
                    // The display is reset to "00:00" before the second toggleRecording starts a
                    // fresh recording with totalBytes back at 0.
                    AudioRecordFragment.this.timeHandler.sendEmptyMessage(1);
                    toggleRecording();//开始录音
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Names have one-second resolution, so two files made in the same second get the same base
     * name.
     */
    private String createFileName() {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Writes all segments in fileList into a new file in recordDir and points currentPath and
     * currentFile at it. Callers clear or replace fileList afterwards.
     */
    private void mergeRecordings() {
        final String fileName = createFileName();
        this.currentFile = new File(this.recordDir, fileName + ".mp3");
        this.currentPath = currentFile.getPath();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(currentFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fileList.size(); i++) {
            final File file = new File(fileList.get(i));
            if (file.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    // The whole remaining file is read into a single buffer sized by available().
                    final int blockSize = fis.available();
                    final byte buffer[] = new byte[blockSize];
                    // later parts skip their first 6 bytes when appended
                    if (i == 0) {
                        while (fis.read(buffer) > 0) {
                            fos.write(buffer, 0, blockSize);
                        }
                    } else {
                        while (fis.read(buffer) > 0) {
                            fos.write(buffer, 6, blockSize - 6);
                        }
                    }
                    fos.flush();
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Removes the segment files in the background. fileList still holds the segment paths
        // here, and the merged path is not in it.
        deleteRecordings(false);
    }

    /**
     * Starts the per-second timer, picks a new MP3 path and runs the recorder on its own thread.
     */
    private void startRecording() {
        // 计时
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                AudioRecordFragment.this.seconds++;
                if (AudioRecordFragment.this.seconds >= 60) {
                    AudioRecordFragment.this.seconds = 0;
                    AudioRecordFragment.this.minutes++;
                }
                final Message msg = new Message();
                msg.what = 1;
                msg.arg1 = AudioRecordFragment.this.minutes;
                msg.arg2 = AudioRecordFragment.this.seconds;
                AudioRecordFragment.this.timeHandler.sendMessage(msg);
            }
        };
        this.timer = new Timer();
        // The first tick comes one second after the start, so each segment adds whole seconds
        // only.
        this.timer.schedule(task, 1000, 1000);

        final String fileName = createFileName();
        this.recordDir = new File(StoragePaths.recordDir);
        if (!this.recordDir.exists()) {
            this.recordDir.mkdirs();
        }
        this.currentFile = new File(this.recordDir, fileName + ".mp3");
        // Adds a numeric suffix until the name is free. For example, if 20240101120000.mp3 exists,
        // the next tries are _1, then _2, and so on.
        for (int n = 1; this.currentFile.exists(); n++) {
            this.currentFile = new File(this.recordDir, fileName + "_" + n + ".mp3");
        }
        this.currentPath = currentFile.getPath();
        recorder = new RecMicToMp3(currentPath, 44100, totalBytes);
        recorder.setHandle(messageHandler);
        if (recorder != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // start runs on this worker thread, and any exception it throws is handled
                        // below.
                        AudioRecordFragment.this.recorder.start();
                    } catch (final Exception e) {
                        AudioRecordFragment.this.recording = false;
                        AudioRecordFragment.this.recorder.stop();
                        // UI work after a failure must run on timeHandler's thread, so the toast,
                        // reset and onRecordFailed callback are posted there.
                        AudioRecordFragment.this.timeHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                ViewUtils.showToast(ApplicationManager.appContext, cn.zenrilia.calendar.google.R.string.record_fail);
                                AudioRecordFragment.this.resetRecordingState();
                                if (AudioRecordFragment.this.listener != null) {
                                    AudioRecordFragment.this.listener.onRecordFailed();
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Stops the recorder and cancels the timer, so elapsed time stops advancing. The counters keep
     * their values.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.stop();
        }
        if (timer != null) {
            timer.cancel();
        }

    }

    /**
     * Returns the UI to the idle state and releases the recorder after an error. Unlike a pause,
     * the current segment is not added to fileList.
     */
    private void resetRecordingState() {
        recording = false;
        recordButton.setImageResource(R.drawable.icon_record_start_new);
        if (getActivity() != null) {
            statusText.setText(R.string.pressRecord);
        }
        final AnimationDrawable drawable_animationDrawable = (AnimationDrawable) waveImage.getDrawable();
        drawable_animationDrawable.stop();
        releaseRecorder();
    }

    /**
     * Pads 0 to 9 with a leading zero: 7 gives "07", and 12 stays "12".
     */
    private String formatTwoDigits(final int time) {
        String result = String.valueOf(time);
        if (time >= 0 && time <= 9) {
            result = "0" + String.valueOf(time);
        }
        return result;
    }

    /**
     * Pausing records the segment in fileList and totalBytes. Starting always creates a new
     * segment file instead of appending to the last one.
     */
    public void toggleRecording() {
        if (recording) {
            recording = false;
            recordButton.setImageResource(R.drawable.icon_record_start_new);
            if (getActivity() != null) {
                statusText.setText(R.string.pressRecord);
            }
            final AnimationDrawable drawable_animationDrawable = (AnimationDrawable) waveImage.getDrawable();
            drawable_animationDrawable.stop();
            releaseRecorder();
            this.fileList.add(currentPath);
            this.totalBytes += this.currentFile.length();
        } else {
            recording = true;
            if (getActivity() != null) {
                statusText.setText(R.string.recording);
            }
            final AnimationDrawable drawable_animationDrawable = (AnimationDrawable) waveImage.getDrawable();
            drawable_animationDrawable.start();
            recordButton.setImageResource(R.drawable.icon_record_stop_new);
            startRecording();
        }
    }

    public void setListener(final RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Finishes the session. A recording in progress is closed and its path added. If fileList then
     * has more than one entry, the segments are merged and fileList keeps only the merged path. An
     * empty list also takes the merge path.
     */
    public void stopAndSave() {
        if (recording) {
            recording = false;
            recordButton.setImageResource(R.drawable.icon_record_start_new);
            final AnimationDrawable drawable_animationDrawable = (AnimationDrawable) waveImage.getDrawable();
            drawable_animationDrawable.stop();
            releaseRecorder();
            this.fileList.add(currentPath);
        }
        if (this.fileList.size() != 1) {
            mergeRecordings();
            this.fileList.clear();
            this.fileList.add(this.currentPath);
        }
        if (this.listener != null) {
            // The duration is the timer total across all segments, never less than 1.
            this.listener.onRecordFinished(this.currentPath, Math.max(this.minutes * 60 + this.seconds, 1));
        }
    }

    /**
     * With deleteCurrent, currentPath is first added to fileList. The list is copied before the
     * thread starts, so later changes to fileList do not affect which files are deleted.
     */
    public void deleteRecordings(final boolean deleteCurrent) {
        if (deleteCurrent) {
            AudioRecordFragment.this.fileList.add(AudioRecordFragment.this.currentPath);
        }
        final ArrayList<String> files = new ArrayList<String>(AudioRecordFragment.this.fileList);
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < files.size(); i++) {
                    final File file = new File(files.get(i));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        if (view == recordButton) {
            toggleRecording();
        } else if (view == stopButton) {
            stopAndSave();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the buttons, status text, timer text and wave image that the recording methods use
        // without null checks, and registers this fragment as the click listener.
        rootView = inflater.inflate(2131493822, null);
        recordButton = (ImageButton) rootView.findViewById(2131296971);
        waveImage = (ImageView) rootView.findViewById(2131298573);
        recordButton.setOnClickListener(this);
        statusText = (TextView) rootView.findViewById(R.id.tv_record);
        timeText = (TextView) rootView.findViewById(R.id.tv_record_time);
        stopButton = (ETIconButtonTextView) rootView.findViewById(2131296884);
        stopButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the recorder and cancels the timer when the fragment is destroyed, so no more
        // ticks are posted.
        releaseRecorder();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Callbacks for the host. Paths are MP3 file paths, and durations are whole seconds, at least
     * 1.
     */
    public interface RecordListener {
        void onRecordFailed();

        void onRecordLimitReached(String path, int durationSeconds);

        void onRecordFinished(String path, int durationSeconds);
    }
}
