/*
 * Launches the whole application once for the class, in a temporary home directory, and drives it
 * from the test thread through TestUi. Each test starts stub device processes under its own ids
 * and waits for the tree to list them. It then acts through screens, dialogs and tree menus, and
 * checks both the Device objects and the lines each stub prints. The app, frame, tree, setup
 * screen and stubs are shared by all tests; stubs are stopped only after the class ends. Actions
 * that open a modal dialog run through later, and the dialog is then found with dialog() and
 * answered.
 */
package GUI;

import static GUI.TestUi.*;
import static org.junit.Assert.*;

import GUI_component.BypassPanel;
import GUI_component.StatusPanel;

import ZaltaRen.Device;
import ZaltaRen.MeasConverter;
import ZaltaRen.NetGroup;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.application.Application;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program as it starts, with device stand-ins from stubs/ on this machine's loopback.
 */
public class MainWindowTest {
	/**
	 * Static, so every test works on the one launched application.
	 */
	private static MainWindow app;
	private static JFrame frame;
	private static DevList devList;
	private static Setup setup;
	/**
	 * Every stub started by any test, kept so that stopStubs can end them all.
	 */
	private static List<Stub> stubs = new ArrayList<Stub>();

	@BeforeClass
	public static void launch() throws Exception {
		// US locale, so that locale-dependent texts such as dialog button labels come out as the
		// English ones the tests press and compare.
		Locale.setDefault(Locale.US);
		// A fresh home directory for each run, so local storage starts empty and login falls back
		// to the resource defaults.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Application.launch(MainWindow.class, new String[0]);
		// Polls until the application instance exists and its frame is showing, before any
		// component is looked up.
		waitFor("main window", () -> Application.getInstance() instanceof MainWindow
				&& ((MainWindow) Application.getInstance()).getMainFrame().isShowing());
		app = (MainWindow) Application.getInstance();
		frame = app.getMainFrame();
		devList = find(frame, DevList.class, null);
		setup = find(frame, Setup.class, null);
	}

	@AfterClass
	public static void stopStubs() {
		// Stubs run as separate processes, so they are killed here or they would outlive the test
		// run.
		for (Stub s : stubs) s.stop();
	}

	private static Stub stub(int id, String... more) throws Exception {
		// Every stub is named "Dev" plus its id. Options such as --weights follow.
		List<String> args = new ArrayList<String>(Arrays.asList("--id", "" + id, "--name", "Dev" + id));
		args.addAll(Arrays.asList(more));
		Stub s = new Stub(args.toArray(new String[0]));
		stubs.add(s);
		return s;
	}

	private static DefaultMutableTreeNode node(int id) {
		// A linear scan of the tree's nodes. It returns null until a device with that id is
		// listed, and it is always called on the event thread through edt or waitFor.
		for (Enumeration<DefaultMutableTreeNode> e = devList.getNodesEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = e.nextElement();
			if (n.getUserObject() instanceof Device && ((Device) n.getUserObject()).getId() == id) return n;
		}
		return null;
	}

	/** The device once the tree has it and it takes commands. */
	private static Device device(int id) {
		// Besides being listed, the device must accept commands and have a name, and all three
		// must hold within waitFor's 20 seconds.
		waitFor("device " + id, () -> node(id) != null && ((Device) node(id).getUserObject()).isDeviceCmdReady()
				&& ((Device) node(id).getUserObject()).getName() != null);
		return edt(() -> (Device) node(id).getUserObject());
	}

	/** Selects the device's node, or with group its net group's node. */
	private static void select(int id, boolean group) {
		edt(() -> {
			DefaultMutableTreeNode n = node(id);
			// With group set, the parent node is selected. That is a net group only when the
			// device has been linked.
			devList.setSelectionPath(new TreePath((group ? (DefaultMutableTreeNode) n.getParent() : n).getPath()));
		});
	}

