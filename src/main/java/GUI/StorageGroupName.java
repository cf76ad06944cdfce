/*
 * Saves which net group each device belongs to, as a map from device id to group name, in the
 * application framework's local storage, and later renames groups from it. The loaded or last
 * saved map is cached in a static field. Once the cache holds a map, restores reuse it instead of
 * reading the file, and a store replaces it.
 */
package GUI;

import ZaltaRen.Device;
import ZaltaRen.NetGroup;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.jdesktop.application.Application;

class StorageGroupName {
	private static MapListGroupModel listModel = new MapListGroupModel();
	private final static String fileNameLocalStore = "gnames.local.xml";
	private static Object mapObj = null;
	
	protected static void localStorageStoreGroup(Vector<NetGroup> ngList){
		try {
			// Cleared first, so the saved map holds only devices in the given groups.
			listModel.clear();
			
			for (NetGroup ng : ngList){
				Vector<Device> devList = ng.getDeviceList();
				for (Device d : devList){
					listModel.put(d.getId(), ng.toString());
				}
			}
			LinkedHashMap<Integer, String> map = listModel.getMap();
			
			Application.getInstance().getContext().getLocalStorage().save(map, fileNameLocalStore);
			System.out.println("Saved local netgroup names to: " + fileNameLocalStore);
			
			// Caching the saved map lets the next restore skip reading the file.
			mapObj = map;
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
		
	protected static void localStorageRestoreGroup(Vector<NetGroup> ngList){
		try {
			if (mapObj == null){
				mapObj = Application.getInstance().getContext().getLocalStorage().load(fileNameLocalStore);
				System.out.println("Loaded local netgroup names from: " + fileNameLocalStore);
			}
			
			if (mapObj != null){
				listModel.clear();
				listModel.setMap((LinkedHashMap<Integer, String>)mapObj);
				
				// a group's name joins the distinct stored names of its devices
				for (NetGroup ng : ngList){
					Vector<Device> devList = ng.getDeviceList();
					String name = null;
					for (Device d : devList){
						// name becomes the first non-null stored name found; later names are
						// appended unless already contained as a substring, so stored names "A",
						// "B", "A" give "A/B". A group whose devices have no stored names keeps
						// its current name.
						if (name == null){
							name = listModel.get(d.getId());
						}else{
							String n = listModel.get(d.getId());
							if (n != null && !name.contains(n)) name += "/" + n;
						}
					}
					if (name != null) ng.setName(name);
				}				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}

}
