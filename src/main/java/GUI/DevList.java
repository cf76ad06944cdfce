/*
 * Shows devices as a Swing tree under a "Network" root: leaf nodes, which do not allow children,
 * hold Device objects, and branch nodes hold NetGroup objects. New devices enter through
 * getDevice(id), the DevInterface method this tree hands to the UDPReader it starts. A 50 ms Swing
 * timer runs update, which refreshes the attached panels, resolves device links, assigns each
 * device to a NetGroup and moves its node under that group's branch; timeoutCheck then marks
 * devices whose timer has run out. Tree selection pushes the chosen device or group to the panels,
 * and a popup menu or Ctrl/Ctrl+Shift arrow keys reorder nodes among their siblings.
 */
package GUI;

import GUI_interface.GetDeviceInterface;

import TalvaTra.UDPReader;

import ZaltaRen.DevInterface;
import ZaltaRen.Device;
import ZaltaRen.NetGroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DevList extends JTree implements DevInterface,GetDeviceInterface
{
	private static final long serialVersionUID = 6386052041210073907L;
	private Status status;
	private Setup setup;
	private SetupModules setupModules;
	
	private StatusGroup statusGroup;
	private SetupGroup setupGroup;
	
	/**
	 * Selected device; for a selected group branch it is the group's first device.
	 */
	private Device sel;
	private NetGroup selGroup;
	
	private DefaultTreeModel model;
	private DefaultMutableTreeNode root;
	/**
	 * Refilled by updateDevicesList only when the root is selected, so the status panel can be
	 * given every device.
	 */
	private Vector<Device> devices = new Vector<Device>();
	
	/**
	 * Collects the Device of every leaf in depth-first order; branch nodes are passed over because
	 * they hold NetGroup objects.
	 */
	private void updateDevicesList()
	{
		devices.removeAllElements();
		DefaultMutableTreeNode node = null;
		Enumeration<DefaultMutableTreeNode> e = root.depthFirstEnumeration();
        while (e.hasMoreElements())
        {
        	node = e.nextElement();          
            if(!node.getAllowsChildren())
            {
        		devices.addElement((Device) node.getUserObject());
        	}
        }
	}
	
	/**
	 * Gives each attached panel a null device and refreshes it; the status panel also gets the
	 * list of all devices, and setupGroup is only refreshed.
	 */
	private void setupNullDevice()
	{
		if(status!=null)
		{
			updateDevicesList();
			status.setDevice(null,devices);
			status.update();
		}
		if(setup!=null)
		{
			setup.setDevice(null);
			setup.update();
		}
		if(setupModules!=null)
		{
			setupModules.setDevice(null);
			setupModules.update();
		}
		
		if(statusGroup!=null)
		{
			statusGroup.setDevice(null);
			statusGroup.update();
		}
		if(setupGroup!=null)
		{
			setupGroup.update();
		}
	}
	
	private void devListValueChanged(TreeSelectionEvent evt)
	{
		TreePath treePath;
		try{
			// Selecting the root clears the device selection; this comparison runs before the
			// event path is read.
			if(super.getLastSelectedPathComponent().equals(super.getModel().getRoot()))
			{
				setupNullDevice();
				sel=null;
			}else{
		        if(evt!=null)
		        {
		        	treePath = evt.getPath();
		        	DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
		        	Vector<Device> selGrp = null;
		        	selGroup = null;
		        	// For a group branch, selGrp is the group's device list: the status panel then
		        	// shows the whole group, while setup and setupModules get null.
		        	if(node.getAllowsChildren())
		        	{
		        		selGrp = ((NetGroup)node.getUserObject()).getDeviceList();
		        		selGroup = (NetGroup)node.getUserObject();
		        		sel = selGrp.get(0);//get at least one of this group as selected
		        	}else{
		        		sel = (Device)node.getUserObject();
		        	}
		        	
		        	System.out.println("Selected:\n"+treePath.getLastPathComponent()+" parent path:"+treePath.getParentPath().getLastPathComponent()+"\n node parent path:"+((DefaultMutableTreeNode)treePath.getLastPathComponent()).getParent()+"\n");
		        	
		        	if(sel!=null)
		        	{
		        		if(status!=null)
		        		{
			        		status.setDevice(sel,selGrp);
			        		status.update();
		        		}
		        		if(setup!=null)
		        		{
		        			if(selGrp==null)
		        			{
		        				setup.setDevice(sel);
		        			}else{
		        				setup.setDevice(null);
		        			}
		        			setup.update();
		        		}
		        		if(setupModules!=null)
		        		{
		        			if(selGrp==null)
		        			{
		        				setupModules.setDevice(sel);
		        			}else{
		        				setupModules.setDevice(null);
		        			}
		        			setupModules.update();
		        		}
		        		
		        		if(statusGroup!=null)
		        		{
		        			statusGroup.setDevice(sel);
		        			statusGroup.update();
		        		}
		        		if(setupGroup!=null)
		        		{
		        			setupGroup.update();
		        		}
		        	}
		        }
	        }
		}catch(Exception e){
			
		}
	}

	
	public void setStatus(Status status)
	{
		this.status = status;
	}
	
	public void setSetup(Setup setup)
	{
		this.setup = setup;
	}
	
	public void setSetupModules(SetupModules setupModules)
	{
		this.setupModules = setupModules;
	}
	
	public void setStatusGroup(StatusGroup status)
	{
		this.statusGroup = status;
	}
	
	public void setSetupGroup(SetupGroup setup)
	{
		this.setupGroup = setup;
	}
	
	/**
	 * The setup order matters: listeners and renderer first, then the root, which must exist
	 * before the UDP reader and the timer start because getDevice and update both walk it.
	 */
	public DevList() 
	{
		super();
		
		initGUI();
		super.addKeyListener(new KeyAdapter() 
		{
			public void keyPressed(KeyEvent evt) 
			{
				// Ctrl+Up or Ctrl+Down moves the selected device's node among its siblings; with
				// Shift the move applies to its parent branch, and when that parent is the root
				// jTreeShift finds no grandparent and does nothing.
				if(sel != null)
				{
					if(evt.isControlDown())
					{
						DefaultMutableTreeNode node = getDevice(sel);
						if(evt.getKeyCode()==KeyEvent.VK_UP)
						{
							if(evt.isShiftDown())
							{
								jTreeShift(true, (DefaultMutableTreeNode)node.getParent());
							}else{
								jTreeShift(true, node);
							}
						}else if(evt.getKeyCode()==KeyEvent.VK_DOWN)
						{
							if(evt.isShiftDown())
							{
								jTreeShift(false, (DefaultMutableTreeNode)node.getParent());
							}else{
								jTreeShift(false, node);
							}
						}
					}
				}
			}
		});
		super.addMouseListener(new MouseAdapter() 
		{
			private void myPopupEvent(MouseEvent e) 
			{
				int x = e.getX();
				int y = e.getY();
				JTree tree = (JTree) e.getSource();
				TreePath path = tree.getPathForLocation(x, y);
				if (path == null) return;
				// Selecting the clicked node first makes the selection listener update the panels
				// before the menu appears.
				tree.setSelectionPath(path);
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				getJTreePopupDevice(node).show(tree, x, y);
			}

			// The popup trigger is checked on both press and release because platforms differ on
			// which of the two events reports it.
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger())
					myPopupEvent(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					myPopupEvent(e);
			}
		});
		
		super.addTreeSelectionListener(new TreeSelectionListener()
		{
		    public void valueChanged(TreeSelectionEvent evt) 
		    {
		    	devListValueChanged(evt);
		    }
		});
		super.setCellRenderer(new DeviceRenderer());
		
		model = (DefaultTreeModel) super.getModel();
		root = new DefaultMutableTreeNode("Network");
		model.setRoot(root);
		
		UDPReader reader = new UDPReader();
		reader.startUDPReader();
		reader.setInterface(this);	
		// A Swing timer fires on the event thread, so update and timeoutCheck change the tree
		// model on the same thread as the listeners.
		Timer timer = new Timer(50, new ActionListener() 
		{
             public void actionPerformed(ActionEvent e) 
             {
            	 update();
            	 timeoutCheck();
            	
            }  		
		});
		timer.start();
	}
	
	private void initGUI() {
		try {
				this.setBounds(126, 87, 68, 181);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private JPopupMenu getJTreePopupDevice(final DefaultMutableTreeNode dev) 
	{
		JPopupMenu popup = new JPopupMenu();
		final DefaultMutableTreeNode node = dev;
		final DefaultMutableTreeNode grp;
		// For a leaf, the group is its parent; a leaf directly under the root therefore gets the
		// root as its group, and the group moves then do nothing because the root has no parent.
		if(dev.getAllowsChildren()==false)
		{
			grp = (DefaultMutableTreeNode)dev.getParent();
		}else{
			grp = node;//can be also dev because always will be selected first category ...
		}
		
		JMenuItem identify = new JMenuItem("IDENTIFY DEVICE: "+((dev.toString())));
		identify.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				if(node.getAllowsChildren()==true)
				{
					Enumeration<DefaultMutableTreeNode> e = node.children();
					while (e.hasMoreElements())
					{
						DefaultMutableTreeNode n = e.nextElement();
						if(n.getAllowsChildren()==true)
						{
							//error assume tree node ...
							break;
						}
						((NetGroup)n.getUserObject()).sendIdentify();	
					}
				}else{
					((Device)node.getUserObject()).sendIdentify((byte)-1,(byte)-1);//bc to single one ...
				}
			}
		});
		JMenuItem moveUp = new JMenuItem("Move UP");
		moveUp.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				jTreeShift(true, node);
			}
		});
		JMenuItem moveDW = new JMenuItem("Move DOWN");
		moveDW.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				jTreeShift(false, node);
			}
		});

		JMenuItem identifyGrp = new JMenuItem("IDENTIFY GROUP: "+(grp.toString()));
		identifyGrp.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				// The root, and so a device directly under it, is no net group: nothing to identify.
				if(grp.getUserObject() instanceof NetGroup)
				{
					((NetGroup)grp.getUserObject()).sendIdentify();
				}
			}
		});
		JMenuItem moveUpGrp = new JMenuItem("Move GROUP UP");
		moveUpGrp.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				if(grp!=null)
				{
					jTreeShift(true, grp);
				}
			}
		});
		JMenuItem moveDwGrp = new JMenuItem("Move GROUP DOWN");
		moveDwGrp.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae) 
			{
				if(grp!=null)
				{
					jTreeShift(false, grp);
				}
			}
		});
		
		// These accelerators show in the menu the same key combinations that the key listener in
		// the constructor handles.
		KeyStroke ctrl_up = KeyStroke.getKeyStroke( KeyEvent.VK_UP, InputEvent.CTRL_MASK );
		KeyStroke ctrl_dw = KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, InputEvent.CTRL_MASK );
		KeyStroke ctrl_shift_up = KeyStroke.getKeyStroke( KeyEvent.VK_UP, InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK );
		KeyStroke ctrl_shift_dw = KeyStroke.getKeyStroke( KeyEvent.VK_DOWN, InputEvent.CTRL_MASK+InputEvent.SHIFT_MASK );
		moveUp.setAccelerator(ctrl_up);
		moveDW.setAccelerator(ctrl_dw);
		moveUpGrp.setAccelerator(ctrl_shift_up);
		moveDwGrp.setAccelerator(ctrl_shift_dw);
		
		// Device items appear only for leaf nodes; the group items are always present.
		if(dev.getAllowsChildren()==false)
		{
			popup.add(identify);
			popup.add(moveUp);
			popup.add(moveDW);
			popup.addSeparator();
		}
		popup.add(identifyGrp);
		popup.add(moveUpGrp);
		popup.add(moveDwGrp);
		return popup;
	}
	
	//move order up = move index down ...
	private void jTreeShift( boolean up, DefaultMutableTreeNode node)
	{
		int children,pos;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
		
		if(parent==null)
		{
			System.out.println("JTreeShift: parent==null ["+node+"->"+node.getParent()+"]");
			return;
		}
		children = parent.getChildCount();
		pos = parent.getIndex(node);
		System.out.println(" Children = "+children+" pos="+pos);
		if(up)
		{
			if(pos>0)
			{
				System.out.println(" old pos = "+pos);
				// DefaultMutableTreeNode.insert first removes the node from its parent and then
				// inserts it at the index: with children A, B, C, moving C up inserts it at 1 and
				// gives A, C, B.
				parent.insert(node, pos-1);
				// Reloading the model collapses the tree, so every move is followed by expandAll.
				model.reload();
				expandAll();
			}
		}else{
			// Moving B down in A, B, C removes B and inserts it at 2, giving A, C, B; the last
			// child is not moved.
			if(pos<children-1)
			{
				System.out.println(" old pos = "+pos);
				parent.insert(node, pos+1);
				model.reload();
				expandAll();
			}
		}
	}
	
	public void expandAll() 
	{
	     // getRowCount is read again on every pass, so rows that become visible as their parents
	     // expand are expanded too.
	     for (int row = 0; row < super.getRowCount(); row++) 
	     {
	        super.expandRow(row);
	     }
	}
	
	/**
	 * Finds a device's leaf by comparing ids, not object identity; it returns null when no leaf
	 * has that id.
	 */
	private DefaultMutableTreeNode getDevice(Device dev)
	{
		DefaultMutableTreeNode node = null;
		Device x;
		Enumeration<DefaultMutableTreeNode> e = root.depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			node = e.nextElement();
			if(node.getAllowsChildren()==false)
			{
				x = (Device) node.getUserObject();
				if(dev.getId()==x.getId())
				{
					return node;
				}	
			}
		}
		return null;
	}
	
	private Device findNode(int id)
	{
		DefaultMutableTreeNode node = null;
		Device x = null;
		Enumeration<DefaultMutableTreeNode> e = root.depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			node = e.nextElement();
			if(node.getAllowsChildren()==false)
			{
				x = (Device) node.getUserObject();
				if(id==x.getId())
				{
					return x;
				}	
			}
		}
		return null;
	}
	
	/**
	 * New devices are placed directly under the root; the next update moves them into their group
	 * branch.
	 */
	private void addNode(Device dev)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(dev);
		node.setAllowsChildren(false);
		root.add(node);
		model.reload();
		expandAll();
	}
	
	public void selectUSBDevice()
	{
		if(super.getLastSelectedPathComponent()==null)
		{
			setupNullDevice();
		}
	}
	
	/**
	 * An unknown id creates and shows a new device, and every call restarts the device's timer,
	 * which keeps timeoutCheck from marking it.
	 */
	@Override
	public Device getDevice(int id)
	{
		Device dev = findNode(id);
		if(dev==null)
		{
			dev = new Device();
			dev.setId(id);
			addNode(dev);
		}
		dev.resetTimer();
		return dev;
	}
	
	/**
	 * State -1 marks a timed-out device; the state check makes this fire once per timeout, and the
	 * timer is restarted so the device does not match again at once.
	 */
	private void timeoutCheck()
	{
		DefaultMutableTreeNode node = null;
		Device x = null;
		Enumeration<DefaultMutableTreeNode> e = root.depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			node = e.nextElement();
			if(node.getAllowsChildren()==false)
			{
				x = (Device) node.getUserObject();
				if(x.isTimeout() && (x.getState()!=-1))
				{
					x.setState((byte)-1);
					x.resetTimer();
					update();
				}
			}
		}
	}
	
	/**
	 * Finds the branch whose user object equals the given group, or returns null.
	 */
	private DefaultMutableTreeNode getGroup(NetGroup ngrp)
	{
		DefaultMutableTreeNode node = null;
		Enumeration<DefaultMutableTreeNode> e = root.depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			node = e.nextElement();
			if(node.getAllowsChildren()==true && ngrp.equals(node.getUserObject()))
			{
				return node;
			}
		}
		return null;
	}
	
	/**
	 * With a null group the node goes back under the root; otherwise it is moved under the group's
	 * branch, which is created when the group has none yet.
	 */
	private void insertToGroup(DefaultMutableTreeNode node, NetGroup ngrp)
	{
		if(node!=null && root!=null)
		{
			if(ngrp==null)
			{
				if(!node.getParent().equals(root))
				{
					System.err.println("node: "+node+" -> "+root);
					try{
						root.remove(node);//if cannot remove then error node was not found in this category so ok nothing to do
					}catch(Exception e){
						System.err.println("cannot remove:"+node.toString());
					}
					try{
						root.add(node);
					}catch(Exception e){
						System.err.println("cannot add:"+node.toString());
					}
					model.reload();
					expandAll();
				}
			}else{
				DefaultMutableTreeNode nodeGrp = getGroup(ngrp);
				if(nodeGrp==null)
				{
					nodeGrp = new DefaultMutableTreeNode(ngrp);
					nodeGrp.setAllowsChildren(true);
					root.add(nodeGrp);
					model.reload();
					expandAll();
				}
				//check if not found indicate bug so sure that nodeGrp now represent group category
				if(nodeGrp!=null && (!node.getParent().equals(nodeGrp)))
				{
					System.err.println("node: "+node+" -> "+nodeGrp);
					node.removeFromParent();
					try{
						nodeGrp.add(node);
					}catch(Exception e){
						System.err.println("cannot add:"+node.toString()+" to group:"+ngrp.toString());
					}
					model.reload();
					expandAll();
				}
			}
		}
	}
	
	/**
	 * Refreshes the attached panels, then works through every leaf: it fills in unresolved link
	 * devices by id, runs the device checks, assigns a NetGroup and moves the node to match.
	 */
	private void update()
	{
		if(status!=null)
		{
			status.update();
		}
		if(setup!=null)
		{
			setup.update();
		}
		if(setupModules!=null)
		{
			setupModules.update();
		}
		
		if(statusGroup!=null)
		{
			statusGroup.update();
		}
		if(setupGroup!=null)
		{
			setupGroup.update();
		}
		
		
		DefaultMutableTreeNode node = null;
		Device x = null;
		Enumeration<DefaultMutableTreeNode> e = root.depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			node = e.nextElement();
			if(node.getAllowsChildren()==false)
			{
				x = (Device) node.getUserObject();
				for(int l=0;l<Device._LINKED_DEVICES;l++)
		    	{	
		    		// Only link slots without a device are looked up, so a resolved link is kept
		    		// while findNode returns null for ids not yet in the tree.
		    		if(x.getLinkData(l).dev==null)
		    		{
		    			x.getLinkData(l).dev = findNode(x.getLinkData(l).ID);
		    		}
		    	}
				x.linkDataCheck();
				x.groupDataCheck();
				NetGroup ng = addDevToNetGroup(node);
				insertToGroup(node, ng);
				model.reload(node);
			}
		}
		// Called once all leaves are placed, with the same live group list that getNetGroupList
		// returns.
		StorageGroupName.localStorageRestoreGroup(netGrp);
	}
	
	/**
	 * Every NetGroup this tree has created; groups are only added here, never removed, even when
	 * they become empty.
	 */
	private Vector<NetGroup> netGrp = new Vector<NetGroup>();
	
	/**
	 * A null name is replaced by one generated from the existing groups, and the new group is
	 * added to netGrp.
	 */
	private NetGroup createNetGroup(String name)
	{
		if(name==null)
		{
			name = NetGroup.generateName(netGrp);
		}
		NetGroup ng = new NetGroup(name);
		netGrp.add(ng);
		return ng;
	}
	
	/**
	 * Returns true when any group reports a removal; with except null every group is tried, which
	 * takes the device out of all of them.
	 */
	private boolean remDevFromOtherGroups(Device dev, NetGroup except)
	{
		boolean rem = false;
		for(NetGroup ng : netGrp)
		{
			if(!ng.equals(except))
			{
				rem |= ng.removeDevice(dev);
			}
		}
		return rem;
	}
	
	/**
	 * A device with a net link is scanned against the groups. If a group already holding it still
	 * matches, it stays there and leaves all others, and the scan stops only when that group has
	 * more than one member. If a group not holding it matches, it joins that group and the scan
	 * stops. With no match it gets a new group. Without a net link it leaves every group and null
	 * is returned, so insertToGroup moves its node back under the root.
	 */
	private NetGroup addDevToNetGroup(DefaultMutableTreeNode node)
	{
		boolean prt = false;
		Device dev = (Device)node.getUserObject();
		boolean inGroup = dev.hasNetLink();
		NetGroup rc = null;
		if(inGroup)
		{
			boolean is;
			if(!netGrp.isEmpty())
			{
				is = false;
				for(NetGroup ng : netGrp)
				{
					//dev is found in other group 
					//compare group and if have same device then add and if is more than one in group then also add to it and finish
					boolean cont = ng.containsDevice(dev);
					if(cont)
					{
						if(ng.compareGroupDevices(dev))
						{
							prt |= ng.addDevice(dev);
							rc = ng;
							is = true;
							//remove from all other groups
							prt |= remDevFromOtherGroups(dev,ng);
							// When the device is alone in its own group G1, the scan goes on, so a
							// later matching group G2 can take it, and remDevFromOtherGroups then
							// removes it from G1.
							if(ng.size()>1)
							{
								break;
							}
						}
					}else{
						
						if(ng.compareGroupDevices(dev))
						{
							prt |= ng.addDevice(dev);
							rc = ng;
							is = true;
							//remove from all other groups
							prt |= remDevFromOtherGroups(dev,ng);
							break;
						}
					}
				}
				if(!is)
				{
					NetGroup ng = createNetGroup(null);
					prt |= ng.addDevice(dev);
					rc = ng;
				}
			}else{
				NetGroup ng = createNetGroup(null);
				prt |= ng.addDevice(dev);
				rc = ng;
			}
		}else{
			prt |= remDevFromOtherGroups(dev,null);//no net link so remove from all groups
		}
		// The groups are printed only when some add or remove call reported true.
		if(prt)
		{
			printNetGroups();
		}
		return rc;
	}
	
	private void printNetGroups()
	{
		System.out.println("\n\n");
		for(NetGroup ng : netGrp)
		{
			ng.printDevices();
		}
		System.out.println("\n");
	}
	
	/**
	 * Returns the live list itself, which update and addDevToNetGroup keep changing.
	 */
	public Vector<NetGroup> getNetGroupList()
	{
		return netGrp;
	}

	@Override
	public Device getSelDevice() {
		return sel;
	}
	public NetGroup getSelGroup()
	{
		return selGroup;
	}
	

	/**
	 * Returns the first group holding the device, or null when the device is null or has no net
	 * link.
	 */
	public NetGroup getDevNetgroup(Device dev) 
	{
		if(dev!=null && dev.hasNetLink())
		{
			for(NetGroup ng : netGrp)
			{
				if(ng.containsDevice(dev))
				{
					return ng;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Enumeration<DefaultMutableTreeNode> getNodesEnumeration() {
		return root.depthFirstEnumeration();
	}
}