	private static void answerLogin(String user, String psw, String newUser, String newPsw, String retry) {
		JDialog d = dialog();
		LoginPannels p = find(d, LoginPannels.class, null);
		// Fills all five fields of the dialog's LoginPannels, whichever panel it shows, so one
		// helper answers the login, change-user and change-password dialogs.
		edt(() -> {
			((JTextField) field(p, "inUser")).setText(user);
			((JTextField) field(p, "inPsw")).setText(psw);
			((JTextField) field(p, "inNewUser")).setText(newUser);
			((JTextField) field(p, "inNewPsw")).setText(newPsw);
			((JTextField) field(p, "inRetryPsw")).setText(retry);
		});
		press(d, "OK");
	}

	private static void login() {
		if (!app.isLogin()) {
			// later is used because actionLogin blocks on its modal dialog until it is answered.
			later(app::actionLogin);
			// Reads the app's private pair, so this test works whatever pair is current.
			String[] pair = field(app, "user");
			answerLogin(pair[0], pair[1], "", "", "");
		}
		assertTrue(app.isLogin());
	}

	/** A stand-in that the program lists, with the user logged in and the device selected. */
	private static Stub selected(int id) throws Exception {
		Stub s = stub(id);
		device(id);
		login();
		select(id, false);
		return s;
	}

	/** Links the devices through the program's own net group code and waits for the tree to file them. */
	private static NetGroup link(Device... devs) {
		NetGroup ng = new NetGroup("link");
		for (Device d : devs) ng.addDevice(d);
		ng.sendNetGroupCreate();
		// The tree regroups the devices only after the create is sent, so this polls until every
		// device hangs under the same NetGroup node.
		waitFor("net group in the tree", () -> {
			Object parent = node(devs[0].getId()).getParent();
			for (Device d : devs) {
				if (node(d.getId()).getParent() != parent || !(((DefaultMutableTreeNode) parent).getUserObject() instanceof NetGroup)) return false;
			}
			return true;
		});
		// Returns the tree's own NetGroup object, not ng.
		return edt(() -> (NetGroup) ((DefaultMutableTreeNode) node(devs[0].getId()).getParent()).getUserObject());
	}

	@Test
	public void startShowsTreeAndFiveScreens() {
		assertEquals("Network", devList.getModel().getRoot().toString());
		JTabbedPane tabs = find(frame, JTabbedPane.class, null);
		// Five tabs, in the order startup adds them.
		assertEquals(5, tabs.getTabCount());
		Class<?>[] screens = {Status.class, StatusGroup.class, Setup.class, SetupModules.class, SetupGroup.class};
		for (int i = 0; i < screens.length; i++) assertSame(screens[i], tabs.getComponentAt(i).getClass());
		assertNotNull(find(frame, BypassPanel.class, null));
		assertEquals("Send", find(setup, JButton.class, "jButton1").getText());
	}

	@Test
	public void discoveryReadsStatusIntoDevice() throws Exception {
		stub(21, "--weights", "300,400");
		Device d = device(21);
		assertEquals("Dev21", d.getName());
		assertEquals("2.1.", d.getVersion());
		// The serial and the MAC end in 15, which is id 21 in hex.
		assertEquals("F00000015", d.getDevSerial());
		assertEquals("02:00:00:00:00:15", d.getHwAddr());
		assertEquals("127.0.0.1", d.getIpAddr());
		assertEquals(2, d.getRegisteredModules());
		assertEquals("Hoist 2", d.getChannelName(0, 1));
		assertEquals(400, d.getWeight(0, 1));
		assertEquals(1, d.getChannelGroup(0, 1));
		assertEquals("Group 1", d.getGroupName(0));
		// The two weights given on the command line plus two more channels reported by the stub:
		// 300 + 400 + 500 + 650 = 1850.
		waitFor("group weight", () -> d.getGroupWeight(0) == 300 + 400 + 500 + 650);
		assertTrue(d.isGroupConfigured(0));
		// Group index 5 is not configured, so configured groups are told apart from the others.
		assertFalse(d.isGroupConfigured(5));
		assertEquals("LC 2000 kg", d.getLoadcellTypes()[2]);
	}

