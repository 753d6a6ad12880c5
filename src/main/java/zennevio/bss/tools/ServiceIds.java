/*
 * Maps numeric service ids to names and back, and builds clickable icon labels that open an
 * address looked up by key. Ids 0 to 19 have names of their own, ids 20 to 35 are numbered slots,
 * and TOTAL counts all 36. getName and getID are separate switch and if chains, so a new service
 * has to be added to both. createIconLabel gives each label its own LinkTable and a mouse listener
 * that swaps the icon and the cursor.
 */
package zennevio.bss.tools;

import zennevio.bss.Commander;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import zennevio.bss.UI;

public class ServiceIds {

    public static final int SERVER = 0;//!< Service: SERVER, id: 0
    public static final int ADMIN = 1;//!< Service: ADMIN, id: 1
    public static final int TRX = 2;//!< Service: TRX, id: 2
    public static final int DATAFEED = 3;//!< Service: DATAFEED, id: 3
    public static final int DATABASE = 4;//!< Service: DATABASE, id: 4
    public static final int NEWS = 5;//!< Service: NEWS, id: 5
    public static final int EXCHANGE = 6;//!< Service: EXCHANGE, id: 6
    public static final int EXUPDATE = 7;//!< Service: EXUPDATE, id: 7
    public static final int LOGIN = 8;//!< Service: LOGIN, id: 8
    public static final int MESSAGE = 9;//!< Service: MESSAGE, id: 9
    public static final int AEDB = 10;//!< Service: AEDB, id: 10
    public static final int AETRX = 11;//!< Service: AETRX, id: 11
    public static final int PRICE = 12;//!< Service: PRICE, id: 12
    public static final int BILLING = 13;//!< Service: BILLING, id: 13
    public static final int PAGING = 14;//!< Service: PAGING, id: 14
    public static final int EMAIL = 15;//!< Service: EMAIL, id: 15
    public static final int MONITOR = 16;//!< Service: MONITOR, id: 16
    public static final int BUNDLE = 17;//!< Service: BUNDLE, id: 17
    public static final int USAGE = 18;//!< Service: USAGE, id: 18
    public static final int SETTLEMENT = 19;//!< Service: SETTLEMENT, id: 19

    /**
     * These are numbered slots without names. getName returns "SERVICE" plus the number for them
     * and getID parses such names back, and "FUTURE" also maps to SERVICE20.
     */
    public static final int SERVICE20 = 20;
    public static final int SERVICE21 = 21;
    public static final int SERVICE22 = 22;
    public static final int SERVICE23 = 23;
    public static final int SERVICE24 = 24;
    public static final int SERVICE25 = 25;
    public static final int SERVICE26 = 26;
    public static final int SERVICE27 = 27;
    public static final int SERVICE28 = 28;
    public static final int SERVICE29 = 29;
    public static final int SERVICE30 = 30;
    public static final int SERVICE31 = 31;
    public static final int SERVICE32 = 32;
    public static final int SERVICE33 = 33;
    public static final int SERVICE34 = 34;
    public static final int SERVICE35 = 35;

    /**
     * One more than the highest id, SERVICE35, so it equals the number of ids from 0 to 35.
     */
    public static final int TOTAL = 36;

    /**
     * iconResource and overIconResource are resolved through Commander.class.getResource, so a
     * leading '/' means the classpath root. A missing normal icon makes the ImageIcon constructor
     * throw on the null URL, and the label is left without an icon.
     */
    public static JLabel createIconLabel(String iconResource, final String overIconResource,
            final String key) {
        final JLabel label = new JLabel();
        try {
            label.setIcon(new ImageIcon(Commander.class.getResource(iconResource)));
        } catch (Exception e) {
        }
        label.setOpaque(true);
        // A new LinkTable per label means link.txt is read again for each label created.
        final LinkTable linkTable = new LinkTable();
        label.addMouseListener(new MouseAdapter() {

            // For a key absent from the table, getLink returns null and a fixed default address
            // opens instead.
            public final void mouseClicked(MouseEvent mouseEvent) {
                try {
                    if (linkTable.getLink(key) == null)
                        UI.openURL("http://www.brokerage.example");
                    else
                        UI.openURL(linkTable.getLink(key));
                } catch (Exception exception) {

                }
            }

            // Hover and press show the over icon with a hand cursor, while exit and release
            // restore the normal icon and the default cursor. After a click the normal icon
            // therefore shows even while the pointer stays over the label.
            public final void mouseEntered(MouseEvent mouseEvent) {
                try {
                    label.setIcon(new ImageIcon(Commander.class.getResource(overIconResource)));
                    label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                } catch (Exception exception) {
                }
            }

            public final void mouseExited(MouseEvent mouseEvent) {
                try {

                    label.setIcon(new ImageIcon(Commander.class.getResource(iconResource)));
                    label.setCursor(Cursor.getDefaultCursor());
                } catch (Exception exception) {
                }
            }

            public final void mousePressed(MouseEvent mouseEvent) {
                try {
                    label.setIcon(new ImageIcon(Commander.class.getResource(overIconResource)));
                    label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                } catch (Exception exception) {
                }
            }

            public final void mouseReleased(MouseEvent mouseEvent) {
                try {
                    label.setIcon(new ImageIcon(Commander.class.getResource(iconResource)));
                    label.setCursor(Cursor.getDefaultCursor());
                } catch (Exception exception) {
                }
            }

        });
        return label;
    }

