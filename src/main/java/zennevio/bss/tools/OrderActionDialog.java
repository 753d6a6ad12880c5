/*
 * Modal dialog that asks how to change one order. It shows the order number, client info, stock
 * name and side, lets the user pick one of two actions, and takes a price for the first action.
 * The caller calls showDialog, which blocks because the dialog is modal, and then reads
 * isConfirmed, isCancelled, getAction and getPrice. The keyboard drives it: Ctrl moves from the
 * combo box to the price field or confirms, Esc cancels, and closing the window also counts as a
 * cancel. setLanguage switches every label and the combo options between the English and Chinese
 * text sets.
 */
package zennevio.bss.tools;

import zennevio.bss.Chi;
import zennevio.bss.Eng;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

public final class OrderActionDialog implements KeyListener {
	/**
	 * Both flags are reset by each showDialog; confirmed is set only by Ctrl, and cancelled by Esc
	 * or by closing the window.
	 */
	private boolean confirmed = false;
	private boolean cancelled = false;

	private JLabel actionLabel = new JLabel(Chi.ACTION);
	private JLabel modifyLabel = new JLabel(Chi.MODIFY + Chi.pmTITLE);
	private JLabel confirmationLabel = new JLabel(Chi.CONFIRMATION);
	private JLabel preopenRefLabel = new JLabel(Chi.PREOPENREF);

	private JLabel orderNoLabel = new JLabel();
	private JLabel clientLabel = new JLabel(Chi.CLIENT);
	private JLabel infoLabel = new JLabel();

	private JLabel sideLabel = new JLabel(Chi.SIDE, JLabel.RIGHT);
	private JLabel sideValueLabel = new JLabel(Chi.BUY);

	private JLabel stkLabel = new JLabel(Chi.STK);
	private JLabel stkValueLabel = new JLabel();
	
	private JLabel statusLabel = new JLabel(Chi.STATUS);
	
	private JLabel historyRefLabel = new JLabel(Chi.hisREF, JLabel.RIGHT);

	private NumberTextField priceField = new NumberTextField(10);

	private JComboBox
		actionCombo = null;

	private JDialog dialog = new JDialog();

	/**
	 * Side texts used by showDialog; setLanguage swaps them so later prompts show the side in the
	 * chosen language.
	 */
	private String buyText = Chi.BUY;
	private String sellText = Chi.SELL;

	/**
	 * Both option arrays take entries 7 and 2 of their language's PREOPENSTATUS table in the same
	 * order, so indexes 0 and 1 mean the same action in either language, which getAction and the
	 * item listener rely on.
	 */
	private String[] currentOptions;
	/**
	 * setLanguage puts the array for the chosen language into the combo box.
	 */
	private String[] chineseOptions = {Chi.PREOPENSTATUS[7],
										Chi.PREOPENSTATUS[2]};

	private String[] englishOptions = {Eng.PREOPENSTATUS[7],
										Eng.PREOPENSTATUS[2]};

	public OrderActionDialog(Frame frame, String title) {
		// Replaces the parentless dialog made at field initialisation with a modal one owned by
		// the frame, so setVisible(true) in showDialog blocks until the dialog is hidden.
		dialog = new JDialog(frame, title, true);
		dialog.setSize(300, 220);
		if (frame != null) {
			// Placed at a fixed offset of 480,168 from the frame's top-left corner, or at that
			// absolute screen position when there is no frame.
			dialog.setLocation((int)(frame.getLocation().getX()) + 480, (int)(frame.getLocation().getY()) + 168);
		}
		else {
			dialog.setLocation(480, 168);
		}
		dialog.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1,3,0,0);
		c.anchor = GridBagConstraints.NORTHWEST;
		currentOptions = chineseOptions;
		actionCombo = new JComboBox(currentOptions);

		actionCombo.addKeyListener(this);
		// Selecting index 0 clears and re-enables the price field for a fresh entry; index 1 needs
		// no price, so the field is disabled.
		actionCombo.addItemListener(new ItemListener() {
			public final void itemStateChanged(final ItemEvent event) {
				boolean enabled = true;
				switch (actionCombo.getSelectedIndex()) {
				case 0:
					enabled = true;
					priceField.setText("");
					priceField.requestFocus();
					break;
				case 1:
					enabled = false;
					break;
				default:
					break;
				}
				priceField.setEnabled(enabled);
			}
		});
		// Each row is a label with gridwidth 1 followed by a value with REMAINDER, which ends the
		// GridBag row; the confirmation label keeps REMAINDER and so sits on a row of its own.
		c.gridwidth = 1;
		dialog.getContentPane().add(actionLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		dialog.getContentPane().add(modifyLabel, c);

		c.gridwidth = 1;
		dialog.getContentPane().add(preopenRefLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		dialog.getContentPane().add(orderNoLabel, c);

		c.gridwidth = 1;
		dialog.getContentPane().add(clientLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		dialog.getContentPane().add(infoLabel, c);

		c.gridwidth = 1;
		dialog.getContentPane().add(stkLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		dialog.getContentPane().add(stkValueLabel, c);

		c.gridwidth = 1;
		dialog.getContentPane().add(sideLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		dialog.getContentPane().add(sideValueLabel, c);

		c.gridwidth = 1;
		dialog.getContentPane().add(statusLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		dialog.getContentPane().add(actionCombo, c);

		c.gridwidth = 1;
		dialog.getContentPane().add(historyRefLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		dialog.getContentPane().add(priceField, c);

		dialog.getContentPane().add(confirmationLabel, c);

		actionCombo.addKeyListener(this);
		priceField.addKeyListener(this);

		// Focus given to the dialog itself is passed straight on to the price field.
		dialog.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				priceField.requestFocus();
			}
		});

		// Closing with the window button counts as a cancel, so getAction and getPrice then return
		// -1.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelled = true;
			}
		});
	}
	
