/*
 * Presents one DNS resource record as a list of named fields, either decoded from wire-format
 * bytes or taken from a space-separated string. A static table maps type codes to a type name and
 * field names, and the getters choose between the wire-backed and string-backed values by whether
 * the byte array is null. Callers choose a field with setFieldIndex and then read it through
 * getFieldBytes or getFieldString, which both call formatField. formatField keeps the rendered
 * field in a shared buffer that is reused while non-empty and is emptied when setFieldIndex moves
 * to a different index, so the index must be set before reading a new field.
 */
package ValdeRo;

public class DnsRecord extends BaseAsnEncoder
{
	/**
	 * Indexed directly by record type code; slots left null mark types without field metadata, and
	 * isKnown treats them as unknown.
	 */
	private static RecordType[] table = new RecordType[256];

	static
	{
		for (int i = 0; i < table.length; i++)
		{
			table[i] = null;
		}

		table[1] = new RecordType("A", new String[] { "ADDRESS" });
		table[2] = new RecordType("NS", new String[] { "DNAME" });
		table[3] = new RecordType("MD", new String[] { "MADNAME" });
		table[4] = new RecordType("MF", new String[] { "MADNAME" });
		table[5] = new RecordType("CNAME", new String[] { "CNAME" });
		table[6] = new RecordType("SOA", new String[] { "MNAME", "RNAME", "SERIAL", "REFRESH", "RETRY", "EXPIRE", "MINIMUM" });
		table[7] = new RecordType("MB", new String[] { "MADNAME" });
		table[8] = new RecordType("MG", new String[] { "MGMNAME" });
		table[9] = new RecordType("MR", new String[] { "NEWNAME" });
		table[10] = new RecordType("NULL", new String[] {});
		table[11] = new RecordType("WKS", new String[] { "ADDRESS", "PROTOCOL", "SERVICEMAP" });
		table[12] = new RecordType("PTR", new String[] { "PTRDNAME" });
		table[13] = new RecordType("HINFO", new String[] { "CPU", "OS" });
		table[14] = new RecordType("MINFO", new String[] { "RMAILBX", "EMAILBX" });
		table[15] = new RecordType("MX", new String[] { "PREFERENCE", "EXCHANGE" });
		table[16] = new RecordType("TXT", new String[] { "TXT" });

		table[17] = new RecordType("RP", new String[] { "MBOXDNAME", "TXTDNAME" });
		table[18] = new RecordType("AFSDB", new String[] { "SUBTYPE", "HOSTNAME" });
		table[19] = new RecordType("X25", new String[] { "PSDNADDRESS" });
		table[20] = new RecordType("ISDN", new String[] { "ISDNADDRESS" });
		table[21] = new RecordType("RT", new String[] { "PREFERENCE", "INTERMEDIATE" });

		table[28] = new RecordType("AAAA", new String[] { "ADDRESS" });
		table[33] = new RecordType("SRV", new String[] { "PRIORITY", "WEIGHT", "PORT", "TARGET" });
		table[35] = new RecordType("NAPTR", new String[] { "ORDER", "PRIORITY", "FLAGS", "SERVICES", "REGEXP", "REPLACEMENT" });
		table[37] = new RecordType("CERT", new String[] { "TYPE", "KEYTAG", "ALGORITHM", "CERTIFICATE" });
		table[38] = new RecordType("A6", new String[] { "PREFIX_LEN", "ADDRESS_SUFFIX", "PREFIX_NAME" });
		table[39] = new RecordType("DNAME", new String[] { "DNAME" });
	}

	/**
	 * -1 means no field chosen yet; formatField treats a negative index as the last field, since
	 * string mode then picks the last token and in wire mode no early break matches, so parsing
	 * runs to the final field.
	 */
	private int currentFieldIndex = -1;
	/**
	 * Non-null selects wire mode; compression pointers inside names are offsets into this same
	 * array.
	 */
	private byte[] data = null;
	/**
	 * Offset of the record data within data; every field parse starts here.
	 */
	private int idx = 0;
	private String name = "";
	private int len = 0;
	private int type = 0;
	/**
	 * Byte length of the record data; WKS uses it to find the end of the bitmap and CERT uses it
	 * to size the certificate.
	 */
	private int recordLen = 0;

	private String vname = null;
	private int vtype = 0;
	private int vlen = 0;
	private String vdata = null;

	/**
	 * Holds the formatted bytes of the current field and doubles as the cache that formatField
	 * checks.
	 */
	private ByteBuffer2 tmp = new ByteBuffer2();

	public DnsRecord()
	{

	}

