/*
 * Runs the trading client's session. It opens one object-stream socket, logs in through a dialog,
 * builds a menu bar whose items route through Commander back into command, and opens the internal
 * windows that those commands ask for. All server traffic goes through the synchronized request
 * method, so the login, window refreshes and the feeder thread's once-a-second index and quote
 * polls take turns on the single connection. The session also serves the futures entry pane
 * through IfTRX, checking orders against lot, price, margin and position limits before they are
 * sent. Windows are remembered by key, so opening one a second time brings the first to the front.
 */
package zennevio.bss.strade;

import hsigui.quote.QuoteCache;

import hk.com.realink.quot.ams.DynamiRoot;
import hk.com.realink.quot.ams.StaticRoot;
import hk.com.realink.quot.mdf.SpMap;
import hk.com.realink.quot.typeimple.MarketRes;
import hk.com.realink.quot.typeimple.SmMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import lordeTor.NewIndexFrame;
import lordeTor.StyledFont;
import lordeTor.multiWindows.MultiWindowsControl;
import lordeTor.tradeChart.TChartMasterPanel;

import omnet.object.client.OrderReq;

import omni.obj.client.SeriesData;

import zennevio.bss.Chi;
import zennevio.bss.Commander;
import zennevio.bss.DB;
import zennevio.bss.Eng;
import zennevio.bss.IfTRX;
import zennevio.bss.UI;
import zennevio.bss.strade.panel.FutureEntryPane;
import zennevio.bss.strade.panel.PresetMon;
import zennevio.bss.tools.CustomInternalFrameUI;
import zennevio.bss.tools.KeyChoiceDialog;
import zennevio.bss.tools.ServiceIds;
import zennevio.bss.tools.ShortSellDialog;

/**
 * The trading session: connects to the server, logs in, builds the windows and feeds them. Each
 * request is one object tagged with its ServiceIds id, answered by one reply; a refusal comes back
 * as an Exception carrying the server's reason.
 */
public class TradeSession implements IfTRX, DB {
    public TradeSession(JDesktopPane desktop, String host, int port, JFrame frame, int type, UI ui,
            boolean menubarLog) {
        // Nothing connects here; the socket is opened only by postLaunch.
        this.desktop = desktop;
        this.host = host;
        this.port = port;
        this.frame = frame;
        this.type = type;
        this.menubarLog = menubarLog;
    }

    /** Called when the SSL session cannot be loaded: this one connects in plain text. */
    public void useFallback() {
        UI.printIt("TradeSession: SSL session unavailable, connecting in plain text");
    }

    public void setTimeout(int seconds) {
        // In seconds. openSocket uses it for both the connect wait and the read timeout, so it
        // must be set before postLaunch to take effect.
        timeout = seconds;
    }

    public void setLotLimit(int lots) {
        // futureChecker refuses any order whose quantity exceeds this. Left at its default of 0,
        // every order with a positive quantity is refused.
        lotLimit = lots;
    }

    public void setTtLimit(int limit) {
        ttLimit = limit;
    }

    public void setSpreadSize(int points) {
        // Points of tolerance around the best bid and ask in futureChecker. At 0, a price must lie
        // between bid and ask inclusive.
        spreadSize = points;
    }

    public void setTitle(String title) {
        // Must be set before initialize, which copies it into the menu bar's link label.
        this.title = title;
    }

    public void setServerAddresses(String db, String trx, String news, String omni, String newsfr) {
        serverAddresses = new String[] {db, trx, news, omni, newsfr};
    }

    public void setSynDB(boolean synDB) {
        this.synDB = synDB;
    }

