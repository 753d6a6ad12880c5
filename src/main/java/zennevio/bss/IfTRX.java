package zennevio.bss;

import java.awt.Frame;
import java.util.Hashtable;

import omnet.object.client.OrderReq;

import omni.obj.client.SeriesData;

/**
 * What the futures entry pane asks of the trading session.
 */
public interface IfTRX {
    void setTxPasswd(String pwd);

    String getTxPasswd();

    /** "pass", or the code of the failure. */
    String checkTxPwd(String pwd);

    void showDialog(String title, int type, String msg);

    void modeNewFuture();

    Frame getMainFrame();

    boolean requestFutureClientInfo(String client);

    boolean requestFutureClientInfoOnly(String client);

    void setCurrentRequestClient(String client);

    void clearAC();

    void seriesRequested(String series);

    /** Kind 1 warns in a dialog; other kinds go to the message line. */
    void showMessage(String msg, int kind);

    /** 4000 while orders are accepted. */
    int getTradeModeFO();

    void showFutureMon();

    boolean isStopped();

    SeriesData getSeriesData(String series);

    boolean futureChecker(OrderReq req, SeriesData sd);

    boolean RollOrderCheck(OrderReq req);

    void send(int code, Object data, Hashtable options);

    void getMainFocus();
}
