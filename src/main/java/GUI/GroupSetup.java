/*
 * A Swing panel that shows and edits one group's settings on the selected device: its name, the
 * limit maximum and minimum, the warning maximum and minimum, and a read-only weight. The caller
 * is expected to call update() again and again. Each call relabels the panel for the current unit
 * and enables the fields only when the device is command-ready and the user is logged in. It also
 * copies device values into every field whose edit flag is clear. Typing into a field sets that
 * field's flag, which stops update() from overwriting the field and paints its text in the edit
 * colour. sendSettings() parses the fields, pulls the warnings inside the limits, sends everything
 * through the selected device and clears the flags.
 */
package GUI;

import GUI_component.JTextFieldLimit;
import GUI_component.JTextFieldLimitInt;

import GUI_interface.GetDeviceInterface;

import ZaltaRen.ConstClass;
import ZaltaRen.MeasConverter;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;
import javax.swing.text.PlainDocument;

import org.jdesktop.application.Application;

public class GroupSetup extends JPanel {
	private static final long serialVersionUID = -2774513844986350235L;
	private JTextField jTextFieldGroupName;
	private JTextField jTextFieldGrpLimMin;
	private JLabel jLabelGroupLimMin;
	private JLabel jLabelGroupWarnMin;
	private JLabel jLabelGroupWarnMax;
	private JLabel jLabelGroupLimMax;
	private JTextField jTextFieldGrpWarnMin;
	private JTextField jTextFieldGrpWarnMax;
	private JTextField jTextFieldGrpLimMax;
	private JLabel jLabelGroupName;
	/**
	 * Source of the selected device; null means there is no device, which update() and
	 * sendSettings() check before using it.
	 */
	private GetDeviceInterface dev;
	private MessageInterface message;
	/**
	 * Zero-based group index passed to every device getter and setter; it is shown one-based in
	 * the border title.
	 */
	private int grp;
	/**
	 * True when values are shown and parsed in pounds; it starts false and only setMeasure changes
	 * it, so the kg label texts are written only after a switch back from pounds.
	 */
	private boolean measLbs;
	/**
	 * Edit flags, one per editable field: true means the field holds user input, so update()
	 * leaves its text alone and updateEditColor paints it in the edit colour.
	 */
	private boolean editName;
	private boolean editLimH;
	private boolean editLimL;
	private boolean editWarnH;
	private boolean editWarnL;
	private JLabel jLabelGroupWeight;
	private JTextField jTextFieldGrpWeight;

	
	/**
	 * initGUI must run first because it creates every component used below, and because the border
	 * cast at the end depends on the TitledBorder that initGUI sets.
	 */
	public GroupSetup(int grp, MessageInterface msg, GetDeviceInterface devInterface) {
		super();
		initGUI();
		this.grp = grp;
		this.message = msg;
		this.dev = devInterface;
		setEditFalse();
		
		// The weight field is only ever displayed; setEnableComponent never touches it, so it
		// stays disabled.
		jTextFieldGrpWeight.setEnabled(false);
		
		// setDocument replaces the name field's document to cap it at 24 characters, while the
		// four numeric fields keep their default PlainDocument (hence the cast works) and get a
		// 6-character filter on it.
		jTextFieldGroupName.setDocument(new JTextFieldLimit(24));
		((PlainDocument)jTextFieldGrpLimMax.getDocument()).setDocumentFilter(new JTextFieldLimitInt(6));
		((PlainDocument)jTextFieldGrpLimMin.getDocument()).setDocumentFilter(new JTextFieldLimitInt(6));
		((PlainDocument)jTextFieldGrpWarnMax.getDocument()).setDocumentFilter(new JTextFieldLimitInt(6));
		((PlainDocument)jTextFieldGrpWarnMin.getDocument()).setDocumentFilter(new JTextFieldLimitInt(6));

		// Fields start disabled until update() finds a command-ready device and a logged-in user.
		setEnableComponent(false);
		
		((TitledBorder)getBorder()).setTitle("Group " + (this.grp + 1));
	}
	
