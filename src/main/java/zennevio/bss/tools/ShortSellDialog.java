/*
 * Shows a short-sell message in a modal box and records the user's keyboard answer in two flags.
 * The same key listener is attached to the dialog, its content pane, the panel and the text areas,
 * so Ctrl or Esc is caught whichever of them has focus. The answer is taken when the key is
 * released.
 */
package zennevio.bss.tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Modal prompt that is confirmed with Ctrl and cancelled with Esc. The caller reads isFinished and
 * isConfirmed after showMessage returns. Both flags are cleared when a prompt is shown, so a
 * prompt closed without Ctrl or Esc reads as not confirmed.
 */
public final class ShortSellDialog implements KeyListener {
	private JDialog dialog = new JDialog();
	private JPanel panel = new JPanel();

	private JTextArea hintArea = new JTextArea();
	private JTextArea messageArea = new JTextArea();

	private boolean finished = false;
	private boolean confirmed = false;

	public ShortSellDialog(Frame f) {
		if (f != null) {
			dialog = new JDialog(f, "Short Sell", true);
		}
		else {
			// Without a frame, the dialog is owned by the parentless JDialog created at field
			// initialisation, so it is still a modal child window.
			dialog = new JDialog(dialog, "Short Sell", true);
		}
		dialog.getContentPane().addKeyListener(this);
		dialog.setSize(300, 190);
		if (f != null) {
			// Placed at a fixed offset of 480,200 from the frame's top-left corner, or at that
			// absolute screen position when there is no frame.
			dialog.setLocation((int)(f.getLocation().getX()) + 480, (int)(f.getLocation().getY()) + 200);
		}
		else {
			dialog.setLocation(480, 200);
		}
		dialog.getContentPane().setLayout(new BorderLayout());

		panel.setLayout(new BorderLayout());

		messageArea.setEditable(false);
		messageArea.setForeground(Color.black);
		panel.add(messageArea, BorderLayout.CENTER);

		panel.add(styleLabel(new JLabel("   Press <CLT> to confirm or <ESC> to cancel")), BorderLayout.SOUTH);

		dialog.getContentPane().add(panel);

		dialog.addKeyListener(this);
		
		messageArea.addKeyListener(this);
		hintArea.addKeyListener(this);
		panel.addKeyListener(this);
	}

	public void keyTyped(final KeyEvent e) {
	}

	public void keyPressed(final KeyEvent e) {
	}

	/**
	 * Acting on release rather than press means a Ctrl held down as the dialog opens counts only
	 * once it is let go.
	 */
	public void keyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();
		if (keyCode == KeyEvent.VK_CONTROL) {
			finished = true;
			confirmed = true;
			dialog.setVisible(false);
		}
		else if (keyCode == KeyEvent.VK_ESCAPE) {
			finished = true;
			confirmed = false;
			dialog.setVisible(false);
		}
	}

	public void showMessage(String message) {
		finished = false;
		confirmed = false;
		// The three leading spaces indent the message to line up with the hint label below it.
		messageArea.setText("   " + message);
		UIResizer.resizeFrameBySS(dialog);
		dialog.pack();
		dialog.setVisible(true);
		dialog.requestFocus();
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isConfirmed() {
		return confirmed;
	}
	
	public boolean isDialogVisible() {
		return dialog.isVisible();
	}

	public void dispose() {
		dialog.dispose();
	}

	private static JLabel styleLabel(JLabel label) {
		label.setForeground(Color.black);
		return label;
	}

}
