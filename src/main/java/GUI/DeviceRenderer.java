/*
 * Draws rows of a JTree. Nodes holding a Device get one shared panel: an icon picked from the
 * device state and address check, the device text coloured by state and alarm flags, and a
 * progress bar for bypass time under them. Any other node uses the default label from the
 * superclass. The panel and its three parts are reused for every row, so each call must set every
 * property it relies on again.
 */
package GUI;

import ZaltaRen.Device;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DeviceRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1700249190746601635L;
	/**
	 * Icons load once per class, from paths relative to this class's package.
	 */
	private static final Icon iconConnect = new ImageIcon(DeviceRenderer.class
			.getResource("resources/icons/connect.png"));
	private static final Icon iconConnectError = new ImageIcon(DeviceRenderer.class
			.getResource("resources/icons/connectError.png"));
	private static final Icon iconDisconnect = new ImageIcon(DeviceRenderer.class
			.getResource("resources/icons/disconnect.png"));
	private static final Icon iconError = new ImageIcon(DeviceRenderer.class
			.getResource("resources/icons/error.png"));
	private static final Icon iconUSBRed = new ImageIcon(DeviceRenderer.class
			.getResource("resources/icons/DriveUSBred.png"));

	public Icon getIconConnect() {
		return iconConnect;
	}
	
	// Device states: 0 connected, -1 disconnected, -2 USB
	private Icon getIcon(Object value){
		// Any failed cast or null node or device ends in the catch and returns null, so the row
		// shows no icon. Example: state 0 with an unusable address gives the connect-error icon,
		// and state 5 with a usable one gives the error icon.
		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Device dev = (Device) node.getUserObject();
			switch (dev.getState()) {
			case 0:
				if (!dev.isIpUsable())
					return iconConnectError;
				return iconConnect;
			case -1:
				return iconDisconnect;
			case -2:
				return iconUSBRed;
			default:
				if (!dev.isIpUsable())
					return iconConnectError;
				return iconError;				
			}
		} catch (Exception e) {
			return null;
		}		
	}
	
	/**
	 * Red flags are checked before warning flags, so state 0 with both limit and warning set is
	 * red. Every other state, and any exception, falls through to black.
	 */
	private Color getColor(Object value){
		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Device dev = (Device) node.getUserObject();
			switch (dev.getState()) {
			case -1:
				return Color.DARK_GRAY;
			case 0:
				if (dev.isLimit() || dev.isLimitGroup() || dev.isErrorOnLink())
					return Color.RED;
				if (dev.isWarning() || dev.isWarningGroup())
					return Color.ORANGE;
			}
		} catch (Exception e) {
		}
		return Color.BLACK;
	}

	/**
	 * Built once in the constructor and shared by all rows.
	 */
	private JPanel jp;
	private JProgressBar bar;
	private JLabel ico;
	private JLabel text;

	public DeviceRenderer() {
		jp = new JPanel();
		jp.setLayout(new BorderLayout());
		bar = new JProgressBar();
		bar.setMinimum(0);
		bar.setStringPainted(true);
		ico = new JLabel();
		text = new JLabel();
		jp.add(ico, BorderLayout.WEST);
		jp.add(text, BorderLayout.CENTER);
		jp.add(bar, BorderLayout.SOUTH);
		// The background is the selection colour, so the highlight shows only when the panel is
		// made opaque for a selected row.
		jp.setOpaque(false);
		jp.setBackground(getBackgroundSelectionColor());
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// The superclass call still sets this label up, which is what non-Device nodes get back.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);
		if (value instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object userValue = node.getUserObject();
			if (userValue instanceof Device) {
				ico.setIcon(getIcon(value));
				text.setForeground(getColor(value));
				text.setText(userValue.toString());
				// The maximum is set before the value because the bar clamps its value to its
				// current range.
				bar.setMaximum(((Device) userValue).getBypassTimeTop());
				int bVal = ((Device) userValue).getBypassTime();
				bar.setValue(bVal);
				// A zero bypass time hides the bar, leaving only icon and text.
				bar.setVisible(bVal!=0);
				bar.setString(((Device) userValue).getBypassDevSec());
				jp.setOpaque(sel);
				return (jp);
			} 
		}
		setOpaque(!sel);
		return this;
	}
}
