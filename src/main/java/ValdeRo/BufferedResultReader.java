/*
 * Buffers protocol packets between a communication thread that pushes bytes in and a reader thread
 * that takes whole packets out, with a byte limit for flow control. Each framer flush adds the
 * framed size to total, sets dataReady and wakes waiters on lock; readPacket waits on the same
 * lock, takes the next packet and subtracts its size. When total passes maxBytes the flushing
 * thread briefly backs off, and once the reader drains below the limit, BufferSizeProbe recomputes
 * maxBytes. A stored error is handed to later readers, writers and tryWrite calls.
 */
package ValdeRo;

public class BufferedResultReader extends MessageFramer implements ByteSink2
{
	/**
	 * Guards total, dataReady and limitReached between flush and readPacket, and is the monitor
	 * readers wait on and flush and close notify.
	 */
	private Object lock = new Object(); 
	private boolean limitReached = false;
	private boolean closed = false;
	private Exception error = null;
	/**
	 * Static, so shared by every instance; numbers each timeout message and is incremented on each
	 * timeout.
	 */
	private static int count = 1;
	private int timeout;
	private BufferSizeProbe flowController;
	/**
	 * Starts at 51200 bytes (50 KiB); readPacket replaces it with the probe's new size once a
	 * limit episode clears.
	 */
	private long maxBytes = 1024L * 50;
	/**
	 * Bytes framed but not yet read: flush adds, readPacket subtracts each packet's size, clear
	 * resets it to 0.
	 */
	private long total;
	private PgConnection2 connection;
	private boolean dataReady;
	/**
	 * Set by markPending and consumed by the next feed, which passes it to the framer as its last
	 * flag; tryWrite also resets it.
	 */
	private boolean pending;

	public BufferedResultReader(PgConnection2 conn)
	{
		timeout = conn.getTimeout();
		this.connection = conn;
		flowController = new BufferSizeProbe(conn.getMaxConnectionBuffers());
	}

	/**
	 * Gets the wait budget left after readPacket's loop; 0 or less means every 1-unit wait ran out
	 * without data.
	 */
	private void testCancel(int timeout) throws Exception
	{
		if (timeout <= 0)
		{
			String msg = String.format("%s, [%d]", "Timeout has been expired. Connection will be closed.", count++);
			fail(new ProtocolException(msg, 65540));
		}
	}

	/**
	 * Stores x so later tryWrite and writePacket calls refuse, logs the formatted message, and
	 * always throws, so callers never go past it.
	 */
	private void fail(Exception x) throws Exception
	{
		error = x;
		
		String msg = ProtocolException.formatMessage(x == null ? null : x.getMessage());
		MessageHandlerFactory.log(1, connection, msg);
		
		throw new ProtocolException(msg);
	}
	
	@Override
	protected int flush(boolean closing) throws InterruptedException
	{
		int sz;
		int attempts;
		synchronized (lock)
		{
			sz = super.flush(closing);
			total += sz;
			dataReady = true;

			// closed is set by clear, so after teardown no back-off is triggered.
			if (total > maxBytes && !closed)
				limitReached = true;
			MessageHandlerFactory.notifyWaiters(lock);

			attempts = 100;
		}

		// Runs outside the lock so the reader can take it and drain; up to 100 polls of 1 ms give
		// the reader roughly 100 ms before flush returns anyway.
		while (limitReached && attempts > 0 && pendingCount() > 0)
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				// An interruption is reported and the polling goes on until attempts run out.
				Diagnostics.report(e);
			}

