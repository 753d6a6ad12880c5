// Stand-in for the EFO entry window, which nothing in this program builds: it shows the message.
package efo.futures;

import javax.swing.JOptionPane;

public class EFOEntryFO {
    public void b(String message, char kind) {
        JOptionPane.showMessageDialog(null, message, "EFO " + kind, JOptionPane.WARNING_MESSAGE);
    }
}
