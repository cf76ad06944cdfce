/*
 * A panel reused as the content of a rename prompt for a channel or a group. getInputChannelName
 * fills in the labels and the old name and returns this panel, and getChannelName reads the result
 * afterwards; a negative module means a group.
 */
package GUI;

import GUI_component.JTextFieldLimit;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputBoxPannelText extends JPanel {
	private static final long serialVersionUID = -3921998377679855577L;
	private JLabel labelModule;
	private JLabel labelChannel;
	private JLabel labelValue;
	private JTextField inputText1;
	
	private String getModuleLabel(int module, int channel){
		if(module < 0) {
			return "";
		} else {
			int mod = module * 4; // four channels per module
			return "Module: " + (mod+1) + "-" + (mod+4);
		}
	}
	
	/**
	 * Besides returning the channel line, this also sets the prompt text to a group or channel
	 * wording, so each call updates it to match the sign of module.
	 */
	private String getChannelLabel(int module, int channel){
		if(module < 0) {
			labelValue.setText("New group name:");
			return "Group: " + (channel + 1);
		} else {
			labelValue.setText("New channel name:");
			int mod = module * 4; // four channels per module
			return "Channel: " + (channel + 1 + mod);
		}
		
	}
	
	public InputBoxPannelText(){
		labelModule = new JLabel();
		labelChannel = new JLabel();
		labelValue = new JLabel();
		inputText1 = new JTextField();
		setLayout(new GridLayout(0, 1));
		
		this.add(labelModule);
		this.add(labelChannel);
		this.add(labelValue);
		this.add(inputText1);
		
		labelValue.setText("New channel name:");
		inputText1.setMinimumSize(new Dimension(250, inputText1.getSize().height));
		// The new document limits names typed here to 23 characters.
		inputText1.setDocument(new JTextFieldLimit(23));
	}
	
	
	
	public JPanel getInputChannelName(int module, int channel, String oldName){
		labelModule.setText(getModuleLabel(module, channel));
		labelChannel.setText(getChannelLabel(module, channel));
		inputText1.setText(oldName);
		// The whole old name is selected so that typing replaces it.
		inputText1.select(0, inputText1.getText().length());
		return this;
	}
	
	public String getChannelName() {
		if(inputText1 != null) return inputText1.getText();
		return "";
	}
}
