/*
 * Builds the main frame, with the device tree and a bypass panel on the left and five screens in
 * tabs on the right, and answers the screens' callbacks through MessageInterface. startup creates
 * every screen first and hands each one to the tree, because setMeasure reaches into three of
 * them. Login state and the weight unit are held here, and the screens read them through isLogin
 * and getMeasure. The user/password pair is kept in the application's local storage, with
 * resource-map defaults as a fallback, and askUser checks every login and account dialog against
 * it.
 */
package GUI;

import FileIO.FileIO_2;

import GUI_component.BypassPanel;

import ZaltaRen.Device;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.jdesktop.application.SingleFrameApplication;

/**
 * The application: builds the main frame from the device tree and the screens, and answers their
 * callbacks.
 */
public class MainWindow extends SingleFrameApplication implements MessageInterface
{
	/**
	 * Local storage file that holds the username/password pair. The test reads the same name back.
	 */
	private final static String fileNameLogin = "login.local.xml";
	private DevList devList;
	private Status status;
	private StatusGroup statusGroup;
	private Setup setup;
	private SetupModules setupModules;
	private SetupGroup setupGroup;
	private JTabbedPane tabs;
	private LoginPannels loginPannels = new LoginPannels();
	/**
	 * Username at index 0 and password at index 1. loadUser sets it before any dialog can read it.
	 */
	private String[] user;
	/**
	 * Only a successful Login dialog sets this true. actionLogout clears it, and so does a failed
	 * or cancelled login.
	 */
	private boolean login = false;
	private boolean measLbs = false;

	@Override
	protected void startup()
	{
		devList = new DevList();
		status = new Status(this);
		statusGroup = new StatusGroup(this);
		setup = new Setup();
		setup.setMsgInterface(this);
		setupModules = new SetupModules();
		setupModules.setMsgInterface(this);
		// SetupGroup takes the tree in its constructor, so devList must already exist.
		setupGroup = new SetupGroup(this, devList);

		devList.setStatus(status);
		devList.setSetup(setup);
		devList.setSetupModules(setupModules);
		devList.setStatusGroup(statusGroup);
		devList.setSetupGroup(setupGroup);
		devList.selectUSBDevice();
		// Starts in kilograms. This call needs setup, status and setupModules already built,
		// because it forwards the unit to them.
		setMeasure(false);

		// The tab order is the order the test asserts.
		tabs = new JTabbedPane();
		tabs.addTab("Status", status);
		tabs.addTab("Groups status", statusGroup);
		tabs.addTab("Setup", setup);
		tabs.addTab("Modules", setupModules);
		tabs.addTab("Groups", setupGroup);

		JPanel left = new JPanel(new BorderLayout());
		left.add(new JScrollPane(devList), BorderLayout.CENTER);
		left.add(new BypassPanel(devList), BorderLayout.SOUTH);

		JMenuItem open = new JMenuItem("Open histogram data...");
		open.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// readFile gives null when the user cancels, which includes closing its follow-up
				// question, and then nothing is read.
				File file = new FileDialogs().readFile(getMainFrame(), FileDialogs.FILTER_DATA);
				if(file != null)
				{
					new FileIO_2().readFile(file);
				}
			}
		});
		JMenu menu = new JMenu("File");
		menu.add(open);
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		getMainFrame().setJMenuBar(bar);

		// Fills user before the frame shows, so any login dialog has a pair to compare against.
		loadUser();
		show(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, tabs));
	}

	/**
	 * The stored pair, or the default pair of the resource file until it is first changed.
	 */
	private void loadUser()
	{
		try {
			Object obj = getContext().getLocalStorage().load(fileNameLogin);
			// Any result that is not a String[], null included, falls through to the resource
			// defaults below.
			if(obj instanceof String[])
			{
				user = (String[]) obj;
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The defaults are not saved. Local storage gets a pair only once storeUser runs.
		user = new String[] {
			getContext().getResourceMap().getString("login.username"),
			getContext().getResourceMap().getString("login.password")};
	}

	private void storeUser(String name, String passwd)
	{
		// The in-memory pair is replaced first, so the new pair takes effect even if the save
		// below fails. A failed save is only printed.
		user = new String[] {name, passwd};
		try {
			getContext().getLocalStorage().save(user, fileNameLogin);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the form in an OK/Cancel dialog; true when OK was pressed and the current pair matches.
	 */
	private boolean askUser(JPanel form, String title)
	{
		// Cancel or closing the dialog returns false without comparing anything and without an
		// error message.
		if(JOptionPane.showConfirmDialog(getMainFrame(), form, title, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
		{
			return false;
		}
		boolean ok = loginPannels.getUsername().equals(user[0]);
		ok &= loginPannels.getPasswd().equals(user[1]);
		if(!ok)
		{
			devErrorMsg("Wrong username or password.");
		}
		return ok;
	}

	@Override
	public void devNotResponse(byte err, Device dev)
	{
		// The id is printed in hex, so a device with id 29185 shows as "ID 7201".
		devErrorMsg("Device " + dev + " (ID " + Integer.toHexString(dev.getId()) + ") does not respond. " + Device.getError(err));
	}

	@Override
	public void devErrorMsg(String text)
	{
		JOptionPane.showMessageDialog(getMainFrame(), text, getContext().getResourceMap().getString("Application.title") + " Error",
				JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public boolean isLogin()
	{
		return login;
	}

	@Override
	public boolean getMeasure()
	{
		return measLbs;
	}

	@Override
	public void setMeasure(boolean lbs)
	{
		// Only setup, status and setupModules are told of the new unit; statusGroup and setupGroup
		// are not.
		measLbs = lbs;
		setup.setMeasure(lbs);
		status.setMeasure(lbs);
		setupModules.setMeasure(lbs);
	}

	@Override
	public void focusSetup(int module, int channel)
	{
		// A negative module only switches to the Groups tab. Zero and up switch to Modules and
		// focus that module and channel.
		if(module >= 0)
		{
			tabs.setSelectedComponent(setupModules);
			setupModules.focusSetup(module, channel);
		}else{
			tabs.setSelectedComponent(setupGroup);
		}
	}

	@Override
	public void actionEditNetGroups()
	{
		JOptionPane.showMessageDialog(getMainFrame(), new NetGroupCreator().getNetGroupCreator(devList), "Net groups",
				JOptionPane.PLAIN_MESSAGE);
	}

	@Override
	public void actionLogin()
	{
		// The result overwrites login, so a cancelled or wrong attempt also logs the user out.
		login = askUser(loginPannels.getLoginPanel(), "Login");
	}

	@Override
	public void actionLogout()
	{
		login = false;
	}

	@Override
	public void actionChUser()
	{
		if(askUser(loginPannels.getChUserPanel(), "Change user"))
		{
			// The current pair must be entered correctly; the password stays as it was.
			storeUser(loginPannels.getNewUsername(), user[1]);
		}
	}

	@Override
	public void actionChPasswd()
	{
		if(askUser(loginPannels.getChPswPanel(), "Change password"))
		{
			// When this is false (for example a new password "one" with retry "two") nothing is
			// stored and the error is shown.
			if(loginPannels.isRetryPsw())
			{
				storeUser(user[0], loginPannels.getNewPasswd());
			}else{
				devErrorMsg("The new passwords differ.");
			}
		}
	}
}
