/*
 * Formats a millisecond duration as mm:ss, or h:mm:ss once it reaches an hour, through one shared
 * buffer that is reset on each call; 3,725,000 ms gives 1:02:05 and negatives give --:--.
 */
package player.util;

import java.util.Formatter;
import java.util.Locale;

public class TimeFormatter {
  private static StringBuilder builder = new StringBuilder();
  private static Formatter formatter = new Formatter(builder, Locale.getDefault());

  public static String formatDuration(long duration) {
    if (duration < 0) {
      return "--:--";
    }
    long seconds = duration % 60000 / 1000;
    long minutes = duration % 3600000 / 60000;
    // Hours wrap at 24, so exactly one day shows as 00:00.
    long hours = duration % 86400000 / 3600000;

    builder.setLength(0);

    return hours > 0 ? formatter.format("%d:%02d:%02d",
        hours, minutes, seconds).toString()
        : formatter.format("%02d:%02d", minutes, seconds).toString();
  }
}
