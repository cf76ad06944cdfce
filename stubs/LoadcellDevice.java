/*
 * Device stand-in: a plain software loadcell controller for running the program without the
 * hardware. It is not the device's firmware. It sends the status, answer and histogram packets
 * that TalvaTra.UDPReader reads, takes the commands that ZaltaRen.Device sends, applies them to
 * its own state and acknowledges them with an "OK" packet.
 *
 * java -cp target/classes stubs/LoadcellDevice.java --id <n> --name <text> [--host 127.0.0.1]
 *      [--port 6666] [--modules <m>] [--weights <kg,kg,...>]
 */

import TalvaTra.ClassCRC;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadcellDevice {
	static final int CHANNELS = 4, GROUPS = 64, LINKS = 64, MAX_PACKET = 2400;
	static final String[] TYPE_NAMES = {"LC 2000 kg", "LC 5000 kg"};
	static final short[] TYPE_MAX = {2000, 5000};
	static final byte[] TYPE_ZERO = {10, 15};

	int id, modules = 2;
	byte[] name = new byte[16];
	byte[] mac = new byte[6], ip = {127, 0, 0, 1}, nm = {(byte) 255, 0, 0, 0}, gw = new byte[4];
	byte[][] chName;
	int[] chGroup, chType, chCap, chMin, motType, motCap, limH, limL, warnH, warnL, weight, peak;
	byte[][] modName;
	int[] relaySetup;
	byte[][] grpName = new byte[GROUPS][24];
	int[][] grpLim = new int[GROUPS][4];            // limit max, limit min, warning max, warning min
	byte[][] links = new byte[LINKS][12];           // pos, link, id, mac as sent by the program; pos is the slot
	int axis = 2000, groupAxis = 8000;
	long bypassTotal, bypassEnd;
	long started = System.currentTimeMillis();
	LocalDateTime clock = LocalDateTime.of(2000, 1, 1, 0, 0);
	long clockSet = System.currentTimeMillis();
	long histogramSent;
	int histogramBytes;

	DatagramSocket socket;
	InetSocketAddress host;
	ClassCRC crc = new ClassCRC();

	public static void main(String[] args) throws Exception {
		LoadcellDevice d = new LoadcellDevice();
		String hostName = "127.0.0.1", weights = null, devName = null;
		int port = 6666;
		for (int i = 0; i + 1 < args.length; i += 2) {
			String v = args[i + 1];
			switch (args[i]) {
				case "--id": d.id = Integer.decode(v); break;
				case "--name": devName = v; break;
				case "--host": hostName = v; break;
				case "--port": port = Integer.parseInt(v); break;
				case "--modules": d.modules = Math.max(1, Math.min(16, Integer.parseInt(v))); break;
				case "--weights": weights = v; break;
				default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		if (devName == null || d.id == 0) {
			System.err.println("usage: LoadcellDevice --id <n> --name <text> [--host h] [--port p] [--modules m] [--weights kg,kg,...]");
			System.exit(2);
		}
		d.setup(devName, weights);
		d.host = new InetSocketAddress(hostName, port);
		d.socket = new DatagramSocket();
		d.socket.setSoTimeout(50);
		System.out.println("device " + d.id + " '" + devName + "' sends to " + d.host + " from port " + d.socket.getLocalPort());
		d.run();
	}

	void setup(String devName, String weights) {
		setName(devName.getBytes());
		ByteBuffer.wrap(mac).put((byte) 2).put((byte) 0).putInt(id);
		int n = modules * CHANNELS;
		chName = new byte[n][24];
		chGroup = new int[n]; chType = new int[n]; chCap = new int[n]; chMin = new int[n];
		motType = new int[n]; motCap = new int[n]; limH = new int[n]; limL = new int[n];
		warnH = new int[n]; warnL = new int[n]; weight = new int[n]; peak = new int[n];
		String[] w = weights == null ? new String[0] : weights.split(",");
		for (int c = 0; c < n; c++) {
			chName[c] = pad(("Hoist " + (c + 1)).getBytes(), 24);
			chGroup[c] = c / CHANNELS + 1;
			chType[c] = 2;
			chCap[c] = TYPE_MAX[0];
			chMin[c] = TYPE_ZERO[0];
			motCap[c] = 2000;
			limH[c] = 1800;
			warnH[c] = 1500;
			weight[c] = c < w.length ? Integer.parseInt(w[c].trim()) : 200 + 150 * c;
			peak[c] = weight[c];
		}
		modName = new byte[modules][];
		relaySetup = new int[modules];
		for (int m = 0; m < modules; m++) {
			modName[m] = pad(("Module " + (m + 1)).getBytes(), 24);
			relaySetup[m] = 2;
			grpName[m] = pad(("Group " + (m + 1)).getBytes(), 24);
			grpLim[m] = new int[] {4 * 1800, 0, 4 * 1500, 0};
		}
	}

	void run() throws Exception {
		long nextStatus = 0;
		byte[] in = new byte[2500];
		for (;;) {
			long now = System.currentTimeMillis();
			if (now >= nextStatus) {
				nextStatus = now + 500;
				for (byte[] data : status())
					send((byte) 0, data);
				if (now - histogramSent >= 10000) {
					send((byte) 3, histogram((int) Math.min(10, (now - started) / 1000 + 1)));
					histogramSent = now;
				}
			}
			DatagramPacket p = new DatagramPacket(in, in.length);
			try {
				socket.receive(p);
			} catch (SocketTimeoutException e) {
				continue;
			}
			ByteBuffer b = ByteBuffer.wrap(in, 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN);
			try {
				command(b);
			} catch (RuntimeException e) {
				System.out.println("malformed command: " + e);
			}
		}
	}

	/* ---------- commands from the program ---------- */

	void command(ByteBuffer b) throws Exception {
		int length = b.getShort() & 0xFFFF;
		int to = b.getInt();
		if (to != id)
			return;
		int end = Math.min(b.limit(), 2 + length);
		byte cmd = b.get();
		String done;
		switch (cmd) {
			case 'D':
				byte[] n = new byte[end - b.position()];
				b.get(n);
				setName(n);
				done = "rename to '" + str(name) + "'";
				break;
			case 'H':
				b.get(ip); b.get(nm); b.get(gw);
				done = "network IP " + addr(ip) + " NM " + addr(nm) + " GW " + addr(gw);
				break;
			case 'S': {
				int m = b.get();
				int r = b.get();
				byte[] mn = new byte[end - b.position()];
				b.get(mn);
				relaySetup[m] = r;
				modName[m] = pad(mn, 24);
				done = "module " + (m + 1) + " relay setup " + r + " name '" + str(modName[m]) + "'";
				break;
			}
			case 'I': {
				int m = b.get(), c = b.get();
				done = m == -1 ? "identify device" : "identify channel " + (m * CHANNELS + c + 1);
				break;
			}
			case 'C': {
				int c = b.get();
				while (b.position() < end) {
					switch (b.get()) {
						case 'L': chType[c] = b.get(); chCap[c] = b.getShort(); chMin[c] = b.getShort(); break;
						case 'M':
							motType[c] = b.get(); motCap[c] = b.getShort();
							limH[c] = b.getShort(); limL[c] = b.getShort(); warnH[c] = b.getShort(); warnL[c] = b.getShort();
							break;
						case 'n': byte[] cn = new byte[b.get()]; b.get(cn); chName[c] = pad(cn, 24); break;
						case 'g': chGroup[c] = b.get(); break;
						default: b.position(end);
					}
				}
				done = "channel " + (c + 1) + " '" + str(chName[c]) + "' group " + chGroup[c] + " type " + chType[c]
						+ " limits " + limL[c] + ".." + limH[c] + " warnings " + warnL[c] + ".." + warnH[c];
				break;
			}
			case 'G': {
				int g = b.get();
				byte[] gn = new byte[b.get()];
				b.get(gn);
				grpName[g] = pad(gn, 24);
				grpLim[g] = new int[] {b.getInt(), b.getInt(), b.getInt(), b.getInt()};
				done = "group " + (g + 1) + " '" + str(grpName[g]) + "' limits " + grpLim[g][1] + ".." + grpLim[g][0]
						+ " warnings " + grpLim[g][3] + ".." + grpLim[g][2];
				break;
			}
			case 'A':
				axis = b.getInt();
				if (end - b.position() >= 4)
					groupAxis = b.getInt();
				done = "axis " + axis + " group axis " + groupAxis;
				break;
			case 'B':
				bypassTotal = b.getInt();
				bypassEnd = System.currentTimeMillis() + b.getInt();
				done = "bypass " + bypassLeft() + " of " + bypassTotal + " ms";
				break;
			case 'T': {
				byte[] t = new byte[7];
				b.get(t);
				clock = LocalDateTime.of(2000 + bcd(t[6]), bcd(t[5]), bcd(t[4]), bcd(t[2]), bcd(t[1]), bcd(t[0]));
				clockSet = System.currentTimeMillis();
				done = "time " + clock;
				break;
			}
			case 'N':
				for (byte[] l : links)
					Arrays.fill(l, (byte) 0);
				b.position(b.position() - 1);
				while (end - b.position() >= 2 && b.get() == 'N') {
					int count = (b.get() & 0xFF) / 12;
					for (int i = 0; i < count; i++) {
						byte[] l = new byte[12];
						b.get(l);
						links[(l[0] & 0xFF) % LINKS] = l;
					}
				}
				done = "net group links " + linkIds();
				break;
			default:
				System.out.println("unknown command " + (char) cmd);
				return;
		}
		System.out.println("device " + id + ": " + done);
		send((byte) 2, new byte[] {'O', 'K', cmd});
	}

	/* ---------- what the device computes ---------- */

	boolean used(int c) {
		return chType[c] != 0;
	}

	/** Limit (or warning) bits of a module: bit c below the minimum, bit c+4 above the maximum. */
	int bits(int m, int[] max, int[] min) {
		int r = 0;
		for (int k = 0; k < CHANNELS; k++) {
			int c = m * CHANNELS + k;
			if (used(c) && weight[c] < min[c]) r |= 1 << k;
			if (used(c) && weight[c] > max[c]) r |= 1 << (k + 4);
		}
		return r;
	}

	int groupWeight(int g) {
		int sum = 0;
		for (int c = 0; c < weight.length; c++)
			if (used(c) && chGroup[c] == g + 1 && weight[c] > 0) sum += weight[c];
		return sum;
	}

	/** Warning low 0x01, high 0x02, limit low 0x10, high 0x20, channel error 0x40, no channel 0x80. */
	int groupFlags(int g) {
		boolean any = false;
		int f = 0;
		for (int c = 0; c < weight.length; c++) {
			if (used(c) && chGroup[c] == g + 1) {
				any = true;
				if (weight[c] < 0) f |= 0x40;
			}
		}
		if (!any) return 0x80;
		int w = groupWeight(g), lim[] = grpLim[g];
		if (w < lim[3]) f |= 0x01;
		if (w > lim[2]) f |= 0x02;
		if (w < lim[1]) f |= 0x10;
		if (w > lim[0]) f |= 0x20;
		return f;
	}

	/** Relay setups in pairs (CLOSED, OPEN) per condition: always, channel/group/either limit or warning. */
	int relayState(int m) {
		int s = relaySetup[m];
		boolean chLim = bits(m, limH, limL) != 0, chWarn = bits(m, warnH, warnL) != 0, grLim = false, grWarn = false;
		for (int k = 0; k < CHANNELS; k++) {
			int g = chGroup[m * CHANNELS + k] - 1;
			if (g >= 0 && used(m * CHANNELS + k)) {
				int f = groupFlags(g);
				grLim |= (f & 0x30) != 0;
				grWarn |= (f & 0x03) != 0;
			}
		}
		boolean[] cond = {true, chLim, chWarn, grLim, grWarn, chLim || grLim, chWarn || grWarn};
		boolean c = s / 2 < cond.length && cond[s / 2];
		return c == (s % 2 == 1) ? 1 : 0;
	}

	long bypassLeft() {
		return Math.max(0, bypassEnd - System.currentTimeMillis());
	}

	LocalDateTime now() {
		return clock.plusNanos((System.currentTimeMillis() - clockSet) * 1000000L);
	}

	/* ---------- packets to the program ---------- */

	/** The status items, packed into as many packets as they need. */
	List<byte[]> status() {
		List<ByteBuffer> items = new ArrayList<ByteBuffer>();
		for (int c = 0; c < weight.length; c++) {
			ByteBuffer i = item('C', 52).put((byte) c);
			i.put((byte) 'g').put((byte) 1).put((byte) chGroup[c]);
			i.put((byte) 'n').put((byte) 24).put(chName[c]);
			int max = chType[c] >= 2 ? TYPE_MAX[chType[c] - 2] : chCap[c];
			i.put((byte) 'L').put((byte) 7).put((byte) chType[c]).putShort((short) chCap[c]).putShort((short) max).putShort((short) chMin[c]);
			i.put((byte) 'M').put((byte) 11).put((byte) motType[c]).putShort((short) motCap[c])
					.putShort((short) limH[c]).putShort((short) limL[c]).putShort((short) warnH[c]).putShort((short) warnL[c]);
			items.add(i);
			items.add(item('W', 9).put((byte) c).putShort((short) weight[c]).putInt(0).putShort((short) (peak[c] = Math.max(peak[c], weight[c]))));
		}
		for (int g = 0; g < GROUPS; g++) {
			ByteBuffer i = item('G', 46).put((byte) g).put(grpName[g]);
			for (int v : grpLim[g])
				i.putInt(v);
			items.add(i.put((byte) groupFlags(g)).putInt(groupWeight(g)));
		}
		items.add(item('H', 19).put(mac).put(ip).put(nm).put(gw).put((byte) 0));
		for (int t = 0; t < TYPE_NAMES.length; t++)
			items.add(item('L', 36).put((byte) t).put(pad(TYPE_NAMES[t].getBytes(), 32)).putShort(TYPE_MAX[t]).put(TYPE_ZERO[t]));
		for (int first = 0; first < LINKS; first += 10) {
			ByteBuffer i = item('N', 12 * Math.min(10, LINKS - first));
			for (int l = first; l < first + 10 && l < LINKS; l++)
				i.put((byte) l).put(links[l], 1, 11);
			items.add(i);
		}
		for (int m = 0; m < modules; m++) {
			items.add(item('S', 26).put((byte) m).put((byte) relaySetup[m]).put(modName[m]));
			items.add(item('s', 6).put((byte) m).put((byte) 1).put((byte) 0).put((byte) relayState(m))
					.put((byte) bits(m, limH, limL)).put((byte) bits(m, warnH, warnL)));
		}
		items.add(item('A', 8).putInt(axis).putInt(groupAxis));
		ByteBuffer info = item('i', 26).put((byte) 1).put((byte) 0).put((byte) 0xF).putInt(Integer.reverseBytes(id));
		info.putLong(System.currentTimeMillis() - started).put(time(now())).putInt((int) bypassLeft());
		items.add(info);

		List<byte[]> packets = new ArrayList<byte[]>();
		ByteBuffer data = ByteBuffer.allocate(MAX_PACKET);
		for (ByteBuffer i : items) {
			if (data.position() + i.position() + 1 > MAX_PACKET) {
				packets.add(Arrays.copyOf(data.array(), data.position() + 1));
				data.clear();
			}
			data.put(i.array(), 0, i.position());
		}
		packets.add(Arrays.copyOf(data.array(), data.position() + 1));
		return packets;
	}

	/** One record a second back from now: BCD second, minute, hour, then the first 12 channels' weights. */
	byte[] histogram(int records) {
		LocalDateTime t = now();
		byte[] file = String.format("H%02d%02d%02d", t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth()).getBytes();
		ByteBuffer b = ByteBuffer.allocate(1 + file.length + 1 + 12 + 27 * records).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) file.length).put(file).put((byte) 27);
		b.putInt(histogramBytes).putInt(histogramBytes + 27 * records).putInt(27 * records);
		for (int r = records - 1; r >= 0; r--) {
			byte[] rtc = time(t.minusSeconds(r));
			b.put(rtc, 0, 3);
			for (int c = 0; c < 12; c++)
				b.putShort((short) (c < weight.length ? weight[c] : 0));
		}
		histogramBytes += 27 * records;
		return b.array();
	}

	ByteBuffer item(char type, int length) {
		return ByteBuffer.allocate(length + 2).order(ByteOrder.LITTLE_ENDIAN).put((byte) type).put((byte) length);
	}

	void send(byte type, byte[] data) throws Exception {
		ByteBuffer p = ByteBuffer.allocate(31 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		p.put((byte) 0x55).putShort((short) 0).putInt(id).put((byte) 2).put((byte) 1).put(name).put(type);
		p.putShort((short) data.length).putShort(crc.getCRC16(data, ClassCRC.CRC_Init)).put((byte) 0xAA).put(data);
		p.putShort(1, crc.getCRC16(Arrays.copyOfRange(p.array(), 3, 30), ClassCRC.CRC_Init));
		socket.send(new DatagramPacket(p.array(), p.capacity(), host));
	}

	/* ---------- helpers ---------- */

	void setName(byte[] n) {
		name = pad(n, 16);
	}

	static byte[] pad(byte[] b, int size) {
		byte[] r = Arrays.copyOf(b, size);
		r[size - 1] = 0;
		return r;
	}

	static String str(byte[] b) {
		return new String(b).trim();
	}

	static String addr(byte[] a) {
		return (a[0] & 0xFF) + "." + (a[1] & 0xFF) + "." + (a[2] & 0xFF) + "." + (a[3] & 0xFF);
	}

	String linkIds() {
		StringBuilder s = new StringBuilder();
		for (byte[] l : links)
			if (l[1] != 0) s.append(ByteBuffer.wrap(l, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt()).append(' ');
		return s.length() == 0 ? "cleared" : s.toString().trim();
	}

	static int bcd(byte b) {
		return (b >> 4 & 0xF) * 10 + (b & 0xF);
	}

	static byte toBcd(int v) {
		return (byte) (v / 10 << 4 | v % 10);
	}

	/** Second, minute, hour, weekday (Monday 1), date, month, year since 2000, all BCD. */
	static byte[] time(LocalDateTime t) {
		return new byte[] {toBcd(t.getSecond()), toBcd(t.getMinute()), toBcd(t.getHour()), toBcd(t.getDayOfWeek().getValue()),
				toBcd(t.getDayOfMonth()), toBcd(t.getMonthValue()), toBcd(t.getYear() % 100)};
	}
}
