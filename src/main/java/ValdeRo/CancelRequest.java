package ValdeRo;

/**
 * CancelRequest: asks the server, on a new connection, to cancel the query that runs in a
 * session, named by its process id and secret key (BackendKeyData). The server answers nothing
 * and closes the connection.
 */
class CancelRequest extends TypedHandshake
{
	/** The request code of CancelRequest. */
	public static final int CANCEL_REQUEST_CODE = 80877102;

	private final int processId;
	private final int secretKey;

	/**
	 * @param connection the new connection the request is sent on
	 * @param processId the process id of the session whose query is cancelled
	 * @param secretKey its secret key
	 * @param secure true to negotiate SSL first
	 */
	public CancelRequest(PgConnection2 connection, int processId, int secretKey, boolean secure)
	{
		super(connection, secure);
		this.processId = processId;
		this.secretKey = secretKey;
	}

	@Override
	public int getRequestCode()
	{
		return CANCEL_REQUEST_CODE;
	}

	@Override
	public byte[] getRequestData()
	{
		byte[] data = new byte[8];
		System.arraycopy(WireBytes.int32(processId), 0, data, 0, 4);
		System.arraycopy(WireBytes.int32(secretKey), 0, data, 4, 4);
		return data;
	}
}
