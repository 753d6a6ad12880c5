// Stand-in for the login library's client label: a coloured JLabel and a fixed-size helper.
package hk.com.realink.login.client;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class CLabel extends JLabel {
    public CLabel(String text, int horizontalAlignment, Color foreground) {
        super(text, horizontalAlignment);
        setForeground(foreground);
    }

    public static void fixSize(JComponent c, int w, int h) {
        Dimension d = new Dimension(w, h);
        c.setMinimumSize(d);
        c.setPreferredSize(d);
        c.setMaximumSize(d);
    }
}
