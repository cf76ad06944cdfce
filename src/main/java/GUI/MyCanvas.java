package GUI;

import ZaltaRen.Device;
import ZaltaRen.MeasConverter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Class for main drawing and implementing Graphics functions.
 * From data of communication devices computes data needed to show current weight values in class Device
 * If function paintComponent have a data it shows bargraph of current Weight values or Load values
 *
 */
public class MyCanvas extends JPanel {

	private static final long serialVersionUID = -7622504214158820868L;

	/**
	 * Axis graph origin shift Y from Zero
	 */
	private static final int GrAxisShiftX = 40;

	/**
	 * Axis graph origin shift X from Zero
	 */
	private static final int GrAxisShiftY = 165;

	/**
	 * Axis over graph more in X, Y
	 */
	private static final int AxisOver = 5;

	/**
	 * Margin of graph on right side
	 */
	private static final int GrMargin = 10;

	/**
	 * Margin of graph on top side
	 */
	private static final int GrEndX = 20; // konec grafu ve Y min

	/**
	 * String to display text on X axis when measuring weight
	 */
	private static final String AxisNameX_kg = "Weight [kg]"; /* text at axes for lines */
	private static final String AxisNameZero_kg = "0 kg";
	
	private static final String AxisNameX_lbs = "Weight [lbs]"; /* text at axes for lines */
	private static final String AxisNameZero_lbs = "0 lbs";

	/**
	 * Number of minor grid lines on X axis
	 */
	private static final int AxisMinorCount = 8;

	/**
	 * Colors used in canvas bargraph
	 */
	private static final Color ColorGraphDefault = Color.GREEN.darker();
	private static final Color ColorGraphLimitL = Color.RED.brighter();
	private static final Color ColorGraphLimitH = Color.RED.darker();
	private static final Color ColorGraphWarnL = Color.ORANGE;
	private static final Color ColorGraphWarnH = Color.ORANGE.darker();
	private static final Color ColorAxisLimit = Color.MAGENTA;
	private static final Color ColorAxisWarn = Color.BLUE;
	private static final Color ColorAxisMain = Color.BLACK; /* black for lines */
	private static final Color ColorAxisMinorY = Color.LIGHT_GRAY; /* color for lines */
	private static final Color ColorDevErr = new Color(0.8f, 0.01f, 0.01f, 0.2f); /* color for background when error */
	private static final Color ColorDevOk = Color.WHITE; /* White background */

	/**
	 * Integer values representing possible maximum weight on axis
	 */
	private static final int WeightMaxX[] = { 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000,
			8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000 };

	/**
	 * Possible constants for use showing graph
	 */
	public static final int ShowAll = 0;
	public static final int ShowU = 1;
	public static final int ShowI = 2;

	/**
	 * Constant of line width
	 */
	public static final int LINE_PIX = 2;

	/**
	 * True if measured weight unit is lbs instead of kg
	 */
	private boolean measLbs = false;

	/*
	 * Definition for strokes visual
	 */
	private Stroke stkDef = new BasicStroke(1);
	private Stroke stkGraf = new BasicStroke(2);

	/*
	 * maximum weight
	 */
	private int WeightMax = 8000;

	/**
	 * Point of the cursor, can be null if not set
	 */
	private Point cross;

	/**
	 * Current starting device for measurement (used only if measure more modules)
	 */
	private int fromDevice = 0;
	Vector<Device> devList = new Vector<Device>();

	private static final Font FontChannelIndex = new Font( "Sans", Font.PLAIN, 12); /* x axis text */
	private static final Font FontChannelWeight = new Font( "Sans", Font.BOLD, 11); /* x axis text */
	private static final Font FontChannelName = new Font( "Sans", Font.PLAIN, 11); /* x axis text */
	private static final Font FontAxis = new Font( "Sans", Font.PLAIN, 12); /* axis text */

	/**
	 * return a Y position of a zero value
	 * @return
	 */
	private int getZeroPointY() {
		// The zero line sits GrAxisShiftX above the bottom, so the plot height follows the panel
		// height.
		return getHeight() - GrAxisShiftX;
	}

