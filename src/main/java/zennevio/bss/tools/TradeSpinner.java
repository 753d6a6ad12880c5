package zennevio.bss.tools;

import hk.com.realink.login.client.CLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Up and down buttons beside a field, stepping a quantity or a price by one.
 */
public class TradeSpinner {
    public TradeSpinner(int minimum, Dimension buttonSize) {
        this.minimum = minimum;
        this.buttonSize = buttonSize;
        upButton.setMargin(new Insets(0, 0, 0, 0));
        downButton.setMargin(new Insets(0, 0, 0, 0));
    }

    public final JPanel getSpinnerPane(JTextField field) {
        JPanel buttons = new JPanel(new GridLayout(1, 2));
        CLabel.fixSize(buttons, buttonSize.width * 2, buttonSize.height);
        buttons.add(upButton);
        buttons.add(downButton);
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(field, BorderLayout.CENTER);
        pane.add(buttons, BorderLayout.EAST);
        return pane;
    }

    public final JButton getUpButton() {
        return upButton;
    }

    public final JButton getDownButton() {
        return downButton;
    }

    public final void setActionListener(ActionListener listener) {
        upButton.addActionListener(listener);
        downButton.addActionListener(listener);
    }

    /** The next quantity as text, never below 1; null for an empty quantity. */
    public final String getChgValue(int qty, boolean up) {
        if (qty <= 0) {
            return null;
        }
        return String.valueOf(up ? qty + 1 : Math.max(1, qty - 1));
    }

    /** The next price as text, or null when it would go below the minimum. */
    public final String getChgValue2(int price, boolean up) {
        int next = up ? price + 1 : price - 1;
        return next < minimum ? null : String.valueOf(next);
    }

    private final int minimum;
    private final Dimension buttonSize;
    private final JButton upButton = new JButton("+");
    private final JButton downButton = new JButton("-");
}
