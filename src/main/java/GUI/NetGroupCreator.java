/*
 * Lets the user sort devices into named network groups and send those groups out.
 * getNetGroupCreator must be called first: it rebuilds localNetGroups from the leaves of a device
 * tree, putting unlinked devices in the free list and linked devices in a group named after their
 * parent node. The button listeners then move devices between the free list and the selected
 * group, create, rename or remove groups, and send them. Send also stores the groups. Combo index
 * i always refers to localNetGroups.get(i), because comboVectors is refilled from localNetGroups
 * after every change to the group list.
 */
package GUI;

import ZaltaRen.Device;
import ZaltaRen.NetGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class NetGroupCreator extends JPanel
{
	private static final long serialVersionUID = -4533433221695324746L;
	
	/**
	 * Devices not assigned to any group, shown by srcDev; devices enter and leave it as they are
	 * added to or removed from groups.
	 */
	private Vector<Device> srcVectors = new Vector<Device>();		// devicelist
    /**
     * Copy of the selected group's device list in the same order, so a row index in grpDev is also
     * an index into that group's list.
     */
    private Vector<Device> grpVectors = new Vector<Device>();	// grplist
    private JList<Device> srcDev	  ;
    private JList<Device> grpDev	  ;
    private JComboBox<NetGroup> comboGroup	  ;
    /**
     * Backing data of comboGroup's model; kept as a copy of localNetGroups so combo indexes line
     * up with group indexes.
     */
    private Vector<NetGroup> comboVectors = new Vector<NetGroup>();
    /**
     * Stays null until getNetGroupCreator runs, and every listener below indexes into it.
     */
    private Vector<NetGroup> localNetGroups ;             
    private static final Dimension dimensionList = new Dimension(400,300);
    
    private JButton btnSend		  ;		// send selected group
    private JButton btnSendAll	  ;		// send all groups
    private JButton btnCreateNew  ;
    private JButton btnRemoveGrp  ;
    private JButton btnRenameGrp  ;
    private JButton btnAdd		  ;		// add new 
    private JButton btnRem		  ;		// remove	

    /**
     * Sends either the selected group or every group, then handles the free devices and stores the
     * groups.
     */
    private ActionListener actionBtnSend = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            int dst;
            NetGroup ng;
            
            if(e.getSource().equals(btnSend))
            {
                dst = comboGroup.getSelectedIndex();
                if(dst >= 0)
                {
                	ng = localNetGroups.get(dst);
                	ng.sendNetGroupCreate();
                }
            }else{        
            	if(e.getSource().equals(btnSendAll))
                {
            		for(NetGroup n: localNetGroups)
            		{
            			n.sendNetGroupCreate();
            		}
                }
            }
            // clear all others
            for(Device d : srcVectors)
            {
            	if(d.hasNetLink())
            		d.sendLinkData(null);
            }
            
            // update permanent storage
            StorageGroupName.localStorageStoreGroup(localNetGroups);
        }
    };
    
    /**
     * Add moves the selected free device into the selected group; Remove moves the selected group
     * row back to the free list.
     */
    private ActionListener actionBtnDevice = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            Device d;
            int dst;
            int dsel;
            int srcGrp;
            NetGroup ng;
            if(e.getSource().equals(btnAdd))
            {
                d = srcDev.getSelectedValue();
                dst = comboGroup.getSelectedIndex();
                if((d != null) && (dst >= 0))
                {
                	ng = localNetGroups.get(dst);
                    ng.addDevice(d);
                    updateGrpVectors(ng);
                    srcVectors.removeElement(d);
                    srcDev.setListData(srcVectors);
                }
            }else{         
            	if(e.getSource().equals(btnRem))
                {
                	srcGrp = comboGroup.getSelectedIndex(); 
                    dsel = grpDev.getSelectedIndex();
                    if((srcGrp >= 0) && (dsel >= 0))
                    {      
                    	ng = localNetGroups.get(srcGrp);  
                        // The row index reaches the group's own list directly, which works only
                        // because updateGrpVectors copies that list in order; for example, row 1
                        // of a group shown as [A, B] is B.
                        d = ng.getDeviceList().get(dsel);
                        if(d != null)
                        {
                            ng.removeDevice(d);
                            updateGrpVectors(ng);
                            srcVectors.addElement(d);
                            srcDev.setListData(srcVectors);
                        }
                    }
                }
            }
        }
    };


    private JTextField inputText;
    private JPanel inPanel;
    private static final String confirmDialogTitle = "Enter group name"; 
    
    /**
     * Builds the panel and text field once and reuses them on later calls, so inputText still
     * holds the typed name after the dialog closes.
     */
    private JPanel getInput(String oldText)
    {
    	if(inPanel == null)
    	{
    		inPanel = new JPanel(new BorderLayout());
    		inputText = new JTextField ();     		
            inPanel.add(inputText, BorderLayout.SOUTH);
    	}
    	inputText.setText(oldText );
    	return inPanel;
    }
    
    /**
     * The index of the button that is clicked is returned by showOptionDialog, so "OK" at index 0
     * matches JOptionPane.OK_OPTION (0); closing the window gives -1 and is treated as Cancel.
     */
    private static final Object[] buttonsOkCancel = { "OK", "Cancel" };
    
    /**
     * Handles the group buttons; a dialog result counts only if it is OK and the entered name is
     * not empty.
     */
    private ActionListener actionBtnGroup = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            NetGroup ng;
            int index;
            int value ;
            if(e.getSource().equals(btnCreateNew))
            {
                	// The name field is prefilled with a name produced by NetGroup.generateName
                	// from the existing groups.
                	value =  JOptionPane.showOptionDialog(
                		    null, 
                		    getInput(NetGroup.generateName(localNetGroups)),
                		    confirmDialogTitle, 
                		    JOptionPane.YES_NO_OPTION,
                		    JOptionPane.QUESTION_MESSAGE,
                		    null, 
                		    buttonsOkCancel,
                		    null);
            	 	if((value == JOptionPane.OK_OPTION) && !inputText.getText().isEmpty())
            	 	{
            	 		ng = new NetGroup(inputText.getText());
            	 		// The new group goes at the end of localNetGroups, so the combo vector is
            	 		// refilled right after to keep the indexes aligned.
            	 		localNetGroups.add(ng);
            	 		comboVectors.removeAllElements();
            	 		comboVectors.addAll(localNetGroups);
                        comboGroup.setSelectedItem(ng);
            	 	}
                
            }else{         
            	if(e.getSource().equals(btnRenameGrp))
                {
            		index = comboGroup.getSelectedIndex();
            		if(index >= 0)
            		{
            		value =  JOptionPane.showOptionDialog(
            			    null, 
            			    getInput(localNetGroups.get(index).toString()),
            			    confirmDialogTitle, 
            			    JOptionPane.YES_NO_OPTION,
            			    JOptionPane.QUESTION_MESSAGE,
            			    null, 
            			    buttonsOkCancel,
            			    null);
                     	if((value == JOptionPane.OK_OPTION) && !inputText.getText().isEmpty())
                     	{
                     		localNetGroups.get(index).setName (inputText.getText());
                     		comboVectors.removeAllElements();
                     		comboVectors.addAll(localNetGroups);
                            comboGroup.setSelectedItem(index);
                            comboGroup.repaint();
                     	}
            		}
                }else{   
                	 if(e.getSource().equals(btnRemoveGrp))
                     {
                		 index = comboGroup.getSelectedIndex();   
                         if(index >= 0)
                         {
                        	 // reclaims used devices
                        	 for(Device d: localNetGroups.get(index).getDeviceList())
                        	 {
                        		 if(d != null)
                        			 srcVectors.addElement (d);
                        	 }
                        	 // remove ng
                        	 localNetGroups.remove(index);     
                          
                        	 // update device view
                             srcDev.setListData(srcVectors);
                             // update combo group
                             comboVectors.removeAllElements();
                             comboVectors.addAll(localNetGroups);
                             // update grp view
                             grpVectors.removeAllElements();
           	                 grpDev.setListData(grpVectors);
           	                 // Update combo
           	                if(localNetGroups.isEmpty())
           	                	comboGroup.setSelectedIndex(-1);
           	                else
           	                	comboGroup.setSelectedIndex(0);
                         }
                     }
                }
            }
        }
    };
  
    
    // change grp list
    private void updateGrpVectors(NetGroup ng)
    {                          
    	grpVectors.removeAllElements();
    	grpVectors.addAll(ng.getDeviceList());
    	grpDev.setListData(grpVectors);
    	printLocal();
    }
    
       
    /**
     * Wires the device buttons to actionBtnDevice, the group buttons to actionBtnGroup and the
     * send buttons to actionBtnSend.
     */
    private JPanel getButtons()
    {                  
        btnAdd = new JButton("Add ->");
        btnRem = new JButton("<- Remove");
        btnAdd.addActionListener(actionBtnDevice);
        btnRem.addActionListener(actionBtnDevice);
              
        btnCreateNew = new JButton("New NetGroup");
        btnRemoveGrp = new JButton("Remove NetGroup");
        btnRenameGrp = new JButton("Rename NetGroup");
        btnCreateNew.addActionListener(actionBtnGroup);
        btnRemoveGrp.addActionListener(actionBtnGroup); 
        btnRenameGrp.addActionListener(actionBtnGroup);  
        
        btnSend = new JButton("Send");
        btnSendAll = new JButton("Send ALL");
        btnSend.addActionListener(actionBtnSend);
        btnSendAll.addActionListener(actionBtnSend);
              
        JPanel btnPanel = new JPanel();  
        // Zero rows and one column stack the buttons vertically with a 5-pixel gap.
        GridLayout jpLayout = new GridLayout(0,1);
        
        btnPanel.setLayout(jpLayout);
        jpLayout.setVgap(5); 
                     
        btnPanel.add(btnAdd);    
        btnPanel.add(btnRem);
        btnPanel.add(btnCreateNew);
        btnPanel.add(btnRemoveGrp);
        btnPanel.add(btnRenameGrp);
        btnPanel.add(btnSendAll);       
        
        JPanel x = new JPanel();
        x.setLayout(new BorderLayout());
        // Placed at NORTH, the button column keeps its preferred height instead of stretching to
        // the panel's full height.
        x.add(btnPanel, BorderLayout.NORTH);
        
        return x;
    }
    
    private JPanel getGrpList()
    {
    	grpDev  		  = new JList<Device>(grpVectors);
        grpDev.setAutoscrolls(true);	
        grpDev.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	
        grpDev.setCellRenderer(new LinkedDeviceListCellRenderer());
        JScrollPane scrl = new JScrollPane();
        scrl.setViewportView(grpDev);

        comboGroup = new JComboBox <NetGroup>(comboVectors);
        // Whenever the combo selection changes, the group list shows that group's devices; a
        // selection of -1 leaves the list unchanged.
        comboGroup.addActionListener(new ActionListener()
        {
        	
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int sel = comboGroup.getSelectedIndex();
				if(sel >= 0)
				{
					updateGrpVectors(localNetGroups.get(sel));  
				}
			}        	
        });
        
        JPanel pane = new JPanel();
        BorderLayout layout = new BorderLayout (5,5);
        pane.setLayout(layout);
        pane.add(comboGroup, BorderLayout.NORTH);
        pane.add(scrl, BorderLayout.CENTER); 
        scrl.setPreferredSize(dimensionList);
        return pane;
    }
    
 
    private JScrollPane getSrcList()
    {                                                                                   
    	srcDev 			  = new JList<Device>(srcVectors);
        srcDev.setAutoscrolls(true);                                 
        srcDev.setBorder(BorderFactory.createTitledBorder("Available devices:"));
        srcDev.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	
        srcDev.setCellRenderer(new LinkedDeviceListCellRenderer());
        JScrollPane scrl = new JScrollPane();
        scrl.setViewportView(srcDev); 
        scrl.setPreferredSize(dimensionList);      
        return scrl;
    }
       
    
    /**
     * Builds every component the listeners and getNetGroupCreator use. The free list is in the
     * centre and the group area is to the east, with the buttons to the left of the group list.
     */
    public NetGroupCreator()
    {  
        JPanel p;
        BorderLayout layout;
        layout = new BorderLayout (5,5);
        setLayout(layout);

        p = new JPanel();
        layout = new BorderLayout(5,5);
        p.setLayout(layout);      
        p.add(getGrpList(), BorderLayout.CENTER);
        p.add(getButtons(), BorderLayout.WEST); 

        add(getSrcList(), BorderLayout.CENTER);
        add(p, BorderLayout.EAST);
    }
       
 
    /**
     * Rebuilds the state from the tree and returns this panel. Walking depth first, each leaf (a
     * node that does not allow children) is a Device: unlinked ones go to the free list, and
     * linked ones join the group named by their parent node's text, which is created on first
     * sight. For example, parent "G1" with linked leaves A and B gives one group G1 holding [A,
     * B]. A null tree leaves the free list as it was and yields no groups.
     */
    public JPanel getNetGroupCreator( JTree dList )
    {
    	localNetGroups = new Vector<NetGroup>();
    	NetGroup ng; 	      
        if(dList != null)
        {             
            DefaultTreeModel model = (DefaultTreeModel) dList.getModel();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            DefaultMutableTreeNode node = null; 
            DefaultMutableTreeNode parent;         
            srcVectors.removeAllElements();
            for(@SuppressWarnings("unchecked") Enumeration<DefaultMutableTreeNode> e = root.depthFirstEnumeration(); e.hasMoreElements();)
            {
                node = e.nextElement(); 
                if(!node.getAllowsChildren())
                {
                	Device x = (Device) node.getUserObject() ; 
                	// place devie in srcList
                	if(!x.hasNetLink())
                	{
                		srcVectors.add(x);
                	}else{  
                		// check if NG exist
                		parent = (DefaultMutableTreeNode) node.getParent();
                		ng = null;
                		if(!localNetGroups.isEmpty())
                		{
                			for(NetGroup g: localNetGroups)
                			{
                  				if(g.toString().equals(parent.toString()))
                					ng = g; 
                			}
                			// create new NG
                			if(ng == null)
                			{
                       			ng = new NetGroup (parent.toString());
                				localNetGroups.add(ng);
                                System.out.println("New NetGroup: " + ng);
                			}else{
                				System.out.println("NetGroup: " + ng);
                			}
                		}else{
                			// create new NG
                   			ng = new NetGroup (parent.toString());
            				localNetGroups.add(ng);
                            System.out.println("New NetGroup: " + ng);
                		}
                		// add device into list
                		if(ng != null)
                			ng.addDevice(x );
                	}  
                }           
            }
        }
        // Selecting index 0 fires the combo's action listener, which fills the group list with the
        // first group's devices.
        comboVectors.removeAllElements();
        comboVectors.addAll(localNetGroups);
        if(!comboVectors.isEmpty()){
            comboGroup.setSelectedIndex(0);
        }
        return this;        
    }
    
    /**
     * Console dump of the free devices with their ids, followed by each group's own printout.
     */
    private void printLocal()
    {
    	System.out.println("Free:");
    	for(Device d : srcVectors)
    	{
    		System.out.println(" "+ d + " " + d.getId());
    	}
    	if(localNetGroups.isEmpty())
    		return;
    	else{
    		for(NetGroup ng: localNetGroups)
    		{
    			ng.printDevices();
    		}
    	}
    }
}
