/*
 * Holds the cached state of one networked unit, shown as a Swing tree node, and sends it commands
 * over UDP. Every command is a little-endian packet: a 2-byte length, the 4-byte device id, a
 * parameter byte, then a payload. Each one goes through sendBuffer, which rewrites it until
 * setResponse, called from another thread, reports the same parameter byte. Incoming status is
 * stored through the many setters: modules, channels, groups, link table, network data, real time
 * and histogram records. Checks such as linkDataCheck compare this state with linked Device
 * objects. A bypass countdown is kept in 50 ms ticks, driven either by a Swing Timer or by
 * updateNetgroupBypassTimer.
 */
package ZaltaRen;

import GUI.MessageInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

public class Device extends DefaultMutableTreeNode {

	private static final long serialVersionUID = -7072286506237179588L;

	/*
	 * Data description constants
	 */
	public final static int _SIZE_MANUF_NAME = 32;
	public final static int _SIZE_PROD_NAME = 32;
	/**
	 * setModuleName writes a terminating zero at index _SIZE_MODULE_NAME - 1, so stored module
	 * names hold at most 23 meaningful bytes.
	 */
	public final static int _SIZE_MODULE_NAME = 24;
	/**
	 * setChannelName forces the byte at index _SIZE_CHANNEL_NAME - 1 to zero, so channel names
	 * keep at most 23 meaningful bytes.
	 */
	public final static int _SIZE_CHANNEL_NAME = 24;
	/**
	 * setGroupSetup compares exactly this many leading bytes when it decides whether a group name
	 * changed.
	 */
	public final static int _SIZE_GROUP_NAME = 24;
	public final static int _SIZE_DEVICE_NAME = 16;

	/**
	 * Also limits how many devices fit in one PARAM_LINK section of sendLinkData: 16 entries of 12
	 * bytes make 192 bytes, which is 0xC0.
	 */
	public final static int _MODULES = 16;
	/**
	 * Group indexes run from 0 to 63, while a channel's group field uses 0 for none and g + 1 for
	 * group g, so getGroupNames returns 65 entries.
	 */
	public final static int _GROUPS = 64;
	public final static int _GROUPS_ENABLED = 64;
	/**
	 * A packed channel address is module << 2 | channel, which is why the address overloads split
	 * it with >> 2 and & 0x3.
	 */
	public final static int _CHANNELS = 4;
	public final static int _MANUFACTURERS = 50;
	public final static int _LINKED_DEVICES = 64;
	/**
	 * Evaluates to 16 - 7 = 9.
	 */
	public final static int DevNameLen = _SIZE_DEVICE_NAME - 7;

	/*
	 * Static values.
	 */
	private static final boolean InfoChangeState = true;
	private static final String ErrorDevice = "ERROR: Device ";
	/**
	 * Counted in calls to isTimeout, not in milliseconds: the 81st call after resetTimer is the
	 * first one that reports a timeout.
	 */
	private static final int TimeoutTime = 80;

	/*
	 * Relay setup names
	 */
	public static final String RelaySetup1[] = {
		"always OFF",
		"always ON",
		"OFF when limit",
		"ON when limit",
		"OFF when warning",
		"ON when warning"
	};

	/**
	 * Fourteen labels, indexed from 0 to 13.
	 */
	public static final String RelaySetup[] = {
		"E1 CLOSED",
		"E1 OPEN",
		"E1 CLOSED when limit on channel",
		"E1 OPEN when limit on channel",
		"E1 CLOSED when warning on channel",
		"E1 OPEN when warning on channel",
		"E1 CLOSED when limit on group",
		"E1 OPEN when limit on group",
		"E1 CLOSED when warning on group",
		"E1 OPEN when warning on group",
		"E1 CLOSED when limit on chan./group",
		"E1 OPEN when limit on chan./group",
		"E1 CLOSED when warning on chan./group",
		"E1 OPEN when warning on chan./group"
	};

	/*
	 * CMD, PARAM values.
	 * (Send or receive)
	 */
	public static final byte PARAM_VENDORS_LOADCELL = 'L';
	/**
	 * Each send method writes its parameter byte after the id and passes the same byte to
	 * sendBuffer, which waits for setResponse to report it back. The value 'L' is shared with
	 * SUBPARAM_CH_TLOADCELL, and 'n' appears both as SUBPARAM_CH_NAME and PARAM_LINK_CMD; the
	 * sub-parameters only occur inside a PARAM_CH_SETUP payload.
	 */
	public static final byte PARAM_GROUPS = 'G';
	public static final byte PARAM_NETWORK = 'H';
	public static final byte PARAM_RENAME = 'D';
	public static final byte PARAM_IDENTIFY = 'I';
	public static final byte PARAM_MODULE_SETUP = 'S';
	public static final byte PARAM_MODULE_STATUS = 's';
	public static final byte PARAM_CH_SETUP = 'C';
	public static final byte SUBPARAM_CH_TLOADCELL = 'L';
	public static final byte SUBPARAM_CH_TMOTOR = 'M';
	public static final byte SUBPARAM_CH_NAME = 'n';
	public static final byte SUBPARAM_CH_GROUP = 'g';
	public static final byte PARAM_CH_WEIGHT = 'W';
	public static final byte PARAM_AXIS_SETUP = 'A';
	public static final byte PARAM_DEV_INFO = 'i';
	public static final byte PARAM_TIME = 'T';
	public static final byte PARAM_BYPASS = 'B';
	public static final byte PARAM_LINK = 'N';
	public static final byte PARAM_LINK_CMD = 'n';
	public static final byte SUBPARAM_LINK_CREATE = 'c';
	public static final byte SUBPARAM_LINK_IDENTIFY = 'i';

	/*
	 * Variable for datagram
	 */
	public static final byte typeStatus = 0x00;
	public static final byte typeAccept = 0x02;
	public static final byte typeHistogram = 0x03;
	/**
	 * With RepeatCount 10 and delays growing by ResponseDelay on each try, an unanswered command
	 * waits 80 × (1 + 2 + … + 10) = 4400 ms before sendBuffer gives up.
	 */
	private static final byte RepeatCount = 10;
	private static final int ResponseDelay = 80;

	/**
	 * Last nonzero parameter byte reported through setResponse; it is cleared before each send and
	 * again once a send sees its match.
	 */
	private byte response = 0;


	/*
	 * Timeout counter
	 */
	private int timeoutTimer = 0;
	/*
	 * Socket address for connection
	 */
	private SocketAddress sAddress = null;
	/*
	 * Device name
	 */
	private String name = null;
	/*
	 * Device ID
	 */
	private int id;
	/*
	 * Firmware versions
	 */
	private byte fwMajor = 0, fwMinor = 0, bmpMajor = 0, bmpMinor = 0;
	/*
	 * Device state
	 */
	private byte state;
	/*
	 * Modules data
	 */
	private LoadcellModule modules[] = new LoadcellModule[_MODULES];
	/*
	 * Loadcell databse
	 */
	private LoadcellManuf loadcellTypes[] = new LoadcellManuf[_MANUFACTURERS];
	/*
	 * Group data
	 */
	private LoadcellGroup groups[] = new LoadcellGroup[_GROUPS];
	/*
	 * Linked device database
	 */
	private LinkData linked[] = new LinkData[_LINKED_DEVICES];
	/*
	 * Is some error on linked devices
	 */
	private boolean linkError = false;
	/**
	 * Set by groupDataCheck, just as linkError is set by linkDataCheck; both flags add a suffix to
	 * toString and together drive isErrorOnLink.
	 */
	private boolean groupError = false;
	/*
	 * Has modules count
	 */
	private int modules_recorded = 0;
	/*
	 * Network up time
	 */
	private long timeUpTime;
	/*
	 * Device real time
	 */
	private DevRealTime devRealTime;
	/*
	 * Network data
	 */
	private byte dhcp;
	/**
	 * setNetStatus replaces all four arrays with the caller's arrays. getHwAddr and sendLinkData
	 * both read six hardware-address bytes.
	 */
	private byte hw[] = new byte[6]; //hw address
	private byte ip[] = new byte[4]; //ip address
	private byte nm[] = new byte[4]; //network mask
	private byte gw[] = new byte[4]; //gate way
	/*
	 * Device serial number
	 */
	private byte serial[] = {0, 0, 0, 0, 0};
	/*
	 * X axis range size
	 */
	private int xAxisSize = 8000;
	private int xGroupAxisSize = 8000;

	/*
	 * Set
	 * X size axis
	 */
	public void setAxisSize(int size)
	{
		// Stores the size as given; zero or negative values are kept here and replaced by the
		// default only when read.
		xAxisSize = size;
	}

	/*
	 * Get
	 * X axis size.
	 * Return default if axis size is not greater than 0
	 */
	public int getAxisSize()
	{
		// For example, setAxisSize(0) followed by getAxisSize() yields 8000, while
		// setAxisSize(12000) yields 12000.
		return (xAxisSize > 0) ? xAxisSize : 8000;
	}