	@Test
	public void silentDeviceTurnsDisconnectedAndComesBack() throws Exception {
		Stub s = stub(22);
		Device d = device(22);
		s.stop();
		// After the stub is killed, the device reports state -1 and is no longer connected.
		waitFor("disconnected", () -> d.getState() == -1 && !d.isDeviceConnected());
		stub(22);
		// A new stub with the same id brings the same Device object back to state 0.
		waitFor("connected again", () -> d.getState() == 0);
	}

	@Test
	public void renameFromSetup() throws Exception {
		Stub s = selected(23);
		type(find(setup, JTextField.class, "jTextField1DevName"), "Renamed");
		click(find(setup, JButton.class, "jButton1"));
		// commands counts distinct lines, so the rename counts once even if it was resent.
		waitFor("rename sent", () -> s.commands("rename to 'Renamed'") == 1);
		waitFor("new name in the tree", () -> node(23).toString().equals("Renamed"));
	}

	@Test
	public void networkFromSetupRefusesBadAddress() throws Exception {
		Stub s = selected(24);
		Device d = device(24);
		JTextField ip = find(setup, JTextField.class, "jTextFieldNetIP");
		JButton send = find(setup, JButton.class, "jButtonNetwork");
		type(ip, "300.1.1.1");
		// clickLater is used because the refusal comes as a modal dialog, and 300 is not a valid
		// octet.
		clickLater(send);
		JDialog err = dialog();
		assertTrue(message(err).startsWith("Incorrect IP"));
		press(err, "OK");
		type(ip, "127.0.0.2");
		click(send);
		waitFor("new address", () -> d.getIpAddr().equals("127.0.0.2"));
		// Only the good address reached the stub; the refused one was never sent.
		assertEquals(1, s.commands("network IP"));
	}

	/** Opens a value editor and enters the value. */
	private static void enter(Runnable open, String value) {
		// The editor is modal, so it is opened with later and then filled in.
		later(open);
		JDialog in = dialog();
		edt(() -> find(in, JTextField.class, null).setText(value));
		press(in, "OK");
	}

	/** Enters a refused and then a good value in the editor that open shows; gives the refusal. */
	private static String editLimitH(Runnable open, String bad, String good) {
		enter(open, bad);
		JDialog err = dialog();
		String refusal = message(err);
		press(err, "OK");
		enter(open, good);
		return refusal;
	}

	@Test
	public void channelLimitFromStatusView() throws Exception {
		Stub s = selected(25);
		Device d = device(25);
		Status status = find(frame, Status.class, null);
		// Opens the limit editor for module 0, channel 0. 2500 is outside the stated 1500–2000 kg
		// range and 1600 is inside it.
		assertEquals("Limit MAX value must be between 1500kg and 2000kg.",
				editLimitH(() -> status.editChannelLimH(0, 0, false), "2500", "1600"));
		waitFor("new limit", () -> d.getLimitH(0, 0) == 1600);
		// The stub prints channel index 0 as "channel 1".
		assertEquals(1, s.commands("channel 1 "));
	}

	@Test
	public void groupLimitFromGroupsStatus() throws Exception {
		Stub s = selected(29);
		Device d = device(29);
		StatusGroup groups = find(frame, StatusGroup.class, null);
		edt(() -> find(frame, JTabbedPane.class, null).setSelectedComponent(groups));
		// The first panel of the private groupStatus array shows group index 0.
		JLabel limH = field(((StatusPanel[]) field(groups, "groupStatus"))[0], "jLabelLimitH");
		waitFor("group 1 shown", () -> limH.getText().equals("7200 kg"));
		// A mouse event with click count 2 on the label opens the group limit editor. 5000 is
		// refused and 40000 is accepted.
		assertTrue(editLimitH(() -> limH.dispatchEvent(new MouseEvent(limH, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)),
				"5000", "40000").startsWith("Limit MAX value must be"));
		// Waits for both the device value and the label, since the label follows the device's
		// status.
		waitFor("new group limit shown", () -> d.getGroupLimitMax(0) == 40000 && limH.getText().equals("40000 kg"));
		assertEquals(1, s.commands("group 1 '"));
	}

