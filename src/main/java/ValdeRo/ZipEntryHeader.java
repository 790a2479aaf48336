/*
 * Header record with numbered fields. The constructor stores size 16 and record type 192, the
 * setters encode values into fields 0 to 4, and the getters decode fields 2, 3, 4 and 9 with
 * fallback values.
 */
package ValdeRo;

import java.util.Hashtable;

class ZipEntryHeader extends TaggedRecord {
	public ZipEntryHeader() { setSize(normalizeLong(16L)); setRecordType(192); }
	/**
	 * The fallbacks are 4294967295 (2^32 - 1) here and 65535 (2^16 - 1) for the flags.
	 */
	public long getMaxSize() { return readLong(getField(2), (long) 4294967295L); }
	public int getFlags() { return readInt(getField(3), (int) 65535); }
	public long getTimestamp() { return readLong(getField(4), 0L); }
	public Hashtable getAttributes() { return readTable(getField(9)); }
	public void setName(String data) { store(encodeString(data), (int) 0); }
	public void setComment(String data) { store(encodeString(data), (int) 1); }
	public void setTime(long data) { store(encodeLong(data), (int) 2); }
	public void setVersion(int data) { store(encodeInt(data), (int) 3); }
	public void setSize(long data) { store(encodeLong(data), (int) 4); }
}
