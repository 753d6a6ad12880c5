package zennevio.bss.strade;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;

import zennevio.bss.UI;

/**
 * The trading session over SSL while setSsl is on; the key and trust stores are the JVM's
 * javax.net.ssl settings.
 */
public class TradeSessionSsl extends TradeSession {
    public TradeSessionSsl(JDesktopPane desktop, String host, int port, JFrame frame, int type, UI ui,
            boolean menubarLog) {
        super(desktop, host, port, frame, type, ui, menubarLog);
    }

    protected Socket openSocket() throws IOException {
        Socket plain = super.openSocket();
        if (!ssl) {
            return plain;
        }
        SSLSocket s = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(plain,
                plain.getInetAddress().getHostAddress(), plain.getPort(), true);
        s.startHandshake();
        return s;
    }
}
