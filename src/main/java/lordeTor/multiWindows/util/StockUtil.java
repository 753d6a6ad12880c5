package lordeTor.multiWindows.util;

public class StockUtil {
  /** The change from previous to value in percent, 0 without a previous value. */
  public static float calPercentChange(float value, float previous) {
    return previous == 0F ? 0F : (value - previous) / previous * 100F;
  }
}