    public void setTradeSystem(int tradeSystem) {
        this.tradeSystem = tradeSystem;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    /** Builds the menu bar and the message line. */
    public void initialize() {
        // Must run before setServices, which uses the tradeMenu and quoteItem set here. The menus
        // it builds send their commands to command through Commander.
        JMenu tradeMenu = new JMenu("交易 Trade");
        // Each item's number is the Commander command that command(int) dispatches on. Every item
        // of this menu is enabled or disabled together by setServices.
        item(tradeMenu, "期貨落盤 Futures Order Entry", 1);
        item(tradeMenu, Chi.fmTITLE + " " + Eng.fmTITLE, 83);
        item(tradeMenu, Chi.acTITLE + " " + Eng.acTITLE, 67);
        item(tradeMenu, Chi.POSITION + " " + Eng.onTITLE, 70);
        item(tradeMenu, Chi.pTrade + " " + Eng.pTrade, 121);
        JMenu quoteMenu = new JMenu("報價 Quote");
        indexItem = new JCheckBoxMenuItem("指數列 Index Bar");
        quoteMenu.add(indexItem);
        // The index bar uses a check box item so that command 2 can read its selection to decide
        // whether to open or close the bar.
        listen(indexItem, 2);
        quoteItem = item(quoteMenu, "報價 Quote Detail", 3);
        JMenu settingsMenu = new JMenu("設定 Settings");
        item(settingsMenu, "中文", 4);
        item(settingsMenu, "English", 5);
        item(settingsMenu, "字型 Font Size", 146);
        JMenu fileMenu = new JMenu("檔案 File");
        item(fileMenu, "離開 Exit", 6);
        menuBar.add(fileMenu);
        menuBar.add(tradeMenu);
        menuBar.add(quoteMenu);
        menuBar.add(settingsMenu);
        menuBar.add(Box.createHorizontalGlue());
        JLabel link = ServiceIds.createIconLabel("/icons/link_1.gif", "/icons/link_2.gif", "home");
        link.setText(title + " ");
        menuBar.add(link);
        this.tradeMenu = tradeMenu;
        // showMessage writes every non-dialog message to this line at the bottom of the main
        // frame.
        frame.getContentPane().add(messageLabel, BorderLayout.SOUTH);
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /** Connects, then asks for the user code and password until the server accepts them. */
    public void postLaunch() {
        try {
            // The output stream is created and flushed before the input stream so this side's
            // stream header is sent first. ObjectInputStream's constructor blocks until it reads
            // the peer's header, so both sides waiting for a header would hang.
            Socket s = openSocket();
            out = new ObjectOutputStream(s.getOutputStream());
            out.flush();
            in = new ObjectInputStream(s.getInputStream());
            // socket is set only once both streams exist, so after a failed connect shutdown has
            // nothing to close.
            socket = s;
        } catch (Exception e) {
            showMessage(text("無法連接伺服器 ", "Cannot connect to the server ") + host + ":" + port + " (" + e + ")", 1);
            return;
        }
        // The feeder starts before login but feeds nothing until user is set, because feedIndex
        // and feedQuote return early while user is null.
        feeder.start();
        // Loops until a login succeeds or the dialog is dismissed. A refused login has its reason
        // shown by ask, and the dialog then opens again with empty fields.
        while (!stopped) {
            JTextField userField = new JTextField(12);
            JPasswordField passwordField = new JPasswordField(12);
            JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
            panel.add(new JLabel("用戶 User"));
            panel.add(userField);
            panel.add(new JLabel("密碼 Password"));
            panel.add(passwordField);
            Object[] options = {"登入 Login", "取消 Cancel"};
            if (JOptionPane.showOptionDialog(frame, panel, "登入 Login", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.PLAIN_MESSAGE, null, options, options[0]) != 0) {
                // Cancel, closing the dialog window, or any answer other than the first option
                // shuts the whole program down.
                shutdown();
                return;
            }
            Object reply = ask(ServiceIds.LOGIN, "LOGIN", new Object[] {userField.getText().trim(),
                new String(passwordField.getPassword())});
            if (reply != null) {
                // Element 1 of the reply is the server's clock in milliseconds. timeOffset is
                // local time minus server time, e.g. a local 1000500 and a server 1000000 give
                // 500.
                timeOffset = System.currentTimeMillis() - ((long[]) reply)[1];
                user = userField.getText().trim();
                // For session type 2 the logged-in user becomes the current client; other types
                // keep Eng.omALL.
                currentClient = type == 2 ? user : Eng.omALL;
                Object names = ask(ServiceIds.DATAFEED, "SERIESLIST", null);
                if (names != null) {
                    // Fills the shared name cache with every series name the server lists, before
                    // any window asks for one; a refused list leaves the cache as it was.
                    QuoteCache.NAMES.putAll((Map<String, String[]>) names);
                }
                // An entry pane opened before login receives the user and the clock offset here.
                if (entryPane != null) {
                    entryPane.setUserLabel(user);
                    entryPane.setTimeOffset(timeOffset);
                }
                showMessage(text("已登入: ", "Logged in: ") + user, 3);
                return;
            }
        }
    }

    /** Trade on enables the trade windows, quote on the quote window; quote off is trade-only. */
    public void setServices(boolean quote, boolean trade, boolean futureQuote) {
        for (int i = 0; i < tradeMenu.getItemCount(); i++) {
            // Enables or disables every item of the trade menu together.
            tradeMenu.getItem(i).setEnabled(trade);
        }
        quoteItem.setEnabled(quote);
        // Turning the quote service off puts the shared control into trade-only mode, which also
        // passes the mode on to a registered receiver.
        MultiWindowsControl.getInstance().setTradeOnly(!quote);
        this.futureQuote = futureQuote;
        // Runs after the trade-only flag has changed, because applyFutureService skips the index
        // bar while trade-only mode is on.
        applyFutureService();
    }

    public void shutdown() {
        // stopped is set first so the feeder and the login loop leave their loops. Closing the
        // socket also ends a read that is waiting inside request.
        stopped = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
        frame.dispose();
        UI.printIt("TradeSession: shut down");
        // Ends the JVM, so nothing that a caller runs after shutdown is reached.
        System.exit(0);
    }

    /** Carries out a command of Commander.COMMANDS. */
    public void command(int command) {
        switch (command) {
        case 1:
            // One entry pane serves the whole session. It is built, given its settings and started
            // on its own thread only the first time; later opens show the same pane.
            if (entryPane == null) {
                entryPane = new FutureEntryPane(this, commander, type);
                entryPane.reverseAction.setDb(this);
                entryPane.setUserLabel(user == null ? "" : user);
                entryPane.setTimeOffset(timeOffset);
                entryPane.setLanguage(language);
                new Thread(entryPane, "FutureEntryPane").start();
            }
            // A disposed entry window is rebuilt around the existing pane, because reopen finds
            // only windows that are not closed.
            if (!reopen("entry")) {
                openFrame("entry", "期貨落盤", "Futures Order Entry", entryPane, null, 330, 420);
            }
            break;
        case 2:
            // The check box toggles before the action fires, so "selected" here means the user has
            // just turned the bar on.
            if (indexItem.isSelected()) {
                indexFrame = new NewIndexFrame();
                labelIndexFrame();
                indexFrame.applyTheme();
                applyFutureService();
                indexFrame.refreshButton.addActionListener(new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        feedIndex();
                    }
                });
                // Spans the desktop width, but at least 600 pixels, and is 66 pixels high at the
                // top-left corner, above the y of 70 where openFrame begins placing windows.
                indexFrame.setBounds(0, 0, Math.max(desktop.getWidth(), 600), 66);
                desktop.add(indexFrame);
                feedIndex();
            } else if (indexFrame != null) {
                indexFrame.dispose();
                indexFrame = null;
            }
            break;
        case 3:
            // A new quote panel starts with no code, so the feeder sends no quote request until
            // the user presses Enter in the code field.
            if (!reopen("quote")) {
                chartPanel = new TChartMasterPanel();
                chartPanel.setLanguage(language);
                quoteCode = null;
                chartPanel.codeField.addActionListener(new ActionListener() {
                    public final void actionPerformed(ActionEvent e) {
                        quoteCode = chartPanel.codeField.getText().trim();
                        feedQuote();
                    }
                });
                openFrame("quote", "報價", "Quote", chartPanel, new Runnable() {
                    public void run() {
                        feedQuote();
                    }
                }, 440, 470);
            }
            break;
        case 4:
        case 5:
            // Command 5 selects English (1) and command 4 selects Chinese (2).
            setLanguage(command == 5 ? 1 : 2);
            break;
        case 6:
            shutdown();
            break;
        case 67:
            showTable(ServiceIds.DATABASE, "ACCOUNT", Chi.acTITLE, Eng.acTITLE, "客戶,名稱,戶口類別,按金,已用按金,可用按金",
                    "Client,Name,A/C Type,Margin,Used,Available");
            break;
        case 70:
            showTable(ServiceIds.DATABASE, "POSITIONS", Chi.POSITION, Eng.onTITLE, "期貨,好倉,淡倉,淨倉", "Series,Long,Short,Net");
            break;
        case 83:
            showFutureMon();
            break;
        case 121:
            if (!reopen("preset")) {
                final PresetMon presetMon = new PresetMon(this);
                openFrame("preset", Chi.pTrade, Eng.pTrade, presetMon, new Runnable() {
                    public void run() {
                        presetMon.refresh();
                    }
                }, 460, 260);
            }
            break;
        case 146:
            // Cycles the size through 12, 14, 16 and then back to 12.
            fontSize = fontSize >= 16 ? 12 : fontSize + 2;
            if (entryPane != null) {
                entryPane.applyFont(UI.PLAIN12.deriveFont((float) fontSize));
            }
            // StyledFont's detail fonts are replaced with resized copies, and an open quote panel
            // then reapplies them.
            StyledFont.updateTTDetailPanelFont(fontSize);
            if (chartPanel != null) {
                chartPanel.detailPanel.applyFonts();
            }
            break;
        default:
            break;
        }
    }