	/**
	 * return a Y position of the top of Y axis
	 * @return
	 */
	private int getTopPointY() {
		return GrEndX;
	}

	/**
	 * return a X position of a zero point
	 * @return
	 */
	private int getZeroPointX() {
		return GrAxisShiftY;
	}

	/**
	 * return a X position of the right side of X axis
	 * @return
	 */
	private int getTopPointX() {
		// The right end of the X axis sits GrMargin twice plus GrEndX in from the panel width.
		return getWidth() - GrMargin - GrMargin - GrEndX;
	}

	/**
	 * function loads max weight for axes that will be displayed
	 */
	private void setMaxWeight() {
		if(!devList.isEmpty()) {
			for(Device dev: devList) {
				for(int mod = 0; mod < Device._MODULES; mod++) {
					for(int chann = 0; chann < Device._CHANNELS; chann++) {
						if(dev.isChannelUsed(mod, chann)) {
							if(WeightMax < dev.getWeight(mod, chann)) WeightMax = dev.getWeight(mod, chann);
							if(WeightMax < dev.getLimitH(mod, chann)) WeightMax = dev.getLimitH(mod, chann);
							if(WeightMax < dev.getWeightMax(mod, chann)) WeightMax = dev.getWeightMax(mod, chann);
						}
					}
				}
			}

			int i;
			// Rounds up to the next listed axis maximum strictly above the data, so a peak of
			// exactly 500 gives an axis of 1000.
			for(i = 0; i < WeightMaxX.length; i++) {
				if(WeightMax < WeightMaxX[i]) {
					WeightMax = WeightMaxX[i];
					break;
				}
			}
			// Above the largest entry, rounds up to a multiple of 100: 16050 becomes 16150, then
			// 16200.
			if(i == WeightMaxX.length) {
				WeightMax += 100;
				int mod = WeightMax % 100;
				WeightMax += (100 - mod);
			}
		} else {
			WeightMax = 8000;
		}
	}

	/**
	 * function compute the value weight into pixels, where will be displayed
	 * @param value
	 * @return
	 */
	private int getPointX(long value) {
		int size = getTopPointX() - getZeroPointX();
		// Multiplied in long so large weights times the pixel width cannot overflow int before the
		// divide.
		long val = size;
		val *= value;
		val /= WeightMax;
		return (int) (getZeroPointX() + val);
	}

	/**
	 * function return the value of pixels size
	 * @param value
	 * @return
	 */
	private int getSizeX(long value) {
		int size = getTopPointX() - getZeroPointX();
		long val = size;
		val *= value;
		val /= WeightMax;
		return (int) val;
	}

	/**
	 * computes the value of pixels size that will be needed to display
	 * @param begin - begin point
	 * @param end - end point
	 * @return
	 */
	private int getSizeX(int begin, int end) {
		// Both ends are scaled separately, so adjacent bands meet at the same pixels getPointX
		// would give and rounding does not build up along the bar.
		return getSizeX(end) - getSizeX(begin);
	}

