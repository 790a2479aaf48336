package ValdeRo;

/**
 * The transport side of a TLS session: it is told when the connection starts, takes the plain
 * data to protect and the protected data received, and hands what it decodes to a record handler.
 * It listens to the protocol as a {@link ProtocolListener3} does. The default methods are the
 * names under which the other components call it.
 */
interface TlsCallback extends ProtocolListener3 {

	/**
	 * The connection is established: the handshake starts.
	 */
	void onConnect();

	/**
	 * Takes plain data to send through the session.
	 */
	void onPlainData(byte[] data, int offset, int length) throws TlsException;

	/**
	 * Takes data received from the peer.
	 */
	void onCipherData(byte[] data, int offset, int length) throws TlsException;

	/**
	 * Sets the handler that receives what the session decodes.
	 */
	void setRecordHandler(RecordHandler handler);

	/**
	 * An alert of the session: its code and description.
	 */
	void onAlert(int code, String description);

	/**
	 * Sets the handler that receives what the session decodes (see {@link #setRecordHandler}).
	 */
	default void setHandler(RecordHandler handler) {
		setRecordHandler(handler);
	}

	/**
	 * Takes data received from the peer (see {@link #onCipherData}); errors are raised unchecked.
	 */
	default void process(byte[] data, int offset, int length) {
		try {
			onCipherData(data, offset, length);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Takes plain data to send (see {@link #onPlainData}); errors are raised unchecked.
	 */
	default void write(byte[] data, int offset, int length) {
		try {
			onPlainData(data, offset, length);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * A notice of the protocol: it is reported as a warning ({@link #onWarning(String)}).
	 */
	@Override
	default void onNotice(int protocolVersion, String text) {
		onWarning(text);
	}

	/**
	 * The peer asked to leave the plain exchange and switch to TLS: the handshake starts
	 * (see {@link #onConnect()}).
	 */
	default void onAbort() {
		onConnect();
	}
}
