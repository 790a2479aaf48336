package ValdeRo;

import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;

/**
 * A message of the PostgreSQL protocol (version 3.0): the base of the messages the driver sends
 * ({@link AbstractEncodedWriter}) and of those it receives ({@link BackendMessage}). It holds the
 * helpers that read and write the parts of a message (big-endian numbers, strings ended by a zero
 * byte) and the message type.
 *
 * <p>The files name the type of a message in several ways (getMessageType, messageType, getKind,
 * getType, getCode, ...). A message class overrides one of them; each of them returns that type.
 * Likewise a message that is read overrides one of parse, parseBody, decodeBody and unwrap;
 * {@link #parse(byte[], AbstractResult)} reaches it.
 */
public abstract class ProtocolMessage
{
	/** A zero byte: the end of a string. */
	protected static final byte[] nullTerminator = new byte[] { 0 };

	/** A zero byte: the end of the parameters of the startup message. */
	protected static final byte[] terminator = new byte[] { 0 };

	private String charsetName = "UTF-8";
	private Message resolvedType;
	private boolean resolving;
	private List<byte[]> encodedParts;

	/*
	 * The type of the message.
	 */

	/**
	 * Returns the type of the message, whichever of the names below its class overrides.
	 */
	protected final Message typeOf()
	{
		if (resolvedType == null)
		{
			if (resolving)
			{
				return null;
			}
			resolving = true;
			try
			{
				Message m = getMessageType();
				if (m == null) m = getMessageFormat();
				if (m == null) m = messageType();
				if (m == null) m = getKind();
				if (m == null) m = getCommand();
				if (m == null) m = getType();
				if (m == null) m = getProtocolType();
				if (m == null) m = getCode();
				if (m == null) m = getCodec();
				resolvedType = m;
			}
			finally
			{
				resolving = false;
			}
		}
		return resolvedType;
	}

	/** Returns the type of the message. */
	public Message getMessageType()
	{
		return typeOf();
	}

	/** Returns the type of the message. */
	public Message getMessageFormat()
	{
		return typeOf();
	}

	/** Returns the type of the message. */
	public Message messageType()
	{
		return typeOf();
	}

	/** Returns the type of the message. */
	public Message getKind()
	{
		return typeOf();
	}

	/** Returns the type of the message. */
	public Message getCommand()
	{
		return typeOf();
	}

	/** Returns the type of the message. */
	public Message getType()
	{
		return typeOf();
	}

	/** Returns the type of the message. */
	public Message getProtocolType()
	{
		return typeOf();
	}

	/** Returns the type of the message. */
	public Message getCode()
	{
		return typeOf();
	}

	/** Returns the type of the message. */
	public Message getCodec()
	{
		return typeOf();
	}

	/** Returns the type of the message (test it with {@link Message#contains(Message)}). */
	public Message getTags()
	{
		return typeOf();
	}

	/** Returns the type of the message. */
	public Message kind()
	{
		return typeOf();
	}

	/**
	 * Returns the state of a step of a flow (see {@link StepState}): DONE, as a message is built
	 * and sent whole.
	 */
	public Message getState()
	{
		return StepState.DONE;
	}

	/**
	 * Returns the flags of the message: SKIP_OUTPUT for a step that sends nothing (its type is
	 * {@link MessageKinds#NO_OP}).
	 */
	public WriterFlag getFlags()
	{
		Message type = typeOf();
		return type != null && type.sameCode(MessageKinds.NO_OP) ? WriterFlag.SKIP_OUTPUT : WriterFlag.NONE;
	}

	/*
	 * Character set.
	 */

	/**
	 * Returns the name of the character set of the strings of the message in the given exchange.
	 */
	protected String getEncodingName(AbstractResult result)
	{
		return typeName(result);
	}

	/**
	 * Returns the name of the character set of the strings of the message in the given exchange
	 * (the client encoding of the connection).
	 */
	protected String typeName(AbstractResult result)
	{
		return result == null ? charsetName : result.getEncodingName();
	}

	/**
	 * Returns the character set that the strings of the message are read and written with.
	 */
	protected Charset charset()
	{
		return Charset.forName(charsetName);
	}

	/*
	 * Reading a received message.
	 */

	/**
	 * Reads the body of a received message (the bytes after its type and length).
	 *
	 * @param body the body
	 * @param result the exchange the message belongs to
	 * @return the body
	 */
	protected byte[] parse(byte[] body, AbstractResult result) throws Exception
	{
		if (result != null)
		{
			String name = getEncodingName(result);
			if (name != null)
			{
				charsetName = name;
			}
		}
		return parseBody(body, result);
	}

	/**
	 * Reads the body of a received message; calls decodeBody by default.
	 */
	protected byte[] parseBody(byte[] body, AbstractResult result) throws Exception
	{
		return decodeBody(body, result);
	}

	/**
	 * Reads the body of a received message; calls unwrap by default.
	 */
	protected byte[] decodeBody(byte[] body, AbstractResult result) throws Exception
	{
		return unwrap(body, result);
	}

