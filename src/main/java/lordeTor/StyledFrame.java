package lordeTor;

import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Internal frame of the quote windows.
 */
public class StyledFrame extends JInternalFrame {
  /**
   * A mobile frame has no title bar: it is moved by dragging its content.
   */
  public void setMobile(boolean mobile, String title) {
    this.setTitle(title);
    if (mobile && this.getUI() instanceof BasicInternalFrameUI) {
      ((BasicInternalFrameUI) this.getUI()).setNorthPane(null);
    }
  }
}
