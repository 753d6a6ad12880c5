/*
 * Exercises the futures order entry pane end to end: each test logs in with a user and a user
 * type, opens the pane from the menu and drives its fields, locks and buttons through reflection
 * and synthetic events. Before each test an SSL server starts with its own copy of the data file,
 * so changes made by changeData stay within that test. Helpers split an order into stages: order
 * fills series, price and quantity, press clicks a button later on the event thread, confirm
 * accepts the confirmation dialog and returns its label text, and sent waits for the order-number
 * line and blanks it. Refusals are checked by closing the dialog named by the message and waiting
 * for the pane to settle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zennevio.bss.DB;
import zennevio.bss.strade.TradeSession;
import zennevio.bss.strade.panel.FutureEntryPane;
import zennevio.bss.tools.CustomInternalFrameUI;
import zennevio.bss.tools.LockLabel;
import zennevio.bss.tools.ReverseAction;
import zennevio.bss.tools.T1Pane;

/** The futures order entry pane, worked through the session against the server stand-in. */
public class FuturesEntryTest extends Harness {
    int port;
    TradeSession session;
    FutureEntryPane pane;

    @Before
    public void startServer() throws Exception {
        port = startServer(true);
    }

    @After
    public void closeClient() throws Exception {
        // session stays null in a test that never logs in, such as the ReverseAction test.
        if (session != null) {
            close((JFrame) session.getMainFrame());
        }
    }

    void open(String user, String password, String type) throws Exception {
        // The type is given as a number for clients and as AE for staff users.
        session = start(user, password, "--args2", "type=" + type + ";;ipAddr=127.0.0.1;;port=" + port);
        click((JFrame) session.getMainFrame(), "Futures Order Entry");
        waitFor(() -> find(session.getMainFrame(), FutureEntryPane.class) != null);
        pane = find(session.getMainFrame(), FutureEntryPane.class);
    }

    /**
     * Reads a pane field by name, searching superclasses as well.
     */
    Object f(String name) throws Exception {
        return get(pane, name);
    }

    void set(String field, String text) throws Exception {
        JTextField c = (JTextField) f(field);
        onEdt(() -> c.setText(text));
    }

    String text(String field) throws Exception {
        return ((JTextField) f(field)).getText();
    }

    /**
     * The empty invokeAndWait after the key returns only once the key event, posted with
     * invokeLater, has been handled.
     */
    void enter(String field) throws Exception {
        key((JTextField) f(field), KeyEvent.VK_ENTER, false);
        onEdt(() -> { });
    }

    void press(String button) throws Exception {
        AbstractButton b = (AbstractButton) f(button);
        later(() -> b.doClick());
    }

    /**
     * Enter on the series field lets the pane look the series up, filling the series name label
     * checked in the first test, before price and quantity are typed.
     */
    void order(String series, String price, String qty) throws Exception {
        set("seriesField", series);
        enter("seriesField");
        set("priceField", price);
        set("qtyField", qty);
    }

    /** Confirms the order in the confirmation frame and returns what the frame showed. */
    String confirm() throws Exception {
        // Label texts are joined with no separator, so callers check the result with contains.
        JDialog d = dialog("期貨落盤確認");
        StringBuilder shown = new StringBuilder();
        for (JLabel l : all(d, JLabel.class)) {
            shown.append(l.getText());
        }
        for (AbstractButton b : all(d, AbstractButton.class)) {
            // Only the button with the confirm text is clicked, and only after all labels have
            // been read.
            if (b.getText().equals("確定")) {
                later(() -> b.doClick());
            }
        }
        return shown.toString();
    }

    /**
     * Returns the message line, for example 訂單編號 1 FILLED, then blanks it and waits for the pane,
     * so the next call sees only the next reply.
     */
    String sent() throws Exception {
        waitFor(() -> messageLine(session).startsWith("訂單編號"));
        String line = messageLine(session);
        JLabel label = (JLabel) get(session, "messageLabel");
        onEdt(() -> label.setText(""));
        settled(pane);
        return line;
    }

