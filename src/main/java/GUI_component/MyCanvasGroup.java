/*
 * Paints a horizontal bar chart of a Device's group weights: a weight axis along the bottom, one
 * row per configured group with weight text, name, a coloured band bar and a marker at the current
 * weight, plus an optional crosshair reading the weight under a point. Every paint first fixes the
 * axis scale WeightMax, from the device's group axis size or, when that is 1, from its channel
 * values rounded up to a table step; all pixel positions are then scaled against it. Callers feed
 * state through the setters; only setMeasure repaints by itself.
 */
package GUI_component;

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

import javax.swing.JPanel;

public class MyCanvasGroup extends JPanel {

	private static final long serialVersionUID = -7622504214158820868L;
	private static final int GrAxisShiftX = 40;
	private static final int GrAxisShiftY = 165;
	private static final int AxisOver = 5;	
	private static final int GrMargin = 10;
	private static final int GrEndX = 20;
	private static final String AxisNameX_kg = "Weight [kg]";
	private static final String AxisNameZero_kg = "0 kg";
	private static final String AxisNameX_lbs = "Weight [lbs]";
	private static final String AxisNameZero_lbs = "0 lbs";
	private static final int AxisMinorCount = 8;
	private static final Color ColorGraphDefault = Color.GREEN.darker();
	private static final Color ColorGraphLimitL = Color.RED.brighter();
	private static final Color ColorGraphLimitH = Color.RED.darker();
	private static final Color ColorGraphWarnL = Color.ORANGE;
	private static final Color ColorGraphWarnH = Color.ORANGE.darker();
	private static final Color ColorAxisLimit = Color.MAGENTA;
	private static final Color ColorAxisWarn = Color.BLUE;
	private static final Color ColorAxisMain = Color.BLACK;
	private static final Color ColorAxisMinorY = Color.LIGHT_GRAY;
	private static final Color ColorDevErr = new Color(.8f,.01f,.01f, .2f);
	private static final Color ColorDevOk = Color.WHITE;
		
	/**
	 * Scale steps for setMaxWeight; the axis end becomes the first entry strictly above the
	 * largest value found.
	 */
	private static final int[] WeightMaxX = {
		500,1000,2000,3000,4000,5000,6000,7000,8000,9000,
		10000,11000,12000,13000,14000,15000,16000 };

	public static final int ShowAll = 0;
	public static final int ShowU = 1;
	public static final int ShowI = 2;
	public static final int LINE_PIX = 2;
	private boolean measLbs = false;
	private Stroke stkDef = new BasicStroke(1.0f);
	private Stroke stkGraf = new BasicStroke(2.0f);
	private int WeightMax = 8000;		
	private Point cross;	
	private Device dev = null;
	/**
	 * One-based position, among configured groups, of the first row drawn; 0 and 1 both start at
	 * the first group.
	 */
	private int fromDevice = 0;
		
	private static final Font FontChannelIndex = new Font("Sans", Font.PLAIN, 12);
	private static final Font FontChannelWeight = new Font("Sans", Font.BOLD, 11);
	private static final Font FontChannelName = new Font("Sans", Font.PLAIN, 11);
	private static final Font FontAxis = new Font("Sans", Font.PLAIN, 12);
	
	
					
	/**
	 * The plot spans x from getZeroPointX() to getTopPointX() and y from getTopPointY() down to
	 * getZeroPointY(), leaving room for names and weights on the left and axis labels below.
	 */
	private int getZeroPointY() {
		return getHeight()-GrAxisShiftX;
	}
	
	private int getTopPointY () {
		return GrEndX;
	}
	
	private int getZeroPointX() {
		return GrAxisShiftY;
	}
	
	private int getTopPointX() {
		return getWidth()-GrMargin-GrMargin-GrEndX;	
	}
	