	@Test
	public void modulesSetupSendsModuleAndChannel() throws Exception {
		Stub s = selected(26);
		Device d = device(26);
		SetupModules modules = find(frame, SetupModules.class, null);
		JTextField limH = find(modules, JTextField.class, "jTextFieldMotLimMax1");
		JButton send = find(modules, JButton.class, "jButtonSendModule");
		// 40000 is refused with an error dialog, so clickLater is used and the error is answered
		// first.
		type(limH, "40000");
		clickLater(send);
		JDialog err = dialog();
		assertTrue(message(err).startsWith("Values must be numbers"));
		press(err, "OK");
		// Sets the load cell type of the first channel's private combo box to index 1, which the
		// device must then report.
		JComboBox<?> loadcell = field(((ChannelSetup[]) field(modules, "channSetup"))[0], "jComboBoxLoadcell1");
		edt(() -> loadcell.setSelectedIndex(1));
		type(find(modules, JTextField.class, "jTextFieldModuleName"), "Hoists A");
		type(limH, "1700");
		click(send);
		waitFor("module and channel", () -> d.getModuleName(0).equals("Hoists A") && d.getLimitH(0, 0) == 1700
				&& d.getLoadcellType(0, 0) == 1);
		waitFor("module sent", () -> s.commands("module 1 relay setup 2 name 'Hoists A'") == 1);
		// The next device's table type on channel 1, loaded from it, is no edit of the user's.
		Stub other = stub(20);
		// The second device must be listed before it is selected, or the Modules screen would
		// still show device 26.
		device(20);
		select(20, false);
		type(find(modules, JTextField.class, "jTextFieldModuleName"), "Hoists B");
		click(send);
		waitFor("module of the next device", () -> other.commands("name 'Hoists B'") == 1);
		// Gives any late channel command 200 ms to arrive before asserting that none came.
		sleep(200);
		// count, not commands, so even one printed channel line fails the test.
		assertEquals(0, other.count("channel "));
	}

	@Test
	public void groupSetupReachesLinkedDevicesOnce() throws Exception {
		Stub sa = stub(31), sb = stub(32);
		Device a = device(31), b = device(32);
		link(a, b);
		waitFor("linked devices known", () -> {
			// Scans the 64 link slots of a until one of them refers to b.
			for (int l = 0; l < 64; l++) if (a.getLinkData(l).dev == b) return true;
			return false;
		});
		login();
		select(31, false);
		SetupGroup groups = find(frame, SetupGroup.class, null);
		// Index 4 is the fifth group of the private grpSetup array.
		GroupSetup g5 = ((GroupSetup[]) field(groups, "grpSetup"))[4];
		type(field(g5, "jTextFieldGroupName"), "Hall 5");
		JTextField max = field(g5, "jTextFieldGrpLimMax");
		type(max, "40000");
		JButton send = find(groups, JButton.class, "jButtonGroupSend");
		click(send);
		// The box shows the old limit again until a's status brings the new one.
		waitFor("group on both and shown", () -> a.getGroupName(4).equals("Hall 5") && b.getGroupLimitMax(4) == 40000
				&& max.getText().equals("40000"));
		// Group lines so far. Only a is selected, yet b must have received at least one.
		int na = sa.count("group "), nb = sb.count("group ");
		assertTrue(nb >= 1);
		// A second press with unchanged values must add no group line on either stub within 500
		// ms.
		click(send);
		sleep(500);
		assertEquals(na, sa.count("group "));
		assertEquals(nb, sb.count("group "));
	}

	@Test
	public void axisAndTimeFromSetup() throws Exception {
		Stub s = selected(27);
		Device d = device(27);
		type(find(setup, JTextField.class, "jTextFieldTopX"), "3000");
		click(find(setup, JButton.class, "jButtonSetAxis"));
		// 3000 is the typed top value; the group axis value 8000 comes from the device.
		waitFor("axis sent", () -> s.commands("axis 3000 group axis 8000") == 1);
		// The stub's clock starts in the year 2000. Pressing the time button must move it to the
		// current year, with the spaces around it keeping it from matching inside other numbers.
		waitFor("device clock in year 2000", () -> d.getDevRealTimeStr().contains(" 2000 "));
		click(find(setup, JButton.class, "jButtonTime"));
		String year = " " + Calendar.getInstance().get(Calendar.YEAR) + " ";
		waitFor("device clock set", () -> d.getDevRealTimeStr().contains(year));
	}

