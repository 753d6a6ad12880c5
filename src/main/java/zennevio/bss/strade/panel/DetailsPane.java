/*
 * Holds three stacked labels of client details in a fixed-size titled panel. Callers fill each
 * line through its setter, blank all three with resetDetails, and switch the border title between
 * Chinese and English with setLanguage.
 */
package zennevio.bss.strade.panel;

import hk.com.realink.login.client.CLabel;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import zennevio.bss.Commander;

/**
 * Three lines of the current client's details under the futures entry form.
 */
public class DetailsPane extends JPanel {
    public DetailsPane(Commander commander) {
        super(new GridLayout(3, 1));
        CLabel.fixSize(this, 230, 66);
        setBorder(BorderFactory.createTitledBorder("客戶資料"));
        // Labels are added in this order, so primary, secondary and tertiary take the first,
        // second and third rows of the three-row grid.
        add(primaryLabel);
        add(secondaryLabel);
        add(tertiaryLabel);
    }

    public final void setPrimary(String s) {
        primaryLabel.setText(s);
    }

    public final void setSecondary(String s) {
        secondaryLabel.setText(s);
    }

    public final void setTertiary(String s) {
        tertiaryLabel.setText(s);
    }

    /**
     * Each label goes back to a single space, the same text the labels are created with.
     */
    public final void resetDetails() {
        setPrimary(" ");
        setSecondary(" ");
        setTertiary(" ");
    }

    public final void applyFont(Font font) {
        primaryLabel.setFont(font);
        secondaryLabel.setFont(font);
        tertiaryLabel.setFont(font);
    }

    /**
     * Language 1 gives the English title and any other value the Chinese one. A new border
     * replaces the old one, so repeated calls do not stack titles.
     */
    public final void setLanguage(int language) {
        setBorder(BorderFactory.createTitledBorder(language == 1 ? "Client Details" : "客戶資料"));
    }

    private final JLabel primaryLabel = new JLabel(" ");
    private final JLabel secondaryLabel = new JLabel(" ");
    private final JLabel tertiaryLabel = new JLabel(" ");
}
