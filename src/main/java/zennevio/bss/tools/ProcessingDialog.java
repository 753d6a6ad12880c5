/*
 * Modal "Processing" box that runs a PresetMon job on a background thread while the user waits.
 * showMonitor stores the monitor, starts a ProcessingWatcher that calls the monitor's runPreset,
 * and then shows the dialog, which blocks the caller until it is hidden. The watcher hides the
 * dialog when runPreset returns false; the stop label clears the monitor's running flag and hides
 * it. The monitor and dialog fields have package access so that the watcher can reach them.
 */
package zennevio.bss.tools;

import hk.com.realink.login.client.CLabel;

import zennevio.bss.UI;
import zennevio.bss.strade.panel.PresetMon;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class ProcessingDialog {
	PresetMon monitor = null;

	private JLabel messageLabel;
	private JLabel
		stopLabel;

	private JLabel
		cancelLabel;
	
	JDialog dialog;

	public ProcessingDialog(String title, Frame frame) {
		dialog = new JDialog(frame, title, true);
		dialog.setSize(250, 130);
		if (frame != null) {
			dialog.setLocation((int)(frame.getLocation().getX()) + 480, (int)(frame.getLocation().getY()) + 200);
		}
		else {
			dialog.setLocation(480, 200);
		}
		dialog.getContentPane().setLayout(new BorderLayout());

		stopLabel = new JLabel("\u505c\u6b62");
		CLabel.fixSize(stopLabel, 70, 19);
		stopLabel.setOpaque(true);
		stopLabel.setBackground(UI.HEADER1);
		stopLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		stopLabel.setHorizontalAlignment(SwingConstants.CENTER);

		// The flat labels act as buttons: the border switches between raised, etched and lowered
		// bevels as the mouse enters, leaves, presses and releases.
		stopLabel.addMouseListener( new MouseAdapter() {
			public final void mouseEntered( final MouseEvent e ) {
				stopLabel.setBorder(BorderFactory.createEtchedBorder());
			}

			public final void mouseExited( final MouseEvent e ) {
				stopLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			}
			public final void mousePressed( final MouseEvent e ) {
				stopLabel.setBorder(BorderFactory.createLoweredBevelBorder());
			}
			public final void mouseReleased( final MouseEvent e ) {
				stopLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			}

			// The monitor is left to notice the cleared running flag, while the dialog is hidden
			// at once without waiting for it; any exception here, such as from a null monitor, is
			// swallowed.
			public final void mouseClicked(final MouseEvent me) {
                    try {
                        monitor.running = false;
					    dialog.setVisible(false);
                    }
                    catch (Exception ex) {
                    }
			}
		});
		cancelLabel = new JLabel("\u53d6\u6d88");
		CLabel.fixSize(cancelLabel, 70, 19);
		cancelLabel.setOpaque(true);
		cancelLabel.setBackground(UI.HEADER1);
		cancelLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		cancelLabel.setHorizontalAlignment(SwingConstants.CENTER);

		cancelLabel.addMouseListener( new MouseAdapter() {
			public final void mouseEntered( final MouseEvent e ) {
				cancelLabel.setBorder(BorderFactory.createEtchedBorder());
			}

			public final void mouseExited( final MouseEvent e ) {
				cancelLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			}
			public final void mousePressed( final MouseEvent e ) {
				cancelLabel.setBorder(BorderFactory.createLoweredBevelBorder());
			}
			public final void mouseReleased( final MouseEvent e ) {
				cancelLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			}

			// Only hides the dialog; the monitor's running flag is left untouched.
			public final void mouseClicked(final MouseEvent me) {
                    try {
                        dialog.setVisible(false);
                    }
                    catch (Exception ex) {
                    }
			}
		});

		messageLabel = new JLabel("Processing ...", JLabel.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 7));

		buttonPanel.add(stopLabel);

		JPanel mainPanel = new JPanel(new GridLayout2(2, 1, 3, 3));

		mainPanel.add(messageLabel);
		mainPanel.add(buttonPanel);

		dialog.getContentPane().add(mainPanel);
	}
	
	/**
	 * Case 2 falls through to default, which only breaks. Any other lang value keeps the current
	 * texts but still applies the font.
	 */
	public final void setLanguage(int lang, Font font) {
	    switch (lang) {
	    case 1: //English
	        messageLabel.setText("Processing...");
	        stopLabel.setText("Stop");
	        cancelLabel.setText("Cancel");
	        break;
	    case 2: //chinese
	        messageLabel.setText("傳送中...");
	        stopLabel.setText("停止");
	        cancelLabel.setText("取消");
	    default:
	        break;
	    }
	    stopLabel.setFont(font);
	    cancelLabel.setFont(font);
	    messageLabel.setFont(font);
	}

	public final void showMonitor(final PresetMon monitor) {
		this.monitor = monitor;
		(new ProcessingWatcher(this)).start();
		dialog.setVisible(true);
		dialog.pack();
	}
}
