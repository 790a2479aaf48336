package ValdeRo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Queue;

/**
 * The request of a COPY ... FROM STDIN whose data are rows built in memory (as CSV lines): the
 * statement is sent, then the lines, in the client encoding, as COPY data.
 */
class PendingRowsResult extends CopyFromStreamResult
{
	private final int firstRow;

	/**
	 * @param pipelined the asynchronous mode of the request
	 * @param suspended the third flag of the request
	 * @param connection the connection (its client encoding)
	 * @param rows the lines to send; they are taken from the queue as they are sent
	 * @param firstRow the number of the first row in the run
	 * @param statement the COPY statement
	 */
	public PendingRowsResult(boolean pipelined, boolean suspended, PgConnection2 connection, Queue<String> rows, int firstRow, StatementBuilder statement)
	{
		super(new QueueStream(rows, charsetOf(connection)), pipelined, suspended, statement.getQueryText(), connection, statement);
		this.firstRow = firstRow;
	}

	/** Returns the number of the first row in the run. */
	public int getFirstRow()
	{
		return firstRow;
	}

	@Override
	public String toString()
	{
		return "Copy From Rows";
	}

	private static Charset charsetOf(PgConnection2 connection)
	{
		try
		{
			return Charset.forName(connection.getClientEncoding());
		}
		catch (RuntimeException e)
		{
			return Charset.forName("UTF-8");
		}
	}

	/** Reads the lines of a queue as bytes, taking each line when it is reached. */
	private static final class QueueStream extends InputStream
	{
		private final Queue<String> rows;
		private final Charset charset;
		private byte[] current = new byte[0];
		private int pos;

		QueueStream(Queue<String> rows, Charset charset)
		{
			this.rows = rows;
			this.charset = charset;
		}

		private boolean fill()
		{
			while (pos >= current.length)
			{
				String line = rows == null ? null : rows.poll();
				if (line == null)
					return false;
				current = line.getBytes(charset);
				pos = 0;
			}
			return true;
		}

		@Override
		public int read() throws IOException
		{
			return fill() ? current[pos++] & 0xff : -1;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			int n = 0;
			while (n < len && fill())
			{
				int k = Math.min(len - n, current.length - pos);
				System.arraycopy(current, pos, b, off + n, k);
				pos += k;
				n += k;
			}
			return n == 0 && len > 0 ? -1 : n;
		}
	}
}
