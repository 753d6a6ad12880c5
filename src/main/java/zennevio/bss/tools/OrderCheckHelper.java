package zennevio.bss.tools;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Asks before auto mode, in which orders go without the confirmation frame.
 */
public final class OrderCheckHelper {
    /** 0 when the user confirms. */
    public static int checkOrder(Frame frame, int language) {
        String msg = language == 1 ? "Send orders without confirmation?" : "落盤時不再確認?";
        return JOptionPane.showConfirmDialog(frame, msg, "Auto", JOptionPane.YES_NO_OPTION);
    }
}
