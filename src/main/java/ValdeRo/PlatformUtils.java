package ValdeRo;

import java.util.Map;

/**
 * Static helper class for threads, locks and collections.
 */
class PlatformUtils {
    /**
     * Copies bytes from one array to another.
     *
     * @param src       source byte array.
     * @param srcStart  index where data is read from within the source array.
     * @param dst       destination byte array.
     * @param dstStart  index where data is written within the destination array.
     * @param length    number of bytes to copy.
     */
    public static void copyBytes(byte[] src, int srcStart, byte[] dst, int dstStart, int length) {
        System.arraycopy(src, srcStart, dst, dstStart, length);
    }

    /**
     * Returns the current thread.
     *
     * @return  returns the current active thread instance.
     */
    public static Thread currentThread() {
        return Thread.currentThread();
    }

    /**
     * Notifies all of the threads waiting on the specified lock object.
     *
     * @param lock  lock instance to use during the notification process.
     */
    public static void notifyAll(Object lock) {
        lock.notifyAll();
    }

    /**
     * Waits on the specified lock for at most the given period.
     *
     * @param lock    lock instance to wait on.
     * @param millis  maximum time to wait in milliseconds.
     */
    public static void waitFor(Object lock, int millis) {
        try {
            lock.wait(millis);
        } catch (InterruptedException ex) {
            Diagnostics.report(ex);
        }
    }

    /**
     * Gets the value for the specified key from the given map.
     *
     * @param map  map to read from.
     * @param key  key used to retrieve the object from the specified map.
     * @return     the value stored under the key.
     */
    public static Object mapGet(Map map, Object key) {
        return map.get(key);
    }

    /**
     * Enters the specified key and value into the given map.
     *
     * @param map     map to write to.
     * @param key     identifier used to store the object within the map.
     * @param value   object to store within the map.
     */
    public static void mapPut(Map map, Object key, Object value) {
        map.put(key, value);
    }
}
