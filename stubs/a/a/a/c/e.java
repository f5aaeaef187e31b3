/*
 * Stand-in for outside code that this project does not hold: a bounded cache, kept under the
 * outside code's obfuscated name a.a.a.c.e. Written from its callers (TileRenderer's tile
 * cache): when full, the entry used least recently makes room.
 */
package a.a.a.c;

import java.util.LinkedHashMap;
import java.util.Map;

public class e {
	private final Map<Object, Object> map;

	public e(int capacity) {
		map = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
				return size() > capacity;
			}
		};
	}

	/** Get: the value for the key, or null. */
	public Object a(Object key) {
		return map.get(key);
	}

	/** Put. */
	public void a(Object key, Object value) {
		map.put(key, value);
	}

	/** Remove. */
	public void b(Object key) {
		map.remove(key);
	}

	/** Clear. */
	public void e() {
		map.clear();
	}
}
