/*
 * Shows a device's groups in a vertical split pane: the top holds a graph canvas with a vertical
 * scroll bar that picks the first channel drawn, and the bottom holds a scrollable grid of 64
 * status panels, four per row. setDevice binds a device, resets the scroll position and sets a new
 * scroll range. update pushes the latest measure into the graph. While a device is set and the
 * panel is visible, update also refreshes every status panel and resizes the scroll range to the
 * configured group count. The edit methods, reached through the channel edit interface each status
 * panel is given, ask for a new value in a dialog, check it against the group's other limits and
 * send the whole group setup to the device.
 */
package GUI;

import GUI_component.MyCanvasGroup;
import GUI_component.StatusPanel;

import ZaltaRen.Device;
import ZaltaRen.MeasConverter;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.LayoutStyle;

public class StatusGroup extends javax.swing.JPanel implements ChannelEditInterface 
{
	private static final long serialVersionUID = 3062377025410214512L;
	private MessageInterface message = null;
	private JPanel jPanelGrp;
	private JScrollBar jScrollBar1;
	private JScrollPane jScrollPane1;
	private JSplitPane jSplitPane1;
	private JPanel jPanelGraph;
	private MyCanvasGroup graph;
	private JPanel jPanel1Modules;
	/**
	 * One panel per group index; initGUI fills entries 0 to 63, and update skips any slot left
	 * null.
	 */
	private StatusPanel[] groupStatus  = new StatusPanel[Device._GROUPS];
	private Device dev;

	public StatusGroup(MessageInterface msg) 
	{
		super();
		message = msg;
		
		// initGUI must run first, because initListeners attaches to the graph and scroll bar it
		// creates.
		initGUI();
		initListeners();
	}

