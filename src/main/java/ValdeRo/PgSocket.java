package ValdeRo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TCP socket of a PostgreSQL connection. Writes go straight to the socket; a reader thread
 * reads what the server sends and hands it to the connection's {@link BufferedResultReader},
 * which cuts it into messages. The socket can be turned into a TLS socket after the server
 * accepts an SSLRequest.
 */
class PgSocket
{
	private final String host;
	private final int port;
	private final Object lock = new Object();
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private ByteSink2 receiver;
	private Thread readerThread;
	private volatile boolean open;
	private volatile boolean singleByte;
	private boolean paused;
	private volatile String closeReason;

	/**
	 * Opens the socket.
	 *
	 * @param host the server
	 * @param port the port
	 * @param timeoutSeconds the time allowed to connect, in seconds (0 or less: no limit)
	 * @throws ErrorListException when the server cannot be reached (SQL state 08001)
	 */
	public PgSocket(String host, int port, int timeoutSeconds) throws Exception
	{
		this.host = host;
		this.port = port;
		Socket s = new Socket();
		try
		{
			long millis = timeoutSeconds <= 0 ? 0 : Math.min(Integer.MAX_VALUE, timeoutSeconds * 1000L);
			s.connect(new InetSocketAddress(host, port), (int) millis);
			s.setTcpNoDelay(true);
			s.setKeepAlive(true);
		}
		catch (IOException e)
		{
			try
			{
				s.close();
			}
			catch (IOException ignored)
			{
			}
			throw ErrorFactory.createWithCause(new ErrorBuilder(ErrorCategory.TCP, 65537,
				"Unable to connect to " + host + ":" + port + ": " + e.getMessage()), e);
		}
		this.socket = s;
		this.in = s.getInputStream();
		this.out = s.getOutputStream();
		this.open = true;
	}

	/**
	 * Starts reading: what the server sends goes to the receiver.
	 */
	public void setReceiver(ByteSink2 receiver)
	{
		synchronized (lock)
		{
			this.receiver = receiver;
			if (readerThread == null)
			{
				readerThread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						readLoop();
					}
				}, "PostgreSQL reader " + host + ":" + port);
				readerThread.setDaemon(true);
				readerThread.start();
			}
		}
	}

	private void readLoop()
	{
		byte[] buffer = new byte[65536];
		try
		{
			while (open)
			{
				InputStream input;
				boolean one;
				synchronized (lock)
				{
					input = in;
					one = singleByte;
				}
				int n = input.read(buffer, 0, one ? 1 : buffer.length);
				// the answer to an SSLRequest sent while this read was waiting is its only byte
				synchronized (lock)
				{
					one = singleByte;
				}
				if (n < 0)
				{
					closed("Connection was closed by the server");
					return;
				}
				ByteSink2 target = receiver;
				if (target != null && !target.tryWrite(buffer, 0, n))
				{
					closed("The data received could not be read");
					return;
				}
				if (one)
				{
					// wait until the socket is turned into a TLS socket, or given up
					synchronized (lock)
					{
						singleByte = false;
						paused = true;
						while (paused && open)
						{
							lock.wait(1000);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			closed(open ? "Connection was forcibly closed: " + e.getMessage() : null);
		}
	}

	private void closed(String reason)
	{
		boolean wasOpen = open;
		open = false;
		if (reason != null && closeReason == null)
		{
			closeReason = reason;
		}
		try
		{
			socket.close();
		}
		catch (IOException ignored)
		{
		}
		ByteSink2 target = receiver;
		if (wasOpen && target instanceof BufferedResultReader)
		{
			((BufferedResultReader) target).close(closeReason);
		}
	}

	/**
	 * Makes the reader take only the next byte the server sends (the answer to an SSLRequest) and
	 * wait until {@link #startTls()} or {@link #resume()}.
	 */
	public void expectSingleByte()
	{
		synchronized (lock)
		{
			singleByte = true;
		}
	}

	/**
	 * Lets the reader go on reading the socket as it is.
	 */
	public void resume()
	{
		synchronized (lock)
		{
			paused = false;
			lock.notifyAll();
		}
	}

	/**
	 * Turns the socket into a TLS socket (after the server accepted the SSLRequest), checking the
	 * server's certificate with the JVM's trust store, and lets the reader go on.
	 *
	 * @throws ErrorListException when the TLS handshake fails
	 */
	public void startTls() throws Exception
	{
		synchronized (lock)
		{
			try
			{
				SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				SSLSocket ssl = (SSLSocket) factory.createSocket(socket, host, port, true);
				ssl.startHandshake();
				socket = ssl;
				in = ssl.getInputStream();
				out = ssl.getOutputStream();
			}
			catch (IOException e)
			{
				throw ErrorFactory.createWithCause(new ErrorBuilder(ErrorCategory.TLS, 65537,
					"The TLS handshake with " + host + ":" + port + " failed: " + e.getMessage()), e);
			}
			finally
			{
				paused = false;
				lock.notifyAll();
			}
		}
	}

	/**
	 * Sends bytes to the server.
	 *
	 * @throws ErrorListException when the socket is closed or the write fails
	 */
	public void write(byte[] data, int offset, int length) throws Exception
	{
		OutputStream o;
		synchronized (lock)
		{
			o = out;
		}
		if (!open)
		{
			throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.TCP, 65538,
				closeReason == null ? "The connection is closed." : closeReason));
		}
		try
		{
			synchronized (this)
			{
				o.write(data, offset, length);
				o.flush();
			}
		}
		catch (IOException e)
		{
			closed("Connection was forcibly closed: " + e.getMessage());
			throw ErrorFactory.createWithCause(new ErrorBuilder(ErrorCategory.TCP, 65541,
				"Cannot send to the server: " + e.getMessage()), e);
		}
	}

	/**
	 * Tells whether the socket is open.
	 */
	public boolean isOpen()
	{
		return open;
	}

	/**
	 * Tells whether the socket is open (same as isOpen()).
	 */
	public boolean isConnected()
	{
		return open;
	}

	/**
	 * Returns why the socket was closed, or null while it is open or when it was closed by the
	 * driver.
	 */
	public String getCloseReason()
	{
		return closeReason;
	}

	/**
	 * Closes the socket after a failure of the exchange: later uses get the reason.
	 */
	public void abort(String reason)
	{
		if (closeReason == null)
		{
			closeReason = reason == null ? "The connection was closed after a communication failure." : reason;
		}
		close();
	}

	/**
	 * Closes the socket; the reader stops.
	 */
	public void close()
	{
		if (open)
		{
			open = false;
			try
			{
				socket.close();
			}
			catch (IOException ignored)
			{
			}
			synchronized (lock)
			{
				lock.notifyAll();
			}
		}
	}
}