    /** Buy is refused with the message, and the runner is done with the order. */
    void buyRefused(String message) throws Exception {
        press("buyButton");
        answer(message);
        settled(pane);
    }

    /** Esc closes the prompt, and the runner is done with the order. */
    void cancel(String title) throws Exception {
        JDialog prompt = dialog(title);
        // Escape is sent as a key release on the prompt's text area.
        key(find(prompt, JTextArea.class), KeyEvent.VK_ESCAPE, true);
        waitFor(() -> !prompt.isShowing());
        settled(pane);
    }

    void lockPassword(String password) throws Exception {
        set("passwordField", password);
        clickOn((LockLabel) f("passwordLock"));
    }

    @Test
    public void clientBuysWithConfirmationThenSellsInAutoMode() throws Exception {
        open("88001", "pass88", "2");
        order("HSIZ6", "25005", "1");
        assertEquals("恒指十二月期貨", ((JLabel) f("seriesNameLabel")).getText());
        // A wrong password brings up a message containing E1; clicking the lock again unlocks it
        // before the right password is locked.
        lockPassword("9999");
        assertTrue(answer("交易密碼錯誤").contains("E1"));
        clickOn((LockLabel) f("passwordLock"));
        waitFor(() -> !((LockLabel) f("passwordLock")).isLock());
        lockPassword("1234");
        waitFor(() -> ((LockLabel) f("passwordLock")).isLock());
        press("buyButton");
        // The confirmation shows the bid and ask pair, 25000 / 25005, with the order.
        assertTrue(confirm().contains("25000 / 25005"));
        assertEquals("訂單編號 1 FILLED", sent());
        // After the fill, price and quantity clear but the locked password stays.
        waitFor(() -> text("priceField").isEmpty() && text("qtyField").isEmpty());
        assertEquals("1234", text("passwordField"));

        // Once confirmation is off, the sell goes out with no confirmation dialog.
        press("lockCheck");
        answer("落盤時不再確認");
        set("priceField", "25000");
        set("qtyField", "1");
        press("sellButton");
        assertEquals("訂單編號 2 FILLED", sent());

        // English relabels the buttons, and the font button then enlarges the labels to size 14.
        click((JFrame) session.getMainFrame(), "English");
        waitFor(() -> ((AbstractButton) f("buyButton")).getText().equals("Buy"));
        press("fontButton");
        waitFor(() -> ((JLabel) f("priceLabel")).getFont().getSize() == 14);

        // Renaming the client in the data file makes both buttons refuse with Invalid client; LOG
        // is searched only from the mark taken first, so an exception logged earlier does not
        // count.
        changeData("client|88001|", "client|88009|");
        int from = LOG.length();
        press("buyButton");
        answer("Invalid client: 88001");
        press("sellButton");
        answer("Invalid client: 88001");
        onEdt(() -> { });
        assertEquals(-1, LOG.indexOf("NullPointerException", from));
    }

    @Test
    public void staffEntersClientAndSellsShortForIt() throws Exception {
        open("ae01", "ae01pw", "AE");
        set("clientField", "99999");
        enter("clientField");
        // An unknown client number is cleared from the field and named on the message line.
        waitFor(() -> text("clientField").isEmpty() && messageLine(session).contains("Unknown client 99999"));
        set("clientField", "12345");
        enter("clientField");
        // A known client fills the details pane's primary label with number and name.
        waitFor(() -> ((JLabel) get(f("detailsPane"), "primaryLabel")).getText().equals("12345 李小明"));
        order("HSIZ6", "25000", "1");
        press("sellButton");
        JDialog shortSell = dialog("Short Sell");
        // Releasing Control on the short-sell prompt accepts it and leads on to the normal
        // confirmation.
        key(find(shortSell, JTextArea.class), KeyEvent.VK_CONTROL, true);
        assertTrue(confirm().contains("12345"));
        assertTrue(sent().endsWith("FILLED"));
    }

