/*
 * Gathers the trading screens' fixed colours and a 12-point plain font, together with a
 * timestamped console logger, a browser opener and a builder for new futures order requests. Each
 * call to getOrderReq takes the next client sequence number from ClientSeq, so the requests it
 * builds carry increasing numbers. The logger is also what openURL uses to report the link and any
 * failure.
 */
package zennevio.bss;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import omnet.object.client.OrderReq;

import zennevio.bss.strade.ClientSeq;

/**
 * Shared colours, fonts and small helpers of the trading screens.
 */
public class UI {
    public static final Color HEADER1 = new Color(204, 204, 255);
    public static final Color PANELBG = new Color(220, 220, 220);
    public static final Color BUY = new Color(0, 128, 0);
    public static final Color SELL = new Color(192, 0, 0);
    public static final Color CASHBG = new Color(255, 255, 192);
    public static final Color MARGBG = new Color(192, 255, 255);
    /**
     * Other sizes are derived from this font, as the session's font-size command does with
     * deriveFont.
     */
    public static final Font PLAIN12 = new Font("Dialog", Font.PLAIN, 12);

    public static void printIt(String s) {
        // Builds a new SimpleDateFormat on each call, because that class is not thread-safe and
        // this method is reached from the event thread and from the session's feeder thread.
        System.out.println(new SimpleDateFormat("HH:mm:ss ").format(new Date()) + s);
    }

    /**
     * Opens the link in the desktop's browser when there is one; the link is logged either way.
     */
    public static void openURL(String url) {
        printIt("openURL: " + url);
        try {
            // Desktop.getDesktop throws where the platform has no desktop support. The catch turns
            // that, a malformed URI, or a failed browse into a log line instead of an exception.
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            printIt("openURL: no browser: " + e);
        }
    }

    /**
     * A new normal day order filled as the futures entry pane fills one; am asks for T+1.
     */
    public static OrderReq getOrderReq(String accno, String user, String series, char side,
            int qty, int price, String remark, boolean am) {
        OrderReq req = new OrderReq();
        req.client = accno;
        req.user = user;
        // ClientSeq.nextSeq is synchronized, so requests built on different threads still get
        // distinct numbers.
        req.cltseq = ClientSeq.nextSeq();
        // Local wall-clock time in yyyyMMddHHmmss form, taken when the request is built rather
        // than when it is sent.
        req.timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        req.mode = 'N';
        req.series_id = series;
        // The original and current price and quantity fields start equal on a new order.
        req.orig_premium = price;
        req.orig_qty = qty;
        req.premium = price;
        req.order_qty = qty;
        req.txpwd = remark;
        req.order_src = 'A';
        req.validity_type = "RoD";
        req.close_request = 'O';
        req.bid_ask = side;
        req.order_type = 'N';
        req.giveup_country_id = "";
        req.giveup_ex_customer = "";
        // Without am, exch_order_type keeps whatever value a new OrderReq has.
        if (am) {
            req.exch_order_type = 2048;
        }
        return req;
    }

    public static String txPwdFail(String code) {
        return "交易密碼錯誤 Trading password refused (" + code + ")";
    }

    public static String toQty1(int qty) {
        // Grouped by the default locale's separator, e.g. 1234567 gives "1,234,567" where the
        // separator is a comma.
        return String.format("%,d", qty);
    }
}
