package ValdeRo;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;

public class BoundedCache<K,V> {

	private Hashtable<K,V> entries = new Hashtable<K,V>();
	private Queue<K> insertionOrder = new LinkedList<K>();
	private int capacity ;

	public BoundedCache(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Normalizes the key before use. By default the key is returned unchanged.
	 * @param key Source key to normalize.
	 * @return Normalized key.
	 */
	protected K normalizeKey(K key)
	{
		return key;
	}

	/**
	 * Ensures the key is determined to be acceptably valid by whatever rules the implementor chooses.
	 * @param key to be validated.
	 * @return true if the key may be used in the cache, false if the key is to be discarded.
	 */
	protected boolean isValidKey(K key)
	{
		return (key != null);
	}

	private void evict(K key) throws Exception
	{
		onEvict(key);
		entries.remove(key);
	}

	/**
	 * To be overriden in an implementation if necessary to perform any tasks on evicted entries.
	 */
	protected void onEvict(K key) throws Exception {}

	/**
	 * To be overriden in an implementation if necessary to perform any tasks on clear operation.
	 */
	protected void onClear(Hashtable<K,V> entries) throws Exception {}

	public void put(K key, V value) throws Exception
	{
		key = normalizeKey(key);
		if (!isValidKey((K) key))
			return;

		int size = entries.size();
		entries.put((K) key, value);

		if (size < entries.size()) {
			insertionOrder.add((K) key);
		}

		if (insertionOrder.size() > capacity) {
			evict(insertionOrder.poll());
		}
	}

	public V get(K key)
	{
		key = normalizeKey(key);
		if(!isValidKey(key))
			return null;

		return entries.containsKey(key) ? entries.get(key) : null;
	}

	public boolean containsKey(K key)
	{
		key = normalizeKey(key);
		if(!isValidKey(key))
			return false;

		return entries.containsKey(key);
	}

	public void clear() throws Exception
	{
		onClear(entries);
		entries.clear();
		insertionOrder.clear();
	}


}
