package ValdeRo;

public abstract class Message implements Comparable
{
	private static String charsetName = "UTF-8";
	
	protected final static String[][] messageNames = new String[2][];  // sent should be first index 0
	private   byte  code;
	static
	{
		messageNames[0]=new String[256];
		messageNames[1]=new String[256];

		messageNames[0][toCode("0")] = "(->) Nop(dummy)";
		messageNames[0][0] = "(->) StartUp";
		messageNames[0][toCode("Q")] = "(->) Query";
		messageNames[0][toCode("P")] = "(->) Parse";
		messageNames[0][toCode("p")] = "(->) Password";
		messageNames[0][toCode("S")] = "(->) Sync";
		messageNames[0][toCode("H")] = "(->) Flush";
		messageNames[0][toCode("B")] = "(->) Bind";
		messageNames[0][toCode("D")] = "(->) Describe";
		messageNames[0][toCode("E")] = "(->) Execute";
        messageNames[0][toCode("C")] = "(->) Close";
		messageNames[0][toCode("d")] = "(->) CopyData";
		messageNames[0][toCode("c")] = "(->) CopyDone";
		messageNames[0][toCode("f")] = "(->) CopyFail";
		messageNames[0][toCode("X")] = "(->) Terminate";
        messageNames[0][toCode("i")] = "(->) AzureADTokenResponse";

		messageNames[1][toCode("E")] = "(<-) Error";
		messageNames[1][toCode("R")] = "(<-) Authentication";
		messageNames[1][toCode("S")] = "(<-) ParameterStatus";
		messageNames[1][toCode("K")] = "(<-) BackendKey";
		messageNames[1][toCode("n")] = "(<-) NoData";
		messageNames[1][toCode("N")] = "(<-) NoticeResponse";
        messageNames[1][toCode("I")] = "(<-) EmptyQuery";
        messageNames[1][toCode("t")] = "(<-) ParameterDescription";
        messageNames[1][toCode("T")] = "(<-) RowDescription";
		messageNames[1][toCode("D")] = "(<-) DataRow";
		messageNames[1][toCode("C")] = "(<-) CommandCompleted";
		messageNames[1][toCode("Z")] = "(<-) ReadyForQuery";
		
		messageNames[1][toCode("1")] = "(<-) ParseComplete";
		messageNames[1][toCode("2")] = "(<-) BindComplete";
		messageNames[1][toCode("3")] = "(<-) CloseComplete";			
		messageNames[1][toCode("s")] = "(<-) PortalSuspended";
		
		messageNames[1][toCode("G")] = "(<-) CopyInResponse";
		messageNames[1][toCode("z")] = "(<-) RedshiftSha256Authentication";
		messageNames[1][toCode("k")] = "(<-) RedshiftCompressionMethodSet";
		messageNames[1][toCode("m")] = "(<-) RedshiftCompressedData";

		messageNames[1][toCode("" + ((char)1))] = "(<-) SSLNegotiation";
	}
    
    private static byte toCode(String name)
    {
        byte bCode = 0;
        try
        {
            if(name != null && name.length() != 0)
                bCode = name.getBytes(charsetName)[0];
        }
        catch(Exception ex)
        {
            bCode = 0;
        }
        
        return bCode;
    }

	protected Message(String symbol)
	{
		this.code = toCode(symbol);
	}
	
	protected Message(byte code)
	{
		this.code = code;
	}

	public int compareCode( Message message )
	{
		return this.code - message.code;
	}
	public boolean sameCode( Message packet )
	{
		return compareCode(packet)==0;
	}
	public boolean hasCode( byte code )
	{
		return this.code==code;
	}
	public byte getCode() { return this.code; }

	/**
	 * Creates a message whose type is set later ({@link #setType(int)}, {@link #decode(byte[])}).
	 */
	protected Message()
	{
		this.code = 0;
	}

	/**
	 * Tells whether this is the given message type (same type byte).
	 */
	public boolean is( Message type )
	{
		return type != null && sameCode(type);
	}

	/**
	 * Tells whether this is the given message type (same as {@link #is(Message)}).
	 */
	public boolean contains( Message type )
	{
		return is(type);
	}

	/**
	 * Tells whether a type byte read from the server is this message type.
	 */
	public boolean matches( byte code )
	{
		return hasCode(code);
	}

	/*
	 * A message built or read whole: its type byte, then its length (4 bytes, counting itself),
	 * then its body.
	 */

	private byte[] body = new byte[0];

	/** Sets the type byte of the message. */
	protected void setType( int code )
	{
		this.code = (byte) code;
	}

	/** Sets the body of the message. */
	protected void setBody( byte[] body )
	{
		this.body = body == null ? new byte[0] : body;
	}

	/** Returns the body of the message. */
	public byte[] getBody()
	{
		return body;
	}

	/**
	 * Returns the message as it goes on the wire: type byte, length, body.
	 */
	public byte[] encode()
	{
		byte[] out = new byte[5 + body.length];
		int length = body.length + 4;
		out[0] = code;
		out[1] = (byte) (length >>> 24);
		out[2] = (byte) (length >>> 16);
		out[3] = (byte) (length >>> 8);
		out[4] = (byte) length;
		System.arraycopy(body, 0, out, 5, body.length);
		return out;
	}

	/**
	 * Reads a message as it goes on the wire: type byte, length, body.
	 *
	 * @throws IllegalArgumentException when the bytes are shorter than the length says
	 */
	public void decode( byte[] msg )
	{
		if (msg == null || msg.length < 5)
			throw new IllegalArgumentException("A message has at least 5 bytes.");
		int length = ((msg[1] & 0xFF) << 24) | ((msg[2] & 0xFF) << 16) | ((msg[3] & 0xFF) << 8) | (msg[4] & 0xFF);
		if (length < 4 || length - 4 > msg.length - 5)
			throw new IllegalArgumentException("Broken message: length " + length + ", " + msg.length + " bytes.");
		this.code = msg[0];
		byte[] b = new byte[length - 4];
		System.arraycopy(msg, 5, b, 0, b.length);
		this.body = b;
	}

	@Override
	public int compareTo(Object obj) { return compareCode((Message)obj); }
}
