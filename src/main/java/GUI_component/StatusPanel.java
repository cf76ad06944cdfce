/*
 * Renders one channel's status as a seven-row Swing panel: name, channel group, the high limit and
 * warning, the current weight, then the low warning and limit. Callers bind the module, channel
 * and the two callback interfaces through setStatusSetup, then push values with the public
 * setStatus. That call stores the values and re-renders them through updateStr, in kg or lbs as
 * msgInterf reports. setColor paints the weight background separately. Double-clicks on value
 * labels call back into ChannelEditInterface so the matching value can be edited.
 */
package GUI_component;

import GUI.ChannelEditInterface;
import GUI.MessageInterface;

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
import javax.swing.JTextField;

import tallelix.TallelixFonts;

public class StatusPanel extends JPanel {

	private static final long serialVersionUID = -783440783919119733L;

	private int module, channel;
	private ChannelEditInterface editInterf;
	private MessageInterface msgInterf;

	private boolean isConf = false;
	/**
	 * Thresholds and weight are kept in kg. They start at -10 until a configured setStatus
	 * arrives, so a weight below zero is treated as an error code both in setColor and updateStr.
	 */
	private int lim_h = -10;
	private int lim_l = -10;
	private int warn_h = -10;
	private int warn_l = -10;
	private int weight = -10;

	private static final Color cWarn = Color.ORANGE;
	private static final Color cLimit = Color.RED;
	private static final Color cOk = Color.GREEN.darker();
	/**
	 * Translucent red behind the Limit MIN value; it only shows while that label is opaque, which
	 * updateStr turns on for configured channels.
	 */
	private static final Color cLimLLabel = new Color(1f, 0f, 0f, 0.09f);
	private static final Color cNameLabel = new Color(0.9f, 0.9f, 0.9f, 1f);

	private JPanel panelName, panelGroup, panelWarnL, panelWarnH, panelWeight, panelLimL, panelLimH;

	private JLabel jLabelLimitL, jLabelLimitH, jLabelWarningL, jLabelWarningH, jLabelWeight, jLabelName, jLabelGroup;
	private JLabel jLabelN, jLabelG, jLabelLH, jLabelLL, jLabelWH, jLabelWL, jLabelW;

	/**
	 * The static Font constants below are resolved from this instance once, at class load.
	 */
	private static TallelixFonts tallelix = new TallelixFonts();

	private static final Font FontName = tallelix.getFontTallelix(TallelixFonts.TallelixBold, 16f);
	private static final Font FontWarn = tallelix.getFontTallelix(TallelixFonts.TallelixMedium, 11f);
	private static final Font FontLim = tallelix.getFontTallelix(TallelixFonts.TallelixMedium, 11f);
	private static final Font FontWeight = tallelix.getFontTallelix(TallelixFonts.TallelixBold, 20f);
	private static final Font FontLabels = new Font("Sans", Font.PLAIN, 10);

	/**
	 * Refreshed from msgInterf on every updateStr and passed to the edit callbacks, so edit
	 * dialogs use the same unit as the display.
	 */
	private boolean measLbs = false;

	/**
	 * Set to true by the public setStatus and never cleared in this class; it drives the group
	 * row's visibility and whether its caption joins the width alignment.
	 */
	private boolean group = false;

	public StatusPanel() {
		super();
		initGUI();
		tallelix = new TallelixFonts();
	}

	/**
	 * jLabelN is left out, so the "Name:" caption stays visible even for an unconfigured channel.
	 */
	private void setLabelVisible(boolean value) {
		jLabelW.setVisible(value);
		jLabelLH.setVisible(value);
		jLabelLL.setVisible(value);
		jLabelWH.setVisible(value);
		jLabelWL.setVisible(value);
		jLabelG.setVisible(value);
	}

