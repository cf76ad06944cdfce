/*
 * Swing panel with two parts in a vertical split pane: a graph canvas with its own scroll bar on
 * top, and a scrollable grid of per-channel status widgets below. setDevice picks either one
 * device or a list of devices for the canvas and resets the scroll range, and update() refreshes
 * every status widget from the selected Device while the panel is showing. Each StatusChannel gets
 * this panel at setup and calls back through the ChannelEditInterface methods. Each edit opens a
 * dialog, checks the new value against the channel's other stored limits, and on success sends a
 * full channel setup with only that value changed; failures go to the MessageInterface.
 */
package GUI;

import ZaltaRen.Device;
import ZaltaRen.MeasConverter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;

public class Status extends javax.swing.JPanel 
		implements ChannelEditInterface {
	private static final long serialVersionUID = 3601072776764587900L;

	private Device dev;
	private JPanel jPanel1Modules;
	private JScrollPane jScrollPanel1;
	private JScrollBar jScrollBar1;
	private MyCanvas myCanvas1;
	private JCheckBox jCheckBoxDischarge;
	private JPanel jPanel2;
	private JSplitPane jSplitPane1;
	/**
	 * One status widget per module and channel, filled in initGUI; modStatus[i][j] sits in row
	 * panel i of jPanel1Modules, and update() relies on that order.
	 */
	private StatusChannel modStatus[][] = new StatusChannel[Device._MODULES][Device._CHANNELS];
	/**
	 * Receives device errors, parameter errors and requests to focus a channel's setup; assigned
	 * before initGUI so the status widgets can be given it.
	 */
	private MessageInterface message = null;
	/** Creates the status panel */
	public Status(MessageInterface msgInterface) {
		message = msgInterface;
		initGUI();

		// The wheel moves the graph one channel per notch: up decrements down to 0, down
		// increments up to the scroll bar's maximum, and setValue then fires the adjustment
		// listener that shifts the canvas.
		myCanvas1.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				int v = jScrollBar1.getValue();
				if (e.getWheelRotation() < 0) {
					if (v > 0){
						v--;
					}
				} else {
					if (jScrollBar1.getMaximum() > v){
						v++;
					}
				}
				jScrollBar1.setValue(v);
			}
		});

		myCanvas1.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// setCursor here belongs to the enclosing Status panel, because MouseListener has
				// no such method, so the crosshair covers the whole panel while the pointer is
				// over the canvas.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		myCanvas1.addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseMoved(MouseEvent e) {
				// The canvas keeps the pointer position for its cross marker; repainting jPanel2
				// redraws the canvas inside it.
				myCanvas1.setCross(e.getPoint());
				jPanel2.repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
			}
		});
	}

	private void initGUI() {
		try {
			GroupLayout thisLayout = new GroupLayout(this);
			setLayout(thisLayout);
			setPreferredSize(new java.awt.Dimension(875, 588));
			{
				jPanel1Modules = new JPanel();
				{
					jPanel2 = new JPanel();
					GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
					jPanel2.setLayout(jPanel2Layout);
					jPanel2.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0,0,0)));
					{
						myCanvas1 = new MyCanvas();
						GroupLayout myCanvas1Layout = new GroupLayout(myCanvas1);
						myCanvas1.setLayout(myCanvas1Layout);
						myCanvas1.setDoubleBuffered(true);
						myCanvas1Layout.setVerticalGroup(
								myCanvas1Layout.createSequentialGroup());
						// Empty groups: the canvas holds no child components and only draws
						// itself.
						myCanvas1Layout.  setHorizontalGroup(myCanvas1Layout.createSequentialGroup());
					}
					{
						jScrollBar1 = new JScrollBar();
						// Component names are the keys resourceMap.injectComponents uses to apply
						// texts and properties at the end of initGUI.
						jScrollBar1.setName("jScrollBar1");
						jScrollBar1.setMinimum(0);
						jScrollBar1.addAdjustmentListener(new AdjustmentListener(){
							@Override
							public void adjustmentValueChanged(AdjustmentEvent evt) {
								jScrollBar1AdjustmentValueChanged(evt);
							}
						});
					}
					{
						jCheckBoxDischarge = new JCheckBox();
						jCheckBoxDischarge.setName("jCheckBoxDischarge");
						jCheckBoxDischarge.addActionListener(new ActionListener(){
							@Override
							public void actionPerformed(ActionEvent evt) {
								jCheckBoxDischargeActionPerformed(evt);
							}
						});
					}
					// Horizontally the canvas and the checkbox row share one column that
					// stretches, and the 18-pixel scroll bar stays fixed at the right edge.
					jPanel2Layout.setHorizontalGroup(
							jPanel2Layout.createSequentialGroup()
							.addGroup(jPanel2Layout.createParallelGroup()
									.addComponent(myCanvas1, GroupLayout.Alignment.LEADING, 0, 643, Short.MAX_VALUE)
									.addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
											.addPreferredGap(myCanvas1, jCheckBoxDischarge, LayoutStyle.ComponentPlacement.INDENT)
											.addComponent(jCheckBoxDischarge, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
											.addGap(0, 518, Short.MAX_VALUE)))
											.addComponent(jScrollBar1, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE));
					jPanel2Layout.setVerticalGroup(
							jPanel2Layout.createSequentialGroup()
							.addGroup(jPanel2Layout.createParallelGroup()
									.addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
											.addComponent(myCanvas1, 0, 521, Short.MAX_VALUE)
											.addGap(6))
											.addComponent(jScrollBar1, GroupLayout.Alignment.LEADING, 0, 527, Short.MAX_VALUE))
											.addComponent(jCheckBoxDischarge, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
											.addContainerGap());
				}
				{
					jPanel1Modules.setLayout(new BoxLayout(jPanel1Modules,BoxLayout.Y_AXIS));
					{
						// Each module gets one row panel; GridLayout(0, 4) fixes four columns and
						// adds as many rows as the channels need.
						for(int i = 0; i < Device._MODULES; i++){
							JPanel tmp = new JPanel();
							tmp.setLayout(new GridLayout(0, 4));
							for(int j = 0; j < Device._CHANNELS; j++){
								modStatus[i][j] = new StatusChannel();
								tmp.add(modStatus[i][j].getStatusGUI());
								// Hands the widget its module and channel index, this panel as the
								// target for its edit callbacks, and the message interface.
								modStatus[i][j].setStatusSetup(i, j, this,message);
							}
							jPanel1Modules.add(tmp);
						}
					}
				}
				jScrollPanel1 = new JScrollPane();
				jScrollPanel1.setViewportView(jPanel1Modules);
				
				jSplitPane1 = new JSplitPane();
				jSplitPane1.setName("jSplitPane2");
				jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
				jSplitPane1.setTopComponent(jPanel2);

				jSplitPane1.setBottomComponent(jScrollPanel1); 
				jSplitPane1.setMinimumSize(new Dimension(100,100));
				jSplitPane1.setOneTouchExpandable(true);
				jSplitPane1.setContinuousLayout(true);		
				thisLayout.setHorizontalGroup(thisLayout.createSequentialGroup()
						.addComponent(jSplitPane1, 0, 496, Short.MAX_VALUE));
				thisLayout.setVerticalGroup(thisLayout.createSequentialGroup()
						.addComponent(jSplitPane1, 0, 262, Short.MAX_VALUE));
			}
			{
				org.jdesktop.application.ResourceMap resourceMap =  Application.getInstance().getContext().getResourceMap(getClass());
				resourceMap.injectComponents(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Placed after the try block, so the checkbox is hidden even if layout or resource
		// injection threw.
		jCheckBoxDischarge.setVisible(false);
	}

	private void jScrollBar1AdjustmentValueChanged(AdjustmentEvent evt) {
		// The scroll bar value is the index of the first channel the canvas draws; repainting only
		// while showing avoids work while the panel is hidden.
		myCanvas1.setStartChannel(jScrollBar1.getValue());
		if(super.isShowing()) {
			jPanel2.repaint();
		}
	}

	private void jCheckBoxDischargeActionPerformed(ActionEvent evt) {
		// The discharge graph needs a single selected device; with none, the tick is undone at
		// once.
		if(dev != null){
			setupDataGraph();
		}else{
			jCheckBoxDischarge.setSelected(false);
		}
	}

	/**
	 * Passes the unit flag (true for pounds) to every status widget and to the canvas so all
	 * values are shown in the same unit.
	 */
	public void setMeasure(boolean lbs) {
		for(int i = 0; i < Device._MODULES; i++) {
			for(int j = 0; j < Device._CHANNELS; j++){
				modStatus[i][j].setMeasure(lbs);
			}
		}
		myCanvas1.setMeasure(lbs);
	}

	/**
	 * A non-null devList takes precedence over sel and clears dev, so update() then only repaints;
	 * sel is used only when devList is null and must then be non-null.
	 */
	public void setDevice(Device sel, Vector<Device> devList) {
		int aChann = 0;
		if(devList != null){
			dev = null;
			myCanvas1.setDeviceList(devList);
			for(Device d : devList){
				// Scroll range is the sum of active channels over all listed devices, e.g. devices
				// with 5 and 3 active channels give a maximum of 8.
				aChann += d.getActiveChannels();
			}
			myCanvas1.setStartChannel(0);
			// clearGraph sets the maximum to 0, so the maximum must be set again after it, as the
			// lines below do.
			clearGraph();
		}else{
			dev = sel;
			myCanvas1.setDevice(sel);
			aChann = dev.getActiveChannels();
			myCanvas1.setStartChannel(0);
			clearGraph();
		}
		jScrollBar1.setValue(0);
		jScrollBar1.setMaximum(aChann);
		// In list mode no single device's modules apply, so every module row is hidden; for a
		// single device the rows stay as they are until update() shows the registered ones.
		if(dev == null) {
			for(int i = 0; i < Device._MODULES; i++) {
				jPanel1Modules.getComponent(i).setVisible(false);
			}
		}
		if(super.isShowing()) {
			jPanel2.repaint();
		}
	}
	public void update() {
		if(super.isShowing()){
			if(dev != null){
				for(int i = 0; i < Device._MODULES; i++) {
					// Only the first getRegisteredModules() rows are shown and filled; the rest of
					// the Device._MODULES rows are hidden.
					if( i < dev.getRegisteredModules()){
						jPanel1Modules.getComponent(i).setVisible(true);
						//channel modules
						for(int j = 0; j < Device._CHANNELS; j++) {
							boolean warn;
							// A channel is in warning when either its high or its low warning flag
							// is set; the limit flag below combines the high and low limit flags
							// the same way.
							if( dev.isChannWarnH(i, j) == true || dev.isChannWarnL(i, j) == true){
								warn = true;
							}else{
								warn = false;
							}
							boolean limit;
							if( dev.isChannLimitH(i, j) == true || dev.isChannLimitL(i, j) == true){
								limit = true;
							}else{
								limit = false;
							}
							modStatus[i][j].setColor(warn, limit);
										
							modStatus[i][j].setStatus(
									dev.isChannelUsed(i, j), 
									dev.getChannelName(i, j),
									dev.getLimitH(i, j),
									dev.getLimitL(i, j),
									dev.getWarnH(i, j),
									dev.getWarnL(i, j),
									dev.getWeight(i, j));
						}
					}else{
						jPanel1Modules.getComponent(i).setVisible(false);
					}
				}
				// The scroll range is reset on each update so it follows changes in the device's
				// active channel count.
				jScrollBar1.setMaximum(dev.getActiveChannels());
				jPanel1Modules.repaint();
				jPanel2.repaint();
			}else{
				jPanel2.repaint();
			}
		}
}
	private void clearGraph(){
		// Value 0 and maximum 0 collapse the scroll range; callers that need a range set the
		// maximum again afterwards.
		jScrollBar1.setValue(0);
		jScrollBar1.setMaximum(0);
		jPanel2.repaint();
	}

	private void setupDataGraph(){
		clearGraph();
		jCheckBoxDischarge.isSelected();
		jPanel2.repaint();
	}



	/**
	 * Both dialog panels are created by the instance initializer below, which runs before the
	 * constructor body, so they exist before any edit callback can arrive.
	 */
	private InputBoxPannelInt inputBoxPannels;
	private InputBoxPannelText inputBoxPannelText; 
	private final static String confirmDialogTitle = "Enter new value";
	/**
	 * showOptionDialog returns the index of the chosen button, so "OK" gives 0, which equals
	 * JOptionPane.OK_OPTION; "Cancel" gives 1 and closing the dialog gives CLOSED_OPTION, and both
	 * skip the update.
	 */
	private final static Object[] buttonsOkCancel = {"OK","Cancel"};
	{	//load input boxes panels
		inputBoxPannels = new InputBoxPannelInt();
		inputBoxPannelText = new InputBoxPannelText();
	}

	@Override
	public void editChannel(int module, int channel) {
		// Opening the full setup for a channel is left to the message interface.
		message.focusSetup(module, channel);
	}

	@Override
	public void editChannelName(int module, int channel) {
		// The dialog is pre-filled with the channel's current name from the device.
		int value = JOptionPane.showOptionDialog(this, inputBoxPannelText.getInputChannelName(module, channel, dev.getChannelName(module, channel)), confirmDialogTitle, 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttonsOkCancel, null);
		if(value == JOptionPane.OK_OPTION){
			// Module and channel are packed into one address byte, module shifted two bits left,
			// e.g. module 3, channel 2 gives 12 | 2 = 14.
			byte addr = (byte) (module << 2 | channel);
			byte[] name = inputBoxPannelText.getChannelName().getBytes().clone();
			// All other setup fields are read back from the device and narrowed to the widths
			// sendChannelSetup takes, so the device receives a complete record in which only the
			// name changed.
			byte loadType = (byte) dev.getLoadcellType(module, channel);
			short lCap = (short) dev.getLoadcellCap(module, channel);
			short lMin = (short) dev.getLoadcellMin(module, channel);
			byte motorType = (byte) dev.getMotorType(module, channel);
			short mCap = (short) dev.getMotorCap(module, channel);
			short limH = (short) dev.getLimitH(module, channel);
			short limL = (short) dev.getLimitL(module, channel);
			short warnH = (short) dev.getWarnH(module, channel);
			short warnL = (short) dev.getWarnL(module, channel);
			byte grp = (byte) dev.getChannelGroup(module, channel);
			byte err = dev.sendChannelSetup(addr, name, grp, loadType, lCap, lMin, motorType, mCap, limH, limL, warnH, warnL); 
			// A non-zero return from sendChannelSetup is an error code and is passed on with the
			// device.
			if( err != 0){
				message.devNotResponse(err, dev);
			}
		}
	}

	/**
	 * Formats a range error with max printed before min; with lbs set both bounds are converted by
	 * MeasConverter.getLbs, otherwise they are shown as kilograms.
	 */
	private void showErrParamMsg(String param, int min, int max, boolean lbs){
		if(lbs){
			message.devErrorMsg(param + " value must be between " + MeasConverter.getLbs(max) + 
				"lbs and " + MeasConverter.getLbs(min) + "lbs.");
		}else{
			message.devErrorMsg(param + " value must be between " + max + 
				"kg and " + min + "kg.");
		}
	}
	
	@Override
	public void editChannelLimH(int module, int channel, boolean lbs) {
		// Edits are offered only for channels the device reports as used; for other channels the
		// call does nothing.
		if(dev.isChannelUsed(module, channel)){
			int value = JOptionPane.showOptionDialog(this, inputBoxPannels.getInputChannelLimitH(module,channel,dev.getLimitH(module, channel), lbs), confirmDialogTitle, 
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttonsOkCancel, null);
			if(value == JOptionPane.OK_OPTION){
				byte addr = (byte) (module << 2 | channel);
				byte[] name = dev.getChannelName(module, channel).getBytes().clone();
				byte loadType = (byte) dev.getLoadcellType(module, channel);
				short lCap = (short) dev.getLoadcellCap(module, channel);
				short lMin = (short) dev.getLoadcellMin(module, channel);
				byte motorType = (byte) dev.getMotorType(module, channel);
				short mCap = (short) dev.getMotorCap(module, channel);
				short limL = (short) dev.getLimitL(module, channel);
				short warnH = (short) dev.getWarnH(module, channel);
				short warnL = (short) dev.getWarnL(module, channel);
				// The new high limit comes from the dialog panel; every other field keeps the
				// device's current value.
				short limH = inputBoxPannels.getValue(lbs);
				byte grp = (byte) dev.getChannelGroup(module, channel);
				// Accepted only if it is at least 0, limL, warnH and warnL and at most mCap, e.g.
				// with mCap 500 and warnH 300 a value of 400 is sent but 250 or 600 is rejected.
				if( limH <= mCap && limH >= limL && limH >= warnH && limH >= warnL && limH >= 0){
							byte err = dev.sendChannelSetup(addr, name, grp,  loadType, lCap, lMin, motorType, mCap, limH, limL, warnH, warnL);
							if( err != 0){
								message.devNotResponse(err, dev);
							}
				}else{
					// The message reads "between warnH and mCap", the range a new high limit must
					// fall in.
					showErrParamMsg("Limit MAX", mCap, warnH, lbs);
				}
		
			}
		}
	}

	@Override
	public void editChannelLimL(int module, int channel, boolean lbs) {
		if(dev.isChannelUsed(module, channel)){
			int value = JOptionPane.showOptionDialog(this, inputBoxPannels.getInputChannelLimitL(module,channel,dev.getLimitL(module, channel), lbs), confirmDialogTitle, 
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttonsOkCancel, null);
			if(value == JOptionPane.OK_OPTION){
				byte addr = (byte) (module << 2 | channel);
				byte[] name = dev.getChannelName(module, channel).getBytes().clone();
				byte loadType = (byte) dev.getLoadcellType(module, channel);
				short lCap = (short) dev.getLoadcellCap(module, channel);
				short lMin = (short) dev.getLoadcellMin(module, channel);
				byte motorType = (byte) dev.getMotorType(module, channel);
				short mCap = (short) dev.getMotorCap(module, channel);
				short limH = (short) dev.getLimitH(module, channel);
				short warnH = (short) dev.getWarnH(module, channel);
				short warnL = (short) dev.getWarnL(module, channel);
				// The new low limit from the dialog replaces only limL in the record sent below.
				short limL = inputBoxPannels.getValue(lbs);
				byte grp = (byte) dev.getChannelGroup(module, channel);
				// The low limit must lie from 0 up to the smallest of limH, warnH and warnL, e.g.
				// with warnL 50 a value of 60 is rejected.
				if( limL <= limH && limL <= warnH && limL <= warnL && limL >= 0){
							byte err = dev.sendChannelSetup(addr, name, grp, loadType, lCap, lMin, motorType, mCap, limH, limL, warnH, warnL);
							if( err != 0){
								message.devNotResponse(err, dev);
							}
				}else{
					// With min warnL and max 0, the message reads "between 0 and warnL".
					showErrParamMsg("Limit MIN", warnL, 0, lbs);
				}
			}
		}
	}

	@Override
	public void editChannelWarnH(int module, int channel, boolean lbs) {
		if(dev.isChannelUsed(module, channel)){
			int value = JOptionPane.showOptionDialog(this, inputBoxPannels.getInputChannelWarningH(module,channel,dev.getWarnH(module, channel), lbs), confirmDialogTitle, 
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttonsOkCancel, null);
			if(value == JOptionPane.OK_OPTION){
				byte addr = (byte) (module << 2 | channel);
				byte[] name = dev.getChannelName(module, channel).getBytes().clone();
				byte loadType = (byte) dev.getLoadcellType(module, channel);
				short lCap = (short) dev.getLoadcellCap(module, channel);
				short lMin = (short) dev.getLoadcellMin(module, channel);
				byte motorType = (byte) dev.getMotorType(module, channel);
				short mCap = (short) dev.getMotorCap(module, channel);
				short limH = (short) dev.getLimitH(module, channel);
				short limL = (short) dev.getLimitL(module, channel);
				short warnL = (short) dev.getWarnL(module, channel);
				// The new high warning from the dialog replaces only warnH in the record sent
				// below.
				short warnH = inputBoxPannels.getValue(lbs);
				byte grp = (byte) dev.getChannelGroup(module, channel);
				// The high warning must be at least 0, warnL and limL and at most limH, e.g. with
				// limL 20, warnL 50 and limH 400, 300 is sent and 40 is rejected.
				if( warnH <= limH && warnH >= warnL && warnH >= limL && warnH >= 0){
							byte err = dev.sendChannelSetup(addr, name, grp, loadType, lCap, lMin, motorType, mCap, limH, limL, warnH, warnL);
							if( err != 0){
								message.devNotResponse(err, dev);
							}
				}else{
					// The message reads "between warnL and limH".
					showErrParamMsg("Warning MAX", limH, warnL, lbs);
				}
			}
		}
	}

	@Override
	public void editChannelWarnL(int module, int channel, boolean lbs) {
		if(dev.isChannelUsed(module, channel)){
			int value = JOptionPane.showOptionDialog(this, inputBoxPannels.getInputChannelWarningL(module,channel,dev.getWarnL(module, channel), lbs), confirmDialogTitle, 
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttonsOkCancel, null);
			if(value == JOptionPane.OK_OPTION){
				byte addr = (byte) (module << 2 | channel);
				byte[] name = dev.getChannelName(module, channel).getBytes().clone();
				byte loadType = (byte) dev.getLoadcellType(module, channel);
				short lCap = (short) dev.getLoadcellCap(module, channel);
				short lMin = (short) dev.getLoadcellMin(module, channel);
				byte motorType = (byte) dev.getMotorType(module, channel);
				short mCap = (short) dev.getMotorCap(module, channel);
				short limH = (short) dev.getLimitH(module, channel);
				short limL = (short) dev.getLimitL(module, channel);
				short warnH = (short) dev.getWarnH(module, channel);
				// The new low warning from the dialog replaces only warnL in the record sent
				// below.
				short warnL = inputBoxPannels.getValue(lbs);
				byte grp = (byte) dev.getChannelGroup(module, channel);
				// The low warning must be at least 0 and limL and at most warnH and limH, e.g.
				// with limL 20 and warnH 300, 50 is sent and 10 is rejected.
				if( warnL >= limL && warnL <= warnH && warnL <= limH && warnL >= 0){
							byte err = dev.sendChannelSetup(addr, name, grp, loadType, lCap, lMin, motorType, mCap, limH, limL, warnH, warnL);
							if( err != 0){
								message.devNotResponse(err, dev);
							}
				}else{
					// The message reads "between limL and warnH".
					showErrParamMsg("Warning MIN", warnH, limL, lbs);
				}
			}
		}
	}
	
}
