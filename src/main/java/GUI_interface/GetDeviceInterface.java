/*
 * Contract for handing out the currently selected Device and an enumeration of Swing tree nodes.
 */
package GUI_interface;

import ZaltaRen.Device;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public interface GetDeviceInterface {
	public Device getSelDevice();
	public Enumeration<DefaultMutableTreeNode> getNodesEnumeration();
}