	public DnsRecord(byte[] data, int idx, int recordLen, String name, int len, int type)
	{
		this.data = data;
		this.idx = idx;
		this.name = name;
		this.len = len;
		this.type = type;
		this.recordLen = recordLen;
	}

	/**
	 * String mode: data holds the field values separated by single spaces, picked out by field
	 * number.
	 */
	public DnsRecord(String name, int type, int len, String data)
	{
		this.vname = name;
		this.vtype = type;
		this.vlen = len;
		this.vdata = data;
	}

	public String getName() throws AsnException
	{
		return data == null ? vname : name;
	}

	private boolean isKnown()
	{
		// Only codes 1 to 255 with a table entry count as known; any other code yields zero fields
		// and empty names.
		return getType() > 0 && getType() < 256 && table[getType()] != null;
	}

	public int getFieldCount() throws AsnException
	{
		return isKnown() ? table[getType()].fieldCount : 0;
	}

	/**
	 * Choosing the same index keeps the cached bytes. Indexes outside 0 to getFieldCount()-1 raise
	 * error 221, so an unknown type, whose count is 0, rejects every index.
	 */
	public void setFieldIndex(int ix) throws AsnException
	{
		if (ix >= 0 && ix < getFieldCount())
		{
			if (currentFieldIndex != ix)
			{
				currentFieldIndex = ix;
				tmp.clear();
			}
		}
		else
			throw new AsnException(221, "Field index out of range.");
	}

	/**
	 * Expects setFieldIndex to have chosen a field first.
	 */
	public String getFieldName() throws AsnException
	{
		return isKnown() ? table[getType()].fieldNames[currentFieldIndex] : "";
	}

	public int getDataLength() throws AsnException
	{
		return data == null ? vlen : len;
	}

	public int getType() throws AsnException
	{
		return data == null ? vtype : type;
	}

	public String getTypeName() throws AsnException
	{
		return isKnown() ? table[getType()].typeName : "";
	}

	public byte[] getFieldBytes() throws AsnException
	{
		return formatField(currentFieldIndex);
	}