	@Test
	public void poundsChangeWhatIsShownAndSent() throws Exception {
		Stub s = selected(28);
		Device d = device(28);
		click(find(setup, JRadioButton.class, "jRadioButtonLbs"));
		// The unit is app-wide and shared by later tests, so finally puts it back to kilograms.
		try {
			assertTrue(app.getMeasure());
			assertEquals("Top [lbs]:", find(setup, JLabel.class, "jLabelTopX").getText());
			JTextField top = find(setup, JTextField.class, "jTextFieldTopX");
			// The device's 2000 kg axis is shown converted to pounds.
			waitFor("axis in lbs", () -> top.getText().equals("" + MeasConverter.getLbs(2000)));
			assertEquals("Weight [lbs]:", find(frame, JLabel.class, "jLabelWeight").getText());
			type(top, "2205");
			click(find(setup, JButton.class, "jButtonSetAxis"));
			// 2205 lbs typed on the screen reaches the stub as 1000 kg.
			waitFor("axis sent in kg", () -> s.commands("axis 1000 ") == 1);
		} finally {
			click(find(setup, JRadioButton.class, "jRadioButtonKg"));
		}
		assertFalse(app.getMeasure());
	}

	@Test
	public void loginChangeUserAndPassword() throws Exception {
		edt(() -> app.actionLogout());
		String[] pair = field(app, "user");
		later(app::actionLogin);
		// Right username, wrong password: the dialog closes and an error follows.
		answerLogin(pair[0], "wrong", "", "", "");
		JDialog err = dialog();
		assertEquals("Wrong username or password.", message(err));
		press(err, "OK");
		assertFalse(app.isLogin());
		// Polls for the setup screen's change-user button to turn disabled, because the screens
		// follow the login state.
		waitFor("editing closed", () -> !find(setup, JButton.class, "jButtonChUser").isEnabled());

		later(app::actionLogin);
		answerLogin(pair[0], pair[1], "", "", "");
		assertTrue(app.isLogin());
		waitFor("editing open", () -> find(setup, JButton.class, "jButtonChUser").isEnabled());

		later(app::actionChUser);
		// The change-user dialog needs the current pair; "boss" becomes the new name.
		answerLogin(pair[0], pair[1], "boss", "", "");
		later(app::actionChPasswd);
		// From now on the name must be "boss". The two new passwords differ, so nothing is stored.
		answerLogin("boss", pair[1], "", "one", "two");
		JDialog differ = dialog();
		assertEquals("The new passwords differ.", message(differ));
		press(differ, "OK");
		later(app::actionChPasswd);
		answerLogin("boss", pair[1], "", "s3cret", "s3cret");
		// The pair read straight from local storage shows that both changes were saved.
		assertArrayEquals(new String[] {"boss", "s3cret"},
				(String[]) app.getContext().getLocalStorage().load("login.local.xml"));
		edt(() -> app.actionLogout());
		later(app::actionLogin);
		answerLogin("boss", "s3cret", "", "", "");
		assertTrue(app.isLogin());
	}

