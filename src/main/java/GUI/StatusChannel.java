/*
 * Shows one weighing channel as a six-row Swing panel: name, upper limit, upper warning, current
 * weight, lower warning and lower limit. Callers bind the channel with setStatusSetup, build the
 * panel with getStatusGUI, then push values with setStatus or setMeasure. Both of those end in
 * updateStr, which writes into the labels that getStatusGUI creates, so getStatusGUI must run
 * first. Double clicks on the value labels call back into ChannelEditInterface with this channel's
 * module and channel numbers. setColor colours the weight label from warn and limit flags and the
 * stored weight.
 */
package GUI;

import ZaltaRen.Device;
import ZaltaRen.MeasConverter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tallelix.TallelixFonts;

public class StatusChannel extends JPanel {

	private static final long serialVersionUID = -783440783919119733L;

	/**
	 * Identify this channel in every edit callback; both stay 0 until setStatusSetup stores them.
	 */
	private int module, channel;
	private ChannelEditInterface editInterf;
	private MessageInterface msgInterf;

	/**
	 * While false, updateStr blanks all values and shows "Not configured" in place of the weight.
	 */
	private boolean isConf = false;
	
	/**
	 * Start at -10 until setStatus is called with isConfigured true. Because weight starts
	 * negative, setColor paints the limit colour before any real weight arrives.
	 */
	private int lim_h = -10, lim_l = -10, warn_h = -10, warn_l = -10, weight = -10;	
	
	private static final Color cWarn = Color.ORANGE;
	private static final Color cLimit = Color.RED;
	private static final Color cOk = Color.GREEN.darker();
	/**
	 * A red with alpha 0.09, so the lower-limit label gets a faint tint while it is opaque.
	 */
	private static final Color cLimLLabel = new Color(1.0f, 0f, 0f, 0.09f);
	private static final Color cNameLabel = new Color(0.9f, 0.9f, 0.9f, 1f);
	
	private JPanel panelName, panelWarnL, panelWarnH, panelWeight ; 
	private JPanel panelLimL, panelLimH, jPanelStatus;	
	
	private JLabel jLabelLimitL, jLabelLimitH, jLabelWarningL, jLabelWarningH;
	private JLabel jLabelWeight, jLabelName;
	private JLabel jLabelN, jLabelLH, jLabelLL, jLabelWH, jLabelWL, jLabelW;
	
	
	/**
	 * The static Font constants below are built from this loader once, at class initialisation;
	 * the constructor's later reassignment does not change them.
	 */
	private static TallelixFonts tallelix = new TallelixFonts();
	
	private static final Font FontName = tallelix.getFontTallelix(TallelixFonts.TallelixBold, 16f);
	private static final Font FontWarn = tallelix.getFontTallelix(TallelixFonts.TallelixMedium, 11f);
	private static final Font FontLim  = tallelix.getFontTallelix(TallelixFonts.TallelixMedium, 11f);
	private static final Font FontWeight  = tallelix.getFontTallelix(TallelixFonts.TallelixBold, 20f);
	private static final Font FontLabels = new Font("Sans", Font.PLAIN, 10);
	
	/**
	 * Selects the display unit and is also passed to the limit and warning edit callbacks.
	 */
	private boolean measLbs = false;

	
	public StatusChannel() {
		tallelix = new TallelixFonts();
	}
	
	/**
	 * Leaves the "Name:" caption visible, so an unconfigured channel still shows its name row.
	 */
	private void setLabelVisible(boolean value) {
		jLabelW.setVisible(value);
		jLabelLH.setVisible(value);
		jLabelLL.setVisible(value);
		jLabelWH.setVisible(value);
		jLabelWL.setVisible(value);		
	}
	
