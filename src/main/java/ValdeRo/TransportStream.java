package ValdeRo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP stream: it connects to a host, sends bytes, and hands what it reads to
 * {@link #onDataReceived} on a reader thread that can be paused. {@link #onTick} closes a
 * stream idle for longer than its timeout.
 */
abstract class TransportStream {

	protected final Object parent;
	protected final Object lock;
	private Socket socket;
	private boolean connecting;
	private boolean reading = true;
	private int bytesSent;
	private int timeout = 60;
	private long lastActivity = System.currentTimeMillis();

	public TransportStream(Object parent, Object lock) {
		this.parent = parent;
		this.lock = lock == null ? this : lock;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int seconds) {
		this.timeout = seconds;
	}

	public boolean isOpen() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public boolean isConnecting() {
		return connecting;
	}

	public boolean isReading() {
		synchronized (lock) {
			return reading;
		}
	}

	/**
	 * Pauses (false) or resumes (true) the reader.
	 */
	public void setReading(boolean value) {
		synchronized (lock) {
			reading = value;
			lock.notifyAll();
		}
	}

	/**
	 * The number of bytes the last {@link #send} wrote.
	 */
	public int getBytesSent() {
		return bytesSent;
	}

	/**
	 * Connects to a host and starts reading.
	 */
	public void connect(String host, int port) throws AsnException {
		connecting = true;
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), timeout * 1000);
			socket = s;
		} catch (IOException e) {
			throw new AsnException(e);
		} finally {
			connecting = false;
		}
		Thread t = new Thread(this::readLoop, "TransportStream");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Writes bytes to the stream.
	 */
	public void send(byte[] data) throws AsnException {
		if (!isOpen()) {
			throw new AsnException(107, "The stream is not open.");
		}
		try {
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
			bytesSent = data.length;
			lastActivity = System.currentTimeMillis();
		} catch (IOException e) {
			throw new AsnException(e);
		}
	}

	/**
	 * Bytes read from the stream; {@code close} is true when the peer closed it.
	 */
	public void onDataReceived(byte[] data, boolean close) {
		lastActivity = System.currentTimeMillis();
		if (close) {
			close();
		}
	}

	/**
	 * Resumes reading.
	 */
	public void restart() {
		setReading(true);
	}

	/**
	 * Closes the stream.
	 */
	public void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// closing
		}
	}

	/**
	 * A tick of the component's clock: an open stream idle for longer than its timeout is closed.
	 */
	void onTick(int t) throws AsnException {
		if (isOpen() && timeout > 0 && System.currentTimeMillis() - lastActivity > timeout * 1000L) {
			close();
			throw new AsnException(301, "Timeout.");
		}
	}

	private void readLoop() {
		byte[] buf = new byte[8192];
		try {
			InputStream in = socket.getInputStream();
			while (isOpen()) {
				synchronized (lock) {
					while (!reading && isOpen()) {
						lock.wait(1000);
					}
				}
				int n = in.read(buf);
				if (n < 0) {
					onDataReceived(new byte[0], true);
					return;
				}
				byte[] data = new byte[n];
				System.arraycopy(buf, 0, data, 0, n);
				onDataReceived(data, false);
			}
		} catch (IOException | InterruptedException e) {
			close();
		}
	}
}
