/*
 * Swing panel that edits the setup of one device module: a module selector, the module name, the
 * relay setup and a read-only relay state, plus four ChannelSetup panels in a scroll pane.
 * update() copies values from the Device into the widgets, except fields the user is editing
 * (tracked by editName and editRele). It also rebuilds the module list when the registered module
 * count changes and enables widgets according to login and device readiness. The send button
 * writes the name and relay setup to the device, then asks each channel panel to send its own
 * settings. setMsgInterface must be called before setDevice, because setDevice reaches
 * message.isLogin() without a null check.
 */
package GUI;

import ZaltaRen.ConstClass;
import ZaltaRen.Device;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdesktop.application.Application;

public class SetupModules extends JPanel {

	private static final long serialVersionUID = 8660425083900457593L;

	private JLabel jLabel5;
	private JScrollPane jPanelChann1;
	private JLabel jLabelModule;
	private JLabel jLabelRStatus;
	private JTextField jTextFieldModuleName;
	private JComboBox<String> jComboBoxModule;
	private JTextField jTextFieldReleStatus;
	private JComboBox<String> jComboBoxReleSetup;
	private JButton jButtonSendModule;

	/**
	 * Four channel panels that follow the selected module; they are built in initChannSetup,
	 * before any other method touches them.
	 */
	private ChannelSetup channSetup[] = new ChannelSetup[4];

	private Device dev;

	private MessageInterface message = null;

	/**
	 * Set on any typed key except Esc, and it stops update() from overwriting the name text. It is
	 * cleared by Esc, a successful send, a module change or logout.
	 */
	boolean editName = false;

	boolean editRele = false;

	/**
	 * OR of every channel panel's isEdit(), recomputed at the end of update(); together with the
	 * other two flags it enables the send button.
	 */
	boolean editChann = false;

	/**
	 * One blank entry, shown while there is no device or it is not command-ready.
	 */
	private ComboBoxModel<String> jComboBoxSetupModelNone = new DefaultComboBoxModel<String>(new String[] { "" });

	public SetupModules() {
		super();
		initGUI();
	}

	public void setMsgInterface(MessageInterface msgInterface) {
		message = msgInterface;
		for (int i = 0; i < 4; i++)
			channSetup[i].setMsgInterface(message);
	}

	private void initChannSetup() {
		jPanelChann1 = new JScrollPane();
		JPanel scrl = new JPanel();
		for (int i = 0; i < 4; i++) {
			channSetup[i] = new ChannelSetup();
			channSetup[i].getJpanelChannel(i);
			scrl.add(channSetup[i]);
		}
		jPanelChann1.getViewport().add(scrl);
	}

