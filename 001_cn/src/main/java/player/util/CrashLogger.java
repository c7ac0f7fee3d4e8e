/*
 * Sends tagged messages, filtered by a minimum level, to logcat and to an appended text file. When
 * installed as the default uncaught-exception handler, it writes a crash report and then passes
 * the crash on to the previous handler. All settings live in static fields written through chained
 * instance setters, so the static log methods and every instance share them. File output starts
 * only once a directory is set.
 */
package player.util;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Logs to logcat and/or a file and records uncaught exceptions to a file.
 */
public class CrashLogger implements Thread.UncaughtExceptionHandler {

  private static final Pattern PATTERN_INNER_CLASS = Pattern.compile("\\$\\d+$");

  /**
   * While null, both log lines and crash reports skip the file.
   */
  private static String logDir = null;
  private static String logFileName = null;
  private static boolean logToFile;
  private static boolean logToConsole;
  // Levels: 1 debug, 2 info, 3 warn, 4 error
  private static int logLevel = Log.VERBOSE;

  /**
   * Handler that was the default before install; kept so each crash is forwarded after the report
   * is written.
   */
  private static Thread.UncaughtExceptionHandler defaultHandler;

  private static final Map<String, String> instanceLock = new HashMap<String, String>();
  private static CrashLogger instance;

  private static boolean enabled = true;

  /**
   * Does nothing when enabled is false; otherwise it remembers the current default handler before
   * replacing it.
   */
  public void install() {
    if (enabled) {
      defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(this);
    }
  }

  /**
   * Each level method checks the threshold, then sends the same text to logcat and to the file
   * independently; tag "Player" with message "ready" becomes the file line "<timestamp>:mediakit
   * Player: ready".
   */
  public static void logError(String tag, String message) {
    if (isLevelEnabled(4)) {

      if (logToConsole) {
        Log.e("mediakit", tag + ": " + message);
      }
      if (logToFile) {
        writeLog("mediakit", tag + ": " + message);
      }
    }
  }

  public static void logInfo(String tag, String message) {
    if (isLevelEnabled(2)) {
      if (logToConsole) {
        Log.i("mediakit", tag + ": " + message);
      }
      if (logToFile) {
        writeLog("mediakit", tag + ": " + message);
      }
    }
  }

  public static void logWarn(String tag, String message) {
    if (isLevelEnabled(3)) {
      if (logToConsole) {
        Log.w("mediakit", tag + ": " + message);
      }
      if (logToFile) {
        writeLog("mediakit", tag + ": " + message);
      }
    }
  }

  public static void logDebug(String tag, String message) {
    if (isLevelEnabled(1)) {
      if (logToConsole) {
        Log.d("mediakit", tag + ": " + message);
      }
      if (logToFile) {
        writeLog("mediakit", tag + ": " + message);
      }
    }
  }

  /**
   * A message passes when its level is at least logLevel; with the default Log.VERBOSE (value 2),
   * debug at level 1 is dropped while info, warn and error pass.
   */
  private static boolean isLevelEnabled(int level) {
    return level >= logLevel;
  }

  /**
   * @return Date
   */
  private static String getDateStamp() {
    // A new formatter per call, since SimpleDateFormat keeps mutable state and must not be shared
    // across threads.
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    return df.format(new Date(System.currentTimeMillis()));
  }

  private static String getTimestamp() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return sdf.format(new Date(System.currentTimeMillis()));
  }

  /**
   * The file name is fixed from the date at first creation, so a process running past midnight
   * keeps the earlier day's file.
   */
  public static CrashLogger getInstance() {
    if (instance == null) {
      synchronized (instanceLock) {
        instance = new CrashLogger();
        instance.setLogFileName("Mediakit" + getDateStamp() + ".log");
      }
    }
    return instance;
  }

  /**
   * Opens the file in append mode for each line and closes it in finally, so no handle stays open;
   * if the directory cannot be created, the line is dropped silently.
   */
  private static void writeToFile(String content) {
    if (logDir == null) {
      return;
    }
    String log = getTimestamp() + ":" + content + "\n";

    File filedir = new File(logDir);
    if (!filedir.exists()) {
      if (!filedir.mkdirs()) {
        return;
      }
    }
    FileWriter w = null;
    try {
      w = new FileWriter(logDir + File.separator + logFileName, true);
      w.write(log);
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      if (w != null) {
        try {
          w.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  private static void writeLog(String app_name, String content) {
    writeToFile(app_name + " " + content);
  }

  public CrashLogger setLogLevel(int level) {
    logLevel = level;
    return this;
  }

  public CrashLogger setLogToFile(boolean enable) {
    logToFile = enable;
    return this;
  }

  public CrashLogger setLogToConsole(boolean enable) {
    logToConsole = enable;
    return this;
  }

  public CrashLogger setLogFileName(String logFileName) {
    this.logFileName = logFileName;
    return this;
  }

  public CrashLogger setLogDir(String appRunErrorLogDir) {
    this.logDir = appRunErrorLogDir;
    return this;
  }

  @Override
  /**
   * App run error message capture function.
   *
   */
  public void uncaughtException(Thread t, Throwable e) {
    // The report is appended to a per-day AppError file: device model, brand, OS release, a
    // timestamp, the exception message, then one line per stack frame.
    if (logDir != null) {
      File filedir = new File(logDir);
      if (!filedir.exists()) {
        filedir.mkdirs();
      }
      try (FileWriter w = new FileWriter(logDir + File.separator
            + "AppError" + getDateStamp() + ".log", true)) {
        String model = Build.MODEL;
        String build = Build.BRAND;
        String release = Build.VERSION.RELEASE;
        w.write("model：" + model + "\n");
        w.write("brand：" + build + "\n");
        w.write("os-release：" + release + "\n");
        w.write(getTimestamp() + "wrong reason：");
        StackTraceElement[] stackTrace = e.getStackTrace();
        w.write(e.getMessage() + "\n");
        for (StackTraceElement stackTrace1 : stackTrace) {
          w.write(stackTrace1.getFileName() + " CLASS:" + stackTrace1.getClassName()
              + " METHOD:" + stackTrace1.getMethodName() + " LINE:" + stackTrace1.getLineNumber() + "\n");
        }
        w.write("\n");
        w.close();
      } catch (IOException ex) {
        Log.e("crash handler", "Executing Save App Run Error Message Loading File Fails...",
            ex);
      }
    }

    // Reached even when no directory is set or the write fails, so the previous handler still sees
    // every crash.
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(t, e);
    }
  }
}
