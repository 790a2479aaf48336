/*
 * Runs a TLS handshake through a TlsEngine and routes data between the engine, a record handler
 * and the context, driven by a state field. onConnect starts the handshake; each following cipher
 * chunk advances the state one step, from waiting for the client hello to server hello sent and
 * then to handshake done, whatever the chunk holds. In the idle state, before onConnect, cipher
 * data goes straight to the record handler and plain data to the context. setRecordHandler must be
 * called before any chunk is written or idle cipher data arrives.
 */
package ValdeRo;

/**
 * Drives a TLS handshake and relays the records to the context.
 */
final class TlsSession implements ProtocolListener3, TlsCallback {
	private final String serverName;
	private final TlsEngine tlsEngine;
	private SslHandshakeState state;
	private RecordHandler recordHandler;
	private final TlsContext context;

	public TlsSession(String hostname, TlsContext context) {
		this.state = SslHandshakeState.IDLE_STATE;
		this.serverName = hostname;
		this.tlsEngine = new TlsEngine(this, this);
		this.tlsEngine.setEnabled(false);
		// Session parameters, when present, are read as an Integer followed by three Strings;
		// other types fail the casts.
		if (context.getSessionParams() != null) {
			tlsEngine.setSessionParams((Integer) context.getSessionParams()[0], (String) context.getSessionParams()[1], (String) context.getSessionParams()[2],
					(String) context.getSessionParams()[3]);
		}
		this.tlsEngine.setKeyMaterial(context.getKeyMaterial());
		this.tlsEngine.setCipherSuites(context.getCipherSuites());
		this.tlsEngine.setVerifyPeer(false);
		this.context = context;
		this.state = SslHandshakeState.IDLE_STATE;
	}

	@Override
	public void onConnect() {
		this.tlsEngine.startHandshake();
		this.state = SslHandshakeState.WAIT_CLIENT_HELLO_STATE;
	}

	@Override
	public void onPlainData(byte[] data, int dataOffset, int dataSize) throws TlsException {
		// After the handshake plain data is fed to the engine as a record; during the handshake it
		// is not forwarded here, though the callback below still receives it.
		if (this.state == SslHandshakeState.HAND_SHAKE_DONE_STAGE) {
			tlsEngine.feedRecord(data, dataOffset, dataSize, 1);
		} else if (this.state == SslHandshakeState.IDLE_STATE) {
			context.onRecord(serverName, data, dataOffset, dataSize);
		}

		if (context.callback != null) {
			context.callback.onData(serverName, data, dataOffset, dataSize);
		}
	}

	@Override
	public void onCipherData(byte[] data, int dataOffset, int dataSize) throws TlsException {
		// Each chunk moves the state forward exactly one step; if processInput throws, the state
		// stays at the intermediate receive step.
		if (this.state == SslHandshakeState.WAIT_CLIENT_HELLO_STATE) {
			this.state = SslHandshakeState.RECV_CLIENT_HELLO_STATE;
			tlsEngine.processInput(data, dataOffset, dataSize);
			this.state = SslHandshakeState.SENT_SERVER_HELLO_STATE;
		} else if (state == SslHandshakeState.SENT_SERVER_HELLO_STATE) {
			this.state = SslHandshakeState.RECV_KEY_CHANGE_STATE;
			tlsEngine.processInput(data, dataOffset, dataSize);
			this.state = SslHandshakeState.HAND_SHAKE_DONE_STAGE;
		} else if (state == SslHandshakeState.HAND_SHAKE_DONE_STAGE) {
			tlsEngine.processInput(data, dataOffset, dataSize);
		} else if (state == SslHandshakeState.IDLE_STATE) {
			recordHandler.handle(data, dataOffset, dataSize);
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onEnd() {
	}

	@Override
	public void onRow(byte[] data, String s1, String s2, String s3, boolean[] done) {
	}

	@Override
	public void setRecordHandler(RecordHandler handler) {
		this.recordHandler = handler;
	}

	@Override
	public void writeChunk(byte[] data, int offset, int size) {
		recordHandler.handle(data, offset, size);
	}

	@Override
	public void onWarning(String msg) {
		context.onWarning(serverName, msg);
	}

	@Override
	public void onColumns(byte[] data, String s1, String s2, String s3, boolean[] done) {
		// Marks the columns as done at once without reading any column data.
		done[0] = true;
	}

	@Override
	public void onAlert(int n, String s) {
		context.onAlert(serverName, n, s);
	}

	@Override
	public void readChunk(byte[] data, int off, int size) {
		// The context may throw checked exceptions, which this method does not declare, so they
		// are wrapped in a RuntimeException.
		try {
			context.onRecord(serverName, data, off, size);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
