/*
 * Drives Device, FileIO_2, NetGroup and ConstClass through their public calls and checks the
 * results with JUnit asserts. Histogram input is built by hand as little-endian byte packets or
 * raw .dat files. The parsed records are then read back from each object's private his list by
 * reflection, so the tests depend on that field's name and type. The remaining tests call Device's
 * setters with normal and out-of-range values and compare its getters with fixed expectations.
 */
package ZaltaRen;

import static org.junit.Assert.*;

import FileIO.FileIO_2;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules that the jobs rest on: Device's bits and ranges, histogram merging, net group names,
 * bypass seconds and decimal parsing.
 */
public class RulesTest {

	@SuppressWarnings("unchecked")
	private static List<HistogramData> his(Object o) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, so both Device
		// and FileIO_2 must declare his themselves; otherwise NoSuchFieldException fails the test.
		Field f = o.getClass().getDeclaredField("his");
		f.setAccessible(true);
		return (List<HistogramData>) f.get(o);
	}

	/** Records of BCD second, minute, hour (10 h) and 12 weights, the first weight given. */
	private static ByteBuffer records(int... secondAndWeight) {
		// Each record is 27 bytes: three time bytes plus 12 little-endian shorts. Only the first
		// short is written, so the other 11 weights stay zero.
		ByteBuffer b = ByteBuffer.allocate(27 * secondAndWeight.length / 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < secondAndWeight.length; i += 2) {
			// The second is written as given, which equals its BCD form only below 10, so callers
			// pass seconds 0 to 9.
			b.put((byte) secondAndWeight[i]).put((byte) 0).put((byte) 0x10).putShort((short) secondAndWeight[i + 1]);
			b.position(b.position() + 22);
		}
		return b;
	}

	private static byte[] histogramPacket(String file, int recordSize, int... secondAndWeight) {
		byte[] rec = records(secondAndWeight).array();
		ByteBuffer b = ByteBuffer.allocate(2 + file.length() + 12 + rec.length).order(ByteOrder.LITTLE_ENDIAN);
		// The header is the name length, the name, the record size, then three ints: 0, the record
		// byte count and the record byte count again.
		b.put((byte) file.length()).put(file.getBytes()).put((byte) recordSize).putInt(0).putInt(rec.length).putInt(rec.length);
		return b.put(rec).array();
	}

	private static int[] seconds(List<HistogramData> list) {
		return list.stream().mapToInt(h -> h.rtc.second).toArray();
	}

	@Test
	public void histogramPacketsMergeInTimeOrderWithoutDuplicates() throws Exception {
		Device d = new Device();
		d.setHistogramData(histogramPacket("H261217", 27, 5, 500, 6, 600));
		// This packet repeats second 6 with weight 601, and the expected list 3, 5, 6, 7 holds it
		// only once.
		d.setHistogramData(histogramPacket("H261217", 27, 3, 300, 6, 601, 7, 700));
		List<HistogramData> his = his(d);
		assertArrayEquals(new int[] {3, 5, 6, 7}, seconds(his));
		// The weight 600 means the duplicate second keeps the record that arrived first.
		assertEquals(600, his.get(2).data[0]);
		assertEquals(26, his.get(0).rtc.year);
		assertEquals(17, his.get(0).rtc.date);
		d.setHistogramData(histogramPacket("H2612", 27, 1, 100));
		// A five-character name "H2612" and a record size of 2 must both leave the list unchanged
		// at four entries.
		d.setHistogramData(histogramPacket("H261217", 2, 1, 100));
		assertEquals(4, his.size());
	}

	@Test
	public void datFileRecordsAreRead() throws Exception {
		File f = File.createTempFile("histogram", ".dat");
		f.deleteOnExit();
		Files.write(f.toPath(), records(8, 800, 9, 900).array());
		FileIO_2 io = new FileIO_2();
		io.readFile(f);
		List<HistogramData> his = his(io);
		assertArrayEquals(new int[] {8, 9}, seconds(his));
		// The hour is expected as the raw BCD byte 0x10, not decoded to 10.
		assertEquals(0x10, his.get(1).rtc.hour);
		assertEquals(900, his.get(1).data[0]);

		int[] older = new int[2 * 1602];
		Arrays.fill(older, 5);
		// This gives 1602 records, all at second 5 except record 1600 at second 9 and the last,
		// 1601, at second 3. The first and last expected seconds, 3 and 9, therefore follow time
		// order rather than file order.
		older[3200] = 9;
		older[3202] = 3;
		Files.write(f.toPath(), records(older).array());
		io = new FileIO_2();
		io.readFile(f);
		his = his(io);
		assertEquals(3, his.get(0).rtc.second);
		assertEquals(9, his.get(his.size() - 1).rtc.second);
	}

	@Test
	public void channelAndGroupBits() {
		Device d = new Device();
		d.setModuleVer(0, 1, 0);
		// Limit byte 0x21 sets bit 0 (channel 0 low) and bit 5 (channel 1 high). Warning byte 0x12
		// sets bit 1 (channel 1 low) and bit 4 (channel 0 high). Low is bit c and high is bit c+4.
		d.setModuleErr(0, 1, (byte) 0x21, (byte) 0x12);
		assertTrue(d.isChannLimitL(0, 0));
		assertFalse(d.isChannLimitH(0, 0));
		assertTrue(d.isChannLimitH(0, 1));
		assertTrue(d.isChannWarnH(0, 0));
		assertTrue(d.isChannWarnL(0, 1));
		assertFalse(d.isChannWarnL(0, 0));
		assertTrue(d.isLimit() && d.isWarning());
		assertEquals("ON", d.getModuleReleState(0));

		byte[] flags = {0x00, 0x02, 0x20, 0x40, (byte) 0x80};
		// Flag 0x00 gives a configured, quiet group, 0x02 a warning, 0x20 a limit, 0x40 a channel
		// error and 0x80 an unconfigured group. Group 5 is never set.
		for (int g = 0; g < flags.length; g++) d.setGroupWeight(g, 100, flags[g]);
		assertTrue(d.isGroupConfigured(0) && !d.isGroupWarning(0) && !d.isGroupLimit(0));
		assertTrue(d.isGroupWarning(1) && !d.isGroupLimit(1));
		assertTrue(d.isGroupLimit(2) && d.isLimitGroup());
		assertTrue(d.isGroupChannelError(3));
		assertFalse(d.isGroupConfigured(4));
		assertFalse(d.isGroupConfigured(5));
	}

	@Test
	public void outOfRangeValuesAreIgnored() {
		Device d = new Device();
		// Module 2 is refused while no module is registered.
		d.setModuleVer(2, 1, 0);
		assertEquals(0, d.getRegisteredModules());
		d.setModuleVer(0, 1, 0);
		assertEquals(1, d.getRegisteredModules());
		d.setChannelGroup(1, 65);
		assertEquals(0, d.getChannelGroup(0, 1));
		d.setChannelGroup(1, 64);
		assertEquals(64, d.getChannelGroup(0, 1));
		// 16 << 2 is 64, and no module 16 exists here, so the limit is not stored.
		d.setLimWarn(16 << 2, 100, 0, 90, 0);
		assertEquals(0, d.getLimitH(16, 0));
		assertEquals("", d.getChannelName(0, 4));
		// A 10-byte name is not taken, so the name stays empty.
		d.setChannelName(0, "Short name".getBytes());
		assertEquals("", d.getChannelName(0, 0));
		d.setAxisSize(0);
		assertEquals(8000, d.getAxisSize());
	}

	@Test
	public void netGroupNamesAndBypassSeconds() {
		Vector<NetGroup> groups = new Vector<NetGroup>();
		assertEquals("netGroup_1", NetGroup.generateName(groups));
		groups.add(new NetGroup("netGroup_1"));
		groups.add(new NetGroup("netGroup_3"));
		// The lowest unused number is chosen, filling the gap at 2.
		assertEquals("netGroup_2", NetGroup.generateName(groups));

		NetGroup ng = new NetGroup("g");
		ng.setBypassTimer(3);
		assertEquals(60, ng.getBypassTimeTop());
		assertEquals("1 sec", new NetGroup("idle").getBypassSec());

		Device d = new Device();
		assertEquals("0 sec", d.getBypassDevSec());
		// 2500 ms reads as 3 sec, so the half second counts up.
		d.setBypassDevTime(2500);
		assertEquals("3 sec", d.getBypassDevSec());
		assertEquals(50, d.getBypassTimeTop());
		assertEquals("3 sec", d.getBypassSec());
	}

	@Test
	public void decimalTextToHundredths() {
		assertEquals(150, ConstClass.getShortComma("1.5"));
		assertEquals(105, ConstClass.getShortComma("1.05"));
		assertEquals(250, ConstClass.getShortComma("2.50"));
		// Text without exactly one point gives 0, while "1.5" and "2.50" give hundredths.
		assertEquals(0, ConstClass.getShortComma("12"));
		assertEquals(0, ConstClass.getShortComma("1.2.3"));
	}
}