	// Gives all caption labels the width of the widest one so the values line up
	private void setLabelDimension() {
		// getWidth is 0 before Swing has laid a label out, so an early call may find every width 0
		// and change nothing. Example: caption widths 40, 45, 80, 78, 62 and 60 give widthMax 80.
		int widthMax = jLabelN.getWidth();
		int width = jLabelW.getWidth();
		if (widthMax < width) widthMax = width;
		width = jLabelWH.getWidth();
		if (widthMax < width) widthMax = width;
		width = jLabelWL.getWidth();
		if (widthMax < width) widthMax = width;
		width = jLabelLH.getWidth();
		if (widthMax < width) widthMax = width;		
		width = jLabelLL.getWidth();
		if (widthMax < width) widthMax = width;		
		Dimension d;

		// The preferred size is set along with the size because BorderLayout sizes the WEST
		// component from its preferred width. The current height is kept.
		d = jLabelN.getSize(); 
		if (d.width != widthMax) {
			d.width = widthMax;
			jLabelN.setSize(d);
			jLabelN.setPreferredSize(d);
		}
		
		d = jLabelW.getSize(); 
		if (d.width != widthMax) {
			d.width = widthMax;
			jLabelW.setSize(d);
			jLabelW.setPreferredSize(d);
		}
		
		d = jLabelWL.getSize(); 
		if (d.width != widthMax) {
			d.width = widthMax;
			jLabelWL.setSize(d);
			jLabelWL.setPreferredSize(d);
		}
		
		d = jLabelWH.getSize(); 
		if (d.width != widthMax) {
			d.width = widthMax;
			jLabelWH.setSize(d);
			jLabelWH.setPreferredSize(d);
		}
		
		d = jLabelLL.getSize(); 
		if (d.width != widthMax) {
			d.width = widthMax;
			jLabelLL.setSize(d);
			jLabelLL.setPreferredSize(d);
		}
		
		d = jLabelLH.getSize(); 
		if (d.width != widthMax) {
			d.width = widthMax;
			jLabelLH.setSize(d);
			jLabelLH.setPreferredSize(d);
		}
	}
	
