package zennevio.bss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import zennevio.bss.strade.TradeSession;

/**
 * Turns a command, the index of its name in COMMANDS, into the session's action.
 */
public final class Commander implements ActionListener {
    public static final String[] COMMANDS = new String[147];

    static {
        for (int i = 0; i < COMMANDS.length; i++) {
            COMMANDS[i] = String.valueOf(i);
        }
    }

    public Commander(TradeSession session) {
        this.session = session;
    }

    public final void actionPerformed(ActionEvent e) {
        session.command(Integer.parseInt(e.getActionCommand()));
    }

    private final TradeSession session;
}
