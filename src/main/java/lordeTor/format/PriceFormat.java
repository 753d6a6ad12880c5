package lordeTor.format;

import lordeTor.multiWindows.util.StockUtil;

/**
 * Price texts and figures of the quote detail.
 */
public class PriceFormat {
  public static String formatNumber(double value) {
    return NumberFormatter.format(value, 0);
  }

  /** A price given in thousandths, e.g. "65450" gives "65.450". */
  public static String formatD3Price(String thousandths) {
    return NumberFormatter.formatPrice(Integer.parseInt(thousandths.trim()) / 1000F);
  }

  public static String formatTradePrice(String price) {
    return NumberFormatter.formatPrice(Float.parseFloat(price.trim()));
  }

  public static String formatDecimals(float value, int decimals) {
    return NumberFormatter.format(value, decimals);
  }

  public static float priceChange(float price, float previous) {
    return price - previous;
  }

  public static float percentChange(float price, float previous) {
    return StockUtil.calPercentChange(price, previous);
  }

  /** The day's range as a percentage of the low. */
  public static float fluctuation(float high, float low) {
    return low == 0F ? 0F : (high - low) / low * 100F;
  }
}