	@Test
	public void netGroupEditorLinksDevicesUnderStoredName() throws Exception {
		stub(41);
		stub(42);
		Device a = device(41), b = device(42);
		later(app::actionEditNetGroups);
		JDialog editor = dialog();
		NetGroupCreator creator = find(editor, NetGroupCreator.class, null);
		// The new group's name is asked in a second dialog, which dialog(editor) finds because it
		// skips the editor.
		clickLater(find(creator, JButton.class, "New NetGroup"));
		JDialog name = dialog(editor);
		edt(() -> find(name, JTextField.class, null).setText("Hall"));
		press(name, "OK");
		// The private srcDev list holds the devices not yet in a group; each one is selected and
		// moved across.
		JList<Device> free = field(creator, "srcDev");
		for (Device d : new Device[] {a, b}) {
			edt(() -> free.setSelectedValue(d, false));
			click(find(creator, JButton.class, "Add ->"));
		}
		click(find(creator, JButton.class, "Send ALL"));
		press(editor, "OK");
		// The tree names the group by the name given in the editor.
		waitFor("both under Hall", () -> node(41).getParent().toString().equals("Hall")
				&& node(42).getParent() == node(41).getParent());
		assertTrue(a.hasNetLink() && b.linkDataCheckDevice(a));
		stub(43);
		// A device linked in the editor can still be linked to a third device afterwards.
		link(b, device(43));
	}

