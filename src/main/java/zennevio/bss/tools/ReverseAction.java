/*
 * Builds a small price panel for a reverse order, made of a label and a spinner pane around a
 * numeric price field, and turns a validated reverse price into a conditional order map. The
 * spinner's up and down buttons and the arrow keys step the price through spinner.getChgValue2.
 * checkReverseOrder stores the product, quantity, side and order type and sets the valid flag.
 * buildRecurMap returns a map only while valid is true, so it must follow a successful check.
 * reset clears that shared state.
 */
package zennevio.bss.tools;

import efo.futures.EFOEntryFO;

import hk.com.realink.login.client.CLabel;

import zennevio.bss.Chi;
import zennevio.bss.DB;
import zennevio.bss.Eng;
import zennevio.bss.UI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import omnet.object.client.OrderReq;

public final class ReverseAction implements ActionListener, KeyListener {

    /**
     * Leaves db and entry null, so the panel shows reverseLabel and error messages go through db,
     * which must be supplied with setDb before checkReverseOrder can report one.
     */
    public ReverseAction(int padding) {
        this.heightAdjust = 0;
        initComponents();
    }

    /**
     * With an entry the panel shows the "@" label instead, and checkReverseOrder hands its
     * messages to the entry rather than to db.
     */
    public ReverseAction(DB db, EFOEntryFO entry) {
        this.db = db;
        this.entry = entry;
        initComponents();
    }

