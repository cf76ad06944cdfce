/*
 * Builds a Swing settings panel for one device and keeps it in step with that device's state:
 * name, network addresses, X axis top value, status readouts, measure unit and login buttons. A
 * host gives it a message interface with setMsgInterface and a device with setDevice, then calls
 * update again and again; each update rereads login state, enables or disables controls, and
 * copies device values into the fields. The flags editName, editableInet and editTopX mark fields
 * the user is typing in, and update leaves those fields alone until the matching send, a reset or,
 * for network and axis, Escape clears the flag. Button handlers send commands through the device
 * and pass any nonzero error byte to the message interface.
 */
package GUI;

import TalvaTra.TalvaTra_2;

import ZaltaRen.Device;
import ZaltaRen.MeasConverter;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Component fields are declared both at the top and at the bottom of the class; the constructor
 * calls initGUI first, so all of them exist before any other method runs.
 */
public class Setup extends JPanel {
	
    private static final long serialVersionUID = 7907355332164873220L;
    
    /**
     * The names given to these components with setName in initGUI are the keys that
     * injectComponents uses to look up their texts and other properties in the resource map.
     */
    private JButton jButton1;
    private JTextField jTextFieldNetNM;
    private JTextField jTextFieldNetIP;
    private JLabel jLabel4;
    private JPanel jPanel4;
    private JCheckBox jCheckBoxDHCP;
    private JButton jButtonNetwork;
    private JTextField jTextFieldNetGW;
    private JLabel jLabel3;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JTextField jTextField1DevName;
    private JPanel jPanel2;
    
    private JButton jButtonSetAxis;
    private JTextField jTextFieldTopX;
    private JLabel jLabelTopX;
    private JPanel jPanelAxeX;
    
    /**
     * Current device, null until setDevice is given one; the rename and network handlers call it
     * without a null test, so they need a device set before they run.
     */
    private Device dev;
    /**
     * Application-wide resource map; the link label reads the Application.homepage string from it
     * each time it is redrawn or clicked.
     */
    private ResourceMap resourceMap;
    
    /**
     * True while the user edits the network fields or clicks the DHCP box; while set, update does
     * not overwrite IP, NM, GW or the DHCP box, and when logged in the network button is enabled
     * from this flag.
     */
    boolean editableInet = false;
    /**
     * Same role as editableInet for the axis field: blocks the refresh in update and, when logged
     * in, enables the set-axis button.
     */
    boolean editTopX = false;
    /**
     * When true, the next update calls setDevice, which blanks and resets the fields; setDevice
     * clears it only for a connected device, so it keeps firing on every update until one
     * connects.
     */
    boolean updateComponent = true;
    /**
     * Same role as editableInet for the device-name field and the rename button; it is never
     * cleared by Escape, only by a rename, setDevice or logging out.
     */
    boolean editName = false;
    /**
     * True shows the axis value in pounds; written only by setMeasure and passed to MeasConverter
     * whenever the axis value is shown or parsed.
     */
    private boolean measLbs = false;

    /**
     * Host callback for login state, login actions, unit choice and error reports; update and the
     * login handlers skip it while null, but the other handlers and setEnabledComponent(true) need
     * it set.
     */
    private MessageInterface message = null;

    /**
     * Builds the components, then blanks and disables them; setSetupComponent(false) never reads
     * message, so this works before setMsgInterface. The DHCP box stays hidden, but its checked
     * state still decides in update whether the address fields are editable.
     */
    public Setup() {
	    initGUI();
	    setSetupComponent(false);
	    jCheckBoxDHCP.setVisible(false);
    }
    
    public void setMsgInterface(MessageInterface msgInterface) {
	    message = msgInterface;
    }

