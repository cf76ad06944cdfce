/*
 * Builds a Swing form for one channel of a Device, with a name row, a loadcell panel and a
 * hoist/motor panel, and sends the form's values back to the device on request. The module and
 * channel fields pick which channel is shown: setModule and getJpanelChannel set them, and
 * setDevice binds the device and reloads. Each call to update() copies device values into the
 * widgets, skipping any field whose edit flag is set, and decides which fields are editable and
 * whether the send button is enabled. Key and combo listeners set the edit flags, and a send or a
 * new device or module clears them all.
 */
package GUI;

import ZaltaRen.Device;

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

public class ChannelSetupPanel
{
/**
 * Root panel holding the name row, both titled sub-panels and the send button; the same instance
 * is returned by getJpanelChannel for every channel.
 */
private JPanel jPanelChannel0;
private JLabel jLabelChName1;
private JLabel jLabelChLoadCapacity1;
private JLabel jLabelChLoadZero1;
private JLabel jLabelChMotCapacity1;
private JLabel jLabelChLimMin;
private JLabel jLabelChLimMax1;
private JLabel jLabelChWarnMin1;
private JLabel jLabelChWarnMax1;
private JPanel jPanelLoadcellType;
private JComboBox jComboBoxLoadcell1;
private JTextField jTextFieldLoadcell1Name;
private JTextField jTextFieldLoadcellCap1;
private JTextField jTextFieldLoadcellMin1;
private JPanel jPanelMotorType;
private JComboBox jComboBoxMotor1;
private JTextField jTextFieldMotorCap1;
private JTextField jTextFieldMotLimMax1;
private JTextField jTextFieldMotLimMin1;
private JTextField jTextFieldMotWarnMax1;
private JTextField jTextFieldMotWarnMin1;
private JButton jButtonSendChSett;

/**
 * Receives error reports: the range message when a number fails to parse, and the device's error
 * code when a send fails.
 */
private MessageInterface message = null;

