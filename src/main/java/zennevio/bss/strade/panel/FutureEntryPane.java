/*
 * Builds a Swing order-entry form for futures and turns its input into new-order requests. Key,
 * mouse and button handlers fill and step the series, price and quantity fields, check the client
 * and fields in submitBuy or submitSell, and raise the shared submitPending flag. run must be
 * running on its own thread: it polls that flag together with ready, builds an OrderReq, applies
 * the EFO and trx checks, asks for confirmation unless auto is ticked, and sends the order. Panel
 * type 2 takes the stored user code as client and asks for a password; other types show a client
 * field and a details pane. Field locks decide what resets keep.
 */
package zennevio.bss.strade.panel;

import hk.com.realink.login.client.CLabel;

import hsigui.quote.QuoteCache;

import zennevio.bss.Chi;
import zennevio.bss.Commander;
import zennevio.bss.Eng;
import zennevio.bss.IfTRX;
import zennevio.bss.UI;
import zennevio.bss.strade.ClientSeq;
import zennevio.bss.tools.FloatTextField;
import zennevio.bss.tools.FutureConfirmFrame;
import zennevio.bss.tools.LockLabel;
import zennevio.bss.tools.OrderCheckHelper;
import zennevio.bss.tools.PosQuantityTextField;
import zennevio.bss.tools.ReverseAction;
import zennevio.bss.tools.T1Pane;
import zennevio.bss.tools.TradeSpinner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import omnet.object.client.OrderReq;

import omni.obj.client.SeriesData;

/**
 * One instance does several jobs: it is the key listener for the entry fields, checkboxes and
 * password lock, the mouse listener for the plus and minus buttons, and the action listener for
 * both spinners and the reverse helper. It is also the Runnable whose loop sends orders. The
 * listener methods only fill fields and raise flags; only run builds and sends requests.
 */