    @Test
    public void eachRefusalStopsTheOrder() throws Exception {
        open("ae01", "ae01pw", "AE");
        // Each step fixes only the field the last refusal named, so the checks are reached in
        // turn: client, series, price, quantity, quantity limit and price deviation.
        buyRefused("請輸入客戶號碼");
        set("clientField", "12345");
        buyRefused("請輸入期貨編號");
        set("seriesField", "HSIZ6");
        buyRefused("價格錯誤");
        set("priceField", "25000");
        set("qtyField", "0");
        buyRefused("數量錯誤");
        set("qtyField", "3001");
        // 3001 is refused against a limit of 3000.
        buyRefused("數量超過上限 3000");
        set("qtyField", "1");
        set("priceField", "25030");
        // 25030 is refused as lying more than 24 from the bid and ask.
        buyRefused("價格偏離買賣價超過 24");
        set("priceField", "25000");
        // A sell at this point raises the short-sell prompt, which Escape cancels.
        press("sellButton");
        cancel("Short Sell");
        set("seriesField", "HSIZ6/HSIX9");
        buyRefused("轉倉盤期貨編號不存在: HSIX9");
        set("seriesField", "HSIZ6");
        AbstractButton inactive = (AbstractButton) f("inactiveCheck");
        onEdt(() -> inactive.setSelected(true));
        buyRefused("Inactive function is not available");
        onEdt(() -> inactive.setSelected(false));
        set("priceField", "25005");
        set("qtyField", "2");
        // Two lots at 25005 raise the margin warning; Escape cancels it, while key 2 on a second
        // try goes on to confirmation.
        press("buyButton");
        cancel("按金不足");
        press("buyButton");
        key(find(dialog("按金不足"), JTextArea.class), KeyEvent.VK_2, true);
        assertTrue(confirm().contains("25005"));
        assertTrue(sent().endsWith("FILLED"));
        // Changing the futures mode line in the data makes the next buy refused, after which a
        // table window is expected in the main frame.
        changeData("mode|futures|4000", "mode|futures|3000");
        buyRefused("現時不接受落盤");
        waitFor(() -> find(session.getMainFrame(), JTable.class) != null);
    }

    @Test
    public void efoOrderGoesWithItsReverseUnlessTheReverseIsBelow() throws Exception {
        open("88001", "pass88", "2");
        order("HSIZ6", "25005", "1");
        lockPassword("1234");
        ((AbstractButton) f("efoCheck")).setSelected(true);
        assertEquals("25005", pane.reverseAction.priceField.getText());
        onEdt(() -> pane.reverseAction.priceField.setText("24990"));
        // For a buy the reverse price must be above the buy price, so 24990 is refused.
        buyRefused("反手價必須大於買入價");
        onEdt(() -> pane.reverseAction.priceField.setText("25100"));
        press("buyButton");
        assertTrue(confirm().contains("25100"));
        // The reply names the preset created for the reverse order.
        assertTrue(sent().endsWith("FILLED, preset 1"));
    }

    @Test
    public void idealPriceSpinnersArrowsAndLocks() throws Exception {
        open("ae01", "ae01pw", "AE");
        set("clientField", "88001");
        set("seriesField", "HSIZ6");
        // Clicking the stock label fills in an ideal price and quantity 1 for the series, here
        // 25002.
        clickOn((JLabel) f("stockLabel"));
        waitFor(() -> text("priceField").equals("25002") && text("qtyField").equals("1"));
        // The up arrow in the price field steps the price by one, to 25003.
        key((JTextField) f("priceField"), KeyEvent.VK_UP, false);
        waitFor(() -> text("priceField").equals("25003"));
        // The lot spinner's up button raises the quantity by one, to 2.
        AbstractButton qtyUp = ((zennevio.bss.tools.TradeSpinner) f("lotSpinner")).getUpButton();
        later(() -> qtyUp.doClick());
        waitFor(() -> text("qtyField").equals("2"));
        // Series, quantity and T+1 are locked, so after the order only the price clears, while the
        // series, quantity and T+1 tick stay.
        clickOn((LockLabel) f("seriesLock"));
        clickOn((LockLabel) f("qtyLock"));
        T1Pane t1 = (T1Pane) f("t1Pane");
        onEdt(() -> t1.setT1Selected(true));
        clickOn(t1.lockLabel);
        press("buyButton");
        assertTrue(confirm().contains("T+1: Y"));
        assertTrue(sent().endsWith("QUEUED"));
        waitFor(() -> text("priceField").isEmpty());
        assertEquals("HSIZ6", text("seriesField"));
        assertEquals("2", text("qtyField"));
        assertTrue(t1.t1Check.isSelected());
    }

