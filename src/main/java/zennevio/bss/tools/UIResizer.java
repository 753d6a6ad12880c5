package zennevio.bss.tools;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public final class UIResizer {
    /** Shrinks and moves the window so that it lies within the screen. */
    public static void resizeFrameBySS(Window w) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int width = Math.min(w.getWidth(), screen.width);
        int height = Math.min(w.getHeight(), screen.height);
        w.setSize(width, height);
        w.setLocation(Math.max(0, Math.min(w.getX(), screen.width - width)),
                Math.max(0, Math.min(w.getY(), screen.height - height)));
    }
}