    /** Sends one request and returns the reply; a refusal is thrown with the server's reason. */
    public synchronized Object request(int service, String command, Object data, Hashtable options)
            throws Exception {
        // out is cleared after a lost connection, so every later request fails here at once
        // instead of writing to a broken stream.
        if (out == null) {
            throw new IOException(text("未連接伺服器", "Not connected"));
        }
        try {
            // A request travels as one array of service id, command name, data and options, and
            // its reply is read straight after. synchronized stops another thread from writing
            // between this write and its matching read.
            out.writeObject(new Object[] {Integer.valueOf(service), command, data, options});
            out.flush();
            // reset makes the stream forget objects already written. A later request holding a
            // changed object is then sent in full rather than as a back-reference, and the
            // stream's handle table does not grow with every request.
            out.reset();
            Object reply = in.readObject();
            // A server refusal arrives as an Exception object and is thrown, so callers handle it
            // like a local failure.
            if (reply instanceof Exception) {
                throw (Exception) reply;
            }
            return reply;
        } catch (IOException e) {
            // Any I/O failure, a read timeout from setSoTimeout included, clears out, so later
            // requests fail at the null check above.
            out = null;
            throw new IOException(text("伺服器連線中斷: ", "Connection lost: ") + e.getMessage());
        }
    }

