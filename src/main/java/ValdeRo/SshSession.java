package ValdeRo;

/**
 * Main class for using SSH Sessions.
 */
public class SshSession extends SshSessionBase implements SshSessionCallback {
	private SshClient session = null;
	private SshListener listener = null;
	
	/**
	 * Create a new Ssh Session.
	 */
	public SshSession() {
		this(null);
	}
	
	/**
	 * Create a new Ssh Session with an event listener.
	 * @param listener Listener to receive Ssh events.
	 */
	public SshSession(SshListener listener) {
		this(listener, null);
	}
	
	/**
	 * Create a new Ssh Session with an event listener on an object.
	 * @param listener Listener to receive Ssh events.
	 * @param owner Object that owns this session. If null the session is self owned.
	 */
	public SshSession(SshListener listener, Object owner) {
		this.listener = listener;
		
		try {
			session = new SshClient(this, (owner == null) ? this : owner);
			
			session.configuring = true;
			session.setVerbose(false);
			session.setTimeout(0);
			session.setProtocolVersion(2);
			((SshTransportConfig) session).setCompressions("none,zlib");
			((SshTransportConfig) session).setCiphers("aes256-ctr,aes192-ctr,aes128-ctr,3des-ctr,aes256-gcm@openssh.com,aes128-gcm@openssh.com,chacha20-poly1305@openssh.com");
			((SshTransportConfig) session).setHost("");
			session.setUser("");
			((SshTransportConfig) session).setPort(22);
			session.setPassword("");
			session.setRetryCount(0);			
		} catch (AsnException ioe) {
			// Configuration failures are ignored.
		}
		
		session.configuring = false;
	}
	
	/**
	 * The session engine of an {@link SshClient}: its events go to the client.
	 * @param client the client this session serves
	 * @param owner the object that owns the client
	 */
	public SshSession(SshClient client, Object owner) {
		this.session = client;
		setEvents(client);
		client.attach(this);
	}

	/**
	 * The session engine of an SSH component ({@link SshSessionAdapter2}), with the session's own
	 * defaults; the component sets its settings on it. The component's events are the ones it
	 * forwards: this engine fires the driver's (TraceSink2) events only, to a client that attaches it.
	 * @param events the component
	 * @param owner the object that owns the component
	 */
	public SshSession(SshEventSink events, Object owner) {
	}

	/**
	 * Reads text from the session up to the given terminating sequence.
	 *
	 * @return Line of text.
	 * @throws SqlConnectionException If a transport error occurs.
	 */
	public String readLine(String TerminatingSequence) {
		try {

            String LineReturn = session.readLine(TerminatingSequence);
            return LineReturn;

		} catch (AsnException me) {
			throw new SqlConnectionException(me);
		}
	}

	/**
	 * Forwards a message to the listener, if any.
	 *
	 * @param msgID Message ID.
	 * @param message Message text.
	 */
	@Override
	public void onMessage(int msgID, String message) {
		if (listener != null)
			listener.onMessage(msgID, message);
	}

	/**
	 * Forwards a warning to the listener, if any.
	 *
	 * @param msgID Message ID.
	 * @param message Warning text.
	 */
	@Override
	public void onWarning(int msgID, String message) {
		if (listener != null)
			listener.onWarning(msgID, message);
	}

	/**
	 * Forwards an error to the listener, if any.
	 *
	 * @param msgID Error ID.
	 * @param message Error message.
	 */
	@Override
	public void onError(int msgID, String message) {
		if (listener != null)
			listener.onError(msgID, message);
	}

	/**
	 * Forwards an event to the listener, if any.
	 *
	 * @param connectionID Connection ID.
	 * @param message Event message.
	 * @param eventType Event type.
	 */
	@Override
	public void onEvent(int connectionID, String message, String eventType) {
		if (listener != null)
			listener.onEvent(connectionID, message, eventType);
	}

	/**
	 * Forwards the host keys to the listener, if any.
	 *
	 * @param hostKeys Host key strings.
	 */
	@Override
	public void onKeys(String[] hostKeys) {
		if (listener != null)
			listener.onKeys(hostKeys);
	}

	/**
	 * Forwards an authentication prompt to the listener, if any.
	 *
	 * @param name Name of the request.
	 * @param instruction Instruction text.
	 * @param language Language of the request.
	 * @param prompts Request prompts.
	 * @param echo Echo flag.
	 */
	@Override
	public void onAuthPrompt(String name, String instruction, String language, String[] prompts, boolean echo) {
		if (listener != null)
			listener.onAuthPrompt(name, instruction, language, prompts, echo);
	}

	/**
	 * Forwards a keyboard-interactive request to the listener, if any.
	 */
	@Override
	public void onKeyboardInteractive(byte[] authData, String name, String instruction, String language, String prompt, String alert, boolean[] echo) {
		if (listener != null)
			listener.onKeyboardInteractive(authData, name, instruction, language, prompt, alert, echo);
	}

	/**
	 * Forwards status information to the listener, if any.
	 *
	 * @param status Status message received.
	 */
	@Override
	public void onStatus(String status) {
		if (listener != null)
			listener.onStatus(status);
	}

	/**
	 * Forwards received data to the listener, if any.
	 *
	 * @param serverData Standard data received.
	 */
	@Override
	public void onData(byte[] serverData) {
		if (listener != null)
			listener.onData(serverData);
	}

	/**
	 * Forwards received extended data to the listener, if any.
	 *
	 * @param serverData Extended data received.
	 */
	@Override
	public void onExtendedData(byte[] serverData) {
		if (listener != null)
			listener.onExtendedData(serverData);
	}
}