public class FutureEntryPane extends JPanel
implements ActionListener, KeyListener, MouseListener, Runnable {
    
    /**
     * panelType 2 builds the self-trading layout: the client is userCode, a transaction password
     * field with a lock appears, and the New button, series lock, REV checkbox and font button are
     * placed. Any other value builds the client-field layout with a user label and a DetailsPane.
     * Widgets are created before the layout section because listeners and later rows refer to
     * them.
     */
    public FutureEntryPane(IfTRX anIfTrx, Commander aCommander, int p_panelType) {
        panelType = p_panelType;
        trx = anIfTrx;
        setLayout(new BorderLayout());
        // Only one of clientField or passwordField/passwordLock is created, so the other stays
        // null; later code null-checks them or branches on panelType before touching them.
        if (p_panelType != 2) {
            // Admits only digits, editing keys and Control combinations. A typed character arrives
            // with VK_UNDEFINED, so the switch passes it only when it is a backspace. The check
            // below lets any '0' to '9' key char through, and letters reach neither path. VK_0 to
            // VK_9 share their codes with the characters '0' to '9', which is why the key char is
            // compared with them.
            clientField = new JTextField() {
                public void processKeyEvent(KeyEvent ev) {
                    switch (ev.getKeyCode()) {
                    case KeyEvent.VK_UNDEFINED:
                        if (ev.getKeyChar() == '\b') {
                            super.processKeyEvent(ev);
                        }
                        break;

                    case KeyEvent.VK_BACK_SPACE:
                    case KeyEvent.VK_DELETE:
                    case KeyEvent.VK_ENTER:
                    case KeyEvent.VK_ESCAPE:
                        super.processKeyEvent(ev);
                        break;

                    default:
                        break;
                    }

                    if (ev.getKeyChar() >= KeyEvent.VK_0 && ev.getKeyChar() <= KeyEvent.VK_9) {
                        super.processKeyEvent(ev);
                    } else if (ev.isControlDown()) {
                        super.processKeyEvent(ev);
                    }

                }
            };
            // Enter and Escape on the client field are handled in this pane's keyPressed.
            clientField.addKeyListener(this);

            clientLabel = new CLabel(Chi.futureCLT, SwingConstants.RIGHT, textColor);
            CLabel.fixSize(clientField, 90, 18);
            CLabel.fixSize(clientLabel, 50, 18);
        }
        else {
            passwordLabel = new CLabel(Chi.entryPWD, SwingConstants.RIGHT, textColor);
            passwordField = new JPasswordField(7);
            passwordField.addKeyListener(this);
            CLabel.fixSize(passwordField, 82, 18);
            CLabel.fixSize(passwordLabel, 58, 18);  
            passwordLock = new LockLabel(passwordField, false);
            passwordLock.addKeyListener(this);
            // Clicking the lock toggles it, and nothing happens while isCanLock is false. Locking
            // stores the typed password in trx and asks trx to check it. Unlocking stores an empty
            // password. Any exception during either path is swallowed.
            passwordLock.addMouseListener(new MouseAdapter() {
                public final void mouseClicked(MouseEvent e) {
                    try {
                        if (!passwordLock.isCanLock()) return;
                        if (!passwordLock.isLock()) {
                            passwordLock.setLock(true);                            
                            if (trx != null) {
                                trx.setTxPasswd(new String(passwordField.getPassword()));
                                String res = trx.checkTxPwd(new String(passwordField.getPassword()));
                                // "pass" is the only reply taken as success; any other reply
                                // becomes the body of an error dialog through UI.txPwdFail, while
                                // the lock and stored password stay set.
                                if (!res.equals("pass")) {
                                    trx.showDialog(" ", JOptionPane.ERROR_MESSAGE, UI.txPwdFail(res));
                                }
                            }
                        }
                        else {
                            passwordLock.setLock(false);
                            if (trx == null) return;
                            trx.setTxPasswd("");
                        }
                    }
                    catch (Exception ex) {}
                }   
            });                             
        }

        seriesField = new JTextField() {
            public void processKeyEvent(KeyEvent ev) {
                switch (ev.getKeyCode()) {
                case KeyEvent.VK_BACK_SPACE:
                case KeyEvent.VK_DELETE:
                case KeyEvent.VK_DECIMAL:
                case KeyEvent.VK_ENTER:
                case KeyEvent.VK_ESCAPE:
                case KeyEvent.VK_PERIOD:
                    super.processKeyEvent(ev);
                    break;

                default:
                    super.processKeyEvent(ev);
                    break;
                }

                if (ev.getKeyChar() >= KeyEvent.VK_0 && ev.getKeyChar() <= KeyEvent.VK_9) {
                    super.processKeyEvent(ev);
                } else if (ev.isControlDown()) {
                    super.processKeyEvent(ev);
                }
            }
        };

        // Keypad '/' and '*' submit a buy or a sell straight from the quantity field. Only
        // KEY_PRESSED triggers, because the same key code also arrives with KEY_RELEASED and would
        // submit twice. The matching KEY_TYPED event carries VK_UNDEFINED and a non-backspace
        // char, so the '/' or '*' never lands in the text.
        qtyField = new PosQuantityTextField() {
            public void processKeyEvent(KeyEvent ev) {
                switch (ev.getKeyCode()) {
                case KeyEvent.VK_UNDEFINED:
                    if (ev.getKeyChar() == '\b') {
                        super.processKeyEvent(ev);
                    }
                    break;

                case KeyEvent.VK_DIVIDE:
                    if (ev.getID() == KeyEvent.KEY_PRESSED) submitBuy();
                    break;

                case KeyEvent.VK_MULTIPLY:
                    if (ev.getID() == KeyEvent.KEY_PRESSED) submitSell();
                    break;

                default:
                    super.processKeyEvent(ev);
                    break;
                }

                // Digits and Control combinations are forwarded here, including the typed digit
                // events that the switch above dropped.
                if (ev.getKeyChar() >= KeyEvent.VK_0 && ev.getKeyChar() <= KeyEvent.VK_9) {
                    super.processKeyEvent(ev);
                } else if (ev.isControlDown()) {
                    super.processKeyEvent(ev);
                }
            }
        };

        // Same filter and keypad submit keys as the quantity field. The check below also lets a
        // typed '-' through, since VK_MINUS shares its code with that character.
        priceField = new FloatTextField() {
            public void processKeyEvent(KeyEvent ev) {
                switch (ev.getKeyCode()) {
                case KeyEvent.VK_UNDEFINED:
                    if (ev.getKeyChar() == '\b') {
                        super.processKeyEvent(ev);
                    }
                    break;

                case KeyEvent.VK_DIVIDE:
                    if (ev.getID() == KeyEvent.KEY_PRESSED) submitBuy();
                    break;

                case KeyEvent.VK_MULTIPLY:
                    if (ev.getID() == KeyEvent.KEY_PRESSED) submitSell();
                    break;

                default:
                    super.processKeyEvent(ev);
                    break;
                }

                if ((ev.getKeyChar() >= KeyEvent.VK_0 && ev.getKeyChar() <= KeyEvent.VK_9) || ev.getKeyChar() == KeyEvent.VK_MINUS) {
                    super.processKeyEvent(ev);
                } else if (ev.isControlDown()) {
                    super.processKeyEvent(ev);
                }
            }
        };

        // These three fields also reach keyPressed, which moves focus from series to price to
        // quantity and steps price and quantity values.
        seriesField.addKeyListener(this);
        qtyField.addKeyListener(this);
        priceField.addKeyListener(this);

        // The reverse-price helper for EFO orders starts hidden. It becomes visible only while the
        // REV checkbox is ticked, and its price keys report back to this pane.
        reverseAction = new ReverseAction(0);
        reverseAction.listenPriceKeys();
        reverseAction.setActionListener(this);
        reverseAction.setPanelVisible(false);

        revLabel = new CLabel(Chi.futureREV, SwingConstants.RIGHT, textColor);
        CLabel.fixSize(revLabel, 32, 18);       
        efoCheck = new JCheckBox();
        efoCheck.addKeyListener(this);
        CLabel.fixSize(efoCheck, 18, 18);
        // Ticking REV unticks the other four order-type boxes, shows the reverse panel, seeds it
        // from the current series and price through requestEfoPrice, and puts the cursor in the
        // reverse price. Any untick, including one done by another box's listener, hides the panel
        // and clears its values.
        efoCheck.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                if (efoCheck.isSelected()) {
                    aucCheck.setSelected(false);
                    inactiveCheck.setSelected(false);
                    fakCheck.setSelected(false);
                    fokCheck.setSelected(false);
                    reverseAction.setPanelVisible(true);
                    requestEfoPrice();
                    reverseAction.priceField.selectAll();
                    reverseAction.priceField.requestFocus();
                }
                else {
                    reverseAction.setPanelVisible(false);
                    reverseAction.resetAll();
                }
            }
        });

        inactiveLabel = new CLabel(Chi.futureINA, SwingConstants.RIGHT, textColor);
        CLabel.fixSize(inactiveLabel, 60, 18);          
        inactiveCheck = new JCheckBox();
        inactiveCheck.addKeyListener(this);
        CLabel.fixSize(inactiveCheck, 18, 18);
        // The five order-type boxes (inactive, auction, FaK, FoK, REV) are kept mutually
        // exclusive: each one, when ticked, unticks the other four. setSelected(false) fires the
        // listeners again, but they act only on a tick, REV's untick branch aside, so the chain
        // stops after one round. The listeners refer to boxes created later in the constructor, so
        // none may fire before construction ends.
        inactiveCheck.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                if (inactiveCheck.isSelected()) {
                    aucCheck.setSelected(false);
                    fakCheck.setSelected(false);
                    fokCheck.setSelected(false);
                    efoCheck.setSelected(false);
                    reverseAction.setPanelVisible(false);
                    reverseAction.resetAll();
                }
            }
        });

        aucLabel = new CLabel(Chi.futureAUC, SwingConstants.RIGHT, textColor);
        CLabel.fixSize(aucLabel, 32, 18);           
        aucCheck = new JCheckBox();
        aucCheck.addKeyListener(this);
        CLabel.fixSize(aucCheck, 18, 18);
        // run maps a ticked auction box to order type 65 unless inactive is also ticked, and the
        // exclusion here keeps both from being ticked at once.
        aucCheck.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                if (aucCheck.isSelected()) {
                    inactiveCheck.setSelected(false);
                    fakCheck.setSelected(false);
                    fokCheck.setSelected(false);
                    efoCheck.setSelected(false);
                    reverseAction.setPanelVisible(false);
                    reverseAction.resetAll();
                }
            }
        });

        fakLabel = new CLabel(Chi.futureFAK, SwingConstants.RIGHT, textColor);
        CLabel.fixSize(fakLabel, 48, 18);           
        fakCheck = new JCheckBox();
        fakCheck.addKeyListener(this);
        CLabel.fixSize(fakCheck, 18, 18);
        // FaK and FoK only change the validity string that run sets on the request; they do not
        // change the order type.
        fakCheck.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                if (fakCheck.isSelected()) {
                    aucCheck.setSelected(false);
                    inactiveCheck.setSelected(false);
                    fokCheck.setSelected(false);
                    efoCheck.setSelected(false);
                    reverseAction.setPanelVisible(false);
                    reverseAction.resetAll();
                }
            }
        });

        fokLabel = new CLabel(Chi.futureFOK, SwingConstants.RIGHT, textColor);
        CLabel.fixSize(fokLabel, 48, 18);           
        fokCheck = new JCheckBox();
        fokCheck.addKeyListener(this);
        CLabel.fixSize(fokCheck, 18, 18);
        // FoK follows the same exclusion. run reads FaK before FoK, but with the boxes exclusive
        // only one of the two can be ticked.
        fokCheck.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                if (fokCheck.isSelected()) {
                    aucCheck.setSelected(false);
                    fakCheck.setSelected(false);
                    inactiveCheck.setSelected(false);
                    efoCheck.setSelected(false);
                    reverseAction.setPanelVisible(false);
                    reverseAction.resetAll();
                }
            }
        });
        // set editable locklabel            
        qtyLock = new LockLabel(qtyField, true);
        seriesLock = new LockLabel(seriesField, true);
        // auto-confirm checkbox: when selected, orders are sent without the confirmation frame
        lockLabel = new CLabel(Chi.LOCK, SwingConstants.RIGHT, textColor);
        CLabel.fixSize(lockLabel, 66, 18);              
        lockCheck = new JCheckBox();
        lockCheck.addKeyListener(this);
        CLabel.fixSize(lockCheck, 18, 18);
        // Ticking auto makes run skip the confirmation frame, so OrderCheckHelper must first
        // return 0; any other return unticks the box again. Unticking needs no check.
        lockCheck.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // ask for confirmation before enabling it
                if (lockCheck.isSelected()) {
                    int ret = OrderCheckHelper.checkOrder(trx.getMainFrame(), language);
                    if (ret != 0) lockCheck.setSelected(false);
                }       
            }
        });

        stockLabel = new CLabel(Chi.futureSTK, SwingConstants.RIGHT, textColor);
        // Clicking the series label asks for an ideal price for the typed series;
        // requestIdealPrice sends nothing on panel type 2.
        stockLabel.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent e) {
                System.out.println("ReqIdealPrice");
                requestIdealPrice();
            }   
        });
        qtyLabel = new CLabel(Chi.futureQTY, SwingConstants.RIGHT, textColor);
        priceLabel = new CLabel(Chi.futurePRICE, SwingConstants.RIGHT, textColor);

        // userCode is still empty here, because field initializers run before this constructor
        // body; setUserLabel fills in the label later.
        userLabel = new CLabel("User: " + userCode, SwingConstants.RIGHT, textColor);
        userLabel.setOpaque(true);
        userLabel.setBackground(UI.PANELBG);
        // statusLabel shows the side of the order being keyed, coloured by submitBuy or submitSell
        // once their field checks pass, and cleared by every reset.
        statusLabel = new CLabel("", SwingConstants.CENTER, Color.white);
        statusLabel.setOpaque(true);
        statusLabel.setBackground(UI.PANELBG);
        seriesNameLabel = new CLabel("", SwingConstants.LEFT, textColor);
        seriesNameLabel.setOpaque(true);
        seriesNameLabel.setBackground(UI.PANELBG);
        seriesNameLabel.setForeground(new Color(0, 0, 86));

        
        infoLabel = new CLabel("", SwingConstants.RIGHT, textColor);

        newButton = new JButton(Chi.omTRX_NEW);
        // New puts trx into new-future mode. On panel type 2 it also re-checks the stored user
        // code as a client. It then sleeps 2000 ms on the thread that delivered the click before
        // returning.
        newButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                trx.modeNewFuture();
                if (panelType == 2) {
                    validateClientOnly(userCode);
                }
                try {
                    Thread.sleep(2000);
                }
                catch (InterruptedException ex) {};
            }
        });
        newButton.setMargin(new Insets(0, 0, 0, 0));
        CLabel.fixSize(newButton, 60, 18);

        buyButton = new JButton(Chi.BUY);
        buyButton.setMargin(new Insets(0, 0, 0, 0));
        sellButton = new JButton(Chi.SELL);
        sellButton.setMargin(new Insets(0, 0, 0, 0));
        // The Buy and Sell buttons run the same validation as keypad '/' and '*' in the price and
        // quantity fields.
        buyButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                submitBuy();
            }
        });
        sellButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                submitSell();
            }
        });
        // price step plus button
        plusButton = new JButton("+");
        plusButton.setMargin(new Insets(0, 0, 0, 0));
        // Plus and minus step the price on mouse press, not on click, through this pane's
        // mousePressed.
        plusButton.addMouseListener(this);
        CLabel.fixSize(plusButton, 18, 18);

        // price step minus button
        minusButton = new JButton("-");
        minusButton.setMargin(new Insets(0, 0, 0, 0));
        minusButton.addMouseListener(this);
        CLabel.fixSize(minusButton, 18, 18);

        // The icon buttons only fire action commands taken from Commander.COMMANDS. The Commander
        // passed in receives them and decides what they open.
        accinfoButton = createIconButton("/accinfo_1.gif",
                                         "/accinfo_2.gif",
                                         Chi.acTITLE, 21, 19);
        ordermonfButton = createIconButton("/ordermonf_1.gif",
                                           "/ordermonf_2.gif",
                                           Chi.fmTITLE, 21, 19);
        portfolioButton = createIconButton("/portfolio_1.gif", 
                                           "/portfolio_2.gif",
                                           Chi.POSITION, 21, 19);
        efoButton = createIconButton("/efo_1.gif", "/efo_2.gif", Chi.pTrade, 21, 19);
        
        efoButton.setActionCommand(Commander.COMMANDS[121]);
        efoButton.addActionListener(aCommander);        
        
        accinfoButton.setActionCommand(Commander.COMMANDS[67]); 
        accinfoButton.addActionListener(aCommander);

        ordermonfButton.setActionCommand(Commander.COMMANDS[83]); 
        ordermonfButton.addActionListener(aCommander);

        portfolioButton.setActionCommand(Commander.COMMANDS[70]); 
        portfolioButton.addActionListener(aCommander);

        fontButton = createIconButton("/icons/font_1.gif",
                                      "/icons/font_2.gif",
                                      "Change Font Size", 21, 19);
        fontButton.setActionCommand(Commander.COMMANDS[146]); 
        fontButton.addActionListener(aCommander); 

        // getSpinnerPane wraps each field with up and down buttons. Their clicks come back to
        // actionPerformed, which compares the event source to tell the four buttons apart.
        JPanel qtySpinnerPane = lotSpinner.getSpinnerPane(qtyField);
        lotSpinner.setActionListener(this);
        JPanel priceSpinnerPane = priceSpinner.getSpinnerPane(priceField);
        priceSpinner.setActionListener(this);
       
        CLabel.fixSize(userLabel, 90, 18);
        CLabel.fixSize(statusLabel, 35, 18);            
        CLabel.fixSize(stockLabel, 50, 18);
        CLabel.fixSize(seriesField, 90, 18);                        
        CLabel.fixSize(qtyLabel, 50, 18);
        CLabel.fixSize(qtySpinnerPane, 98, 19);
        CLabel.fixSize(priceLabel, 50, 18);
        CLabel.fixSize(priceSpinnerPane, 98, 19);  

        // The series name row pairs the info label with the name label that updateSeriesInfo fills
        // through the quote cache.
        JPanel seriesInfoP = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
        CLabel.fixSize(infoLabel, 50, 18);
        CLabel.fixSize(seriesNameLabel, 116, 18);
        seriesInfoP.add(infoLabel);
        seriesInfoP.add(seriesNameLabel);

        JPanel buySellP = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        CLabel.fixSize(buyButton, 60, 18);
        CLabel.fixSize(sellButton, 60, 18);
        buySellP.add(buyButton);
        buySellP.add(sellButton);

       
        JPanel fokP = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        fokP.add(fokLabel);
        fokP.add(fokCheck);

        
        // adding t1 button
        t1Pane = new T1Pane();
        fokP.add(t1Pane);
        JPanel fakP = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        fakP.add(fakLabel);
        fakP.add(fakCheck);
        fakP.add(aucLabel);
        fakP.add(aucCheck);    
        // The REV box, the series lock, the password row and the New button are placed only on
        // panel type 2. On other types these widgets exist but are never shown.
        if (p_panelType == 2) {             
            fakP.add(revLabel);
            fakP.add(efoCheck);                             
        }
       
        JPanel stockP = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
        stockP.add(stockLabel);            
        stockP.add(seriesField);           
        if (p_panelType == 2) {
            stockP.add(seriesLock);
        }

        JPanel qtyP = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
        qtyP.add(qtyLabel);
        qtyP.add(qtySpinnerPane);

        JPanel priceP = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
        priceP.add(priceLabel);
        priceP.add(priceSpinnerPane);

        JPanel passwordP = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
        if (p_panelType == 2) {
            passwordP.add(passwordLabel);           
            passwordP.add(passwordField);
            passwordP.add(passwordLock); 
        }

        JPanel actionP = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 0));
        if (p_panelType == 2) {
            actionP.add(newButton);
        }
        actionP.add(lockLabel);
        actionP.add(lockCheck);

        // The icon column is a six-row grid. It holds four buttons, or five when the font button
        // is added on panel type 2.
        JPanel cPanel = new JPanel(new GridLayout(6, 1));
        cPanel.setBackground(Color.darkGray);
        cPanel.add(portfolioButton);
        cPanel.add(accinfoButton);
        cPanel.add(ordermonfButton);
        cPanel.add(efoButton);
        
        if (panelType == 2)
            cPanel.add(fontButton);

        // Each component added with gridwidth REMAINDER ends its row, so the form stacks top to
        // bottom. The order is: header (user and client, or status), series, series name, price,
        // quantity, FaK/auction/REV, reverse panel, FoK/T1, buy/sell, then details or password and
        // action rows.
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;

        if (p_panelType != 2) {
            c.insets = new Insets(1, 1, 1, 0);
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.anchor = GridBagConstraints.NORTHEAST;
            p.add(userLabel, c);
            c.anchor = GridBagConstraints.NORTHWEST;
            c.gridwidth = 1;
            p.add(clientLabel, c);
            c.gridwidth = GridBagConstraints.REMAINDER;             
            p.add(clientField, c);                
        } else {
            c.insets = new Insets(1, 0, 1, 0);
            c.gridwidth = GridBagConstraints.REMAINDER;
            p.add(statusLabel, c);
        }

        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridwidth = GridBagConstraints.REMAINDER;
        p.add(stockP, c);

        c.gridwidth = GridBagConstraints.REMAINDER;
        p.add(seriesInfoP, c);

      
        c.gridwidth = GridBagConstraints.REMAINDER;
        p.add(priceP, c); 

        c.gridwidth = GridBagConstraints.REMAINDER;
        p.add(qtyP, c);

        c.gridwidth = GridBagConstraints.REMAINDER;
        p.add(fakP, c);

        // The reverse panel gets its own row only when the helper provides one.
        if (reverseAction.panel != null)  {
            c.gridwidth = GridBagConstraints.REMAINDER;
            p.add(reverseAction.panel, c);
        }

        c.gridwidth = GridBagConstraints.REMAINDER;
        p.add(fokP, c);
             
        // The anchor stays CENTER for every row added after this, including the details pane or
        // the password and action rows.
        c.anchor = GridBagConstraints.CENTER;
        p.add(buySellP, c);

        if (p_panelType != 2) {
            c.gridwidth = GridBagConstraints.REMAINDER;
            detailsPane = new DetailsPane(aCommander);               
            p.add(detailsPane, c);
        }
        else {
            c.gridwidth = GridBagConstraints.REMAINDER;
            p.add(passwordP, c);
            c.gridwidth = GridBagConstraints.REMAINDER;
            p.add(actionP, c);
        }

        add(p, BorderLayout.CENTER);
        add(cPanel, BorderLayout.WEST);
    }

    /**
     * Loads the up icon from the classpath beside Commander; a failed load is swallowed and leaves
     * a plain button. The button is always sized 21 by 19.
     */
    private JButton createIconButton(String strIcon_up, String strIcon_down, String strToolTip, int width, int height)
    {
        final JButton b = new JButton();
        try {
            b.setIcon(new ImageIcon(Commander.class.getResource(strIcon_up)));
        }catch(Exception exp){}
        b.setToolTipText(strToolTip);
        CLabel.fixSize(b, 21, 19);
    
        b.setOpaque(true);
        b.setBackground(Color.darkGray);
        b.setBorder(BorderFactory.createEmptyBorder());

        // The down icon shows while the pointer is over the button or pressing it, and the up icon
        // returns on release or exit. Only a press adds the lowered bevel border.
        b.addMouseListener(new MouseListener() {   
             public final void mouseClicked(MouseEvent e) {
                
             }        
             public final void mousePressed(MouseEvent e) {
                try{
                    b.setIcon(new ImageIcon(Commander.class.getResource(strIcon_down)));
                    b.setBorder(BorderFactory.createLoweredBevelBorder());
                   }catch(Exception exp){}
            } 
             public final void mouseReleased(MouseEvent e) {
                try{
                    b.setIcon(new ImageIcon(Commander.class.getResource(strIcon_up)));
                    b.setBorder(BorderFactory.createEmptyBorder());
                   }catch(Exception exp){}
             } 
             public final void mouseEntered(MouseEvent e) {
                try{
                    b.setIcon(new ImageIcon(Commander.class.getResource(strIcon_down)));
                    b.setBorder(BorderFactory.createEmptyBorder());
                   }catch(Exception exp){}
             } 
             public final void mouseExited(MouseEvent e) {
                try{
                    b.setIcon(new ImageIcon(Commander.class.getResource(strIcon_up)));
                    b.setBorder(BorderFactory.createEmptyBorder());
                   }catch(Exception exp){}
             } 
       });
        return b;            
    }
    
    /**
     * Full reset after Escape on the client field, or when called from outside. A locked series or
     * quantity survives. Price and the auction, FaK, FoK and REV boxes are always cleared, and T1
     * stays ticked when its own lock is on. ready is set true last so the run loop may act again.
     */
    public final void resetForm() {
       
        orderPending = false;
        statusLabel.setBackground(UI.PANELBG);
        statusLabel.setText("");
        bidAsk = ' ';
        if (!seriesLock.isLock()) {
            seriesField.setText("");
            seriesField.setCaretPosition(0);
            seriesNameLabel.setText("");                
            // Passing the now empty series text lets the quote cache refresh the name label for no
            // series.
            updateSeriesInfo(seriesField.getText());   
        }
        if (!qtyLock.isLock()) {
            qtyField.setText("");
            qtyField.setCaretPosition(0);
        }
        priceField.setText("");       
        priceField.setCaretPosition(0);
        aucCheck.setSelected(false);
        fakCheck.setSelected(false);
        fokCheck.setSelected(false);
        efoCheck.setSelected(false);
        reverseAction.resetAll();
        //reset t1 button state
        if (!t1Pane.lockLabel.isLock()) {            
            t1Pane.setT1Selected(false);
        }
        // Non-type-2 forms start the next order at the client field. Type 2 starts at series, or
        // at price when the series is locked.
        if (panelType != 2) {
            clientField.setCaretPosition(0);
            detailsPane.resetDetails();             
            focusClient();
        }
        else {
            if (passwordField != null) {
                if (!isPasswordLocked()) {
                    passwordField.setText("");         
                }
                else {
                    // A locked password is re-sent to trx on each reset, so trx keeps the value
                    // shown in the field.
                    trx.setTxPasswd(new String(passwordField.getPassword()));
                }               
            }
            passwordField.setCaretPosition(0);
            if (!seriesLock.isLock()) {
                seriesField.selectAll();
                focusStock();
            }
            else {
                priceField.selectAll();
                focusPrice();
            }
        }
        ready = true;
    }

    /**
     * Lighter reset used after a send and on Escape. Unlike resetForm, it never clears the series
     * text or the client, so the next order can reuse them. Focus goes to series unless it is
     * locked; with a locked series it goes to client on non-type-2 forms and to price on type 2.
     */
    private void resetEntryFields() {
        orderPending = false;
        statusLabel.setBackground(UI.PANELBG);
        statusLabel.setText("");
        bidAsk = ' ';

        if (!qtyLock.isLock()) {
            qtyField.setText("");
        }
        priceField.setText("");
        aucCheck.setSelected(false);
        fakCheck.setSelected(false);
        fokCheck.setSelected(false);
        efoCheck.setSelected(false);
        reverseAction.resetAll();
        
        //reset t1 button state
        if (!t1Pane.lockLabel.isLock()) {            
            t1Pane.setT1Selected(false);
        }

        if (!seriesLock.isLock()) {
            focusStock();
        }
        else {
            if (panelType != 2) {
                focusClient();
            }
            else {
                focusPrice();
            }
        }

        // passwordField is null on non-type-2 forms, so this block only runs on type 2. It clears
        // an unlocked password and re-sends a locked one, as resetForm does.
        if (passwordField != null) {
            if (!isPasswordLocked()) {
                passwordField.setText("");         
            }
            else {
                trx.setTxPasswd(new String(passwordField.getPassword()));
            }               
        }
        // Setting ready true re-arms the run loop, which drops it just before a confirmed send and
        // relies on this reset to raise it again.
        ready = true;
    }

    /**
     * Chooses where the cursor goes after an outside event and clears the status. While an order
     * is pending, focus returns to price. Otherwise a positive price keeps focus on price. On
     * non-type-2 forms a non-empty series then calls resetEntryFields, and an empty one goes to
     * client. Type 2 resets whenever the price is 0 or less.
     */
    public final void focusNextField() {
        statusLabel.setBackground(UI.PANELBG);
        statusLabel.setText("");
        
        if (orderPending) {
            focusPrice();
        }
        else {
            if (panelType != 2) {
                if (priceField != null && priceField.getValue() > 0) {
                    focusPrice();
                }
                else if (seriesField != null && seriesField.getText().length() > 0) {
                    resetEntryFields();
                }
                else {
                    focusClient();
                }
            }
            else {
                if (priceField != null && priceField.getValue() > 0) {
                    focusPrice();
                }
                else {
                    resetEntryFields();
                }
            }
        }
    }

    /**
     * Used by submitBuy and submitSell, while validateClientOnly serves Enter in the client field
     * and New. Both return trx's answer unchanged.
     */
    private boolean validateClient(String clientStr) {
        return trx.requestFutureClientInfo(clientStr);
    }

    public final boolean validateClientOnly(String clientStr) {
        return trx.requestFutureClientInfoOnly(clientStr);
    }

    /**
     * Plus and minus step the price by one whole unit after truncating it to int. Plus acts only
     * from 0 upward: 99.5 becomes 100, and -3 is left alone. Minus stops at 0: 1 becomes 0, and 0
     * stays 0.
     */
    public void mousePressed(MouseEvent e) {
        if (e.getSource() == plusButton) {
            int priceValue = (int) priceField.getValue();
            if(priceValue >= 0) {
                priceValue++;
                priceField.setText(String.valueOf(priceValue));
            }

        } else if(e.getSource() == minusButton) {
            int priceValue = (int) priceField.getValue();
            if(priceValue > 0) {
                priceValue--;
                priceField.setText(String.valueOf(priceValue));
            }
        }
    }

    //-----------------------------------------------------------------------
    // MOUSE LISTENER INTERFACE etc
    //-----------------------------------------------------------------------
    public void mouseExited(MouseEvent e) {}
    
    public void mouseEntered(MouseEvent e) {}
    
    public void mouseReleased(MouseEvent e) {}

    public void mouseClicked(MouseEvent e) {}

    //-----------------------------------------------------------------------
    // KEY LISTENER INTERFACE
    //-----------------------------------------------------------------------
    public void keyTyped(KeyEvent ev) {}

    public void keyReleased(KeyEvent ev) {}
    
    /**
     * Any key with Control held is ignored here, leaving clipboard shortcuts to the fields. Each
     * branch ends after handling its own keys; nothing follows the chain, so break and return have
     * the same effect.
     */
    public void keyPressed(KeyEvent ev) {
        if (ev.isControlDown()) {
            return;
        }

        if (ev.getSource() == clientField) {
            switch (ev.getKeyCode()) {
            // An empty client means all clients: trx's request client is set to Eng.omALL, clearAC
            // is called and the cursor moves to series. A non-empty client must pass
            // validateClientOnly; if it fails, the field is emptied and the request client goes
            // back to all.
            case KeyEvent.VK_ENTER:
                String clientStr = clientField.getText();
                if (clientStr.length() == 0) {
                    trx.setCurrentRequestClient(Eng.omALL);
                    trx.clearAC();
                    focusStock();
                }
                else {
                    if (validateClientOnly(clientStr)) {
                        focusStock();
                    }
                    else {
                        trx.setCurrentRequestClient(Eng.omALL);
                        trx.clearAC();
                        clientField.setText("");
                        clientField.setCaretPosition(0);
                    }
                }

                break;

            // Escape abandons the order: trx returns to new-future mode, the request client goes
            // back to all, and resetForm clears the rest.
            case KeyEvent.VK_ESCAPE:
                trx.modeNewFuture();
                trx.setCurrentRequestClient(Eng.omALL);
                trx.clearAC();
                clientField.setText("");
                resetForm();
                break;

            default:
                break;
            }
        } else if (ev.getSource() == seriesField) {
            switch (ev.getKeyCode()) {
            case KeyEvent.VK_DECIMAL:
            case KeyEvent.VK_PERIOD:
                return;   // ignore non-integer

            // Enter on a non-empty series refreshes its name and moves to price with the price
            // selected; panel type 2 also tells trx which series was asked for. An empty series
            // leaves focus where it is.
            case KeyEvent.VK_ENTER:
                if (seriesField.getText().length() > 0) {
                    if (panelType == 2) {
                        trx.seriesRequested(seriesField.getText());
                    }
                    updateSeriesInfo(seriesField.getText());
                    priceField.requestFocus();
                    priceField.selectAll();
                }
                return;
                
            // Escape clears the series unless it is locked, then calls resetEntryFields.
            // Non-type-2 forms then send focus to client, overriding whatever resetEntryFields
            // chose.
            case KeyEvent.VK_ESCAPE:
                trx.modeNewFuture();
                if (!seriesLock.isLock()) {
                    seriesField.setText("");
                    seriesNameLabel.setText("");                
                    updateSeriesInfo(seriesField.getText());   
                }
                resetEntryFields();
                if (panelType != 2) {
                    focusClient();
                }
                break;
                
            default:
                return;
            }
        } else if (ev.getSource() == priceField) {
            switch (ev.getKeyCode()) {
            // Enter moves to quantity and fills in 1 when the quantity is zero or negative;
            // setQuantity leaves a locked quantity untouched.
            case KeyEvent.VK_ENTER:
                qtyField.requestFocus();
                if (qtyField.getValue() == 0 || qtyField.getValue() < 0) {
                    setQuantity("1");  
                }
                qtyField.selectAll();
                return;
            
            // Arrow up or keypad plus steps like the plus button: truncate to int, add one, and
            // only from 0 upward.
            case KeyEvent.VK_UP:
            case KeyEvent.VK_ADD:
                int priceValue = (int) priceField.getValue();
                if(priceValue >= 0) {
                    priceValue++;
                    priceField.setText(String.valueOf(priceValue));
                }
                return;

            // Arrow down or keypad minus subtracts one after truncating, and never goes below 0.
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_SUBTRACT:
                int pValue = (int) priceField.getValue();
                if(pValue > 0) {
                    pValue--;
                    priceField.setText(String.valueOf(pValue));
                }
                return;
        
            case KeyEvent.VK_ESCAPE:
                resetEntryFields();
                return;
                
            default:
                return;
            }
        } else if (ev.getSource() == qtyField) {
            switch (ev.getKeyCode()) {
            // Enter keeps the cursor on quantity; an order is submitted by Buy, Sell, or keypad
            // '/' or '*'.
            case KeyEvent.VK_ENTER:
                qtyField.requestFocus();
                return;

            // Up adds one only to a positive quantity: 3 becomes 4, but 0 stays 0.
            case KeyEvent.VK_UP:
            case KeyEvent.VK_ADD:
                int pValue = qtyField.getValue();
                if(pValue > 0) {
                    pValue++;
                    qtyField.setText(String.valueOf(pValue));
                }
                return;

            // Down never goes below 1: 3 becomes 2, and a step from 1 to 0 writes 1 instead. A
            // quantity of 0 is left as is.
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_SUBTRACT:
                int qtyValue = qtyField.getValue();
                if (qtyValue > 0) {
                    qtyValue--;
                    if(qtyValue == 0) {
                        qtyField.setText("1");
                        return;
                    }
                    else {
                        qtyField.setText(String.valueOf(qtyValue));
                        return;
                    }
                }
                return;

            // Escape from quantity goes back to price without clearing anything.
            case KeyEvent.VK_ESCAPE:
                focusPrice();
                return;
                
            default:
                return;
            }
        } else if (ev.getSource() == passwordField || ev.getSource() == passwordLock) {
            switch (ev.getKeyCode()) {
            // Enter in the password field or on its lock raises submitPending directly and moves
            // to quantity. run then builds an order from the current fields and bidAsk without the
            // client, series, price and quantity checks of submitBuy and submitSell; only the
            // checks inside run apply.
            case KeyEvent.VK_ENTER:
                submitPending = true;
                focusQuantity();
                break;
                
            case KeyEvent.VK_ESCAPE:
                resetEntryFields();
                return;
                
            default:
                break;
            }
        }
    }
    
    //-------------------------------------------------------------------------------
    // DEFAULT ACTIONS
    //-------------------------------------------------------------------------------
    public final void submitSell() {
        // Validates a sell and, when every check passes, raises submitPending for run. The checks
        // run in this order: client non-empty, client accepted by trx, series non-empty, trade
        // mode equal to 4000, price text non-empty, quantity above zero, and on type 2 a non-empty
        // password. The first failure shows a message in English when language is 1, otherwise in
        // Chinese, and moves focus to the field concerned. orderPending and bidAsk are set before
        // any check, so they stay set even when a check fails.
        orderPending = true;
        bidAsk = 'A';  // new order's sell side
        
        String clientStr;
       
        if (panelType != 2) {
            clientStr = clientField.getText();
        }
        else {
            clientStr = userCode;
        }
        
        // On type 2 the client is userCode, so this check fails there only while setUserLabel has
        // not been called.
        if (clientStr.length() == 0) {
            if (language == 1) {
                trx.showMessage(Eng.errENTERCLIENT, 1);
            }
            else {
                trx.showMessage(Chi.errENTERCLIENT, 1);
            }
            focusClient();
            return;
        }

        if (validateClient(clientStr)) {
            // client key is valid, quick validate
            String s = seriesField.getText();
            if (s.length() > 0) {     // got a series on form
                // check Trade-Mode is 4000 or not, only submit when 4000
                if (trx.getTradeModeFO() != 4000) {
                    if(language == 1) {
                        trx.showMessage(Eng.errBUYFAILMODE, 1);
                    }else {
                        trx.showMessage(Chi.errBUYFAILMODE, 1);
                    }
                    return;
                }
                
                String priceString = priceField.getText();
                if (priceString.length() == 0) { // no price
                    if (language == 1) {
                        trx.showMessage(Eng.errSPREADERROR, 1);
                    }
                    else {
                        trx.showMessage(Chi.errSPREADERROR, 1);
                    }
                    focusPrice();
                    return;
                }
                
                int qty = qtyField.getValue();
                if (qty <= 0) { // no qty
                    if (language == 1) {
                        trx.showMessage(Eng.errLOTSIZE, 1);
                    }
                    else {
                        trx.showMessage(Chi.errLOTSIZE, 1);
                    }
                    focusQuantity();
                    return;
                }
                
                // The status turns to the sell colour only after every field check has passed; the
                // password check below can still hold the submit.
                statusLabel.setBackground(UI.SELL);
                if (language == 1) {
                    statusLabel.setText(Eng.SELL);
                }
                else {
                    statusLabel.setText(Chi.SELL);
                }
                
                // Type 2 needs a typed password. Without one, focus goes to the password field,
                // and the order waits until Enter there raises submitPending.
                if (panelType == 2) {
                    String strPwd = new String(passwordField.getPassword());
                    if (strPwd.length() <= 0) {
                        passwordField.requestFocus();
                        passwordField.selectAll();
                        return;
                    }
                    // After the flag is raised, focus moves to quantity while the run loop picks
                    // up the order within its next 250 ms poll.
                    submitPending = true;
                    focusQuantity();
                }
                else {
                    submitPending = true;
                }
            } else {
                // series key, warning
                if (language == 1) {
                    trx.showMessage(Eng.errENTERSTOCK, 1);
                }
                else {
                    trx.showMessage(Chi.errENTERSTOCK, 1);
                }
                focusStock();
            }
        } else {
            // The rejected client text is appended to the message, so a failed client 1234 shows
            // the error text followed by 1234.
            if (language == 1) {
                trx.showMessage(Eng.errFUTURECLIENT + clientStr, 
                                1);
            }
            else {
                trx.showMessage(Chi.errFUTURECLIENT + clientStr, 
                                1);
            }
            focusClient();
            if (clientField != null) clientField.selectAll();
        }
    }

    /**
     * Runs the same checks in the same order as submitSell, with bidAsk 'B'. There are three
     * differences: a valid client also becomes trx's current request client, a trade mode other
     * than 4000 also opens the futures monitor, and a missing series uses errENTERSERIES instead
     * of errENTERSTOCK.
     */
    public final void submitBuy() {
        orderPending = true;
        bidAsk = 'B';  // new order's buy side
        
        String clientStr;
        if (panelType != 2) {
            clientStr = clientField.getText();
        }
        else {
            clientStr = userCode;
        }            
        if (clientStr.length() == 0) {
            if (language == 1) {
                trx.showMessage(Eng.errENTERCLIENT, 1);
            }
            else {
                trx.showMessage(Chi.errENTERCLIENT, 1);
            }
            focusClient();
            return;
        }
        if (validateClient(clientStr)) {      
            // Only the buy path records the client as trx's current request client before the
            // field checks.
            trx.setCurrentRequestClient(clientStr);
            // client key is valid, quick validate
            String s = seriesField.getText();
            if (s.length() > 0) {     // got a series on form
                // check Trade-Mode is 4000 or not, only submit when 4000
                if (trx.getTradeModeFO() != 4000) {
                    if(language == 1){
                        trx.showMessage(Eng.errBUYFAILMODE, 1);
                    }else {
                        trx.showMessage(Chi.errBUYFAILMODE, 1);
                    }
                    // view mon when not in 4000
                    trx.showFutureMon();
                    return;
                }

                String priceString = priceField.getText();
                if (priceString.length() == 0) { // no price
                    if (language == 1) {
                        trx.showMessage(Eng.errSPREADERROR, 1);
                    }
                    else {
                        trx.showMessage(Chi.errSPREADERROR, 1);
                    }
                    focusPrice();
                    return;
                }
                
                int qty = qtyField.getValue();
                if (qty <= 0) { // no qty
                    if (language == 1) {
                        trx.showMessage(Eng.errLOTSIZE, 1);
                    }
                    else {
                        trx.showMessage(Chi.errLOTSIZE, 1);
                    }
                    focusQuantity();
                    return;
                }
                
                statusLabel.setBackground(UI.BUY);
                if (language == 1) {
                    statusLabel.setText(Eng.BUY);
                }
                else {
                    statusLabel.setText(Chi.BUY);
                }
                
                if (panelType == 2) {
                    String strPwd = new String(passwordField.getPassword());
                    if (strPwd.length() <= 0) {
                        passwordField.requestFocus();
                        passwordField.selectAll();
                        return;
                    }
                    submitPending = true;
                    focusQuantity();
                }
                else {
                        submitPending = true;
                }
            } else {
                // series key, warning
                if (language == 1) {
                    trx.showMessage(Eng.errENTERSERIES, 1);
                }
                else {
                    trx.showMessage(Chi.errENTERSERIES, 1);
                }
                focusStock();
            }
        } else {
            if (language == 1) {
                trx.showMessage(Eng.errFUTURECLIENT + clientStr, 
                                1);
            }
            else {
                trx.showMessage(Chi.errFUTURECLIENT + clientStr, 
                                1);
            }
            focusClient();
            if (clientField != null) clientField.selectAll();
        }
    }
    
 
    //-------------------------------------------------------------------------------
    // TOOL METHODS
    //-------------------------------------------------------------------------------
    private void updateSeriesInfo(String seriesKey) {
        // Hands the series key, current language and name label to the quote cache, which writes
        // the series name into the label. It does nothing when the label is null.
        if(seriesNameLabel == null || seriesKey.length() < 0) return;
        quoteCache.updateQuote(seriesKey, language, seriesNameLabel, true);
    }
    
    /**
     * A '\0' side is ignored, so a caller can pass an unset char without wiping the current side.
     */
    public final void setOrderSide(char side) {
        if (side != '\0') {
            bidAsk = side;
        }
    }
    
    /**
     * Empty text is ignored, and a locked quantity is never overwritten.
     */
    private void setQuantity(String qty) {
        if (qtyField == null || qty.length() == 0) return;
        if (!qtyLock.isLock()) {
            qtyField.setText(qty);
        }
    }

    /**
     * Fills the series and refreshes its name unless the series is locked. In either case a ticked
     * REV box is unticked and the reverse helper reset, so a new series never carries over an EFO
     * setup.
     */
    public final void setSeries(String seriesKey) {
        if (seriesField == null || seriesKey.length() == 0) return;
        if (!seriesLock.isLock()) {
            seriesField.setText(seriesKey);
            updateSeriesInfo(seriesField.getText());   
        }
        try {
            // in the normal operation, for one series entry, not for efo here
            if (efoCheck.isSelected()) {
                efoCheck.setSelected(false);
                reverseAction.resetAll();
            }
        }
        catch (Exception e) {}
    }
    
    /**
     * Sets the price and resets an unlocked quantity to 1, so a typed 5 becomes 1. Focus then goes
     * to price, except on non-type-2 forms with no client yet, where it goes to the client field
     * first.
     */
    public final void setPrice(String premiumString) {
        if (priceField == null || premiumString.length() == 0) return;
        
        priceField.setText(premiumString);
        setQuantity("1");
        if (panelType != 2) {
            if (clientField != null && clientField.getText().length() != 0) {
                focusPrice();
            }
            else {
                focusClient();
            }
        }
        else {        
            focusPrice();
        }
    }

    /**
     * Has no effect on type 2, where clientField is never created, or for empty text.
     */
    public final void setClient(String clientString) {
        if (clientField == null || clientString.length() == 0) return;
        clientField.setText(clientString);
    }
    
    /**
     * The details setters act only on non-type-2 forms, the only ones that create a DetailsPane.
     */
    public final void setPrimaryDetails(String details) {
        if (detailsPane != null) {
            detailsPane.setPrimary(details);
        }
    }

    public final void setSecondaryDetails(String details) {
        if (detailsPane != null) {
            detailsPane.setSecondary(details);
        }
    }

    public final void setTertiaryDetails(String details) {
        if (detailsPane != null) {
            detailsPane.setTertiary(details);
        }
    }

    /**
     * Maps 0 to CASH and 1 to MARG with their backgrounds; any other mode shows '-' on the panel
     * background. Nothing happens while modeLabel is null.
     */
    public final void setAccountMode(final int mode) {
        if (modeLabel == null) return;
        switch (mode) {
        case 0:
            modeLabel.setText("CASH");
            modeLabel.setBackground(UI.CASHBG);
            break;
            
        case 1:
            modeLabel.setText("MARG");
            modeLabel.setBackground(UI.MARGBG);
            break;
            
        default:
            modeLabel.setText("-");
            modeLabel.setBackground(UI.PANELBG);
            break;
        }
    }
    //-------------------------------------------------------------------------------
    // RUNNER
    //-------------------------------------------------------------------------------
    public void run() {
        // Polls every 250 ms until trx reports stopped, and acts only when submitPending and ready
        // are both true. Each pass reads the form, builds a new-order request, runs the EFO and
        // trx checks, optionally waits on the confirmation frame, sends with code 12001, and
        // clears submitPending whatever the outcome. Each raised flag therefore yields at most one
        // send.
        int tif;
        // giveupCountryID and exCustomer are copied into every request. While giveupCountryID is
        // empty, the order type comes from the checkboxes.
        String giveupCountryID = "";    // giveup country
        String exCustomer      = "";    // ex-customer number
        
        while (!trx.isStopped()) {
            // this runner waits for submitPending event
            if (submitPending && ready) {
                String client;        
                String txPwd;        
                if (panelType != 2) {
                    client = clientField.getText();
                    txPwd  = trx.getTxPasswd();
                }
                else {
                    client = userCode;
                    txPwd  = new String(passwordField.getPassword());
                }           

                String series  = seriesField.getText();
                // sd may be null. It is handed to futureChecker and is read for the confirmation
                // frame's bid and ask only when present.
                SeriesData sd = trx.getSeriesData(series);

                // Inactive gives order type 73, auction gives 65, and anything else gives 78; the
                // value is stored as a char in req.order_type. Inactive is tested first.
                if (giveupCountryID.equals("")) {
                    // normal trade
                    if (inactiveCheck.isSelected()) {
                        tif = 73;
                    } else if (aucCheck.isSelected()) {
                        tif = 65;
                    } else {           
                        tif = 78;
                    }                    
                } else {
                    // cross order (give up trade)
                    tif = 71;
                }
                
                int qty      = qtyField.getValue();
                // The price is cast to int, so any fraction is dropped: 123.7 is sent as 123.
                // Quantity and price fill both the original and the current fields of the request.
                int premium  = (int)priceField.getValue();

                //validity-type checking
                if (fakCheck.isSelected()) {
                    validityType = "FaK";
                } else if (fokCheck.isSelected()) {
                    validityType = "FoK"; 
                } else {
                    // RoD is used when neither FaK nor FoK is ticked. The value is kept in a field
                    // so the confirmation frame can show it.
                    validityType = "RoD";   //default
                }

                OrderReq req = new OrderReq();
                req.client           =  client;
                req.user             =  userCode;            
                // Each request takes a fresh client sequence number from ClientSeq, even if it is
                // later held or cancelled.
                req.cltseq           =  ClientSeq.nextSeq();
                SimpleDateFormat sdf =  new SimpleDateFormat("yyyyMMddHHmmss");
                // The stamp is the local clock minus timeOffset, formatted as yyyyMMddHHmmss; an
                // offset of 5000 stamps the request five seconds earlier than the local time.
                req.timestamp        = sdf.format(new Date(System.currentTimeMillis() - timeOffset));
                req.mode             = 'N';
                req.series_id        =  series;
                req.orig_premium     =  premium;
                req.orig_qty         =  qty;
                req.premium          =  premium;
                req.order_qty        =  qty;
                req.txpwd            =  txPwd;
                req.order_number     =  null;
                req.order_src        =  'A';
                req.validity_type    =  validityType;
                // closeRequest is never reassigned in this pane, so every request carries 'O'.
                req.close_request    =  closeRequest;
                req.bid_ask          =  bidAsk;
                req.order_type       = (char)tif;
                req.total_qty        = 0;
                req.giveup_country_id  = giveupCountryID;
                req.giveup_ex_customer = exCustomer;
               
                // set exch order type!
                // T1 sets the exchange order type; without it the field is left as OrderReq sets
                // it.
                if (t1Pane.t1Check.isSelected()) {
                    req.exch_order_type = 2048;
                }

                // reverseValid stays true for non-EFO orders. For EFO it turns false if the reverse
                // check fails, if no recur map is built, or if anything throws. The order is then
                // held and focus goes back to the reverse price.
                boolean reverseValid = true;
                int reversePrice = 0;
                Hashtable htUserOption = new Hashtable();
                try {
                    if (efoCheck.isSelected()) {
                        HashMap recurMap = null;
                        reversePrice = reverseAction.getPriceValue();
                        reverseValid = reverseAction.checkReverseOrder(series, qty,
                            premium, bidAsk, String.valueOf((char) tif));
                        if (reverseValid) {
                            recurMap = reverseAction.buildRecurMap(client,
                                txPwd, null, bidAsk, t1Pane.t1Check.isSelected());
                            if (recurMap != null) {
                                htUserOption.put("EFO", recurMap);
                            }
                            else {
                                reverseValid = false;
                            }
                        }
                    }
                }
                catch (Exception exp) {
                    UI.printIt("FutureOrderEntry.reverseMap.e: " + exp);
                    reverseValid = false;
                }

                // An inactive order is never sent. Only the message is shown, and submitPending is
                // cleared below as on every path, so the user must submit again.
                if (tif == 73) {
                    trx.showMessage("Inactive function is not available" , 1);
                }
                else if (!reverseValid) {
                    // A failed reverse check holds the order and puts the cursor back on the
                    // reverse price.
                    reverseAction.priceField.requestFocus();
                }
                else if (trx.futureChecker(req, sd) && trx.RollOrderCheck(req)) {
                    // Reached only when futureChecker and then RollOrderCheck both return true; if
                    // either fails, nothing is sent and no message is shown here. Without
                    // auto-confirm, a modal confirmation frame is filled with the order; with it,
                    // the else branch sends at once.
                    if (!lockCheck.isSelected()) {
                        FutureConfirmFrame confirmFrame;
                        if (language == 1) {
                            confirmFrame = new FutureConfirmFrame(trx.getMainFrame(),
                                Eng.FTCONFIRM, true);
                        }
                        else {
                            confirmFrame = new FutureConfirmFrame(trx.getMainFrame(),
                                Chi.FTCONFIRM, true);
                        }
                     
                        confirmFrame.setLanguageAndFont(language, labelFont);
                        confirmFrame.setOrderIndex(-1);
                        confirmFrame.setBidAsk(bidAsk);
                        confirmFrame.setClient(client);
                        confirmFrame.setSeries(series, seriesNameLabel.getText());
                        confirmFrame.setQuantity(qtyField.getValue());
                        confirmFrame.setPrice(priceField.getValue());
                        confirmFrame.setOrderType((char) tif);
                        confirmFrame.setValidityType(validityType);
                        if (t1Pane.t1Check.isSelected()) {
                            confirmFrame.setT1(true);
                        }
                        else {
                            confirmFrame.setT1(false);
                        }
                        if (sd != null) {
                            // The best bid and ask shown are the premiums of the first entries in
                            // the series' depth arrays.
                            confirmFrame.setBidAskPrices(sd.soBid[0].premium,
                                sd.soAsk[0].premium);
                        }

                        //show efo detail in confirmation frame
                        if(efoCheck.isSelected() && reverseValid) {
                            confirmFrame.setReversePrice(reversePrice, language);
                        }

                        confirmFrame.showFrame();
                        // Polls every 500 ms until the user answers or the frame is hidden. Either
                        // way the loop ends, and isConfirmed alone decides whether the order goes
                        // out.
                        while (!confirmFrame.isAnswered()) {
                            try {
                                Thread.sleep(500);
                            }
                            catch (InterruptedException ex) {
                            }
                            if (!confirmFrame.isVisible()) {
                                break;
                            }
                        }
                        if (confirmFrame.isConfirmed()) {
                            // ready is dropped before the send so no new flag is acted on
                            // mid-send; resetEntryFields raises it again right after.
                            ready = false;
                            // The log line reads "NEW: <client> Buy(<series>) <qty> <price text>",
                            // with the client left out on type 2 and the quantity formatted by
                            // UI.toQty1.
                            String sideText = " Sell(";
                            if (bidAsk == 'B') {
                                sideText = " Buy(";
                            }
                            if (panelType != 2) {
                                trx.showMessage("NEW: " + client + sideText + series +
                                                ") " + UI.toQty1(qtyField.getValue())
                                                + " " + priceField.getText(),
                                                3);
                            }
                            else {
                                trx.showMessage("NEW: " + sideText + series +
                                                ") " + UI.toQty1(qtyField.getValue())
                                                + " " + priceField.getText(),
                                                3);
                            }
                            // The EFO map travels as user options only when REV is ticked and its
                            // check passed; plain orders are sent with null.
                            if (efoCheck.isSelected() && reverseValid) {
                                trx.send(12001, req, htUserOption);
                            }
                            else {
                                trx.send(12001, req, null);
                            }

                            resetEntryFields();
                        }
                        else {
                            UI.printIt("New order cancelled by the user.");
                        }
                      
                        // The frame is disposed whether or not the order was confirmed, and trx
                        // takes the main focus back.
                        confirmFrame.dispose();
                        trx.getMainFocus();
                    }
                    else {
                        // The auto-confirm path logs and sends exactly as the confirmed path does,
                        // without the frame and without waiting.
                        ready = false;
                        String sideText = " Sell(";
                        if (bidAsk == 'B') {
                            sideText = " Buy(";
                        }
                        if (panelType != 2) {
                            trx.showMessage("NEW: " + client + sideText + series +
                                            ") " + UI.toQty1(qtyField.getValue())
                                            + " " + priceField.getText(),
                                            3);
                        }
                        else {
                            trx.showMessage("NEW: " + sideText + series +
                                            ") " + UI.toQty1(qtyField.getValue())
                                            + " " + priceField.getText(),
                                            3);
                        }

                        if (efoCheck.isSelected() && reverseValid) {
                            trx.send(12001, req, htUserOption);
                        }
                        else {
                            trx.send(12001, req, null);
                        }
              
                        resetEntryFields();
                    }
                }
                // Cleared on every path, including failed checks and cancelled confirmations, so a
                // held order needs a fresh submit.
                submitPending = false;
            }    
            try {
                Thread.sleep(250);
            } catch (InterruptedException ex) {}
        }
        UI.printIt("OrderEntry running stop");
    }

    /**
     * Stores the font for later confirmation frames and applies it to every label and button. The
     * optional widgets are null-checked first.
     */
    public final void applyFont(final Font font) {
        this.labelFont = font;

        if (clientLabel != null)
            clientLabel.setFont(font);

        statusLabel.setFont(font);
        stockLabel.setFont(font);
        qtyLabel.setFont(font);
        seriesNameLabel.setFont(font);
        priceLabel.setFont(font);
        newButton.setFont(font);
        buyButton.setFont(font);
        sellButton.setFont(font);
        inactiveLabel.setFont(font);
        aucLabel.setFont(font);
        fakLabel.setFont(font);
        fokLabel.setFont(font);
        lockLabel.setFont(font);
        revLabel.setFont(font);
        
        if (passwordLabel != null)
            passwordLabel.setFont(font);
         
        if (detailsPane != null) {
            // The details pane gets a plain font two points larger, so 12 becomes 14, whatever the
            // style of the font passed in.
            final Font detailsFont = new Font(font.getName(), Font.PLAIN, font.getSize() + 2);
            detailsPane.applyFont(detailsFont);
        }
        if(reverseAction != null) {
            reverseAction.setFont(font); 
        }            
    }
    
    /**
     * A language of 1 switches the texts to English and 2 to Chinese; any other value changes no
     * text here but is still stored and passed on. English uses short labels with full-name
     * tooltips on the order-type boxes. The Chinese branch sets full labels and no label tooltips.
     */
    public final void setLanguage(final int language) {
        this.language = language;
        switch (language) {
        case 1:
            if (clientLabel != null) {
                clientLabel.setText(Eng.futureCLT);
            }
            stockLabel.setText(Eng.futureSTK);
            qtyLabel.setText(Eng.futureQTY);
            priceLabel.setText(Eng.futurePRICE);
            inactiveLabel.setText(Eng.futureINA);
            aucLabel.setText(Eng.futureAUC_short);
            fakLabel.setText(Eng.futureFAK_short);
            fokLabel.setText(Eng.futureFOK_short);
            revLabel.setText(Eng.futureREV_short);
            newButton.setText(Eng.omTRX_NEW);
            buyButton.setText(Eng.BUY);
            sellButton.setText(Eng.SELL);
            lockLabel.setText(Eng.AUTO);
            if (passwordLabel != null) {
                passwordLabel.setText(Eng.entryPWD);
            }

            accinfoButton.setToolTipText(Eng.acTITLE);   
            ordermonfButton.setToolTipText(Eng.fmTITLE); 
            portfolioButton.setToolTipText(Eng.onTITLE);
            efoButton.setToolTipText(Eng.pTrade);

            aucLabel.setToolTipText(Eng.futureAUC);
            fakLabel.setToolTipText(Eng.futureFAK);
            fokLabel.setToolTipText(Eng.futureFOK);
            revLabel.setToolTipText(Eng.futureREV);
            break;

        case 2:
            if (clientLabel != null) {
                clientLabel.setText(Chi.futureCLT);
            }
            stockLabel.setText(Chi.futureSTK);
            qtyLabel.setText(Chi.futureQTY);
            priceLabel.setText(Chi.futurePRICE);
            inactiveLabel.setText(Chi.futureINA);
            aucLabel.setText(Chi.futureAUC);
            fakLabel.setText(Chi.futureFAK);
            fokLabel.setText(Chi.futureFOK);
            revLabel.setText(Chi.futureREV);
            newButton.setText(Chi.omTRX_NEW);
            buyButton.setText(Chi.BUY);
            sellButton.setText(Chi.SELL);
            lockLabel.setText(Chi.AUTO);
            if (passwordLabel != null) {
                passwordLabel.setText(Chi.entryPWD);
            }

            accinfoButton.setToolTipText(Chi.acTITLE);   
            ordermonfButton.setToolTipText(Chi.fmTITLE); 
            portfolioButton.setToolTipText(Chi.POSITION);
            efoButton.setToolTipText(Chi.pTrade);
            break;

        }

        if (detailsPane != null)
            detailsPane.setLanguage(language);

        // The series name is fetched again so it appears in the new language.
        updateSeriesInfo(seriesField.getText());

        if (reverseAction != null) reverseAction.setMode(language);
    }
    
    /**
     * Starts an order at the quantity field. orderPending makes focusNextField return to price,
     * and ready re-arms the run loop.
     */
    public final void startQuantityEntry() {
        orderPending = true;
        focusQuantity();
        ready = true;
    }

    /**
     * Selects the series text now and requests focus on a separate short-lived thread. Each call
     * also clears an unlocked password, or re-sends a locked one to trx, so every move to series
     * refreshes the password state.
     */
    private void focusStock() {
        seriesField.selectAll();
        Thread focusThread = new Thread() {
            public final void run() {
                seriesField.requestFocus();
                if (passwordField != null) {
                    if (!isPasswordLocked()) {
                        passwordField.setText("");
                    }
                    else {
                        trx.setTxPasswd(new String(passwordField.getPassword()));
                    }
                }               
            }
        };
        focusThread.start();
    }

    /**
     * Type 2 has no client field, so focus falls back to series.
     */
    private void focusClient() {
        if (clientField == null) {
            focusStock();
            return;
        }
        clientField.selectAll();
        Thread focusThread = new Thread() {
            public final void run() {
                clientField.requestFocus();
            }
        };
        focusThread.start();
    }
    
    /**
     * Same pattern as the other focus helpers: select now, request focus on a new thread.
     */
    private void focusQuantity() {
        qtyField.selectAll();
        Thread focusThread = new Thread() {
            public final void run() {
                qtyField.requestFocus();
            }
        };
        focusThread.start();
    }

    private void focusPrice() {
        priceField.selectAll();
        Thread focusThread = new Thread() {
            public final void run() {
                priceField.requestFocus();
            }
        };
        focusThread.start();
    }

    /**
     * Non-type-2 forms have no lock and always report unlocked.
     */
    public final boolean isPasswordLocked() {
        if (passwordLock != null) return passwordLock.isLock();
        return false;
    }

    /**
     * Codes longer than five characters are shown as '+' followed by the text from index 4, so
     * 12345678 shows "User: +5678"; shorter codes are shown whole. The full code is kept as
     * userCode, which run puts in every request as the user and, on type 2, as the client.
     */
    public final void setUserLabel(final String u) {
        if (u.length() > 5) {
            userLabel.setText("User: +" + u.substring(4));
        }
        else {
            userLabel.setText("User: " + u);
        }
        userCode = u;
    }

    public final void setTimeOffset(final long offset) {
        this.timeOffset = offset;
    }

    public final void setT1Enabled(boolean b) {
        t1Pane.setT1Enabled(b);
    }

    /**
     * Handles the four spinner buttons by source. Quantity steps come from getChgValue with the
     * current integer quantity, and price steps from getChgValue2 with the price truncated to int.
     * A null result leaves the field unchanged, errors are printed rather than thrown, and any
     * other source is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == lotSpinner.getUpButton()) {
                try {
                    String val = lotSpinner.getChgValue(qtyField.getValue(), true);
                    if (val == null) return;
                    qtyField.setText(val);
                }catch (Exception exp) {
                    System.out.println("FutureEntry-QtyBtnUp: "+ exp);
                }
            }else if (e.getSource() == lotSpinner.getDownButton()) {
                try{
                    String val = lotSpinner.getChgValue(qtyField.getValue(), false);
                    if (val == null) return;
                    qtyField.setText(val);
                }catch(Exception exp){
                    System.out.println("FutureEntry-QtyBtnDown: " + exp);
                }
            }else if (e.getSource() == priceSpinner.getUpButton()) {
                try{
                    String val = priceSpinner.getChgValue2((int)priceField.getValue(), true);
                    if (val == null) return;
                    priceField.setText(val);
                }catch(Exception exp){
                    System.out.println("FutureEntry-PriceBtnUp: " + exp);
                }
            }else if (e.getSource() == priceSpinner.getDownButton()) {
                try{
                    String val = priceSpinner.getChgValue2((int)priceField.getValue(), false);
                   if (val == null) return;
                   priceField.setText(val);
                }catch(Exception exp){
                     System.out.println("FutureEntry-PriceBtnDown: " + exp);
                }
            }    
        }catch(Exception exp){
            System.out.println("FutureEntry-actionPerformed: " + exp);
        }
    }

    /**
     * On forms without a password field the exception is swallowed, so the call does nothing
     * there.
     */
    public final void setPasswordText(final String pwd) {
        try{
            this.passwordField.setText(pwd);
        }catch(Exception exp){}
    }

    /**
     * Sends request -67 with the series text. Type 2 forms never send it.
     */
    public final void requestIdealPrice() {
        try {
            if (panelType == 2) return;
            if (seriesField.getText() != null) {
                trx.send(-67, seriesField.getText(), null);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Seeds the reverse helper with the current series and the price truncated to int; any
     * exception is ignored.
     */
    public final void requestEfoPrice() {
        if (reverseAction == null) return;
        try {
            reverseAction.setReverseValue(seriesField.getText(), (int) priceField.getValue());
        }
        catch (Exception e) {}
    }

    // -----------------------------------------------------------------------
    private boolean ready        = true;
    /**
     * submitPending is raised by the submit paths and by Enter on the password, then read and
     * cleared by run. ready gates run and is dropped only around a send. orderPending tells
     * focusNextField to return to price while an order is being keyed.
     */
    private boolean submitPending= false;
    private boolean orderPending = false;

    // IO
    private IfTRX trx = null;

    // UI 
    private JButton newButton    = null;
    private JButton buyButton    = null;
    private JButton sellButton   = null;
    private JTextField clientField  = null;
    private JTextField seriesField  = null;
    private FloatTextField priceField = null;
    private PosQuantityTextField qtyField = null;
    private JPasswordField passwordField = null;
    private CLabel modeLabel      = null;
    private CLabel clientLabel    = null;
    private CLabel stockLabel     = null;
    private CLabel qtyLabel       = null;
    private CLabel priceLabel     = null;
    private CLabel passwordLabel  = null;
    private JLabel statusLabel    = null;
    private JLabel userLabel      = null;
    private JLabel seriesNameLabel= null;
    /**
     * Created only on non-type-2 forms; every use is null-checked.
     */
    private DetailsPane detailsPane = null;

    // info
    private String userCode       = "";

    // customizable
    private Color textColor       = Color.black;
    private Font  labelFont       = UI.PLAIN12;
    /**
     * 1 selects English messages and any other value Chinese. The default 2 matches the Chinese
     * texts the constructor builds.
     */
    private int   language        = 2;

    // config
    private int   panelType       = 2;
    /**
     * Set to 'B' or 'A' when a submit starts and to ' ' by every reset. run copies it into the
     * request and the confirmation frame.
     */
    private char  bidAsk          = 'B';
    private char  closeRequest    = 'O';    /* future open/close flag */

    private JCheckBox  inactiveCheck  = null;
    private JCheckBox  aucCheck       = null;
    private JCheckBox  fakCheck       = null;
    private JCheckBox  fokCheck       = null;
    private JCheckBox  lockCheck      = null;
    private CLabel   inactiveLabel  = null;
    private CLabel   aucLabel       = null;
    private CLabel   fakLabel       = null;
    private CLabel   fokLabel       = null;
    private CLabel   lockLabel      = null;
    /**
     * Rewritten by run for each order before it builds the request.
     */
    private String   validityType   = null;
    private CLabel   infoLabel      = null;
    // subtracted from the current time when stamping orders
    private long timeOffset         = 0;
    private JButton  plusButton     = null;   
    private JButton  minusButton    = null;
    // icon buttons
    private JButton  ordermonfButton = null;
    private JButton  portfolioButton = null;
    private JButton  accinfoButton   = null;
    private JButton  efoButton       = null;
    private JButton  fontButton      = null;
    // object for locks
    private LockLabel seriesLock  = null;
    /**
     * The series and quantity locks keep their values across resets. The password lock exists only
     * on type 2.
     */
    private LockLabel qtyLock     = null;
    private LockLabel passwordLock= null;
    //object for t1 button
    private T1Pane t1Pane = null;

    //spinners
    private TradeSpinner lotSpinner = new TradeSpinner(0, new Dimension(26, 16));
    /**
     * Both spinners are built by field initializers, so they exist before the constructor asks
     * them for their panes.
     */
    private TradeSpinner priceSpinner = new TradeSpinner(0, new Dimension(26, 16));

    /**
     * Writes the series name into seriesNameLabel for a series key.
     */
    private QuoteCache quoteCache = new QuoteCache();

    /**
     * Holds the EFO reverse-price helper. Its panel sits between the FaK and FoK rows and is shown
     * only while REV is ticked.
     */
    public ReverseAction reverseAction = null;
    //efo 
    private JCheckBox  efoCheck     = null;
    private CLabel   revLabel     = null;	
}