	public JPanel getStatusGUI() { 
		// Builds the panel only on the first call; later calls return the same panel, so listeners
		// are not added twice.
		if(jPanelStatus == null) {
			panelName = new JPanel();
			panelWarnL = new JPanel();
			panelWarnH = new JPanel();
			panelWeight = new JPanel();
			panelLimL = new JPanel();
			panelLimH = new JPanel();
			
	        jLabelN = new JLabel("Name:");
	        jLabelN.setHorizontalAlignment(JLabel.RIGHT);
	        jLabelW = new JLabel("Weight:");	        
	        jLabelW.setHorizontalAlignment(JLabel.RIGHT);
	        jLabelLH = new JLabel("Limit MAX:");
	        jLabelLH.setHorizontalAlignment(JLabel.RIGHT);
	        jLabelLL = new JLabel("Limit MIN:");
	        jLabelLL.setHorizontalAlignment(JLabel.RIGHT);
	        jLabelWH = new JLabel("Warning MAX:");
	        jLabelWH.setHorizontalAlignment(JLabel.RIGHT);
	        jLabelWL = new JLabel("Warning MIN:");
	        jLabelWL.setHorizontalAlignment(JLabel.RIGHT);
	        
	        jLabelN.setFont(FontLabels);
	        jLabelW.setFont(FontLabels);
	        jLabelWL.setFont(FontLabels);
	        jLabelWH.setFont(FontLabels);
	        jLabelLL.setFont(FontLabels);
	        jLabelLH.setFont(FontLabels);
	        
	        jLabelLimitH = new JLabel();
	        jLabelLimitH.setHorizontalAlignment(JLabel.CENTER);
	        jLabelLimitH.setFont(FontLim);
	        jLabelLimitL = new JLabel();
	        jLabelLimitL.setHorizontalAlignment(JLabel.CENTER);
	        jLabelLimitL.setFont(FontLim);
	        jLabelLimitL.setBackground(cLimLLabel);
	        // Without opacity the background colour is not painted; updateStr switches this on and
	        // off with the configured state.
	        jLabelLimitL.setOpaque(true);
	        jLabelWarningH = new JLabel();
	        jLabelWarningH.setHorizontalAlignment(JLabel.CENTER);
	        jLabelWarningH.setFont(FontWarn);
	        jLabelWarningL = new JLabel();
	        jLabelWarningL.setHorizontalAlignment(JLabel.CENTER);
	        jLabelWarningL.setFont(FontWarn);
	 
	        jLabelName = new JLabel();
	        jLabelName.setHorizontalAlignment(JLabel.CENTER);
	        jLabelName.setFont(FontName);
	        jLabelName.setBackground(cNameLabel);
	        jLabelName.setOpaque(true);
	        jLabelWeight = new JLabel();
	        jLabelWeight.setHorizontalAlignment(JLabel.CENTER);
	        jLabelWeight.setFont(FontWeight);
	        
			jPanelStatus = new JPanel();
			jPanelStatus.setBorder(BorderFactory.createTitledBorder("")); 
			// Six rows in one column; the order of the add calls below fixes the rows from top to
			// bottom.
			jPanelStatus.setLayout(new GridLayout(6, 1));
			panelName.setLayout(new BorderLayout());
			panelName.add(jLabelN, BorderLayout.WEST);
			panelName.add(jLabelName, BorderLayout.CENTER);
			panelWeight.setLayout(new BorderLayout());
			panelWeight.add(jLabelW, BorderLayout.WEST);
			panelWeight.add(jLabelWeight, BorderLayout.CENTER);
			panelLimH.setLayout(new BorderLayout());
			panelLimH.add(jLabelLH, BorderLayout.WEST);
			panelLimH.add(jLabelLimitH, BorderLayout.CENTER);
			panelLimL.setLayout(new BorderLayout());
			panelLimL.add(jLabelLL, BorderLayout.WEST);
			panelLimL.add(jLabelLimitL, BorderLayout.CENTER);
			panelWarnH.setLayout(new BorderLayout());
			panelWarnH.add(jLabelWH, BorderLayout.WEST);
			panelWarnH.add(jLabelWarningH, BorderLayout.CENTER);
			panelWarnL.setLayout(new BorderLayout());
			panelWarnL.add(jLabelWL, BorderLayout.WEST);
			panelWarnL.add(jLabelWarningL, BorderLayout.CENTER);
			jPanelStatus.add(panelName);
			jPanelStatus.add(panelLimH);
			jPanelStatus.add(panelWarnH);
			jPanelStatus.add(panelWeight);
			jPanelStatus.add(panelWarnL);
			jPanelStatus.add(panelLimL);
			
	        jLabelLimitH.setText("");
	        jLabelLimitL.setText("");
	        jLabelWarningH.setText("");
	        jLabelWarningL.setText("");
	        jLabelWeight.setText("");
	        jLabelName.setText("");
	        
	        // The weight label checks only that an edit interface is set and does not go through
	        // isEdit, so no login check applies to it.
	        jLabelWeight.addMouseListener(new MouseListener() {

				public void mouseReleased(MouseEvent e) {					
				}

				public void mousePressed(MouseEvent e) {					
				}

				public void mouseExited(MouseEvent e) {					
				}

				public void mouseEntered(MouseEvent e) {					
				}

				public void mouseClicked(MouseEvent e) {					
					// A click count above 1 means a double click or more; single clicks are
					// ignored.
					if (e.getClickCount() > 1) {   
						if (editInterf != null) editInterf.editChannel(module, channel);
					}
				}
	        	
			});
	        
	        jLabelName.addMouseListener(new MouseListener() {
	        	public void mouseReleased(MouseEvent e) {					
				}
	
				public void mousePressed(MouseEvent e) {					
				}
	
				public void mouseExited(MouseEvent e) {					
				}
	
				public void mouseEntered(MouseEvent e) {					
				}
	
				public void mouseClicked(MouseEvent e) {					
					if (isEdit(e)) {
						editInterf.editChannelName(module, channel);
					}
				}				
			});
	        
	        jLabelLimitH.addMouseListener(new MouseListener() {
	        	public void mouseReleased(MouseEvent e) {					
				}
	
				public void mousePressed(MouseEvent e) {					
				}
	
				public void mouseExited(MouseEvent e) {					
				}
	
				public void mouseEntered(MouseEvent e) {					
				}
	
				public void mouseClicked(MouseEvent e) {					
					if (isEdit(e)) {						
						// Passes the current unit so the editor can work in the same unit the
						// panel shows.
						editInterf.editChannelLimH(module, channel, measLbs);
					}
				}				
			});
	        
	        jLabelWarningH.addMouseListener(new MouseListener() {
	        	public void mouseReleased(MouseEvent e) {					
				}
	
				public void mousePressed(MouseEvent e) {					
				}
	
				public void mouseExited(MouseEvent e) {					
				}
	
				public void mouseEntered(MouseEvent e) {					
				}
	
				public void mouseClicked(MouseEvent e) {					
					if (isEdit(e)) {
						editInterf.editChannelWarnH(module, channel, measLbs);
					}
				}
				
			});
	        
	        jLabelWarningL.addMouseListener(new MouseListener() {
	        	public void mouseReleased(MouseEvent e) {					
				}
	
				public void mousePressed(MouseEvent e) {					
				}
	
				public void mouseExited(MouseEvent e) {					
				}
	
				public void mouseEntered(MouseEvent e) {					
				}
	
				public void mouseClicked(MouseEvent e) {					
					if (isEdit(e)) {
						editInterf.editChannelWarnL(module, channel, measLbs);
					}
				} 
			});
	        
	        jLabelLimitL.addMouseListener(new MouseListener() {
	        	public void mouseReleased(MouseEvent e) {					
				}
	
				public void mousePressed(MouseEvent e) {					
				}
	
				public void mouseExited(MouseEvent e) {					
				}
	
				public void mouseEntered(MouseEvent e) {					
				}
	
				public void mouseClicked(MouseEvent e) {					
					if (isEdit(e)) {
						editInterf.editChannelLimL(module, channel, measLbs);
					}
				}
				
			});
		}
		return jPanelStatus;
	}
	
