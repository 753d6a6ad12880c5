/*
 * Keeps the fonts of the index frame and of the quote detail in static fields. The update methods
 * replace those fields with resized copies, so a reader must fetch a field again after an update
 * to get the new size.
 */
package lordeTor;

import java.awt.Font;

/**
 * Fonts shared by the quote windows.
 */
public class StyledFont {
  public static Font NEWINDEXF_INDEXFONT = new Font("Dialog", Font.BOLD, 12);
  public static Font NEWINDEXF_PLAIN_CHINESE = new Font("Dialog", Font.PLAIN, 12);
  public static Font TTDetailPanel_BOLD_PLAINFONT = new Font("Dialog", Font.BOLD, 12);
  public static Font TTDetailPanel_PLAIN_CHINESE = new Font("Dialog", Font.PLAIN, 12);
  public static Font TTDetailPanel_PLAINFONT = new Font("Dialog", Font.PLAIN, 12);

  public static void updateNewIndexFrameFont(int size) {
    // Family and style are kept and only the point size changes. The int is cast to float because
    // deriveFont(int) sets the style, not the size.
    NEWINDEXF_INDEXFONT = NEWINDEXF_INDEXFONT.deriveFont((float) size);
    NEWINDEXF_PLAIN_CHINESE = NEWINDEXF_PLAIN_CHINESE.deriveFont((float) size);
  }

  public static void updateTTDetailPanelFont(int size) {
    TTDetailPanel_BOLD_PLAINFONT = TTDetailPanel_BOLD_PLAINFONT.deriveFont((float) size);
    TTDetailPanel_PLAIN_CHINESE = TTDetailPanel_PLAIN_CHINESE.deriveFont((float) size);
    TTDetailPanel_PLAINFONT = TTDetailPanel_PLAINFONT.deriveFont((float) size);
  }
}
