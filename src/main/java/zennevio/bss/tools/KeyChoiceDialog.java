/*
 * Shows a modal dialog with a message and one of three fixed key prompts, and records which key
 * the user releases. Digits 1 to 6, on the main row or keypad, pick a numbered choice, Esc
 * cancels, and either one hides the dialog. A caller builds the dialog and calls showMessage,
 * which blocks until the dialog is hidden. It then reads isResponded, isChosen and getChoice, and
 * finally calls close to dispose of it. keyReleased and those getters share the two flags and the
 * choice.
 */
package zennevio.bss.tools;

import zennevio.bss.UI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public final class KeyChoiceDialog implements KeyListener {

	public KeyChoiceDialog(String title, Frame parent, int promptSet) {
		// -1 marks that no choice was made. Esc leaves it as it is, so after a cancel getChoice
		// still returns -1 unless a digit was chosen earlier.
		choice = -1;

		promptSet1 = "請按以下鍵確定動作:\n<1> 會入錢/平倉/減倉\n<2> 其他Sunbridge戶口有錢\n<3> 未結算支票/退款/派息\n" +
				"<4> 超額很少/持倉良好\n<5> 其他原因\n<6> IT人員測試\n<Esc> 取消動作";
		promptSet2 = "請按以下鍵確定動作:\n<1> Established Client\n<2> 其他Sunbridge戶口有錢\n<3> 未結算支票/退款\n" +
				"<4> 轉倉/組合/結算日開新倉\n<5> 其他原因\n<6> IT人員測試\n<Esc> 取消動作";
		promptSet3 = "請按以下鍵確定動作:\n<1> 客戶有貨\n<2> T+2內有分派\n" +
				"<3> 平衡交易/雙櫃台交易\n<4> 修正error trade\n<5> 其他原因\n<6> IT人員測試\n<Esc> 取消動作";

		// A modal dialog owned by parent, so setVisible(true) in showMessage blocks until a key
		// hides it.
		this.dialog = new JDialog(parent, title, true);// true means modal
		// Listening on both the dialog and the message area means keys are caught whichever of the
		// two holds focus.
		dialog.addKeyListener(this);

		// Places the dialog 480 px right of and 200 px below the parent's top-left corner, or at
		// screen point (480, 200) when there is no parent.
		if (parent != null) {
			dialog.setLocation((int) parent.getLocation().getX() + 480, (int) parent.getLocation()
					.getY() + 200);
		} else {
			dialog.setLocation(480, 200);
		}

		dialog.getContentPane().setLayout(new BorderLayout());

		panel.setLayout(new BorderLayout());

		messageArea = new JTextArea();
		messageArea.setEditable(false);
		messageArea.setForeground(Color.black);
		messageArea.setBackground(Color.white);
		messageArea.setFont(UI.PLAIN12);
		messageArea.addKeyListener(this);

		instructionArea = new JTextArea();
		instructionArea.setEditable(false);
		instructionArea.setForeground(new Color(36, 72, 146));
		instructionArea.setBackground(new Color(204, 242, 234));
		// Any promptSet other than 1, 2 or 3 leaves the instruction area empty and sets no size.
		switch (promptSet) {
		case 1:
			instructionArea.setText(promptSet1);
			dialog.setSize(420, 280);
			break;
		case 2:
			instructionArea.setText(promptSet2);
			dialog.setSize(420, 300);
			break;
		case 3:
			instructionArea.setText(promptSet3);
			dialog.setSize(420, 300);
			break;
		}

		panel.add(messageArea, BorderLayout.CENTER);
		panel.add(instructionArea, BorderLayout.SOUTH);

		dialog.getContentPane().add(panel);
	}

	public final void keyTyped(KeyEvent keyEvent) {
	}

	public final void keyPressed(KeyEvent keyEvent) {
	}

	/**
	 * Acts on release rather than on press or type. Each digit case accepts both the top-row key
	 * and its keypad twin, and any other key is ignored with the dialog left open.
	 */
	public final void keyReleased(KeyEvent keyEvent) {
		switch (keyEvent.getKeyCode()) {
		case KeyEvent.VK_ESCAPE:
			responded = true;
			chosen = false;
			dialog.setVisible(false);
			break;
		case KeyEvent.VK_NUMPAD1:
		case KeyEvent.VK_1:
			choose(1);
			break;
		case KeyEvent.VK_NUMPAD2:
		case KeyEvent.VK_2:
			choose(2);
			break;
		case KeyEvent.VK_NUMPAD3:
		case KeyEvent.VK_3:
			choose(3);
			break;
		case KeyEvent.VK_NUMPAD4:
		case KeyEvent.VK_4:
			choose(4);
			break;
		case KeyEvent.VK_NUMPAD5:
		case KeyEvent.VK_5:
			choose(5);
			break;
		case KeyEvent.VK_NUMPAD6:
		case KeyEvent.VK_6:
			choose(6);
			break;
		}
	}

	/**
	 * Sets choice and both flags before hiding the dialog, so the blocked showMessage returns to a
	 * caller that already sees the full result.
	 */
	private void choose(int no) {
		try {
			choice = no;
			responded = true;
			chosen = true;
			dialog.setVisible(false);
		} catch (Exception e) {
		}
	}

	public final void showMessage(String message, Font instructionFont) {
		// The given font is used for both areas and replaces the PLAIN12 set on the message area
		// at construction.
		instructionArea.setFont(instructionFont);
		messageArea.setFont(instructionFont);
		messageArea.setText(message);
		dialog.setVisible(true);
		dialog.pack();
	}

	public final boolean isResponded() {
		return responded;
	}

	public final boolean isChosen() {
		return chosen;
	}

	public final boolean isShowing() {
		return dialog.isVisible();
	}

	public final void close() {
		dialog.dispose();
	}

	public final int getChoice() {
		return choice;
	}

	private JTextArea messageArea;
	private JTextArea instructionArea;
	private JPanel panel = new JPanel();
	/**
	 * Becomes true after either Esc or a digit, while chosen becomes true only after a digit.
	 */
	private boolean responded = false;
	private boolean chosen = false;
	private JDialog dialog;
	private int choice;
	private String promptSet1;
	private String promptSet2;
	private String promptSet3;
}