    @Test
    public void orderMonitorListsOrdersAndRefreshes() throws Exception {
        open("88001", "pass88", "2");
        lockPassword("1234");
        order("HSIZ6", "25005", "1");
        // Confirmation is turned off so each buy below goes out on the button press alone.
        press("lockCheck");
        answer("落盤時不再確認");
        press("buyButton");
        sent();
        set("priceField", "24990");
        set("qtyField", "1");
        press("buyButton");
        // The second buy, at 24990, is left QUEUED rather than filled.
        assertTrue(sent().endsWith("QUEUED"));
        press("ordermonfButton");
        waitFor(() -> find(session.getMainFrame(), JTable.class) != null);
        JTable table = find(session.getMainFrame(), JTable.class);
        // The monitor lists both orders in the order they were sent, with their status in column
        // 6.
        assertEquals(2, table.getRowCount());
        assertEquals("FILLED", table.getValueAt(0, 6));
        assertEquals("QUEUED", table.getValueAt(1, 6));
        set("priceField", "25005");
        set("qtyField", "1");
        press("buyButton");
        sent();
        // The third order shows only after the monitor's refresh button is pressed.
        JInternalFrame monitor = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, table);
        later(() -> ((CustomInternalFrameUI) monitor.getUI()).refreshButton.doClick());
        waitFor(() -> table.getRowCount() == 3);
    }

    @Test
    public void reverseActionChecksProductTypeAndSide() {
        final java.util.List<String> shown = new java.util.ArrayList<String>();
        // ReverseAction is checked alone, with a DB subclass that records each message, names user
        // ae01 and reports account type 0.
        ReverseAction reverse = new ReverseAction(0);
        reverse.setDb(new DB() {
            public void showMessage(String msg, int kind) {
                shown.add(msg);
            }

            public String getUser() {
                return "ae01";
            }

            public int getACType(String accno) {
                return 0;
            }
        });
        // Before any reverse price is entered the check passes, even for product XYZ.
        assertTrue(reverse.checkReverseOrder("XYZ", 1, 25000, 'B', "N"));
        reverse.priceField.setText("24900");
        // Each refused case adds one message, in the order listed below: product not supported,
        // missing product number, auction order type A, spread series with a slash, and a sell
        // whose reverse price is not below it.
        assertFalse(reverse.checkReverseOrder("ABCZ6", 1, 25000, 'B', "N"));
        assertFalse(reverse.checkReverseOrder("HSIZ", 1, 25000, 'B', "N"));
        assertFalse(reverse.checkReverseOrder("HSIZ6", 1, 25000, 'B', "A"));
        assertFalse(reverse.checkReverseOrder("HSI/Z", 1, 25000, 'B', "N"));
        assertFalse(reverse.checkReverseOrder("HSIZ6", 1, 24900, 'A', "N"));
        assertEquals(java.util.Arrays.asList("現暫不支援此產品", "請輸入產品編號", "競價盤不可使用反手功能",
            "轉倉盤不可使用反手功能", "反手價必須少於沽出價"), shown);
        // A sell at 25000 with reverse 24900 and quantity 2 passes.
        assertTrue(reverse.checkReverseOrder("HSIZ6", 2, 25000, 'A', "N"));
        // buildRecurMap puts the reverse order under key 1 of ACTIONS, on the opposite side B, at
        // the reverse price, with the quantity of the last passing check and the password passed
        // in.
        java.util.Map recur = (java.util.Map) reverse.buildRecurMap("12345", "5678", null, 'A', false).get("ACTIONS");
        omnet.object.client.OrderReq req = (omnet.object.client.OrderReq) recur.get("1");
        assertEquals('B', req.bid_ask);
        assertEquals(24900, req.premium);
        assertEquals(2, req.order_qty);
        assertEquals("5678", req.txpwd);
    }
}
