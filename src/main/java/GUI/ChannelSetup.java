/*
 * Swing panel that shows and edits the settings of one channel of a Device, addressed by a module
 * index and a channel index: name, group, loadcell type with capacity and zero, and hoist/motor
 * capacity with limit and warning thresholds. update() copies device values into the fields, but
 * skips each field whose edit flag is set. Key and item listeners set those flags as the user
 * types or picks. sendSettings() reads every field, clamps the thresholds, sends them through
 * dev.sendChannelSetup and clears the flags. Weights are shown in kg or lbs through MeasConverter,
 * and zero values as tenths with one decimal. The MessageInterface supplies the login state and
 * reports send errors.
 */
package GUI;

import ZaltaRen.ConstClass;
import ZaltaRen.Device;
import ZaltaRen.MeasConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

import org.jdesktop.application.Application;

/** Panel for Channel Settings, 
 * usage: 
 *    call setDevice() when surrounding Device changes
 *    call setMeasure() when metric units change
 *    after editing the channel GUI, call sendSettings() 
 * 
 */

public class ChannelSetup extends javax.swing.JPanel 
{

	/**
	 * Serialization id of the panel class.
	 */
	private static final long serialVersionUID = -6826176049784765401L;

	/**
	 * Each component below gets a setName value in the init methods; the resource map in initGUI
	 * injects label and button texts by those names, so renaming one loses its text.
	 */
	private JLabel jLabelChName1;
    private JLabel jLabelChLoadCapacity1;
    private JLabel jLabelChLoadZero1;
    private JLabel jLabelGroup;
    private JComboBox jComboBoxGroup;

    /**
     * Live weight of the channel; initGUI disables it for good, and update() fills it from
     * dev.getWeight.
     */
    private JTextField jTextFieldWeight;
    private JLabel jLabelWeight;
    private JButton jButtonIdentify;
    private JLabel jLabelChMotCapacity1;
    private JLabel jLabelChLimMin;
    private JLabel jLabelChLimMax1;
    private JLabel jLabelChWarnMin1;
    private JLabel jLabelChWarnMax1;
    /**
     * Titled sub-panel built by initJPanelLoadcellType, holding the loadcell combo and its
     * capacity, zero and weight rows.
     */
    private JPanel jPanelLoadcellType;
    /**
     * Index 0 means no loadcell and index 1 means per-channel values typed by the user; an index
     * of 2 or more picks device table entry index-2 (see update and setDefaultValues).
     */
    private JComboBox jComboBoxLoadcell1;
    private JTextField jTextFieldLoadcell1Name;
    private JTextField jTextFieldLoadcellCap1;
    private JTextField jTextFieldLoadcellMin1;
    /**
     * Titled sub-panel built by initJPanelMotorType, holding motor capacity and the limit and
     * warning rows.
     */
    private JPanel jPanelMotorType;
    /**
     * Holds only the single "User defined" item, since updateMotorDB leaves it alone, and initGUI
     * hides it; its index is still sent as the motor type.
     */
    private JComboBox jComboBoxMotor1;
    private JTextField jTextFieldMotorCap1;
    private JTextField jTextFieldMotLimMax1;
    private JTextField jTextFieldMotLimMin1;
    private JTextField jTextFieldMotWarnMax1;
    private JTextField jTextFieldMotWarnMin1;
    /**
     * Hidden by initGUI, so sending normally happens through a caller of sendSettings().
     */
    private JButton jButtonSendChSett;

    /**
     * Supplies login state and error reporting; update() skips the enable logic while it is null,
     * but setEnabledComponent and a failed send call it directly.
     */
    private MessageInterface message = null;
    
    /**
     * Selects lbs instead of kg for display and parsing; set by setMeasure and read by
     * getValueStr, getWeight and setDefaultValues.
     */
    private boolean measLbs = false;

    /**
     * Builds all components at once; no device is attached until setDevice is called.
     */
    public ChannelSetup() {
        super();
        initGUI();
    }
    
    /**
     * Must be called before any path that reaches setEnabledComponent or a failed send, because
     * those call message without a null check.
     */
    public void setMsgInterface(MessageInterface msgInterface) {
    	message = msgInterface;
    }
    
