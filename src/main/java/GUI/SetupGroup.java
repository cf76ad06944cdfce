/*
 * Provides the group settings panel: a scrollable grid of GroupSetup boxes, buttons to send their
 * settings or open the network group editor, and an editor for the selected device's group X axis
 * size. An outside caller runs update() to refresh every box, enable controls only while message
 * reports a login, switch between kg and lbs, and sync the axis field with the device. The editAxe
 * flag marks that the user is typing in the axis field, so update() does not overwrite the field
 * until the value is sent, Escape is pressed, or the text matches the device again. The panel
 * passes device lookups to the GetDeviceInterface it was given and also hands itself to each box
 * as that interface.
 */
package GUI;

import GUI_component.JTextFieldLimitInt;

import GUI_interface.GetDeviceInterface;

import ZaltaRen.ConstClass;
import ZaltaRen.Device;
import ZaltaRen.MeasConverter;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.application.Application;

public class SetupGroup  extends javax.swing.JPanel implements GetDeviceInterface
{
	private static final long serialVersionUID = -4417684954095385893L;
	private MessageInterface message = null;
	/**
	 * Source of the selected device; getSelDevice forwards to it.
	 */
	private GetDeviceInterface dev  = null;

	private JScrollPane jScrollPane1;
	private JButton jButtonSendGroupAxis;
	private JButton jButtonGroupSend;
	private JPanel jPanelAxisGroup;
	private JTextField jTextFieldGroupAxisX;
	private JLabel jLabelAxisX;
	private JButton 	jButtonEditNetGroups;
	
	/**
	 * The fill loop in initGUI writes indexes 0 to 63, so Device._GROUPS must be at least 64.
	 */
	private GroupSetup[] grpSetup = new GroupSetup[Device._GROUPS];
	
	/**
	 * True while the axis field holds user input that differs from the device value; the send-axis
	 * button is enabled only then.
	 */
	private boolean editAxe = false;
	/**
	 * Cached unit flag from message.getMeasure(); it chooses lbs or kg when values are converted
	 * and when the label is chosen.
	 */
	private boolean measLbs = false;
	
	public SetupGroup(MessageInterface msgInterface, GetDeviceInterface devInterface)
	{
		message = msgInterface;
		dev = devInterface;
		
		// initGUI creates the components that the next lines disable and filter, so it must run
		// first.
		initGUI();
		jButtonGroupSend.setEnabled(false);
		jTextFieldGroupAxisX.setEnabled(false);
		((PlainDocument) jTextFieldGroupAxisX.getDocument()).setDocumentFilter(new JTextFieldLimitInt(8));
	}