	/**
	 * Function that controls display of device chard data, measured data, variables, and points of hard limits
	 *
	 * @param g
	 */
	private void paintGraph(Graphics g) {
		try {

			FontMetrics fm = g.getFontMetrics();
			int height = getTopPointY() + 16;
			int paintedDev = 0;
			for(Device dev: devList) {
				/* Experiment for global name of axis */
				boolean paintDname = false;
				for(int modules = 0; modules < Device._MODULES; modules++) {
					for(int chann = 0; chann < Device._CHANNELS; chann++) {
						if(dev.isChannelUsed(modules, chann)) { /* PUT Default */
							paintedDev++;
							// paintedDev counts used channels from 1, so a fromDevice of 0 or 1
							// shows every channel.
							if(paintedDev >= fromDevice) { /* from lower */
								// Stops this device when no vertical room is left; since height
								// only grows, later devices stop at once as well.
								if(height > getZeroPointY() - AxisOver) {
									modules = Device._MODULES; /*leave printing cards*/
									break;
								}
								// The device name/address heading is printed once, above its first
								// visible channel.
								if(!paintDname) {
									g.setColor(ColorAxisMain);
									g.setFont(FontChannelName);
									String dName = dev.getName() + "/" + dev.getIpAddr(); /* experimental */
									int h = fm.getAscent();
									g.drawString(dName, 10, height); /* experimental */
									height += h;
									paintDname = true;
								}
								int vaha = dev.getWeight(modules, chann);
								String strV = "";
								if(vaha >= 0) {
									if(measLbs) strV += MeasConverter.getLbs(vaha) + " lbs ";
									else strV += vaha + " kg ";
								} else { /* -- ERROR VALUES --- */
									strV = Device.getErrorWeight(vaha);
								}
								String str = strV;
								int w = fm.stringWidth(str);
								int h = fm.getAscent();
								g.setColor(ColorAxisMain);
								g.setFont(FontChannelWeight);
								if(dev.isChannLimitH(modules, chann) || dev.isChannLimitL(modules, chann)  || vaha < 0) g.setColor(ColorAxisLimit);
								else if(dev.isChannWarnH(modules, chann)  || dev.isChannWarnL(modules, chann)) g.setColor(ColorAxisWarn);
								g.drawString(str, getZeroPointX() - w - AxisOver, height); /* general weight value */

								g.setColor(ColorAxisMain);
								str = dev.getChannelName(modules, chann);
								// Channel names are cut to 10 characters to fit left of the axis.
								if(str.length() > 10) {
									str = str.substring(0, 10); /* Experimental, need fix */
								}
								w = fm.stringWidth(str);
								h = fm.getAscent();
								g.drawString(str, 10, height); /* name of channel */
								g.setColor(ColorAxisMain);

								((Graphics2D)g).setComposite(AlphaComposite.SrcOver.derive(0.6f));
								int g_h = h + 3;
								int g_y = height - h;
								int g_w;
								int limL = dev.getLimitL(modules, chann);
								int limH = dev.getLimitH(modules, chann);
								int warnL = dev.getWarnL(modules, chann);
								int warnH = dev.getWarnH(modules, chann);
								int begin = 0, end = 0;
								boolean done = false;
								g_w = 0;
								// Bands run left to right from just past the axis: low limit, low
								// warning, normal, high warning, high limit. Each starts where the
								// previous one ended (begin = end), and a limit of 0 skips its
								// band.
								int g_x = getZeroPointX() + 1;
								/* Paint first part of transparent graph to limit value */

								if(limL > 0) {
									g.setColor(ColorGraphLimitL);
									end = limL;
									g_w = getSizeX(begin, end);
									// The band is clipped at the axis end, and done then skips all
									// later bands.
									if(g_w + g_x > getTopPointX()) { /* Problems at the end of axis */
										g_w = getTopPointX() - g_x;
										done = true;
									}
									g.fillRect(g_x, g_y, g_w, g_h); /* graph part limit size L */
									g_x += g_w;
								}
								begin = end;

								if(!done) {
									/* paint another transparent graph to Warn limit L value */

									if(warnL > 0) {
										g.setColor(ColorGraphWarnL);
										end = warnL;
										g_w = getSizeX(begin, end);
										if(g_w + g_x > getTopPointX()) { /* Problems at the end of axis */
											g_w = getTopPointX() - g_x;
											done = true;
										}
										g.fillRect(g_x, g_y, g_w, g_h); /* graph part limit size L */
										g_x += g_w;
									}
									begin = end;
								}

								if(!done) {
									/* paint another transparent graph size to Warn limit L value */
									/* normal graf size, if not set warn or limit H */
									g.setColor(ColorGraphDefault);
									// Without a high warning or high limit, the normal band runs
									// to the motor capacity.
									if(warnH > 0) end = warnH;
									else if(limH == 0) end = dev.getMotorCap(modules, chann); /* Maxive limit */
									else end = limH;
									g_w = getSizeX(begin, end);
									if(g_w + g_x > getTopPointX()) { /* Problems at the end of axis */
										g_w = getTopPointX() - g_x;
										done = true;
									}
									g.fillRect(g_x, g_y, g_w, g_h); /* graph part limit size L */
									g_x += g_w;
									begin = end;
								}

								if(!done) {
									/* paint warn to limit H value */
									if(warnH > 0) {
										g.setColor(ColorGraphWarnH);

										if(limH > 0) end = limH;
										else end = dev.getMotorCap(modules, chann);
										g_w = getSizeX(begin, end);
										if(g_w + g_x > getTopPointX()) { /* Problems at the end of axis  (weight need to fix) */
											g_w = getTopPointX() - g_x;
											done = true;
										}
										g.fillRect(g_x, g_y, g_w, g_h); /* graph part limit size H */
										g_x += g_w;
									}
									begin = end;
								}

								if(!done) {
									/* paint limit H value to max weight */

									g.setColor(ColorGraphLimitH);
									// The last band fills from the high limit (or motor capacity)
									// to the axis maximum.
									end = WeightMax;
									g_w = getSizeX(begin, end);
									if(g_w + g_x > getTopPointX()) { /* Problems at the end of axis  (weight need to fix) */
										g_w = getTopPointX() - g_x;
										done = true;
									}
									g.fillRect(g_x, g_y, g_w, g_h); /* graph part limit size H */
								}

								((Graphics2D)g).setComposite(AlphaComposite.SrcOver.derive(1.0f));
								g.setColor(ColorAxisMain);
								g_x = getPointX(dev.getWeight(modules, chann));
								// The weight marker is drawn only when it falls inside the axis;
								// negative error values fall left of zero and are not drawn.
								if(g_x >= getZeroPointX() && g_x < getTopPointX()) { /* z weight graph value */
									((Graphics2D)g).setStroke(stkGraf);
									g.drawLine(g_x, height - h - AxisOver, g_x, height + 3 + AxisOver);
								}
								/* draw blue line for max weight */
								if(dev.getWeightMax(modules, chann) > dev.getWeight(modules, chann)) { /* if maxximal weight is more than value, print to right later!!! */
									g.setColor(Color.BLUE);
									g_x = getPointX(dev.getWeightMax(modules, chann));
									if(g_x >= getZeroPointX() && g_x < getTopPointX()) { /* Na druhem konci osy */
										g.drawLine(g_x, height - h + 4, g_x, height - 2);
									}
								}
								((Graphics2D)g).setStroke(stkDef);
								height += h + 6;
								// Extra gap after the fourth channel separates modules.
								if(chann == 3) height += 10; /* next module space*/
							} /* start device limit */
						}
					}
				}
			}
		} catch(Exception e) {
			System.err.println("MyCanvas paintGraph error:\n" + e);
		}
	}

