/*
 * Builds the body of a bind message that ties a named portal to a named statement. collectParts
 * appends, in order, the portal and statement names, one format code per parameter, each
 * parameter's length-prefixed value from encodeValue, and then the result column format codes. It
 * sums the byte counts that collectPart reports as it goes. Binary formats are possible only when
 * the result source's column sizes match the parameter count, and then, if column descriptors
 * exist, the chosen result formats are stored back on that source.
 */
package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.UUID;

class BindParamsWriter extends AbstractEncodedWriter {

	private String portalName;
	private String statementName;
	private ColumnList params;

	/**
	 * Indexed by type oid plus 100, so negative oids down to -100 fit; isBinaryOid does the shift
	 * and the bounds check.
	 */
	private static final boolean[] BINARY_TYPES = new boolean[2200];
	static {
		BINARY_TYPES[2104] = true;
		BINARY_TYPES[98] = true;
		BINARY_TYPES[97] = true;
		BINARY_TYPES[96] = true;
		BINARY_TYPES[2100] = true;
		BINARY_TYPES[104] = true;
		BINARY_TYPES[105] = true;
		BINARY_TYPES[116] = true;
		BINARY_TYPES[106] = true;
		BINARY_TYPES[108] = true;
	};

	private static final boolean isLobType(int typeOid) {
		return typeOid == 2004 || typeOid == -2 || typeOid == -3 || typeOid == -4 || typeOid == 2000;
	}

	private static final boolean isBinaryOid(int typeOid) {
		// Shifts into the table's range: -4 becomes 96 and 2004 becomes 2104, both set above,
		// while oids of 2100 or more, or below -100, fall outside and yield false.
		typeOid += 100;

		return typeOid >= 0 && typeOid < BINARY_TYPES.length && BINARY_TYPES[typeOid];
	}

	private static final byte[] TRUE_BYTES = new byte[] { 1 };
	private static final byte[] FALSE_BYTES = new byte[] { 0 };

	/**
	 * Returns the wire bytes for one parameter, or null for a null value, which the caller sends
	 * as length -1. Binary mode encodes only the listed Java types, each with its own helper,
	 * while text mode renders the value as a string first.
	 */
	private byte[] encodeValue(ColumnEntry param, boolean binary, AbstractResult rdr) throws Exception {
		Object value = param.getValue();

		if (value == null) {
			return null;
		}

		if (binary) {
			if (value instanceof byte[]) {
				return (byte[]) value;
			}
			else if (value instanceof Integer) {
				return encodeInt((Integer) value);
			}
			else if (value instanceof Short) {
				return encodeShort((Short) value);
			}
			else if (value instanceof Long) {
				return encodeLong((Long) value);
			}
			else if (value instanceof Double) {
				return encodeDouble((Double) value);
			}
			else if (value instanceof Float) {
				return encodeFloat((Float) value);
			}
			else if (value instanceof Boolean) {
				return ((Boolean) value).booleanValue() ? TRUE_BYTES : FALSE_BYTES;
			}
			else if (value instanceof UUID) {
				return encodeUuid((UUID) value);
			}
			else if (value instanceof InputStream) {
				InputStream in = (InputStream) value;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				
				// Reads until read returns -1, pulling the whole stream into memory; the stream is
				// not closed here.
				for (int read; (read = in.read(buf, 0, buf.length)) >= 0;) {
					out.write(buf, 0, read);
				}

				return out.toByteArray();
			}
			else {
				// A value of an unlisted type in binary mode is sent as a null parameter.
				return null;
			}
		}
		else {
			if (value instanceof TimestampValue) {
				// Sets precision on the value object itself, so the change stays on the parameter
				// after this call.
				if (param.getTypeOid() == 92) {
					((TimestampValue) value).setPrecision(2);
				}
				else if (param.getTypeOid() == 91) {
					((TimestampValue) value).setPrecision(1);
				}
			}

			String s;
			if (value instanceof String) {
				s = (String) value;
			}
			else if (value instanceof Boolean) {
				// In text mode booleans go out as "1" or "0" rather than through the encoding's
				// formatter.
				s = (Boolean) value ? "1" : "0";
			}
			else {				
				s = rdr.getEncoding().format(value, null);
			}

			return encodeString(s);
		}
	}

