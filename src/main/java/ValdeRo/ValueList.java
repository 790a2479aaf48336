/*
 * Holds AttributeTypeAndValue entries read from and written to a set encoding: readFrom appends
 * pairs until the reader has no more, and writeTo emits them in list order between beginSet and
 * endSet.
 */
package ValdeRo;

import java.util.Vector;

class ValueList
{

	public Vector<AttributeTypeAndValue> entries = new Vector<AttributeTypeAndValue>();

	/**
	 * Existing entries are kept, so reading twice appends both sets.
	 */
	public void readFrom(ByteReader reader) {
		reader.beginSet();
		while (reader.hasMore()) {
			AttributeTypeAndValue pair = new AttributeTypeAndValue();
			pair.readFrom(reader);
			entries.add(pair);
		}
		reader.endSet();
	}

	public void writeTo(AsnBuilder writer) {
		writer.beginSet();
		for (int i = 0; i < entries.size(); i++) {
			entries.get(i).writeTo(writer);
		}
		writer.endSet();
	}

	/**
	 * Order is ignored: after the sizes match, each entry here needs an equal entry somewhere in
	 * the other list, so the same entries in a different order compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ValueList)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		ValueList other = (ValueList)obj;
		int count = entries.size();
		if (count != other.entries.size()) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			AttributeTypeAndValue check = entries.get(i);
			boolean matched = false;
			for (int j = 0; j < count; j++) {
				if (check.equals(other.entries.get(j))) {
					matched = true;
					break;
				}
			}
			if (!matched) {
				return false;
			}
		}
		return true;
	}
}