			attempts--;
		}
		return sz;
	}

	@Override
	protected void feed(byte[] b, int off, int len, boolean last) throws Exception
	{
		// The flag applies to exactly one feed: it is cleared before delegating, and the caller's
		// last argument is not used.
		boolean wasPending = pending;
		pending = false;
		super.feed(b, off, len, wasPending);
	}

	@Override
	protected void clear()
	{
		// Set first so later flushes no longer raise limitReached.
		closed = true;
		limitReached = false;
		total = 0;

		super.clear();
	}

	@Override
	public boolean tryWrite(byte[] b, int off, int len) throws Exception
	{
		// Once an error is stored, every later write returns false instead of throwing; a failing
		// write stores its exception the same way.
		if (error != null)
			return false;

		try
		{
			write(b, off, len);
		}
		catch (Exception e)
		{
			error = e;
			return false;
		}
		finally
		{
			// Cleared even on failure, so a markPending never outlives the write that follows it.
			pending = false;
		}

		return true;
	}

	public void markPending()
	{
		pending = true;
	}

	public Packet readPacket() throws Exception
	{
		synchronized (lock)
		{
			try
			{
				// Waits only when no packet is queued; timeout counts 1-unit waits, so timeout 30
				// allows about 30 empty wake-ups before testCancel fails.
				if (pendingCount() < 1)
				{
					int timeout = this.timeout;
					// wait for the communication thread to deliver data
					while (error == null && !dataReady && timeout > 0 && connection.checkConnectionState(true))
					{
						try
						{
							MessageHandlerFactory.waitFor(lock, 1);
							timeout--;
						}
						catch (Exception e)
						{
							fail(new ProtocolException("Communication thread interrupted. Connection will be closed."));
						}
					}

					testCancel(timeout);
				}

				// Reached with nothing queued only when the wait ended through an error or a lost
				// connection, so the stored error is rethrown.
				if (pendingCount() == 0)
					fail(error);

				Packet p = takeNext();
				// Moving the size from total to the probe keeps total equal to unread bytes and
				// gives the probe its sample.
				total -= p.getSize();
				flowController.addBytes(p.getSize());

				return p;
			}
			finally
			{
				// Runs on success and failure: the next call waits for a fresh flush, and a reader
				// that has drained below maxBytes resizes the limit, restarts the probe and ends
				// the flush back-off.
				dataReady = false;

				if (limitReached && total < maxBytes)
				{
					maxBytes = flowController.calcNewSize(maxBytes, allocatedBytes());
					flowController.start();

					limitReached = false;
				}
			}
		}
	}

	public void writePacket(byte[] bytes, int tmpSize) throws Exception
	{
		if (error != null)
			fail(error);

		connection.getStream().write(bytes, 0, tmpSize);
	}

	public void adjustWindow(int cnt, boolean lastChunk)
	{
		if (lastChunk)
			clearPool();

		flowController.recordSample(cnt, lastChunk);
	}

	/**
	 * Sends an SSLRequest; the server's answer is one byte ('S' or 'N'), which the next
	 * readPacket() returns as a packet of its own.
	 */
	public void writeSslRequest()
	{
		// length 8, then the SSLRequest code 80877103
		byte[] request = new byte[] { 0, 0, 0, 8, 0x04, (byte) 0xD2, 0x16, 0x2F };
		// Socket and pending flag are primed before the write so the one-byte reply is framed as
		// its own packet.
		connection.getSocket().expectSingleByte();
		markPending();
		try
		{
			writePacket(request, request.length);
		}
		catch (RuntimeException e)
		{
			// Unchecked exceptions pass through; checked ones are wrapped because the method
			// declares none.
			throw e;
		}
		catch (Exception e)
		{
			throw ErrorFactory.wrap(e);
		}
	}

	/**
	 * Ends the reading: the connection was closed. A reader that waits for a message gets the
	 * error at once (the messages that came before are still read).
	 *
	 * @param reason why the connection was closed, or null
	 */
	public void close(String reason)
	{
		synchronized (lock)
		{
			// An earlier error is kept rather than overwritten; notifying wakes a reader blocked
			// in readPacket so it sees the error.
			if (error == null)
			{
				error = new ProtocolException(reason);
			}
			MessageHandlerFactory.notifyWaiters(lock);
		}
	}

	/**
	 * Ends the reading (see close(String)).
	 */
	public void close()
	{
		close("The connection is closed.");
	}

	/**
	 * Drops the read buffers kept for reuse.
	 */
	public void flush()
	{
		clearPool();
	}
}