	/**
	 * Values other than 1 and 2 leave all texts as they were, but the combo model is still
	 * rebuilt. A new DefaultComboBoxModel selects its first entry, so after any call the chosen
	 * action is back at index 0.
	 */
	public final void setLanguage(int lang) {
	    switch (lang) {
	    case 1: //english
	        actionLabel.setText(Eng.ACTION);
	        modifyLabel.setText(Eng.MODIFY + Eng.pmTITLE);
	        confirmationLabel.setText(Eng.CONFIRMATION);
	        clientLabel.setText(Eng.CLIENT);
	        sideLabel.setText(Eng.SIDE);
	        stkLabel.setText(Eng.STK);
	        statusLabel.setText(Eng.MODIFY + Eng.STATUS);
	        historyRefLabel.setText(Eng.hisREF);
	        preopenRefLabel.setText(Eng.PREOPENREF);
	        
	    	buyText = Eng.BUY;
	    	sellText = Eng.SELL;
	        
	    	currentOptions = englishOptions;
	        break;
	    case 2: //chinese
	        actionLabel.setText(Chi.ACTION);
	        modifyLabel.setText(Chi.MODIFY + Chi.pmTITLE);
	        confirmationLabel.setText(Chi.CONFIRMATION);
	        clientLabel.setText(Chi.CLIENT);
	        sideLabel.setText(Chi.SIDE);
	        stkLabel.setText(Chi.STK);
	        statusLabel.setText(Chi.MODIFY + Chi.STATUS);
	        historyRefLabel.setText(Chi.hisREF);
	        preopenRefLabel.setText(Chi.PREOPENREF);
	        
	    	buyText = Chi.BUY;
	    	sellText = Chi.SELL;
	        
	    	currentOptions = chineseOptions;
	        break;
	    default:
	        break;
	    }
	    actionCombo.setModel(new DefaultComboBoxModel(currentOptions));
	}
	
	public final void applyFont(Font font) {
		actionLabel.setFont(font);
		modifyLabel.setFont(font);
		confirmationLabel.setFont(font);
		clientLabel.setFont(font);
		sideLabel.setFont(font);
		stkLabel.setFont(font);
		statusLabel.setFont(font);
		historyRefLabel.setFont(font);
		preopenRefLabel.setFont(font);
		sideValueLabel.setFont(font);
		actionCombo.setFont(font);
	}

	/**
	 * Clears both flags first so results from an earlier prompt do not carry over. Side 'A' shows
	 * the sell text and 'B' the buy text; any other char keeps the previous side text. The price
	 * field and the combo selection are not reset here.
	 */
	public final void showDialog(int orderNo, char side, String info, String stkName) {
		confirmed = false;
		cancelled = false;

		orderNoLabel.setText(String.valueOf(orderNo));

		switch (side) {
		case 'A':
			sideValueLabel.setText(sellText);
			break;
		case 'B':
			sideValueLabel.setText(buyText);
			break;
		default :
			break;
		}

		infoLabel.setText(info);
		stkValueLabel.setText(stkName);

		// Blocks here until the dialog is hidden by Ctrl, Esc or closing the window.
		dialog.setVisible(true);
		dialog.requestFocus();

		priceField.requestFocus();
	}

	public final void keyTyped(final KeyEvent event) {
	}

	public final void keyReleased(final KeyEvent event) {
	}

	/**
	 * Ctrl on the combo box with index 1 confirms at once, since that action needs no price;
	 * otherwise focus jumps to the price field with its text selected. Ctrl in the price field
	 * confirms only when it holds some text; with an empty field it stays open and reselects.
	 */
	public final void keyPressed(final KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			if (event.getSource() == actionCombo) {
				if (actionCombo.getSelectedIndex() == 1) {
					confirmed = true;
					dialog.setVisible(false);
					return;
				}
				priceField.requestFocus();
				priceField.selectAll();
			}
			else if (event.getSource() == priceField) {
				if (priceField.getText().length() > 0) {
					confirmed = true;
					dialog.setVisible(false);
					return;
				}
				priceField.requestFocus();
				priceField.selectAll();
			}
			break;
		case KeyEvent.VK_ESCAPE:
			cancelled = true;
			dialog.setVisible(false);
			// Esc also clears the price so the next prompt starts empty; getPrice returns -1
			// anyway because cancelled is set.
			priceField.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the combo index to an action code: 0 gives 6, 1 gives 2, and no selection gives 0. A
	 * cancelled prompt gives -1 whatever is selected.
	 */
	public final int getAction() {
		if (cancelled) {
			return -1;
		}
		int returnValue = 0;
		switch (actionCombo.getSelectedIndex()) {
		case 0:
			returnValue = 6;
			break;
		case 1:
			returnValue = 2;
			break;
		default :
			break;
		}
		return returnValue;
	}

	/**
	 * Returns -1 when cancelled; otherwise returns whatever the price field parses, even when
	 * action index 1 has disabled the field.
	 */
	public final int getPrice() {
		if (cancelled) {
			return -1;
		}
		return priceField.getIntValue();
	}

	public final void dispose() {
		if (dialog != null) {
			dialog.dispose();
		}
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final boolean isConfirmed() {
		return confirmed;
	}
}
