package ValdeRo;

/**
 * A channel over a TCP stream ({@link TransportStream}) that carries the messages of several
 * applications and protocols: it keeps the application and protocol code now selected, sends the
 * connection headers, command codes and flags that set up and switch the session as raw bytes,
 * and hands each block read to {@link #receive(byte[], boolean)}. A stateless channel sets its
 * session up again for every message.
 */
abstract class TransportChannel extends TransportStream {

	private boolean stateless = false;
	private boolean sessionOpen = false;
	private String application = "";
	private int protocolCode = 0;
	private int position = 0;
	private String peer = "";

	public TransportChannel(Object dataSource, Object stateObserver) {
		super(dataSource, stateObserver);
	}

	/**
	 * Bytes read from the stream: passed on to {@link #receive(byte[], boolean)}.
	 */
	@Override
	public void onDataReceived(byte[] data, boolean close) {
		super.onDataReceived(data, close);
		if (data.length > 0) {
			receive(data, close);
		}
	}

	/**
	 * A block read from the stream; {@code close} is true when the peer closed it.
	 */
	public abstract void receive(byte[] data, boolean close);

	@Override
	public void connect(String host, int port) throws AsnException {
		peer = host + ":" + port;
		super.connect(host, port);
	}

	/**
	 * @return the host and port connected to
	 */
	public String getPeer() {
		return peer;
	}

	public void setStateless(boolean value) {
		stateless = value;
	}

	/**
	 * @return whether the session is set up on the open stream (never for a stateless channel)
	 */
	public boolean isConnected() {
		return !stateless && sessionOpen && isOpen();
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String value) {
		application = value == null ? "" : value;
	}

	public int getProtocolCode() {
		return protocolCode;
	}

	public void setProtocolCode(int value) {
		protocolCode = value;
	}

	/**
	 * Sets the count of bytes written for the current message.
	 */
	public void setPosition(int value) {
		position = value;
	}

	/**
	 * Writes {@code length} bytes of {@code data} as they are.
	 */
	public void write(byte[] data, int offset, int length) throws AsnException {
		byte[] out = new byte[length];
		System.arraycopy(data, offset, out, 0, length);
		super.send(out);
		position += length;
	}

	/**
	 * Sends a connection header; the session is set up once the headers are sent.
	 */
	public void sendHeader(byte[] header) throws AsnException {
		write(header, 0, header.length);
		sessionOpen = true;
	}

	/**
	 * Sends a command code (one byte).
	 */
	public void sendCommand(int code) throws AsnException {
		write(new byte[] { (byte) code }, 0, 1);
	}

	/**
	 * Sends a flag (one byte, 1 or 0).
	 */
	public void sendFlag(boolean value) throws AsnException {
		write(new byte[] { (byte) (value ? 1 : 0) }, 0, 1);
	}

	/**
	 * Lets the reader go on ({@code pause} false) or holds it; {@code close} closes the stream.
	 */
	public void poll(boolean pause, boolean close) throws AsnException {
		if (close) {
			stopChannel();
		} else {
			setReading(!pause);
		}
	}

	/** Starts (or resumes) reading. */
	public void startChannel() {
		setReading(true);
	}

	/** Closes the stream; the session is to be set up again. */
	public void stopChannel() {
		close();
		sessionOpen = false;
	}

	/** Closes the stream and forgets the application and protocol selected. */
	public void resetChannel() {
		stopChannel();
		application = "";
		protocolCode = 0;
		position = 0;
	}
}