	private JPanel getRelayPanel() {
		// Rele Labels
		jLabelRStatus = new JLabel();
		jLabelRStatus.setName("jLabelRStatus");
		// The options come from Device.RelaySetup, so the selected index is the relay-setup code
		// that is compared with the device value and sent to it.
		ComboBoxModel<String> jComboBoxReleSetupModel = new DefaultComboBoxModel<String>(Device.RelaySetup);
		jComboBoxReleSetup = new JComboBox<String>();
		jComboBoxReleSetup.setModel(jComboBoxReleSetupModel);
		jComboBoxReleSetup.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				jComboBoxReleSetupItemStateChanged(evt);
			}
		});

		jLabel5 = new JLabel();
		jLabel5.setName("jLabel5");
		jTextFieldReleStatus = new JTextField();
		jTextFieldReleStatus.setName("jTextFieldReleStatus");
		JPanel pLabel = new JPanel();
		pLabel.setLayout(new GridLayout(2, 1));
		pLabel.add(jLabel5);
		pLabel.add(jLabelRStatus);
		JPanel pVal = new JPanel();
		pVal.setLayout(new GridLayout(2, 1));
		pVal.add(jComboBoxReleSetup);
		pVal.add(jTextFieldReleStatus);
		JPanel p = new JPanel(new BorderLayout());
		p.add(pLabel, BorderLayout.WEST);
		p.add(pVal, BorderLayout.CENTER);
		return p;
	}

	private JPanel getModulePanel() {
		jLabelModule = new JLabel();
		jLabelModule.setName("jLabelModule");
		jComboBoxModule = new JComboBox<String>();
		// Starts blank; update() installs the real module list once the device reports its
		// registered modules.
		jComboBoxModule.setModel(jComboBoxSetupModelNone);
		jComboBoxModule.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				jComboBoxModuleItemStateChanged(evt);
			}
		});
		jTextFieldModuleName = new JTextField();
		jTextFieldModuleName.setName("jTextFieldModuleName");
		jTextFieldModuleName.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				jTextFieldModuleNameKeyTyped(evt);
			}
		});

		JPanel m = new JPanel();
		m.setLayout(new BorderLayout());
		m.add(jLabelModule, BorderLayout.WEST);
		m.add(jComboBoxModule, BorderLayout.CENTER);

		JPanel plabel = new JPanel();
		plabel.setLayout(new GridLayout(2, 1));
		plabel.add(m);
		plabel.add(jTextFieldModuleName);
		return plabel;
	}

	private void initGUI() {
		try {
			initChannSetup();
			// Send button
			jButtonSendModule = new JButton();
			jButtonSendModule.setName("jButtonSendModule");
			jButtonSendModule.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jButtonSendModuleActionPerformed(evt);
				}
			});
			JPanel jpRB = new JPanel(new BorderLayout(15, 5));
			jpRB.add(getRelayPanel(), BorderLayout.WEST);
			jpRB.add(getModulePanel(), BorderLayout.CENTER);
			jpRB.add(jButtonSendModule, BorderLayout.EAST);

			JPanel jp = new JPanel(new BorderLayout(15, 15));
			jp.add(jpRB, BorderLayout.WEST);
			jp.add(new JLabel(), BorderLayout.NORTH);

			// Frame-Panel
			setLayout(new BorderLayout(5, 15));
			add(jp, BorderLayout.NORTH);
			add(jPanelChann1, BorderLayout.CENTER);

			// Fills texts and other properties from the resource map, matching components by the
			// names given with setName.
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);

			jTextFieldReleStatus.setEnabled(false);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void jComboBoxModuleItemStateChanged(ItemEvent evt) {
		int mod = jComboBoxModule.getSelectedIndex();
		// The index is -1 while the model is empty, for example when no modules are registered.
		if (mod > -1) {
			for (int i = 0; i < 4; i++)
				channSetup[i].setModule(mod);
			update();
		}
		// The flags are cleared after update() has run, so the next update() loads the new
		// module's name and relay setup.
		editName = false;
		editRele = false;
	}

	private void jComboBoxReleSetupItemStateChanged(ItemEvent evt) {
		if (dev != null) {
			// editRele becomes true only when the choice differs from the device's stored value,
			// so choosing the stored value again clears it. When update() sets the index itself,
			// the two match and the flag stays false.
			if (jComboBoxReleSetup.getSelectedIndex() != dev.getModuleReleSetup(jComboBoxModule.getSelectedIndex()))
				editRele = true;
			else
				editRele = false;
		}
	}

	private void jTextFieldModuleNameKeyTyped(KeyEvent evt) {
		// Esc drops both edit flags, so the next update() restores the device's name and
		// relay setup.
		if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) { // Esc delete editing
			editName = false;
			editRele = false;
		} else {
			editName = true;
			// Once the text holds 23 or more characters, the typed character is replaced by char
			// 0; editName is still set.
			if (jTextFieldModuleName.getText().length() >= 23)
				evt.setKeyChar((char) 0);
		}
	}

	private void jButtonSendModuleActionPerformed(ActionEvent evt) {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if (editName || editRele) {
			byte module = (byte) jComboBoxModule.getSelectedIndex();
			byte rele = (byte) jComboBoxReleSetup.getSelectedIndex();
			// getBytes() uses the platform default charset.
			byte[] name = jTextFieldModuleName.getText().getBytes();
			byte err = dev.sendModuleSetup(module, rele, name);
			// On a nonzero error code the edit flags stay set, so the edits are kept and the
			// button stays enabled for another try.
			if (err != 0) {
				message.devNotResponse(err, dev);
			} else {
				editName = false;
				editRele = false;
			}
		}
		// Channel settings are sent on every press, whatever the module send returned; each
		// failing channel reports its own error, so up to four messages can appear.
		for (int i = 0; i < 4; i++) {
			try {
				channSetup[i].sendSettings();
			} catch (NumberFormatException e) {
				message.devErrorMsg("Values must be numbers from -32768 to 32767.");
			}
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	private void setEnabledComponent(boolean enabled) {
		// Enabling is limited to a logged-in user; logging out also drops the name and relay edits
		// below.
		if (enabled)
			enabled = message.isLogin();
		jTextFieldModuleName.setEnabled(enabled);
		jComboBoxReleSetup.setEnabled(enabled);
		if (message.isLogin()) {
			if (editName || editRele || editChann) {
				jButtonSendModule.setEnabled(true);
				jButtonSendModule.setForeground(ConstClass.ColorEditText);
			} else {
				jButtonSendModule.setEnabled(false);
				jButtonSendModule.setForeground(ConstClass.ColorText);
			}
		} else {
			jButtonSendModule.setEnabled(false);
			editName = false;
			editRele = false;
		}
	}

	private void setSetupComponent(boolean enabled) {
		if (!enabled) {
			// Resetting the count to 0 makes the next update() with a device rebuild the module
			// list.
			usableModules = 0;
			jComboBoxModule.setModel(jComboBoxSetupModelNone);
			jTextFieldModuleName.setText("");
			jTextFieldReleStatus.setText("");
			editName = false;
			editRele = false;
		}

		setEnabledComponent(enabled);
	}

	private void setupCombo() {
		for (int i = 0; i < channSetup.length; i++)
			channSetup[i].updateLoadcellDB();
	}

	public void setMeasure(boolean lbs) {
		for (int i = 0; i < 4; i++)
			channSetup[i].setMeasure(lbs);
	}

	public void focusSetup(int module, int channel) {
		// Only the module is selected; if the index changes, the item listener retargets the
		// channel panels.
		jComboBoxModule.setSelectedIndex(module);
	}

	public void setDevice(Device dev) {
		this.dev = dev;
		if (dev != null) {
			// Editing widgets are enabled only while the device reports that it is command-ready.
			setSetupComponent(dev.isDeviceCmdReady());
			jComboBoxModule.setEnabled(true);
		} else {
			setSetupComponent(false);
			jComboBoxModule.setEnabled(false);
		}
		for (int i = 0; i < 4; i++)
			channSetup[i].setDevice(dev);
		setupCombo();

	}

	/**
	 * Count used to build the current module list; the model is replaced only when the count
	 * changes, so the selection survives ordinary refreshes.
	 */
	private int usableModules = 0;

	private void updateEditColor() {
		// Module name field colour
		if (editName) {
			jTextFieldModuleName.setForeground(ConstClass.ColorEditText);
		} else
			jTextFieldModuleName.setForeground(ConstClass.ColorText);

		// Rele combo box colour
		if (editRele) {
			jComboBoxReleSetup.setForeground(ConstClass.ColorEditText);
		} else
			jComboBoxReleSetup.setForeground(ConstClass.ColorText);
	}

	public void update() {
		boolean grpUp = false;
		// The group-name change flag is passed to every channel panel so that each can refresh
		// itself.
		if (dev != null)
			grpUp = dev.isGroupNameChanged();
		for (int i = 0; i < 4; i++)
			channSetup[i].update(grpUp);

		updateEditColor();

		if (message != null) {
			if (message.isLogin() && dev != null)
				setEnabledComponent(dev.isDeviceCmdReady());
			else
				setEnabledComponent(false);
		}

		if (dev != null) {
			setupCombo();
			int m = dev.getRegisteredModules();
			if (m != usableModules) {
				usableModules = m;
				String s[] = new String[m];
				for (int i = 0; i < m; i++)
					s[i] = (i * 4 + 1) + "-" + (i * 4 + 4);
				ComboBoxModel<String> jComboBoxSetupModel = new DefaultComboBoxModel<String>(s);
				jComboBoxModule.setModel(jComboBoxSetupModel);
				// Called directly with a null event so that the channel panels follow the
				// selection of the new model and the edit flags are cleared.
				jComboBoxModuleItemStateChanged(null);
			}
			int module = jComboBoxModule.getSelectedIndex();
			// The name is replaced only when the user is not editing and the text differs from the
			// device value.
			if (!editName && !jTextFieldModuleName.getText().equals(dev.getModuleName(module)))
				jTextFieldModuleName.setText(dev.getModuleName(module));
			jTextFieldReleStatus.setText(dev.getModuleReleState(module));
			// update() also fires the relay listener here, and since the index then matches the
			// device, editRele stays false.
			if (!editRele)
				jComboBoxReleSetup.setSelectedIndex(dev.getModuleReleSetup(module));
			// Edit for channels
			editChann = false;
			for (int i = 0; i < 4; i++)
				editChann |= channSetup[i].isEdit();
		}
	}

}
