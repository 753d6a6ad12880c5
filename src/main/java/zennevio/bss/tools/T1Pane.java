/*
 * Lays a T+1 check box and a lock label bound to it side by side, flush left with no gaps; callers
 * change the box through the two setters or the public fields.
 */
package zennevio.bss.tools;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The T+1 (after-hours) choice with its lock.
 */
public class T1Pane extends JPanel {
    public T1Pane() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        add(t1Check);
        add(lockLabel);
    }

    public final void setT1Selected(boolean b) {
        t1Check.setSelected(b);
    }

    public final void setT1Enabled(boolean b) {
        t1Check.setEnabled(b);
    }

    public JCheckBox t1Check = new JCheckBox("T+1");
    public LockLabel lockLabel = new LockLabel(t1Check, true);
}