    /**
     * Creates the loadcell combo, labels and fields with their listeners, then places them in a
     * GroupLayout. GroupLayout needs each component in both the horizontal and the vertical group,
     * so a new row must be added to both.
     */
    private void initJPanelLoadcellType() {
        {
            // Starts with a single "Unused" item; updateLoadcellDB replaces it with the device's
            // list once a device is set.
            ComboBoxModel jComboBoxLoadcell1Model = 
                new DefaultComboBoxModel(
                        new String[] { "Unused" });
            jComboBoxLoadcell1 = new JComboBox();
            jComboBoxLoadcell1.setModel(jComboBoxLoadcell1Model);
            // Fires for programmatic selections too, such as those made in update() and
            // updateLoadcellDB, not only for user picks.
            jComboBoxLoadcell1.addItemListener(new ItemListener () {
                public void itemStateChanged(ItemEvent evt) {
                    jComboBoxLoadcell1ItemStateChanged(evt);
                }
            });
        }
        {
            jLabelWeight = new JLabel();
            jLabelWeight.setName("jLabelWeight");
        }
        {
            jLabelChLoadCapacity1 = new JLabel();
            jLabelChLoadCapacity1.setName("jLabelChLoadCapacity1");
        }
        {
            // No key listener here: the field only displays the measured weight.
            jTextFieldWeight = new JTextField();
            jTextFieldWeight.setName("jTextFieldWeight");
        }
        {
            jTextFieldLoadcellCap1 = new JTextField();
            jTextFieldLoadcellCap1.setName("jTextFieldLoadcellCap1");
            // keyTyped runs before the character is inserted, so the handler sees the old text and
            // can drop the character by setting it to 0.
            jTextFieldLoadcellCap1.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent evt) {
                    jTextFieldLoadcellCap1KeyTyped(evt);
                }
            });
        }
        {
            jLabelChLoadZero1 = new JLabel();
            jLabelChLoadZero1.setName("jLabelChLoadZero1");
        }
        {
            jTextFieldLoadcellMin1 = new JTextField();
            jTextFieldLoadcellMin1.setName("jTextFieldLoadcellMin1");
            jTextFieldLoadcellMin1.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent evt) {
                    jTextFieldLoadcellMin1KeyTyped(evt);
                }
            });
        }
    // JPanel 
        {
            // Labels share one column 105 wide and text fields a second column 68 wide; the combo
            // spans 185 on its own row.
            jPanelLoadcellType = new JPanel();
            GroupLayout jPanelLoadcellTypeLayout = new GroupLayout(jPanelLoadcellType);
            jPanelLoadcellType.setLayout(jPanelLoadcellTypeLayout);
            jPanelLoadcellType.setBorder(BorderFactory.createTitledBorder("Loadcell type"));
            jPanelLoadcellTypeLayout.setHorizontalGroup(jPanelLoadcellTypeLayout.createSequentialGroup()
                .addGroup(jPanelLoadcellTypeLayout.createParallelGroup()
                    .addGroup(jPanelLoadcellTypeLayout.createSequentialGroup()
                        .addGroup(jPanelLoadcellTypeLayout.createParallelGroup()
                            .addComponent(jLabelWeight, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelChLoadZero1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelChLoadCapacity1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelLoadcellTypeLayout.createParallelGroup()
                            .addGroup(jPanelLoadcellTypeLayout.createSequentialGroup()
                                .addComponent(jTextFieldLoadcellMin1, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanelLoadcellTypeLayout.createSequentialGroup()
                                .addComponent(jTextFieldLoadcellCap1, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanelLoadcellTypeLayout.createSequentialGroup()
                                .addComponent(jTextFieldWeight, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(jPanelLoadcellTypeLayout.createSequentialGroup()
                        .addComponent(jComboBoxLoadcell1, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, Short.MAX_VALUE));
            // Rows from top to bottom: combo, capacity, zero, weight; each row aligns label and
            // field on their text baseline.
            jPanelLoadcellTypeLayout.setVerticalGroup(jPanelLoadcellTypeLayout.createSequentialGroup()
                .addComponent(jComboBoxLoadcell1, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLoadcellTypeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldLoadcellCap1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelChLoadCapacity1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLoadcellTypeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldLoadcellMin1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelChLoadZero1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLoadcellTypeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldWeight, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelWeight, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED));
        }
    }
    
    /**
     * Builds the motor panel like the loadcell panel: the motor combo first, then capacity, limit
     * max, warn max, warn min and limit min rows.
     */
    private void initJPanelMotorType() {
        jPanelMotorType = new JPanel();
        GroupLayout jPanelMotorTypeLayout = new GroupLayout(jPanelMotorType);
        jPanelMotorType.setLayout(jPanelMotorTypeLayout);
        jPanelMotorType.setBorder(BorderFactory.createTitledBorder("Hoist/Motor type"));
        {
            // Sends an identify request for this channel; see jButtonIdentifyActionPerformed.
            jButtonIdentify = new JButton();
            jButtonIdentify.setName("jButtonIdentify");
            jButtonIdentify.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButtonIdentifyActionPerformed(evt);
                }
            });
        }
        { 
            // Its model is filled later by update() from dev.getGroupNames(); the index chosen
            // here is sent as the group number.
            jComboBoxGroup = new JComboBox();
            jComboBoxGroup.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    jComboBoxGroupItemStateChanged(evt);
                }
            });
        }
        {
            jLabelGroup = new JLabel();
            jLabelGroup.setName("jLabelGroup");
        }
        {
            jLabelChLimMax1 = new JLabel();
            jLabelChLimMax1.setName("jLabelChLimMax1");
        }
        {
            // Each threshold field below shares the same key filter: digits only, at most seven
            // characters.
            jTextFieldMotLimMax1 = new JTextField();
            jTextFieldMotLimMax1.setName("jTextFieldMotLimMax1");
            jTextFieldMotLimMax1.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent evt) {
                    jTextFieldMotLimMax1KeyTyped(evt);
                }
            });
        }
        {
            jLabelChLimMin = new JLabel();
            jLabelChLimMin.setName("jLabelChLimMin");
        }
        {
            jTextFieldMotLimMin1 = new JTextField();
            jTextFieldMotLimMin1.setName("jTextFieldMotLimMin1");
            jTextFieldMotLimMin1.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent evt) {
                    jTextFieldMotLimMin1KeyTyped(evt);
                }
            });
        }
        {
            jTextFieldMotWarnMin1 = new JTextField();
            jTextFieldMotWarnMin1.setName("jTextFieldMotWarnMin1");
            jTextFieldMotWarnMin1.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent evt) {
                    jTextFieldMotWarnMin1KeyTyped(evt);
                }
            });
        }
        {
            jLabelChWarnMin1 = new JLabel();
            jLabelChWarnMin1.setName("jLabelChWarnMin1");
        }
        {
            jTextFieldMotWarnMax1 = new JTextField();
            jTextFieldMotWarnMax1.setName("jTextFieldMotWarnMax1");
            jTextFieldMotWarnMax1.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent evt) {
                    jTextFieldMotWarnMax1KeyTyped(evt);
                }
            });
        }
        {
            jLabelChWarnMax1 = new JLabel();
            jLabelChWarnMax1.setName("jLabelChWarnMax1");
        }
        {
            jLabelChMotCapacity1 = new JLabel();
            jLabelChMotCapacity1.setName("jLabelChMotCapacity1");
        }
        {
            jTextFieldMotorCap1 = new JTextField();
            jTextFieldMotorCap1.setName("jTextFieldMotorCap1");
            jTextFieldMotorCap1.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent evt) {
                    jTextFieldMotorCap1KeyTyped(evt);
                }
            });
        }
        {
            // Only one item exists, so the only motor type this combo can select is index 0.
            ComboBoxModel jComboBoxMotor1Model = 
                new DefaultComboBoxModel(
                        new String[] { "User defined" });
            jComboBoxMotor1 = new JComboBox();
            jComboBoxMotor1.setModel(jComboBoxMotor1Model);
            jComboBoxMotor1.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    jComboBoxMotor1ItemStateChanged(evt);
                }
            });
        }
        // The final container gap of 24 fixes the space below the lowest row.
        jPanelMotorTypeLayout.setVerticalGroup(jPanelMotorTypeLayout.createSequentialGroup()
            .addComponent(jComboBoxMotor1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanelMotorTypeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldMotorCap1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelChMotCapacity1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanelMotorTypeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldMotLimMax1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelChLimMax1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanelMotorTypeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldMotWarnMax1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelChWarnMax1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanelMotorTypeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldMotWarnMin1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelChWarnMin1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanelMotorTypeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldMotLimMin1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelChLimMin, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(24, 24));
        // The combo row adds a 98 gap after the combo so that the label column keeps its width
        // even though the combo is hidden.
        jPanelMotorTypeLayout.setHorizontalGroup(jPanelMotorTypeLayout.createSequentialGroup()
            .addGroup(jPanelMotorTypeLayout.createParallelGroup()
                .addComponent(jLabelChLimMin, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelChWarnMin1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelChWarnMax1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelChLimMax1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelChMotCapacity1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addGroup(GroupLayout.Alignment.LEADING, jPanelMotorTypeLayout.createSequentialGroup()
                    .addComponent(jComboBoxMotor1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addGap(98)))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanelMotorTypeLayout.createParallelGroup()
                .addComponent(jTextFieldMotLimMin1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldMotWarnMin1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldMotWarnMax1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldMotLimMax1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldMotorCap1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)));
    }

    /**
     * Lays out the whole channel panel, then injects resources and hides or disables what the user
     * must not touch. The sub-panels are built first because the layout groups below refer to
     * them.
     */
    private void initGUI() {
          // The panel manages itself with GroupLayout; getJpanelChannel and setModule later
          // replace the blank titled border with a channel title.
          GroupLayout jPanelChannel0Layout = new GroupLayout(this);
          this.setLayout(jPanelChannel0Layout);
          this.setBorder(BorderFactory.createTitledBorder(""));
          // setModule casts getBorder() to TitledBorder, which holds because a titled border is
          // set here and again in getJpanelChannel.
          initJPanelLoadcellType();
          initJPanelMotorType();
          {
              // Channel name field; its key filter caps the length.
              jTextFieldLoadcell1Name = new JTextField();
              jTextFieldLoadcell1Name.setName("jTextFieldLoadcell1Name");
              jTextFieldLoadcell1Name.addKeyListener(new KeyAdapter() {
                  public void keyTyped(KeyEvent evt) {
                      jTextFieldLoadcell1NameKeyTyped(evt);
                  }
              });
          }
          {
              jLabelChName1 = new JLabel();
              jLabelChName1.setName("jLabelChName1");
          }
          {
              // Created and listened to even though initGUI hides it, so that the layout groups
              // can refer to it.
              jButtonSendChSett = new JButton();
              jButtonSendChSett.setName("jButtonSendChSett");
              jButtonSendChSett.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent evt) {
                      jButtonSendChSettActionPerformed(evt);
                  }
              });
          }
        // Vertical order: hidden send button, name row, group row, loadcell panel, motor panel,
        // identify button.
        jPanelChannel0Layout.setVerticalGroup(jPanelChannel0Layout.createSequentialGroup()
            .addComponent(jButtonSendChSett, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
            .addGroup(jPanelChannel0Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldLoadcell1Name, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelChName1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanelChannel0Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jComboBoxGroup, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelGroup, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jPanelLoadcellType, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanelMotorType, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jButtonIdentify, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
        // Two parallel bands: the sub-panels stretch to the full width, while name, group and
        // identify sit below an 8 pixel indent.
        jPanelChannel0Layout.setHorizontalGroup(jPanelChannel0Layout.createParallelGroup()
            .addGroup(GroupLayout.Alignment.LEADING, jPanelChannel0Layout.createSequentialGroup()
                .addComponent(jButtonSendChSett, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanelChannel0Layout.createParallelGroup()
                    .addComponent(jPanelLoadcellType, GroupLayout.Alignment.LEADING, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelMotorType, GroupLayout.Alignment.LEADING, 0, GroupLayout.PREFERRED_SIZE, Short.MAX_VALUE)))
            .addGroup(jPanelChannel0Layout.createSequentialGroup()
                .addGap(8)
                .addGroup(jPanelChannel0Layout.createParallelGroup()
                    .addGroup(jPanelChannel0Layout.createSequentialGroup()
                        .addGroup(jPanelChannel0Layout.createParallelGroup()
                            .addComponent(jLabelChName1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelGroup, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelChannel0Layout.createParallelGroup()
                            .addComponent(jTextFieldLoadcell1Name, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jComboBoxGroup, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(GroupLayout.Alignment.LEADING, jPanelChannel0Layout.createSequentialGroup()
                        .addComponent(jButtonIdentify, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 89, Short.MAX_VALUE)))));
        // Swing Application Framework resource injection sets texts on components by their setName
        // values; it runs after all components exist so every name can be found.
        Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);
        // Runs after injection, so that resource values cannot show these components again.
        jButtonSendChSett.setVisible(false);
        jComboBoxMotor1.setVisible(false);
        // The weight is measured, not edited, so the field stays read-only.
        jTextFieldWeight.setEnabled(false); // always disabled
    }
    
    /**
     * Device whose channel this panel shows; null until setDevice, and most handlers do nothing
     * while it is null.
     */
    private Device dev = null;
    /**
     * Channel index within the module. sendSettings packs it into the low two bits of the address,
     * and setModule computes module*4+channel for the title.
     */
    private int channel = 0;
    
    /**
     * Stores the channel and titles the border with the 1-based number, e.g. channel 0 gives
     * "Channel 1". A later setModule retitles it using the module, and the call made last wins.
     */
    public JPanel getJpanelChannel(int channel) {
    	this.channel = channel;
    	setBorder(BorderFactory.createTitledBorder("Channel " + (channel+1)));
    	return this;
    }
    
    /**
     * Edit flags: true means the user changed that field since the last reset, so update() leaves
     * it alone, updateEditColor paints it in the edit color and isEdit reports a pending send.
     */
    private boolean editName = false;
    private boolean editGroup = false;
    private boolean editLoadcell = false;
    private boolean editLCap = false;
    private boolean editLMin = false;
    private boolean editMotor = false;
    private boolean editMCap = false;
    private boolean editLimMax = false;
    private boolean editLimMin = false;
    private boolean editWarnMax = false;
    private boolean editWarnMin = false;

    /**
     * Clears every edit flag so that the next update() overwrites all fields with device values.
     * Called after a send, on device, module or unit changes, and on logout.
     */
    private void setEditFalse() {
    	editName = false;
    	editGroup = false;
    	editLoadcell = false;
    	editLCap = false;
    	editLMin = false;
    	editMotor = false;
    	editMCap = false;
    	editLimMax = false;
    	editLimMin = false;
    	editWarnMax = false;
    	editWarnMin = false;
    }
    
    /**
     * Prefills the motor fields when the user picks a loadcell table type (index 2 or more) while
     * the device's motor type is 0. The thresholds come from the loadcell's maximum.
     */
    private void setDefaultValues() {
    	int loadcell = jComboBoxLoadcell1.getSelectedIndex();
    	// Reads the device, so callers must ensure dev is not null; the only caller checks it.
    	int motor = dev.getMotorType(module, channel);
    	if (loadcell >= 2 && motor == 0) {
    		int val = dev.getLoadcellTypeMax(loadcell-2);
    		if (measLbs) {
    			val = MeasConverter.getLbs(val);
    		}
    		// Integer tenth of the capacity: for val 1000, valMin is 100 and valMax is 900, giving
    		// capacity 1000, limit max 900, warn max 900, warn min 100 and limit min 0.
    		int valMin = val/10;
    		int valMax = val - valMin;
    		// The flags are set before the text so that update() will not replace the defaults,
    		// and so that sendSettings treats them as changes.
    		editMCap = true;
    		editLimMax = true;
    		editWarnMax = true;
    		editWarnMin = true;
    		editLimMin = true;
    		jTextFieldMotorCap1.setText(""+val);
    		jTextFieldMotLimMax1.setText(""+valMax);
    		jTextFieldMotWarnMax1.setText(""+valMax);
    		jTextFieldMotWarnMin1.setText(""+(valMin));
    		jTextFieldMotLimMin1.setText("0");
    		System.out.println("ChannelSetup: Default: mcap= "+val);
    	}
    }

    /**
     * Sets editGroup only when the selection differs from the device's group, so when update()
     * selects the device value the flag falls back to false.
     */
    private void jComboBoxGroupItemStateChanged(ItemEvent evt) {
    	if (dev != null) {
            if (jComboBoxGroup.getSelectedIndex() != dev.getChannelGroup(module,channel))
            	editGroup = true;
            else 
            	editGroup = false;
    	}
    }
    
    /**
     * Compares the selected index with the device's loadcell type; a match clears the flag, which
     * is what happens when update() selects the device value.
     */
    private void jComboBoxLoadcell1ItemStateChanged(ItemEvent evt) {
    	if (dev != null) {
    		if (jComboBoxLoadcell1.getSelectedIndex() != dev.getLoadcellType(module, channel))
    			editLoadcell = true;
    		else
    			editLoadcell = false;
    		// This listener also runs when update() selects the device's loadcell type. Defaults are
    		// written only for a type other than the device's, which only the user picks.
    		if (editLoadcell) setDefaultValues();
    	}
    }

    /**
     * Same rule as the group combo, applied to the motor type.
     */
    private void jComboBoxMotor1ItemStateChanged(ItemEvent evt) {
    	if (dev != null) {
    		if (jComboBoxMotor1.getSelectedIndex() != dev.getMotorType(module, channel))
    			editMotor = true;
    		else
    			editMotor = false;
    	}
    }
    
    /**
     * Accepts only the ASCII digits 0 to 9, so signs, spaces and separators are refused by the
     * numeric filters.
     */
    private boolean isDigit(char c) {
        if (c >= '0' && c <= '9')
            return true;
        else
            return false;
    }
    
    /**
     * Escape clears editName without restoring the text; the next update() then puts the device's
     * name back. Any other key marks the name as edited, even when the key is dropped.
     */
    private void jTextFieldLoadcell1NameKeyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
            editName = false;
        }
        else {
            editName = true;
            // Once the text holds 23 or more characters, every typed character is replaced by 0
            // and not inserted; the length is taken from the whole text, wherever the caret is.
            if (jTextFieldLoadcell1Name.getText().length() >= 23)
                evt.setKeyChar((char)0);
        }
    }
    
    /**
     * Escape clears the flag so the next update() restores the device value; other keys set it. A
     * character is dropped if it is not a digit or if the text already has seven characters.
     */
    private void jTextFieldLoadcellCap1KeyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
            editLCap = false;
        }
        else {
            editLCap = true;
            if (jTextFieldLoadcellCap1.getText().length() > 6 || !isDigit(evt.getKeyChar()))
                evt.setKeyChar((char)0);
        }
    }
    
    /**
     * Filters the zero field to a decimal with at most one digit after a point. The value is read
     * back as tenths by getShortI.
     */
    private void jTextFieldLoadcellMin1KeyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
            editLMin = false;
        }
        else {
            editLMin = true;
            // The text is checked as it was before the new character, because keyTyped runs before
            // insertion.
            byte[] b = jTextFieldLoadcellMin1.getText().getBytes();
            // check comma
            boolean comma = false;
            int i;
            // The loop stops right after the first '.', leaving i one past it, so b.length > i
            // means a digit already follows the point. With no point, i ends at b.length.
            for (i=0; i<b.length && !comma; i++) {
                if (b[i] == '.')
                    comma = true;
            }
            // Rejects a fourth digit with no point, a second decimal digit, any character other
            // than a digit or '.', and a second '.'. For example "12" accepts '.', "12." accepts
            // '5', and "12.5" accepts nothing more.
            if (    (b.length > 2 && !comma) ||
                    (comma && b.length > i) ||
                    (!isDigit(evt.getKeyChar()) && evt.getKeyChar() != '.') ||
                    (!isDigit(evt.getKeyChar()) && comma) ) {
                evt.setKeyChar((char)0);
            }
        }
    }

    /**
     * Same seven-digit, digits-only filter as the loadcell capacity; values above 32767 make
     * getWeight throw at send time.
     */
    private void jTextFieldMotorCap1KeyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
            editMCap = false;
        }
        else {
            editMCap = true;
            // The length test happens before insertion, so the longest text that can be typed here
            // is seven digits.
            if (jTextFieldMotorCap1.getText().length() > 6 || !isDigit(evt.getKeyChar()))
                evt.setKeyChar((char)0);
        }
    }

    /**
     * Limit max filter; sendSettings later lowers the value to the capacity if it is larger.
     */
    private void jTextFieldMotLimMax1KeyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
            editLimMax = false;
        }
        else {
            editLimMax = true;
            if (jTextFieldMotLimMax1.getText().length() > 6 || !isDigit(evt.getKeyChar()))
                evt.setKeyChar((char)0);
        }
    }

    /**
     * Limit min filter; as with the other numeric fields, no minus sign can be typed.
     */
    private void jTextFieldMotLimMin1KeyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
            editLimMin = false;
        }
        else {
            editLimMin = true;
            if (jTextFieldMotLimMin1.getText().length() > 6 || !isDigit(evt.getKeyChar()))
                evt.setKeyChar((char)0);
        }
    }

    /**
     * Warn max filter; sendSettings later lowers the value to limit max if it is larger.
     */
    private void jTextFieldMotWarnMax1KeyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
            editWarnMax = false;
        }
        else {
            editWarnMax = true;
            // Same digit and length rule as the other threshold fields.
            if (jTextFieldMotWarnMax1.getText().length() > 6 || !isDigit(evt.getKeyChar()))
                evt.setKeyChar((char)0);
        }
    }

    /**
     * Warn min filter; sendSettings later raises the value to limit min if it is smaller.
     */
    private void jTextFieldMotWarnMin1KeyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
            editWarnMin = false;
        }
        else {
            editWarnMin = true;
            // Same digit and length rule as the other threshold fields.
            if (jTextFieldMotWarnMin1.getText().length() > 6 || !isDigit(evt.getKeyChar()))
                evt.setKeyChar((char)0);
        }
    }
    
    /**
     * Handler of the hidden send button; it simply delegates to sendSettings().
     */
    private void jButtonSendChSettActionPerformed(ActionEvent evt) {
        sendSettings();
    }
    
    /**
     * Sets the editable state of the value fields from the current combo selections, and enables
     * the send button when a device exists and any flag listed here is set. It is only reached
     * from setEnabledComponent while logged in and the device is ready.
     */
    private void editableComponents() {
        // enable/disable Text fields
        if (jComboBoxLoadcell1.getSelectedIndex() <= 0) {
            // Index 0, or -1 with nothing selected, means no loadcell: the fields are locked and
            // emptied.
            jTextFieldLoadcellCap1.setEditable(false);
            jTextFieldLoadcellMin1.setEditable(false);
            jTextFieldLoadcellCap1.setEnabled(false);
            jTextFieldLoadcellMin1.setEnabled(false);
            jTextFieldLoadcellCap1.setText("");
            jTextFieldLoadcellMin1.setText("");
        } else if (jComboBoxLoadcell1.getSelectedIndex() > 1) {
            // Table types are locked but keep their text, which update() fills from the device's
            // type table.
            jTextFieldLoadcellCap1.setEditable(false);
            jTextFieldLoadcellMin1.setEditable(false);
            jTextFieldLoadcellCap1.setEnabled(false);
            jTextFieldLoadcellMin1.setEnabled(false);
        } else {
            // Only index 1 lets the user type capacity and zero.
            jTextFieldLoadcellCap1.setEditable(true);
            jTextFieldLoadcellMin1.setEditable(true);
            jTextFieldLoadcellCap1.setEnabled(true);
            jTextFieldLoadcellMin1.setEnabled(true);
        }
        // Motor index 0 leaves all motor fields editable; any other index locks capacity and limit
        // max but keeps the other thresholds editable. An index of -1 leaves the fields unchanged.
        if (jComboBoxMotor1.getSelectedIndex() == 0) {
            jTextFieldMotorCap1.setEditable(true);
            jTextFieldMotLimMax1.setEditable(true);
            jTextFieldMotLimMin1.setEditable(true);
            jTextFieldMotWarnMax1.setEditable(true);
            jTextFieldMotWarnMin1.setEditable(true);
        } else if (jComboBoxMotor1.getSelectedIndex() > 0) {
            jTextFieldMotorCap1.setEditable(false);
            jTextFieldMotLimMax1.setEditable(false);
            jTextFieldMotLimMin1.setEditable(true);
            jTextFieldMotWarnMax1.setEditable(true);
            jTextFieldMotWarnMin1.setEditable(true);
        }
        // enable/disable send button
        if (    dev != null && (
                editName ||
                editLCap || 
                editLMin || 
                editMCap ||
                editLimMax || 
                editLimMin || 
                editWarnMax || 
                editWarnMin || 
                editLoadcell ||
                editMotor ) ) {
            // Enabling the button has no visible effect while initGUI keeps it hidden, but the
            // state is still kept.
            jButtonSendChSett.setEnabled(true);
        } else {
            jButtonSendChSett.setEnabled(false);
        }
    }

    /**
     * Single blank item shown while no device is attached; one instance is reused for every
     * detach.
     */
    private ComboBoxModel jComboBoxLoadcell1ModelNull = new DefaultComboBoxModel(new String[] {""});

    /**
     * Loads the device's loadcell type names into the combo and keeps the selected index. Without
     * a device it shows the blank model.
     */
    public void updateLoadcellDB() {
    	if (dev != null) {
    		// Everything that touches str is inside the try, so a null list or a selection index
    		// that no longer fits is caught.
    		String[] str = dev.getLoadcellTypes();
    		try {
		    	// The model is rebuilt only when the number of types changes, so a list of the
		    	// same length is not reloaded.
		    	if (jComboBoxLoadcell1.getItemCount() != str.length) {
		    		// The index is saved first because installing a new model resets the
		    		// selection.
		    		int index = jComboBoxLoadcell1.getSelectedIndex();
		    		ComboBoxModel jComboBoxLoadcell1Model = new DefaultComboBoxModel(str); 
		            jComboBoxLoadcell1.setModel(jComboBoxLoadcell1Model);
		            jComboBoxLoadcell1.setSelectedIndex(index);
		    	}
    		} catch (Exception e) {
    			// Only logged to stderr; the combo keeps whatever state it reached before the
    			// exception.
    			System.err.println("ChannelSetup.java: updateLoadcellDB");
    		}
    	} else {
    		// Selecting index 0 shows the blank entry; the item listener does nothing because dev
    		// is null.
    		jComboBoxLoadcell1.setModel(jComboBoxLoadcell1ModelNull);
    		jComboBoxLoadcell1.setSelectedIndex(0);
    	}
    }
    
    /**
     * Called by setDevice alongside updateLoadcellDB, but leaves the single-item motor list as it
     * is.
     */
    public void updateMotorDB() {
    }
    
    /**
     * Reports a pending user change of any field, including the group; sendSettings sends only
     * when this is true.
     */
    public boolean isEdit() {
    	return editName | editGroup | editLoadcell | editLMin | editLCap | editMotor | editMCap | 
    		editLimMax | editLimMin | editWarnMax | editWarnMin;
    }
    
    /**
     * Sends all fields of this channel in one call to the device, then clears the edit flags
     * whether or not the device answered. Expects dev to be set. A NumberFormatException from
     * getWeight stops it before sending, leaving the flags set.
     */
    public void sendSettings() {
    	if (isEdit()) {
            // read values from the GUI
            byte addr = (byte)((module<<2) | channel);
            // Above, the address packs module into the upper bits and channel into the low two:
            // module 1, channel 2 gives (1<<2)|2 = 6. The name uses the platform's default charset
            // bytes.
            byte[] name = jTextFieldLoadcell1Name.getText().getBytes().clone();
        	// The combo index itself is the loadcell type code, matching how update() selects the
        	// device's type by index.
        	byte loadType = (byte)jComboBoxLoadcell1.getSelectedIndex();
        	// Capacity is converted from the displayed unit by getWeight, while the zero below is
        	// parsed as tenths by getShortI.
        	short lCap = getWeight(jTextFieldLoadcellCap1.getText());
        	short lMin = getShortI(jTextFieldLoadcellMin1.getText());
        	// The motor combo's index is sent as the motor type; with the single item it stays 0.
        	byte motorType = (byte)jComboBoxMotor1.getSelectedIndex();
            // Each threshold is parsed in the current unit; an empty field gives 0, as stated on
            // getWeight.
            short mCap = getWeight(jTextFieldMotorCap1.getText());
            short limH = getWeight(jTextFieldMotLimMax1.getText());
            short limL = getWeight(jTextFieldMotLimMin1.getText());
            short warnH = getWeight(jTextFieldMotWarnMax1.getText());
            short warnL = getWeight(jTextFieldMotWarnMin1.getText());
            // Clamps run in order: limit max to capacity, then warn max to the clamped limit, then
            // warn min up to limit min. E.g. capacity 1000, limH 1200 and warnH 1100 both become
            // 1000; limL 50 raises warnL 20 to 50.
            if (limH > mCap) limH = mCap;
            if (warnH > limH) warnH = limH;
            if (warnL < limL) warnL = limL;
            // The group combo index is sent as the group number, the same index update() selects
            // from dev.getChannelGroup.
            byte grp = (byte)jComboBoxGroup.getSelectedIndex();
            // A nonzero return is treated as a failure code and passed to the message interface
            // with the device.
            byte err = dev.sendChannelSetup(addr, name, grp, loadType, lCap, lMin, motorType, mCap, limH, limL, warnH, warnL);
            if (err != 0) {
            	message.devNotResponse(err,dev);
            }
            // reset edit values
        	setEditFalse();
    	}
    }
    
    /**
     * Switches the unit labels, then clears the edit flags so that the next update() rewrites
     * every weight field in the new unit.
     */
    public void setMeasure(boolean lbs) {
    	measLbs = lbs;
    	// Only the label text changes here; numbers already shown stay as they are until update()
    	// runs.
    	if (measLbs) {
            jLabelChWarnMin1.setText("Warn. MIN [lbs]:");
            jLabelChWarnMax1.setText("Warn. MAX [lbs]:");
            jLabelChLimMin.setText("Limit MIN [lbs]:");
            jLabelChLimMax1.setText("Limit MAX [lbs]:");
            jLabelChMotCapacity1.setText("Capacity [lbs]:");
            jLabelChLoadCapacity1.setText("Capacity [lbs]:");
            jLabelWeight.setText("Weight [lbs]:");
    	} else {
            jLabelChWarnMin1.setText("Warn. MIN [kg]:");
            jLabelChWarnMax1.setText("Warn. MAX [kg]:");
            jLabelChLimMin.setText("Limit MIN [kg]:");
            jLabelChLimMax1.setText("Limit MAX [kg]:");
            jLabelChMotCapacity1.setText("Capacity [kg]:");
            jLabelChLoadCapacity1.setText("Capacity [kg]:");
            jLabelWeight.setText("Weight [kg]:");
    	}
    	setEditFalse();
    }
    
    /** Set device to get and set values */
    public void setDevice(Device d) {
    	// Attaching null clears every text field and disables identify and send; a device
    	// re-enables both buttons.
    	dev = d;
    	if (dev == null) {
            jButtonIdentify.setEnabled(false);
            jButtonSendChSett.setEnabled(false);
            jTextFieldLoadcell1Name.setText("");
            jTextFieldLoadcellCap1.setText("");
            jTextFieldLoadcellMin1.setText("");
            jTextFieldWeight.setText("");
            jTextFieldMotorCap1.setText("");
            jTextFieldMotLimMax1.setText("");
            jTextFieldMotLimMin1.setText("");
            jTextFieldMotWarnMax1.setText("");
            jTextFieldMotWarnMin1.setText("");
    	}  else {
            jButtonIdentify.setEnabled(true);
            jButtonSendChSett.setEnabled(true);
    	}
    	// The order matters: flags are cleared first, so update() overwrites every field, and the
    	// loadcell list is loaded before update() selects the device's type, since update only
    	// selects an index smaller than the item count.
    	setEditFalse();
    	updateLoadcellDB();
    	updateMotorDB();
    	// Calls update(false), so an existing group model is kept; new group names need
    	// update(true).
    	update();
    }
    
    /**
     * Module index of the device that holds this channel; combined with channel for the address
     * and the title.
     */
    private int module = 0;
    
    /**
     * Changes which module's channel is shown. The edit flags are cleared so that the next
     * update() replaces the old module's values.
     */
    public void setModule(int module) {
    	this.module = module;
    	setEditFalse();
        // Title number is module*4+channel+1: module 2, channel 1 gives "Channel 10". The border
        // must be a TitledBorder, which initGUI and getJpanelChannel set.
        int nm = module*4;
        nm += channel;
        ((TitledBorder)this.getBorder()).setTitle("Channel "+(nm+1));
    }
    
    /**
     * Formats a device value, in kg, for display; in lbs mode it goes through MeasConverter.getLbs
     * first.
     */
    private String getValueStr(int kg) {
    	if (measLbs) {
    		return ""+MeasConverter.getLbs(kg);
    	} else {
    		return ""+kg;
    	}
    }

    /**
     * Formats a tenths value with one decimal: 125 becomes "12.5" and 7 becomes "0.7". It is the
     * display counterpart of getShortI.
     */
    private String getValueStrI(int ma) {
        return ""+(ma/10)+"."+(ma%10);
    }
    
    /**
     * Reads a weight field in the current unit. Empty text gives 0; other text that is no number
     * within -32768..32767 throws NumberFormatException instead of being sent as 0.
     */
    private short getWeight(String str) {
        // The parse result is discarded; the call only exists to throw on text that is not a
        // short, before the conversion below.
        if (!str.isEmpty()) Short.parseShort(str);
        return MeasConverter.getValueFromStr(str, measLbs);
    }

    /**
     * Parses a tenths value from the zero field: "12.5" gives 125, and "12" gives 12*10 = 120
     * because a value with no point is scaled by ten.
     */
    private short getShortI(String str) {
        // The result is a short, so accumulated digits wrap on overflow; the key filter limits the
        // field to three digits plus one decimal.
        short rc = 0;
        // Each byte that is not the point is taken as a digit by subtracting '0'; no other
        // characters are checked here, and an empty string gives 0.
        byte[] b = str.getBytes();
        // check comma
        boolean comma = false;
        for (int i=0; i<b.length; i++) {
            if (b[i] == '.')
                comma = true;
            else {
                rc*=10;
                rc+=b[i]-'0';
            }
        }
        // The point only decides the scaling; its position is not used.
        if (!comma) 
            rc*=10;
        return rc;
    }
    
    /**
     * Renderer instance created with the panel.
     */
    ComboBoxRenderer cRend = new ComboBoxRenderer();

    /**
     * Group model built from the device's group names; null until the first update() with a
     * device, and afterwards rebuilt only when update(true) is called.
     */
    private ComboBoxModel jComboBoxGroupModel = null;
    
    /**
     * Shows which fields hold unsent user changes by painting their foreground in
     * ConstClass.ColorEditText, and the rest in ColorText.
     */
    private void updateEditColor() 
    {
    	if (editName) 		jTextFieldLoadcell1Name.setForeground(ConstClass.ColorEditText);
    	else 				jTextFieldLoadcell1Name.setForeground(ConstClass.ColorText);
    	if (editGroup) 		jComboBoxGroup.setForeground(ConstClass.ColorEditText);
    	else 				jComboBoxGroup.setForeground(ConstClass.ColorText);
    	if (editLoadcell) 	jComboBoxLoadcell1.setForeground(ConstClass.ColorEditText);
    	else 				jComboBoxLoadcell1.setForeground(ConstClass.ColorText);
    	if (editLCap) 		jTextFieldLoadcellCap1.setForeground(ConstClass.ColorEditText);
    	else 				jTextFieldLoadcellCap1.setForeground(ConstClass.ColorText);
    	if (editLMin) 		jTextFieldLoadcellMin1.setForeground(ConstClass.ColorEditText);
    	else 				jTextFieldLoadcellMin1.setForeground(ConstClass.ColorText);
    	if (editMCap) 		jTextFieldMotorCap1.setForeground(ConstClass.ColorEditText);
    	else 				jTextFieldMotorCap1.setForeground(ConstClass.ColorText);
    	if (editLimMax) 	jTextFieldMotLimMax1.setForeground(ConstClass.ColorEditText);
    	else 				jTextFieldMotLimMax1.setForeground(ConstClass.ColorText);
    	if (editLimMin) 	jTextFieldMotLimMin1.setForeground(ConstClass.ColorEditText);
    	else 				jTextFieldMotLimMin1.setForeground(ConstClass.ColorText);
    	if (editWarnMax) 	jTextFieldMotWarnMax1.setForeground(ConstClass.ColorEditText);
    	else 				jTextFieldMotWarnMax1.setForeground(ConstClass.ColorText);
    	if (editWarnMin) 	jTextFieldMotWarnMin1.setForeground(ConstClass.ColorEditText);
    	else 				jTextFieldMotWarnMin1.setForeground(ConstClass.ColorText);
    }

    /**
     * Enables or disables the input components from the requested state and the login state;
     * callers pass whether the device is ready for commands.
     */
    private void setEnabledComponent(boolean enabled) {
    	if (enabled) {
    		// A request to enable only stands if the user is logged in.
    		enabled = message.isLogin();
    	} else {
            // The loadcell capacity and zero fields are disabled here but not re-enabled in the
            // login branch below; editableComponents decides them from the loadcell type.
            jComboBoxLoadcell1.setEnabled(enabled);
            jComboBoxMotor1.setEnabled(enabled);
            jTextFieldLoadcell1Name.setEnabled(enabled);
            jComboBoxGroup.setEnabled(enabled);
            jTextFieldLoadcellCap1.setEnabled(enabled);
            jTextFieldLoadcellMin1.setEnabled(enabled);
            jTextFieldMotorCap1.setEnabled(enabled);
            jTextFieldMotLimMax1.setEnabled(enabled);
            jTextFieldMotLimMin1.setEnabled(enabled);
            jTextFieldMotWarnMax1.setEnabled(enabled);
            jTextFieldMotWarnMin1.setEnabled(enabled);
    	}
    	// While logged in, a ready device enables the inputs and then lets editableComponents lock
    	// fields by type; a busy device leaves them disabled but keeps the edit flags.
    	if (message.isLogin()) {
        	if (enabled) {
        		jComboBoxLoadcell1.setEnabled(true);
                jComboBoxMotor1.setEnabled(true);
                jTextFieldLoadcell1Name.setEnabled(true);
                jComboBoxGroup.setEnabled(true);
                jTextFieldMotorCap1.setEnabled(true);
                jTextFieldMotLimMax1.setEnabled(true);
                jTextFieldMotLimMin1.setEnabled(true);
                jTextFieldMotWarnMax1.setEnabled(true);
                jTextFieldMotWarnMin1.setEnabled(true);
        		editableComponents();
        	}
    	} else {
            // Logged out: every input is disabled.
            jComboBoxLoadcell1.setEnabled(false);
            jComboBoxMotor1.setEnabled(false);
            jTextFieldLoadcell1Name.setEnabled(false);
            jComboBoxGroup.setEnabled(false);
            jTextFieldLoadcellCap1.setEnabled(false);
            jTextFieldLoadcellMin1.setEnabled(false);
            jTextFieldMotorCap1.setEnabled(false);
            jTextFieldMotLimMax1.setEnabled(false);
            jTextFieldMotLimMin1.setEnabled(false);
            jTextFieldMotWarnMax1.setEnabled(false);
            jTextFieldMotWarnMin1.setEnabled(false);
        	// Unsent edits are dropped on logout, so the next update() shows device values again.
        	setEditFalse();
    	}
    }

    /** update all without forcing groups */
    private void update() {
    	// The group combo keeps its model unless it has never been built.
    	update(false);
    }
    
    /** update all with forcing update of groups */
    public void update(boolean updateGroupNames) {
    	// Colors reflect the flags as they were when update() was entered; resets made later in
    	// this call show only on the next call.
    	updateEditColor();
    	// enable/disable
 		if (message != null) {
			// The enable logic needs both a login and a device; otherwise everything is disabled,
			// which also clears edits when logged out.
			if (message.isLogin()&& dev != null) {
				// isDeviceCmdReady decides whether the device is free to accept commands, which
				// gates input.
				setEnabledComponent(dev.isDeviceCmdReady());
			} else {
				setEnabledComponent(false);
			}
    	}
        // update data fields only when not in edit mode
        if (dev != null) {
            // weight
            int w = dev.getWeight(module, channel);
            // The weight is shown only for a used channel with a positive reading; zero or
            // negative readings give an empty field.
            if (w > 0 && dev.isChannelUsed(module, channel))
                jTextFieldWeight.setText(getValueStr(w));
            else
                jTextFieldWeight.setText("");
            // channel name
            if (!editName && !jTextFieldLoadcell1Name.getText().equals(dev.getChannelName(module, channel))) {
            	// Overwritten only when the user is not editing and the text differs, so typing is
            	// not disturbed and identical text is not rewritten.
            	jTextFieldLoadcell1Name.setText(dev.getChannelName(module, channel));
            }
            // group
            if (jComboBoxGroupModel == null || updateGroupNames) {
            	// The old index is restored after the swap because a new model resets the
            	// selection.
            	int sel = jComboBoxGroup.getSelectedIndex();
            	jComboBoxGroupModel = new DefaultComboBoxModel(dev.getGroupNames());
            	jComboBoxGroup.setModel(jComboBoxGroupModel);
            	jComboBoxGroup.setSelectedIndex(sel);
            }
            // Selecting the device's group fires the group listener, which compares again and
            // keeps editGroup false.
            if (!editGroup && jComboBoxGroup.getSelectedIndex() != dev.getChannelGroup(module, channel)) {
            	jComboBoxGroup.setSelectedIndex(dev.getChannelGroup(module, channel));
            }
            // loadcell type
            int loadcell = dev.getLoadcellType(module, channel);
            // The device's type is selected only if the list has that many entries, which is why
            // setDevice loads the list first.
            if (!editLoadcell && jComboBoxLoadcell1.getItemCount() > loadcell) {
                jComboBoxLoadcell1.setSelectedIndex(loadcell);
            }
            // Reads the selection back, so a type just picked by the user decides which branch
            // fills the fields.
            loadcell = jComboBoxLoadcell1.getSelectedIndex();
            // Table types show the table's capacity and zero; their flags are reset because those
            // fields are locked and cannot hold user edits.
            if (loadcell >= 2) {
                jTextFieldLoadcellCap1.setText(getValueStr(dev.getLoadcellTypeMax(loadcell-2)));
                jTextFieldLoadcellMin1.setText(getValueStrI(dev.getLoadcellTypeZero(loadcell-2)));
                // Clearing these flags also keeps isEdit false for values that are only shown.
                editLCap = false;
                editLMin = false;
            } else if (loadcell == 0) {
                jTextFieldLoadcellCap1.setText("");
                jTextFieldLoadcellMin1.setText("");
                editLCap = false;
                editLMin = false;
            } else {
                // capacity
                if (!editLCap && loadcell == 1) {
                	// For index 1 the per-channel capacity from the device is shown unless the
                	// user is editing it.
                	String str = getValueStr(dev.getLoadcellCap(module, channel));
                    if (!jTextFieldLoadcellCap1.getText().equals(str)) {
                    	jTextFieldLoadcellCap1.setText(str);
                    }
                }
                // min
                if (!editLMin && loadcell == 1) {
                	// The per-channel zero is stored in tenths and shown with one decimal via
                	// getValueStrI.
                	String str = getValueStrI(dev.getLoadcellMin(module, channel));
                    if (!jTextFieldLoadcellMin1.getText().equals(str)) {
                    	jTextFieldLoadcellMin1.setText(str);
                    }
                }
            }
            // motortype
            int motor = dev.getMotorType(module, channel);
            // Same range guard as the loadcell combo; with the single motor item only type 0 can
            // be selected.
            if (!editMotor && jComboBoxMotor1.getItemCount() > motor) {
                jComboBoxMotor1.setSelectedIndex(motor);
            }
            // capacity
            if (!editMCap) {
            	// Each motor value is refreshed only when its flag is clear and its text differs,
            	// and is converted to the display unit.
            	String str = getValueStr(dev.getMotorCap(module, channel));
                if (!jTextFieldMotorCap1.getText().equals(str)) {
                	jTextFieldMotorCap1.setText(str);
                }
            }
            // limit max
            if (!editLimMax) {
            	String str = getValueStr(dev.getLimitH(module, channel));
                if (!jTextFieldMotLimMax1.getText().equals(str)) {
                	jTextFieldMotLimMax1.setText(str);
                }
            }
            // limit min
            if (!editLimMin) {
            	String str = getValueStr(dev.getLimitL(module, channel));
                if (!jTextFieldMotLimMin1.getText().equals(str)) {
                	jTextFieldMotLimMin1.setText(str);
                }
            }
            // warn max
            if (!editWarnMax) {
            	String str = getValueStr(dev.getWarnH(module, channel));
                if (!jTextFieldMotWarnMax1.getText().equals(str)) {
                	jTextFieldMotWarnMax1.setText(str);
                }
            }
            // warn min
            if (!editWarnMin) {
            	String str = getValueStr(dev.getWarnL(module, channel));
                if (!jTextFieldMotWarnMin1.getText().equals(str)) {
                	jTextFieldMotWarnMin1.setText(str);
                }
            }
        } 
    }

    /**
     * Asks the device to identify this channel, passing module and channel as bytes; it does
     * nothing without a device.
     */
    private void jButtonIdentifyActionPerformed(ActionEvent evt) {
    	if (dev != null)
    		dev.sendIdentify((byte)module, (byte)channel);
    }
    
}
