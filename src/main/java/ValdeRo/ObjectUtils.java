/*
 * Static pass-through helpers for array copying, monitor wait and notify, and untyped Map access,
 * plus enumeration of a Map's keys.
 */
package ValdeRo;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class ObjectUtils {

	public static void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int k) {
		System.arraycopy(src, srcPos, dest, destPos, k);
	}

	public static void notifyAll(Object o) {
		o.notifyAll();
	}

	/**
	 * An interrupt is handed to Diagnostics.report and swallowed, so the caller simply returns
	 * from the wait.
	 */
	public static void waitMillis(Object o, int i) {
		try {
			o.wait(i);
		} catch (InterruptedException e) {
			Diagnostics.report(e);
		}
	}
	
	public static Object get(Map map, Object key) {
		return map.get(key);
	}
	
	public static void put(Map map, Object key, Object value) {
		map.put(key, value);
	}

	public static Enumerator keyIteratorOf(Map map) {
		// A Hashtable is cloned first, so the enumerator walks the clone's key set rather than the
		// caller's map.
		if(map instanceof Hashtable) {
			map = (Map) ((Hashtable) map).clone();
		}
		Set keys = map.keySet(); 
		return iteratorOf(keys);
	}
	
	public static Enumerator iteratorOf(Collection coll) {
		return new IteratorEnumerator( coll.iterator() );
	}


	public static int size(Map map) {
		return map.size();
	}

}
