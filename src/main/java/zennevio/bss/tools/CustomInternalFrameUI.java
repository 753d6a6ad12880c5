/*
 * Replaces the Metal internal-frame title bar with a centred title label, optionally joined by a
 * close label and a refresh button, and can stop the frame from being moved by that bar. The flags
 * set through setDragEnabled, setShowButtons and setShowRefresh are read by createNorthPane when
 * the header is built, so they need to be set before the UI is installed on the frame. After that,
 * changing them affects only drag filtering and addHeaderListener. The public label and button
 * fields are the same components placed in the header, so callers can style or listen on them
 * directly, and setTitleWithIcons fills in their icons.
 */
package zennevio.bss.tools;

import zennevio.bss.Commander;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.plaf.metal.MetalInternalFrameUI;

public final class CustomInternalFrameUI extends MetalInternalFrameUI {
    private Font titleFont = new Font("新細明體", Font.PLAIN, 12);
    public JLabel titleLabel = new JLabel();
    public JLabel closeLabel = new JLabel();
    public JButton refreshButton = new JButton();
    /**
     * Read on every drag and when the header is built; while false, drags that start on the title
     * pane are dropped.
     */
    private boolean dragEnabled = false;
    /**
     * Together with dragEnabled it decides whether the close label joins the header; on its own it
     * decides whether setTitleWithIcons loads any icons.
     */
    private boolean showButtons = true;
    private boolean showRefresh = false;
    /**
     * Both panels are created up front so that addHeaderListener can reach whichever one
     * createNorthPane returned.
     */
    private JPanel headerPanel = new JPanel();
    private JPanel refreshHeaderPanel = new JPanel();
    
    public CustomInternalFrameUI(JInternalFrame b) {
        super(b);
    }
    
    /**
     * Empty overrides with no super call, so the base class's own activation and deactivation
     * handling is skipped.
     */
    protected final void activateFrame(final JInternalFrame f) {
    }

    protected final void deactivateFrame(final JInternalFrame f) {
    }
    
    public final void setDragEnabled(final boolean b) {
        dragEnabled = b;
    }
    
    public final void setShowButtons(final boolean b) {
        showButtons = b;
    }
    
    public final void setShowRefresh(final boolean b) {
        showRefresh = b;
    }
    
    /**
     * Ignores drags on the title pane unless dragEnabled is on
     */
    
    public final class CustomBorderListener extends BasicInternalFrameUI.BorderListener {
        public final void mouseDragged(final MouseEvent e) {
            // Only drags whose source is the north pane are ignored; drags starting elsewhere,
            // such as on the frame's border, still reach the base handler.
            if (!dragEnabled && (e.getSource() == getNorthPane())) {
                //intentional blank
            }
            else {
                super.mouseDragged(e);
            }
        }
    }
    
    /**
     * The base UI installs whatever this returns as the frame's mouse handler, so returning the
     * subclass is what puts the drag filter into effect.
     */
    protected final MouseInputAdapter createBorderListener(final JInternalFrame w) {
      return new CustomBorderListener();
    }
    
    /**
     * There are three outcomes. With drag and buttons both on, the result is headerPanel, with the
     * title in the centre and the close label (plus refresh if enabled) on the east side. With
     * refresh alone, the result is refreshHeaderPanel with the title and the refresh button.
     * Otherwise the bare title label is the whole north pane. For example, dragEnabled false,
     * showButtons true and showRefresh false returns titleLabel, so no close label appears.
     */
    protected final JComponent createNorthPane(final JInternalFrame frame)
    {
        titleLabel.setBorder(BorderFactory.createRaisedBevelBorder());
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setOpaque(true);
        if (showRefresh) {
            // The fields are public and may have been set to null by callers, so the components
            // are recreated before styling.
            if (refreshButton == null) {
                refreshButton = new JButton();
            }
            refreshButton.setBorder(BorderFactory.createEmptyBorder());
            refreshButton.setHorizontalAlignment(SwingConstants.RIGHT);
            refreshButton.setOpaque(true);
        }
        if (dragEnabled && showButtons) {
            if (closeLabel == null) {
                closeLabel = new JLabel();
            }
            closeLabel.setBorder(BorderFactory.createEmptyBorder());
            closeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            closeLabel.setBackground(Color.darkGray);
            closeLabel.setOpaque(true);
            headerPanel.setLayout(new BorderLayout());
            if (showRefresh) {
                Box buttonBox = Box.createHorizontalBox();
                buttonBox.add(refreshButton);
                buttonBox.add(closeLabel);
                headerPanel.add(titleLabel, BorderLayout.CENTER);
                headerPanel.add(buttonBox, BorderLayout.EAST);
            }
            else {
                headerPanel.add(titleLabel, BorderLayout.CENTER);
                headerPanel.add(closeLabel, BorderLayout.EAST);
            }
            return headerPanel;
        }
        else if (showRefresh){
            refreshHeaderPanel.setLayout(new BorderLayout());
            refreshHeaderPanel.add(titleLabel, BorderLayout.CENTER);
            refreshHeaderPanel.add(refreshButton, BorderLayout.EAST);
            return refreshHeaderPanel;
        }
	    // Fallback with no buttons and no extra panel: the label itself becomes the north pane.
	    return titleLabel;
    }

	protected final void setTitle(String title) {
		titleLabel.setText(title);
	}

    protected final void setTitleForeground(Color color) {
        titleLabel.setForeground(color);
    }

    protected final void setTitleBackground(Color color) {
        titleLabel.setBackground(color);
    }

    /**
     * Only the title text is set in every case; with showButtons off, neither icon is loaded.
     */
    protected final void setTitleWithIcons(String title) {
		titleLabel.setText(title);
		if (showButtons) {
			if (closeLabel == null) {
				closeLabel = new JLabel();
			}
			try {
				// Icons are resolved from the classpath root through Commander's class; any
				// exception while loading is swallowed and leaves the component's earlier icon in
				// place.
				ImageIcon icon = new ImageIcon(Commander.class.getResource("/closewindow_1.gif"));
				closeLabel.setIcon(icon);
			}
			catch (Exception e) {
			}
			closeLabel.setOpaque(true);

			if (refreshButton == null) {
				refreshButton = new JButton();
			}
			try {
				ImageIcon icon = new ImageIcon(Commander.class.getResource("/icons/refresh_1.gif"));
				refreshButton.setIcon(icon);
			}
			catch (Exception e) {
			}
			refreshButton.setOpaque(true);
		}
	}

	protected final void setTitleFont(Font font) {
		titleFont = font;
		titleLabel.setFont(titleFont);
	}

    public final void addHeaderListener(MouseListener listener) {
        // The listener goes to the pane that createNorthPane shows: headerPanel when dragEnabled
        // and showButtons are both set. With refresh alone it goes to refreshHeaderPanel and also
        // the title label.
        if (dragEnabled && showButtons) {
            headerPanel.addMouseListener(listener);
            // Returning here means the title label gets no listener of its own in the
            // combined-header case.
            return;
        }
        else if (showRefresh) {
            refreshHeaderPanel.addMouseListener(listener);
        }
        titleLabel.addMouseListener(listener);
    }
}