	// Gives all caption labels the width of the widest one
	private void setLabelDimension() {
		// Takes the widest current width among the name, weight, warning and limit captions, then
		// applies it to each caption. For example, widths 40 and 78 give 78 for all. The preferred
		// size is set too, so BorderLayout.WEST keeps that width on the next layout. Before the
		// first layout, getWidth returns 0, so nothing changes until widths exist.
		int width, widthMax;
		Dimension d;

		widthMax = jLabelN.getWidth();
		width = jLabelW.getWidth();
		if (widthMax < width)
			widthMax = width;
		width = jLabelWH.getWidth();
		if (widthMax < width)
			widthMax = width;
		width = jLabelWL.getWidth();
		if (widthMax < width)
			widthMax = width;
		width = jLabelLH.getWidth();
		if (widthMax < width)
			widthMax = width;
		width = jLabelLL.getWidth();
		if (widthMax < width)
			widthMax = width;

		d = jLabelN.getSize();
		if (d.width != widthMax) {
			d.width = widthMax;
			jLabelN.setSize(d);
			jLabelN.setPreferredSize(d);
		}
		// jLabelG is not measured, only widened, and only once the group row is in use.
		if (group) {
			d = jLabelG.getSize();
			if (d.width != widthMax) {
				d.width = widthMax;
				jLabelG.setSize(d);
				jLabelG.setPreferredSize(d);
			}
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

	private void initGUI() {

		// Builds every row as a BorderLayout panel with a right-aligned caption at WEST and a
		// centered value label at CENTER.
		panelName = new JPanel();
		panelGroup = new JPanel();
		panelWarnL = new JPanel(); // warningL
		panelWarnH = new JPanel();
		panelWeight = new JPanel();
		panelLimL = new JPanel();
		panelLimH = new JPanel();

		jLabelN = new JLabel("Name:");
		jLabelN.setHorizontalAlignment(JTextField.RIGHT);
		jLabelG = new JLabel("Channels:");
		jLabelG.setHorizontalAlignment(JTextField.RIGHT);
		jLabelW = new JLabel("Weight:");
		jLabelW.setHorizontalAlignment(JTextField.RIGHT);
		jLabelLH = new JLabel("Limit MAX:");
		jLabelLH.setHorizontalAlignment(JTextField.RIGHT);
		jLabelLL = new JLabel("Limit MIN:");
		jLabelLL.setHorizontalAlignment(JTextField.RIGHT);
		jLabelWH = new JLabel("Warning MAX:");
		jLabelWH.setHorizontalAlignment(JTextField.RIGHT);
		jLabelWL = new JLabel("Warning MIN:");
		jLabelWL.setHorizontalAlignment(JTextField.RIGHT);

		jLabelN.setFont(FontLabels);
		jLabelG.setFont(FontLabels);
		jLabelW.setFont(FontLabels);
		jLabelWL.setFont(FontLabels);
		jLabelWH.setFont(FontLabels);
		jLabelLL.setFont(FontLabels);
		jLabelLH.setFont(FontLabels);

		jLabelLimitH = new JLabel();
		jLabelLimitH.setHorizontalAlignment(JTextField.CENTER);
		jLabelLimitH.setFont(FontLim);

		jLabelLimitL = new JLabel();
		jLabelLimitL.setHorizontalAlignment(JTextField.CENTER);
		jLabelLimitL.setFont(FontLim);
		jLabelLimitL.setBackground(cLimLLabel);
		jLabelLimitL.setOpaque(true);

		jLabelWarningH = new JLabel();
		jLabelWarningH.setHorizontalAlignment(JTextField.CENTER);
		jLabelWarningH.setFont(FontWarn);

		jLabelWarningL = new JLabel();
		jLabelWarningL.setHorizontalAlignment(JTextField.CENTER);
		jLabelWarningL.setFont(FontWarn);

		jLabelName = new JLabel();
		jLabelName.setHorizontalAlignment(JTextField.CENTER);
		jLabelName.setFont(FontName);
		jLabelName.setBackground(cNameLabel);
		jLabelName.setOpaque(true);

		jLabelGroup = new JLabel();
		jLabelGroup.setHorizontalAlignment(JTextField.CENTER);
		jLabelGroup.setFont(FontWarn);

		jLabelWeight = new JLabel();
		jLabelWeight.setHorizontalAlignment(JTextField.CENTER);
		jLabelWeight.setFont(FontWeight);

		this.setBorder(BorderFactory.createTitledBorder(""));
		// GridLayout gives all seven rows equal height. The add order below fixes the rows so high
		// thresholds sit above the weight and low ones below it.
		this.setLayout(new GridLayout(7, 1));

		panelName.setLayout(new BorderLayout());
		panelName.add(jLabelN, BorderLayout.WEST);
		panelName.add(jLabelName, BorderLayout.CENTER);

		panelGroup.setLayout(new BorderLayout());
		panelGroup.add(jLabelG, BorderLayout.WEST);
		panelGroup.add(jLabelGroup, BorderLayout.CENTER);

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

		this.add(panelName);
		this.add(panelGroup);
		this.add(panelLimH);
		this.add(panelWarnH);
		this.add(panelWeight);
		this.add(panelWarnL);
		this.add(panelLimL);

		jLabelLimitH.setText("");
		jLabelLimitL.setText("");
		jLabelWarningH.setText("");
		jLabelWarningL.setText("");
		jLabelWeight.setText("");
		jLabelName.setText("");
		jLabelGroup.setText("");

		// Weight double-click needs only an edit callback, not a login, unlike the other editable
		// labels.
		jLabelWeight.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() > 1 && editInterf != null)
					editInterf.editChannel(module, channel);

			}
		});

		jLabelName.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Name, limit and warning labels open their editors only when isEdit passes.
				if (isEdit(e))
					editInterf.editChannelName(module, channel);

			}
		});

		jLabelLimitH.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (isEdit(e))
					editInterf.editChannelLimH(module, channel, measLbs);

			}
		});

		jLabelWarningH.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (isEdit(e))
					editInterf.editChannelWarnH(module, channel, measLbs);

			}
		});

		jLabelWarningL.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (isEdit(e))
					editInterf.editChannelWarnL(module, channel, measLbs);

			}
		});

		jLabelLimitL.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {

				if (isEdit(e))
					editInterf.editChannelLimL(module, channel, measLbs);
			}
		});
	}

	private boolean isEdit(MouseEvent e) {
		// The null checks run before msgInterf.isLogin() through short-circuit evaluation; a
		// single click or a logged-out session ignores the event.
		if (editInterf != null && msgInterf != null && e.getClickCount() > 1 && msgInterf.isLogin()) {
			return true;
		}
		return false;
	}

	/**
	 * Must run before any setStatus, because updateStr calls msgInterf.getMeasure() without a null
	 * check.
	 */
	public void setStatusSetup(int module, int channel, ChannelEditInterface interf, MessageInterface msgInterface) {
		this.module = module;
		this.channel = channel;
		this.editInterf = interf;
		this.msgInterf = msgInterface;
	}

	public void setColor(boolean warn, boolean limit) {
		// A negative weight overrides both flags, so weight -3 with warn=false and limit=false
		// still paints the limit color. Limit outranks warn. The color only shows while
		// jLabelWeight is opaque, which happens only when the channel is configured.
		if (limit || weight < 0) {
			jLabelWeight.setBackground(cLimit);
		} else if (warn) {
			jLabelWeight.setBackground(cWarn);
		} else {
			jLabelWeight.setBackground(cOk);

		}
	}

	/**
	 * For example, 1000 gives "1000 kg", or MeasConverter's conversion of 1000 followed by " lbs"
	 * when pounds are selected.
	 */
	private String getValueStr(int kg) {
		if (measLbs)
			return MeasConverter.getLbs(kg) + " lbs";
		else
			return kg + " kg";
	}

	private void updateStr() {
		// Caption widths are realigned on every update, since they depend on the current layout.
		setLabelDimension();

		measLbs = msgInterf.getMeasure();

		// For an unconfigured channel, values are cleared, captions are hidden and opaque
		// backgrounds are turned off, so the colors from setColor and the Limit MIN tint
		// disappear. Stored thresholds are kept.
		if (!isConf) {

			jLabelLimitH.setText("");
			jLabelLimitL.setText("");
			jLabelWarningH.setText("");
			jLabelWarningL.setText("");
			jLabelGroup.setText("");
			jLabelWeight.setText("Not configured");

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

			// Negative weights are error codes; Device.getErrorWeight turns them into text instead
			// of a kg or lbs value.
			if (weight < 0) {
				jLabelWeight.setText(Device.getErrorWeight(weight));
			} else {
				jLabelWeight.setText(getValueStr(weight));
			}

		}

	}

	/**
	 * The name is always updated. Thresholds, weight and group visibility change only when
	 * isConfigured is true, so an unconfigured call keeps the last configured values for a later
	 * redisplay. Each compare-then-assign leaves the field equal to the argument.
	 */
	private void setStatus(boolean isConfigured, String name, int limH, int limL, int warnH, int warnL, int weight) {
		jLabelName.setText(name);

		isConf = isConfigured;
		if (isConfigured) {
			if (limH != this.lim_h) {
				this.lim_h = limH;
			}
			if (limL != this.lim_l) {
				this.lim_l = limL;
			}
			if (warnH != this.warn_h) {
				this.warn_h = warnH;
			}
			if (warnL != this.warn_l) {
				this.warn_l = warnL;
			}
			if (this.weight != weight) {
				this.weight = weight;
			}

			panelGroup.setVisible(this.group);
		}

		updateStr();
	}

	/**
	 * This is the only public way to push values: it sets the group text and marks the group row
	 * as used before delegating, so the private overload shows panelGroup on configured calls.
	 */
	public void setStatus(boolean isConfigured, String name, String group, int limH, int limL, int warnH, int warnL,
			int weight) {

		jLabelGroup.setText(group);
		this.group = true;

		setStatus(isConfigured, name, limH, limL, warnH, warnL, weight);
	}

}
