/*
 * Launches the client with each argument form against a local server, mostly the SSL one shared by
 * the class. Each launch checks the logged settings, the window title, login refusal and
 * acceptance, and that closing records exit status 0. --args2 takes ";;"-separated key=value
 * pairs, --args takes ";;"-separated positions, and the bare form takes the same positions as
 * separate arguments. Other tests cover the service type file, a port with no server, the title
 * link and ServiceTypeControl's modes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

import zennevio.bss.strade.TradeSession;
import zennevio.bss.tools.ServiceTypeControl;

/** BSS starts from each of its argument forms, connects to the server stand-in and logs in. */
public class LaunchTest extends Harness {
    /**
     * Started once before all tests of the class and shared by them; plain servers are started
     * where a test needs one.
     */
    static int sslPort;

    @BeforeClass
    public static void startServer() throws Exception {
        sslPort = startServer(true);
    }

    @Test
    public void sslLoginRefusedThenAcceptedAndCloseEndsTheProcess() throws Exception {
        JFrame frame = launch("--args2", "type=3;;ipAddr=127.0.0.1;;port=" + sslPort + ";;isSSL=Y;;title1=T1;;title2=T2");
        // The log must show the port and SSL setting parsed from the --args2 pairs.
        assertTrue(LOG.indexOf("port       = " + sslPort) >= 0 && LOG.indexOf("SSL        = true") >= 0);
        // type=3 is not one of the names applyType knows, so the window keeps type 2
        assertEquals("T1 Internet Trade - v10.27 Client (T2)", frame.getTitle());
        // The refusal comes back as a dialog that includes the server's login error, checked by
        // its Chinese half. The session returned by this refused attempt is the one polled later,
        // so the retry is expected to go through it.
        TradeSession session = login(frame, "88001", "wrong");
        assertTrue(answer("Wrong user code or password").contains("密碼錯誤"));
        login(frame, "88001", "pass88");
        waitFor(() -> messageLine(session).contains("88001"));
        assertTrue(frame.getJMenuBar().isShowing());
        close(frame);
        // Closing the frame must record exit status 0 in EXITS and leave the session stopped.
        waitFor(() -> EXITS.contains(0));
        assertFalse(frame.isDisplayable());
        assertTrue(session.isStopped());
    }

    @Test
    public void argsAndPositionalFormsOverSslAndPlainWithTwentyArguments() throws Exception {
        for (String[] args : new String[][] {{"--args", "AE;;127.0.0.1;;N;;" + sslPort}, {"AE", "127.0.0.1", "N", "" + sslPort}}) {
            JFrame frame = launch(args);
            assertTrue(frame.getTitle().contains(" AE ("));
            TradeSession session = login(frame, "ae01", "ae01pw");
            waitFor(() -> messageLine(session).contains("ae01"));
            close(frame);
        }
        int plain = startServer(false);
        // With twenty positional arguments, the last being SSLN, the client reaches a plain server
        // and logs SSL false. The shorter forms above reached the SSL port with the same third
        // argument, N.
        JFrame frame = launch("AE", "127.0.0.1", "N", "" + plain, "T1", "T2", "base", "24", "5000", "3000", "5",
            "", "", "", "", "N", "0", "N", "news", "SSLN");
        assertTrue(LOG.indexOf("SSL        = false") >= 0);
        TradeSession session = login(frame, "ae01", "ae01pw");
        waitFor(() -> messageLine(session).contains("ae01"));
        close(frame);
    }

    @Test
    public void serviceTypeFileChoosesQuoteOrTradeOnly() throws Exception {
        File file = new File(DIR, "realink/servicetype.dat");
        file.getParentFile().mkdirs();
        // The file is written before each launch: Last-0 leaves Quote Detail enabled and Futures
        // Order Entry disabled, and Last-1 the reverse.
        Files.write(file.toPath(), "Last-0".getBytes());
        JFrame frame = launch("--args2", "type=2;;tradeSystem=1;;ipAddr=127.0.0.1;;port=" + sslPort);
        assertFalse(((JMenuItem) menu(frame, "Futures Order Entry")).isEnabled());
        assertTrue(((JMenuItem) menu(frame, "Quote Detail")).isEnabled());
        close(frame);
        Files.write(file.toPath(), "Last-1".getBytes());
        frame = launch("--args2", "type=2;;tradeSystem=1;;ipAddr=127.0.0.1;;port=" + sslPort);
        assertTrue(((JMenuItem) menu(frame, "Futures Order Entry")).isEnabled());
        assertFalse(((JMenuItem) menu(frame, "Quote Detail")).isEnabled());
        close(frame);
    }

    @Test
    public void noServerIsToldNotThrown() throws Exception {
        // Nothing listens on freePort's port, so the connection fails and the error dialog must
        // name the address.
        JFrame frame = launch("--args2", "ipAddr=127.0.0.1;;port=" + freePort());
        assertTrue(answer("無法連接伺服器").contains("127.0.0.1"));
        close(frame);
    }

    @Test
    public void linkLabelOpensTheLinkOfLinkTxt() throws Exception {
        JFrame frame = launch("--args2", "ipAddr=127.0.0.1;;port=" + sslPort + ";;title2=T2");
        // The link label is the menu bar's last component and shows title2 followed by a space.
        // Clicking it must log an openURL line and leave a Login dialog, after which the window
        // closes with an exit recorded.
        JLabel link = (JLabel) frame.getJMenuBar().getComponent(frame.getJMenuBar().getComponentCount() - 1);
        assertEquals("T2 ", link.getText());
        clickOn(link);
        waitLog("openURL: http://www.brokerage.example/home.html");
        answer("Login");
        waitFor(() -> EXITS.size() > 0 && !frame.isDisplayable());
    }

    @Test
    public void serverTypeRules() {
        ServiceTypeControl.serverTypes.put("A", 3);
        ServiceTypeControl.serverTypes.put("B", -1);
        // In mode 1 every name gives 2, whatever the map holds; mode 2 returns the mapped 3 for A.
        // The mode is static, so it is set back to 1 for later tests.
        ServiceTypeControl.setMode(1);
        assertEquals(2, ServiceTypeControl.getServerType("A"));
        assertEquals(2, ServiceTypeControl.getServerType("B"));
        assertEquals(2, ServiceTypeControl.getServerType("unknown"));
        ServiceTypeControl.setMode(2);
        assertEquals(3, ServiceTypeControl.getServerType("A"));
        ServiceTypeControl.setMode(1);
    }
}
