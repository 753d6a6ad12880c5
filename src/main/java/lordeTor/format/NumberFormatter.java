package lordeTor.format;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number texts of the quote windows.
 */
public class NumberFormatter {
  /** Grouped, with the given number of decimals, rounded half up: 25012.5 with 0 gives "25,013". */
  public static String format(double value, int decimals) {
    StringBuilder pattern = new StringBuilder("#,##0");
    if (decimals > 0) {
      pattern.append('.');
      for (int i = 0; i < decimals; i++) {
        pattern.append('0');
      }
    }
    DecimalFormat format = new DecimalFormat(pattern.toString());
    format.setRoundingMode(RoundingMode.HALF_UP);
    return format.format(value);
  }

  /** In Chinese units: 萬 (10^4) and 億 (10^8), e.g. 98765432100 gives "987.65億". */
  public static String formatAmount(long amount) {
    if (Math.abs(amount) >= 100000000L) {
      return format(amount / 1e8, 2) + "億";
    }
    if (Math.abs(amount) >= 10000L) {
      return format(amount / 1e4, 2) + "萬";
    }
    return format(amount, 0);
  }

  /** In K, M and B, e.g. 98765432100 gives "98.77B". */
  public static String formatAmountEnglish(long amount) {
    if (Math.abs(amount) >= 1000000000L) {
      return format(amount / 1e9, 2) + "B";
    }
    if (Math.abs(amount) >= 1000000L) {
      return format(amount / 1e6, 2) + "M";
    }
    if (Math.abs(amount) >= 1000L) {
      return format(amount / 1e3, 2) + "K";
    }
    return format(amount, 0);
  }

  /** A price to three decimals. */
  public static String formatPrice(float price) {
    return new DecimalFormat("0.000").format(price);
  }
}