	/**
	 * Writes one 16-bit group as lowercase hex without leading zeros: bytes 0D B8 give "db8", 00
	 * 01 give "1", and 00 00 give "0" because the last digit is always written.
	 */
	private void appendHex(final ByteBuffer2 bb, byte[] data, int idx)
	{
		byte[] hex = new byte[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		if ((data[idx] & 0xF0) != 0)
		{
			bb.write(hex[(data[idx] >> 4) & 0x0F]);
		}

		if ((data[idx] & 0xF0) != 0 || (data[idx] & 0x0F) != 0)
		{
			bb.write(hex[data[idx] & 0x0F]);
		}

		if ((data[idx] & 0xFF) != 0 || (data[idx + 1] & 0xF0) != 0)
		{
			bb.write(hex[(data[idx + 1] >> 4) & 0x0F]);
		}

		bb.write(hex[data[idx + 1] & 0x0F]);
	}

	/**
	 * Once the buffer is non-empty it is returned unchanged whatever ix is, so ix only matters on
	 * the first call after setFieldIndex. Multi-field types parse from the start of the record
	 * data and stop at the requested field; earlier fields are written and then dropped by
	 * tmp.clear() or by readName, which clears before writing.
	 */
	public byte[] formatField(int ix) throws AsnException
	{
		if (data == null)
		{ // instance created from strings
			if (tmp.length() == 0)
			{
				String[] s = ByteUtils.split(vdata, " ");

				String x = ix >= 0 ? s[ix] : s[s.length - 1];
				tmp.write(ByteUtils.encode(x, new char[] { '.' }));
			}

			return tmp.toByteArray();
		}

		if (tmp.length() == 0)
		{
			int localIdx = idx;

			switch (type)
			{
				case 1: // < A >
				{
					// Four address bytes are printed as unsigned decimals joined by dots, so C0 A8
					// 00 01 gives 192.168.0.1.
					tmp.append(ByteUtils.getBytes("" + (data[localIdx++] & 0xFF))).append((byte) '.');
					tmp.append(ByteUtils.getBytes("" + (data[localIdx++] & 0xFF))).append((byte) '.');
					tmp.append(ByteUtils.getBytes("" + (data[localIdx++] & 0xFF))).append((byte) '.');
					tmp.append(ByteUtils.getBytes("" + (data[localIdx++] & 0xFF)));
				}
					break;

				case 5: // < CNAME >
				case 2: // < NS >
				case 19: // < X25 >
				case 20: // < ISDN >
				case 3: // < MD >
				case 4: // < MF >
				case 7: // < MB >
				case 8: // < MG >
				case 9: // < MR >
				case 12: // < PTR >
				case 39: // < DNAME >
				{
					// These types hold a single domain name, which may be compressed.
					localIdx = readName(data, localIdx, tmp);
				}
					break;

				case 14: // < MINFO >
				case 17: // < RP >
				{
					localIdx = readName(data, localIdx, tmp);

					// Field 0 stops after the first name; any other index reads the second name,
					// which replaces the first because readName clears the buffer.
					if (ix == 0)
						break;

					localIdx = readName(data, localIdx, tmp);
				}
					break;

				case 11: // < WKS >
				{
					tmp.append(ByteUtils.getBytes("" + (data[localIdx++] & 0xFF))).append((byte) '.');
					tmp.append(ByteUtils.getBytes("" + (data[localIdx++] & 0xFF))).append((byte) '.');
					tmp.append(ByteUtils.getBytes("" + (data[localIdx++] & 0xFF))).append((byte) '.');
					tmp.append(ByteUtils.getBytes("" + (data[localIdx++] & 0xFF)));

					if (ix == 0)
						break;
					// Clearing drops the address so only the protocol number remains.
					tmp.clear();
					tmp.append(ByteUtils.getBytes("" + (data[localIdx++] & 0xFF)));

					if (ix == 1)
						break;
					tmp.clear();

					// read bitmap
					int b = 0;
					int mask = 0x80;

					// Bits run from the byte after the protocol to the end of the record data,
					// most significant bit first, and each set bit's position b is listed; a first
					// bitmap byte of 0x41 gives "1 7".
					for (int k = localIdx; k < idx + recordLen; k++)
					{
						for (int ii = 0; ii < 8; ii++)
						{
							if ((data[k] & mask >> ii) != 0)
							{
								if (tmp.length() > 0)
									tmp.append((byte) ' ');

								tmp.append(ByteUtils.getBytes("" + b));
							}
							++b;
						}
					}
				}
					break;

				case 15: // < MX >
				case 18: // < AFSDB >
				case 21: // < RT >
				{
					// A 2-byte integer comes first, and field 1 is the name that follows it.
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 2)));
					localIdx += 2;

					if (ix == 0)
						break;
					localIdx = readName(data, localIdx, tmp);
				}
					break;

				case 16: // < TXT >
				{
					tmp.clear();
					// Only the first length-prefixed character-string is copied.
					tmp.append(ByteUtils.copy(data, localIdx + 1, data[localIdx] & 0xFF));
					localIdx += (data[localIdx] + 1);
				}
					break;

				case 6: // < SOA >
				{
					localIdx = readName(data, localIdx, tmp);

					if (ix == 0)
						break;
					localIdx = readName(data, localIdx, tmp);

					if (ix == 1)
						break;
					// After the two names come five 4-byte counters; each step clears and writes
					// the next one, so the buffer ends up holding field ix.
					tmp.clear();
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 4)));
					localIdx += 4;

					if (ix == 2)
						break;
					tmp.clear();
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 4)));
					localIdx += 4;

					if (ix == 3)
						break;
					tmp.clear();
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 4)));
					localIdx += 4;

					if (ix == 4)
						break;
					tmp.clear();
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 4)));
					localIdx += 4;

					if (ix == 5)
						break;
					tmp.clear();
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 4)));
					localIdx += 4;
				}
					break;

				case 13: // < HINFO >
				{
					tmp.clear();
					tmp.append(ByteUtils.copy(data, localIdx + 1, data[localIdx] & 0xFF));
					localIdx += ((data[localIdx] & 0xFF) + 1);

					if (ix == 0)
						break;
					tmp.clear();
					tmp.append(ByteUtils.copy(data, localIdx + 1, data[localIdx] & 0xFF));
					localIdx += ((data[localIdx] & 0xFF) + 1);
				}
					break;

				case 28: // < AAAA >
				{
					byte[] dots = ByteUtils.getBytes(":");
					byte[] dblDots = ByteUtils.getBytes("::");
					int saveIdx = localIdx;
					int startZeroSeqIdx = -1;
					int startZeroSeqCount = 0;
					int tmpZeroSeqCount = -1;
					int tmpZeroSeqStart = -1;

					// find the longest run of zero groups to compress as "::"
					for (int i = 0; i < 8; i++)
					{
						// A group counts as zero when both its bytes are zero; the current run is
						// tracked in tmpZeroSeq*, and the longest is kept, with ties going to the
						// earlier run because the comparison is strict.
						if (data[localIdx + i * 2] == 0 && data[localIdx + i * 2 + 1] == 0)
						{
							if (tmpZeroSeqStart == -1)
							{
								tmpZeroSeqCount = 1;
								tmpZeroSeqStart = i;
							}
							else
							{
								tmpZeroSeqCount++;
							}
						}
						else
						{
							if (tmpZeroSeqStart != -1)
							{
								if (startZeroSeqIdx == -1 || tmpZeroSeqCount > startZeroSeqCount)
								{
									startZeroSeqCount = tmpZeroSeqCount;
									startZeroSeqIdx = tmpZeroSeqStart;
								}
								tmpZeroSeqStart = -1;
							}
						}
					}

					// A run that reaches the last group is only closed here, after the loop.
					if (tmpZeroSeqStart != -1)
					{
						if (startZeroSeqIdx == -1 || tmpZeroSeqCount > startZeroSeqCount)
						{
							startZeroSeqCount = tmpZeroSeqCount;
							startZeroSeqIdx = tmpZeroSeqStart;
						}
					}

					// A lone zero group is not compressed.
					if (startZeroSeqIdx != -1 && startZeroSeqCount < 2)
					{
						startZeroSeqIdx = -1;
					}

					// A 6-group leading zero run, or 5 leading zero groups followed by ffff,
					// prints the last four bytes as a dotted quad, as in ::ffff:10.0.0.1.
					if (startZeroSeqIdx == 0
							&& (startZeroSeqCount == 6 || (startZeroSeqCount == 5 && data[saveIdx + 10] == (byte) 0xFF && data[saveIdx + 10 + 1] == (byte) 0xFF)))
					{
						tmp.put(dblDots);

						if (startZeroSeqCount == 5)
						{
							tmp.put(ByteUtils.getBytes("ffff:"));
						}

						tmp.append(ByteUtils.getBytes("" + (data[saveIdx + 12] & 0xFF))).append((byte) '.');
						tmp.append(ByteUtils.getBytes("" + (data[saveIdx + 12 + 1] & 0xFF))).append((byte) '.');
						tmp.append(ByteUtils.getBytes("" + (data[saveIdx + 12 + 2] & 0xFF))).append((byte) '.');
						tmp.append(ByteUtils.getBytes("" + (data[saveIdx + 12 + 3] & 0xFF)));
					}
					else
					{
						// For 2001:0db8:0:0:0:0:0:1, groups 0 and 1 give 2001:db8; the run at
						// index 2 of length 5 writes one colon and jumps i to 7, the separator
						// adds the second colon, and group 7 gives 1, so the result is
						// 2001:db8::1. An all-zero address reaches i == 8 and yields "::".
						for (int i = 0; i < 8; i++)
						{
							if (i == startZeroSeqIdx)
							{
								tmp.append(dots);
								i += startZeroSeqCount;

								if (i == 8)
								{
									tmp.append(dots);
									break;
								}
							}
							if (i != 0)
							{
								tmp.append(dots);
							}

							// This local shadows the idx field inside the loop.
							int idx = saveIdx + i * 2;
							appendHex(tmp, data, idx);
						}
					}
				}
					break;

				case 33: // < SRV >
				{
					// Priority, weight and port are 2-byte integers, and the target name follows
					// them.
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 2)));
					localIdx += 2;

					if (ix == 0)
						break;
					tmp.clear();
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 2)));
					localIdx += 2;

					if (ix == 1)
						break;
					tmp.clear();
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 2)));
					localIdx += 2;

					if (ix == 2)
						break;
					localIdx = readName(data, localIdx, tmp);
				}
					break;

				case 35: // < NAPTR >
				{
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 2)));
					localIdx += 2;

					if (ix == 0)
						break;
					tmp.clear();
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 2)));
					localIdx += 2;

					if (ix == 1)
						break;
					// Flags, services and regexp are length-prefixed strings; readCharString
					// clears before copying, so only the latest one remains.
					localIdx = readCharString(data, localIdx, tmp);

					if (ix == 2)
						break;
					localIdx = readCharString(data, localIdx, tmp);

					if (ix == 3)
						break;
					localIdx = readCharString(data, localIdx, tmp);

					if (ix == 4)
						break;
					localIdx = readName(data, localIdx, tmp);
				}
					break;

				case 38: // < A6 >
				{
					int tmpLen = ByteUtils.readInt(data, localIdx, 1);
					tmp.clear();
					tmp.append(ByteUtils.getBytes("" + tmpLen));

					if (ix == 0)
						break;
					localIdx++;
					tmp.clear();
					// The suffix takes (128 - prefix length + 7) / 8 bytes: a prefix of 64 gives 8
					// bytes and a prefix of 0 gives 16.
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readValue(data, localIdx, (128 - tmpLen + 7) / 8)));

					if (ix == 1)
						break;
					localIdx = readName(data, localIdx + (128 - tmpLen + 7) / 8, tmp);
				}
					break;

				case 37: // < CERT >
				{
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 2)));
					localIdx += 2;

					if (ix == 0)
						break;
					tmp.clear();
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 2)));
					localIdx += 2;

					if (ix == 1)
						break;
					tmp.clear();
					tmp.append(ByteUtils.getBytes("" + ByteUtils.readInt(data, localIdx, 1)));
					localIdx += 1;

					if (ix == 2)
						break;
					tmp.clear();
					// The certificate is the rest of the record data after the 5 header bytes;
					// append takes a start and an end offset, so it copies recordLen - 5 bytes.
					tmp.append(data, localIdx, localIdx + recordLen - 5);
				}
					break;

				default:
					// Reached for codes without a case here, including table entries such as NULL.
					throw new AsnException(223, "Unknown record type (can't parse fields).");
			}
		}

		return tmp.toByteArray();
	}

	public String getFieldString() throws AsnException
	{
		byte[] tmp = formatField(currentFieldIndex);
		// The certificate field is binary, so it goes through ByteUtils.convert(8, ...) before
		// becoming a string; this test reads the wire-mode type field.
		if (type == 37 && currentFieldIndex == 3)
		{
			return ByteUtils.asString(ByteUtils.convert(8, tmp));
		}

		return ByteUtils.asString(tmp);
	}

	/**
	 * Reads a whole name, following compression, into a cleared buffer and returns the offset just
	 * past the name in the record.
	 */
	private static int readName(byte[] data, int localIdx, ByteBuffer2 appendTo)
	{
		appendTo.clear();
		return parseDomainName(data, localIdx, appendTo, true);
	}

	/**
	 * With fullRead false only the first label is read.
	 */
	private static int readNameSegments(byte[] data, int localIdx, ByteBuffer2 appendTo, boolean fullRead)
	{
		appendTo.clear();
		return parseDomainName(data, localIdx, appendTo, fullRead);
	}

	/**
	 * A character-string is one unsigned length byte followed by that many bytes; the return value
	 * is the offset just past it.
	 */
	private static int readCharString(byte[] data, int localIdx, ByteBuffer2 appendTo)
	{
		appendTo.clear();
		appendTo.append(ByteUtils.copy(data, localIdx + 1, data[localIdx] & 0xFF));
		return localIdx + 1 + (data[localIdx] & 0xFF);
	}

	/**
	 * ret holds the offset just after the first compression pointer, which is where the name ends
	 * in the record; without a pointer the result is the offset after the terminating zero byte.
	 */
	private static int parseDomainName(byte[] data, int localIdx, ByteBuffer2 stringBuffer, boolean fullRead)
	{
		int ret = -1;
		int limit = data.length;

		while (true)
		{
			if (localIdx >= data.length || localIdx < 0)
			{
				// Running off either end of the array ends the name with whatever labels were
				// read.
				return ret == -1 ? data.length : ret;
			}

			int lenByte = data[localIdx] & 0xFF;

			if (lenByte == 0)
				return ret == -1 ? localIdx + 1 : ret;

			// compression pointer: the rest of the name is at the given (earlier) offset
			if ((lenByte & 0x00C0) != 0)
			{
				if (localIdx + 1 >= data.length)
					return ret == -1 ? data.length : ret;

				// The low 6 bits of the first byte and the whole second byte form the target
				// offset; for bytes C0 0C at offset 44, the target is 12 and ret becomes 46.
				int target = 0x100 * (lenByte & 0x003F) + (data[localIdx + 1] & 0xFF);

				if (ret == -1)
					ret = localIdx + 2;

				// A target must lie before both the current position and the previous jump target,
				// so each jump moves strictly backwards and a pointer loop cannot repeat; a bad
				// pointer ends the name with what was read.
				if (target >= limit || target >= localIdx)
					return ret;

				limit = target;
				localIdx = target;
				continue;
			}

			// Labels are joined by dots, which relies on the callers clearing the buffer before
			// the first label.
			if (stringBuffer.length() > 0)
				stringBuffer.append((byte) '.');

			int next = localIdx + 1 + lenByte;
			// Label bytes are cut at the array end when the length byte claims more than remains.
			stringBuffer.append(data, localIdx + 1, Math.min(next, data.length));

			if (!fullRead)
				return ret == -1 ? Math.min(next, data.length) : ret;

			localIdx = next;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