	private byte[] encodeFloat(Float f) {
		return ByteBuffer.allocate(4).putFloat(f).order(ByteOrder.BIG_ENDIAN).array();
	}

	private byte[] encodeDouble(Double d) {
		return ByteBuffer.allocate(8).putDouble(d).order(ByteOrder.BIG_ENDIAN).array();
	}

	public BindParamsWriter(String portalName, String statementName, ColumnList params) {
		this.portalName = portalName;
		this.statementName = statementName;
		this.params = params;
	}

	@Override
	public Message messageType() {
		return MessageKinds.BIND;
	}

	@Override
	protected int collectParts(List<byte[]> data, AbstractResult rdr) throws Exception {
		int bytes = 0;
		int[] types = rdr.getSource().getColumnSizes();
		// Binary formats are considered only when the source gives one size entry per parameter,
		// so types[i] lines up with parameter i.
		boolean binary = types != null && params != null && types.length == params.size();

		// portal
		bytes += collectPart(data, portalName);

		// statement
		bytes += collectPart(data, statementName);

		// # formats
		short count = (short) (params == null ? 0 : params.size());
		// The same count is written again before the values; the short cast wraps above 32767
		// parameters.
		bytes += collectPart(data, encodeShort((short) count));

		// parameter formats (for each parameter)
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				ColumnEntry param = params.get(i);
				// Because && binds tighter than ||, a LOB type is sent binary even when binary is
				// false; any other parameter's oid must equal types[i] and be in the binary table.
				boolean binaryParam = binary && types[i] == param.getTypeOid() && isBinaryOid(types[i]) || isLobType(param.getTypeOid());
				bytes += collectPart(data, encodeShort(binaryParam ? (short) 1 : (short) 0));
			}
		}

		// # params
		bytes += collectPart(data, encodeShort((short) count));

		// parameters (for each parameter)
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				ColumnEntry param = params.get(i);
				// Must stay the same test as above, or the declared format code would not describe
				// the bytes sent.
				boolean binaryParam = binary && types[i] == param.getTypeOid() && isBinaryOid(types[i]) || isLobType(param.getTypeOid());
				
				byte[] v = encodeValue(param, binaryParam, rdr);
				// -1 marks a null value; an empty array gives 0.
				int len = v == null ? -1 : v.length;

				bytes += collectPart(data, encodeInt(len));

				// A zero or -1 length means no value bytes follow.
				if (len > 0) {
					bytes += collectPart(data, v);
				}
			}
		}

		// write result column types
		if (!binary) {
			// Without binary mode no result formats are listed, only a zero count.
			bytes += collectPart(data, encodeShort((short) 0));
		}
		else {
			ColumnSpec[] cols = rdr.getSource().getColumnDescriptors();

			// With no descriptors, a zero count is written and the method returns before
			// setRowInfo, leaving the source's row info unchanged.
			if (cols == null) {
				bytes += collectPart(data, encodeShort((short) 0));
				return bytes;
			}

			short[] colTypes = new short[cols.length];

			// type for each col
			bytes += collectPart(data, encodeShort((short) cols.length));

			for (int i = 0; i < cols.length; i++) {
				// Each result column gets 1 when its type is in the binary table and 0 otherwise;
				// colTypes keeps these codes for setRowInfo.
				short colType = isBinaryOid(cols[i].getType()) ? (short) 1 : (short) 0;
				colTypes[i] = colType;
				bytes += collectPart(data, encodeShort(colType));
			}

			/*
			 * Store the result column formats together with the column info of this result source.
			 */
			rdr.getSource().setRowInfo(QueryResultBase.createColumnInfo(cols, false), colTypes);
		}

		return bytes;
	}

	@Override
	public String toString() {
		return super.toString() + (params == null ? "" : " (Parameters count: " + params.size() + ")");
	}

}
