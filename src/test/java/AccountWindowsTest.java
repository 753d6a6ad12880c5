/*
 * Drives a logged-in client through the entry pane's icon buttons and checks the account info,
 * positions and preset-order windows against the orders it places. Each test calls open first,
 * which logs in as client 88001 without SSL, locks the trading password and turns off order
 * confirmation, so each later order goes out on one button press. Windows are found by the title
 * label of their internal frame UI. After each order the shared message line is blanked and the
 * pane is waited on, so the next order's reply cannot be mistaken for the last one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import zennevio.bss.strade.TradeSession;
import zennevio.bss.strade.panel.FutureEntryPane;
import zennevio.bss.strade.panel.PresetMon;
import zennevio.bss.tools.CustomInternalFrameUI;
import zennevio.bss.tools.LockLabel;
import zennevio.bss.tools.NumberTextField;
import zennevio.bss.tools.ServiceIds;

/** Account info, positions and preset orders, opened from the entry pane's icons. */
public class AccountWindowsTest extends Harness {
    /**
     * Set by open; closeClient reads session, so each test must call open before anything in it
     * can fail.
     */
    TradeSession session;
    FutureEntryPane pane;

    /** A client user in auto mode with the entry pane open. */
    void open() throws Exception {
        // The server starts without --ssl here, which matches isSSL=N in the connection arguments.
        session = start("88001", "pass88", "--args2", "ipAddr=127.0.0.1;;port=" + startServer(false) + ";;isSSL=N");
        click((JFrame) session.getMainFrame(), "Futures Order Entry");
        waitFor(() -> find(session.getMainFrame(), FutureEntryPane.class) != null);
        pane = find(session.getMainFrame(), FutureEntryPane.class);
        JTextField password = (JTextField) get(pane, "passwordField");
        onEdt(() -> password.setText("1234"));
        clickOn((LockLabel) get(pane, "passwordLock"));
        // Pressing the lock check shows a notice with this text, and answer closes it so later
        // dialog lookups cannot find it.
        press("lockCheck");
        answer("落盤時不再確認");
        JTextField series = (JTextField) get(pane, "seriesField");
        onEdt(() -> series.setText("HSIZ6"));
    }

    void press(String button) throws Exception {
        AbstractButton b = (AbstractButton) get(pane, button);
        later(() -> b.doClick());
    }

    /**
     * A non-null reverse ticks the EFO check and fills the reverse action's price; null unticks it
     * and passes null as the reverse price.
     */
    void order(String button, String price, String reverse) throws Exception {
        JTextField priceField = (JTextField) get(pane, "priceField");
        JTextField qtyField = (JTextField) get(pane, "qtyField");
        AbstractButton efo = (AbstractButton) get(pane, "efoCheck");
        onEdt(() -> {
            priceField.setText(price);
            qtyField.setText("1");
            efo.setSelected(reverse != null);
            pane.reverseAction.priceField.setText(reverse);
        });
        press(button);
        // Waits for the order-number reply, then blanks the line so the next order's wait starts
        // fresh, and settled waits for the pane's submitPending flag to clear.
        waitFor(() -> messageLine(session).startsWith("訂單編號"));
        JLabel line = (JLabel) get(session, "messageLabel");
        onEdt(() -> line.setText(""));
        settled(pane);
    }

    JTable window(String title) throws Exception {
        // Polls until an internal frame with exactly this title exists, then scans again and
        // returns the first table inside it; null only if the frame went away between the two
        // scans.
        waitFor(() -> {
            for (JInternalFrame f : all(session.getMainFrame(), JInternalFrame.class)) {
                if (((CustomInternalFrameUI) f.getUI()).titleLabel.getText().equals(title)) {
                    return true;
                }
            }
            return false;
        });
        for (JInternalFrame f : all(session.getMainFrame(), JInternalFrame.class)) {
            if (((CustomInternalFrameUI) f.getUI()).titleLabel.getText().equals(title)) {
                return find(f, JTable.class);
            }
        }
        return null;
    }

    void refresh(JTable table) {
        // Finds the internal frame holding the table and clicks the refresh button of its frame
        // UI; the click is posted, so callers poll for the new values.
        JInternalFrame f = (JInternalFrame) javax.swing.SwingUtilities.getAncestorOfClass(JInternalFrame.class, table);
        later(() -> ((CustomInternalFrameUI) f.getUI()).refreshButton.doClick());
    }

