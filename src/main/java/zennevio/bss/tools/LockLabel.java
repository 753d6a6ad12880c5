package zennevio.bss.tools;

import hk.com.realink.login.client.CLabel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
 * Lock beside a field: a locked field keeps its value when the form is reset. With toggleOnClick
 * a click locks and unlocks it; otherwise the owner toggles it.
 */
public class LockLabel extends JLabel {
    public LockLabel(JComponent field, boolean toggleOnClick) {
        super("", SwingConstants.CENTER);
        this.field = field;
        CLabel.fixSize(this, 26, 18);
        setLock(false);
        if (toggleOnClick) {
            addMouseListener(new MouseAdapter() {
                public final void mouseClicked(MouseEvent e) {
                    if (isLock() || isCanLock()) {
                        setLock(!isLock());
                    }
                }
            });
        }
    }

    public final boolean isLock() {
        return lock;
    }

    public final void setLock(boolean lock) {
        this.lock = lock;
        setText(lock ? "[L]" : "[ ]");
        setToolTipText(lock ? "Locked" : "Unlocked");
        if (field instanceof JTextComponent) {
            ((JTextComponent) field).setEditable(!lock);
        }
    }

    /** A text field can be locked only once something is typed in it. */
    public final boolean isCanLock() {
        return !(field instanceof JTextComponent) || ((JTextComponent) field).getText().length() > 0;
    }

    private final JComponent field;
    private boolean lock;
}
