package ValdeRo;

import java.io.InputStream;

/**
 * The request of a COPY ... FROM STDIN whose data come from a stream (a file): the statement is
 * sent, then the content of the stream as COPY data.
 */
class StreamResult extends CopyFromStreamResult
{
	private final int timeout;

	/**
	 * @param stream the data
	 * @param pipelined the asynchronous mode of the request
	 * @param suspended the third flag of the request
	 * @param sql the COPY statement
	 * @param timeout the time allowed, in seconds
	 * @param result the statement's result
	 */
	public StreamResult(InputStream stream, boolean pipelined, boolean suspended, String sql, int timeout, QueryResultBase result)
	{
		super(stream, pipelined, suspended, sql, result.getConnection(), result);
		this.timeout = timeout;
	}

	/** Returns the time allowed for the copy, in seconds. */
	public int getTimeout()
	{
		return timeout;
	}
}
