package zennevio.bss.tools;

import javax.swing.JTextField;

/**
 * A text field read as a number.
 */
public class FloatTextField extends JTextField {
    public FloatTextField() {
    }

    public FloatTextField(int columns) {
        super(columns);
    }

    /** The number typed, or 0 when empty or not a number. */
    public final float getValue() {
        try {
            return Float.parseFloat(getText().trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