	/*
	 * Set
	 * X size image of group sum
	 */
	public void setGroupAxisSize(int size)
	{
		xGroupAxisSize = size;
	}

	/*
	 * Get
	 * X size image of group sum.
	 * Return default if axis size is not greater than 0
	 */
	public int getGroupAxisSize()
	{
		// Applies the same rule as getAxisSize: a stored value of -5 reads back as 8000.
		return (xGroupAxisSize > 0) ? xGroupAxisSize : 8000;
	}

	/*
	 * Print information from device class.
	 */
	private void printInfoMsg(String text) {
		// Uses toString, so the printed label carries any LINK ERROR or GROUP ERROR suffix.
		System.out.println("Device: " + toString() + " " + id + ": " + text);
	}

	/*
	 * Print error from device class.
	 */
	private void printErrorMsg(String text) {
		System.err.println(ErrorDevice + toString() + " " + id + ": " + text);
	}

	/**
	 * Opened lazily by getDatagramChannel. sendBuffer closes it and sets it to null after ten
	 * unanswered writes, so the next call opens a fresh one.
	 */
	private DatagramChannel datagramChannel;

	/*
	 * Set datagram network channel for send and receive.
	 */
	private DatagramChannel getDatagramChannel() {
		// First use opens the channel and connects it to sAddress. A connected DatagramChannel is
		// required for write(ByteBuffer), which sendBuffer uses without giving an address.
		if (datagramChannel == null) {
			try {
				datagramChannel = DatagramChannel.open();
				datagramChannel.connect(sAddress);
			} catch (Exception e) {
				printErrorMsg("Cannot open socket.\n" + e + "\n\n");
			}
		} else {
			// A channel that was closed, for example by sendBuffer after a failed command, is
			// replaced by a newly opened and connected one; on failure null is returned.
			if (!datagramChannel.isOpen()) {
				try {
					datagramChannel = DatagramChannel.open();
					datagramChannel.connect(sAddress);
				} catch (Exception e) {
					printErrorMsg("Cannot open socket.\n" + e + "\n\n");
					return null;
				}
			}
			// An open but unconnected channel is connected again here; null is returned if that
			// fails.
			if (!datagramChannel.isConnected()) {
				try {
					datagramChannel.connect(sAddress);
				} catch (Exception e) {
					printErrorMsg("Cannot open socket.\n" + e + "\n\n");
					return null;
				}
			}
		}
		return datagramChannel;
	}

	/*
	 * Send datagram data.
	 * Try 10 time. If response not return after send buffer than return fail.
	 * Return 0 if datagram was sending otherwise return response value.
	 */
	private static boolean sending = false;
	static final int maxDevInList = 16;

	/**
	 * The caller passes its own parameter byte as response, so a failed send returns exactly that
	 * byte; the public sendGroupSetup hands it to devNotResponse. If getDatagramChannel returns
	 * null, the write throws, the outer catch prints "Cannot send." and the same byte is returned.
	 */
	private byte sendBuffer(ByteBuffer buff, byte response) {
		
		byte rc = response;
		
		// Waits at most 10 × 500 ms = 5 s for another send to finish, then continues even if the
		// flag is still set.
		for(int i = 0; i < 10 && sending; i++) {
			
			printInfoMsg("Sending in progress...");
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				printErrorMsg("Sleep " + e);
			}
		}
		