    /**
     * Names ids 0 to 19, and any other id above 10 becomes "SERVICE" plus the number, so 20 gives
     * "SERVICE20" and 99 gives "SERVICE99". Since ids 0 to 10 all have names, only negative ids
     * give "N/A".
     */
    public static String getName(int sid) {
        switch (sid) {
            case SERVER:
                return "SERVER";
            case ADMIN:
                return "ADMIN";
            case TRX:
                return "TRX";
            case DATAFEED:
                return "DATAFEED";
            case DATABASE:
                return "DATABASE";
            case NEWS:
                return "NEWS";
            case EXUPDATE:
                return "EXUPDATE";
            case EXCHANGE:
                return "EXCHANGE";
            case LOGIN:
                return "LOGIN";
            case MESSAGE:
                return "MESSAGE";
            case AEDB:
                return "AEDB";
            case AETRX:
                return "AETRX";
            case PRICE:
                return "PRICE";
            case PAGING:
                return "PAGING";
            case BILLING:
                return "BILLING";
            case EMAIL:
                return "EMAIL";
            case MONITOR:
                return "MONITOR";
            case BUNDLE:
                return "BUNDLE";
            case USAGE:
                return "USAGE";
            case SETTLEMENT:
                return "SETTLEMENT";
        }
        return sid > 10 ? "SERVICE" + sid : "N/A";
    }

    /**
     * Matches names ignoring case and returns -1 for null or unknown names. "FUTURE" yields 20,
     * whose getName is "SERVICE20", so that name does not map back to itself.
     */
    public static int getID(String name) {
        if (name != null) {
            if (name.compareToIgnoreCase("TRX") == 0)
                return TRX;
            else if (name.compareToIgnoreCase("ADMIN") == 0)
                return ADMIN;
            else if (name.compareToIgnoreCase("DATAFEED") == 0)
                return DATAFEED;
            else if (name.compareToIgnoreCase("DATABASE") == 0)
                return DATABASE;
            else if (name.compareToIgnoreCase("NEWS") == 0)
                return NEWS;
            else if (name.compareToIgnoreCase("EXUPDATE") == 0)
                return EXUPDATE;
            else if (name.compareToIgnoreCase("EXCHANGE") == 0)
                return EXCHANGE;
            else if (name.compareToIgnoreCase("LOGIN") == 0)
                return LOGIN;
            else if (name.compareToIgnoreCase("MESSAGE") == 0)
                return MESSAGE;
            else if (name.compareToIgnoreCase("AEDB") == 0)
                return AEDB;
            else if (name.compareToIgnoreCase("AETRX") == 0)
                return AETRX;
            else if (name.compareToIgnoreCase("PRICE") == 0)
                return PRICE;
            else if (name.compareToIgnoreCase("PAGING") == 0)
                return PAGING;
            else if (name.compareToIgnoreCase("BILLING") == 0)
                return BILLING;
            else if (name.compareToIgnoreCase("EMAIL") == 0)
                return EMAIL;
            else if (name.compareToIgnoreCase("MONITOR") == 0)
                return MONITOR;
            else if (name.compareToIgnoreCase("BUNDLE") == 0)
                return BUNDLE;
            else if (name.compareToIgnoreCase("USAGE") == 0)
                return USAGE;
            else if (name.compareToIgnoreCase("SETTLEMENT") == 0)
                return SETTLEMENT;
            else if (name.compareToIgnoreCase("FUTURE") == 0)
                return SERVICE20;
            else if (name.compareToIgnoreCase("SERVER") == 0)
                return SERVER;
            else if (name.length() > "SERVICE".length() + 1
                    && name.substring(0, "SERVICE".length()).equalsIgnoreCase("SERVICE")) {
                // Reached only when the name is longer than eight characters and starts with
                // "SERVICE" in any case, so at least two characters follow the prefix. "service21"
                // gives 21, while "SERVICE5" is too short and returns -1.
                String idString = name.substring("SERVICE".length());
                // Prints the suffix to standard output on each such lookup.
                System.out.println(idString);
                int id;
                try {
                    // A suffix that does not parse gives -1. A parsed number is returned without a
                    // range check, so "SERVICE99" yields 99 and "SERVICE-1" yields -1.
                    id = Integer.parseInt(idString);
                } catch (Exception e) {
                    id = -1;
                }
                return id;
            }
        }
        return -1;
    }

}