	private void initListeners() 
	{
		graph.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				// Wheel up (negative rotation) steps the start channel back by one, stopping at 0.
				// Wheel down steps forward while the value is below the maximum, and the scroll
				// bar's model keeps the value it is given inside its range.
				int v = jScrollBar1.getValue();
				if (e.getWheelRotation() < 0 ){
					if (v > 0) v--;
				}
				else{
					if (jScrollBar1.getMaximum() > v) v++;
				}
				jScrollBar1.setValue(v);
			}
		});
		
		graph.addMouseListener(new MouseListener(){
			@Override
			public void mouseReleased(MouseEvent e) {}
			
			@Override
			public void mousePressed(MouseEvent e) {}
			
			@Override
			public void mouseExited(MouseEvent e) {
				// The cursor is set on this whole panel, not on the graph, so it shows a crosshair
				// only while the pointer is over the graph.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {}
		});
		
		graph.addMouseMotionListener(new MouseMotionListener(){
			@Override
			public void mouseMoved(MouseEvent e)
			{
				// The graph keeps the pointer position for its cross marker, and repainting the
				// surrounding panel redraws the marker at the new spot.
				graph.setCross(e.getPoint());
				jPanelGraph.repaint();
			}
			@Override
			public void mouseDragged(MouseEvent e) {}
		});
	}
	
	private void initGUI() 
	{
		GroupLayout thisLayout = new GroupLayout(this);
		this.setLayout(thisLayout);
		this.setPreferredSize(new java.awt.Dimension(43, 27));
		{
			jPanelGrp = new JPanel();
			jPanelGrp.setPreferredSize(new java.awt.Dimension(27, 12));
			{
				GroupLayout jPanelGrpLayout = new GroupLayout(jPanelGrp);
				jPanelGrp.setLayout(jPanelGrpLayout);
				{
					jPanel1Modules = new JPanel();
					jPanel1Modules.setLayout(new BoxLayout(jPanel1Modules, BoxLayout.Y_AXIS));
					{
						// g runs from 0 to 63 across 16 rows of 4, so row r holds groups 4r to
						// 4r+3. Each panel is set up with module -1, its group index, this object
						// as edit handler and the message sink.
						int g = 0;
						for (int i = 0; i < 16; i++){
							JPanel tmp = new JPanel();
							tmp.setLayout(new GridLayout(0, 4));
							for (int j = 0; j < 4; j++) {
								groupStatus[g] = new StatusPanel();
								tmp.add(groupStatus[g]);
								groupStatus[g].setStatusSetup(-1, g, this, message);
								g++;
							}
							jPanel1Modules.add(tmp);
						}
					}
				}
				{
					jScrollPane1 = new JScrollPane();
					jScrollPane1.setViewportView(jPanel1Modules);
				}
				jPanelGrpLayout.setVerticalGroup(jPanelGrpLayout.createSequentialGroup()
				    .addGap(7)
				    .addComponent(jScrollPane1, 0, 2, Short.MAX_VALUE));
				jPanelGrpLayout.setHorizontalGroup(jPanelGrpLayout.createSequentialGroup()
				    .addComponent(jScrollPane1, 0, 2, Short.MAX_VALUE));
			}
		}
		{
			jSplitPane1 = new JSplitPane();
			jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
			jSplitPane1.setMinimumSize(new java.awt.Dimension(100, 100));
			jSplitPane1.setOneTouchExpandable(true);
			jSplitPane1.setContinuousLayout(true);
			{
				jPanelGraph = new JPanel();
				jSplitPane1.add(jPanelGraph, JSplitPane.TOP);
				{
					GroupLayout jPanelGraphLayout = new GroupLayout(jPanelGraph);
					jPanelGraph.setLayout(jPanelGraphLayout);
					{
						graph = new MyCanvasGroup();
					}
					{
						jScrollBar1 = new JScrollBar();
						jScrollBar1.setMinimum(0);
						// Starts with value 0, extent 1 and range 0..0, so nothing scrolls until
						// setDevice or update widens the range.
						jScrollBar1.setValues(0, 1, 0, 0);
						jScrollBar1.addAdjustmentListener(new AdjustmentListener() {
							@Override
							public void adjustmentValueChanged(AdjustmentEvent evt) {
								jScrollBar1AdjustmentValueChanged(evt);
							}
						});
					}
					jPanelGraphLayout.setHorizontalGroup(jPanelGraphLayout.createSequentialGroup()
					    .addComponent(graph, 0, 419, Short.MAX_VALUE)
					    .addComponent(jScrollBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE));
					jPanelGraphLayout.setVerticalGroup(jPanelGraphLayout.createParallelGroup()
					    .addComponent(graph, GroupLayout.Alignment.LEADING, 0, 78, Short.MAX_VALUE)
					    .addComponent(jScrollBar1, GroupLayout.Alignment.LEADING, 0, 78, Short.MAX_VALUE));
				}
			}
			jSplitPane1.add(jPanelGrp, JSplitPane.BOTTOM);
		}
		thisLayout.setVerticalGroup(thisLayout.createSequentialGroup()
		    .addComponent(jSplitPane1, 0, 271, Short.MAX_VALUE));
		thisLayout.setHorizontalGroup(thisLayout.createSequentialGroup()
		    .addComponent(jSplitPane1, 0, 434, Short.MAX_VALUE)
		    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED));
	}
	
	private void jScrollBar1AdjustmentValueChanged(AdjustmentEvent evt) {
		// Without a device, scroll changes are ignored. setDevice assigns dev before resetting the
		// scroll bar, so its own reset passes this check and reaches the graph.
		if (dev != null){
			graph.setStartChannel(jScrollBar1.getValue());
			// While hidden the repaint is skipped; the next update repaints the graph regardless.
			if (super.isShowing()){
				jPanelGraph.repaint();
			}
			System.out.println("StatusGroup: scrlbar:" + jScrollBar1.getValue()+ "/" + jScrollBar1.getMaximum());
		}
	}

	public int getDividerLocation(){
		return jSplitPane1.getDividerLocation();
	}
	
	public void setDividerLocation(int div){
		jSplitPane1.setDividerLocation(div);
	}
	
	public void setDevice(Device d){
		dev = d;
		graph.setDevice(dev);
		// The value is reset before the maximum changes, so the new device starts at channel 0.
		jScrollBar1.setValue(0);
		if (dev != null){
			// update() replaces this maximum with the configured group count minus one; the count
			// is cleared so it does so for this device too.
			jScrollBar1.setMaximum(dev.getActiveChannels());
			confGroup = -1;
			graph.setStartChannel(0);
		}
		else jScrollBar1.setMaximum(0);
		if (super.isShowing()){
			jPanelGraph.repaint();
		}	
	}
	
	/**
	 * Number of configured groups last applied to the scroll range. It starts at 0, and setDevice
	 * sets it to -1 so that the next update, whose count is never negative, always resets the
	 * maximum.
	 */
	int confGroup = 0; 
	
	public void update(){
		// The measure reaches the graph even with no device or a hidden panel; only the status
		// grid refresh needs both.
		graph.setMeasure(message.getMeasure());

		if (dev != null && super.isShowing()) {
			int _confGroup = 0;
			for (int i = 0; i < groupStatus.length; i++){
				boolean warn, limit;
				// The two flags pick the panel colour; for example, a group flagged for warning
				// but not limit gets setColor(true, false).
				if (dev.isGroupWarning(i)) warn = true;
				else warn = false;
				if (dev.isGroupLimit(i)) limit = true;
				else limit = false;
				
				if (dev.isGroupConfigured(i)) _confGroup++;
				
				// Every panel is re-read on each call, configured or not, and setStatus receives
				// the configured flag to tell them apart.
				if (groupStatus[i] != null) {
					groupStatus[i].setColor(warn, limit);
					groupStatus[i].setStatus(dev.isGroupConfigured(i),
											dev.getGroupName(i),
											dev.getGroupChannels(i),
											dev.getGroupLimitMax(i),
											dev.getGroupLimitMin(i),
											dev.getGroupWarningMax(i),
											dev.getGroupWarningMin(i),
											dev.getGroupWeight(i));
				}
			}
			// The scroll range follows the number of configured groups, e.g. 5 configured groups
			// give a maximum of 4, and none a maximum of 0. It is only touched when the count changes.
			if (confGroup != _confGroup){
				confGroup = _confGroup;
				jScrollBar1.setMaximum(Math.max(confGroup - 1, 0));
			}
			
			jPanel1Modules.repaint();
		}
		jPanelGraph.repaint();		
	}
	

	
	
	
