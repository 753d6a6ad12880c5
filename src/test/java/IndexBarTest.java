/*
 * Exercises the index bar against a local server started for each test. open logs a session in,
 * picks the menu item and finds the NewIndexFrame and its private table. It then waits for the
 * first index value before any test asserts. Cell text comes from the table model and colours and
 * fonts from prepareRenderer, both read on the event thread. changeData takes strings in the
 * server's "kind|key|field" line form. The last test builds a NewIndexFrame with no session and
 * drives its formatters, clock and trading window directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import hk.com.realink.quot.mdf.Sm;

import lordeTor.ColorTheme;
import lordeTor.NewIndexFrame;
import lordeTor.format.NumberFormatter;

import org.junit.After;
import org.junit.Test;

import zennevio.bss.strade.TradeSession;

/** The index bar, opened from the Quote menu and fed by the session each second. */
public class IndexBarTest extends Harness {
    /**
     * Set by open and read by closeClient; it stays null in the test that never calls open, which
     * is why closeClient checks it.
     */
    TradeSession session;
    NewIndexFrame bar;
    JTable table;

    /**
     * The extra settings are appended after the port, so a non-empty args must begin with the ";;"
     * separator, as in ";;type=tradeonly".
     */
    void open(String args) throws Exception {
        session = start("88001", "pass88", "--args2", "ipAddr=127.0.0.1;;isSSL=N;;port=" + startServer(false) + args);
        click((JFrame) session.getMainFrame(), "Index Bar");
        waitFor(() -> find(session.getMainFrame(), NewIndexFrame.class) != null);
        bar = find(session.getMainFrame(), NewIndexFrame.class);
        table = (JTable) get(bar, "table");
        // Column 1 of row 0 reads "0" until market data has arrived, so each test's exact value
        // assertions only start after the first update.
        waitFor(() -> !"0".equals(cell(0, 1)));
    }

    @After
    public void closeClient() throws Exception {
        if (session != null) {
            close((JFrame) session.getMainFrame());
        }
    }

    /** The text of a cell by its model column, read on the event thread so an update is seen whole. */
    Object cell(int row, int column) throws Exception {
        Object[] value = new Object[1];
        onEdt(() -> value[0] = table.getModel().getValueAt(row, column));
        return value[0];
    }

    Component rendered(int row, int column) throws Exception {
        Component[] c = new Component[1];
        // prepareRenderer takes a view column, so the model column is converted first; the
        // component it returns carries the colours and font chosen for that cell.
        onEdt(() -> c[0] = table.prepareRenderer(table.getCellRenderer(row, 0), row, table.convertColumnIndexToView(column)));
        return c[0];
    }

    @Test
    public void threeRowsOfIndicesFuturesTurnoverAndTheClock() throws Exception {
        open("");
        assertEquals("恆指", cell(0, 0));
        // With the previous close at 25,000 (the refresh test turns 24,950 into -50), an index of
        // 25,012.50 shows as 25,013 with +12 and 12.5 / 25,000 = +0.05%.
        assertEquals("25,013", cell(0, 1));
        assertEquals("+12", cell(0, 2));
        assertEquals("+0.05%", cell(0, 3));
        assertEquals(ColorTheme.upColor, rendered(0, 2).getForeground());
        assertEquals("-9", cell(1, 2));
        assertEquals(ColorTheme.downColor, rendered(1, 2).getForeground());
        assertEquals("低", cell(0, 6));
        assertEquals("10", cell(0, 7));
        assertEquals("高", cell(0, 10));
        assertEquals("[現月期指]  高: 25,120  低: 24,880  未平倉: 123,456", get(bar, "hsfcTooltip"));
        // The MAIN market turnover in the data, 98,765,432,100, is 987.654321 hundred-million and
        // shows as 987.65億.
        assertEquals("987.65億", cell(0, 13));
        assertEquals("520.00億", cell(1, 13));
        assertEquals("485.00億", cell(1, 14));
        // Column 14 of row 0 is the clock cell, so waiting for it to change shows the bar keeps
        // updating with no new data.
        String first = (String) cell(0, 14);
        waitFor(() -> !cell(0, 14).equals(first));

        SimpleDateFormat hms = new SimpleDateFormat("Hmmss");
        hms.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // The end time, written as "Hmmss" in GMT+8, is 20 seconds ahead. Now therefore falls in
        // the minute before the end, which inWindow shows to be the trading window, and the clock
        // cell turns valueColor.
        String end = hms.format(new Date(System.currentTimeMillis() + 20000));
        changeData("market|MAIN|98765432100|161000", "market|MAIN|98765432100|" + end);
        waitFor(() -> ColorTheme.valueColor.equals(rendered(0, 14).getBackground()));
    }

    @Test
    public void changedDataShowsOnRefresh() throws Exception {
        open("");
        // 24,950 against the previous close of 25,000 gives the -50 asserted below.
        changeData("index|HSI|25012.50", "index|HSI|24950.00");
        later(() -> bar.refreshButton.doClick());
        waitFor(() -> "24,950".equals(cell(0, 1)));
        assertEquals("-50", cell(0, 2));
        assertEquals("高", cell(0, 6));
        assertEquals("53", cell(0, 7));
    }