	// Editing needs a double click and a logged-in user
	private boolean isEdit(MouseEvent e) {
		// Returns false if either interface is missing, which lets the listeners call editInterf
		// without a null check. Editing also needs a double click and msgInterf.isLogin() to be
		// true.
		if (editInterf != null && msgInterf != null) {
			if (e.getClickCount() > 1) {
				if (msgInterf.isLogin()) return true;
			}
		}
		return false;
	}
	
	/**
	 * Redraws at once through updateStr, so the labels from getStatusGUI must already exist.
	 */
	public void setMeasure(boolean lbs) { 
		measLbs = lbs;
		updateStr();
	}
	
	/**
	 * Stores the values only; nothing is redrawn, and later clicks use whatever is set here.
	 */
	public void setStatusSetup(int module, int channel, ChannelEditInterface interf, MessageInterface msgInterface) {
		this.module = module;
		this.channel = channel;
		editInterf = interf;
		msgInterf = msgInterface;
	}
	
	public void setColor(boolean warn, boolean limit) {	
		// Limit takes precedence over warn, and a negative weight counts as a limit. Example: warn
		// true, limit false, weight 120 gives orange, while weight -3 gives red whatever the flags
		// say. The colour only shows while updateStr has made the label opaque.
		if(limit || weight<0)
			jLabelWeight.setBackground(cLimit);
		else if(warn)
			jLabelWeight.setBackground(cWarn);
		else
			jLabelWeight.setBackground(cOk);
	}
	
	/**
	 * Builds the text by string concatenation. With measLbs false, 100 becomes "100 kg"; with
	 * measLbs true the number comes from MeasConverter.getLbs.
	 */
	private String getValueStr(int kg) {
		if (measLbs) {
			return "" + MeasConverter.getLbs(kg) + " lbs";
		} else {
			return "" + kg + " kg";
		}
	}
	
	private void updateStr() {
		// Captions are realigned on every update, because their widths can be non-zero only after
		// the panel has been laid out.
		setLabelDimension();
		if (!isConf) {
			jLabelLimitH.setText("");
			jLabelLimitL.setText("");
			jLabelWarningH.setText("");
			jLabelWarningL.setText("");
			jLabelWeight.setText("Not configured");
			// Turning off opacity hides the coloured backgrounds of the weight and lower-limit
			// labels while the channel is unconfigured.
			jLabelWeight.setOpaque(false);
			jLabelLimitL.setOpaque(false);
			setLabelVisible(false);
		} else {
			jLabelWeight.setOpaque(true);
			jLabelLimitL.setOpaque(true);
			setLabelVisible(true);
			jLabelLimitH.setText(getValueStr(lim_h));
			jLabelLimitL.setText(getValueStr(lim_l));
			jLabelWarningH.setText(getValueStr(warn_h));
			jLabelWarningL.setText(getValueStr(warn_l));
			// A negative weight is shown as the text from Device.getErrorWeight instead of as a
			// number.
			if(weight < 0){
				
				jLabelWeight.setText(Device.getErrorWeight(weight));

				}
			else{
				
				jLabelWeight.setText(getValueStr(weight));
			
			}
		}
	}
	
	public void setStatus(boolean isConfigured, String name, int limH, int limL, int warnH, int warnL, int weight) {
		// The name is updated even when the channel is unconfigured.
		jLabelName.setText(name);
		isConf = isConfigured;
		// When unconfigured, the new numbers are ignored and the previously stored values stay, so
		// they appear again if the channel becomes configured with the same values.
		if (isConfigured) {
			// Each field ends up equal to its argument; the inequality checks only skip assigning
			// a value that is already there.
			if (limH != lim_h) lim_h = limH;		
			if (limL != lim_l) lim_l = limL;		
			if (warnH != warn_h) warn_h = warnH;		
			if (warnL != warn_l) warn_l = warnL;		
			if (this.weight != weight) this.weight = weight;
		}
		updateStr();
	}
	
}
