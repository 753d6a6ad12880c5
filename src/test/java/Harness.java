/*
 * Starts the test server and the BSS client inside the test JVM and supplies helpers that find
 * windows, read private fields by reflection and post clicks and keys to components. A static
 * block runs once per JVM: it points user.home at a working folder, creates a PKCS12 key pair with
 * keytool if absent and uses it as both key and trust store, copies standard out and err into LOG,
 * and installs a security manager that records exits from the program and throws instead. Helpers
 * that touch the UI post work to the event thread, waiting with onEdt or not with later. waitFor
 * polls every 50 ms for up to ten seconds and dumps every thread's stack before failing.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import zennevio.bss.strade.TradeSession;

/**
 * Runs the server stand-in and the client in this JVM and works the client's windows as a user
 * would. System.exit from the program is recorded instead of ending the tests.
 */
public class Harness {
    /**
     * Everything written to out or err; waitLog and the tests search it by index, and a
     * StringBuffer is used because several threads write to it.
     */
    static final StringBuffer LOG = new StringBuffer();
    /**
     * Status of each exit that was blocked, in order.
     */
    static final List<Integer> EXITS = new ArrayList<Integer>();
    static final File DIR = new File("target/test-run");

    static {
        DIR.mkdirs();
        // user.home is redirected so anything resolved against it falls under target/test-run.
        System.setProperty("user.home", DIR.getAbsolutePath());
        File ks = new File(DIR, "ks.p12");
        try {
            // The key store is kept between runs and generated only when missing, and waitFor
            // blocks until keytool ends.
            if (!ks.exists()) {
                new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
                        "-keyalg", "RSA", "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", ks.getPath(),
                        "-storepass", "changeit", "-keypass", "changeit").inheritIO().start().waitFor();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The same file serves as key store for the server and trust store for the client, so its
        // self-signed certificate is accepted.
        for (String kind : new String[] {"keyStore", "trustStore"}) {
            System.setProperty("javax.net.ssl." + kind, ks.getAbsolutePath());
            System.setProperty("javax.net.ssl." + kind + "Password", "changeit");
        }
        System.setOut(logged(System.out));
        System.setErr(logged(System.err));
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exits are affected.
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                // An exit is stopped only when a class named BSS or one in the zennevio packages
                // is on the stack; exits from anywhere else go ahead.
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    if (e.getClassName().startsWith("zennevio") || e.getClassName().equals("BSS")) {
                        EXITS.add(status);
                        throw new SecurityException("exit " + status);
                    }
                }
            }
        });
    }

    /** Writes to out and to LOG. */
    static PrintStream logged(final PrintStream out) {
        return new PrintStream(new OutputStream() {
            // Single bytes are added to LOG as chars, while byte arrays are decoded as UTF-8.
            public void write(int b) {
                out.write(b);
                LOG.append((char) b);
            }

            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                LOG.append(new String(b, off, len, StandardCharsets.UTF_8));
            }
        }, true);
    }

    /** The server stand-in on a free port, with a copy of the data file that a test may change. */
    static File data;

    static int startServer(boolean ssl) throws Exception {
        // Each call takes a fresh temp copy of stubs/trade-data.txt, so changeData edits never
        // reach the stub or another test.
        data = File.createTempFile("trade-data", ".txt", DIR);
        Files.copy(new File("stubs/trade-data.txt").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        final int port = freePort();
        // With ssl set, --ssl follows the port and data path.
        final String[] args = ssl ? new String[] {"" + port, data.getPath(), "--ssl"} : new String[] {"" + port, data.getPath()};
        Thread t = new Thread() {
            public void run() {
                try {
                    server.StandInServer.main(args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A daemon thread, so a server still running cannot keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
        // Returns only after the server has logged that it listens on this port.
        waitLog("listening on 127.0.0.1:" + port);
        return port;
    }

    static int freePort() throws Exception {
        // Binding port 0 lets the system pick a free port; the socket is closed and its number
        // returned.
        ServerSocket s = new ServerSocket(0);
        s.close();
        return s.getLocalPort();
    }

    /** Replaces a line of the server's data file, which the server reads again. */
    static void changeData(String from, String to) throws Exception {
        // Replaces every occurrence of the text, then sets the modified time two seconds ahead so
        // the new time differs from the one last seen.
        String text = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        data.setLastModified(System.currentTimeMillis() + 2000);
    }

    /** Starts BSS with the arguments and returns its window. */
    static JFrame launch(final String... args) throws Exception {
        // Frames open before the launch are noted so the new frame can be told apart; the first
        // new displayable JFrame is returned.
        List<JFrame> before = frames();
        BSS.main(args);
        waitFor(() -> frames().size() > before.size());
        List<JFrame> now = frames();
        now.removeAll(before);
        return now.get(0);
    }

    static List<JFrame> frames() {
        List<JFrame> list = new ArrayList<JFrame>();
        for (Frame f : Frame.getFrames()) {
            // Disposed frames stay in Frame.getFrames, so only displayable ones count.
            if (f instanceof JFrame && f.isDisplayable()) {
                list.add((JFrame) f);
            }
        }
        return list;
    }

    /** Answers the login dialog; returns the session. */
    static TradeSession login(JFrame frame, String user, String password) throws Exception {
        // The login pane's message holds the user field first and the password field second, and
        // choosing the first option submits.
        JOptionPane pane = option("Login");
        List<JTextField> fields = all((Container) pane.getMessage(), JTextField.class);
        fields.get(0).setText(user);
        fields.get(1).setText(password);
        onEdt(() -> pane.setValue(pane.getOptions()[0]));
        return session(frame);
    }

    static TradeSession session(JFrame frame) throws Exception {
        // The session is reached through the first action listener of the English menu item, whose
        // session field holds it.
        Object commander = ((JMenuItem) menu(frame, "English")).getActionListeners()[0];
        return (TradeSession) get(commander, "session");
    }

    static String messageLine(TradeSession session) throws Exception {
        return ((javax.swing.JLabel) get(session, "messageLabel")).getText();
    }

    static MenuElement menu(JFrame frame, String text) {
        // Searches three levels, the bar's menus, their popups and the popups' items, and returns
        // the first item whose text contains the given text.
        for (MenuElement m : frame.getJMenuBar().getSubElements()) {
            for (MenuElement popup : m.getSubElements()) {
                for (MenuElement item : popup.getSubElements()) {
                    if (((JMenuItem) item).getText().contains(text)) {
                        return item;
                    }
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    static void click(JFrame frame, String menuText) {
        final AbstractButton item = (AbstractButton) menu(frame, menuText);
        later(() -> item.doClick());
    }

    /** The option pane of the showing dialog whose title or message contains the text. */
    static JOptionPane option(final String text) throws Exception {
        final JOptionPane[] found = new JOptionPane[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // A showing dialog matches on its title or on its option pane's message text, both
                // by containment.
                if (w.isShowing() && w instanceof JDialog
                        && (((JDialog) w).getTitle().contains(text) || ("" + find(w, JOptionPane.class).getMessage()).contains(text))) {
                    found[0] = find(w, JOptionPane.class);
                    return found[0] != null;
                }
            }
            return false;
        });
        // a dialog just shown resets its value once its shown event is handled
        Thread.sleep(100);
        onEdt(() -> { });
        return found[0];
    }

    /** Closes the dialog of that text and returns its message. */
    static String answer(String text) throws Exception {
        JOptionPane pane = option(text);
        String message = "" + pane.getMessage();
        // Setting the value closes the option pane's dialog, and the wait makes sure it is gone
        // before the next lookup.
        onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        waitFor(() -> !pane.isShowing());
        return message;
    }

    static JDialog dialog(final String title) throws Exception {
        final JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Returns the first showing dialog whose title contains the text, waiting until
                // one appears.
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getTitle().contains(title)) {
                    found[0] = (JDialog) w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void close(JFrame frame) throws Exception {
        // Closing is posted as a window-closing event, as from the title bar, and the wait ends
        // once the frame is disposed.
        later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> !frame.isDisplayable());
    }

    /** Presses (or with released, releases) a key on the component, as the keyboard would. */
    static void key(final Component c, final int code, final boolean released) {
        // Key events carry no modifiers and CHAR_UNDEFINED, so only handlers reading the key code
        // react.
        later(() -> c.dispatchEvent(new KeyEvent(c, released ? KeyEvent.KEY_RELEASED : KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Waits until the entry pane's runner has finished with the order it took. */
    static void settled(Object entryPane) throws Exception {
        // submitPending is read by reflection on each poll.
        waitFor(() -> !(Boolean) get(entryPane, "submitPending"));
    }

    static void clickOn(final Component c) {
        // A single click at (1,1) with click count 1.
        later(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
    }

    /** Logs in to a new client started with the arguments. */
    static TradeSession start(String user, String password, String... args) throws Exception {
        JFrame frame = launch(args);
        TradeSession session = login(frame, user, password);
        // Login counts as done once the message line names the user.
        waitFor(() -> messageLine(session).contains(user));
        return session;
    }

    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    static void onEdt(Runnable r) throws Exception {
        // Blocks until the runnable has run on the event thread; the caller must not be on that
        // thread.
        SwingUtilities.invokeAndWait(r);
    }

    static <T> T find(Component root, Class<T> type) {
        // find gives the first match in depth-first order, the root itself first, or null when
        // none matches.
        List<T> list = all(root, type);
        return list.isEmpty() ? null : list.get(0);
    }

    static <T> List<T> all(Component root, Class<T> type) {
        List<T> list = new ArrayList<T>();
        if (type.isInstance(root)) {
            list.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                list.addAll(all(c, type));
            }
        }
        return list;
    }

    static Object get(Object o, String name) throws Exception {
        // Looks for the field from the object's class up through its superclasses, so private
        // fields of a parent class are found; when no class has it, NoSuchFieldException is
        // thrown.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void waitLog(final String text) throws Exception {
        waitFor(() -> LOG.indexOf(text) >= 0);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // On timeout each thread's stack is printed, one frame per line, before the
        // AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    System.err.println("DUMP " + e.getKey() + java.util.Arrays.toString(e.getValue()).replace(", ", "\n   "));
                }
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
