package GUI;

import java.util.LinkedHashMap;

/**
 * Device id to net group name, in the order the pairs were put; the map is what local storage
 * keeps.
 */
class MapListGroupModel {
	private LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();

	/**
	 * Starts a new map, so a map handed out by getMap stays as it was.
	 */
	public void clear() {
		map = new LinkedHashMap<Integer, String>();
	}

	public void put(int id, String name) {
		map.put(id, name);
	}

	public String get(int id) {
		return map.get(id);
	}

	public LinkedHashMap<Integer, String> getMap() {
		return map;
	}

	public void setMap(LinkedHashMap<Integer, String> map) {
		this.map = map;
	}
}