    /**
     * Creates each titled sub-panel with its own GroupLayout, then places them all on this panel,
     * injects resource texts and wires the homepage link. Any exception thrown in the block is
     * printed and construction goes on.
     */
    private void initGUI() {
	    try {
		    GroupLayout thisLayout = new GroupLayout(this);
		    this.setLayout(thisLayout);
		    this.setPreferredSize(new java.awt.Dimension(1243, 682));
		    {
			jPanel2 = new JPanel();
			GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
			jPanel2.setBorder(BorderFactory.createTitledBorder("Device name"));
			jPanel2.setLayout(jPanel2Layout);
			{
			    // jButton1 sends the typed name; when logged in it is enabled only while editName
			    // is set, so it lights up on the first key typed in the name field.
			    jButton1 = new JButton();
			    jButton1.setName("jButton1");
			    jButton1.addActionListener(new ActionListener() {
				    public void actionPerformed(ActionEvent evt) {
					    jButtonRenameDevice(evt);
				    }
			    });
			}
			{
			    jTextField1DevName = new JTextField();
			    jTextField1DevName.setName("jTextField1DevName");
			    jTextField1DevName.addKeyListener(new KeyAdapter() {
				    public void keyTyped(KeyEvent evt) {
					    jTextField1DevNameKeyTyped(evt);
				    }
			    });
			}
			{
			    // Identify button; only setSetupComponent sets its enabled state, from the
			    // device's command-ready flag, so login does not affect it.
			    jButtonIdentify = new JButton();
			    jButtonIdentify.setName("jButtonIdentify");
			    jButtonIdentify.addActionListener(new ActionListener() {
				    public void actionPerformed(ActionEvent evt) {
					    jButtonIdentifyActionPerformed(evt);
				    }
			    });
			}
			// The two buttons share one row at 80 px each; the name field is indented 48 px and
			// stretches with the panel.
			jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createSequentialGroup()
				.addGap(6)
				.addGroup(jPanel2Layout.createParallelGroup()
					.addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
						.addComponent(jButtonIdentify, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
					.addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
						.addGap(48)
						.addComponent(jTextField1DevName, 0, 118, Short.MAX_VALUE)))
				.addContainerGap()
			);
			jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createSequentialGroup()
				.addContainerGap(22, 22)
				.addComponent(jTextField1DevName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 26, Short.MAX_VALUE)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonIdentify, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jButton1, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
				.addContainerGap()
			);
		    }
		    {
			// Read-only status readouts; initGUI disables the text fields after injection and
			// update refills them from the device on every call.
			jPanelInfo = new JPanel();
			GroupLayout jPanelInfoLayout = new GroupLayout(jPanelInfo);
			jPanelInfo.setLayout(jPanelInfoLayout);
			jPanelInfo.setBorder(BorderFactory.createTitledBorder("Device info"));
			{
			    jLabelFW = new JLabel();
			    jLabelFW.setName("jLabelFW");
			}
			{
			    jTextFieldFW = new JTextField();
			}
			{
			    jLabelBMP = new JLabel();
			    jLabelBMP.setName("jLabelBMP");
			}
			{
			    jTextFieldBMP = new JTextField();
			}
			{
			    jTextFieldSN = new JTextField();
			}
			{
			    jLabelSN = new JLabel();
			    jLabelSN.setName("jLabelSN");
			}
			{
			    jTextFieldMAC = new JTextField();
			}
			{
			    jLabelMAC = new JLabel();
			    jLabelMAC.setName("jLabelMAC");
			}
			{
			    jTextFieldUpTime = new JTextField();
			}
			{
			    jTextFieldRealtime = new JTextField();
			}
			{
			    jLabelUpTime = new JLabel();
			    jLabelUpTime.setName("jLabelUpTime");
			}
			{
			    jLabelRealTime = new JLabel();
			    jLabelRealTime.setName("jLabelRealTime");
			}
			{
			    // When logged in, this button is enabled exactly when the device reports itself
			    // command ready, as passed in by update.
			    jButtonTime = new JButton();
			    jButtonTime.setName("jButtonTime");
			    jButtonTime.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jButtonTimeActionPerformed(evt);
				}
			    });
			}
			jPanelInfoLayout.setHorizontalGroup(
				jPanelInfoLayout.createSequentialGroup()
				.addGroup(jPanelInfoLayout.createParallelGroup()
					.addComponent(jLabelFW, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelBMP, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelSN, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelMAC, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
					.addGroup(GroupLayout.Alignment.LEADING, jPanelInfoLayout.createSequentialGroup()
						.addComponent(jLabelUpTime, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
						.addGap(12))
					.addGroup(GroupLayout.Alignment.LEADING, jPanelInfoLayout.createSequentialGroup()
						.addComponent(jLabelRealTime, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
						.addGap(12)))
				.addGroup(jPanelInfoLayout.createParallelGroup()
					.addComponent(jTextFieldFW, GroupLayout.Alignment.LEADING, 0, 123, Short.MAX_VALUE)
					.addComponent(jTextFieldBMP, GroupLayout.Alignment.LEADING, 0, 123, Short.MAX_VALUE)
					.addComponent(jTextFieldSN, GroupLayout.Alignment.LEADING, 0, 123, Short.MAX_VALUE)
					.addComponent(jTextFieldMAC, GroupLayout.Alignment.LEADING, 0, 123, Short.MAX_VALUE)
					.addComponent(jTextFieldUpTime, GroupLayout.Alignment.LEADING, 0, 123, Short.MAX_VALUE)
					.addComponent(jTextFieldRealtime, GroupLayout.Alignment.LEADING, 0, 123, Short.MAX_VALUE)
					.addComponent(jButtonTime, GroupLayout.Alignment.LEADING, 0, 123, Short.MAX_VALUE))
			);
			jPanelInfoLayout.setVerticalGroup(
				jPanelInfoLayout.createSequentialGroup()
				.addGroup(jPanelInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jTextFieldFW, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelFW, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanelInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jTextFieldBMP, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelBMP, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanelInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jTextFieldSN, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelSN, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanelInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jTextFieldMAC, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelMAC, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanelInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jTextFieldUpTime, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelUpTime, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanelInfoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jTextFieldRealtime, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelRealTime, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jButtonTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			);
		    }
		    {
			// Axis X panel: a digit-only entry field and a set button; setMeasure overwrites the
			// label text with the current unit.
			jPanelAxeX = new JPanel();
			GroupLayout jPanelAxeXLayout = new GroupLayout(jPanelAxeX);
			jPanelAxeX.setLayout(jPanelAxeXLayout);
			jPanelAxeX.setBorder(BorderFactory.createTitledBorder("Axis X"));
			{
			    jLabelTopX = new JLabel();
			    jLabelTopX.setName("jLabelTopX");
			}
			{
			    jTextFieldTopX = new JTextField();
			    jTextFieldTopX.setName("jTextFieldTopX");
			    jTextFieldTopX.addKeyListener(new KeyAdapter() {
				    public void keyTyped(KeyEvent evt) {
					    jTextFieldTopXKeyTyped(evt);
				    }
			    });
			}
			{
			    jButtonSetAxis = new JButton();
			    jButtonSetAxis.setName("jButtonSetAxis");
			    jButtonSetAxis.addActionListener(new ActionListener() {
				    public void actionPerformed(ActionEvent evt) {
					    jButtonSetAxisActionPerformed(evt);
				    }
			    });
			}
			jPanelAxeXLayout.setHorizontalGroup(
				jPanelAxeXLayout.createSequentialGroup()
				.addComponent(jLabelTopX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(24)
				.addGroup(jPanelAxeXLayout.createParallelGroup()
					.addComponent(jTextFieldTopX, GroupLayout.Alignment.LEADING, 0, 98, Short.MAX_VALUE)
					.addGroup(GroupLayout.Alignment.LEADING, jPanelAxeXLayout.createSequentialGroup()
						.addGap(0, 40, Short.MAX_VALUE)
						.addComponent(jButtonSetAxis, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap()
			);
			jPanelAxeXLayout.setVerticalGroup(
				jPanelAxeXLayout.createSequentialGroup()
				.addGroup(jPanelAxeXLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jTextFieldTopX, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelTopX, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(0, 24, Short.MAX_VALUE)
				.addComponent(jButtonSetAxis, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(36, 36)
			);
		    }
		    {
			// Network panel with IP, NM and GW fields that share one key filter rule and are
			// validated together by the network button.
			jPanel1 = new JPanel();
			GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
			jPanel1.setLayout(jPanel1Layout);
			jPanel1.setBorder(BorderFactory.createTitledBorder("Network"));
			jPanel1.setName("Network settings");
			{
			    jLabel2 = new JLabel();
			    jLabel2.setName("jLabel2");
			}
			{
			    jLabel4 = new JLabel();
			    jLabel4.setName("jLabel4");
			}
			{
			    // DHCP box, hidden by the constructor; update copies its state from the device
			    // while the network fields are not being edited.
			    jCheckBoxDHCP = new JCheckBox();
			    jCheckBoxDHCP.setName("jCheckBoxDHCP");
			    jCheckBoxDHCP.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				    // described in function checkTyping
				    editableInet = true;
				    jButtonNetwork.setEnabled(true);
				}
			    });
			}
			{
			    jButtonNetwork = new JButton();
			    jButtonNetwork.setName("jButtonNetwork");
			    jButtonNetwork.addActionListener(new ActionListener() {
				    public void actionPerformed(ActionEvent evt) {
					    jButtonSetNetwork(evt);
				    }
			    });
			}
			{
			    jTextFieldNetGW = new JTextField();
			    jTextFieldNetGW.setName("jTextFieldNetGW");
			    jTextFieldNetGW.addKeyListener(new KeyAdapter() {
				    public void keyTyped(KeyEvent evt) {
					    jTextFieldNetGWKeyTyped(evt);
				    }
			    });
			}
			{
			    jTextFieldNetIP = new JTextField();
			    jTextFieldNetIP.setName("jTextFieldNetIP");
			    jTextFieldNetIP.addKeyListener(new KeyAdapter() {
				    public void keyTyped(KeyEvent evt) {
					    jTextFieldNetIPKeyTyped(evt);
				    }
			    });
			}
			{
			    jTextFieldNetNM = new JTextField();
			    jTextFieldNetNM.setName("jTextFieldNetNM");
			    jTextFieldNetNM.addKeyListener(new KeyAdapter() {
				    public void keyTyped(KeyEvent evt) {
					    jTextFieldNetNMKeyTyped(evt);
				    }
			    });
			}
			{
			    jLabel3 = new JLabel();
			    jLabel3.setName("jLabel3");
			}
			// Labels sit in a 63 px column with a 6 px gap; the fields and button share a second
			// column that stretches from 103 px.
			jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup()
					.addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
						.addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
						.addGap(6))
					.addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
						.addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
						.addGap(6))
					.addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
						.addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
						.addGap(6))
					.addComponent(jCheckBoxDHCP, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup()
					.addComponent(jButtonNetwork, GroupLayout.Alignment.LEADING, 0, 103, Short.MAX_VALUE)
					.addComponent(jTextFieldNetNM, GroupLayout.Alignment.LEADING, 0, 103, Short.MAX_VALUE)
					.addComponent(jTextFieldNetIP, GroupLayout.Alignment.LEADING, 0, 103, Short.MAX_VALUE)
					.addComponent(jTextFieldNetGW, GroupLayout.Alignment.LEADING, 0, 103, Short.MAX_VALUE))
				.addContainerGap()
			);
			jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jTextFieldNetIP, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel2, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jTextFieldNetNM, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel3, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jTextFieldNetGW, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel4, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jButtonNetwork, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
					.addComponent(jCheckBoxDHCP, GroupLayout.Alignment.BASELINE, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
			);
		    }
		    {
			// About panel; the logo and title labels get their content by resource injection, and
			// the link label is set up after injection below.
			jPanelAbout = new JPanel();
			GroupLayout jPanelAboutLayout = new GroupLayout(jPanelAbout);
			jPanelAbout.setLayout(jPanelAboutLayout);
			jPanelAbout.setBorder(BorderFactory.createTitledBorder("About"));
			{
			    jLabelSrs = new JLabel();
			    jLabelSrs.setName("jLabelSrs");
			}
			{
			    jLabelLink = new JLabel();
			    jLabelLink.setName("jLabelLink");
			}
			{
			    jLabelLogo = new JLabel();
			    jLabelLogo.setName("jLabelLogo");
			}
			jPanelAboutLayout.setHorizontalGroup(
				jPanelAboutLayout.createSequentialGroup()
				.addComponent(jLabelLogo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGroup(jPanelAboutLayout.createParallelGroup()
					.addComponent(jLabelSrs, GroupLayout.Alignment.LEADING, 0, 238, Short.MAX_VALUE)
					.addComponent(jLabelLink, GroupLayout.Alignment.LEADING, 0, 238, Short.MAX_VALUE))
			);
			jPanelAboutLayout.setVerticalGroup(
				jPanelAboutLayout.createParallelGroup()
				.addGroup(GroupLayout.Alignment.LEADING, jPanelAboutLayout.createSequentialGroup()
					.addComponent(jLabelLogo, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, Short.MAX_VALUE))
				.addGroup(GroupLayout.Alignment.LEADING, jPanelAboutLayout.createSequentialGroup()
					.addGap(0, 9, Short.MAX_VALUE)
					.addComponent(jLabelSrs, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(jLabelLink, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
			);
		    }
		    {
			// Login panel; loginButtonsManager enables either the login button alone or the other
			// three, never both sets at once.
			jPanelLogin = new JPanel();
			GroupLayout jPanelLoginLayout = new GroupLayout(jPanelLogin);
			jPanelLogin.setLayout(jPanelLoginLayout);
			jPanelLogin.setBorder(BorderFactory.createTitledBorder("Login"));
			{
			    jButtonLogin = new JButton();
			    jButtonLogin.setName("jButtonLogin");
			    // GroupLayout later sets this button's bounds to 156 by 42 px, so the size given
			    // here does not decide its final size.
			    jButtonLogin.setSize(156, 50);
			    jButtonLogin.addActionListener(new ActionListener() {
				    public void actionPerformed(ActionEvent evt) {
					    jButtonLoginActionPerformed(evt);
				    }
			    });
			}
			{
			    jButtonLogout = new JButton();
			    jButtonLogout.setName("jButtonLogout");
			    jButtonLogout.addActionListener(new ActionListener() {
				    public void actionPerformed(ActionEvent evt) {
					    jButtonLogoutActionPerformed(evt);
				    }
			    });
			}
			{
			    jButtonChUser = new JButton();
			    jButtonChUser.setName("jButtonChUser");
			    jButtonChUser.addActionListener(new ActionListener() {
				    public void actionPerformed(ActionEvent evt) {
					    jButtonChUserActionPerformed(evt);
				    }
			    });
			}
			{
			    jButtonChPasswd = new JButton();
			    jButtonChPasswd.setName("jButtonChPasswd");
			    jButtonChPasswd.addActionListener(new ActionListener() {
				    public void actionPerformed(ActionEvent evt) {
					    jButtonChPasswdActionPerformed(evt);
				    }
			    });
			}
			jPanelLoginLayout.setHorizontalGroup(
				jPanelLoginLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanelLoginLayout.createParallelGroup()
					.addGroup(jPanelLoginLayout.createSequentialGroup()
						.addComponent(jButtonChPasswd, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE))
					.addGroup(jPanelLoginLayout.createSequentialGroup()
						.addComponent(jButtonChUser, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE))
					.addGroup(jPanelLoginLayout.createSequentialGroup()
						.addComponent(jButtonLogout, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE))
					.addGroup(jPanelLoginLayout.createSequentialGroup()
						.addComponent(jButtonLogin, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(32, Short.MAX_VALUE)
			);
			jPanelLoginLayout.setVerticalGroup(
				jPanelLoginLayout.createSequentialGroup()
				.addComponent(jButtonLogin, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jButtonLogout, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
				.addGap(21)
				.addComponent(jButtonChUser, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jButtonChPasswd, 0, 42, Short.MAX_VALUE)
				.addContainerGap(17, 17)
			);
		    }
		    {
			// The radio buttons are not in a ButtonGroup; setMeasure sets both of their selection
			// states by hand to match the unit.
			jPanel4 = new JPanel();
			GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
			jPanel4.setLayout(jPanel4Layout);
			jPanel4.setBorder(BorderFactory.createTitledBorder("Measure system"));
			{
			    jRadioButtonKg = new JRadioButton();
			    jRadioButtonKg.setName("jRadioButtonKg");
			    jRadioButtonKg.addActionListener(new ActionListener() {
				    public void actionPerformed(ActionEvent evt) {
					    jRadioButtonKgActionPerformed(evt);
				    }
			    });
			}
			{
			    jRadioButtonLbs = new JRadioButton();
			    jRadioButtonLbs.setName("jRadioButtonLbs");
			    jRadioButtonLbs.addActionListener(new ActionListener() {
				    public void actionPerformed(ActionEvent evt) {
					    jRadioButtonLbsActionPerformed(evt);
				    }
			    });
			}
			jPanel4Layout.setHorizontalGroup(
				jPanel4Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel4Layout.createParallelGroup()
					.addGroup(jPanel4Layout.createSequentialGroup()
						.addComponent(jRadioButtonKg, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
					.addGroup(jPanel4Layout.createSequentialGroup()
						.addComponent(jRadioButtonLbs, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(52, Short.MAX_VALUE)
			);
			jPanel4Layout.setVerticalGroup(
				jPanel4Layout.createSequentialGroup()
				.addComponent(jRadioButtonKg, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jRadioButtonLbs, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(53, Short.MAX_VALUE)
			);
		    }
		    // Vertically, name and network panels share the top row at 134 px, axis and measure
		    // panels sit below at 105 px, info and login span both rows at 245 px, and About
		    // follows beneath.
		    thisLayout.setVerticalGroup(
			    thisLayout.createSequentialGroup()
			    .addContainerGap()
			    .addGroup(thisLayout.createParallelGroup()
				    .addGroup(thisLayout.createSequentialGroup()
					    .addGroup(thisLayout.createParallelGroup()
						    .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
						    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE))
					    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					    .addGroup(thisLayout.createParallelGroup()
						    .addComponent(jPanelAxeX, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
						    .addComponent(jPanel4, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)))
				    .addComponent(jPanelInfo, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 245, GroupLayout.PREFERRED_SIZE)
				    .addComponent(jPanelLogin, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 245, GroupLayout.PREFERRED_SIZE))
			    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, GroupLayout.PREFERRED_SIZE)
			    .addComponent(jPanelAbout, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
			    .addContainerGap(326, Short.MAX_VALUE)
		    );
		    // Horizontally, the info panel comes first, then the name/axis column, the
		    // network/measure column and the login panel, each at a fixed width; About spans the
		    // first two columns, 333 plus a 152 px gap.
		    thisLayout.setHorizontalGroup(
			    thisLayout.createSequentialGroup()
			    .addGroup(thisLayout.createParallelGroup()
				    .addGroup(GroupLayout.Alignment.LEADING, thisLayout.createSequentialGroup()
					    .addComponent(jPanelInfo, GroupLayout.PREFERRED_SIZE, 283, GroupLayout.PREFERRED_SIZE)
					    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					    .addGroup(thisLayout.createParallelGroup()
						    .addComponent(jPanelAxeX, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)
						    .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)))
				    .addGroup(GroupLayout.Alignment.LEADING, thisLayout.createSequentialGroup()
					    .addComponent(jPanelAbout, GroupLayout.PREFERRED_SIZE, 333, GroupLayout.PREFERRED_SIZE)
					    .addGap(152)))
			    .addGroup(thisLayout.createParallelGroup()
				    .addComponent(jPanel4, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)
				    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE))
			    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			    .addComponent(jPanelLogin, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE)
			    .addContainerGap(361, Short.MAX_VALUE)
		    );
		    // Loads texts, icons and other properties from this class's resource map into each
		    // child component by its setName name, so it has to run after every component is
		    // created.
		    org.jdesktop.application.Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(this);
		    // The status fields are display only; they are disabled after injection so that
		    // injection cannot leave them editable.
		    jTextFieldFW.setEnabled(false);
		    jTextFieldBMP.setEnabled(false);
		    jTextFieldSN.setEnabled(false);
		    jTextFieldMAC.setEnabled(false);
		    jTextFieldUpTime.setEnabled(false);
		    jTextFieldRealtime.setEnabled(false);

		    // The map from getResourceMap without a class argument is the application-level one,
		    // which holds Application.homepage.
		    resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap();

		    
		    Font fntBold  = new Font("Sans", Font.BOLD, 12);
		    Font fntPlain = new Font("Sans", Font.PLAIN, 12);
		    jLabelSrs.setFont(fntBold);
		    jLabelLink.setFont(fntPlain);

		    jLabelSrs.setHorizontalAlignment(SwingConstants.CENTER);
		    jLabelLink.setHorizontalAlignment(SwingConstants.CENTER);

		    // The link shows the homepage string in blue HTML; the hover handlers swap in an
		    // underlined copy and swap back on exit.
		    jLabelLink.setText("<HTML><FONT color="+"\"#000099\""+">" + resourceMap.getString("Application.homepage", new Object[0])+"</FONT></HTML>");

		    jLabelLink.setCursor(new Cursor(Cursor.HAND_CURSOR));

		    // A full MouseListener rather than an adapter, so press and release need empty bodies;
		    // only enter, exit and click do work.
		    jLabelLink.addMouseListener(new MouseListener() {
			    public void mouseReleased(MouseEvent e) { }
			    public void mousePressed(MouseEvent e) { }
			    public void mouseExited(MouseEvent e) { 
				// set text to plain
				jLabelLink.setText("<HTML><FONT color="+"\"#000099\""+">" + resourceMap.getString("Application.homepage", new Object[0])+"</FONT></HTML>");
			    }
			    public void mouseEntered(MouseEvent e) {
				jLabelLink.setText("<HTML><FONT color="+"\"#000099\""+"><U>" + resourceMap.getString("Application.homepage", new Object[0])+"</U></FONT></HTML>");
			    }
			    // Opens the homepage in the default browser. URI or browse failures are only
			    // printed. Without Desktop support a message dialog opens over the link.
			    public void mouseClicked(MouseEvent e) {
				if (Desktop.isDesktopSupported()) {
				    try {
					URI uri = new URI(resourceMap.getString("Application.homepage", new Object[0]));
					Desktop.getDesktop().browse(uri);
				    }
				    catch(Exception ex) {
					ex.printStackTrace();
				    }
				}
				else {
				    JOptionPane pane = new JOptionPane("Could not open link.");
				    JDialog dialog = pane.createDialog(jLabelLink, "");
				    dialog.setVisible(true);
				}				    
			    }
			});


	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
    }

    /**
     * keyTyped fires before the character enters the field, so getText gives the old text: with 10
     * characters already present, length 10 > 9 and the new key is swallowed by setting its char
     * to 0, giving at most 10. editName is set even for swallowed keys, which stops update from
     * refreshing the name.
     */
    private void jTextField1DevNameKeyTyped(KeyEvent evt) {
	// called by the jTextField1DevName key listener
	editName = true;
	if(jTextField1DevName.getText().length() > 9) {
	    evt.setKeyChar((char) 0);
	}
    }

    private static String  IPPATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
	+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
	+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
	+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
    static final Pattern pat = Pattern.compile(IPPATTERN);
    static boolean checkStringIP(String address) {
	Matcher matcher = pat.matcher(address);
	return matcher.matches();
    }

    /**
     * Returns false while the DHCP box is checked, leaving editableInet as it is and skipping the
     * length cap. Otherwise it marks the network fields as being edited and enables the network
     * button at once, before update next runs.
     */
    private boolean checkTyping() {
	if(jCheckBoxDHCP.isSelected()) {
	    // disabled
	    return false;
	}

	editableInet = true;
	jButtonNetwork.setEnabled(true);
	
	return true;
    }

    /**
     * The IP, NM and GW fields share the same key rules. The length cap leaves Escape alone.
     */
    private void jTextFieldNetIPKeyTyped(KeyEvent evt) {
	if(checkTyping()) {
	    if(jTextFieldNetIP.getText().length() > ("255.255.255.255").length()-1 && evt.getKeyChar() != KeyEvent.VK_ESCAPE) {
		evt.setKeyChar((char) 0);
	    }
	}
	// Escape is swallowed and clears editableInet, so the next update puts the device's addresses
	// back over whatever was typed.
	if(evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
	    evt.setKeyChar((char) 0);
	    editableInet = false;
	}
    }

    /**
     * Same key rules as the IP field, applied to the netmask field.
     */
    private void jTextFieldNetNMKeyTyped(KeyEvent evt) {
	if(checkTyping()) {
	    if(jTextFieldNetNM.getText().length() > ("255.255.255.255").length()-1 && evt.getKeyChar() != KeyEvent.VK_ESCAPE) {
		evt.setKeyChar((char)0);
	    }
	}
	if(evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
	    evt.setKeyChar((char)0);
	    editableInet = false;
	}
    }

    /**
     * Same key rules as the IP field, applied to the gateway field.
     */
    private void jTextFieldNetGWKeyTyped(KeyEvent evt) {
	if(checkTyping()) {
	    if(jTextFieldNetGW.getText().length() > ("255.255.255.255").length()-1 && evt.getKeyChar() != KeyEvent.VK_ESCAPE) {
		evt.setKeyChar((char)0);
	    }
	}
	if(evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
	    evt.setKeyChar((char)0);
	    editableInet = false;
	}
    }
    /**
     * Shows a modal error dialog over this panel, titled with the TalvaTra_2 class's simple name
     * followed by " Error".
     */
    private void invalidSetupMsg(String message) {
	JOptionPane.showMessageDialog(this, message,
				      TalvaTra_2.class.getSimpleName() + " Error",
				      JOptionPane.ERROR_MESSAGE);
	return;
    }
    /**
     * Sends the field's bytes in the platform's default charset. editName is cleared whatever the
     * result, so the next update shows the name the device reports.
     */
    private void jButtonRenameDevice(ActionEvent evt) {
	// called by the jButton1 action listener
	byte err = dev.netRenameDevice(jTextField1DevName.getText().getBytes());
	editName = false;

	if(err != 0){
	    message.devNotResponse(err, dev);
	}
	
    }
 
    private byte[] getInetAddress(String address) {
 	byte[] param = new byte[4];
	String[] parse = address.split("\\.");
 	for(int i = 0; i <  parse.length; i++) {
 	    param[i] = Integer.valueOf(parse[i], 10).byteValue();
 	}
 	return param;
    }

    /**
     * Checks IP, NM and GW in that order; the first bad one shows an error and returns with
     * nothing sent and editableInet still set, so the typed values stay on screen for correction.
     */
    private void jButtonSetNetwork(ActionEvent evt) {
	// called by the jButtonNetwork action listener
	byte err=0;
	if(!checkStringIP(jTextFieldNetIP.getText())){
	    invalidSetupMsg("Incorrect IP:\n   " + jTextFieldNetIP.getText());
	    return;
	}
	if(!checkStringIP(jTextFieldNetNM.getText())){
	    invalidSetupMsg("Incorrect NM:\n   " + jTextFieldNetNM.getText());
	    return;
	}
	if(!checkStringIP(jTextFieldNetGW.getText())){
	    invalidSetupMsg("Incorrect GW:\n   " + jTextFieldNetGW.getText());
	    return;
	}
	
	// Thirteen bytes: IP fills 0 to 3, NM 4 to 7, GW 8 to 11, and byte 12 keeps the zero from
	// allocation; array() hands all thirteen to the device.
	ByteBuffer param = ByteBuffer.allocate(13);
	param.put(getInetAddress(jTextFieldNetIP.getText()));
	param.put(getInetAddress(jTextFieldNetNM.getText()));
	param.put(getInetAddress(jTextFieldNetGW.getText()));
	
	// editableInet is cleared right after the send whether or not it failed, so update refills the
	// fields with the device's values from then on.
	err = dev.netSetNetwork(param.array());

	editableInet = false;
	if(err != 0){
	    message.devNotResponse(err, dev);
	}

    }

    /**
     * The unit choice goes to the host through message; this panel's own display changes only when
     * setMeasure is called.
     */
    private void jRadioButtonKgActionPerformed(ActionEvent evt) {
    // jRadioButtonKg action performed corresponds to jRadioButtonLbs
	message.setMeasure(false);
    }

    /**
     * Lbs counterpart of the kg handler: passes true to the host rather than changing any state
     * here.
     */
    private void jRadioButtonLbsActionPerformed(ActionEvent evt) {
	// jRadioButtonLbs action performed corresponds to jRadioButtonKg
	message.setMeasure(true);
    }

    /**
     * Stores the unit, sets both radio buttons to match, and rewrites the axis label and value.
     * Pounds come from MeasConverter.getLbs on the device's axis size; kilograms show the size as
     * is.
     */
    public void setMeasure(boolean lbs) {
	// corresponds to jRadioButtonKg and jRadioButtonLbs
	measLbs = lbs;
	if(lbs) {
	    // lbs == true
	    if(jRadioButtonKg.isSelected()) jRadioButtonKg.setSelected(false);
	    if(!jRadioButtonLbs.isSelected()) jRadioButtonLbs.setSelected(true);
	    jLabelTopX.setText("Top [lbs]:");
	    // Without a device only the label changes; the old number stays in the field until update
	    // replaces it.
	    if(dev != null)
		jTextFieldTopX.setText(MeasConverter.getLbs(dev.getAxisSize()) + "");

	}
	else {
	    // lbs == false
	    if(!jRadioButtonKg.isSelected()) jRadioButtonKg.setSelected(true);
	    if(jRadioButtonLbs.isSelected()) jRadioButtonLbs.setSelected(false);
	    jLabelTopX.setText("Top [kg]:");
	    if(dev != null)
		jTextFieldTopX.setText(dev.getAxisSize() + "");

	}
    }

    /**
     * A true argument is further limited by message.isLogin(), so fields are enabled only when
     * asked for and logged in. Buttons follow the login field instead: logged in, each button
     * follows its edit flag; logged out, all four go off and every edit flag is cleared.
     */
    private void setEnabledComponent(boolean enabled) {
	if(enabled) {
	    // Reads message, so a true argument needs setMsgInterface called first; false skips this
	    // read.
	    enabled = message.isLogin();
	}
	// set Enabled devName, ip, nm, gw
	jTextField1DevName.setEnabled(enabled);
	jTextFieldTopX.setEnabled(enabled);
	jTextFieldNetIP.setEnabled(enabled);
	jTextFieldNetNM.setEnabled(enabled);
	jTextFieldNetGW.setEnabled(enabled);

	// setenabled buttons
	if(login) {
	    jButton1.setEnabled(editName);
	    jButtonNetwork.setEnabled(editableInet);
	    jButtonSetAxis.setEnabled(editTopX);
	    // enabled here already includes the login check from the top of the method, so the time
	    // button needs both login and the caller's request.
	    jButtonTime.setEnabled(enabled);
	    
	}
	else {
	    // disable all
	    jButton1.setEnabled(false);
	    jButtonNetwork.setEnabled(false);
	    jButtonSetAxis.setEnabled(false);
	    jButtonTime.setEnabled(false);

	    editableInet = false;
	    editTopX = false;
	    editName = false;

	}
    }
    private void setSetupComponent(boolean enabled) {
	jTextField1DevName.setText("");
	jTextField1DevName.setEditable(enabled);
	jButtonIdentify.setEnabled(enabled);
	jTextFieldNetIP.setText("0.0.0.0");
	jTextFieldNetIP.setEditable(enabled);	
	jTextFieldNetNM.setText("0.0.0.0");
	jTextFieldNetNM.setEditable(enabled);	
	jTextFieldNetGW.setText("0.0.0.0");
	jTextFieldNetGW.setEditable(enabled);	
	jCheckBoxDHCP.setSelected(true);
	jCheckBoxDHCP.setEnabled(enabled);

	jTextFieldTopX.setText("");
	jTextFieldTopX.setEditable(enabled);
	jTextFieldTopX.setEnabled(enabled);
	jButtonSetAxis.setEnabled(enabled);

	jTextFieldFW.setText("");
	jTextFieldBMP.setText("");
	jTextFieldSN.setText("");
	jTextFieldMAC.setText("");
	jTextFieldUpTime.setText("");
	jTextFieldRealtime.setText("");
	setEnabledComponent(enabled);

    }

    /**
     * Stores the device and resets the fields; a connected device sets editability from its
     * command-ready state and stops the reset from repeating in update. All three edit flags are
     * cleared, dropping any unsent typing.
     */
    public void setDevice(Device dev) {

	this.dev = dev;
	if((dev != null) && (dev.isDeviceConnected())) {
	    setSetupComponent(dev.isDeviceCmdReady());
	    updateComponent = false;
	}
	else {
	    setSetupComponent(false);
	}
	editableInet = false;
	editTopX = false;
	editName = false;

    }

    private boolean login = false;

    /**
     * Called repeatedly by the host. It sets the login buttons, rereads login and enables
     * controls, re-runs setDevice when needed, then copies device values into every field not
     * being edited. With no device it blanks and disables the panel.
     */
    public void update() {
	String axisText;

        // This runs before login is reread below, so the login buttons show the value stored by
        // the previous update call.
        loginButtonsManager();

	// here we controll login
	if(message != null) {
	    // Enabling needs login, a device and its command-ready state; any missing one disables
	    // fields and buttons and clears the edit flags.
	    login = message.isLogin();
	    if(login && dev != null) {
		setEnabledComponent(dev.isDeviceCmdReady());
	    }
	    else {
		setEnabledComponent(false);
	    }
	}
	if(dev != null) {
	    // State -1 sets updateComponent, so setDevice runs just below and keeps running on each
	    // update until the device is connected.
	    if(dev.getState() == -1) {
		// Wait for ready and remove editation
		updateComponent = true;
	    }
	    if(updateComponent) {
		// set component enabled
		setDevice(dev);
	    }

	    // The name is copied only when it differs and the user is not typing, so the caret is not
	    // reset on every update.
	    if(dev.getName() != null) {
		if((!jTextField1DevName.getText().equals(dev.getName())) &&
		   (editName == false)) {
		    jTextField1DevName.setText(dev.getName());
		}
	    }

	    // Address fields refresh only while not being edited; comparing first avoids rewriting
	    // text that already matches.
	    if(editableInet == false) {
		if(!jTextFieldNetIP.getText().equals(dev.getIpAddr()))
		    jTextFieldNetIP.setText(dev.getIpAddr());
		if(!jTextFieldNetNM.getText().equals(dev.getNmAddr()))
		    jTextFieldNetNM.setText(dev.getNmAddr());
		if(!jTextFieldNetGW.getText().equals(dev.getGwAddr()))
		    jTextFieldNetGW.setText(dev.getGwAddr());
		jCheckBoxDHCP.setSelected(dev.getDhcp());	    
	    }
	    // A checked DHCP box locks the address fields; unchecked, they are unlocked only when the
	    // device is command ready and otherwise keep their current state.
	    if(jCheckBoxDHCP.isSelected()) {
		jTextFieldNetIP.setEditable(false);
		jTextFieldNetNM.setEditable(false);
		jTextFieldNetGW.setEditable(false);
	    }
	    else {
		if(dev.isDeviceCmdReady()) {
		    jTextFieldNetIP.setEditable(true);		
		    jTextFieldNetNM.setEditable(true);
		    jTextFieldNetGW.setEditable(true);
		}
	    }

	    // Rebuilds the axis text in the current unit and writes it only when it differs, and only
	    // when the user is not editing it.
	    if(editTopX == false) {
		if(measLbs) {
		    axisText = MeasConverter.getLbs(dev.getAxisSize()) + "";
		}
		else {
		    axisText = dev.getAxisSize() + "";
		}
		if(!jTextFieldTopX.getText().equals(axisText))
		    jTextFieldTopX.setText(axisText);
	    }
    
	    // Status readouts are overwritten on every update, since they are never edited.
	    jTextFieldFW.setText(dev.getVersion());
	    jTextFieldBMP.setText(dev.getBmpVer());
	    jTextFieldSN.setText(dev.getDevSerial());
	    jTextFieldMAC.setText(dev.getHwAddr());
	    jTextFieldUpTime.setText(dev.getTimeUpTime());
	    jTextFieldRealtime.setText(dev.getDevRealTimeStr());
	}
	else {
	    setSetupComponent(false);
	}
    }

    /**
     * Parses the field in the current unit through MeasConverter. Only a positive result is stored
     * on the device and sent; zero, negative or unparsable input returns with editTopX still set,
     * leaving the typed text in place.
     */
    private void jButtonSetAxisActionPerformed(ActionEvent evt) {
	// called by the jButtonSetAxis action listener

	// convert from string
	int xSize = MeasConverter.getValueFromStr(jTextFieldTopX.getText(), measLbs);
	if((xSize > 0) && (dev != null)) {
	    dev.setAxisSize(xSize);
	    // Cleared before the send, so update refreshes the field from the stored axis size even if
	    // the send fails.
	    editTopX = false;
	    byte err = dev.sendAxisSetup(xSize);
	    if(err != 0) {
		message.devNotResponse(err, dev);
	    }
	}
	else {
	    return;
	}
    }

    /**
     * ASCII digits only; other Unicode digits and the minus sign are rejected.
     */
    private boolean isDigit(char c) {
	if((c >= '0') && (c <= '9')) return true;
	else return false;
    }

    /**
     * Escape clears editTopX but is not swallowed. Any other key marks the field as being edited,
     * even if it is then rejected.
     */
    private void jTextFieldTopXKeyTyped(KeyEvent evt) {
	if(evt.getKeyChar() == KeyEvent.VK_ESCAPE){
	    editTopX = false;
	}
	else {
	    editTopX = true;
	    // Old text longer than 6 blocks the key, so at most 7 digits fit; every non-digit key is
	    // swallowed as well.
	    if((jTextFieldTopX.getText().length() > 6) || (!isDigit(evt.getKeyChar()))) {
		evt.setKeyChar((char)0);
	    }
	}
    }

    /**
     * Sends identify with -1 for both arguments; a nonzero result goes to the host as a device
     * error.
     */
    private void jButtonIdentifyActionPerformed(ActionEvent evt) {
	// jButtonIdentify action performed...
	if(dev != null) {
	    byte err = dev.sendIdentify((byte)-1, (byte)-1);
	    if(err != 0) {
		message.devNotResponse(err, dev);
	    }
	}
    }

    /**
     * Calls sendTime on the device; a nonzero result is reported through message like the other
     * commands.
     */
    private void jButtonTimeActionPerformed(ActionEvent evt) {
	if(dev != null) {
	    byte err = dev.sendTime();
	    if(err != 0) {
		message.devNotResponse(err, dev);
	    }
	}
    }
    /**
     * Enables login alone when logged out, and logout, change user and change password when logged
     * in, based on the stored login field.
     */
    private void loginButtonsManager() {
	if(login) {
	    jButtonLogin.setEnabled(false);
	    jButtonLogout.setEnabled(true);
	    jButtonChUser.setEnabled(true);
	    jButtonChPasswd.setEnabled(true);
	}
	else {
	    jButtonLogin.setEnabled(true);
	    jButtonLogout.setEnabled(false);
	    jButtonChUser.setEnabled(false);
	    jButtonChPasswd.setEnabled(false);
	}
    }
    /**
     * The login field is changed only in update, so the call after the action sets the buttons
     * from the old value; the next update shows the new state.
     */
    private void jButtonLoginActionPerformed(ActionEvent evt) {
	// jButtonLogin action performed...
	if(message != null) {
	    message.actionLogin();
            loginButtonsManager();
	}
    }
    /**
     * Logout counterpart of the login handler; the buttons catch up with the new state on the next
     * update.
     */
    private void jButtonLogoutActionPerformed(ActionEvent evt) {
	// jButtonLogout action performed...
	if(message != null) {
	    message.actionLogout();
            loginButtonsManager();
	}
    }
    /**
     * Change-user counterpart of the login handler; it is skipped while message is null.
     */
    private void jButtonChUserActionPerformed(ActionEvent evt) {
	// jButtonChUser action performed...
	if(message != null) {
	    message.actionChUser();
            loginButtonsManager();
	}
    }
    /**
     * Change-password counterpart of the login handler; it is skipped while message is null.
     */
    private void jButtonChPasswdActionPerformed(ActionEvent evt) {
	// jButtonChPasswd action performed...
	if(message != null) {
	    message.actionChPasswd();
            loginButtonsManager();
	}
    }
    /**
     * Second group of component fields, also created in initGUI before any other method uses them.
     */
    private JButton jButtonChPasswd;
    private JButton jButtonChUser;
    private JButton jButtonLogout;
    private JButton jButtonLogin;
    private JPanel jPanelLogin;
    private JLabel jLabelLink;
    private JLabel jLabelLogo;
    private JRadioButton jRadioButtonLbs;
    private JPanel jPanelInfo;
    private JLabel jLabelSrs;
    private JPanel jPanelAbout;
    private JButton jButtonTime;
    private JLabel jLabelRealTime;
    private JLabel jLabelUpTime;
    private JTextField jTextFieldRealtime;
    private JTextField jTextFieldUpTime;
    private JLabel jLabelMAC;
    private JTextField jTextFieldMAC;
    private JLabel jLabelSN;
    private JTextField jTextFieldSN;
    private JTextField jTextFieldBMP;
    private JLabel jLabelBMP;
    private JTextField jTextFieldFW;
    private JLabel jLabelFW;
    private JButton jButtonIdentify;
    private JRadioButton jRadioButtonKg;

}
