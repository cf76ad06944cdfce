/*
 * A panel reused as the content of a numeric input prompt. Each of the four getInputChannel*
 * methods fills in the labels and the prefilled value and returns this same panel, and once the
 * prompt closes, getValue or getIntValue parses the typed text. Modules hold four channels each,
 * and a negative module means the value belongs to a group.
 */
package GUI;

import ZaltaRen.MeasConverter;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputBoxPannelInt extends JPanel {
	private static final long serialVersionUID = -7159661646932503611L;
	private JLabel labelModule;
	private JLabel labelChannel;
	private JLabel labelValue;
	private JTextField inputText2;
	
	/**
	 * For example, module 2 gives "Module: 9-12", while a negative module gives an empty label;
	 * channel is not used.
	 */
	private String getModuleLabel(int module, int channel){
		if(module < 0) {
			return "";
		} else {
			int mod = module * 4; // four channels per module
			return "Module: " + (mod+1) + "-" + (mod+4);
		}
	}
	
	/**
	 * For example, module 2 with channel 1 gives "Channel: 10", and module -1 with channel 0 gives
	 * "Group: 1".
	 */
	private String getChannelLabel(int module, int channel){
		if(module < 0) {
			return "Group: " + (1 + channel);
		} else {
			int mod = module * 4; // four channels per module
			return "Channel: " + (channel + 1 + mod);
		}
		
	}
	
	/**
	 * Only ASCII 0 to 9 pass, so no sign or decimal point can be typed.
	 */
	private boolean isDigit(char chr) {
		if((chr < '0') || (chr > '9'))
			return false;
		return true;
	}
	
	public InputBoxPannelInt(){
		labelModule = new JLabel();
		labelChannel = new JLabel();
		labelValue = new JLabel();
		inputText2 = new JTextField();
		
		setLayout(new GridLayout(0, 1));
		
		this.add(labelModule);
		this.add(labelChannel);
		this.add(labelValue);
		this.add(inputText2);
		
		// A new field's size is still zero here, so this sets a minimum width of 250 with a height
		// of 0.
		inputText2.setMinimumSize(new Dimension(250, inputText2.getSize().height));
		inputText2.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {}
			// Setting the key char to 0 swallows the keystroke. The length check runs before the
			// character is inserted, so "123456" still accepts a seventh digit, while "1234567"
			// blocks every further digit, even when the whole text is selected.
			public void keyTyped(KeyEvent e) {
				if(e.getKeyChar() != KeyEvent.VK_ESCAPE) {
					if(inputText2.getText().length() > 6)
						e.setKeyChar((char)0);
					if(!isDigit(e.getKeyChar()))
						e.setKeyChar((char)0);
				}
			}
			
		});
	}
	
	/**
	 * Every public getter returns this one shared panel, with the whole value selected so that the
	 * first typed digit replaces it.
	 */
	private JPanel getInputChannelInt(int module, int channel, String param, int val) {
		labelModule.setText(getModuleLabel(module, channel));
		labelChannel.setText(getChannelLabel(module, channel));
		labelValue.setText(param);
		inputText2.setText(val + "");
		inputText2.select(0, inputText2.getText().length());
		return this;
	}
	
	/**
	 * In pounds mode the value is converted with getLbs before it is shown; otherwise it is shown
	 * unchanged under a kg label; the three methods below work the same way.
	 */
	public JPanel getInputChannelLimitH(int module, int channel, int limH, boolean lbs){
		if(lbs) {
			return getInputChannelInt(module, channel, "New limit MAX [lbs]:", MeasConverter.getLbs(limH));
		} else {
			return getInputChannelInt(module, channel, "New limit MAX [kg]:", limH);
		}
	}
	
	public JPanel getInputChannelLimitL(int module, int channel, int limL, boolean lbs){
		if(lbs) {
			return getInputChannelInt(module, channel, "New limit MIN [lbs]:", MeasConverter.getLbs(limL));
		} else {
			return getInputChannelInt(module, channel, "New limit MIN [kg]:", limL);
		}
	}
	
	public JPanel getInputChannelWarningH(int module, int channel, int warnH, boolean lbs){
		if(lbs) {
			return getInputChannelInt(module, channel, "New warning MAX [lbs]:", MeasConverter.getLbs(warnH));
		} else {
			return getInputChannelInt(module, channel, "New warning MAX [kg]:", warnH);
		}
	}
	
	public JPanel getInputChannelWarningL(int module, int channel, int warnL, boolean lbs){
		if(lbs) {
			return getInputChannelInt(module, channel, "New warning MIN [lbs]:", MeasConverter.getLbs(warnL));
		} else {
			return getInputChannelInt(module, channel, "New warning MIN [kg]:", warnL);
		}
	}
	
	public short getValue(boolean lbs) {
		return MeasConverter.getValueFromStr(inputText2.getText(), lbs);
	}

	/** As getValue, for group values, which go above 32767. */
	public int getIntValue(boolean lbs) {
		return MeasConverter.getIntValueFromStr(inputText2.getText(), lbs);
	}
}