	/**
	 * Builds the six rows in this order: name, weight, limit max, warning max, warning min, limit
	 * min. Each row's label and field share a baseline. Horizontally, a 113-pixel label column
	 * sits next to a 70-pixel field column, and the name row is laid out on its own as a 40-pixel
	 * label beside a 131-pixel field.
	 */
	private void initGUI() {
		try {
			GroupLayout thisLayout = new GroupLayout(this);
			setLayout(thisLayout);{
				this.setBorder(BorderFactory.createTitledBorder("Group"));
				{
					jTextFieldGroupName = new JTextField();
					jTextFieldGroupName.addKeyListener(new KeyAdapter() {
						public void keyTyped(KeyEvent evt) {
							jTextFieldGroupNameKeyTyped(evt);
						}
					});
				}
				{
					jLabelGroupName = new JLabel();
					jLabelGroupName.setName("jLabelGroupName");
				}
				{
					jTextFieldGrpWeight = new JTextField();
				}
				{
					jLabelGroupWeight = new JLabel();
					jLabelGroupWeight.setName("jLabelGroupWeight");
				}
				{
					jTextFieldGrpLimMax = new JTextField();
					jTextFieldGrpLimMax.addKeyListener(new KeyAdapter() {
						public void keyTyped(KeyEvent evt) {
							jTextFieldGrpLimMaxKeyTyped(evt);
						}
					});
				}
				{
					jTextFieldGrpWarnMax = new JTextField();
					jTextFieldGrpWarnMax.addKeyListener(new KeyAdapter() {
						public void keyTyped(KeyEvent evt) {
							jTextFieldGrpWarnMaxKeyTyped(evt);
						}
					});
				}
				{
					jTextFieldGrpWarnMin = new JTextField();
					jTextFieldGrpWarnMin.addKeyListener(new KeyAdapter() {
						public void keyTyped(KeyEvent evt) {
							jTextFieldGrpWarnMinKeyTyped(evt);
						}
					});
				}
				{
					jTextFieldGrpLimMin = new JTextField();
					jTextFieldGrpLimMin.addKeyListener(new KeyAdapter() {
						public void keyTyped(KeyEvent evt) {
							jTextFieldGrpLimMinKeyTyped(evt);
						}
					});
				}
				{
					jLabelGroupLimMax = new JLabel();
					jLabelGroupLimMax.setName("jLabelGroupLimMax");
				}
				{
					jLabelGroupWarnMax = new JLabel();
					jLabelGroupWarnMax.setName("jLabelGroupWarnMax");
				}
				{
					jLabelGroupWarnMin = new JLabel();
					jLabelGroupWarnMin.setName("jLabelGroupWarnMin");
				}
				{
					jLabelGroupLimMin = new JLabel();
					jLabelGroupLimMin.setName("jLabelGroupLimMin");
				}
				
				thisLayout.setVerticalGroup(thisLayout.createSequentialGroup()
						.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(jTextFieldGroupName, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabelGroupName, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(jTextFieldGrpWeight, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(jLabelGroupWeight, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jTextFieldGrpLimMax, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelGroupLimMax, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jTextFieldGrpWarnMax, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelGroupWarnMax, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jTextFieldGrpWarnMin, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelGroupWarnMin, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jTextFieldGrpLimMin, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelGroupLimMin, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE))
						);
						
				thisLayout.setHorizontalGroup(thisLayout.createParallelGroup()
						.addGroup(thisLayout.createSequentialGroup()
							.addGroup(thisLayout.createParallelGroup()
								.addComponent(jLabelGroupLimMin, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelGroupWarnMin, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelGroupWarnMax, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelGroupLimMax, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelGroupWeight, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
							.addGroup(thisLayout.createParallelGroup()
								.addComponent(jTextFieldGrpLimMin, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
								.addComponent(jTextFieldGrpWarnMin, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
								.addComponent(jTextFieldGrpWarnMax, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
								.addComponent(jTextFieldGrpLimMax, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
								.addComponent(jTextFieldGrpWeight, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
								
						.addGroup(GroupLayout.Alignment.LEADING, thisLayout.createSequentialGroup()
								.addComponent(jLabelGroupName, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jTextFieldGroupName, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE))
						);
			}
			// Fills in component properties from the application's resource map; the setName calls
			// above give the labels the names this lookup matches on.
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes each edit flag by comparing the field's text with the device's current value
	 * formatted in the current unit. A user who types a value back to what the device holds
	 * therefore loses the flag, and later updates refresh that field again. The weight field is
	 * not tracked.
	 */
	private void checkEdit() {
		String text;
		
		if(!this.jTextFieldGroupName.getText().equals(this.dev.getSelDevice().getGroupName(this.grp))) {
			this.editName = true;
		} else {
			this.editName = false;
		}
		
		text = MeasConverter.getValueStr(this.dev.getSelDevice().getGroupLimitMax(this.grp), this.measLbs);
		if(!this.jTextFieldGrpLimMax.getText().equals(text)) {
			this.editLimH = true;
		} else {
			this.editLimH = false;
		}
		
		text = MeasConverter.getValueStr(this.dev.getSelDevice().getGroupLimitMin(this.grp), this.measLbs);
		if(!this.jTextFieldGrpLimMin.getText().equals(text)) {
			this.editLimL = true;
		} else {
			this.editLimL = false;
		}
		
		text = MeasConverter.getValueStr(this.dev.getSelDevice().getGroupWarningMax(this.grp), this.measLbs);
		if(!this.jTextFieldGrpWarnMax.getText().equals(text)) {
			this.editWarnH = true;
		} else {
			this.editWarnH = false;
		}
		
		text = MeasConverter.getValueStr(this.dev.getSelDevice().getGroupWarningMin(this.grp), this.measLbs);
		if(!this.jTextFieldGrpWarnMin.getText().equals(text)) {
			this.editWarnL = true;
		} else {
			this.editWarnL = false;
		}
	}
		

	/**
	 * Any typed character marks the name as edited except a typed Escape, which clears the flag so
	 * the next update() puts the device's name back and so undoes the edit; the four handlers
	 * below do the same for their own fields.
	 */
	private void jTextFieldGroupNameKeyTyped(KeyEvent evt) {
		if(evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			this.editName = false;
		} else {
			this.editName = true;
		}
	}
	
	private void jTextFieldGrpLimMaxKeyTyped(KeyEvent evt) {
		if(evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			this.editLimH = false;
		} else {
			this.editLimH = true;
		}
	}
	
	private void jTextFieldGrpWarnMaxKeyTyped(KeyEvent evt) {
		if(evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			this.editWarnH = false;
		} else {
			this.editWarnH = true;
		}
	}
	
	private void jTextFieldGrpWarnMinKeyTyped(KeyEvent evt) {
		if(evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			this.editWarnL = false;
		} else {
			this.editWarnL = true;
		}
	}
	
	private void jTextFieldGrpLimMinKeyTyped(KeyEvent evt) {
		if(evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
			this.editLimL = false;
		} else {
			this.editLimL = true;
		}
	}

	/**
	 * Clearing every flag lets the next update() overwrite all five editable fields with the
	 * device values.
	 */
	private void setEditFalse() {
		this.editName = false;
		this.editLimH = false;
		this.editLimL = false;
		this.editWarnH = false;
		this.editWarnL = false;
	}
	
	/**
	 * Colours follow the flags as they stood at the end of the previous update(), because update()
	 * calls this before checkEdit; a flag change therefore shows one update later.
	 */
	private void updateEditColor() {
		if(this.editName) {
			this.jTextFieldGroupName.setForeground(ConstClass.ColorEditText);
		} else {
			this.jTextFieldGroupName.setForeground(ConstClass.ColorText);
		}
		if(this.editLimH) {
			this.jTextFieldGrpLimMax.setForeground(ConstClass.ColorEditText);
		} else {
			this.jTextFieldGrpLimMax.setForeground(ConstClass.ColorText);
		}
		if(this.editLimL) {
			this.jTextFieldGrpLimMin.setForeground(ConstClass.ColorEditText);
		} else {
			this.jTextFieldGrpLimMin.setForeground(ConstClass.ColorText);
		}
		if(this.editWarnH) {
			this.jTextFieldGrpWarnMax.setForeground(ConstClass.ColorEditText);
		} else {
			this.jTextFieldGrpWarnMax.setForeground(ConstClass.ColorText);
		}
		if(this.editWarnL) {
			this.jTextFieldGrpWarnMin.setForeground(ConstClass.ColorEditText);
		} else {
			this.jTextFieldGrpWarnMin.setForeground(ConstClass.ColorText);
		}
	}
	
	/**
	 * Blanks the five editable fields when there is no device to read.
	 */
	private void setDevNull() {
		this.jTextFieldGroupName.setText("");
		this.jTextFieldGrpLimMax.setText("");
		this.jTextFieldGrpLimMin.setText("");
		this.jTextFieldGrpWarnMax.setText("");
		this.jTextFieldGrpWarnMin.setText("");
	}
	
	/**
	 * Disabling also clears all edit flags, so unsent input is dropped and replaced by device
	 * values once the fields are refreshed.
	 */
	private void setEnableComponent(boolean value) {
		this.jTextFieldGroupName.setEnabled(value);
		this.jTextFieldGrpLimMax.setEnabled(value);
		this.jTextFieldGrpLimMin.setEnabled(value);
		this.jTextFieldGrpWarnMax.setEnabled(value);
		this.jTextFieldGrpWarnMin.setEnabled(value);
		if(value == false)
			setEditFalse();
	}
	
	/**
	 * Acts only on a real change of unit. Typed text in the old unit would no longer compare
	 * correctly, so the flags are cleared and the following steps of update() rewrite every field
	 * in the new unit.
	 */
	private void setMeasure(boolean lbs) {
		if(this.measLbs != lbs) {
			this.measLbs = lbs;
			if(this.measLbs) {
				jLabelGroupWarnMin.setText("Warn. MIN [lbs]:");
				jLabelGroupWarnMax.setText("Warn. MAX [lbs]:");
				jLabelGroupLimMin.setText("Limit MIN [lbs]:");
				jLabelGroupLimMax.setText("Limit MAX [lbs]:");
				jLabelGroupWeight.setText("Weight [lbs]:");
			} else {
				jLabelGroupWarnMin.setText("Warn. MIN [kg]:");
				jLabelGroupWarnMax.setText("Warn. MAX [kg]:");
				jLabelGroupLimMin.setText("Limit MIN [kg]:");
				jLabelGroupLimMax.setText("Limit MAX [kg]:");
				jLabelGroupWeight.setText("Weight [kg]:");
			}
			setEditFalse();
		}			
	}
	
	/**
	 * True while any of the five editable fields holds pending user input.
	 */
	public boolean isEdit() {
		return (editName | editLimH | editLimL | editWarnH | editWarnL);
	}
	
	
	/**
	 * Does nothing when there is no device source. The name is sent as the bytes of the field text
	 * in the platform default charset, and the group index is narrowed to a byte. Only the
	 * warnings are adjusted, as in this example: with limit max 500 and warning max 600, the
	 * warning max sent is 500; with limit min 100 and warning min 50, the warning min sent is 100.
	 */
	public void sendSettings() {
		if(this.dev != null) {
			byte name[] = this.jTextFieldGroupName.getText().getBytes().clone();
			int limH = MeasConverter.getIntValueFromStr(this.jTextFieldGrpLimMax.getText(), this.measLbs);
			int limL = MeasConverter.getIntValueFromStr(this.jTextFieldGrpLimMin.getText(), this.measLbs);
			int warnH = MeasConverter.getIntValueFromStr(this.jTextFieldGrpWarnMax.getText(), this.measLbs);
			int warnL = MeasConverter.getIntValueFromStr(this.jTextFieldGrpWarnMin.getText(), this.measLbs);
			if(warnH > limH) warnH = limH;
			if(warnL < limL) warnL = limL;
			
			this.dev.getSelDevice().sendGroupSetup((byte)grp, name, limH, limL, warnH, warnL, this.message);
			// After sending, all fields count as unedited, so the next update() shows whatever the
			// device reports.
			setEditFalse();
		}
	}
	
	/**
	 * The order matters here. The colours are painted first, from the previous cycle's flags. The
	 * unit is applied next, so that every value below is formatted in it. Then the fields are
	 * enabled or disabled, and finally each unedited field is refreshed.
	 */
	public void update() {
		updateEditColor();
		setMeasure(this.message.getMeasure());
		// With no device source or no selected device, the fields are blanked and disabled; the
		// weight field keeps its last text.
		if(this.dev == null || this.dev.getSelDevice() == null) {
			setDevNull();
			setEnableComponent(false);
		} else {
			// A device that is not ready for commands gets its fields disabled and its flags
			// cleared, so the device values below overwrite any pending input.
			if(this.dev.getSelDevice().isDeviceCmdReady() == false) {
				setEnableComponent(false);
				setEditFalse();
			} else {
				// A ready device allows editing only while logged in; a logout disables the fields
				// and so also drops pending edits.
				setEnableComponent(this.message.isLogin());
			}
			
			// The weight is refreshed on every call, since it is never editable.
			String text = MeasConverter.getValueStr(this.dev.getSelDevice().getGroupWeight(this.grp), this.measLbs);
			this.jTextFieldGrpWeight.setText(text);
			
			// A field is rewritten only when it is unedited and its text differs, so an unchanged
			// field is not reset on every cycle.
			if(!this.editName) {
				if(!this.jTextFieldGroupName.getText().equals(this.dev.getSelDevice().getGroupName(this.grp)))
					this.jTextFieldGroupName.setText(this.dev.getSelDevice().getGroupName(this.grp));
			}
			if(!this.editLimH) {
				text = MeasConverter.getValueStr(this.dev.getSelDevice().getGroupLimitMax(this.grp), this.measLbs);
				if(!this.jTextFieldGrpLimMax.getText().equals(text))
					this.jTextFieldGrpLimMax.setText(text);
			}
			if(!this.editLimL) {
				text = MeasConverter.getValueStr(this.dev.getSelDevice().getGroupLimitMin(this.grp), this.measLbs);
				if(!this.jTextFieldGrpLimMin.getText().equals(text))
					this.jTextFieldGrpLimMin.setText(text);
			}
			if(!this.editWarnH) {
				text = MeasConverter.getValueStr(this.dev.getSelDevice().getGroupWarningMax(this.grp), this.measLbs);
				if(!this.jTextFieldGrpWarnMax.getText().equals(text))
					this.jTextFieldGrpWarnMax.setText(text);
			}
			if(!this.editWarnL) {
				text = MeasConverter.getValueStr(this.dev.getSelDevice().getGroupWarningMin(this.grp), this.measLbs);
				if(!this.jTextFieldGrpWarnMin.getText().equals(text))
					this.jTextFieldGrpWarnMin.setText(text);
			}
			// Recheck only when something is flagged, releasing fields whose text now matches the
			// device again.
			if(isEdit()) checkEdit();
		}
	}

	
}
