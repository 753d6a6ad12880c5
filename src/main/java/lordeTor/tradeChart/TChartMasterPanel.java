/*
 * Builds the quote window, with a labelled stock code field across the top and a TTDetailPanel
 * filling the rest. The language switch relabels both the code label and the detail. The
 * configuration dialog parses a filter limit and an HH:mm-HH:mm time and passes them to the detail
 * panel. It keeps them as the next dialog's defaults only when the parsing succeeds.
 */
package lordeTor.tradeChart;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The quote window: a stock code field over the quote detail.
 */
public class TChartMasterPanel extends JPanel {
  public final JTextField codeField = new JTextField(8);
  public final TTDetailPanel detailPanel = new TTDetailPanel(this);
  private final JLabel codeLabel = new JLabel("代號: ");
  /**
   * Updated only after an accepted configuration, so the dialog reopens showing the last values
   * that parsed.
   */
  private long filterLimit = 0L;
  private String displayTime = "09:00-16:00";

  public TChartMasterPanel() {
    super(new BorderLayout());
    JPanel top = new JPanel(new BorderLayout());
    top.add(this.codeLabel, BorderLayout.WEST);
    top.add(this.codeField, BorderLayout.CENTER);
    this.add(top, BorderLayout.NORTH);
    this.add(this.detailPanel, BorderLayout.CENTER);
  }

  public void setLanguage(int language) {
    // Language 1 means English; any other value falls back to Chinese.
    this.codeLabel.setText(language == 1 ? "Code: " : "代號: ");
    if (language == 1) {
      this.detailPanel.setEnglishLabels();
    } else {
      this.detailPanel.setChineseLabels();
    }
  }

  /**
   * Asks for the filter limit and the display time (HH:mm-HH:mm) and shows them in the detail.
   */
  public void openConfiguration() {
    JTextField filterField = new JTextField(String.valueOf(this.filterLimit));
    JTextField timeField = new JTextField(this.displayTime);
    JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
    panel.add(new JLabel("Filter Limit ($)"));
    panel.add(filterField);
    panel.add(new JLabel("Display Time"));
    panel.add(timeField);
    // Cancel, or closing the dialog, leaves the detail panel and both stored values untouched.
    if (JOptionPane.showConfirmDialog(this, panel, "Configuration", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
      return;
    }
    try {
      // Splitting on both dashes and colons turns "09:00-16:00" into 09, 00, 16, 00, which are
      // passed to setTradingHours in that order.
      String[] t = timeField.getText().trim().split("[-:]");
      long filter = Long.parseLong(filterField.getText().trim());
      this.detailPanel.setTradingHours(Integer.parseInt(t[0].trim()), Integer.parseInt(t[1].trim()),
          Integer.parseInt(t[2].trim()), Integer.parseInt(t[3].trim()));
      this.detailPanel.fillVolume(filter);
      // The values are stored only after the detail panel calls return. A non-numeric filter, a
      // non-numeric time part, or a time with fewer than four parts all throw before this point
      // and end in the warning below.
      this.filterLimit = filter;
      this.displayTime = timeField.getText().trim();
    } catch (Exception e) {
      JOptionPane.showMessageDialog(this, "Filter: a whole number; time: HH:mm-HH:mm", "Configuration", JOptionPane.WARNING_MESSAGE);
    }
  }
}
