/*
 * Lists the current client's preset orders fetched through the session and lets the user act on
 * them. A double click opens an action dialog for the selected row, and Send opens a processing
 * dialog before the list is refreshed. The rows array is shared by refresh, the click handler and
 * runPreset; refresh replaces it only when the server answers. runPreset sends the waiting rows
 * one by one, and the public running flag is checked between sends, so clearing it stops the loop.
 */
package zennevio.bss.strade.panel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import zennevio.bss.Chi;
import zennevio.bss.Eng;
import zennevio.bss.UI;
import zennevio.bss.strade.TradeSession;
import zennevio.bss.tools.OrderActionDialog;
import zennevio.bss.tools.ProcessingDialog;
import zennevio.bss.tools.ServiceIds;

/**
 * The current client's preset orders, the reverse orders the server keeps from EFO orders. A
 * double click modifies or cancels one; Send sends the waiting ones as new orders.
 */
public class PresetMon extends JPanel {
    public PresetMon(TradeSession session) {
        super(new BorderLayout());
        this.session = session;
        // With no default editor for Object, cells cannot be edited, so a double click goes to the
        // listener below instead of starting an edit.
        table.setDefaultEditor(Object.class, null);
        table.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent e) {
                // The selected index is used directly as an index into rows because the model is
                // built from rows in refresh and no sorter is installed here.
                if (e.getClickCount() == 2 && table.getSelectedRow() >= 0) {
                    act(rows[table.getSelectedRow()]);
                }
            }
        });
        sendButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                ProcessingDialog dialog = new ProcessingDialog(text(Chi.pTrade, Eng.pTrade),
                        PresetMon.this.session.getMainFrame());
                dialog.setLanguage(PresetMon.this.session.getLanguage(), UI.PLAIN12);
                // running must be true before the monitor is shown, since runPreset returns at its
                // first waiting row when it is false.
                running = true;
                dialog.showMonitor(PresetMon.this);
                refresh();
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(sendButton, BorderLayout.SOUTH);
        refresh();
    }

    /** Asks the server again and shows its answer in the current language. */
    public final void refresh() {
        // The request carries the current client. A null reply keeps the previous rows, but the
        // table is rebuilt either way so the headings follow the current language.
        Object reply = session.ask(ServiceIds.TRX, "PRESETS", session.getCurrentClient());
        if (reply != null) {
            rows = (String[][]) reply;
        }
        // The headings split on commas into seven names, in the same order as the row fields: 0
        // number, 1 client, 2 series, 3 side, 4 price, 5 quantity, 6 status.
        table.setModel(new DefaultTableModel(rows, text(HEADS_CHI, HEADS_ENG).split(",")));
        sendButton.setText(text("傳送", "Send"));
    }

    /**
     * Sends each waiting preset as a new order, a moment apart, while running stays true. Returns
     * false once all are sent, true when stopped.
     */
    public final boolean runPreset() {
        // Rows whose status is not WAITING are skipped with no wait. Each waiting row costs one
        // PACE wait before it is sent, so three waiting presets take at least three seconds. An
        // interrupt only cuts the wait short. running is checked after the wait, so a stop during
        // the wait prevents the next send.
        for (String[] row : rows) {
            if (!"WAITING".equals(row[6])) {
                continue;
            }
            try {
                Thread.sleep(PACE);
            } catch (InterruptedException e) {
            }
            if (!running) {
                return true;
            }
            // The preset number is parsed from column 0. A value that is not a number throws
            // NumberFormatException out of the loop.
            session.ask(ServiceIds.TRX, "PRESET_SEND", Integer.valueOf(row[0]));
        }
        running = false;
        return false;
    }

    private void act(String[] row) {
        OrderActionDialog dialog = new OrderActionDialog(session.getMainFrame(), text(Chi.pTrade, Eng.pTrade));
        dialog.setLanguage(session.getLanguage());
        dialog.applyFont(UI.PLAIN12);
        // The dialog gets the number, the first letter of the side, the client and a summary of
        // the series, quantity and price, for example "HSIF 2 @ 18000".
        dialog.showDialog(Integer.parseInt(row[0]), row[3].charAt(0), row[1], row[2] + " " + row[5] + " @ " + row[4]);
        if (dialog.isConfirmed()) {
            // Action 6 sends the number and the dialog's new price as a two-element int array, and
            // action 2 cancels by number. Any other action sends nothing. The list is refreshed
            // whether or not the dialog was confirmed.
            if (dialog.getAction() == 6) {
                session.ask(ServiceIds.TRX, "PRESET_MODIFY", new int[] {Integer.parseInt(row[0]), dialog.getPrice()});
            } else if (dialog.getAction() == 2) {
                session.ask(ServiceIds.TRX, "PRESET_CANCEL", Integer.valueOf(row[0]));
            }
        }
        dialog.dispose();
        refresh();
    }

    private String text(String chi, String eng) {
        return session.getLanguage() == 1 ? eng : chi;
    }

    public boolean running = false;

    public static final String HEADS_CHI = "編號,客戶,期貨,買賣,價格,數量,狀態";
    public static final String HEADS_ENG = "No.,Client,Series,Side,Price,Qty,Status";
    /**
     * Milliseconds waited before each preset is sent.
     */
    private static final long PACE = 1000;
    private final TradeSession session;
    private final JTable table = new JTable();
    private final JButton sendButton = new JButton();
    private String[][] rows = new String[0][];
}