    /**
     * Both labels are built, but only one joins the panel: atLabel when an entry exists, otherwise
     * reverseLabel. Any exception is printed and leaves the later fields unset, including panel,
     * which setPanelVisible checks for.
     */
    private void initComponents() {
        try {

            this.atLabel = new CLabel("@", 4, Color.black);

            this.reverseLabel = new CLabel(Chi.REVERSEPRICE, 4, Color.black);
            this.priceField = new FloatTextField(10);

            CLabel.fixSize(this.atLabel, 20, 18 + heightAdjust);
            CLabel.fixSize(this.reverseLabel, 62, 18 + heightAdjust);
            CLabel.fixSize(this.priceField, 75, 18 + heightAdjust);

            spinner = new TradeSpinner(0, new Dimension(26, 16));
            // The pane returned here, not priceField itself, is what gets added to the panel
            // below.
            this.spinnerPane = spinner.getSpinnerPane(this.priceField);

            CLabel.fixSize(this.spinnerPane, 85, 19 + heightAdjust);

            this.panel = new JPanel();

            this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.LINE_AXIS));
            if (this.entry != null) {
                this.panel.add(this.atLabel);
            } else {
                this.panel.add(this.reverseLabel);
            }
            this.panel.add(Box.createRigidArea(new Dimension(4, 5)));
            this.panel.add(this.spinnerPane);
        } catch (Exception e) {
            System.out.println("ReverseAction.inital.e: " + e);
        }
    }

    public final void setDb(DB db) {
        this.db = db;
    }

    public final void listenPriceKeys() {
        priceField.addKeyListener(this);
    }

    /**
     * The given listener receives the price field's own action events, while the spinner's button
     * events always come back to this class's actionPerformed.
     */
    public final void setActionListener(ActionListener listener) {
        priceField.addActionListener(listener);
        spinner.setActionListener(this);
    }

    /**
     * A price of zero or less is ignored and keeps the previous text and productId.
     */
    public final void setReverseValue(String productID, int price) {
        try {
            if (price <= 0)
                return;

            this.productId = productID;
            this.priceField.setText(price + "");
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing while the field holds zero or less, so an empty field cannot be stepped. A null
     * or empty result from getChgValue2 also leaves the text unchanged.
     */
    public final void actionPerformed(ActionEvent actionEvent) {
        if (getPriceValue() <= 0)
            return;

        int price = getPriceValue();
        try {
            if (actionEvent.getSource() == this.spinner.getUpButton()) {
                try {
                    String inc = spinner.getChgValue2(price, true);
                    if (inc != null && inc.length() > 0) {
                        priceField.setText(inc);
                    }
                } catch (Exception e) {
                    System.out.println("ReverseAction-PriceBtnUp: " + e);
                }
            } else if (actionEvent.getSource() == this.spinner.getDownButton()) {
                try {
                    String dec = spinner.getChgValue2(price, false);
                    if (dec != null && dec.length() > 0) {
                        priceField.setText(dec);
                    }
                } catch (Exception e) {
                    System.out.println("ReverseAction-PriceBtnDown: " + e);
                }
            }
        } catch (Exception e) {
            System.out.println("ReverseAction-actionPerformed: " + e);
        }

    }

    public final void keyPressed(KeyEvent keyEvent) {
    }

    public final void keyTyped(KeyEvent keyEvent) {
    }

    /**
     * Fires only after listenPriceKeys. Up and Down on the price field step the price the same way
     * the spinner buttons do.
     */
    public final void keyReleased(KeyEvent keyEvent) {
        if (getPriceValue() <= 0)
            return;

        int price = getPriceValue();
        if (keyEvent.getSource() == this.priceField) {
            switch (keyEvent.getKeyCode()) {
            case KeyEvent.VK_UP:
                try {
                    String inc = spinner.getChgValue2(price, true);
                    if (inc != null && inc.length() > 0) {
                        priceField.setText(inc);
                    }
                } catch (Exception e) {
                    System.out.println("ReverseAction-PriceKeyUp: " + e);
                }
                break;
            case KeyEvent.VK_DOWN:
                try {
                    String dec = spinner.getChgValue2(price, false);
                    if (dec != null && dec.length() > 0) {
                        priceField.setText(dec);
                    }
                } catch (Exception e) {
                    System.out.println("ReverseAction-PriceKeyDown: " + e);
                }
                break;
            }
        }
    }

    /**
     * The font is applied to reverseLabel only, and atLabel keeps its own.
     */
    public final void setFont(Font font) {
        try {
            this.font = font;
            this.reverseLabel.setFont(this.font);
        } catch (Exception e) {
        }
    }

    /**
     * Mode 1 gives the English label and messages, and mode 2 the Chinese label. Any other value
     * leaves the label text as it is, and because checkReverseOrder tests only for 1, messages
     * come out in Chinese.
     */
    public final void setMode(int mode) {
        this.labelMode = mode;
        try {
            switch (labelMode) {
                case 1:
                    this.reverseLabel.setText("Reverse P.");
                    this.reverseLabel.setToolTipText(Eng.REVERSEPRICE);
                    break;
                case 2:
                    this.reverseLabel.setText(Chi.REVERSEPRICE);
                    this.reverseLabel.setToolTipText(Chi.REVERSEPRICE);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the check result and the stored order details, so a later buildRecurMap returns null
     * until checkReverseOrder succeeds again.
     */
    public final void reset() {
        this.valid = false;
        this.priceField.setText("");
        this.priceField.setCaretPosition(0);
        this.productId = null;
        this.quantity = 0;
        this.side = ' ';
        this.orderType = null;
    }

    public final void resetAll() {
        reset();
        setPanelVisible(false);
    }

    /**
     * Returns true when the order may go ahead. That happens when no reverse price is entered
     * (field zero or less, valid stays false), or when the reverse price passes every check and
     * valid becomes true. Otherwise it shows one message in the language chosen by labelMode and
     * returns false.
     */
    public final boolean checkReverseOrder(String productId, int qty, int price, char side,
            String orderType) {
        try {
            this.productId = productId;
            this.quantity = qty;
            this.side = side;
            this.orderType = orderType;
            String notSupport = "Cannot use Reverse Funtion";
            String notSupport2 = "不可使用反手功能";

            if (priceField.getValue() <= 0) {
                valid = false;
                return true;
            }

            // The prefix is taken only for IDs longer than three characters, so shorter ones keep
            // an empty prefix and are reported as unsupported.
            String msg = "";
            if (productId.length() > 3)
                msg = productId.substring(0, 3);

            String isEng = "";
            String isChi = "";

            // The checks run in this order: known prefix, length of exactly five (four characters
            // asks for an ID, six or more is unsupported), order type "A", a '/' in the ID, then
            // the side test. A null orderType or productId throws and ends in the catch with valid
            // false.
            if (!msg.equals("HSI") && !msg.equals("MHI") && !msg.equals("HHI") &&
                    !msg.equals("MCH") && !msg.equals("HTI")) {
                isEng = "Product is not supported";
                isChi = "現暫不支援此產品";
            } else if (productId.length() < 5) {
                isEng = "Please enter Product ID";
                isChi = "請輸入產品編號";
            } else if (productId.length() > 5) {
                isEng = "Product is not supported";
                isChi = "現暫不支援此產品";
            } else if (this.orderType.equals("A")) {
                isEng = "Auction Order " + notSupport;
                isChi = "競價盤" + notSupport2;
            } else {
                if (productId.indexOf('/') != -1) {
                    isEng = "Combo Order " + notSupport;
                    isChi = "轉倉盤" + notSupport2;
                } else {
                    // For a buy the reverse price must be strictly above the order price, and for
                    // 'A' strictly below it. For example, buying at 20000 rejects a reverse price
                    // of 20000 and accepts 20010. Any other side skips this test and counts as
                    // valid.
                    if (this.side == 'B' && priceField.getValue() <= price) {
                        isEng = Eng.REVERSEPRICE + " must be more than Buy Price";
                        isChi = Chi.REVERSEPRICE + "必須大於買入價";
                    } else if (this.side == 'A' && priceField.getValue() >= price) {
                        isEng = Eng.REVERSEPRICE + " must be less than Sell Price";
                        isChi = Chi.REVERSEPRICE + "必須少於沽出價";
                    } else {
                        valid = true;
                        return true;
                    }
                }
            }
            if (this.entry == null) {
                if (labelMode == 1)
                    db.showMessage(isEng, 1);
                else
                    db.showMessage(isChi, 1);
            } else {
                if (labelMode == 1)
                    entry.b(isEng, 'R');
                else
                    entry.b(isChi, 'R');
            }
            this.valid = false;
        } catch (Exception e) {
            UI.printIt("ReverseAction.reverseChecking.e: " + e);
            this.valid = false;
        }
        return false;
    }

    /**
     * Builds the reverse order from the stored productId and quantity and the current field price.
     * Its side is the opposite of the side argument, not of the stored side: 'B' gives 'A' and any
     * other value gives 'B'. It needs db for the user and account type, and any failure is printed
     * and returns null.
     */
    public final HashMap buildRecurMap(String accno, String remark, String ptype, char side,
            boolean am) {

        try {
            if (valid == false)
                return null;

            int price = getPriceValue();

            // the reverse order takes the opposite side
            char reverseSide = 'B';
            if (side == 'B')
                reverseSide = 'A';
            else
                reverseSide = 'B';

            OrderReq orderReq = UI.getOrderReq(accno, db.getUser(), productId, reverseSide, quantity,
                    price, remark, am);

            // The account type from db becomes a String by concatenation with "".
            HashMap reverseMap = buildOrderMap(accno, db.getACType(accno) + "", db.getUser(),
                    ptype, orderReq);
            return reverseMap;

        } catch (Exception e) {
            UI.printIt("RecurAction.getRecurMap.e: " + e);
        }
        return null;
    }

    /**
     * Nests the order as ACTIONS {"1": orderReq} and its trigger as CONDITIONS {"1": triggerMap}.
     * The trigger map holds TRIGGERORDERSEQ only when ptype is non-empty and is empty otherwise.
     * The top level also carries the account, account type, creator and PTTYPE "8".
     */
    private static HashMap buildOrderMap(String accno, String atype, String user, String ptype,
            OrderReq orderReq) {

        try {
            HashMap orderMap = new HashMap();
            HashMap condMap = new HashMap();
            HashMap actionMap = new HashMap();
            HashMap triggerMaps = new HashMap();

            orderMap.put("PTTYPE", "8");
            if (ptype != null && ptype.length() > 0)
                triggerMaps.put("TRIGGERORDERSEQ", ptype);

            condMap.put("1", triggerMaps);
            actionMap.put("1", orderReq);
            orderMap.put("ACCNO", accno);
            orderMap.put("AccType", atype);
            orderMap.put("CREATED_BY", user);
            orderMap.put("CONDITIONS", condMap);
            orderMap.put("ACTIONS", actionMap);
            return orderMap;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Narrows the field's value to int with a cast. actionPerformed, keyReleased and buildRecurMap
     * use this int, while checkReverseOrder compares priceField.getValue() directly.
     */
    public final int getPriceValue() {
        return (int) this.priceField.getValue();

    }

    /**
     * Returns quietly if initComponents failed before creating the panel.
     */
    public final void setPanelVisible(boolean panelVisible) {
        try {
            if (this.panel == null)
                return;
            if (panelVisible) {
                this.panel.setVisible(true);
            } else {
                this.panel.setVisible(false);
            }
        } catch (Exception e) {
        }
    }

    private char side = ' ';
    private String productId = null;
    private String orderType = null;
    private int quantity = 0;
    public JLabel reverseLabel = null;
    private JLabel atLabel = null;
    public FloatTextField priceField = null;
    public JPanel panel = null;
    private JPanel spinnerPane = null;

    /**
     * Set only by checkReverseOrder and cleared by reset, and buildRecurMap returns null while it
     * is false.
     */
    private boolean valid = false;
    private DB db = null;
    private EFOEntryFO entry = null;

    private TradeSpinner spinner = null;
    private int heightAdjust = 0;
    /**
     * The default of 2 means messages are in Chinese until setMode(1) is called.
     */
    private int labelMode = 2;
    private Font font = UI.PLAIN12;
}
