package ValdeRo;

/**
 * A step of the handshake that sends nothing: the handshake goes on reading the server's
 * messages (ParameterStatus, BackendKeyData, ...) until ReadyForQuery.
 */
class NullWriter extends NoOpBatchReader
{
	/** The shared instance. */
	public static final NullWriter INSTANCE = new NullWriter();
}
