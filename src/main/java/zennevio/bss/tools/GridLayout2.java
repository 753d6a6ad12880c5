/*
 * Subclasses GridLayout without changes, passing rows, columns and gaps straight through.
 */
package zennevio.bss.tools;

import java.awt.GridLayout;

public class GridLayout2 extends GridLayout {
    public GridLayout2(int rows, int cols, int hgap, int vgap) {
        super(rows, cols, hgap, vgap);
    }
}