		try {
			sending = true;
			// Clearing before the first write keeps a reply left over from an earlier command with
			// the same parameter byte from being taken as the answer to this one.
			clearResponse();              // Clear response
			for (byte repeat = 0; repeat < RepeatCount; repeat++) {
				// duplicate() gives each write its own position over the same bytes. Without it
				// the first write would advance the buffer to its limit and every repeat would
				// send nothing.
				getDatagramChannel().write(buff.duplicate());
				// Bypass command is sent only once
				if (response == PARAM_BYPASS) {
					// Setting repeat to RepeatCount ends the loop after this pass, so a bypass
					// packet is written once and its reply is checked once, after 80 ms.
					repeat = RepeatCount;
					try {
						Thread.sleep(ResponseDelay);
					} catch (InterruptedException e) {
						printErrorMsg("Sleep " + e);
					}
				} else {
					// In next time wait longer
					try {
						// The delays are 80, 160, 240 … up to 800 ms for repeat 0 to 9, so each
						// later try allows more time for a reply.
						Thread.sleep(ResponseDelay * (repeat + 1));
					} catch (InterruptedException e) {
						printErrorMsg("Sleep " + e);
					}
				}

				// Break data send if we have response
				if (isResponse(response)) {
					// Reset so that the next command starts without a match from this one.
					clearResponse();
					sending = false;
					return 0;
				}
			}

			// Reached only when no try got a matching reply. The channel is dropped so the next
			// command reconnects from scratch.
			datagramChannel.disconnect();
			datagramChannel.close();
			datagramChannel = null;
			printErrorMsg("Close channel.");
		} catch (Exception e) {
			printErrorMsg("Cannot send.");
		}
		// Reached after the unanswered loop or after an exception; either way, other devices
		// waiting on the flag may proceed.
		sending = false;
		return rc;
	}

	/*
	 * Send network setup information.
	 * NMask, IP, GW for ethernet connection.
	 * DHCP or static settings.
	 * Return response.
	 */
	public byte netSetNetwork(byte param[]) {
		// The length field counts every byte after itself: 4 id bytes, 1 parameter byte and the
		// payload. A 10-byte param gives a 17-byte buffer with length 15.
		ByteBuffer buff = ByteBuffer.allocate(7 + param.length);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.clear();
		buff.rewind();
		buff.putShort((short) (param.length + 5));
		buff.putInt(id);
		buff.put(PARAM_NETWORK);
		buff.put(param);
		// Resets the position to 0 for sending; the limit stays at the capacity, which equals the
		// bytes written, so the whole packet goes out.
		buff.rewind();
		return sendBuffer(buff, PARAM_NETWORK);
	}

	/*
	 * Send new name of devices.
	 * Return respone then module change name.
	 */
	public byte netRenameDevice(byte newName[]) {
		// Same layout as netSetNetwork. A 16-byte name gives a 23-byte buffer with length field
		// 21.
		ByteBuffer buff = ByteBuffer.allocate(7 + newName.length);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.clear();
		buff.rewind();
		buff.putShort((short) (newName.length + 5));
		buff.putInt(id);
		buff.put(PARAM_RENAME);
		buff.put(newName);
		buff.rewind();
		return sendBuffer(buff, PARAM_RENAME);
	}

	/*
	 * Send setup to module.
	 * module = module address.
	 * rele Setup = Setup type for module.
	 * name = New module name.
	 * Return response.
	 */
	public byte sendModuleSetup(byte module, byte rele, byte[] name) {
		// Payload is module, rele, then the name bytes, so the length is name.length + 7 and the
		// buffer is 2 bytes larger.
		ByteBuffer buff = ByteBuffer.allocate(9 + name.length);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.clear();
		buff.rewind();
		buff.putShort((short) (name.length + 7));
		buff.putInt(id);
		buff.put(PARAM_MODULE_SETUP);
		buff.put(module);
		buff.put(rele);
		buff.put(name);
		buff.rewind();
		return sendBuffer(buff, PARAM_MODULE_SETUP);
	}

	/*
	 * Send identify request for module channel.
	 * Return response.
	 */
	public byte sendIdentify(byte module, byte channel) {
		// Fixed 9-byte packet: 2 length, 4 id, parameter, module and channel; the length field is
		// 7.
		ByteBuffer buff = ByteBuffer.allocate(9);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.clear();
		buff.rewind();
		buff.putShort((short) 7);
		buff.putInt(id);
		buff.put(PARAM_IDENTIFY);
		buff.put(module);
		buff.put(channel);
		buff.rewind();
		return sendBuffer(buff, PARAM_IDENTIFY);
	}

	/*
	 * Send setup to channel.
	 * Loadcell and motor parameters.
	 * Return response.
	 */
	public byte sendChannelSetup(byte addr, byte[] name, byte grp, byte loadType, short lCap, short lMin, byte motorType, short mCap, short limH, short limL, short warnH, short warnL) {
		// Sections are: 8 header bytes with addr, 6 for the 'L' block (tag, type, two shorts), 12
		// for the 'M' block (tag, type, five shorts), 2 + name.length for the 'n' block and 2 for
		// the 'g' block. That makes 30 + name.length, and the length field is 28 + name.length.
		ByteBuffer buff = ByteBuffer.allocate(8 + name.length + 1 + 5 + 11 + 3 + 2);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.clear();
		buff.rewind();
		buff.putShort((short) (name.length + 6 + 1 + 5 + 11 + 3 + 2));
		buff.putInt(id);
		buff.put(PARAM_CH_SETUP);
		buff.put(addr);
		buff.put(SUBPARAM_CH_TLOADCELL);
		buff.put(loadType);
		buff.putShort(lCap);
		buff.putShort(lMin);
		buff.put(SUBPARAM_CH_TMOTOR);
		buff.put(motorType);
		buff.putShort(mCap);
		buff.putShort(limH);
		buff.putShort(limL);
		buff.putShort(warnH);
		buff.putShort(warnL);
		buff.put(SUBPARAM_CH_NAME);
		// The explicit length byte lets the receiver find where the variable-length name ends and
		// the 'g' block begins.
		byte len = (byte) name.length;
		buff.put(len);
		buff.put(name);
		buff.put(SUBPARAM_CH_GROUP);
		buff.put(grp);
		buff.rewind();
		return sendBuffer(buff, PARAM_CH_SETUP);
	}

	/*
	 * Send setup information for one group.
	 * Group name, limit and warning values.
	 * Return response.
	 */
	private byte sendGroupSetup(byte grp, byte[] name, int limH, int limL, int warnH, int warnL) {
		// Status Group change only if any value is not equals
		if (new String(name).trim().equals(getGroupName(grp))
				&& limH == getGroupLimitMax(grp)
				&& limL == getGroupLimitMin(grp)
				&& warnH == getGroupWarningMax(grp)
				&& warnL == getGroupWarningMin(grp)) {
			// Nothing is sent when name, limits and warnings all equal the cached group, so the
			// method reports success without any traffic. The name is compared after trim, as
			// getGroupName also trims.
			return 0;
		}

		// Send message
		ByteBuffer buff = ByteBuffer.allocate(9 + name.length + 4 + 4 + 4 + 4);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.clear();
		buff.rewind();
		buff.putShort((short) (name.length + 7 + 4 + 4 + 4 + 4));
		buff.putInt(id);
		buff.put(PARAM_GROUPS);
		buff.put(grp);
		byte nLen = (byte) name.length;
		buff.put(nLen);
		// An empty name sends only the zero length byte, and the four ints follow it directly.
		if (nLen > 0) {
			buff.put(name);
		}
		buff.putInt(limH);
		buff.putInt(limL);
		buff.putInt(warnH);
		buff.putInt(warnL);
		System.out.println("Device " + id + ": grpSetup " + grp + " nLen:" + nLen + " " + (new String(name)) + " c=" + buff.capacity());
		buff.rewind();
		return sendBuffer(buff, PARAM_GROUPS);
	}

	/*
	 * Set group setup.
	 * Send data to linked devices too.
	 * Update GUI if sendding fail.
	 */
	public void sendGroupSetup(byte grp, byte[] name, int limH, int limL, int warnH, int warnL, MessageInterface message) {
		// Sends to this device first, then to every linked entry whose link flag is set and whose
		// Device has been resolved. Each failure is reported on its own and does not stop the
		// loop. A linked device whose cache already matches sends nothing.
		byte err = sendGroupSetup(grp, name, limH, limL, warnH, warnL);
		if (err != 0) {
			message.devNotResponse(err, this);
		}
		for (int i = 0; i < _LINKED_DEVICES; i++) {
			LinkData ld = linked[i];
			if (ld != null) {
				if (ld.link != 0) {
					if (ld.dev != null) {
						err = ld.dev.sendGroupSetup(grp, name, limH, limL, warnH, warnL);
						if (err != 0) {
							message.devNotResponse(err, ld.dev);
						}
					}
				}
			}
		}
	}

	/*
	 * Send axis setup information.
	 * For one size.
	 * Return response.
	 */
	public byte sendAxisSetup(int size) {
		// 11 bytes are written into a 12-byte buffer, so one trailing zero byte is sent; the
		// length field 10 counts it.
		ByteBuffer buff = ByteBuffer.allocate(12);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.clear();
		buff.rewind();
		buff.putShort((short) (2 + 8));
		buff.putInt(id);
		buff.put(PARAM_AXIS_SETUP);
		buff.putInt(size);
		buff.rewind();
		return sendBuffer(buff, PARAM_AXIS_SETUP);
	}

	/*
	 * Send axis setup information.
	 * For two type size.
	 * Return response.
	 */
	public byte sendAxisSetup(int sizeX, int sizeG) {
		// 15 bytes are written into 16, so a trailing zero byte goes out; the length 14 includes
		// it.
		ByteBuffer buff = ByteBuffer.allocate(16);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.clear();
		buff.rewind();
		buff.putShort((short) (2 + 8 + 4));
		buff.putInt(id);
		buff.put(PARAM_AXIS_SETUP);
		buff.putInt(sizeX);
		buff.putInt(sizeG);
		buff.rewind();
		return sendBuffer(buff, PARAM_AXIS_SETUP);
	}

	/*
	 * Send bypass data.
	 * Return response.
	 */
	public byte sendBypass(int time, int total) {
		// The packet carries total before time, the reverse of the parameter order. The buffer
		// ends with one unwritten zero byte that is counted in the length 14.
		ByteBuffer buff = ByteBuffer.allocate(16);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.clear();
		buff.rewind();
		buff.putShort((short) (2 + 8 + 4));
		buff.putInt(id);
		buff.put(PARAM_BYPASS);
		buff.putInt(total);
		buff.putInt(time);
		buff.rewind();
		return sendBuffer(buff, PARAM_BYPASS);
	}

	/*
	 * Return value in BCD format
	 */
	private byte getDateVal(int value) {
		// Packs two decimal digits into one BCD byte: 59 becomes 5 << 4 | 9 = 0x59. Only values 0
		// to 99 encode properly.
		int v = value / 10;
		v <<= 4;
		v |= value % 10;
		return (byte) v;
	}

	/*
	 * Send real time to module.
	 * Date year only since 2000
	 * Return response.
	 */
	public byte sendTime() {
		// The length field 13 counts everything after it in the 15-byte buffer: id, parameter and
		// the bytes from time.getBytes().
		ByteBuffer buff = ByteBuffer.allocate(15);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.clear();
		buff.rewind();
		DevRealTime time = new DevRealTime();
		Calendar calendar = Calendar.getInstance();
		time.date = getDateVal((calendar.get(Calendar.DATE)));
		time.month = getDateVal((calendar.get(Calendar.MONTH) + 1));
		// Years 2000 to 2099 map to BCD 0x00 to 0x99.
		time.year = getDateVal((calendar.get(Calendar.YEAR) - 2000));
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting one makes Sunday 0, which
		// is moved to 7, giving Monday = 1 … Sunday = 7 to match the days table used by
		// getDevRealTimeStr.
		time.day = getDateVal((calendar.get(Calendar.DAY_OF_WEEK) - 1));
		if (time.day == 0) {
			time.day = 7;
		}
		// Calendar.HOUR is 0 to 11. Adding 12 for PM gives a 24-hour value: 3 PM becomes 15, which
		// is sent as 0x15.
		int hh = calendar.get(Calendar.HOUR);
		if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
			hh += 12;
		}
		time.hour = getDateVal(hh);
		time.minute = getDateVal(calendar.get(Calendar.MINUTE));
		time.second = getDateVal(calendar.get(Calendar.SECOND));

		// The BCD fields are printed with %02X, so their hex digits read as the decimal values;
		// day is not BCD-relevant and uses %d.
		System.out.println(String.format("date: 20%02X %02X.%02X. %d %02X:%02X:%02X", time.year, time.date, time.month, time.day, time.hour, time.minute, time.second));

		buff.putShort((short) 13);
		buff.putInt(id);
		buff.put(PARAM_TIME);
		buff.put(time.getBytes());
		buff.rewind();
		return sendBuffer(buff, PARAM_TIME);
	}

	/*
	 * Send liked device information.
	 * Only id and hw address.
	 * Return response.
	 */
	public byte sendLinkData(Vector<Device> devList) {
		// Devices are split into sections of up to _MODULES entries. Each section is PARAM_LINK
		// plus a byte count, then 12 bytes per device: index, status, 4-byte id and 6-byte
		// hardware address. For 20 devices, paramCnt is 2, dataBytes is 240 + 4 = 244, the buffer
		// holds 250 bytes and the length field is 248.
		int paramCnt, devCnt;
		if (null == devList || devList.isEmpty()) {
			// An empty or null list still sends one section with count 0: an 8-byte packet with
			// length 6.
			paramCnt = 1; // always send at lead one param without devices
			devCnt = 0;
		} else {
			paramCnt = devList.size() / _MODULES;
			if (devList.size() % _MODULES > 0) {
				paramCnt++;
			}
			devCnt = devList.size();
		}
		int dataBytes = 6 * 2 * devCnt + 2 * paramCnt;
		ByteBuffer buff = ByteBuffer.allocate(6 + dataBytes);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		buff.clear();
		buff.rewind();
		// The length is masked to 16 bits before the short cast, so values above 0xFFFF wrap.
		buff.putShort((short) ((dataBytes + 4) & 0xFFFF));
		buff.putInt(id);
		if (devCnt != 0) {
			int dRead = 0; // where read
			for (int par = 0; par < paramCnt; par++) {
				buff.put(PARAM_LINK);
				// More than 16 devices left fills this section, so its count is 16 × 12 = 0xC0.
				// Otherwise it covers the rest; for example, 4 remaining devices give 48.
				if ((devList.size() - dRead) > _MODULES) {
					buff.put((byte) (0xC0)); //in 12 bytes section
				} else {
					buff.put((byte) ((devList.size() - dRead) * 12));
				}
				for (int x = 0; x < _MODULES && dRead < devList.size(); dRead++, x++) {
					// dRead keeps counting across sections, so the indexes run from 0 to
					// devList.size() - 1 over the whole packet.
					buff.put((byte) dRead); // just some index
					buff.put((byte) 1); // link status - 1 = linked
					buff.putInt(devList.get(dRead).getId());
					// The size calculation reserves exactly 6 bytes per hardware address, so a
					// longer array makes put throw BufferOverflowException, which is not caught
					// here.
					buff.put(devList.get(dRead).getHwAddrByte());
				}
			}
		} else {
			// reset
			buff.put(PARAM_LINK);
			buff.put((byte) 0);
		}
		buff.rewind();
		return sendBuffer(buff, PARAM_LINK);
	}

	/*
	 * Construct informations about loadcell
	 */
	public Device() {
		// Every link entry and every channel of all 16 modules exists from the start, so lookups
		// such as linked[i].ID need no null check. Groups and manufacturer entries stay null until
		// groupInit or setLoadcellType creates them.
		for (int i = 0; i < _LINKED_DEVICES; i++) {
			linked[i] = new LinkData();
		}
		for (int i = 0; i < _MODULES; i++) {
			modules[i] = new LoadcellModule();
			for (int j = 0; j < _CHANNELS; j++) {
				modules[i].channel[j] = new LoadcellChannel();
			}
		}
	}

	/*
	 * Reset timeout timer
	 */
	public void resetTimer() {
		// Restarts the count that isTimeout advances on each call.
		timeoutTimer = 0;
	}

	/*
	 * Return true if the timeout counter exceeded TimeoutTime
	 */
	public boolean isTimeout() {
		// Each call adds one, so the timeout is reached after 81 calls since resetTimer. In state
		// -2 the counter falls back to 40, so the next true comes 41 calls later; in other states
		// every further call returns true.
		timeoutTimer++;
		if (timeoutTimer > TimeoutTime) {
			if (getState() == -2) {
				timeoutTimer = TimeoutTime / 2;
			}
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Set firmware value from status message
	 */
	public void setFW(byte major, byte minor) {
		this.fwMajor = major;
		this.fwMinor = minor;
	}

	/*
	 * Return actual socket address
	 */
	public SocketAddress getSocketAddress() {
		return sAddress;
	}

	/*
	 * Set socket address.
	 */
	public void setSocketAddress(SocketAddress addr) {
		// The first address is always taken; later ones replace it only when equals reports a
		// difference.
		if (this.sAddress == null 
				|| !this.sAddress.equals(addr)) {
			this.sAddress = addr;
		}
	}

	/*
	 * Return device IP address
	 */
	public String getIP() {
		// Drops the first character of the address string and everything from the first colon on,
		// leaving the host part; without a colon the whole string is returned.
		String address = sAddress.toString();
		int colon = address.indexOf(':');
		if (colon > 0) {
			address = address.substring(1, colon);
		}
		return address;
	}

	/*
	 * Return true if device have set IP address.
	 * In other state it have 0 value.
	 */
	public boolean isIpUsable() {
		// Only the first octet is tested, so any address starting with 0 counts as not usable.
		if (this.ip[0] == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*
	 * Return device name where is items name or Id in of device is null.
	 * If any link error occur that is add the error to this string.
	 */
	public String toString() {
		// The tree shows a node through this text. Without a name it shows the id in hex, so id
		// 255 appears as "ID:ff", and both error flags can be appended.
		String text;
		if (name == null) {
			text = "ID:" + Integer.toHexString(id);
		} else {
			text = name;
		}

		if (linkError) {
			text = text + " LINK ERROR";
		}

		if (groupError) {
			text = text + " GROUP ERROR";
		}
		return text;
	}

	/*
	 * Return firmware version
	 */
	public String getVersion() {
		// A version of 0.0 is treated as unknown and shown as empty; otherwise a trailing dot
		// follows, as in "1.4.".
		if (fwMajor == 0 && fwMinor == 0) {
			return "";
		}
		return fwMajor + "." + fwMinor + ".";
	}

	/*
	 * Save Bmp version number
	 */
	public void setBmpVer(byte major, byte minor) {
		this.bmpMajor = major;
		this.bmpMinor = minor;
	}

	/*
	 * Return Bmp version
	 */
	public String getBmpVer() {
		if (bmpMajor == 0 && bmpMinor == 0) {
			return "";
		}
		return bmpMajor + "." + bmpMinor + ".";
	}

	/*
	 * Set device ID
	 */
	public void setId(int id) {
		this.id = id;
	}

	/*
	 * Return device ID
	 */
	public int getId() {
		return id;
	}

	/*
	 * Set device name
	 */
	public void setName(String name) {
		// Names are stored trimmed, so a second setName(" A ") after setName("A") leaves the field
		// untouched; null always clears it.
		if (name == null
				|| this.name == null
				|| !this.name.equals(name.trim())) {
			if (name != null) {
				this.name = name.trim();
			} else {
				this.name = null;
			}
		}
	}

	/*
	 * Return device name
	 */
	public String getName() {
		return name;
	}

	/*
	 * Set device state and print the new state.
	 * State -2 is kept until it is reset.
	 */
	public void setState(byte state) {
		// Once the field holds -2, this guard rejects every later value, so -2 stays. A change to
		// -2 prints "State=254" because of the & 0xFF.
		if (this.state != state && this.state != -2) {
			this.state = state;
			printInfoMsg("State=" + (state & 0xFF));
		}
	}

	/*
	 * Return state
	 */
	public byte getState() {
		return state;
	}

	/*
	 *Return true if device is connected 
	 */
	public boolean isDeviceConnected() {
		// States -1 and -2 mean not connected; any other value counts as connected.
		if (state == -1 || state == -2) {
			return false;
		} else {
			return true;
		}
	}

	/*
	 *Return true if device is ready for commands
	 */
	public boolean isDeviceCmdReady() {
		// Commands need state 0 and a nonzero first IP octet.
		if (state == 0 && isIpUsable()) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 *Set new values for device network
	 *hw address, ip address, network mask, gate way.
	 */
	public void setNetStatus(byte dhcp, byte hw[], byte ip[], byte nm[], byte gw[]) {
		// Keeps references to the caller's arrays, so later changes to those arrays show through
		// the getters below.
		this.dhcp = dhcp;
		this.hw = hw;
		this.ip = ip;
		this.nm = nm;
		this.gw = gw;
	}

	/*
	 *Return true if device is DHCP.
	 */
	public boolean getDhcp() {
		if (dhcp != 0) {
			return true;
		}
		return false;
	}

	/*
	 *Return hw address bytes.
	 */
	public byte[] getHwAddrByte() {
		return hw;
	}

	/*
	 *Return hw address in characters "__:__:__:__:__:__".
	 */
	public String getHwAddr() {
		// Formatter prints a byte argument with %X as unsigned, so 0xAB appears as "AB" without
		// masking.
		return String.format("%02X:%02X:%02X:%02X:%02X:%02X", hw[0], hw[1], hw[2], hw[3], hw[4], hw[5]);
	}

	/*
	 *Return IP address in characters "___.___.___.___".
	 */
	public String getIpAddr() {
		// & 0xFF turns each signed byte into 0 to 255, so the byte -64 prints as 192.
		return (ip[0] & 0xFF) + "." + (ip[1] & 0xFF) + "." + (ip[2] & 0xFF) + "." + (ip[3] & 0xFF);
	}

	/*
	 *Return network mask in characters "___.___.___.___".
	 */
	public String getNmAddr() {
		return (nm[0] & 0xFF) + "." + (nm[1] & 0xFF) + "." + (nm[2] & 0xFF) + "." + (nm[3] & 0xFF);
	}

	/*
	 *Return gateway address in characters "___.___.___.___".
	 */
	public String getGwAddr() {
		return (gw[0] & 0xFF) + "." + (gw[1] & 0xFF) + "." + (gw[2] & 0xFF) + "." + (gw[3] & 0xFF);
	}
	/*
	 * Histogram data
	 */
	private ArrayList<HistogramData> his = new ArrayList<HistogramData>();
	/*
	 * Construct comparable timestamp number for sorting
	 */
	private long getNumFromTimestamp(HistogramData data) {
		// Packs year, month, date, hour, minute and second into 8-bit slots with year highest, so
		// comparing the numbers orders records by time. For example, hour 1 minute 2 second 3 on
		// the same day packs to 0x010203 plus the date part.
		long rc = (long) data.rtc.year << (5 * 8) | (long) data.rtc.month << (4 * 8) | (long) data.rtc.date << (3 * 8)
				| (long) data.rtc.hour << (2 * 8) | (long) data.rtc.minute << (1 * 8) | data.rtc.second;
		return rc;
	}
	/*
	 * Check if first member are comparable with second
	 */
	private int checkTimestamp(HistogramData first, HistogramData second) {
		// Comparator-style result: -1 when first is earlier, 1 when later, 0 for the same second.
		long aNm = getNumFromTimestamp(first);
		long bNm = getNumFromTimestamp(second);
		if (aNm < bNm) return -1;
		if (aNm > bNm) return 1;
		return 0;
	}
	/*
	 * Debuging for histogram data
	 */
	private void debugHisData(HistogramData data, String label) {
		// Date fields print as decimal and time fields as hex, as in setHistogramData's summary
		// line.
		System.out.println(String.format("DEV: hData = 20%d %d.%d. %02x:%02x:%02x / %s", data.rtc.year, data.rtc.date, data.rtc.month,
				data.rtc.hour, data.rtc.minute, data.rtc.second, label));
	}
	/*
	 * Append data to ArrayList
	 */
	private void appendData(HistogramData []hData, int len) {
		// Keeps his in ascending time order without duplicates. An empty list takes the first
		// batch in its given order. After that, a record later than the last entry is appended;
		// otherwise the list is scanned from the start and the record is inserted before the first
		// later entry or dropped if an entry has the same time. For example, with 10, 20, 30: 25
		// is inserted at index 2, 20 is skipped and 40 is appended.
		int aSize = his.size();

		if (aSize < 1) {
			for (int i = 0; i < len; i++) {
				his.add(hData[i]);
			}
			System.out.println("DEV: new his data = " + len);
			return;
		}
		
		int cont = 0;
		int skip = 0;
		int end = 0;
		int res;
		boolean newData;

		for (int i = 0; i < len; i++) {
			if (checkTimestamp(his.get(his.size() - 1), hData[i]) >= 0) {
				// New packet add this packet before
				int index = -1;
				newData = true;
				while (true) {
					index++;
					res = checkTimestamp(his.get(index), hData[i]);
					if (res == 0) {
						skip++;
						newData = false;
						break;
					}
					// Since the last entry is not earlier than the record, the scan ends at the
					// last index at the latest, so his.get never runs past the end.
					if (res >= 1 || index >= his.size() - 1) {
						break;
					}
				}
				if (newData) {
					his.add(index, hData[i]);
					cont++;
				}
			} else {
				// New packet add to the end
				his.add(hData[i]);
				end++;
			}
		}
		if (cont > 0 || skip > 0 || end > 0) {
			System.out.println("DEV: insert data " + cont + " skip " + skip + " end " + end);
		}
	}
	/*
	 * Parse histogram data
	 */
	public void setHistogramData(byte[] data) {
		// Layout: a name-length byte, the name, a record-size byte, three little-endian ints
		// (offset, file size, received count), then records. Each record is second, minute and
		// hour, followed by (recSize - 3) / 2 little-endian shorts. At most 160 records are taken
		// per call.
		HistogramData hdata[] = new HistogramData[160];
		int i = 0;
		if (data == null || data.length < 1) {
			printErrorMsg("Histogram data too short.");
			return;
		}
		byte fnameSize = data[i++]; // size of file name
		// file name carries the date in bytes 1..6, followed by record size and three 4-byte values
		if (fnameSize < 7 || data.length < i + fnameSize + 1 + 12) {
			printErrorMsg("Invalid histogram header.");
			return;
		}
		byte fname[] = new byte[fnameSize];
		for (int j = 0; j < fnameSize; j++) {
			fname[j] = data[i++];
		}
		// Read as a signed byte, so sizes above 127 become negative and are rejected by the check
		// below.
		int recSize = data[i++]; // size of one record
		// each record holds at least hh:mm:ss
		if (recSize < 3) {
			printErrorMsg("Invalid histogram record size " + recSize + ".");
			return;
		}
		byte date[] = new byte[3];
		// two decimal digits of the file name per date field
		date[0] = (byte) (((fname[1] - '0') * 10) + (fname[2] - '0'));
		date[1] = (byte) (((fname[3] - '0') * 10) + (fname[4] - '0'));
		date[2] = (byte) (((fname[5] - '0') * 10) + (fname[6] - '0'));
		System.out.println("DEV: histogram data " + fnameSize + " " + new String(fname) + " rSize=" + recSize);
		// The three header ints are assembled low byte first; all of them are used only for the
		// log line below.
		int offset = (((data[0 + i] & 0xFF)) | ((data[1 + i] & 0xFF) << 8) | ((data[2 + i] & 0xFF) << 16) | ((data[3 + i] & 0xFF) << 24));
		i += 4;
		int filesize = (((data[0 + i] & 0xFF)) | ((data[1 + i] & 0xFF) << 8) | ((data[2 + i] & 0xFF) << 16) | ((data[3 + i] & 0xFF) << 24));
		i += 4;
		int rxdata = (((data[0 + i] & 0xFF)) | ((data[1 + i] & 0xFF) << 8) | ((data[2 + i] & 0xFF) << 16) | ((data[3 + i] & 0xFF) << 24));
		i += 4;

		int rec = 0;
		// Stops when fewer than recSize bytes remain or 160 records are filled. Each record
		// advances i by 3 + 2 × data.length.
		while (data.length - i >= recSize && rec < hdata.length) {
			hdata[rec] = new HistogramData();
			hdata[rec].rtc = new DevRealTime();
			// For recSize 11 each record holds (11 - 3) / 2 = 4 values.
			hdata[rec].data = new short[(recSize - 3) / 2];
			// add date to record
			hdata[rec].rtc.year = date[0];
			hdata[rec].rtc.month = date[1];
			hdata[rec].rtc.date = date[2];
			// hh:mm:ss
			hdata[rec].rtc.second = data[i++];
			hdata[rec].rtc.minute = data[i++];
			hdata[rec].rtc.hour = data[i++];
			// data
			for (int j = 0; j < hdata[rec].data.length; j++) {
				hdata[rec].data[j] = (short) ((data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8));
				i += 2;
			}
			rec++;
		}
		if (rec > 0) {
			// Append data to list
			appendData(hdata, rec);
			
		}

		// The summary with first and last time is printed only once the list has more than two
		// entries.
		if (his.size() > 2) {
			HistogramData beg = his.get(0);
			HistogramData end = his.get(his.size() - 1);

			System.out.println("DEV: histogram data " + his.size() + " received = " + rec + " offset=" + offset + "/" + filesize + " + " + rxdata +
				String.format( " T. 20%d %d.%d. %02x:%02x:%02x - 20%d %d.%d. %02x:%02x:%02x",
					beg.rtc.year, beg.rtc.date, beg.rtc.month, beg.rtc.hour, beg.rtc.minute, beg.rtc.second,
					end.rtc.year, end.rtc.date, end.rtc.month, end.rtc.hour, end.rtc.minute, end.rtc.second));
		}
	}


	/*
	 * Clear last response value
	 */
	private void clearResponse() {
		response = 0;
	}

	/*
	 * Set response mesage.
	 * If message id 0 then ignore it
	 */
	public void setResponse(byte response) {
		// A zero report is ignored, so it cannot wipe a pending match. sendBuffer only sees a
		// reply set while it sleeps between writes, which means from another thread.
		if (response != 0) {
			this.response = response;
		}
	}

	/*
	 * Return true if the last response matches the given id
	 */
	private boolean isResponse(byte response) {
		// Compares the stored byte with the parameter byte sendBuffer is waiting for.
		if (this.response != response) {
			return false;
		}
		return true;
	}

	/*
	 * Set serial number of device from status struct.
	 * 5 bytes array number
	 * In hex 0xF1234 -> F1234
	 */
	public void setDevSerial(byte[] sn) {
		if (serial == null) {
			for (int i = 0; i < serial.length; i++) {
				serial[i] = 0;
			}
		}
		// Copies the first five bytes of sn, so a shorter array throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < serial.length; i++) {
			serial[i] = sn[i];
		}
	}

	/*
	 * Return serial number of device with string format
	 */
	public String getDevSerial() {
		// The first byte prints with at least one hex digit and the rest with two each, so {0x0F,
		// 0x12, 0x34, 0x56, 0x78} gives "F12345678".
		return String.format("%1X%02X%02X%02X%02X", serial[0], serial[1], serial[2], serial[3], serial[4]);
	}

	/*
	 * Set milliseconds for running device from last counting.
	 */
	public void setTimes(long upTime) {
		this.timeUpTime = upTime;
	}

	/*
	 * Return milliseconds in text format.
	 */
	private String getTime(long timeMs) {
		// Breaks milliseconds into days, hours, minutes and seconds: 90061000 ms is 90061 s and
		// gives "1d1h1m1s". Hours appear only once at least one hour has passed; seconds are left
		// out from 100 days on.
		long sec = timeMs / 1000;
		long min = sec / 60;
		long hod = min / 60;
		long days = hod / 24;
		String text = "";
		if (days > 0) {
			text += days + "d";
		}
		if (hod > 0 || days > 0) {
			text += (hod % 24) + "h";
		}
		text += (min % 60) + "m";
		if (days < 100) {
			text += (sec % 60) + "s";
		}
		return text;
	}

	public String getTimeUpTime() {
		return getTime(timeUpTime);
	}

	/*
	 * Set real time 
	 */
	public void setDevRealTime(byte[] values) {
		// Only a 7-byte array is accepted, ordered second, minute, hour, day, date, month, year;
		// any other length leaves the previous time in place.
		if (values.length == 7) {
			if (devRealTime == null) {
				devRealTime = new DevRealTime();
			}
			devRealTime.second = values[0];
			devRealTime.minute = values[1];
			devRealTime.hour = values[2];
			devRealTime.day = values[3];
			devRealTime.date = values[4];
			devRealTime.month = values[5];
			devRealTime.year = values[6];
		}
	}
	/**
	 * Index 0 is Monday, matching day values 1 to 7 as sendTime encodes them.
	 */
	private static final String days[] = {
		"Mon",
		"Tue",
		"Wed",
		"Thu",
		"Fri",
		"Sat",
		"Sun"
	};

	public String getDevRealTimeStr() {
		if (devRealTime == null) {
			return "";
		}
		byte d;
		// Day values 1 to 7 map to indexes 0 to 6; anything else falls back to "Mon".
		if (devRealTime.day > 0 && devRealTime.day < 8) {
			d = (byte) (devRealTime.day - 1);
		} else {
			d = 0;
		}
		// The fields are printed with %X, so BCD values read as decimal digits; %2X pads single
		// digits with a space.
		return String.format("%s %2X.%2X. 20%02X %2X:%02X:%02X",
				days[d], devRealTime.date, devRealTime.month, devRealTime.year, devRealTime.hour, devRealTime.minute, devRealTime.second);
	}

	/*
	 * Return description error string.
	 * No codes are described, so it is always empty.
	 */
	public static String getError(byte code) {
		return "";
	}

	/**
	 * Modules register in address order. An address equal to the current count extends it by one,
	 * a smaller one is accepted as is, and a larger one is rejected. With 2 registered, address 2
	 * raises the count to 3, while address 5 returns -1.
	 */
	private int registerModule(int addr) {
		if (addr < 0 || addr > modules_recorded || addr >= _MODULES) {
			return -1;
		}
		if (addr == modules_recorded) {
			modules_recorded++;
		}
		return addr;
	}

	/**
	 * Returns 1 for a registered address and -1 otherwise.
	 */
	private int isModuleReg(int module) {
		if (module < modules_recorded) {
			return 1;
		} else {
			return -1;
		}
	}

	public int getRegisteredModules() {
		return modules_recorded;
	}

	/**
	 * Registers the module as a side effect, as setModuleReleSetup does.
	 */
	public void setModuleVer(int addr, int major, int minor) {
		if (registerModule(addr) != -1) {
			modules[addr].verMajor = major;
			modules[addr].verMinor = minor;
		}
	}

	public void setModuleReleSetup(int addr, int rele) {
		if (registerModule(addr) > -1) {
			modules[addr].rele_setup = rele;
		}
	}

	/**
	 * Unlike setModuleVer and setModuleReleSetup, this does not register the module.
	 */
	public void setModuleErr(int addr, int rele, byte limit, byte warning) {
		if (addr > _MODULES) {
			return;
		}
		// In errLim and errWarn, bits 0 to 3 flag the low condition of channels 0 to 3 and bits 4
		// to 7 the high condition, as the isChann methods read them.
		modules[addr].rele_status = rele;
		modules[addr].errLim = limit;
		modules[addr].errWarn = warning;
	}

	public void setModuleName(int addr, byte name[]) {
		if (addr > _MODULES) {
			return;
		}
		// A name of any other length is ignored. The copy gets its last byte forced to zero so it
		// always ends in a terminator.
		if (name.length == modules[addr].name.length) {
			modules[addr].name = name.clone();
			modules[addr].name[_SIZE_MODULE_NAME - 1] = 0;
		}
	}

	public int getModuleReleSetup(int module) {
		if (isModuleReg(module) > 0) {
			return modules[module].rele_setup;
		} else {
			return 0;
		}
	}

	public String getModuleReleState(int module) {
		// Any positive relay status shows as ON; no registration check is made.
		if (modules[module].rele_status > 0) {
			return "ON";
		} else {
			return "OFF";
		}
	}

	public String getModuleName(int module) {
		// Unregistered modules and an empty first byte both give "".
		if (isModuleReg(module) < 0 || module < 0) {
			return "";
		}
		if (modules[module].name[0] == 0) {
			return "";
		}
		return new String(modules[module].name).trim();
	}

	public boolean isChannLimitL(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return false;
		}
		// Example: errLim 0x21 sets bit 0 and bit 5, so channel 0 reports a low limit and channel
		// 1 a high limit.
		if ((modules[module].errLim & (1 << channel)) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isChannLimitH(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return false;
		}
		if ((modules[module].errLim & (1 << (channel + 4))) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isChannWarnL(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return false;
		}
		if ((modules[module].errWarn & (1 << channel)) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isChannWarnH(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return false;
		}
		if ((modules[module].errWarn & (1 << (channel + 4))) != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Scans all 64 groups; a group that was never created counts as no warning.
	 */
	public boolean isWarningGroup() {
		for(int i = 0; i < _GROUPS; i++) {
			if(isGroupWarning(i)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isLimitGroup() {
		for(int i = 0; i < _GROUPS; i++) {
			if(isGroupLimit(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only registered modules are scanned, unlike getActiveChannels, which walks all 16.
	 */
	public boolean isWarning() {
		for (int i = 0; i < modules_recorded; i++) {
			for (int j = 0; j < _CHANNELS; j++) {
				if (isChannWarnH(i, j) || isChannWarnL(i, j)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isLimit() {
		for (int i = 0; i < modules_recorded; i++) {
			for (int j = 0; j < _CHANNELS; j++) {
				if (isChannLimitH(i, j) || isChannLimitL(i, j)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isChannelUsed(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return false;
		}
		// A loadcell type of 0 marks a channel as unused.
		if (modules[module].channel[channel].type == 0) {
			return false;
		}
		return true;
	}

	public int getWeight(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return 0;
		}
		return modules[module].channel[channel].weight;
	}

	public int getWeightMax(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return 0;
		}
		return modules[module].channel[channel].localMax;
	}

	public void setWeight(int module, int channel, int weight) {
		if (channel < _CHANNELS && module < _MODULES) {
			modules[module].channel[channel].weight = weight;
		}
	}

	/**
	 * Splits a packed address: 13 is module 13 >> 2 = 3 and channel 13 & 3 = 1.
	 */
	public void setWeight(int addr, int weight) {
		setWeight(addr >> 2, addr & 0x3, weight);
	}

	public void setWeightMax(int module, int channel, int weight) {
		if (channel < _CHANNELS && module < _MODULES) {
			modules[module].channel[channel].localMax = weight;
		}
	}

	public void setWeightMax(int addr, int weight) {
		setWeightMax(addr >> 2, addr & 0x3, weight);
	}

	public int getLimitH(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return 0;
		}
		return modules[module].channel[channel].limitMax;
	}

	public int getLimitL(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return 0;
		}
		return modules[module].channel[channel].limitMin;
	}

	public int getWarnH(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return 0;
		}
		return modules[module].channel[channel].warnMax;
	}

	public int getWarnL(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return 0;
		}
		return modules[module].channel[channel].warnMin;
	}

	public void setLimWarn(int module, int channel, int limMax, int limMin, int warnMax, int warnMin) {
		if (module >= _MODULES || channel >= _CHANNELS) {
			return;
		}
		modules[module].channel[channel].limitMax = limMax;
		modules[module].channel[channel].limitMin = limMin;
		modules[module].channel[channel].warnMax = warnMax;
		modules[module].channel[channel].warnMin = warnMin;
	}

	public void setLimWarn(int addr, int limMax, int limMin, int warnMax, int warnMin) {
		setLimWarn(addr >> 2, addr & 0x3, limMax, limMin, warnMax, warnMin);
	}

	public int getLoadcellType(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return 0;
		}
		return modules[module].channel[channel].type;
	}

	public int getLoadcellCap(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return 0;
		}
		return modules[module].channel[channel].tCap;
	}

	public int getLoadcellMin(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return 0;
		}
		return modules[module].channel[channel].tMin;
	}

	public int getMotorType(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return 0;
		}
		return modules[module].channel[channel].motor;
	}

	public int getMotorCap(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return 0;
		}
		return modules[module].channel[channel].motCap;
	}

	public void setMotor(int module, int channel, int type, int capacity) {
		if (module >= _MODULES || channel >= _CHANNELS) {
			return;
		}
		modules[module].channel[channel].motor = type;
		modules[module].channel[channel].motCap = capacity;
	}

	public void setMotor(int addr, int type, int capacity) {
		setMotor(addr >> 2, addr & 0x3, type, capacity);
	}

	public void setLoadcell(int module, int channel, int type, int capacity, int max, int min) {
		if (module >= _MODULES || channel >= _CHANNELS) {
			return;
		}
		modules[module].channel[channel].type = type;
		modules[module].channel[channel].tCap = capacity;
		modules[module].channel[channel].tMax = max;
		modules[module].channel[channel].tMin = min;
	}

	public void setLoadcell(int addr, int type, int capacity, int max, int min) {
		setLoadcell(addr >> 2, addr & 0x3, type, capacity, max, min);
	}

	/**
	 * Counts used channels across all 16 modules, registered or not.
	 */
	public int getActiveChannels() {
		int rc = 0;
		for (int i = 0; i < _MODULES; i++) {
			for (int j = 0; j < _CHANNELS; j++) {
				if (isChannelUsed(i, j)) {
					rc++;
				}
			}
		}
		return rc;
	}

	public String getChannelName(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return "";
		}
		if (modules[module].channel[channel].name[0] == 0) {
			return "";
		}
		return new String(modules[module].channel[channel].name).trim();
	}

	public void setChannelName(int module, int channel, byte name[]) {
		// The name must match the stored array length exactly, or nothing changes.
		if (module >= _MODULES || channel >= _CHANNELS || name.length != modules[module].channel[channel].name.length) {
			return;
		}
		modules[module].channel[channel].name = name.clone();
		modules[module].channel[channel].name[_SIZE_CHANNEL_NAME - 1] = 0;
	}

	public void setChannelName(int addr, byte name[]) {
		setChannelName(addr >> 2, addr & 0x3, name);
	}
	/**
	 * One shared array that is rebuilt on every getGroupNames call, so callers all receive the
	 * same object.
	 */
	private String names[] = new String[_GROUPS + 1];

	public String[] getGroupNames() {
		for (int i = 0; i < _GROUPS + 1; i++) {
			if (i == 0) {
				// Entry 0 stands for no group and entry i for group i - 1, matching the channel
				// group field where 0 is none and g + 1 is group g.
				names[i] = "Not configured";
			} else {
				names[i] = i + ". " + getGroupName(i - 1);
			}
		}
		return names;
	}

	public String getGroupChannels(int grp) {
		String channels = "";
		for (int i = 0; i < modules_recorded; i++) {
			for (int j = 0; j < _CHANNELS; j++) {
				// The channel group field is 1-based, hence grp + 1. The listed number i × 4 + j +
				// 1 is the packed address plus one; module 1 channel 2 shows as 7.
				if (isChannelUsed(i, j) && getChannelGroup(i, j) == grp + 1) {
					if (channels.length() != 0) {
						channels += ",";
					}
					channels += (i * 4 + j + 1);
				}
			}
		}
		return channels;
	}

	public int getChannelGroup(int module, int channel) {
		if (channel >= _CHANNELS || module >= _MODULES) {
			return 0;
		}
		return modules[module].channel[channel].group;
	}

	public void setChannelGroup(int addr, int grp) {
		int module = addr >> 2;
		int channel = addr & 0x3;
		// Accepts 0 to 64, since 0 means no group and 1 to 64 name groups 0 to 63.
		if (module >= _MODULES || channel >= _CHANNELS || grp > _GROUPS) {
			return;
		}
		modules[module].channel[channel].group = grp;
	}
	/**
	 * Starts true so the first isGroupNameChanged reports a change. setGroupSetup sets it, and
	 * each read clears it.
	 */
	private boolean grpUpdatedName = true;

	public boolean isGroupNameChanged() {
		boolean rc = grpUpdatedName;
		grpUpdatedName = false;
		return rc;
	}

	/**
	 * Creates a group on first use; indexes of _GROUPS and above are refused.
	 */
	private boolean groupInit(int grp) {
		if (grp >= _GROUPS) {
			return false;
		}
		if (groups[grp] == null) {
			groups[grp] = new LoadcellGroup();
		}
		return true;
	}

	public void setGroupSetup(int grp, byte name[], int limMax, int limMin, int warnMax, int warnMin) {
		if (grp > _GROUPS || !groupInit(grp)) {
			return;
		}
		// A name of a different length is ignored, but the limits below are stored anyway. The
		// name is replaced and the change flag set only when one of the first 24 bytes differs.
		if (name.length == groups[grp].name.length) {
			for (int i = 0; i < _SIZE_GROUP_NAME; i++) {
				if (groups[grp].name[i] != name[i]) {
					groups[grp].name = name.clone();
					grpUpdatedName = true;
					break;
				}
			}

		}
		groups[grp].limitMax = limMax;
		groups[grp].limitMin = limMin;
		groups[grp].warnMax = warnMax;
		groups[grp].warnMin = warnMin;
	}

	public void setGroupWeight(int grp, int weight, byte err) {
		if (grp > _GROUPS || !groupInit(grp)) {
			return;
		}
		groups[grp].weight = weight;
		groups[grp].errFlags = err;
	}

	public String getGroupName(int grp) {
		// A group that was never created reads as an empty name.
		if (grp > _GROUPS || groups[grp] == null) {
			return "";
		}
		if (groups[grp].name[0] == 0) {
			return "";
		}
		return new String(groups[grp].name).trim();
	}

	public int getGroupLimitMax(int grp) {
		if (groups[grp] == null) {
			return 0;
		}
		return groups[grp].limitMax;
	}

	public int getGroupLimitMin(int grp) {
		if (groups[grp] == null) {
			return 0;
		}
		return groups[grp].limitMin;
	}

	public int getGroupWarningMax(int grp) {
		if (groups[grp] == null) {
			return 0;
		}
		return groups[grp].warnMax;
	}

	public int getGroupWarningMin(int grp) {
		if (groups[grp] == null) {
			return 0;
		}
		return groups[grp].warnMin;
	}

	public int getGroupWeight(int grp) {
		if (groups[grp] == null) {
			return 0;
		}
		return groups[grp].weight;
	}

	public boolean isGroupLimit(int grp) {
		// Bits 0x30 of errFlags mean a limit was hit; isGroupWarning uses 0x03, 0x40 marks a
		// channel error and a set 0x80 marks the group as not configured.
		if (groups[grp] != null && (groups[grp].errFlags & 0x30) != 0) {
			return true;
		}
		return false;
	}

	public boolean isGroupWarning(int grp) {
		if (groups[grp] != null && (groups[grp].errFlags & 0x03) != 0) {
			return true;
		}
		return false;
	}

	public boolean isGroupChannelError(int grp) {
		if (groups[grp] != null && (groups[grp].errFlags & 0x40) != 0) {
			return true;
		}
		return false;
	}

	public boolean isGroupConfigured(int grp) {
		if (groups[grp] != null && (groups[grp].errFlags & 0x80) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * -1 gives "LOW weight", other negatives give "Disconected", and zero or above gives "ERROR".
	 */
	public static String getErrorWeight(int weight) {
		if (weight < 0) {
			if (weight == -1) {
				return "LOW weight";
			}
			return "Disconected";
		} else {
			return "ERROR";
		}
	}
	private boolean loadcellTypeChanged = true;
	private String lTypes[];

	public void setLoadcellType(int index, byte name[], int max, int zero) {
		// Only the first write to an index takes effect; later calls for a filled slot are
		// ignored.
		if (index <= loadcellTypes.length && loadcellTypes[index] == null) {
			loadcellTypeChanged = true;
			loadcellTypes[index] = new LoadcellManuf();
			loadcellTypes[index].manufacturer = name.clone();
			loadcellTypes[index].max = max;
			loadcellTypes[index].zero = zero;
		}
	}

	/**
	 * Counts filled entries from index 0 up to the first gap, so entries after a null slot are not
	 * counted.
	 */
	private int getLoadcellTypesCount() {
		int rc;
		for (rc = 0; rc < loadcellTypes.length; rc++) {
			if (loadcellTypes[rc] == null) {
				break;
			}
		}
		return rc;
	}

	/**
	 * The two fixed entries come first, so list index k names loadcellTypes[k - 2]. lTypes is
	 * sized only when created. If more types arrive later, the loop overruns it, the catch drops
	 * the array and that call returns null; the next call builds it at the new size.
	 */
	public String[] getLoadcellTypes() {
		if (loadcellTypeChanged) {
			int count = getLoadcellTypesCount() + 2;
			if (lTypes == null) {
				lTypes = new String[count];
				lTypes[0] = "Not configured";
				lTypes[1] = "User defined";
			}
			try {
				for (int i = 2; i < count; i++) {
					lTypes[i] = new String(loadcellTypes[i - 2].manufacturer).trim();
				}
			} catch (Exception e) {
				lTypes = null; // array is created again with the new size on the next call
			}
		}
		return lTypes;
	}

	public int getLoadcellTypeMax(int index) {
		if (loadcellTypes[index] != null) {
			return loadcellTypes[index].max;
		}
		return 0;
	}

	public int getLoadcellTypeZero(int index) {
		if (loadcellTypes[index] != null) {
			return loadcellTypes[index].zero;
		}
		return 0;
	}

	/**
	 * True once any entry has a nonzero ID and a set link flag.
	 */
	public boolean hasNetLink() {
		boolean nlink = false;
		for (int i = 0; i < _LINKED_DEVICES && !nlink; i++) {
			if (linked[i].ID != 0 && linked[i].link != 0) {
				nlink = true;
			}
		}
		return nlink;
	}

	public boolean isErrorOnLink() {
		// Either check's failure counts.
		return this.linkError | this.groupError;
	}

	public void setLinkData(int pos, byte link, int id, byte mac[]) {
		// Entries exist from the constructor on, so the null test passes for every index 0 to 63.
		if (linked[pos] != null) {
			linked[pos].setLinkData(link, id, mac);
		}
	}

	public LinkData getLinkData(int pos) {
		if (linked[pos] != null) {
			return linked[pos];
		}
		return null;
	}

	/**
	 * The first entry with a matching ID decides; no match gives false.
	 */
	public boolean linkDataCheckDevice(Device d) {
		for (int i = 0; i < _LINKED_DEVICES; i++) {
			if (linked[i].ID == d.id) {
				if (linked[i].link == 0) {
					return false;
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each entry with a nonzero ID needs a resolved Device whose own table holds this device's id
	 * with the same link flag; an unresolved Device counts as an error. A partner with no entry
	 * for this id raises no error. The scan stops at the first error, and the result is also kept
	 * in linkError for toString.
	 */
	public boolean linkDataCheck() {
		boolean err = false;
		for (int i = 0; i < _LINKED_DEVICES && !err; i++) {
			if (linked[i].ID != 0) {
				if (linked[i].dev != null) {
					for (int l = 0; l < _LINKED_DEVICES; l++) {
						if (linked[i].dev.getLinkData(l).ID == id) {
							if (linked[i].dev.getLinkData(l).link != linked[i].link) {
								err = true;
							}
							break;
						}
					}
				} else {
					err = true;
				}
			}
		}
		if (linkError != err) {
			linkError = err;
		}
		return err;
	}

	/**
	 * For each entry whose link flag is set, all 64 group names and limits must equal this
	 * device's cache; groups that do not exist compare as "" and 0. The result is kept in
	 * groupError.
	 */
	public boolean groupDataCheck() {
		boolean err = false;
		for (int i = 0; i < _LINKED_DEVICES && !err; i++) {
			if (linked[i].ID != 0 && linked[i].link != 0) {

				if (linked[i].dev != null) {
					for (int l = 0; l < _LINKED_DEVICES; l++) {
						for (int j = 0; j < _GROUPS && !err; j++) {
							if (!linked[i].dev.getGroupName(j).equals(getGroupName(j))
									|| linked[i].dev.getGroupLimitMax(j) != getGroupLimitMax(j)
									|| linked[i].dev.getGroupLimitMin(j) != getGroupLimitMin(j)
									|| linked[i].dev.getGroupWarningMax(j) != getGroupWarningMax(j)
									|| linked[i].dev.getGroupWarningMin(j) != getGroupWarningMin(j)) {
								err = true;
							}
						}
					}
				} else {
					err = true;
				}
			}
		}
		if (groupError != err) {
			groupError = err;
		}
		return err;
	}

	public void printLinkData() {
		for (int i = 0; i < _LINKED_DEVICES; i++) {
			if (linked[i] != null && linked[i].ID != 0) {
				String l = "";
				if (linked[i].link != 0) {
					l = " Linked";
				}
				System.out.println((i + 1) + ". " + linked[i].ID + " / " + String.format("%02X:%02X:%02X:%02X:%02X:%02X", linked[i].mac[0], linked[i].mac[1], linked[i].mac[2],
						linked[i].mac[3], linked[i].mac[4], linked[i].mac[5]) + l);
			}
		}
	}
	// Bypass
	private int timBypassDev = 0;
	/**
	 * Remaining bypass time in 50 ms ticks; timBypassTop holds the starting count so elapsed ticks
	 * are top minus remaining.
	 */
	private int timBypass = 0;
	private int timBypassTop = 0;
	private Timer bypassTimer;
	/**
	 * True while the countdown is driven by updateNetgroupBypassTimer rather than the Swing timer.
	 */
	private boolean bypassTimerNet;
	/**
	 * Whole seconds last sent to the device, used to send only when the second value changes.
	 */
	private int timSended = 0;

	private void sendBypassValue() {
		// Ticks become milliseconds: 100 ticks are 5000 ms, and timSended then becomes 5.
		int newTime = timBypass * 50;
		// timSended changes only on success, so the timer tick tries again on its next pass.
		if (sendBypass(newTime, timBypassTop * 50) == 0) {
			timSended = newTime / 1000;
		}
	}
	private Thread bypassTimerSend;

	/**
	 * Runs the send on its own thread so the caller does not block for up to about 4.4 s; a new
	 * thread starts only when none is alive. timSended is set before sending, whatever the reply.
	 */
	private void sendBypassValueProcess() {
		if (bypassTimerSend == null || !bypassTimerSend.isAlive()) {
			bypassTimerSend = new Thread(new Runnable() {
				@Override
				public void run() {
					int newTime = timBypass * 50;
					timSended = newTime / 1000;
					sendBypass(newTime, timBypassTop * 50);
				}
			});
			bypassTimerSend.start();
		}
	}

	private void startBypassTimer() {
		if (bypassTimer == null) {
			// Fires every 50 ms on the Swing event thread, removing one tick each time and
			// stopping at zero. sendBypassValue runs directly in the listener and sleeps at least
			// 80 ms inside sendBuffer.
			bypassTimer = new Timer(50, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (timBypass > 0) {
						timBypass--;
						if (timBypass == 0) {
							((Timer) e.getSource()).stop();
						}
					} else {
						((Timer) e.getSource()).stop();
					}
					// Sends only when the whole-second value changes, so roughly once a second.
					// For 200 ticks, the send at 199 ticks gives 199 × 50 / 1000 = 9 s.
					if (timSended != timBypass * 50 / 1000) {
						sendBypassValue();
						int diff = timBypassTop - timBypass;
						// After more than 20 ticks (1 s) with no bypass time reported by the
						// device, the countdown is cut to zero, and the next tick stops the timer.
						if (diff > 20 && timBypassDev == 0) {
							timBypass = 0;
						}
					}
				}
			});
		}
		if (!bypassTimer.isRunning()) {
			bypassTimer.start();
		}
	}

	public void setBypassTimer(int time) {
		// Seconds become ticks: 10 s gives 200 ticks, and 10000 ms are sent at once.
		this.timBypass = time * 1000 / 50;
		this.timBypassTop = timBypass;
		bypassTimerNet = false;
		this.sendBypassValue();
		startBypassTimer();
	}

	/**
	 * bp is in milliseconds, given bp / 50 ticks here and bp / 1000 seconds in getBypassDevSec.
	 * Without a running countdown (top 0) it becomes the start value. Otherwise, outside network
	 * mode and with the local timer stopped, only the remaining ticks are synced.
	 */
	public void setBypassDevTime(int bp) {
		this.timBypassDev = bp;
		if (timBypassTop == 0) {
			this.timBypass = bp / 50;
			this.timBypassTop = timBypass;
		} else if (!bypassTimerNet) {
			if (bypassTimer == null || !bypassTimer.isRunning()) {
				this.timBypass = bp / 50;
			}
		}
	}

	/**
	 * time is already in ticks here, unlike setBypassTimer, which takes seconds. The local timer
	 * is stopped so only updateNetgroupBypassTimer changes the count.
	 */
	public void setNetgroupBypassTimer(int time) {
		if (bypassTimer != null && bypassTimer.isRunning()) {
			bypassTimer.stop();
		}
		this.timBypass = time;
		this.timBypassTop = timBypass;
		this.bypassTimerNet = true;
		this.sendBypassValue();
	}

	/**
	 * Takes the remaining ticks from outside and returns whether network mode is still on. A value
	 * of 0 ends it, and so do more than 10 ticks (500 ms) elapsed while the device reports no
	 * bypass time.
	 */
	public boolean updateNetgroupBypassTimer(int time) {
		if (bypassTimerNet) {
			this.timBypass = time;
			if (time == 0) {
				this.bypassTimerNet = false;
			}
			if (timSended != timBypass * 50 / 1000) {
				sendBypassValueProcess();
				int diff = timBypassTop - timBypass;
				if (diff > 10 && timBypassDev == 0) {
					this.timBypass = 0;
					this.bypassTimerNet = false;
				}
			}
		}
		return bypassTimerNet;
	}

	public String getBypassSec() {
		// The + 1 rounds the remainder up for display: 30 ticks are 1500 ms and show "2 sec",
		// while 0 ticks show "1 sec".
		return (timBypass * 50 / 1000 + 1) + " sec";
	}

	public String getBypassDevSec() {
		if (timBypassDev > 0) {
			// timBypassDev is in milliseconds, so 2500 shows "3 sec".
			return (timBypassDev / 1000 + 1) + " sec";
		}
		return "0 sec";
	}

	public int getBypassTime() {
		return timBypass;
	}

	public int getBypassDevTime() {
		return timBypassDev;
	}

	public int getBypassTimeTop() {
		return timBypassTop;
	}
}