    @Test
    public void languageResizeAndDrag() throws Exception {
        open("");
        click((JFrame) session.getMainFrame(), "English");
        waitFor(() -> "HSI".equals(cell(0, 0)) && "Lo".equals(cell(0, 6)));
        // English switches the unit as well: 987.65億 becomes 98.77B and 520.00億 becomes 52.00B.
        assertEquals("98.77B", cell(0, 13));
        assertEquals("52.00B", cell(1, 13));
        click((JFrame) session.getMainFrame(), "中文");
        waitFor(() -> "恆指".equals(cell(0, 0)));

        onEdt(() -> bar.setSize(1200, 120));
        waitFor(() -> rendered(0, 1).getFont().getSize() == 24);
        assertEquals(84, table.getColumn("Row_1").getPreferredWidth());

        Point before = bar.getLocation();
        onEdt(() -> {
            // Press at table point (5,5), screen (100,100), then drag to (35,25), screen
            // (130,120). Both pairs move by 30 and 20, and the frame must follow by exactly that
            // much.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 100, 100, 1, false, MouseEvent.BUTTON1));
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_DRAGGED, 0, 0, 35, 25, 130, 120, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(new Point(before.x + 30, before.y + 20), bar.getLocation());
    }

    @Test
    public void tradeOnlyDropsIndexColumnsAndFuturesServiceMovesColumns() throws Exception {
        // Searching LOG from its length at this point skips any moveColumn line that earlier tests
        // wrote.
        int from = LOG.length();
        open(";;type=tradeonly");
        assertEquals(9, table.getColumnCount());
        assertEquals("Row_4", table.getColumnName(0));
        assertTrue(((JPanel) get(bar, "buttonPanel")).isVisible());
        assertEquals(-1, LOG.indexOf("moveColumn", from));
        // Each open replaces session, so earlier frames are closed here and only the last is left
        // for closeClient.
        close((JFrame) session.getMainFrame());
        open(";;openFutureQuote=Y");
        assertEquals("Row_4", table.getColumnName(4));
        assertFalse(((JPanel) get(bar, "buttonPanel")).isVisible());
        close((JFrame) session.getMainFrame());
        open("");
        assertEquals("Row_12", table.getColumnName(4));
        assertEquals("Row_4", table.getColumnName(6));
        assertTrue(((JPanel) get(bar, "buttonPanel")).isVisible());
    }

    @Test
    public void amountUnitsPercentAndTradingWindowEdges() throws Exception {
        // 12,345 is 1.2345萬 shown to two places, while 9,999 is under 10,000 and keeps plain
        // grouping. In English 12,345 is 12.35K and 1,234,567 is 1.23M.
        assertEquals("1.23萬", NumberFormatter.formatAmount(12345));
        assertEquals("9,999", NumberFormatter.formatAmount(9999));
        assertEquals("12.35K", NumberFormatter.formatAmountEnglish(12345));
        assertEquals("1.23M", NumberFormatter.formatAmountEnglish(1234567));
        // (24,950 - 25,000) / 25,000 x 100 = -0.2; a base of 0 gives 0.
        assertEquals(-0.2F, lordeTor.multiWindows.util.StockUtil.calPercentChange(24950, 25000), 1e-4);
        assertEquals(0F, lordeTor.multiWindows.util.StockUtil.calPercentChange(1, 0), 0);

        NewIndexFrame frame = new NewIndexFrame();
        TableModelEvent[] fired = new TableModelEvent[1];
        ((JTable) get(frame, "table")).getModel().addTableModelListener(e -> fired[0] = e);
        frame.updateClockText(" 10:00:00 ");
        assertEquals(0, fired[0].getFirstRow());
        assertEquals(14, fired[0].getColumn());
        frame.updateClockFromMillis(0);
        assertEquals(0, fired[0].getFirstRow());
        assertEquals(14, fired[0].getColumn());
        // These edges make the window the minute up to the end time, both ends included. For
        // 93000, 09:29:00 and 09:30:00 are in and 09:30:01 is out; for 161000, 16:08:59 is out.
        // Ends of 100 and 1234567 keep 16:09:30 in and 09:29:30 out.
        assertFalse(inWindow(frame, 1234567, "09:29:30"));
        assertTrue(inWindow(frame, 93000, "09:29:00"));
        assertTrue(inWindow(frame, 93000, "09:30:00"));
        assertFalse(inWindow(frame, 93000, "09:30:01"));
        assertTrue(inWindow(frame, 161000, "16:09:00"));
        assertTrue(inWindow(frame, 160000, "15:59:00"));
        assertFalse(inWindow(frame, 161000, "16:08:59"));
        assertTrue(inWindow(frame, 100, "16:09:30"));
        assertTrue(inWindow(frame, 1234567, "16:09:30"));
    }

    /** Sets the window from the end time and tells whether the clock at that GMT+8 time is in it. */
    boolean inWindow(NewIndexFrame frame, int end, String time) throws Exception {
        Sm sm = new Sm();
        sm.tradingStatusEndTime = end;
        frame.setTradingHours(sm);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long at = f.parse("2026-12-18 " + time).getTime();
        // Only the GMT+8 time of day varies. The value passed is now minus that instant, the
        // offset at which the frame's clock reads that time.
        frame.updateClockFromMillis(System.currentTimeMillis() - at);
        return (Boolean) get(frame, "inTradingHours");
    }
}