	/**
	 * Starts from the current WeightMax, which paintComponent has reset to 1, and raises it to the
	 * largest weight, high limit or channel maximum of any used channel.
	 */
	private void setMaxWeight () {
		if (dev != null) {
			for (int mod = 0; mod < Device._MODULES; mod++) {
				for (int chann = 0; chann < Device._CHANNELS; chann++) {
					if (dev.isChannelUsed(mod, chann)) {
						if (WeightMax < dev.getWeight(mod, chann))
							WeightMax = dev.getWeight(mod,chann);
						if (WeightMax < dev.getLimitH(mod, chann))
							WeightMax = dev.getLimitH(mod, chann);
						if (WeightMax < dev.getWeightMax(mod, chann))
							WeightMax = dev.getWeightMax(mod, chann);						
					}
				}
			}
			int i;
			// Strict comparison, so 2500 becomes 3000 but 3000 becomes 4000.
			for (i = 0; i < WeightMaxX.length; i++) {
				if (WeightMax < WeightMaxX[i]) {
				  WeightMax = WeightMaxX[i];
				  break;
				}
			}
			// Past the table the value is pushed to the next multiple of 100 above it: 16050
			// becomes 16150 and then 16200; 16000 becomes 16100 and then 16200.
			if (i == WeightMaxX.length) {
				WeightMax+=100;
				int mod = WeightMax%100;
				WeightMax += 100-mod;
			}
		}
		else 
		  WeightMax = 8000;
	}
	
	
	
	/**
	 * Scales through a long so size times a large weight cannot overflow int; with a 600 px plot
	 * and WeightMax 8000, value 2000 lands 150 px right of the zero point.
	 */
	private int getPointX(long value) {
		int size  = getTopPointX()-getZeroPointX();
		long val = size;
		val *= value;
		val /= WeightMax; 
		return (int)(getZeroPointX() + val);
	}
	
	private int getSizeX(long value) {
		int size  = getTopPointX()-getZeroPointX();
		long val = size;
		val *= value;
		val /= WeightMax; 
		return (int)val;
	}
	
	/**
	 * Taking the difference of two scaled positions, not scaling the difference, makes adjacent
	 * bands meet without rounding gaps.
	 */
	private int getSizeX(int begin, int end) {
		return getSizeX(end) - getSizeX(begin);
	}
						