	/**
	 * Reads the body of a received message. A message that carries nothing but its type keeps the
	 * body as it is.
	 */
	protected byte[] unwrap(byte[] body, AbstractResult result) throws Exception
	{
		return body;
	}

	/** Reads a signed 32-bit number. */
	protected static int readInt(byte[] data, int offset)
	{
		return WireBytes.readInt32(data, offset);
	}

	/** Reads a signed 32-bit number. */
	protected static int readInt32(byte[] data, int offset)
	{
		return WireBytes.readInt32(data, offset);
	}

	/** Reads an unsigned 32-bit number (an OID). */
	protected static long readUInt32(byte[] data, int offset)
	{
		return WireBytes.readInt32(data, offset) & 0xFFFFFFFFL;
	}

	/** Reads a signed 16-bit number. */
	protected static short readInt16(byte[] data, int offset)
	{
		return WireBytes.readInt16(data, offset);
	}

	/** Reads a signed 16-bit number. */
	protected static short readShort(byte[] data, int offset)
	{
		return WireBytes.readInt16(data, offset);
	}

	/**
	 * Reads a string of {@code length} bytes in the character set of the message.
	 */
	protected String readString(byte[] data, int offset, int length)
	{
		return new String(data, offset, length, charset());
	}

	/*
	 * Writing a message to send.
	 */

	/**
	 * Encodes the message to send.
	 *
	 * @param tracerParent unused (null)
	 * @param result the exchange the message belongs to
	 * @return the bytes of the message; a message that is only received has none
	 */
	protected byte[] encode(byte[] tracerParent, AbstractResult result) throws Exception
	{
		return toBytes();
	}

	/**
	 * Returns the bytes of the message as it was last encoded (its type byte, if it has one, its
	 * length and its parts); none before it is encoded.
	 */
	public byte[] toBytes()
	{
		if (encodedParts == null)
		{
			return new byte[0];
		}
		Message type = typeOf();
		boolean typed = type != null && !type.hasCode((byte) 0);
		int length = typed ? 1 : 0;
		for (byte[] part : encodedParts)
		{
			length += part.length;
		}
		byte[] out = new byte[length];
		int offset = 0;
		if (typed)
		{
			out[offset++] = type.getCode();
		}
		for (byte[] part : encodedParts)
		{
			System.arraycopy(part, 0, out, offset, part.length);
			offset += part.length;
		}
		return out;
	}

	/** Returns a 32-bit number as 4 bytes. */
	protected static byte[] toBytes(int value)
	{
		return WireBytes.int32(value);
	}

	/** Returns a 32-bit number as 4 bytes. */
	protected static byte[] encodeInt(int value)
	{
		return WireBytes.int32(value);
	}

	/** Returns a 16-bit number as 2 bytes. */
	protected static byte[] encodeShort(short value)
	{
		return WireBytes.int16(value);
	}

	/** Returns a 64-bit number as 8 bytes. */
	protected static byte[] encodeLong(long value)
	{
		return WireBytes.int64(value);
	}

	/** Returns a UUID as its 16 bytes. */
	protected static byte[] encodeUuid(UUID value)
	{
		byte[] out = new byte[16];
		System.arraycopy(WireBytes.int64(value.getMostSignificantBits()), 0, out, 0, 8);
		System.arraycopy(WireBytes.int64(value.getLeastSignificantBits()), 0, out, 8, 8);
		return out;
	}

	/** Returns a string in the character set of the message (without the zero byte). */
	protected byte[] encodeString(String value)
	{
		return value.getBytes(charset());
	}

	/**
	 * Adds a part at the end of the parts of a message.
	 *
	 * @return the number of bytes added
	 */
	protected int addChunk(List<byte[]> chunks, byte[] part)
	{
		chunks.add(part);
		return part.length;
	}

	/**
	 * Adds bytes at the end of the parts of a message.
	 *
	 * @return the number of bytes added
	 */
	protected int collectPart(List<byte[]> chunks, byte[] part)
	{
		return part == null ? 0 : addChunk(chunks, part);
	}

	/**
	 * Adds bytes at the end of the parts of a message (same as collectPart).
	 */
	protected int collectParts(List<byte[]> chunks, byte[] part)
	{
		return collectPart(chunks, part);
	}

	/**
	 * Puts a part in front of the others (the protocol version of the startup message).
	 *
	 * @return the number of bytes added
	 */
	protected int addHeaderPart(List<byte[]> chunks, byte[] part)
	{
		chunks.add(0, part);
		return part.length;
	}

	/**
	 * Puts the length in front of the collected parts, which then make the whole message (after
	 * its type byte); {@link #toBytes()} returns them.
	 *
	 * @return the number of bytes added
	 */
	protected int prependChunk(List<byte[]> chunks, byte[] part)
	{
		chunks.add(0, part);
		encodedParts = chunks;
		return part.length;
	}

	/**
	 * Returns the name of the message type, as the protocol log writes it.
	 */
	@Override
	public String toString()
	{
		Message type = typeOf();
		if (type != null)
		{
			String name = Message.messageNames[this instanceof BackendMessage ? 1 : 0][type.getCode() & 0xFF];
			if (name != null)
			{
				return name;
			}
		}
		return getClass().getSimpleName();
	}
}