	/**
	 * Lays out the axis box and the two buttons above the scrolling grid of group boxes.
	 * Components given names through setName get their resources from the class's resource map at
	 * the end.
	 */
	private void initGUI()
	{
		GroupLayout thisLayout = new GroupLayout(this);
		this.setLayout(thisLayout);
		this.setPreferredSize(new Dimension(540, 277));
		{
			jButtonGroupSend = new JButton();
			jButtonGroupSend.setName("jButtonGroupSend");
			jButtonGroupSend.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					jButtonGroupSendActionPerformed(evt);
				}
			});
		}
		JPanel jPanelGroups = new JPanel();
		{             
		 // 4 * 16 boxes! 
			jPanelGroups.setLayout( new BoxLayout( jPanelGroups, BoxLayout.Y_AXIS ) );  
			JPanel tmp;
			// Each of the 16 rows holds 4 boxes, and g runs on across rows, so row r, column c is
			// box 4*r + c.
			for(int i = 0, g= 0; i<16; i++)
			{
				tmp = new JPanel();
				tmp.setLayout(new GridLayout(0,4));
				for(int j= 0; j < 4; j++, g++)
				{
					grpSetup[g] = new GroupSetup(g,message, this);
					tmp.add(grpSetup[g]);
				}
				jPanelGroups.add(tmp);
			}
		}
		{
			jScrollPane1 = new JScrollPane();
			jScrollPane1.getViewport().add(jPanelGroups);
		}
		{
			jButtonEditNetGroups = new JButton();
			jButtonEditNetGroups.setName("jButton1");
			jButtonEditNetGroups.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					jButtonEditNetGroupActionPerformed(evt);
				}
			});
		}
		{
			jPanelAxisGroup = new JPanel();
			GroupLayout jPanelAxisGroupLayout = new GroupLayout(jPanelAxisGroup);
			jPanelAxisGroup.setLayout(jPanelAxisGroupLayout);
			jPanelAxisGroup.setBorder(BorderFactory.createTitledBorder("Axis X"));
			{
				jLabelAxisX = new JLabel();
				jLabelAxisX.setName("jLabelAxisX");
			}
			{
				jTextFieldGroupAxisX = new JTextField();
				jTextFieldGroupAxisX.addKeyListener(new KeyAdapter()
				{
					public void keyTyped(KeyEvent evt)
					{
						jTextFieldGroupAxisXKeyTyped(evt);
					}
				});
			}
			{
				jButtonSendGroupAxis = new JButton();
				jButtonSendGroupAxis.setName("jButtonSendGroupAxis");
				jButtonSendGroupAxis.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						jButtonSendGroupAxisActionPerformed(evt);
					}
				});
			}
			jPanelAxisGroupLayout.setHorizontalGroup(jPanelAxisGroupLayout.createSequentialGroup()
				.addGap(7)
				.addComponent(jLabelAxisX, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.RELATED)
				.addGroup(jPanelAxisGroupLayout.createParallelGroup()
				    .addComponent(jTextFieldGroupAxisX, GroupLayout.Alignment.LEADING, 0, 95, Short.MAX_VALUE)
				    .addGroup(GroupLayout.Alignment.LEADING, jPanelAxisGroupLayout.createSequentialGroup()
				        .addGap(0, 38, Short.MAX_VALUE)
				        .addComponent(jButtonSendGroupAxis, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap());
			jPanelAxisGroupLayout.setVerticalGroup(jPanelAxisGroupLayout.createSequentialGroup()
				.addGroup(jPanelAxisGroupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				    .addComponent(jTextFieldGroupAxisX, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				    .addComponent(jLabelAxisX, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(jButtonSendGroupAxis, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(ComponentPlacement.RELATED, 0, Short.MAX_VALUE));
		}
		thisLayout.setVerticalGroup(thisLayout.createSequentialGroup()
			.addContainerGap()
			.addGroup(thisLayout.createParallelGroup()
			    .addComponent(jPanelAxisGroup, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
			    .addGroup(thisLayout.createSequentialGroup()
			        .addGap(7)
			        .addGroup(thisLayout.createParallelGroup()
			            .addComponent(jButtonGroupSend, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
			            .addComponent(jButtonEditNetGroups, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
			        .addGap(18)))
			.addPreferredGap(ComponentPlacement.UNRELATED)
			.addComponent(jScrollPane1, 0, 162, Short.MAX_VALUE)
			.addGap(6));
		thisLayout.setHorizontalGroup(thisLayout.createParallelGroup()
			.addGroup(GroupLayout.Alignment.LEADING, thisLayout.createSequentialGroup()
			    .addComponent(jScrollPane1, 0, 540, Short.MAX_VALUE)
			    .addPreferredGap(ComponentPlacement.RELATED))
			.addGroup(GroupLayout.Alignment.LEADING, thisLayout.createSequentialGroup()
			    .addPreferredGap(jScrollPane1, jPanelAxisGroup, ComponentPlacement.INDENT)
			    .addComponent(jPanelAxisGroup, GroupLayout.PREFERRED_SIZE, 211, GroupLayout.PREFERRED_SIZE)
			    .addPreferredGap(ComponentPlacement.UNRELATED)
			    .addComponent(jButtonGroupSend, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
			    .addPreferredGap(ComponentPlacement.UNRELATED)
			    .addComponent(jButtonEditNetGroups, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)));
		// Injection matches components by the names set with setName, which is why those names
		// must stay as they are.
		org.jdesktop.application.ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(getClass());
		resourceMap.injectComponents(this);
	}
	
	private void jTextFieldGroupAxisXKeyTyped(KeyEvent evt)
	{
		// Escape ends editing, so the next update() puts the device value back.
		// Any other typed key starts editing.
		if(evt.getKeyChar() == KeyEvent.VK_ESCAPE)
		{
			editAxe = false;
		}else{
			editAxe = true;
		}
	}
	
	/**
	 * Converts the field text in the current unit and acts only on a positive value with a device
	 * selected. It stores the size on the device before sending, so the next update() shows that
	 * value once editing is cleared; a nonzero result from sendAxisSetup is reported as no
	 * response.
	 */
	private void jButtonSendGroupAxisActionPerformed(ActionEvent evt)
	{
		int xSize = MeasConverter.getIntValueFromStr(jTextFieldGroupAxisX.getText(),measLbs);
		if((xSize > 0) && (dev.getSelDevice() != null))
		{
		    dev.getSelDevice().setGroupAxisSize(xSize);
	        editAxe = false;
	        byte err = dev.getSelDevice().sendAxisSetup(dev.getSelDevice().getAxisSize(),xSize);
			if(err != 0)
			{
	            message.devNotResponse(err, dev.getSelDevice());
	        }
		}
	}
	
    /**
     * Ends editing once the field text equals the device value formatted in the current unit, and
     * otherwise keeps it on.
     */
    private void checkEdit()
    {
        if(dev.getSelDevice() != null)
        {
            String str = MeasConverter.getValueStr(dev.getSelDevice().getGroupAxisSize(), measLbs);
            if(!jTextFieldGroupAxisX.getText().equals(str ))
            {
                editAxe = true;
            }else{
                editAxe = false;
            }
        }
    }
    
    private void updateEditColor()
    {
        if(editAxe)
        {
            jTextFieldGroupAxisX.setForeground(ConstClass.ColorEditText);
        }else{
            jTextFieldGroupAxisX.setForeground(ConstClass.ColorText);
        }
    }
    
	/**
	 * Sends the settings of every created box in index order.
	 */
	private void jButtonGroupSendActionPerformed(ActionEvent evt)
	{
		for(int i = 0; i < grpSetup.length; i++)
		{
			if(grpSetup[i] != null)
			{
				grpSetup[i].sendSettings ();
			}
		}
	}

	/**
	 * Refreshes all boxes and the axis controls from the current login, unit and selected device.
	 */
	public void update()
	{
        for(int i = 0; i < grpSetup.length; i++)
        {
            if(grpSetup[i] != null)
            {
                grpSetup[i].update ();
                grpSetup[i].isEdit ();
            }
        }   
        
        // Logging out drops any pending axis edit, so the field will show the device value again.
        if(!message.isLogin())
            editAxe = false;
        jButtonGroupSend.setEnabled(message.isLogin());

        updateEditColor();
        
        // Label text is set only when the unit flag changes, not on every refresh.
        if(measLbs != message.getMeasure())
        {
            measLbs = message.getMeasure();
            if(measLbs)
                jLabelAxisX.setText("Top [lbs]");
            else
                jLabelAxisX.setText("Top [kg]");
        }
        
        if(dev.getSelDevice() != null)
        {
            // With no edit pending, the field shows the device value, written only when it differs
            // so the text is not reset on every refresh.
            if(!editAxe)
            {
                String str = MeasConverter.getValueStr(dev.getSelDevice().getGroupAxisSize(), measLbs);
                if(!jTextFieldGroupAxisX.getText().equals(str ))
                    jTextFieldGroupAxisX.setText (str);
            }else{
                checkEdit();
            }
        }else{
            // With no device selected there is nothing to edit, so the field is emptied and
            // editing stops.
            editAxe = false;
            jTextFieldGroupAxisX.setText ("");
        }
        
        jButtonSendGroupAxis.setEnabled(editAxe);   
        jTextFieldGroupAxisX.setEnabled(message.isLogin());
        jButtonEditNetGroups.setEnabled(message.isLogin());
	}

	@Override
	public Device getSelDevice()
	{
		return dev.getSelDevice();
	}


	/**
	 * Always returns null; this panel supplies no tree nodes.
	 */
	@Override
	public Enumeration<DefaultMutableTreeNode> getNodesEnumeration()
	{
		return null;
	}

	/**
	 * Leaves the opening of the network group editor to the message interface when one is set.
	 */
	private void jButtonEditNetGroupActionPerformed(ActionEvent evt) {
		System.out.println("jButton1.actionPerformed, event="+evt);
		if(message != null)
		{
			message.actionEditNetGroups();
		}
	}
}
