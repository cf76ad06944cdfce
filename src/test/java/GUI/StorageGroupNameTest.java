/*
 * Checks that net group names saved to local storage come back by device id. A group made of
 * devices from several saved groups takes their names joined, and a group with no saved devices
 * keeps its own name.
 */
package GUI;

import static org.junit.Assert.assertEquals;

import ZaltaRen.Device;
import ZaltaRen.NetGroup;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.jdesktop.application.Application;
import org.junit.Test;

public class StorageGroupNameTest {

	private static NetGroup group(String name, int... ids) {
		NetGroup ng = new NetGroup(name);
		for (int id : ids) {
			Device d = new Device();
			d.setId(id);
			ng.addDevice(d);
		}
		return ng;
	}

	@Test
	public void restoredNameJoinsDistinctStoredNames() throws Exception {
		// A temporary directory keeps the saved names apart from other runs.
		Application.getInstance().getContext().getLocalStorage().setDirectory(Files.createTempDirectory("storage").toFile());
		StorageGroupName.localStorageStoreGroup(new Vector<NetGroup>(Arrays.asList(group("Left", 1, 3), group("Right", 2))));
		NetGroup joined = group("netGroup_1", 1, 2, 3, 4);
		NetGroup unknown = group("netGroup_2", 5);
		StorageGroupName.localStorageRestoreGroup(new Vector<NetGroup>(Arrays.asList(joined, unknown)));
		// Devices 1 and 3 were in Left and 2 in Right, so the four-device group reads
		// "Left/Right"; device 4 adds no name.
		assertEquals("Left/Right", joined.toString());
		assertEquals("netGroup_2", unknown.toString());
	}
}