	/** Right-clicks the device's row in the tree and picks the menu item whose text starts so. */
	private static void menu(int id, String item) {
		edt(() -> {
			Rectangle r = devList.getPathBounds(new TreePath(node(id).getPath()));
			// A right-button press on the row opens the tree's popup, which becomes the first
			// element of the selected menu path.
			devList.dispatchEvent(new MouseEvent(devList, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			for (Component c : ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponents()) {
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(item)) ((JMenuItem) c).doClick();
			}
			// Closes the popup, so the next menu call opens a fresh one.
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
	}

	@Test
	public void identifyFromTreeMenu() throws Exception {
		Stub alone = stub(71), sa = stub(72), sb = stub(73);
		device(71);
		link(device(72), device(73));
		// IDENTIFY GROUP on a device outside any net group sends nothing, as the count of 0 below
		// checks.
		menu(71, "IDENTIFY GROUP");
		menu(72, "IDENTIFY GROUP");
		waitFor("group identified", () -> sa.commands("identify device") == 1 && sb.commands("identify device") == 1);
		assertEquals(0, alone.count("identify"));
		menu(71, "IDENTIFY DEVICE");
		waitFor("device identified", () -> alone.commands("identify device") == 1);
	}

	/** Chooses the file in the showing chooser, then closes the question that follows with the window's close button. */
	private static void closeQuestion(File f) {
		JDialog chooser = dialog();
		JFileChooser fc = find(chooser, JFileChooser.class, null);
		edt(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
		JDialog question = dialog(chooser);
		// Closing the question with the window's close button must cancel the whole open or save.
		edt(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	public void closedFileQuestionCancels() throws Exception {
		File existing = File.createTempFile("histogram", ".dat");
		existing.deleteOnExit();
		// Seeded with a real file, so that null afterwards can only mean the dialog cancelled.
		File[] chosen = {existing, existing};
		later(() -> chosen[0] = new FileDialogs().readFile(frame, FileDialogs.FILTER_DATA));
		// A name that does not exist for open, then an existing file for save: each case raises a
		// question that is then closed.
		closeQuestion(new File(existing.getParent(), "missing.dat"));
		waitFor("open cancelled", () -> chosen[0] == null);
		later(() -> chosen[1] = new FileDialogs().saveFile(frame, FileDialogs.FILTER_DATA, null));
		closeQuestion(existing);
		waitFor("save cancelled", () -> chosen[1] == null);
	}

	@Test
	public void bypassCountsDownForDeviceAndNetGroup() throws Exception {
		Stub s = stub(51);
		Device d = device(51);
		select(51, false);
		JButton bypass = find(frame, JButton.class, "BYPASS");
		click(bypass);
		int t = d.getBypassTime();
		// The countdown starts as soon as the button is pressed.
		assertTrue(t > 0);
		waitFor("device count down", () -> d.getBypassTime() < t - 20);
		// Over a drop of more than 20, the stub may print at most three bypass lines.
		assertTrue(s.count("bypass ") <= 3);

		Stub sa = stub(52), sb = stub(53);
		NetGroup ng = link(device(52), device(53));
		// With the net group node selected, BYPASS counts down on the group and reaches both
		// devices.
		select(52, true);
		click(bypass);
		int tg = ng.getBypassTime();
		waitFor("group count down", () -> ng.getBypassTime() < tg - 20);
		waitFor("bypass on both", () -> sa.count("bypass ") > 0 && sb.count("bypass ") > 0);
	}

	@Test
	public void ctrlArrowsMoveDeviceInTree() throws Exception {
		stub(61);
		device(61);
		stub(62);
		device(62);
		// The node is taken once, so the same object is followed through both moves.
		DefaultMutableTreeNode n = edt(() -> node(62));
		select(62, false);
		int pos = edt(() -> n.getParent().getIndex(n));
		assertTrue(pos > 0);
		// The key event is passed straight to the tree's listeners, as no window has the focus
		// here.
		edt(() -> key(devList, new KeyEvent(devList, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(pos - 1, (int) edt(() -> n.getParent().getIndex(n)));
		edt(() -> key(devList, new KeyEvent(devList, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
		// Ctrl+Down puts the device back where it started.
		assertEquals(pos, (int) edt(() -> n.getParent().getIndex(n)));
	}

	@Test
	public void unansweredCommandEndsInNotResponding() throws Exception {
		// An ephemeral loopback socket that sends status but never answers a command.
		try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// The status for id 0x7201 is repeated every 500 ms, so the device stays listed and
			// connected while its command goes unanswered.
			byte[] status = packet(0x7201, "Mute", 0, statusItems());
			Thread sender = new Thread(() -> {
				while (!silent.isClosed()) {
					try {
						// The program reads on port 6666, since every packet in these tests is
						// sent there.
						silent.send(new DatagramPacket(status, status.length, new InetSocketAddress("127.0.0.1", 6666)));
					} catch (Exception e) {
					}
					sleep(500);
				}
			});
			sender.setDaemon(true);
			sender.start();
			device(0x7201);
			login();
			select(0x7201, false);
			type(find(setup, JTextField.class, "jTextField1DevName"), "Nobody");
			clickLater(find(setup, JButton.class, "jButton1"));
			JDialog err = dialog();
			assertTrue(message(err).contains("does not respond"));
			press(err, "OK");
			// The 200 ms timeout ends the loop once no more queued packets remain.
			silent.setSoTimeout(200);
			int commands = 0;
			try {
				while (true) {
					silent.receive(new DatagramPacket(new byte[100], 100));
					commands++;
				}
			} catch (SocketTimeoutException e) {
			}
			// Exactly 10 command packets reached the silent device before the error appeared.
			assertEquals(10, commands);
		}
	}

	@Test
	public void readerDropsBadPacketsAndSkipsUnknownItems() throws Exception {
		byte[] h = statusItems();
		byte[] badHeader = packet(0x7101, "Bad", 0, h);
		// Byte 3 lies in the id, which the header CRC over bytes 3 to 29 covers, so the header
		// check fails.
		badHeader[3] ^= 1;
		byte[] badData = packet(0x7102, "Bad", 0, h);
		// Byte 31 is the first data byte, so the data CRC fails while the header stays intact.
		badData[31] ^= 1;
		// Cut to 40 bytes, fewer than the header's data length promises.
		byte[] shortData = Arrays.copyOf(packet(0x7103, "Bad", 0, h), 40);
		// A five-byte item with tag 'Z' is put ahead of the status items. The device must still be
		// listed from the items that follow it.
		byte[] unknown = new byte[5 + h.length];
		System.arraycopy(new byte[] {'Z', 3, 1, 2, 3}, 0, unknown, 0, 5);
		System.arraycopy(h, 0, unknown, 5, h.length);
		try (DatagramSocket s = new DatagramSocket()) {
			for (byte[] p : new byte[][] {badHeader, badData, shortData, packet(0x7104, "Good", 0, unknown)}) {
				s.send(new DatagramPacket(p, p.length, new InetSocketAddress("127.0.0.1", 6666)));
			}
		}
		Device good = device(0x7104);
		assertEquals("127.0.0.9", good.getIpAddr());
		assertNull(edt(() -> node(0x7101)));
		assertNull(edt(() -> node(0x7102)));
		assertNull(edt(() -> node(0x7103)));
	}
}