    /** Double-clicks a preset row and returns the action dialog it opens. */
    JDialog act(JTable table, int row) throws Exception {
        onEdt(() -> table.setRowSelectionInterval(row, row));
        // A click event with click count 2 at (5,5) acts as a double-click on the row just
        // selected.
        later(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
        // The dialog title follows the session language: language 1 gives the English title, any
        // other value the Chinese one.
        return dialog(session.getLanguage() == 1 ? "Preset" : "預設盤");
    }

    @After
    public void closeClient() throws Exception {
        close((JFrame) session.getMainFrame());
    }

    @Test
    public void accountInfoAndPositionsFollowTheFills() throws Exception {
        open();
        // After these three orders the HSIZ6 positions row shows 0 in column 3; one more buy moves
        // it to 1, and column 1 to 2, once the table is refreshed.
        order("buyButton", "25005", null);
        order("buyButton", "24990", null);
        order("sellButton", "25000", null);
        press("accinfoButton");
        JTable account = window("戶口資料");
        assertEquals("陳大文", account.getValueAt(0, 1));
        assertEquals("150000", account.getValueAt(0, 4));
        press("portfolioButton");
        JTable positions = window("持倉");
        assertEquals("HSIZ6", positions.getValueAt(0, 0));
        assertEquals("0", positions.getValueAt(0, 3));
        order("buyButton", "25010", null);
        // The table is reloaded through its frame's refresh button and then polled, since the
        // click runs later on the event thread.
        refresh(positions);
        waitFor(() -> "1".equals(positions.getValueAt(0, 3)) && "2".equals(positions.getValueAt(0, 1)));
    }

    @Test
    public void presetsAreModifiedCancelledAndSentUntilStopped() throws Exception {
        open();
        // Three EFO buys with rising reverse prices give three preset rows, the first with A in
        // column 3.
        order("buyButton", "25005", "25100");
        order("buyButton", "25005", "25110");
        order("buyButton", "25005", "25120");
        press("efoButton");
        JTable presets = window("預設盤");
        assertEquals(3, presets.getRowCount());
        assertEquals("A", presets.getValueAt(0, 3));

        // Pressing Control in the dialog's price field submits the new price, which then shows in
        // column 4 of the first row.
        JDialog modify = act(presets, 0);
        NumberTextField price = find(modify, NumberTextField.class);
        onEdt(() -> price.setText("25200"));
        key(price, KeyEvent.VK_CONTROL, false);
        waitFor(() -> "25200".equals(presets.getValueAt(0, 4)));
        // Escape closes the second row's dialog with no change, so the row is opened again to
        // cancel it.
        key(find(act(presets, 1), NumberTextField.class), KeyEvent.VK_ESCAPE, false);
        JComboBox<?> action = find(act(presets, 1), JComboBox.class);
        // Choice 1 in the action combo cancels the row, seen as CANCELLED in column 6, while the
        // third row stays WAITING.
        onEdt(() -> action.setSelectedIndex(1));
        key(action, KeyEvent.VK_CONTROL, false);
        waitFor(() -> "CANCELLED".equals(presets.getValueAt(1, 6)));
        assertEquals("WAITING", presets.getValueAt(2, 6));

        AbstractButton send = (AbstractButton) get(find(session.getMainFrame(), PresetMon.class), "sendButton");
        later(() -> send.doClick());
        // Waits on the server's own preset records, fetched with a TRX request, rather than on the
        // table, until the first row reports SENT.
        waitFor(() -> ((String[][]) session.request(ServiceIds.TRX, "PRESETS", "88001", null))[0][6].startsWith("SENT"));
        // Clicking the stop label in the processing dialog halts sending: the first preset ends as
        // SENT 4 and the third stays WAITING.
        JDialog processing = dialog("預設盤");
        for (JLabel l : all(processing, JLabel.class)) {
            if (l.getText().equals("停止")) {
                clickOn(l);
            }
        }
        waitFor(() -> "WAITING".equals(presets.getValueAt(2, 6)) && presets.getValueAt(0, 6).equals("SENT 4"));
        // After a pause the server still has the third row waiting, so the stop held rather than
        // only lagging.
        Thread.sleep(1500);
        assertEquals("WAITING", ((String[][]) session.request(ServiceIds.TRX, "PRESETS", "88001", null))[2][6]);
        press("ordermonfButton");
        JTable orders = window("期貨盤監察");
        // The modified price 25200 reached the order monitor as the fourth order, after the three
        // EFO buys.
        assertEquals("25200", orders.getValueAt(3, 4));

        // Sending again takes up the preset left waiting, which then shows SENT 5.
        later(() -> send.doClick());
        waitFor(() -> "SENT 5".equals(presets.getValueAt(2, 6)));
    }

    @Test
    public void languageSwitchReachesWindowsAndDialogs() throws Exception {
        open();
        order("buyButton", "25005", "25100");
        press("efoButton");
        JTable presets = window("預設盤");
        // Switching to English retitles open windows, table headers and dialog labels; the Escape
        // closes the dialog before switching back, which restores the Chinese titles.
        click((JFrame) session.getMainFrame(), "English");
        window("Preset Orders");
        waitFor(() -> presets.getColumnName(0).equals("No."));
        JDialog dialog = act(presets, 0);
        assertTrue(all(dialog, JLabel.class).stream().anyMatch(l -> l.getText().equals("Action")));
        assertEquals("Change Price", find(dialog, JComboBox.class).getItemAt(0));
        key(find(dialog, NumberTextField.class), KeyEvent.VK_ESCAPE, false);
        click((JFrame) session.getMainFrame(), "中文");
        window("預設盤");
        waitFor(() -> presets.getColumnName(0).equals("編號"));
    }
}