	private void paintGraph (Graphics g) {
		try {					
		if (dev != null) {
			FontMetrics fm = g.getFontMetrics();
			int height=getTopPointY()+16;
			
			// Counts configured groups so fromDevice can skip the leading rows.
			int paintedDev=0;
			for (int grp=0; grp < Device._GROUPS; grp++)	
				if (dev.isGroupConfigured(grp)) {
					paintedDev++;
					if (paintedDev >= fromDevice) {
						// Stops once the next row would reach the axis area; rows below are not
						// drawn.
						if (height > (getZeroPointY()-AxisOver)) break;
						int vaha = dev.getGroupWeight(grp);
						String strV = "";
						// A negative weight is an error code; it is shown as Device.getErrorWeight
						// text and in the limit colour.
						if (vaha >= 0) {
							if (measLbs)
								strV += MeasConverter.getLbs(vaha) + " lbs ";
							else 
								strV += vaha + " kg ";
							if (dev.isGroupChannelError(grp)) strV += "Err";
						}
						else strV = Device.getErrorWeight(vaha);
						String str = strV;
						int w = fm.stringWidth(str);
						int h = fm.getAscent();
						g.setColor(ColorAxisMain);	
						g.setFont(FontChannelWeight);
						//kolor pre hranicne hodnoty
						if ((dev.isGroupLimit(grp)) || (vaha < 0)) g.setColor(ColorAxisLimit); 
						else {if (dev.isGroupWarning(grp)) g.setColor(ColorAxisWarn); } 					
						g.drawString(str, getZeroPointX() - w - AxisOver , height);
						
						//nazov 
						g.setColor(ColorAxisMain);
						str = dev.getGroupName(grp);
						// Names are cut to GrMargin characters so they fit left of the weight
						// column.
						if (str.length() > GrMargin) 
							str = str.substring(0, GrMargin);
						w = fm.stringWidth(str);
						h = fm.getAscent();
						g.drawString(str, GrMargin, height );
						
						
						//graf
						g.setColor(ColorAxisMain);
						((Graphics2D)g).setComposite(AlphaComposite.SrcOver.derive(0.6f));
						//device graf 
						final int g_h=h+3;
						final int g_y=height-h;	
						int g_x;
						int g_w;
						// The bar is split into up to five bands along the weight axis; a limit or
						// warning value of 0 or less skips its band. With limL 100, warnL 200,
						// warnH 800, limH 900 and WeightMax 1000 the bands cover 0-100, 100-200,
						// 200-800, 800-900 and 900-1000.
						final int limL=dev.getGroupLimitMin(grp); 
						final int limH=dev.getGroupLimitMax(grp);
						int warnL=dev.getGroupWarningMin(grp);
						int warnH=dev.getGroupWarningMax(grp);
						int begin=0;
						int end=0;
						boolean done=false;
						 							
						//paint L-LIM
						g_w=0;g_x=getZeroPointX()+1;
						if (limL > 0) {
							g.setColor(ColorGraphLimitL);
							end = limL;
							g_w = getSizeX(begin,end);
							// A band running past the plot's right edge is clipped, and done skips
							// every later band.
							if ((g_w+g_x)>getTopPointX()) {
								g_w=getTopPointX()-g_x;
								done=true;
							}
							g.fillRect(g_x,g_y,g_w,g_h);
							g_x+=g_w;
						}
						// When a band is skipped end is unchanged, so begin stays put and the next
						// band starts where the last drawn one ended.
						begin=end;
						if (!done) {							
							//paint L-WARN
							if (warnL > 0) {
								g.setColor(ColorGraphWarnL);
								end=warnL;
								g_w=getSizeX(begin,end);
								if ((g_w+g_x)>getTopPointX()) {
									g_w=getTopPointX()-g_x;
									done=true;
								}
								g.fillRect(g_x,g_y,g_w,g_h);
								g_x+=g_w;								
							}
							begin=end;
						}
						// Without a high warning the normal band runs straight to the high limit.
						if (!done) {
							//paint Default
							g.setColor(ColorGraphDefault);
							if (warnH > 0) end=warnH;
							else end=limH;
							g_w=getSizeX(begin,end);
							if ((g_w+g_x)>getTopPointX()) {
								g_w=getTopPointX()-g_x;
								done=true;
							}
							g.fillRect(g_x,g_y,g_w,g_h);
							g_x+=g_w;
							begin=end;
						}									
						if (!done) {
							//paint Warn H
							if (warnH > 0) {
								g.setColor(ColorGraphWarnH);
								end=limH;
								g_w=getSizeX(begin,end);
								if ((g_w+g_x)>getTopPointX()) {
									g_w=getTopPointX()-g_x;
									done=true;
								}
								g.fillRect(g_x,g_y,g_w,g_h);
								g_x+=g_w;
							}
							begin=end;					
						}
						if (!done) {
							//paint H-LIM
							g.setColor(ColorGraphLimitH);
							end=WeightMax;
							g_w=getSizeX(begin,end);
							if ((g_w+g_x)>getTopPointX()) {
								g_w=getTopPointX()-g_x;
								done=true;
							}
							g.fillRect(g_x,g_y,g_w,g_h);
						}
						((Graphics2D)g).setComposite(AlphaComposite.SrcOver.derive(1.0f));
						g.setColor(ColorAxisMain);
						// The weight marker is drawn only while it falls inside the plot;
						// out-of-range and negative weights get no marker.
						g_x  = getPointX(dev.getGroupWeight(grp));
						if ((g_x >= (getZeroPointX())) && (g_x < getTopPointX())) {
							((Graphics2D) g).setStroke(stkGraf);
							g.drawLine(g_x,height-h-AxisOver,g_x,height+3+AxisOver);
						}
						((Graphics2D) g).setStroke(stkDef);
						
						// Row pitch is the font ascent plus 6 px.
						height+=h+6;
					}
				}
		}
		} catch (Exception e) {System.err.println("MyCanvasGroup paintGraph error:\n" + e);}
	}
	
	
	/**
	 * Inverse of getPointX in int arithmetic; with the zero point at 165, a top point of 765 and
	 * WeightMax 8000, x = 465 gives 300*8000/599 = 4006.
	 */
	private int getWeightFromPoint(int x) {
		int size  = getTopPointX()-getZeroPointX()-1;
		int rc = x - getZeroPointX();
		rc *= WeightMax;
		rc /= size;
		return rc;
	}
	
	
	private void paintCross (Graphics g) {
		// Draws nothing unless the point lies strictly inside the plot, so a point on the axes or
		// outside is ignored.
		if ((cross!=null) && 
			(cross.x > getZeroPointX()) && (cross.x < getTopPointX()) &&
			(cross.y < getZeroPointY()) && (cross.y > getTopPointY())) {
			Graphics2D g2 = (Graphics2D)g;
			g2.setStroke(stkDef);
			g.setColor(ColorAxisMain);
			g.drawLine(getZeroPointX()-AxisOver, cross.y, getTopPointX(), cross.y );
			g.drawLine(cross.x,  getZeroPointY()+AxisOver, cross.x, getTopPointY());
			FontMetrics fm = g.getFontMetrics();
			String str;
			if (measLbs)
				str = MeasConverter.getLbs(getWeightFromPoint(cross.x)) + " lbs";
			else
				str = getWeightFromPoint(cross.x)+" kg";
			int w = fm.stringWidth(str);			
			g.setColor(ColorAxisMain);
			g.drawString(str, cross.x-w/2, getTopPointY()-AxisOver);
		}
	}	

	
	private void paintAxis (Graphics g) {		
		Graphics2D g2 = (Graphics2D)g;
		g2.setStroke(stkDef);
		g.setColor(ColorAxisMain);
		g.drawLine(getZeroPointX(), getZeroPointY(), getTopPointX()+AxisOver, getZeroPointY());
		g.drawLine(getZeroPointX(), getZeroPointY(), getZeroPointX(), getTopPointY()-AxisOver);
		
		FontMetrics fm = g.getFontMetrics();
		int w;
		String osX;
		String zero; 
		if (measLbs) { 
			w=fm.stringWidth(AxisNameX_lbs); 
			osX = AxisNameX_lbs;
			zero = AxisNameZero_lbs; 
		} else {
			w=fm.stringWidth(AxisNameX_kg); 
			osX = AxisNameX_kg;
			zero = AxisNameZero_kg;
		}
		
		int h = fm.getAscent();		
		g.setFont(FontAxis);
		g.drawString(osX, getTopPointX()-w, getHeight()-AxisOver);				
		w=fm.stringWidth(zero);
		g.drawString(zero, getZeroPointX()-w/2, getZeroPointY()+h+AxisOver);
		
		// Divides the axis into AxisMinorCount gridlines from the top down; with WeightMax 8000
		// the step is 1000 and lines at 8000, 7000 ... 1000 carry those labels.
		int step=WeightMax/AxisMinorCount;
		int top=WeightMax;
		for (int col=AxisMinorCount; ((col > 0) && (top > 0)); col--, top-=step) {
		  g.setColor(ColorAxisMinorY);
		  g.drawLine(getPointX(step*col), getZeroPointY()+AxisOver, getPointX(step*col), getTopPointY()-AxisOver);
		  String str;
		  if (measLbs)
			  str = MeasConverter.getLbs(top) + "";
			else
		      str = top+"";
		  w=fm.stringWidth(str);
		  h=fm.getAscent();		  
		  g.setColor(ColorAxisMain);
		  g.drawString(str,getPointX(step*col)-w/2, getZeroPointY()+h+AxisOver);
		}
		
	}
	
	
	