/***********************************************************************************************************************************
 * editing groups 
 */
	private InputBoxPannelInt inputBoxPannels = new InputBoxPannelInt();
	
	private InputBoxPannelText inputBoxPannelText = new InputBoxPannelText();
		
	private final static String confirmDialogTitle = "Enter new value";
	/**
	 * JOptionPane returns the chosen button's index, so 0 means OK; Cancel gives 1 and closing the
	 * dialog gives -1, and the edit methods treat both as cancel.
	 */
	private final static Object[] buttonsOkCancel = {"OK", "Cancel"};

	@Override
	public void editChannel(int module, int channel){
		message.focusSetup(module, channel);
	}

	@Override
	public void editChannelName(int module, int channel){
		
		int value = JOptionPane.showOptionDialog(this,
				inputBoxPannelText.getInputChannelName(module, channel, dev.getGroupName(channel)),
				confirmDialogTitle,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				buttonsOkCancel,
				null);
		
		if (value != 0) return;

		// channel is the group index here. The name is sent as bytes in the platform default
		// charset, together with the group's current limits and warnings, so only the name
		// changes. Unlike the limit edits, this runs for unconfigured groups too.
		byte[] name = inputBoxPannelText.getChannelName().getBytes().clone();
		int limH = dev.getGroupLimitMax(channel);
		int limL = dev.getGroupLimitMin(channel);
		int warnH = dev.getGroupWarningMax(channel);
		int warnL = dev.getGroupWarningMin(channel);

		dev.sendGroupSetup((byte)channel, name,	limH, limL, warnH, warnL, message);
	}

	
	/**
	 * Prints the third argument first and the second last, so callers pass the upper bound, then
	 * the lower bound. For example, ("Warning MAX", 80, 20, false) shows "between 20kg and 80kg".
	 * In lbs mode both bounds go through MeasConverter.getLbs.
	 */
	private void showErrParamMsg(String param, int min, int max, boolean lbs){
		if (lbs) message.devErrorMsg(param +" value must be between "+MeasConverter.getLbs(max)+"lbs and "+MeasConverter.getLbs(min)+"lbs.");
		else message.devErrorMsg(param +" value must be between "+max+"kg and "+min+"kg.");
	}
		
	@Override
	public void editChannelLimH(int module, int channel, boolean lbs){
		// Limit and warning edits act only on configured groups; for any other group the request
		// does nothing.
		if (dev.isGroupConfigured(channel)){
			int value = JOptionPane.showOptionDialog(this,
					inputBoxPannels.getInputChannelLimitH(module, channel, dev.getGroupLimitMax(channel), lbs),
					confirmDialogTitle,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					buttonsOkCancel,
					null);
			
			if (value != 0) return;

			byte[] name = dev.getGroupName(channel).getBytes().clone();
			int limL = dev.getGroupLimitMin(channel);
			int warnH = dev.getGroupWarningMax(channel);
			int warnL = dev.getGroupWarningMin(channel);
			int limH = inputBoxPannels.getIntValue(lbs);
			int mCap = Integer.MAX_VALUE;
			// The new maximum limit must be non-negative and no lower than the minimum limit or
			// either warning. For example, with limL 10, warnL 20 and warnH 80, entering 75 is
			// rejected with the range warnH to Integer.MAX_VALUE, while entering 90 sends the
			// setup.
			if (limH <= mCap &&
				limH >= limL && limH >= warnH	&& limH >= warnL &&
				limH >= 0)
				dev.sendGroupSetup((byte)channel, name,	limH, limL, warnH, warnL, message);
			else showErrParamMsg("Limit MAX", mCap, warnH, lbs);			
		}
	}

	@Override
	public void editChannelLimL(int module, int channel, boolean lbs){
		if (dev.isGroupConfigured(channel)){
			int value = JOptionPane.showOptionDialog(this,
					inputBoxPannels.getInputChannelLimitL(module, channel, dev.getGroupLimitMin(channel), lbs),
					confirmDialogTitle,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					buttonsOkCancel, null);
			
			if (value != 0) return;

			byte[] name = dev.getGroupName(channel).getBytes().clone();
			int limH = dev.getGroupLimitMax(channel);
			int warnH = dev.getGroupWarningMax(channel);
			int warnL = dev.getGroupWarningMin(channel);
			int limL = inputBoxPannels.getIntValue(lbs);
			// Together the four edits keep 0 <= limL <= warnL <= warnH <= limH. Here the new
			// minimum may exceed none of the other values, and a rejection reports the range 0 to
			// warnL.
			if (limL <= limH &&	limL <= warnH && limL <= warnL &&
				limL >= 0)
			dev.sendGroupSetup((byte)channel, name,	limH, limL, warnH, warnL, message);
			else showErrParamMsg("Limit MIN", warnL, 0, lbs);
		}
	}

	@Override
	public void editChannelWarnH(int module, int channel, boolean lbs){
		if (dev.isGroupConfigured(channel)){
			int value = JOptionPane.showOptionDialog(this,
					inputBoxPannels.getInputChannelWarningH(module, channel, dev.getGroupWarningMax(channel), lbs),
					confirmDialogTitle,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					buttonsOkCancel,
					null);
			
			if (value != 0) return;

			byte[] name = dev.getGroupName(channel).getBytes().clone();
			int limH = dev.getGroupLimitMax(channel);
			int limL = dev.getGroupLimitMin(channel);
			int warnL = dev.getGroupWarningMin(channel);
			int warnH = inputBoxPannels.getIntValue(lbs);
			
			// The new warning maximum must lie between warnL and limH and be at least limL and 0.
			// For example, with limH 100 and warnL 20, entering 50 is sent, while entering 120 is
			// rejected with the range 20 to 100.
			if (warnH <= limH && warnH >= warnL && warnH >= limL && warnH >= 0)
				dev.sendGroupSetup((byte)channel, name,	limH, limL, warnH, warnL, message);
			else showErrParamMsg("Warning MAX", limH, warnL, lbs);
		}
	}

	@Override
	public void editChannelWarnL(int module, int channel, boolean lbs){
		if (dev.isGroupConfigured(channel)){
			int value = JOptionPane.showOptionDialog(this,
					inputBoxPannels.getInputChannelWarningL(-1, channel, dev.getGroupWarningMin(channel), lbs),
					confirmDialogTitle,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					buttonsOkCancel,
					null);
			
			if (value != 0) return;

			byte[] name = dev.getGroupName(channel).getBytes().clone();
			int limH = dev.getGroupLimitMax(channel);
			int limL = dev.getGroupLimitMin(channel);
			int warnH = dev.getGroupWarningMax(channel);
			int warnL = inputBoxPannels.getIntValue(lbs);

			// The new warning minimum must lie between limL and warnH, not exceed limH and be
			// non-negative; a rejection reports the range limL to warnH.
			if (warnL >= limL &&
				warnL <= warnH &&
				warnL <= limH &&
				warnL >= 0)
				dev.sendGroupSetup((byte)channel, name,	limH, limL, warnH, warnL, message);
			else showErrParamMsg("Warning MIN", warnH, limL, lbs);
		}
	}
}
