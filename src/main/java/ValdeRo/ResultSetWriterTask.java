/*
 * Sends a result set to the client as a sequence of packets: a header, one description per column,
 * an end marker, the rows, an error packet if streaming failed, and a final end marker. run()
 * turns SqlException into a logged error response, wraps any other failure in RuntimeException,
 * and always closes the result set. The number of rows written is exposed through
 * getProcessedCount().
 */
package ValdeRo;

import java.nio.charset.Charset;

final class ResultSetWriterTask extends ConnectionTask
{
	private final ResultSetHolder resultSet;

	private final boolean streaming;

	private final ErrorLogger errorLogger;

	private long rowCount;

	public ResultSetWriterTask(ErrorLogger errorLogger, TaskContext context,
		ResultSetHolder resultSet, boolean streaming)
	{
		super(context);
		this.errorLogger = errorLogger;
		this.resultSet = resultSet;
		this.streaming = streaming;
		this.rowCount = 0;
	}

	@Override
	public void run() throws RuntimeException
	{
		try {
			writeRows(this.resultSet, this.streaming, this.context.getCharset());
		} catch (SqlException e) {
			if (this.errorLogger != null) {
				this.errorLogger.log(0, this.context.getCluster(),
					ErrorDetails.of(e));
			}
			new ErrorResponseTask(this.context, SqlError.generalError.withMessage(StringUtils.of(e))).run();
		} catch (Exception e) {
			throw new RuntimeException(StringUtils.of(e), e);
		} finally {
			this.resultSet.close();
		}
	}

	protected void writeRows(ResultSetHolder rs, boolean streaming, Charset charset)
		throws Exception
	{
		Exception exit = null;
		ByteSink writer = this.context.getOutput();
		PacketBuffer buf = new PacketBuffer();
		byte[] headerPacket =
			PacketEncoder.encodeHeader(buf, this.context.getHeaders(),
				rs.getColumnCount(), null);
		writer.write(headerPacket, 0, headerPacket.length);
		// The same PacketBuffer is reused for each packet, so it is reset after every write.
		buf.reset();
		PacketEncoder.Context pc = new PacketEncoder.Context(charset);
		for (int i = 0; i < rs.getColumnCount(); i++) {
			ColumnInfo col = rs.getColumn(i);
			// The holder's own name is the default; once the result is loaded, the reader's column
			// name is used instead.
			String name = rs.getName();
			if (rs.isLoaded()) {
				name = rs.getReader().getColumns()[i].getName();
			}
			byte[] columnPacket =
				PacketEncoder.encodeColumn(buf, this.context.getHeaders(), col, name, false,
					charset);
			writer.write(columnPacket, 0, columnPacket.length);
			buf.reset();
		}
		byte[] endPacket =
			PacketEncoder.encodeEnd(buf, this.context.getHeaders(), 0, 0, streaming);
		writer.write(endPacket, 0, endPacket.length);
		buf.reset();
		int chunkSize =
			this.context.getConnection().settings.getSize(StreamConstants.TYPE,
				PacketEncoder.type);
		ChunkWriter cw = new ChunkWriter(chunkSize, this.context);
		if (rs.isStreaming()) {
			// Streaming stops early if the connection closes; the end packets are still written
			// afterwards.
			while (this.context.isOpen() && rs.hasNextRow()) {
				cw.start(this.context.getHeaders());
				try {
					PacketEncoder.writeStreamRow(cw, rs, -1, charset, pc);
				} catch (Exception e) {
					if (this.errorLogger != null) {
						this.errorLogger.log(0, this.context.getCluster(),
							StringUtils.of(e));
					}
					exit = e;
					break;
				} finally {
					// This runs even when encoding throws, so the partly filled chunk is written
					// and the failing row is counted before the loop breaks.
					writer.write(cw.getBuffer(), 0, cw.getLength());
					cw.reset();
					++this.rowCount;
				}
			}
		} else {
			for (int i2 = 0; i2 < rs.getRowCount(); ++i2) {
				cw.start(this.context.getHeaders());
				PacketEncoder.writeRow(cw, rs, i2, charset);
				writer.write(cw.getBuffer(), 0, cw.getLength());
				cw.reset();
			}
			// In buffered mode the count is set once, after all rows are written.
			this.rowCount = rs.getRowCount();
		}
		// A streaming failure is reported to the client inside the stream instead of being thrown,
		// and the final end marker still follows.
		if (exit != null) {
			byte[] errorPacket =
				PacketEncoder.encodeError(this.context.getHeaders(), new SqlError(1049,
					"42000", StringUtils.of(exit)), this.context.getCharset());
			writer.write(errorPacket, 0, errorPacket.length);
		}
		byte[] finalPacket =
			PacketEncoder.encodeEnd(buf, this.context.getHeaders(), 0, 0, streaming);
		writer.write(finalPacket, 0, finalPacket.length);
	}

	@Override
	public long getProcessedCount()
	{
		return this.rowCount;
	}
}
