/*
 * Renders each Device in a JList as a single line made of its hardware address, IP address and
 * toString(), drawn in the list's normal or selection colours.
 */
package GUI;

import ZaltaRen.Device;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class LinkedDeviceListCellRenderer extends JLabel implements
		ListCellRenderer <Device> {
	private static final long serialVersionUID = -4230042768015339883L;
	
	public LinkedDeviceListCellRenderer() {
		// A JLabel is not opaque by default, and without this the background colours set below
		// would not be painted.
		this.setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends Device> devList,
			Device dev, int index, boolean isSelected, boolean cellHasFocus) {

		// The same label is returned for every cell, so its text and both colours are set again on
		// each call.
		this.setText("" + dev.getHwAddr() + " / " + dev.getIpAddr() + " " +  dev.toString());
 
    		if(isSelected) {
    			this.setBackground(devList.getSelectionBackground());
    			this.setForeground(devList.getSelectionForeground());
		} else {
			this.setBackground(devList.getBackground());
			this.setForeground(devList.getForeground());
		}
 
	return this;
	}

}
