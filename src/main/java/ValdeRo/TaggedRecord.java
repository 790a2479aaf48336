package ValdeRo;

import java.math.BigInteger;
import java.util.Hashtable;

/**
 * A record of numbered fields under a tag of its own (tag number and tag class), in the manner
 * of an ASN.1 SEQUENCE whose components carry the context tags [0], [1], ... Each field holds
 * its value DER encoded (as the encode methods make it) or as an object of its own (a nested
 * field). Subclasses give the fields their names.
 */
class TaggedRecord {

	private final Hashtable<Integer, Object> fields = new Hashtable<Integer, Object>();
	private long tag = 0;
	private int tagClass = 0;

	// ---------------------------------------------------------------- tag

	/**
	 * Sets the tag number, given as an encoded INTEGER (see {@link #encodeUnsignedLong(long)}).
	 */
	protected void setTag(byte[] encodedNumber) {
		tag = readUnsignedLong(encodedNumber, 0L);
	}

	/**
	 * Sets the tag class: 0 universal, 0x40 application, 0x80 context-specific, 0xC0 private.
	 */
	protected void setTagClass(int tagClass) {
		this.tagClass = tagClass & 0xC0;
	}

	/**
	 * Sets the tag class (see {@link #setTagClass(int)}).
	 */
	protected void setRecordType(int tagClass) {
		setTagClass(tagClass);
	}

	/** Returns the tag number. */
	public long getTag() {
		return tag;
	}

	/** Returns the tag class. */
	public int getTagClass() {
		return tagClass;
	}

	// ---------------------------------------------------------------- fields

	/**
	 * Returns the value of a field, or null where it is not set.
	 */
	protected Object getField(int index) {
		return fields.get(index);
	}

	/**
	 * Tells whether a field is set.
	 */
	protected boolean hasField(int index) {
		return fields.containsKey(index);
	}

	/**
	 * Sets a field; a null value clears it.
	 */
	protected void setField(Object value, int index) {
		if (value == null) {
			fields.remove(index);
		} else {
			fields.put(index, value);
		}
	}

	/**
	 * Sets a field (see {@link #setField(Object, int)}).
	 */
	protected void store(Object value, int index) {
		setField(value, index);
	}

	// ---------------------------------------------------------------- encoding

	/** Encodes a string as a UTF8String. */
	protected static byte[] encodeString(String value) {
		AsnBuilder b = new AsnBuilder();
		b.writeUtf8String(value == null ? "" : value);
		return b.toByteArray();
	}

	/** Encodes a number as an INTEGER. */
	protected static byte[] encodeLong(long value) {
		AsnBuilder b = new AsnBuilder();
		b.writeIntegerBytes(BigInteger.valueOf(value).toByteArray());
		return b.toByteArray();
	}

	/** Encodes a number as an INTEGER. */
	protected static byte[] encodeInt(int value) {
		return encodeLong(value);
	}

	/** Encodes a number, read as unsigned 64 bits, as a (non-negative) INTEGER. */
	protected static byte[] encodeUnsignedLong(long value) {
		BigInteger v = BigInteger.valueOf(value & Long.MAX_VALUE);
		if (value < 0) {
			v = v.setBit(63);
		}
		AsnBuilder b = new AsnBuilder();
		b.writeIntegerBytes(v.toByteArray());
		return b.toByteArray();
	}

	/** Encodes a truth value as a BOOLEAN. */
	protected static byte[] encodeBoolean(boolean value) {
		return new byte[] { 1, 1, (byte) (value ? 0xFF : 0) };
	}

	/**
	 * Returns a number reduced to an unsigned 32-bit value.
	 */
	protected static long normalizeLong(long value) {
		return value & 0xFFFFFFFFL;
	}

	// ---------------------------------------------------------------- decoding

	private static ByteReader reader(Object field) {
		return field instanceof byte[] ? new ByteReader((byte[]) field) : null;
	}

	/** Reads a string field, or returns {@code def} where it is not set. */
	protected static String readString(Object field, String def) {
		if (field instanceof String) {
			return (String) field;
		}
		ByteReader r = reader(field);
		return r == null || !r.hasMore() ? def : r.readString();
	}

	/** Reads a number field, or returns {@code def} where it is not set. */
	protected static long readLong(Object field, long def) {
		if (field instanceof Number) {
			return ((Number) field).longValue();
		}
		ByteReader r = reader(field);
		return r == null || !r.hasMore() ? def : new BigInteger(r.readIntegerBytes()).longValue();
	}

	/** Reads a number field, read as unsigned 64 bits, or returns {@code def} where it is not set. */
	protected static long readUnsignedLong(Object field, long def) {
		return readLong(field, def);
	}

	/** Reads a number field, or returns {@code def} where it is not set. */
	protected static int readInt(Object field, int def) {
		return (int) readLong(field, def);
	}

	/** Reads a number field, or returns 0 where it is not set. */
	protected static int readInt(Object field) {
		return readInt(field, 0);
	}

	/** Reads a truth value field, or returns {@code def} where it is not set. */
	protected static boolean readBoolean(Object field, boolean def) {
		if (field instanceof Boolean) {
			return (Boolean) field;
		}
		ByteReader r = reader(field);
		return r == null || !r.hasMore() ? def : r.readBoolean();
	}

	/**
	 * Reads a table field: a table kept as it is, or a SEQUENCE of (name, value) SEQUENCEs of
	 * strings. An unset field gives an empty table.
	 */
	@SuppressWarnings("unchecked")
	protected static Hashtable readTable(Object field) {
		if (field instanceof Hashtable) {
			return (Hashtable) field;
		}
		Hashtable<String, String> table = new Hashtable<String, String>();
		ByteReader r = reader(field);
		if (r != null && r.hasMore()) {
			r.beginSequence();
			while (r.hasMore()) {
				r.beginSequence();
				String name = r.readString();
				String value = r.hasMore() ? r.readString() : "";
				r.endSequence();
				table.put(name, value);
			}
			r.endSequence();
		}
		return table;
	}
}
