/*
 * Holds the quote windows' colours as mutable static fields, so every window that reads them
 * shares one palette and sees a change made anywhere.
 */
package lordeTor;

import java.awt.Color;

/**
 * Colours of the quote windows.
 */
public class ColorTheme {
  public static Color background = Color.black;
  public static Color foreground = Color.white;
  public static Color labelBackground = new Color(51, 102, 102);
  public static Color valueColor = Color.yellow;
  public static Color upColor = Color.green;
  public static Color downColor = Color.red;
  public static Color gridColor = Color.darkGray;
  public static Color borderColor = Color.gray;
}
