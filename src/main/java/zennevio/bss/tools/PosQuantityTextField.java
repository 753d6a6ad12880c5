package zennevio.bss.tools;

import javax.swing.JTextField;

/**
 * A quantity field: the whole number typed.
 */
public class PosQuantityTextField extends JTextField {
    /** The quantity typed, or 0 when empty or not a number. */
    public final int getValue() {
        try {
            return Integer.parseInt(getText().trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
