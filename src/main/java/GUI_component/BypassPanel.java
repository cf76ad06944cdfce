/*
 * Swing panel that starts a bypass countdown on whatever DevList has selected and shows its
 * progress. The BYPASS button turns the chosen combo entry into seconds and hands it to the
 * selected group, or to the selected device when no group is selected. A Swing timer started in
 * the constructor polls the same selection every 50 ms and redraws the bar, again preferring the
 * group, so button and bar act on the same target.
 */
package GUI_component;

import GUI.DevList;

import ZaltaRen.Device;
import ZaltaRen.NetGroup;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class BypassPanel extends JPanel {
	
	private static final long serialVersionUID = -3206868310610426387L;
	/**
	 * Entries must stay in 30-second steps in this order, because the button derives the duration
	 * from the selected index, not from the text.
	 */
	private static final String[] bypassString = {"30 sec","60 sec","90 sec","120 sec","150 sec"};
	private JComboBox<String> jcBypassTimeDev = new JComboBox<String>();
	private JProgressBar barDev = new  JProgressBar();
	private DevList dList;
	
	private void updateProgressDevice(Device dev) {
		if (dev == null) {
			barDev.setValue(0);
			barDev.setStringPainted(false);
			return;
		}
		int t = dev.getBypassTime();
		// Without a time of its own the bar shows the device's bypass, which it reports in ms.
		if (t==0) t = dev.getBypassDevTime() / 50;
		barDev.setValue(t);
		// The label follows where t came from: the device's own seconds text while t equals its
		// own time, otherwise the device-side text.
		barDev.setString(t == dev.getBypassTime() ? dev.getBypassSec() : dev.getBypassDevSec());
		barDev.setStringPainted(t!=0);
		barDev.setMaximum(dev.getBypassTimeTop());
	}
	
	private void  updateProgressGroup(NetGroup ng) {
		if (ng == null) {
			barDev.setValue(0);
			barDev.setStringPainted(false);
			return;
		}
		int t = ng.getBypassTime();
		barDev.setValue(t);
		barDev.setString(ng.getBypassSec());
		barDev.setStringPainted(t!=0);
		barDev.setMaximum(ng.getBypassTimeTop());
	}
	
	private void updateProgress() {
		if (dList.getSelGroup() != null)
			updateProgressGroup(dList.getSelGroup());
		else
			updateProgressDevice(dList.getSelDevice());
	}
	
	public BypassPanel(DevList d) {
		dList = d;
		JPanel jPanelBypasDev = new JPanel();
		jcBypassTimeDev.setModel(new DefaultComboBoxModel<String>(bypassString));
		JButton btnDev = new JButton("BYPASS");
		
		btnDev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A group selection wins; a device is targeted only when no group is selected, and
				// nothing happens when neither is.
				if ((dList.getSelGroup() == null) && (dList.getSelDevice() != null))
					dList.getSelDevice().setBypassTimer((jcBypassTimeDev.getSelectedIndex()+1)*30);
				else {
					NetGroup ng = dList.getSelGroup();
					if (ng != null) ng.setBypassTimer((jcBypassTimeDev.getSelectedIndex()+1)*30);
				}
				
			}	        	
		});
		JPanel btnPanelDev = new JPanel();
		btnPanelDev.setLayout(new BorderLayout());
		btnPanelDev.add(jcBypassTimeDev, BorderLayout.WEST);
		btnPanelDev.add(btnDev, BorderLayout.CENTER);
		barDev.setMinimum(0);
		barDev.setMaximum(100);
		barDev.setValue(0);
		jPanelBypasDev.setLayout(new BorderLayout());
		jPanelBypasDev.add(btnPanelDev,BorderLayout.CENTER);
		jPanelBypasDev.add(barDev,BorderLayout.SOUTH);
									
		this.setLayout(new BorderLayout());
		this.add(jPanelBypasDev, BorderLayout.CENTER);
		// javax.swing.Timer fires on the event thread, so updateProgress may touch the bar
		// directly; nothing here stops it.
		Timer t = new Timer(50, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateProgress();
			}
		});
		t.start();
	}
}