	public void paintComponent(Graphics g, int show) {
		super.paintComponent(g);
		//vypln komponentu
		if (dev!=null) {
			if (dev.isDeviceConnected()) g.setColor(ColorDevOk); 
			else g.setColor(ColorDevErr);
		}
		else g.setColor(Color.white);
		// The background shows connection state: white when connected or without a device,
		// translucent red when disconnected.
		g.fillRect(0, 0, getWidth(), getHeight());
				
		//max hodnota
		WeightMax=1;
		// WeightMax is reset on each paint; an axis size of 1 from the device, or no device, means
		// the scale is computed by setMaxWeight, which gives 8000 without a device.
		if (dev!=null) WeightMax = dev.getGroupAxisSize();
		if (WeightMax == 1) setMaxWeight();
		paintAxis(g);
		paintGraph(g);
		paintCross(g);		
	}
	
	
	@Override
	public void paintComponent (Graphics g) {
		paintComponent (g, ShowAll);		
	}
	
	
		
	
	/**
	 * setCross, setDevice and setStartChannel only store their value; the caller must repaint to
	 * see the change.
	 */
	public void setCross (Point p) {
	    cross = p;		
	};
	
	public void setDevice(Device d) {
		dev = d;
	}
	
	public void setStartChannel (int start) {
		fromDevice = start;
	}
	
	/**
	 * Repaints only when the unit actually changes.
	 */
	public void setMeasure(boolean lbs) {
		if (measLbs != lbs)	{
			measLbs = lbs;
			repaint();
		}
	}
}
