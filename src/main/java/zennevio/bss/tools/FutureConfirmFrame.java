/*
 * Wraps a JDialog that lists an order's fields as name and value rows and ends with a yes or no
 * answer. Each setter appends a row, so rows appear in call order and calling a setter twice adds
 * a second row. setLanguageAndFont should come first because put reads language and font when it
 * builds a row. Confirm, Enter, Cancel, Escape and closing the window all go through answer, which
 * records the choice and hides the dialog. The caller then reads isAnswered and isConfirmed and
 * calls dispose.
 */
package zennevio.bss.tools;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Shows a futures order before it is sent; the caller waits until isAnswered.
 */
public class FutureConfirmFrame {
    public FutureConfirmFrame(Frame frame, String title, boolean modal) {
        dialog = new JDialog(frame, title, modal);
        ActionListener answer = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // One listener serves every input. The Confirm button or the Enter action, with
                // command "confirm", counts as yes. The Cancel button or the Escape action, with
                // command "cancel", counts as no.
                answer(e.getSource() == confirmButton || "confirm".equals(e.getActionCommand()));
            }
        };
        confirmButton.addActionListener(answer);
        cancelButton.addActionListener(answer);
        // WHEN_IN_FOCUSED_WINDOW makes Enter and Escape work whichever component in the dialog has
        // focus.
        dialog.getRootPane().registerKeyboardAction(answer, "confirm",
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        dialog.getRootPane().registerKeyboardAction(answer, "cancel",
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        dialog.addWindowListener(new WindowAdapter() {
            // Closing the window counts as a refusal and still sets answered, so a caller waiting
            // on isAnswered is released.
            public final void windowClosing(WindowEvent e) {
                answer(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(confirmButton);
        buttons.add(cancelButton);
        dialog.getContentPane().add(grid, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    public final void setLanguageAndFont(int language, Font font) {
        this.language = language;
        this.font = font;
        confirmButton.setText(text("確定", "Confirm"));
        cancelButton.setText(text("取消", "Cancel"));
    }

    public final void setOrderIndex(int index) {
        // A negative index shows as a new order. An index of 5 shows as "5".
        put(text("編號", "Order"), index < 0 ? text("新盤", "New") : String.valueOf(index));
    }

    public final void setBidAsk(char side) {
        put(text("買賣", "Side"), side == 'B' ? text("買入", "Buy") : text("沽出", "Sell"));
    }

    public final void setClient(String client) {
        put(text("客戶", "Client"), client);
    }

    public final void setSeries(String id, String name) {
        put(text("期貨", "Series"), id + " " + name);
    }

    public final void setQuantity(int qty) {
        put(text("數量", "Qty"), String.valueOf(qty));
    }

    public final void setPrice(float price) {
        // The price is cast to int, so 18000.7 shows as 18000. The bid and ask prices below are
        // shown the same way.
        put(text("價格", "Price"), String.valueOf((int) price));
    }

    public final void setOrderType(char type) {
        put(text("盤類", "Type"), String.valueOf(type));
    }

    public final void setValidityType(String type) {
        put(text("有效期", "Validity"), type);
    }

    public final void setT1(boolean t1) {
        put("T+1", t1 ? "Y" : "N");
    }

    public final void setBidAskPrices(float bid, float ask) {
        put(text("買/賣價", "Bid/Ask"), (int) bid + " / " + (int) ask);
    }

    /**
     * The label follows the language passed in here, not the stored one, so it can differ from the
     * rest of the frame.
     */
    public final void setReversePrice(int price, int language) {
        put(language == 1 ? "Reverse Price" : "反手價", String.valueOf(price));
    }

    public final void showFrame() {
        // pack sizes the dialog to the rows added so far, so every setter must be called before
        // showFrame. With a modal dialog, setVisible(true) returns only after answer hides it.
        dialog.pack();
        UIResizer.resizeFrameBySS(dialog);
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    public final boolean isAnswered() {
        return answered;
    }

    public final boolean isConfirmed() {
        return confirmed;
    }

    public final boolean isVisible() {
        return dialog.isVisible();
    }

    public final void dispose() {
        dialog.dispose();
    }

    private void answer(boolean confirm) {
        // This only hides the dialog; the caller still has to call dispose.
        confirmed = confirm;
        answered = true;
        dialog.setVisible(false);
    }

    private void put(String name, String value) {
        // The font is the one stored by setLanguageAndFont. Before that call it is null, and the
        // labels keep the font they inherit.
        JLabel nameLabel = new JLabel(name + ": ");
        JLabel valueLabel = new JLabel(value);
        nameLabel.setFont(font);
        valueLabel.setFont(font);
        grid.add(nameLabel);
        grid.add(valueLabel);
    }

    private String text(String chi, String eng) {
        return language == 1 ? eng : chi;
    }

    private final JDialog dialog;
    /**
     * Zero rows and two columns make the grid grow by one row per put, with the name on the left
     * and the value on the right.
     */
    private final JPanel grid = new JPanel(new GridLayout(0, 2, 4, 2));
    private final JButton confirmButton = new JButton("確定");
    private final JButton cancelButton = new JButton("取消");
    /**
     * This defaults to 2, so text is Chinese until setLanguageAndFont passes 1.
     */
    private int language = 2;
    private Font font;
    private boolean answered;
    private boolean confirmed;
}
