/*
 * Opens the quote detail panel before each test and enters stock codes by setting the code field
 * and firing its action. It then reads the detail labels on the event thread and the bid and ask
 * tables by row and column. The quote is built from the server's stock line with its order-book
 * levels and spread tables, and changeData edits that line to check that a new price reaches the
 * panel. Configuration goes through the panel's dialog and language through the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import lordeTor.tradeChart.TChartMasterPanel;
import lordeTor.tradeChart.TTQuoteTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zennevio.bss.strade.TradeSession;

/** The quote window, opened from the Quote menu and fed by the session each second. */
public class QuoteDetailTest extends Harness {
    TradeSession session;
    TChartMasterPanel panel;

    @Before
    public void open() throws Exception {
        session = start("88001", "pass88", "--args2", "ipAddr=127.0.0.1;;isSSL=N;;port=" + startServer(false));
        click((JFrame) session.getMainFrame(), "Quote Detail");
        waitFor(() -> find(session.getMainFrame(), TChartMasterPanel.class) != null);
        panel = find(session.getMainFrame(), TChartMasterPanel.class);
    }

    @After
    public void closeClient() throws Exception {
        close((JFrame) session.getMainFrame());
    }

    void type(String code) throws Exception {
        onEdt(() -> {
            panel.codeField.setText(code);
            // postActionEvent sends an action event to the field's listeners, as pressing Enter
            // would.
            panel.codeField.postActionEvent();
        });
    }

    /** Read on the event thread, so a quote is seen whole. */
    String label(String name) throws Exception {
        JLabel label = (JLabel) get(panel.detailPanel, name);
        String[] text = new String[1];
        onEdt(() -> text[0] = label.getText());
        return text[0];
    }

    Object row(String table, int row, int column) throws Exception {
        return ((TTQuoteTable) get(panel.detailPanel, table)).getValueAt(row, column);
    }

    @Test
    public void stockQuoteWithLevelsSteppedByTheSpreadTable() throws Exception {
        type("0005");
        waitFor(() -> label("codeLabel").equals("0005    HSBC HOLDINGS"));
        assertEquals("65.500", label("nominalLabel"));
        assertEquals("66.000 / 65.000", label("hiLoLabel"));
        // With a previous close of 65.20 and a nominal of 65.50, the change is 0.300 and 0.3 /
        // 65.2 x 100 = 0.460 percent.
        assertEquals("0.300", label("changeLabel"));
        assertEquals("0.460", label("pctChangeLabel"));
        assertEquals(Color.green, ((JLabel) get(panel.detailPanel, "changeLabel")).getForeground());
        // The range 66 - 65 over the low of 65 gives 1.538 percent.
        assertEquals("1.538", label("fluctuationLabel"));
        assertEquals("12,345,678", label("volumeLabel"));
        assertEquals("808,080,808", label("turnoverLabel"));
        assertEquals("65.450", label("bidPriceLabel"));
        // Level rows step one tick from the best price: 65.450 less a 0.05 tick is 65.400 at bid
        // row 1. "(5)" and 40,000 are that level's order count and shares, and ask row 4 is four
        // ticks above the best ask.
        assertEquals("65.400", row("bidTable", 1, 0));
        assertEquals("(5)", row("bidTable", 1, 1));
        assertEquals("40,000", row("bidTable", 1, 2));
        assertEquals("65.700", row("askTable", 4, 0));

        type("0700");
        waitFor(() -> label("codeLabel").startsWith("0700"));
        assertEquals(Color.red, ((JLabel) get(panel.detailPanel, "changeLabel")).getForeground());
        assertEquals("499.600", row("bidTable", 1, 0));
        // 0700's ask steps cross 500. Going up, a price on a band edge takes the next band's tick,
        // so 500.000 is followed by 500.500 and row 4 is 500 + 4 x 0.5 = 502.000.
        assertEquals("500.000", row("askTable", 0, 0));
        assertEquals("500.500", row("askTable", 1, 0));
        assertEquals("502.000", row("askTable", 4, 0));

        type("9999");
        // The server answers an unknown code with a null quote, and the panel then clears its
        // labels and hides the bid table.
        waitFor(() -> label("codeLabel").isEmpty());
        assertEquals("", label("nominalLabel"));
        assertFalse(((TTQuoteTable) get(panel.detailPanel, "bidTable")).isVisible());
    }

    @Test
    public void changedNominalPriceFollowsWithinASecond() throws Exception {
        type("0005");
        waitFor(() -> label("nominalLabel").equals("65.500"));
        // This makes the nominal equal to the 65.20 previous close; with no change from the close,
        // the price is drawn in yellow.
        changeData("|65.20|65.50|", "|65.20|65.20|");
        waitFor(() -> label("nominalLabel").equals("65.200"));
        assertEquals(Color.yellow, ((JLabel) get(panel.detailPanel, "nominalLabel")).getForeground());
    }

    @Test
    public void configurationAndLanguage() throws Exception {
        // Opened through later so the test can look the dialog up with option. The first field is
        // the turnover filter and the second the trading hours, shown back as 500,000 and 09:30 -
        // 16:00.
        later(() -> panel.openConfiguration());
        JOptionPane pane = option("Configuration");
        List<JTextField> fields = all(pane, JTextField.class);
        fields.get(0).setText("500000");
        fields.get(1).setText("09:30-16:00");
        onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        waitFor(() -> label("filterTurnoverLabel").equals("500,000"));
        assertEquals("09:30 - 16:00", label("tradingHoursLabel"));
        click((JFrame) session.getMainFrame(), "English");
        waitFor(() -> label("nominalTitleLabel").equals("Nominal: "));
        click((JFrame) session.getMainFrame(), "中文");
        waitFor(() -> label("nominalTitleLabel").equals("現價: "));
    }
}