    /** A request whose refusal is shown to the user; null then. */
    public Object ask(int service, String command, Object data) {
        // Shows a refusal in a warning dialog (kind 1) and returns null, so callers take null as
        // failure.
        return ask(service, command, data, null);
    }

    private Object ask(int service, String command, Object data, Hashtable options) {
        try {
            return request(service, command, data, options);
        } catch (Exception e) {
            showMessage(e.getMessage(), 1);
            return null;
        }
    }

    public int getLanguage() {
        return language;
    }

    public String getCurrentClient() {
        return currentClient;
    }

    /** A plain socket to the server; connecting and reading wait up to the timeout. */
    protected Socket openSocket() throws IOException {
        // timeout is in seconds and is converted to milliseconds for the connect wait and for
        // every later read. A timeout of 0 waits without limit in both.
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), timeout * 1000);
        s.setSoTimeout(timeout * 1000);
        return s;
    }

    // IfTRX and DB ---------------------------------------------------------------------------

    public void setTxPasswd(String pwd) {
        txPasswd = pwd;
    }

    public String getTxPasswd() {
        return txPasswd;
    }

    public String checkTxPwd(String pwd) {
        Object reply = ask(ServiceIds.TRX, "CHECKPWD", new String[] {currentClient, pwd});
        // When the check itself fails, E0 is returned as the failure code; otherwise the server's
        // string is returned as is.
        return reply == null ? "E0" : (String) reply;
    }

    public void showDialog(String title, int type, String msg) {
        JOptionPane.showMessageDialog(frame, msg, title, type);
    }

    public void modeNewFuture() {
        showMessage(text(Chi.omTRX_NEW, Eng.omTRX_NEW), 3);
    }

    public Frame getMainFrame() {
        return frame;
    }

    public boolean requestFutureClientInfo(String client) {
        return requestFutureClientInfoOnly(client);
    }

    /** Shows the client's details; an unknown client is refused on the message line. */
    public boolean requestFutureClientInfoOnly(String client) {
        String[] info;
        try {
            // A refused lookup goes to the message line (kind 3) rather than to a dialog, and
            // currentClient keeps its earlier value.
            info = (String[]) request(ServiceIds.DATABASE, "CLIENT", client, null);
        } catch (Exception e) {
            showMessage(e.getMessage(), 3);
            return false;
        }
        // Only a successful lookup changes the current client, which the password check and the
        // tables then use.
        currentClient = client;
        if (entryPane != null) {
            // Elements 0 and 1 are shown together, 2 as the account type and 5 as the available
            // margin. futureChecker and getACType read the same positions of this reply.
            entryPane.setPrimaryDetails(info[0] + " " + info[1]);
            entryPane.setSecondaryDetails(text("戶口類別 ", "A/C type ") + info[2]);
            entryPane.setTertiaryDetails(text("可用按金 ", "Available margin ") + info[5]);
        }
        return true;
    }

    public void setCurrentRequestClient(String client) {
        currentClient = client;
    }

    public void clearAC() {
        if (entryPane != null) {
            entryPane.setPrimaryDetails(" ");
            entryPane.setSecondaryDetails(" ");
            entryPane.setTertiaryDetails(" ");
        }
    }

    public void seriesRequested(String series) {
        // Only fetches the series and drops the result. The fetch still updates the shared name
        // cache, or shows a refusal.
        getSeriesData(series);
    }

    public void showMessage(final String msg, int kind) {
        // Every message is logged first, whichever way it is then shown.
        UI.printIt("message: " + msg);
        if (kind == 1) {
            // Kind 1 opens a modal warning dialog titled with the session title; every other kind
            // updates the message line.
            JOptionPane.showMessageDialog(frame, msg, title, JOptionPane.WARNING_MESSAGE);
        } else {
            // The label is set on the event thread, because this method is also called from the
            // feeder thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    messageLabel.setText(msg);
                }
            });
        }
    }

    public int getTradeModeFO() {
        Object reply = ask(ServiceIds.TRX, "MODE", null);
        // A failed query reads as mode 0, which is never the accepting mode 4000.
        return reply == null ? 0 : (Integer) reply;
    }

    public void showFutureMon() {
        // Deferred to the event thread because showTable builds Swing components, while the entry
        // pane runs on a thread of its own.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showTable(ServiceIds.TRX, "ORDERS", Chi.fmTITLE, Eng.fmTITLE, PresetMon.HEADS_CHI, PresetMon.HEADS_ENG);
            }
        });
    }

    public boolean isStopped() {
        return stopped;
    }

    /** The series' best prices, names and margin; null when the series is unknown. */
    public SeriesData getSeriesData(String series) {
        SeriesData sd = (SeriesData) ask(ServiceIds.DATAFEED, "SERIES", series);
        if (sd != null) {
            // Each successful fetch also updates the shared name cache with the series' names.
            QuoteCache.NAMES.put(series, sd.names);
        }
        return sd;
    }

    /**
     * A known series (a roll's legs are left to RollOrderCheck), a quantity within the lot limit, a
     * price within spreadSize points of the best bid and ask, margin within the client's available
     * margin (staff may give a reason instead) and a sell beyond the long position confirmed.
     */
    public boolean futureChecker(OrderReq req, SeriesData sd) {
        // A series containing a slash is a roll. It passes this check even when sd is null.
        if (sd == null && req.series_id.indexOf('/') < 0) {
            return refuse(text("期貨編號不存在: ", "Unknown series: ") + req.series_id);
        }
        // E.g. with lotLimit 50, an order of 51 is refused and an order of 50 passes.
        if (req.order_qty > lotLimit) {
            return refuse(text("數量超過上限 ", "Quantity over the limit of ") + lotLimit);
        }
        // A roll without series data skips the price, margin and position checks.
        if (sd == null) {
            return true;
        }
        // Element 0 of each array is the best price, compared as the integer premium that OrderReq
        // carries.
        int bid = sd.soBid[0].premium;
        int ask = sd.soAsk[0].premium;
        // With bid 20000, ask 20002 and spreadSize 10, prices from 19990 to 20012 pass, while
        // 19989 and 20013 are refused.
        if (req.premium < bid - spreadSize || req.premium > ask + spreadSize) {
            return refuse(text("價格偏離買賣價超過 ", "Price more than ") + spreadSize
                    + text(" 點: ", " points away from ") + bid + " / " + ask);
        }
        try {
            String[] info = (String[]) request(ServiceIds.DATABASE, "CLIENT", req.client, null);
            // Widened to long before multiplying so the product cannot overflow int, e.g. 100 lots
            // at a margin of 150000 need 15000000.
            long need = (long) req.order_qty * sd.margin;
            long available = Long.parseLong(info[5]);
            if (need > available) {
                String msg = text("按金不足: 需要 ", "Margin short: needs ") + need
                        + text(", 可用 ", ", available ") + available;
                // Type 2 sessions cannot override a margin shortfall.
                if (type == 2) {
                    return refuse(msg);
                }
                KeyChoiceDialog dialog = new KeyChoiceDialog(text("按金不足", "Margin short"), frame, 2);
                dialog.showMessage(msg, UI.PLAIN12);
                dialog.close();
                // The shortfall is let through only when a choice is made in the dialog; the
                // chosen reason is then written to the message line.
                if (!dialog.isChosen()) {
                    return false;
                }
                showMessage(text("按金不足, 原因 ", "Margin short, reason ") + dialog.getChoice(), 3);
            }
            // 'A' is the sell side, and only sells are checked against the client's position.
            if (req.bid_ask == 'A') {
                int position = (Integer) request(ServiceIds.DATABASE, "POSITION",
                        new String[] {req.client, req.series_id}, null);
                // A negative position counts as zero. With a position of -5 any sell needs
                // confirming; with a position of 10, a sell of 11 does.
                if (req.order_qty > Math.max(0, position)) {
                    ShortSellDialog dialog = new ShortSellDialog(frame);
                    dialog.showMessage(text("沽空 ", "Short sell ") + req.series_id + ": "
                            + text("持倉 ", "position ") + position + ", " + text("沽出 ", "sell ") + req.order_qty);
                    dialog.dispose();
                    // The order passes only if the short-sell dialog was confirmed; otherwise
                    // false is returned without any message.
                    return dialog.isConfirmed();
                }
            }
        } catch (Exception e) {
            // Any failure in these lookups refuses the order with its message, whether a refused
            // request, an unparsable margin or a cast error.
            return refuse(e.getMessage());
        }
        return true;
    }

    /** A roll series "A/B" needs both legs known. */
    public boolean RollOrderCheck(OrderReq req) {
        if (req.series_id.indexOf('/') < 0) {
            return true;
        }
        // E.g. "A/B" checks A and then B, and stops at the first unknown leg. Each lookup also
        // caches the leg's names.
        for (String leg : req.series_id.split("/")) {
            if (getSeriesData(leg) == null) {
                return refuse(text("轉倉盤期貨編號不存在: ", "Unknown roll leg: ") + leg);
            }
        }
        return true;
    }

    /** 12001 sends a new order and shows its number; -67 puts the series' ideal price in the pane. */
    public void send(int code, Object data, Hashtable options) {
        // The code is sent as the command name, e.g. 12001 becomes "12001" to the TRX service. A
        // refusal is shown by ask and nothing else follows.
        final Object reply = ask(ServiceIds.TRX, String.valueOf(code), data, options);
        if (reply == null) {
            return;
        }
        if (code == -67) {
            // The reply's text is written into the entry pane's price field on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    entryPane.setPrice(String.valueOf(reply));
                }
            });
        } else {
            // Every other code expects an array whose first two elements are shown together as the
            // order number.
            String[] order = (String[]) reply;
            showMessage(text("訂單編號 ", "Order No. ") + order[0] + " " + order[1], 3);
        }
    }

    public void getMainFocus() {
        frame.toFront();
    }

    public String getUser() {
        return user;
    }

    public int getACType(String accno) {
        Object info = ask(ServiceIds.DATABASE, "CLIENT", accno);
        // Returns -1 when the lookup fails; otherwise element 2 of the client record parsed as an
        // int.
        return info == null ? -1 : Integer.parseInt(((String[]) info)[2]);
    }

    // Windows --------------------------------------------------------------------------------

    private JMenuItem item(JMenu menu, String text, int command) {
        JMenuItem item = new JMenuItem(text);
        menu.add(item);
        listen(item, command);
        return item;
    }

    private void listen(final JMenuItem item, int command) {
        // The command's index text becomes the action command, which Commander parses back into
        // the int passed to command.
        item.setActionCommand(Commander.COMMANDS[command]);
        item.addActionListener(commander);
        // With menubarLog set, a second listener logs each menu choice by its caption.
        if (menubarLog) {
            item.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    UI.printIt("menu: " + item.getText());
                }
            });
        }
    }

    /** Brings the window of this key to the front and refreshes it, when it is open. */
    private boolean reopen(String key) {
        JInternalFrame f = windows.get(key);
        // dispose marks an internal frame closed, so a window closed by its X label is rebuilt
        // rather than reused.
        if (f == null || f.isClosed()) {
            return false;
        }
        f.toFront();
        // The refresh is the third element of the titles property that openFrame stores.
        Runnable refresh = (Runnable) ((Object[]) f.getClientProperty("titles"))[2];
        if (refresh != null) {
            refresh.run();
        }
        return true;
    }

    /**
     * Shows content in an internal frame with a title and a close label, and a refresh button when
     * refresh is given.
     */
    private void openFrame(String key, String chi, String eng, JComponent content, final Runnable refresh,
            int width, int height) {
        final JInternalFrame f = new JInternalFrame();
        CustomInternalFrameUI frameUI = new CustomInternalFrameUI(f);
        frameUI.setDragEnabled(true);
        // The refresh button is shown only when a refresh is given.
        frameUI.setShowRefresh(refresh != null);
        f.setUI(frameUI);
        frameUI.titleLabel.setText(text(chi, eng));
        frameUI.closeLabel.setText(" X ");
        frameUI.closeLabel.setForeground(Color.white);
        frameUI.closeLabel.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent e) {
                // Disposing, rather than hiding, marks the frame closed, which is what reopen
                // checks.
                f.dispose();
            }
        });
        frameUI.refreshButton.setText(text("更新", "Refresh"));
        if (refresh != null) {
            frameUI.refreshButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    refresh.run();
                }
            });
        }
        // The Chinese title, English title and refresh are stored on the frame itself, so
        // setLanguage and reopen can use them later.
        f.putClientProperty("titles", new Object[] {chi, eng, refresh});
        f.getContentPane().add(content);
        f.setResizable(true);
        // Cascades by the number of frames already on the desktop, the index bar included. It uses
        // three columns 340 apart from x 10 and rows 30 apart from y 70, clamped to fit the
        // desktop and kept at 0 or more. E.g. with n 4 the frame goes to x 350, y 100.
        int n = desktop.getAllFrames().length;
        f.setBounds(Math.max(0, Math.min(10 + 340 * (n % 3), desktop.getWidth() - width)),
                Math.max(0, Math.min(70 + 30 * (n / 3), desktop.getHeight() - height)), width, height);
        desktop.add(f);
        f.setVisible(true);
        // A new frame under an existing key replaces the old entry in the map.
        windows.put(key, f);
    }

    /** A table of the current client's records from the server, asked again on refresh. */
    private void showTable(final int service, final String kind, String chi, String eng, final String headsChi,
            final String headsEng) {
        // The command name doubles as the window key, so asking again for the same table brings
        // the open one forward and refreshes it.
        if (reopen(kind)) {
            return;
        }
        final JTable table = new JTable();
        // Removing the default editor for Object leaves the cells of this model, whose columns are
        // all Object, with no editor.
        table.setDefaultEditor(Object.class, null);
        Runnable refresh = new Runnable() {
            public void run() {
                // Asks again for the current client on each run, so a refresh after a client
                // change shows the new client's rows. A failed request leaves the old rows.
                Object rows = ask(service, kind, currentClient);
                if (rows != null) {
                    // Headers are split on commas in the current language, so switching language,
                    // which reruns the refresh, also retitles the columns.
                    table.setModel(new DefaultTableModel((Object[][]) rows, text(headsChi, headsEng).split(",")));
                }
            }
        };
        // The first load runs before the frame opens, so the window appears with data, or empty if
        // the request failed.
        refresh.run();
        openFrame(kind, chi, eng, new JScrollPane(table), refresh, 460, 220);
    }

    /** Switches every open window to the language: 1 English, 2 Chinese. */
    private void setLanguage(int language) {
        this.language = language;
        if (entryPane != null) {
            entryPane.setLanguage(language);
        }
        if (indexFrame != null) {
            labelIndexFrame();
        }
        if (chartPanel != null) {
            chartPanel.setLanguage(language);
        }
        // Every remembered window is retitled, closed ones included, but only open ones rerun
        // their refresh, which asks the server again.
        for (JInternalFrame f : windows.values()) {
            Object[] titles = (Object[]) f.getClientProperty("titles");
            CustomInternalFrameUI frameUI = (CustomInternalFrameUI) f.getUI();
            frameUI.titleLabel.setText(text((String) titles[0], (String) titles[1]));
            frameUI.refreshButton.setText(text("更新", "Refresh"));
            if (titles[2] != null && !f.isClosed()) {
                ((Runnable) titles[2]).run();
            }
        }
    }

    /** Trade-only has removed the columns that the futures service moves, so it is left alone then. */
    private void applyFutureService() {
        if (indexFrame != null && !MultiWindowsControl.getInstance().isTradeOnly()) {
            indexFrame.setFutureService(futureQuote);
        }
    }

    private void labelIndexFrame() {
        if (language == 1) {
            indexFrame.useEnglishLabels();
        } else {
            indexFrame.useChineseLabels();
        }
    }

    // Feeding --------------------------------------------------------------------------------

    private void feedIndex() {
        // Copied to a local so that the event-thread update uses the frame that was asked for,
        // even if the bar is closed in the meantime.
        final NewIndexFrame f = indexFrame;
        if (f == null || user == null) {
            return;
        }
        try {
            final Object[] market = (Object[]) request(ServiceIds.DATAFEED, "MARKET", null, null);
            // Element 2 is the server's clock in milliseconds, so each poll renews timeOffset the
            // same way login does.
            timeOffset = System.currentTimeMillis() - (Long) market[2];
            // Swing updates are moved to the event thread because the feeder thread also runs this
            // method.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    f.updateIndices((MarketRes) market[0]);
                    f.updateTradingHours((SmMap) market[1], "MAIN");
                    f.updateClockFromMillis(timeOffset);
                }
            });
        } catch (Exception e) {
            // Polling failures go to the message line (kind 3) rather than to a warning dialog.
            showMessage(e.getMessage(), 3);
        }
    }

    private void feedQuote() {
        final TChartMasterPanel panel = chartPanel;
        // The panel and code are read once, so the reply is shown with the code that was asked
        // for, even if the field changes before the update runs.
        final String code = quoteCode;
        if (panel == null || code == null || user == null) {
            return;
        }
        try {
            final Object[] quote = (Object[]) request(ServiceIds.DATAFEED, "QUOTE", code, null);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // A null reply clears the detail. Otherwise element 0 is the static data, 1
                    // the dynamic quote and 2 the spread map.
                    if (quote == null) {
                        panel.detailPanel.clearQuote();
                        return;
                    }
                    panel.detailPanel.setSctyCode(code);
                    panel.detailPanel.setSpreadMap((SpMap) quote[2]);
                    panel.detailPanel.updateStaticData((StaticRoot) quote[0]);
                    panel.detailPanel.updateQuote((DynamiRoot) quote[1]);
                }
            });
        } catch (Exception e) {
            showMessage(e.getMessage(), 3);
        }
    }

    private boolean refuse(String msg) {
        showMessage(msg, 1);
        return false;
    }

    private String text(String chi, String eng) {
        // Language 1 selects English; any other value, including the starting 2, selects Chinese.
        return language == 1 ? eng : chi;
    }

    public boolean started;
    protected boolean ssl;

    private final JDesktopPane desktop;
    private final String host;
    private final int port;
    private final JFrame frame;
    private final int type;
    private final boolean menubarLog;
    private final Commander commander = new Commander(this);
    private final JMenuBar menuBar = new JMenuBar();
    private final JLabel messageLabel = new JLabel(" ");
    private final Map<String, JInternalFrame> windows = new HashMap<String, JInternalFrame>();
    private JMenu tradeMenu;
    private JMenuItem quoteItem;
    private JCheckBoxMenuItem indexItem;

    private int timeout = 5;
    private int lotLimit;
    private int ttLimit;
    private int spreadSize;
    private String title = "";
    private String[] serverAddresses;
    private boolean synDB;
    private int tradeSystem;
    private boolean futureQuote;

    private Socket socket;
    private ObjectOutputStream out;
    private ObjectInputStream in;
    /**
     * volatile because the feeder thread and the login loop read it while shutdown may set it from
     * another thread.
     */
    private volatile boolean stopped = false;
    private String user;
    private String txPasswd = "";
    /**
     * Changed by login, by a successful client lookup, and by setCurrentRequestClient.
     */
    private String currentClient = Eng.omALL;
    /**
     * Local minus server clock in milliseconds, renewed at login and on every index poll.
     */
    private long timeOffset = 0;
    private int language = 2;
    private int fontSize = 12;

    private FutureEntryPane entryPane;
    private NewIndexFrame indexFrame;
    private TChartMasterPanel chartPanel;
    /**
     * The code last entered in the quote window. It is null until Enter is pressed there, and
     * feedQuote asks for nothing while it is null.
     */
    private String quoteCode;

    /** Feeds the open index bar and quote each second while the session runs. */
    private final Thread feeder = new Thread("TradeSession feeder") {
        public void run() {
            while (!stopped) {
                try {
                    // Sleeps before feeding, so the first feed comes about a second after start;
                    // an interrupt only cuts the wait short.
                    sleep(1000);
                } catch (InterruptedException e) {
                }
                // Stops feeding once request has cleared out after a lost connection, while the
                // loop itself keeps running until shutdown.
                if (out != null) {
                    feedIndex();
                    feedQuote();
                }
            }
        }
    };
}
