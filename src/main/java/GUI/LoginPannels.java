/*
 * One Swing panel holds five label-and-field rows and is reused for three forms: login, change
 * username and change password. Each get...Panel call shows only the rows its form needs, blanks
 * every field and returns this same instance, so switching forms discards earlier input. Username
 * getters only read their fields, while the password getters blank their fields after reading.
 */
package GUI;

import GUI_component.JTextFieldLimit;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginPannels extends JPanel {
	private static final long serialVersionUID = 4209207753708673276L;
	private JLabel labelUser = new JLabel("Username:");
	private JLabel labelNewUser = new JLabel("New username:");
	private JLabel labelPsw = new JLabel("Password:");
	private JLabel labelNewPsw = new JLabel("New password:");
	private JLabel labelRetryPsw = new JLabel("Retry new password:");
	private JTextField inUser = new JTextField(15);
	private	JTextField inNewUser = new JTextField(15);
	private JPasswordField inPsw = new JPasswordField(15);
	private JPasswordField inNewPsw = new JPasswordField(15);
	private JPasswordField inRetryPsw = new JPasswordField(15);
		
	public LoginPannels() {
		// Five rows of two columns; the adds below fill it row by row, each label followed by its
		// field.
		setLayout(new GridLayout(5,2));	
		add(labelUser);
		add(inUser);
		add(labelNewUser);
		add(inNewUser);
		add(labelPsw);
		add(inPsw);
		add(labelNewPsw);
		add(inNewPsw);
		add(labelRetryPsw);
		add(inRetryPsw);
		setOpaque(true);
		inUser.setDocument(new JTextFieldLimit(15));
		inNewUser.setDocument(new JTextFieldLimit(15));
		inPsw.setDocument(new JTextFieldLimit(15));
		inNewPsw.setDocument(new JTextFieldLimit(15));
		inRetryPsw.setDocument(new JTextFieldLimit(15));
	}
	
	public void setVisible(boolean value) {
		super.setVisible(value);
		inUser.requestFocusInWindow();
		System.out.println("Login win set request");
	}
	
	private void clearInputs() {
		inUser.setText("");
		inNewUser.setText("");
		inPsw.setText("");
		inNewPsw.setText("");
		inRetryPsw.setText("");
	}
	
	public String getUsername() {
		return inUser.getText();
	}
	
	public String getNewUsername() {
		return inNewUser.getText();
	}
	
	/**
	 * Blanks the field after reading, so a second call before new typing returns an empty string.
	 */
	public String getPasswd() {
		String str = new String(inPsw.getPassword());
		inPsw.setText("");
		return str;
	}
	
	/**
	 * Two empty fields count as a match, so this alone does not prove a new password was entered.
	 */
	public boolean isRetryPsw() {
		if(new String(inNewPsw.getPassword()).equals(new String(inRetryPsw.getPassword()))) {
			return true;
		}
		else return false;
	}
	
	/**
	 * Blanks both the new and retry fields, so isRetryPsw must be called before this or it will
	 * compare two empty fields.
	 */
	public String getNewPasswd() {
		String str = new String(inNewPsw.getPassword());
		inNewPsw.setText("");
		inRetryPsw.setText("");
		return str;
	}
	private void visibleNewUser(boolean value) {
		labelNewUser.setVisible(value);
		inNewUser.setVisible(value);
	}
	
	private void visibleNewPsw(boolean value) {
		labelNewPsw.setVisible(value);
		inNewPsw.setVisible(value);
		labelRetryPsw.setVisible(value);
		inRetryPsw.setVisible(value);
	}
	
	/**
	 * Hidden rows keep their grid cells, since GridLayout sizes every cell alike.
	 */
	public JPanel getLoginPanel() {
		visibleNewUser(false);
		visibleNewPsw(false);
		clearInputs();
		return this;
	}
	
	public JPanel getChUserPanel() {
		visibleNewUser(true);
		visibleNewPsw(false);
		clearInputs();
		return this;
	}

	public JPanel getChPswPanel() {
		visibleNewUser(false);
		visibleNewPsw(true);
		clearInputs();
		return this;
	}
}
