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
    // Days are dropped. Examples: 3,725,000 ms gives 1:02:05, 125,000 ms gives 02:05, and
    // 90,000,000 ms (25 h) gives 1:00:00.
    long totalSeconds = duration % 60000 / 1000;
    long totalMinutes = duration % 3600000 / 60000;
    long totalHours = duration % 86400000 / 3600000;

    // The shared builder is cleared so the formatter's output holds only this call's text.
    builder.setLength(0);

    return totalHours > 0 ? formatter.format("%d:%02d:%02d",
        totalHours, totalMinutes, totalSeconds).toString()
        : formatter.format("%02d:%02d", totalMinutes, totalSeconds).toString();
  }
}
