/*
 * Truncates the parsed float, so "12.9" gives 12 and bad input gives 0.
 */
package zennevio.bss.tools;

public class NumberTextField extends FloatTextField {
    public NumberTextField(int columns) {
        super(columns);
    }

    public final int getIntValue() {
        return (int) getValue();
    }
}