	/**
	 * returns the weight value from a X position of Point
	 * @param x
	 * @return
	 */
	private int getWeightFromPoint(int x) {
		// Inverse of getPointX for the cursor label. Here size is one pixel less than in
		// getPointX.
		final int size = getTopPointX() - getZeroPointX() - 1;
		int rc = x - getZeroPointX();
		rc *= WeightMax;
		rc /= size;
		return rc;
	}

	/**
	 * Paint cross graphics if is set point for cursor
	 * @param g
	 */
	private void paintCross(Graphics g) {
		if(cross != null) {
			// The cross is drawn only strictly inside the plot area.
			if(cross.x > getZeroPointX() && cross.x < getTopPointX() && cross.y < getZeroPointY() && cross.y > getTopPointY()) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setStroke(stkDef);
				g.setColor(ColorAxisMain);
				g.drawLine(getZeroPointX() - AxisOver, cross.y, getTopPointX(), cross.y);
				g.drawLine(cross.x, getZeroPointY() + AxisOver, cross.x, getTopPointY());
				FontMetrics fm = g.getFontMetrics();
				String str;
				if(measLbs) str = MeasConverter.getLbs(getWeightFromPoint(cross.x)) + " lbs";
				else str = getWeightFromPoint(cross.x) + " kg";
				int w = fm.stringWidth(str);
				g.setColor(ColorAxisMain);
				g.drawString(str, cross.x - w / 2, getTopPointY() - AxisOver);
			}
		}
	}

	/**
	 * Paint axes for chart
	 * @param g
	 */
	private void paintAxis(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setStroke(stkDef);
		g.setColor(ColorAxisMain);
		g.drawLine(getZeroPointX(), getZeroPointY(), getTopPointX() + AxisOver, getZeroPointY());
		g.drawLine(getZeroPointX(), getZeroPointY(), getZeroPointX(), getTopPointY() - AxisOver);
		FontMetrics fm = g.getFontMetrics();
		
		int w; String osX; String zero;
		if(measLbs) {
			 w = fm.stringWidth(AxisNameX_lbs);
			osX = AxisNameX_lbs;
			zero = AxisNameZero_lbs;
		} else {
			 w = fm.stringWidth(AxisNameX_kg);
			osX = AxisNameX_kg; 
			zero = AxisNameZero_kg;
		}
		int h = fm.getAscent();
		g.setFont(FontAxis);
		g.drawString(osX, getTopPointX() - w, getHeight() - AxisOver);
		w = fm.stringWidth(zero);
		g.drawString(zero, getZeroPointX() - (w / 2), getZeroPointY() + h + AxisOver);
		// Grid lines are spaced one eighth of the axis maximum, e.g. 8000 gives lines every 1000,
		// labelled from the maximum down. Zero is labelled separately, so the loop stops before
		// col 0.
		int step = WeightMax / AxisMinorCount;
		int top = WeightMax;
		for(int col = AxisMinorCount; col > 0 && top > 0; col--, top -= step) {
			g.setColor(ColorAxisMinorY);
			g.drawLine(getPointX(step * col), getZeroPointY() + AxisOver, getPointX(step * col), getTopPointY() - AxisOver);
			String str;
			if (measLbs) str = MeasConverter.getLbs(top) + "";
			else  str = top + "";
			
			w = fm.stringWidth(str);
			h = fm.getAscent();
			g.setColor(ColorAxisMain);
			g.drawString(str, getPointX(step * col) - w / 2, getZeroPointY() + h + AxisOver);
		}
	}

	/**
	 * override method for select show options
	 * @param g
	 * @param show
	 */
	public void paintComponent(Graphics g, int show) {
		super.paintComponent(g);

		// One disconnected device tints the whole background with the translucent error colour.
		if(!devList.isEmpty()) {
			boolean error = false;
			for(Device dev: devList) {
				if(!dev.isDeviceConnected()) {
					error = true;
					break;
				}
			}
			if(!error) {
				g.setColor(ColorDevOk);
			} else {
				g.setColor(ColorDevErr);
			}
		} else {
			g.setColor(Color.white);
		}

		g.fillRect(0, 0, getWidth(), getHeight());
		// 1 marks "no axis size set"; any device axis size above it fixes the scale, otherwise it
		// is derived from the channel data.
		WeightMax = 1;
		if(!devList.isEmpty()) {
			for(Device dev: devList) {
				if(WeightMax < dev.getAxisSize()) WeightMax = dev.getAxisSize();
			}
		}
		if(WeightMax == 1) {
			// Relies on WeightMax having just been set to 1, because setMaxWeight only raises it
			// from its current value.
			setMaxWeight();
		}
		// Later layers paint over earlier ones: axes, then bars, then the cursor cross on top.
		paintAxis(g);
		paintGraph(g);
		paintCross(g);
	}

	/**
	 * method paintComponent for show measured data
	 */
	public void paintComponent(Graphics g) {
		paintComponent(g, ShowAll);
	}

	/**
	 * set point from mouse motion listener
	 * @param p
	 */
	public void setCross(Point p) {
		this.cross = p;
	}

	/**
	 * sets devices for measurement and bargraph display
	 * @param d
	 */
	public void setDevice(Device d) {
		devList.removeAllElements();
		if(d != null) devList.addElement(d);
	}

	/**
	 * sets device list for measurement and display bargraph
	 * @param dv
	 */
	public void setDeviceList(Vector<Device> dv) {
		devList.removeAllElements();
		// Elements are copied, so later changes to the caller's vector do not alter the displayed
		// list.
		for(Device d: dv) devList.addElement(d);
	}

	/**
	 * set from wich device will displayed data
	 * @param start
	 */
	public void setStartChannel(int start) {
		this.fromDevice = start;
	}
	
	public void setMeasure(boolean lbs){
		this.measLbs = lbs;
		// Repaint so axis labels and values switch units at once.
		this.repaint();
	}
}
