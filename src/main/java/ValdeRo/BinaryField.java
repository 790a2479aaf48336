package ValdeRo;

import java.util.Vector;

/**
 * A field of a binary message: a {@link TaggedRecord} under the names the message's fields use
 * (the tag is added as the first field's number, the tag class is the type code).
 */
class BinaryField extends TaggedRecord {

	/**
	 * Reads a SEQUENCE OF fields; each element is kept, as encoded, in field 0 of a new field.
	 */
	public static void readList(ByteReader in, Vector<BinaryField> out) {
		in.beginStruct();
		while (in.hasMore()) {
			BinaryField f = new BinaryField();
			f.setField(in.readElement(), 0);
			out.add(f);
		}
		in.endStruct();
	}

	/** Sets the tag number, given as an encoded INTEGER (see {@link #setTag}). */
	protected void addField(byte[] encodedNumber) {
		setTag(encodedNumber);
	}

	/** Sets the tag class (see {@link #setTagClass}). */
	protected void setTypeCode(int tagClass) {
		setTagClass(tagClass);
	}

	/** Encodes a number, read as unsigned, as an INTEGER (see {@link #encodeUnsignedLong}). */
	protected static byte[] encodeInteger(long value) {
		return encodeUnsignedLong(value);
	}

	/** Reads a number field, or returns {@code def} where it is not set (see {@link #readLong}). */
	protected static long toLong(Object field, long def) {
		return readLong(field, def);
	}
}