	private void initGUI() {
		jPanelChannel0 = new JPanel();
		GroupLayout jPanelChannel0Layout = new GroupLayout(jPanelChannel0);
		jPanelChannel0.setLayout(jPanelChannel0Layout);
		{
			jPanelLoadcellType = new JPanel();
			GroupLayout jPanelLoadcellTypeLayout = new GroupLayout(jPanelLoadcellType);
			jPanelLoadcellType.setLayout(jPanelLoadcellTypeLayout);
			jPanelLoadcellType.setBorder(BorderFactory.createTitledBorder("Loadcell type"));
			{
				// Starts with the single entry "Unused"; updateLoadcellDB swaps in the device's
				// type list once a device is set and the item count differs.
				ComboBoxModel jComboBoxLoadcell1Model = 
					new DefaultComboBoxModel(
						new String[] { "Unused" });
				jComboBoxLoadcell1 = new JComboBox();
				jComboBoxLoadcell1.setModel(jComboBoxLoadcell1Model);
				// Swing fires this for both the deselected and the newly selected item, but the
				// handler recomputes the flag from the current index, so two calls give the same
				// result.
				jComboBoxLoadcell1.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent evt){
					jComboBoxLoadcell1ItemStateChanged(evt);
					}
				});
			}
			{
				jLabelChLoadCapacity1 = new JLabel();
				jLabelChLoadCapacity1.setName("jLabelChLoadCapacity1");
			}
			{
				jTextFieldLoadcellCap1 = new JTextField();
				jTextFieldLoadcellCap1.setName("jTextFieldLoadcellCap1");
				jTextFieldLoadcellCap1.addKeyListener(new KeyAdapter(){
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
				jTextFieldLoadcellMin1.addKeyListener(new KeyAdapter(){
				public void keyTyped(KeyEvent evt) {
					jTextFieldLoadcellMin1KeyTyped(evt);
					}
				});
			}
			// Horizontally the combo spans 371 pixels on one row, and the capacity label, capacity
			// field, zero label and zero field share the row below it.
			jPanelLoadcellTypeLayout.setHorizontalGroup(jPanelLoadcellTypeLayout.createSequentialGroup()
				.addGroup(jPanelLoadcellTypeLayout.createParallelGroup()
				    .addGroup(jPanelLoadcellTypeLayout.createSequentialGroup()
				        .addComponent(jComboBoxLoadcell1, GroupLayout.PREFERRED_SIZE, 371, GroupLayout.PREFERRED_SIZE))
				    .addGroup(GroupLayout.Alignment.LEADING, jPanelLoadcellTypeLayout.createSequentialGroup()
				        .addComponent(jLabelChLoadCapacity1, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
				        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				        .addComponent(jTextFieldLoadcellCap1, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
				        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				        .addComponent(jLabelChLoadZero1, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
				        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				        .addComponent(jTextFieldLoadcellMin1, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(65, Short.MAX_VALUE));
			jPanelLoadcellTypeLayout.setVerticalGroup(jPanelLoadcellTypeLayout.createSequentialGroup()
				.addComponent(jComboBoxLoadcell1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanelLoadcellTypeLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				    .addComponent(jTextFieldLoadcellCap1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				    .addComponent(jLabelChLoadCapacity1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				    .addComponent(jLabelChLoadZero1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
				    .addComponent(jTextFieldLoadcellMin1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(24, 24));
		}
		{
			jButtonSendChSett = new JButton();
			jButtonSendChSett.setName("jButtonSendChSett");
			// A NumberFormatException from any numeric field aborts the whole send before
			// sendChannelSetup, and setEditFalse is skipped too, so the user's text stays and is
			// not overwritten by the next update().
			jButtonSendChSett.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					try {
						jButtonSendChSettActionPerformed(evt);
					} catch (NumberFormatException e) {
						message.devErrorMsg("Values must be numbers from -32768 to 32767.");
					}
				}
			});
		}
		{
			// Name field for the channel; its key handler caps typed input at 23 characters.
			jTextFieldLoadcell1Name = new JTextField();
			jTextFieldLoadcell1Name.setName("jTextFieldLoadcell1Name");
			jTextFieldLoadcell1Name.addKeyListener(new KeyAdapter(){
				public void keyTyped(KeyEvent evt) {
					jTextFieldLoadcell1NameKeyTyped(evt);
				}
			});
		}
		{
			jPanelMotorType = new JPanel();
			GroupLayout jPanelMotorTypeLayout = new GroupLayout(jPanelMotorType);
			jPanelMotorType.setLayout(jPanelMotorTypeLayout);
			// Five rows follow, each a label beside a 68-pixel field: capacity, limit max, warn
			// max, warn min and limit min, in that vertical order.
			jPanelMotorType.setBorder(BorderFactory.createTitledBorder("Hoist/Motor type"));
			{
				jLabelChLimMax1 = new JLabel();
				jLabelChLimMax1.setName("jLabelChLimMax1");
			}
			{
				jTextFieldMotLimMax1 = new JTextField();
				jTextFieldMotLimMax1.setName("jTextFieldMotLimMax1");
				jTextFieldMotLimMax1.addKeyListener(new KeyAdapter(){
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
				jTextFieldMotLimMin1.addKeyListener(new KeyAdapter(){
					public void keyTyped(KeyEvent evt) {
						jTextFieldMotLimMin1KeyTyped(evt);
					}
				});
			}
			{
				jTextFieldMotWarnMin1 = new JTextField();
				jTextFieldMotWarnMin1.setName("jTextFieldMotWarnMin1");
				jTextFieldMotWarnMin1.addKeyListener(new KeyAdapter(){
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
				jTextFieldMotWarnMax1.addKeyListener(new KeyAdapter(){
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
				jTextFieldMotorCap1.addKeyListener(new KeyAdapter(){
				public void keyTyped(KeyEvent evt) {
					jTextFieldMotorCap1KeyTyped(evt);
				}
			});
			}
			{
				// Holds only "User defined" at index 0; updateMotorDB does not replace this model,
				// so editableComponents sees index 0 here.
				ComboBoxModel jComboBoxMotor1Model = 
					new DefaultComboBoxModel(
						new String[] { "User defined" });
				jComboBoxMotor1 = new JComboBox();
				jComboBoxMotor1.setModel(jComboBoxMotor1Model);
				jComboBoxMotor1.addItemListener(new ItemListener(){
					public void itemStateChanged(ItemEvent evt) {
						jComboBoxMotor1ItemStateChanged(evt);
					}
				});
			}
			jPanelMotorTypeLayout.setHorizontalGroup(jPanelMotorTypeLayout.createSequentialGroup()
				.addGroup(jPanelMotorTypeLayout.createParallelGroup()
				    .addGroup(jPanelMotorTypeLayout.createSequentialGroup()
				        .addGroup(jPanelMotorTypeLayout.createParallelGroup()
				            .addComponent(jLabelChMotCapacity1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
				            .addGroup(GroupLayout.Alignment.LEADING, jPanelMotorTypeLayout.createSequentialGroup()
				                .addComponent(jLabelChWarnMax1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				                .addGap(18))
				            .addGroup(GroupLayout.Alignment.LEADING, jPanelMotorTypeLayout.createSequentialGroup()
				                .addComponent(jLabelChLimMax1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
				                .addGap(19))
				            .addGroup(GroupLayout.Alignment.LEADING, jPanelMotorTypeLayout.createSequentialGroup()
				                .addComponent(jLabelChWarnMin1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				                .addGap(19))
				            .addGroup(GroupLayout.Alignment.LEADING, jPanelMotorTypeLayout.createSequentialGroup()
				                .addComponent(jLabelChLimMin, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE)
				                .addGap(23)))
				        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				        .addGroup(jPanelMotorTypeLayout.createParallelGroup()
				            .addGroup(GroupLayout.Alignment.LEADING, jPanelMotorTypeLayout.createSequentialGroup()
				                .addComponent(jTextFieldMotWarnMax1, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
				                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, GroupLayout.PREFERRED_SIZE))
				            .addGroup(GroupLayout.Alignment.LEADING, jPanelMotorTypeLayout.createSequentialGroup()
				                .addComponent(jTextFieldMotLimMax1, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
				                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, GroupLayout.PREFERRED_SIZE))
				            .addGroup(GroupLayout.Alignment.LEADING, jPanelMotorTypeLayout.createSequentialGroup()
				                .addComponent(jTextFieldMotWarnMin1, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
				                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, GroupLayout.PREFERRED_SIZE))
				            .addGroup(GroupLayout.Alignment.LEADING, jPanelMotorTypeLayout.createSequentialGroup()
				                .addComponent(jTextFieldMotorCap1, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
				                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, GroupLayout.PREFERRED_SIZE))
				            .addGroup(GroupLayout.Alignment.LEADING, jPanelMotorTypeLayout.createSequentialGroup()
				                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, GroupLayout.PREFERRED_SIZE)
				                .addComponent(jTextFieldMotLimMin1, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)))
				        .addGap(182))
				    .addGroup(jPanelMotorTypeLayout.createSequentialGroup()
				        .addComponent(jComboBoxMotor1, GroupLayout.PREFERRED_SIZE, 371, GroupLayout.PREFERRED_SIZE)
				        .addGap(0, 0, Short.MAX_VALUE)))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED));
			jPanelMotorTypeLayout.setVerticalGroup(jPanelMotorTypeLayout.createSequentialGroup()
				.addComponent(jComboBoxMotor1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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
				.addContainerGap(20, 20));
		}
		{
			jLabelChName1 = new JLabel();
			jLabelChName1.setName("jLabelChName1");
		}
		// The name label and field sit above the two 387-pixel sub-panels, and the send button is
		// right-aligned below them behind a stretchable gap of up to 109 pixels.
		jPanelChannel0Layout.setHorizontalGroup(jPanelChannel0Layout.createParallelGroup()
			.addGroup(jPanelChannel0Layout.createSequentialGroup()
			    .addGroup(jPanelChannel0Layout.createParallelGroup()
			        .addGroup(jPanelChannel0Layout.createSequentialGroup()
			            .addComponent(jPanelLoadcellType, GroupLayout.PREFERRED_SIZE, 387, GroupLayout.PREFERRED_SIZE))
			        .addGroup(jPanelChannel0Layout.createSequentialGroup()
			            .addComponent(jPanelMotorType, GroupLayout.PREFERRED_SIZE, 387, GroupLayout.PREFERRED_SIZE)))
			    .addContainerGap(12, Short.MAX_VALUE))
			.addGroup(GroupLayout.Alignment.LEADING, jPanelChannel0Layout.createSequentialGroup()
			    .addPreferredGap(jPanelLoadcellType, jLabelChName1, LayoutStyle.ComponentPlacement.INDENT)
			    .addComponent(jLabelChName1, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
			    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			    .addGroup(jPanelChannel0Layout.createParallelGroup()
			        .addGroup(GroupLayout.Alignment.LEADING, jPanelChannel0Layout.createSequentialGroup()
			            .addComponent(jTextFieldLoadcell1Name, GroupLayout.PREFERRED_SIZE, 254, GroupLayout.PREFERRED_SIZE)
			            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, Short.MAX_VALUE))
			        .addGroup(GroupLayout.Alignment.LEADING, jPanelChannel0Layout.createSequentialGroup()
			            .addGap(0, 109, Short.MAX_VALUE)
			            .addComponent(jButtonSendChSett, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)))
			    .addContainerGap()));
		// Top to bottom: name row, loadcell panel at 94 pixels tall, motor panel at 235 pixels
		// tall, then the send button.
		jPanelChannel0Layout.setVerticalGroup(jPanelChannel0Layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(jPanelChannel0Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			    .addComponent(jTextFieldLoadcell1Name, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
			    .addComponent(jLabelChName1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jPanelLoadcellType, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jPanelMotorType, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jButtonSendChSett, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addContainerGap(-1, Short.MAX_VALUE));
	}
	
	/**
	 * Builds every widget right away; no device is attached until setDevice, so until then the
	 * handlers that check dev leave the edit flags alone.
	 */
	public ChannelSetupPanel(MessageInterface msgInterface) {
		super();
		message = msgInterface;
		initGUI();
	}

	/**
	 * Null until setDevice; the combo handlers, editableComponents and update all test it before
	 * reading device values.
	 */
	private Device dev = null;
	private int channel = 0;
	/**
	 * Each call retargets this one form to the given channel and returns the same panel, so the
	 * last channel passed decides what update() shows and what the button sends.
	 */
	public JPanel getJpanelChannel(int channel) {
		this.channel = channel;
		return jPanelChannel0;
	}
	
	/**
	 * When a flag is true, update() leaves that field's text or selection alone, so typing is not
	 * overwritten by device values; any true flag also enables the send button.
	 */
	private boolean editName = false;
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
	 * Called after a send, on setDevice and on setModule, so the next update() reloads every field
	 * from the device.
	 */
	private void setEditFalse() {
		editName = false;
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
	 * Compares the selection with the type stored on the device, so choosing the device's own type
	 * again clears the flag instead of leaving it set.
	 */
	private void jComboBoxLoadcell1ItemStateChanged(ItemEvent evt) {
		if (dev != null) {
			if (jComboBoxLoadcell1.getSelectedIndex() != dev.getLoadcellType(module, channel)) editLoadcell = true;
			else editLoadcell = false;
		}
	}
	private void jComboBoxMotor1ItemStateChanged(ItemEvent evt) {
		if (dev != null) {
			if (jComboBoxMotor1.getSelectedIndex() != dev.getMotorType(module, channel)) editMotor = true;
			else editMotor = false;
		}
	}
	/**
	 * Accepts only ASCII '0' to '9'; a minus sign or a decimal point is rejected, so the numeric
	 * fields take only non-negative whole numbers by typing.
	 */
	private boolean isDigit(char c) {
    		if (c < '0' || c > '9') return false;
    		return true;
	}
    	private void jTextFieldLoadcell1NameKeyTyped(KeyEvent evt) {
		// Escape drops the edit flag, so the next update() puts the device's name
		// back into the field.
		if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			editName = false;
		} else {
			editName = true;
			// Once the text holds 23 characters, each further typed character is replaced by char
			// 0, which the text field does not insert.
			if (jTextFieldLoadcell1Name.getText().length() >= 23) 
			evt.setKeyChar((char) 0);
		}
    	}
    	/**
    	 * Any non-Escape key marks the field edited, even a character rejected below, so a
    	 * rejected keystroke still holds back the device value and enables sending.
    	 */
    	private void jTextFieldLoadcellCap1KeyTyped(KeyEvent evt) {
		if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			editLCap = false;
		} else {
			editLCap = true;
			// The check looks at the text before the new key, so the field stops at seven
			// characters, e.g. "1234567", a number that getShort then rejects when sending.
			if (jTextFieldLoadcellCap1.getText().length() > 6 || !isDigit(evt.getKeyChar())) 
			evt.setKeyChar((char) 0);
		}
    	}
    	/**
    	 * Same rule as the capacity field: Escape hands the field back to update(), other keys
    	 * mark it edited, and only digits are kept up to seven characters.
    	 */
    	private void jTextFieldLoadcellMin1KeyTyped(KeyEvent evt) {
		if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			editLMin = false;
		} else {
			editLMin = true;
			if (jTextFieldLoadcellMin1.getText().length() > 6 || !isDigit(evt.getKeyChar())) 
			evt.setKeyChar((char) 0);
		}
    	}
    	/**
    	 * Same digit and length rule for the motor capacity, which also caps the upper limit when
    	 * sending.
    	 */
    	private void jTextFieldMotorCap1KeyTyped(KeyEvent evt) {
		if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			editMCap = false;
		} else {
			editMCap = true;
			if (jTextFieldMotorCap1.getText().length() > 6 || !isDigit(evt.getKeyChar())) 
			evt.setKeyChar((char) 0);
		}
    	}
    	/**
    	 * Same rule for the upper limit; on send the value is lowered to the motor capacity if it
    	 * exceeds it.
    	 */
    	private void jTextFieldMotLimMax1KeyTyped(KeyEvent evt) {
		if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			editLimMax = false;
		} else {
			editLimMax = true;
			if (jTextFieldMotLimMax1.getText().length() > 6 || !isDigit(evt.getKeyChar())) 
			evt.setKeyChar((char) 0);
		}
    	}
    	/**
    	 * Same rule for the lower limit; editableComponents keeps this field editable for every
    	 * motor type.
    	 */
    	private void jTextFieldMotLimMin1KeyTyped(KeyEvent evt) {
		if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			editLimMin = false;
		} else {
			editLimMin = true;
			if (jTextFieldMotLimMin1.getText().length() > 6 || !isDigit(evt.getKeyChar())) 
			evt.setKeyChar((char) 0);
		}
    	}    	
    	/**
    	 * Same rule for the upper warning, which is lowered to the upper limit on send.
    	 */
    	private void jTextFieldMotWarnMax1KeyTyped(KeyEvent evt) {
		if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			editWarnMax = false;
		} else {
			editWarnMax = true;
			if (jTextFieldMotWarnMax1.getText().length() > 6 || !isDigit(evt.getKeyChar())) 
			evt.setKeyChar((char) 0);
		}
    	}
    	/**
    	 * Same rule for the lower warning, which is raised to the lower limit on send.
    	 */
    	private void jTextFieldMotWarnMin1KeyTyped(KeyEvent evt) {
		if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			editWarnMin = false;
		} else {
			editWarnMin = true;
			if (jTextFieldMotWarnMin1.getText().length() > 6 || !isDigit(evt.getKeyChar())) 
			evt.setKeyChar((char) 0);
		}
    	}

	/**
	 * Returns 0 for empty text. Other text that is no number within -32768..32767, such as 40000
	 * (the fields accept seven digits), throws NumberFormatException, so nothing is sent.
	 */
	private short getShort(String str) {
		short rc = 0;
		if (!str.isEmpty()) rc = Short.parseShort(str);
		return rc;
	}

	private void jButtonSendChSettActionPerformed(ActionEvent evt) {
		// Logs every click to standard output before any value is read.
		System.out.println("jButtonSendChSett.actionPerformed, event=" + evt);
				
		// Send settings of a channel
		byte addr = (byte)( (module << 2) | channel); 
		// Encodes with the platform default charset, so a name of 23 characters can yield more
		// than 23 bytes when it holds non-ASCII characters.
		byte[] name = jTextFieldLoadcell1Name.getText().getBytes().clone();
		// The combo index is sent as the type code, the same number that update() compares with
		// getLoadcellType.
		byte loadType = (byte) jComboBoxLoadcell1.getSelectedIndex();
		short lCap = getShort(jTextFieldLoadcellCap1.getText());
		short lMin = getShort(jTextFieldLoadcellMin1.getText());
		byte motorType = (byte) jComboBoxMotor1.getSelectedIndex();
		short mCap = getShort(jTextFieldMotorCap1.getText());
		short limH = getShort(jTextFieldMotLimMax1.getText());
		short limL = getShort(jTextFieldMotLimMin1.getText());
		short warnH = getShort(jTextFieldMotWarnMax1.getText());
		short warnL = getShort(jTextFieldMotWarnMin1.getText());
		// Clamp: limit not above capacity, warnings within the limits
		if (limH > mCap) limH = mCap;
		if (warnH > limH) warnH = limH;
		if (warnL < limL) warnL = limL;
		// The group is taken from the device, not from the form, so this send passes the stored
		// group back unchanged.
		byte grp = (byte) dev.getChannelGroup(module, channel);
		byte err = dev.sendChannelSetup(addr, name, grp, 
                	loadType, lCap, lMin, motorType, mCap, limH, limL, warnH, warnL);
		// A non-zero code means the device did not accept or answer; the form still clears its
		// flags below.
		if (err != 0) message.devNotResponse(err, dev);
		
		// Runs whether or not err was zero, so after a failed send the next update() shows the
		// device's values again, not the typed ones.
		setEditFalse();
	}

	/**
	 * Derives editability from the two combo selections and enables the send button only while a
	 * device is set and some edit is pending.
	 */
	private void editableComponents() {
		// Index 0 ("Unused"), or -1 with nothing selected, locks both loadcell fields and empties
		// them; update() then refills them from the device unless an edit flag is set.
		if (jComboBoxLoadcell1.getSelectedIndex() <= 0) {
			jTextFieldLoadcellCap1.setEditable(false);
			jTextFieldLoadcellMin1.setEditable(false);
			jTextFieldLoadcellCap1.setText("");
			jTextFieldLoadcellMin1.setText("");
		} else if (jComboBoxLoadcell1.getSelectedIndex() > 1) {
			jTextFieldLoadcellCap1.setEditable(false);
			jTextFieldLoadcellMin1.setEditable(false);
		} else {
			jTextFieldLoadcellCap1.setEditable(true);
			jTextFieldLoadcellMin1.setEditable(true);
		}
		// Index 0 lets the user set every motor value; any higher index locks capacity and upper
		// limit but leaves the other three editable.
		if (jComboBoxMotor1.getSelectedIndex() == 0) {
			jTextFieldMotorCap1.setEditable(true);
			jTextFieldMotLimMax1.setEditable(true);
			jTextFieldMotLimMin1.setEditable(true);
			jTextFieldMotWarnMax1.setEditable(true);
			jTextFieldMotWarnMin1.setEditable(true);
		} else if (jComboBoxMotor1.getSelectedIndex() > 0){
			jTextFieldMotorCap1.setEditable(false);
			jTextFieldMotLimMax1.setEditable(false);
			jTextFieldMotLimMin1.setEditable(true);
			jTextFieldMotWarnMax1.setEditable(true);
			jTextFieldMotWarnMin1.setEditable(true);
		}
		// Ten flags feed this check, so a combo change alone also enables sending.
		if (dev != null && (editName || editLCap || editLMin || editMCap || editLimMax || 
			editLimMin || editWarnMax || editWarnMin || editLoadcell || editMotor))
               	jButtonSendChSett.setEnabled(true);
        	else  jButtonSendChSett.setEnabled(false);
		
	}
	
	/**
	 * The list is rebuilt only when the number of types changed, so a list of the same length with
	 * different names is not picked up. The old selection index is reapplied to the new model when
	 * the new list still holds it.
	 */
	public void updateLoadcellDB() {
    		if (dev != null) {
			String[] str = dev.getLoadcellTypes();
			if (jComboBoxLoadcell1.getItemCount() != str.length) {
				int index = jComboBoxLoadcell1.getSelectedIndex();
				ComboBoxModel jComboBoxLoadcell1Model = new DefaultComboBoxModel(str);
				jComboBoxLoadcell1.setModel(jComboBoxLoadcell1Model);
				// An old index of -1 passes this check and leaves the new list with nothing
				// selected.
				if (index < str.length) jComboBoxLoadcell1.setSelectedIndex(index);
			}
		}
	}
	public void updateMotorDB(){
	}
	
	/**
	 * Clears the flags before update() so every field is loaded from the new device rather than
	 * kept from the previous one.
	 */
	public void setDevice(Device d) {
		dev = d;
		setEditFalse();
		updateLoadcellDB();
		updateMotorDB();
		update();
	}
	
	private int module = 0;
	
	/**
	 * Only clears the flags; the fields keep showing the previous module until the next update()
	 * call reloads them.
	 */
	public void setModule(int module) {
		this.module = module;
		setEditFalse();
	}
	
	/**
	 * Sets editability first so that the loadcell fields are already cleared or locked for the
	 * current selection before device values are written.
	 */
	public void update() {
		editableComponents();
    
        if (dev != null) {
        	// The name is written only when it differs, so an unchanged name does not reset the
        	// text.
        	if (!editName && !jTextFieldLoadcell1Name.getText().equals(dev.getChannelName(module, channel))) 
				jTextFieldLoadcell1Name.setText(dev.getChannelName(module, channel));

        	int loadcell = dev.getLoadcellType(module, channel);
        	// The stored type is applied only when the list is long enough to hold it; otherwise
        	// the current selection stays as it is.
        	if (!editLoadcell && jComboBoxLoadcell1.getItemCount() > loadcell) 
        		jComboBoxLoadcell1.setSelectedIndex(loadcell);
        	// From here the combo's current index is used, which may be a type the user picked but
        	// has not sent.
        	loadcell = jComboBoxLoadcell1.getSelectedIndex();
        	if (loadcell > 1) { //Use predefined definition of cell
        		// Table entries are offset by two, so index 2 reads entry 0 and index 5 reads
        		// entry 3; these writes ignore editLCap and editLMin because the fields are locked
        		// for these types.
        		jTextFieldLoadcellCap1.setText((dev.getLoadcellTypeMax(loadcell-2)) + "");
				jTextFieldLoadcellMin1.setText((dev.getLoadcellTypeZero(loadcell-2)) + "");
        	}
        	// Only indexes 0 and 1 show per-channel values from the device; for index 0 this
        	// refills the fields that editableComponents just emptied.
        	if (!editLCap && loadcell < 2) {
        		String str = dev.getLoadcellCap(module, channel) + "";
              	if (!jTextFieldLoadcellCap1.getText().equals(str)) jTextFieldLoadcellCap1.setText(str);
			}
			if (!editLMin && loadcell < 2) {
				String str = dev.getLoadcellMin(module, channel) + "";
				if (!jTextFieldLoadcellMin1.getText().equals(str)) jTextFieldLoadcellMin1.setText(str);
			}
			// The motor list has no table lookup, so all five motor fields below come from the
			// channel's own values.
			int motor = dev.getMotorType(module, channel);
        	if (!editMotor && jComboBoxMotor1.getItemCount() > motor) 
        		jComboBoxMotor1.setSelectedIndex(motor);
        	
			// Each motor field below is refreshed only when its flag is clear and its text
			// differs, so no needless writes happen while values are steady.
			if (!editMCap)
			{
				String str = dev.getMotorCap(module, channel) + "";
                if (!jTextFieldMotorCap1.getText().equals(str))
                	jTextFieldMotorCap1.setText(str);
			}
			if (!editLimMax)
			{
				String str = dev.getLimitH(module, channel) + "";
                if (!jTextFieldMotLimMax1.getText().equals(str))
                	jTextFieldMotLimMax1.setText(str);
			}
			if (!editLimMin)
			{
				String str = dev.getLimitL(module, channel) + "";
                if (!jTextFieldMotLimMin1.getText().equals(str))
                	jTextFieldMotLimMin1.setText(str);
			}
			if (!editWarnMax)
			{
				String str = dev.getWarnH(module, channel) + "";
                if (!jTextFieldMotWarnMax1.getText().equals(str))
                	jTextFieldMotWarnMax1.setText(str);
			}
			if (!editWarnMin)
			{
				String str = dev.getWarnL(module, channel) + "";
                if (!jTextFieldMotWarnMin1.getText().equals(str))
                	jTextFieldMotWarnMin1.setText(str);
			}
		}     	
	}
}
