/*
 * Compresses and decompresses byte chunks in raw, deflate or gzip form and reports output through
 * a CodecListener. setInput stages one chunk. finish pushes that chunk through a compressing
 * stream into an in-memory buffer and emits the buffer. process runs the chunk through a header
 * parser and then a decompressing stream over a byte queue, emitting each decoded piece. Both
 * paths build their streams from the mode on first use and keep them across calls.
 */
package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCodec extends ArchiveComponent
{
	public static int MODE_RAW = 0;
	public static int MODE_DEFLATE = 1;
	public static int MODE_GZIP = 2;

	/**
	 * Read only when a stream is built. The compressing side rebuilds after finish(true), but
	 * process never clears its parser or input stream, so decompression keeps the first mode it
	 * saw.
	 */
	public int mode = 0;

	/**
	 * Holds the chunk passed to setInput until finish or process consumes it; both set it back to
	 * null afterwards.
	 */
	private byte[] pendingInput = null;

	private String text = "";
	private CodecListener listener = null;
	private ByteArrayOutputStream outputBuffer = null;
	private OutputStream outputStream = null;
	private ByteQueueStream rawBuffer = null;
	private CodecInputStream inputStream = null;
	private boolean trace = false;
	private DataChecksum checksum = new DataChecksum();
	private HeaderParser pendingCodec;
	private int compressionLevel = 4;
	private boolean syncFlush = false;

	public StreamCodec(Object paramObject1, Object paramObject2)
	{
		super(paramObject2);
		if ((paramObject1 instanceof CodecListener)) {
			this.listener = ((CodecListener)paramObject1);
		}
	}

	public void setCompressionLevel(int paramInt)
	{
		this.compressionLevel = paramInt;
	}

	public void setSyncFlush(boolean paramBoolean)
	{
		this.syncFlush = paramBoolean;
	}

	public void setMode(int paramInt)
	{
		this.mode = paramInt;
	}

	private CodecInputStream wrapInput(InputStream paramInputStream)
	{
		try {
			CodecInputStream localStream = null;
			if (this.mode == MODE_GZIP)
				localStream = new GzipCodecInputStream(paramInputStream);
			else if (this.mode == MODE_DEFLATE) {
				((DeflateCodecInputStream)(localStream = new DeflateCodecInputStream(paramInputStream, false))).setRawMode(true);
			} else if (this.mode == MODE_RAW) {
				localStream = new CodecInputStream(paramInputStream);
			}
			if (localStream != null) {
				localStream.setSyncFlush(this.syncFlush);
			}
			return localStream;
		} catch (IOException localIOException) {
			throw new Asn1Exception(localIOException);
		}
	}

	private OutputStream wrapOutput(OutputStream paramOutputStream)
	{
		CodecOutputStream localOutput = null;
		if (this.mode == MODE_GZIP) {
			localOutput = new GzipCodecOutputStream(paramOutputStream);
		} else if (this.mode == MODE_DEFLATE) {
			localOutput = new DeflateCodecOutputStream(paramOutputStream);
		} else if (this.mode == MODE_RAW) {
			localOutput = new CodecOutputStream(paramOutputStream);
		}
		if (localOutput != null) {
			localOutput.setSyncFlush(this.syncFlush);
			localOutput.setCompressionLevel(this.compressionLevel);
		}
		return localOutput;
	}

	public void finish(boolean paramBoolean) throws Asn1Exception {
		try {
			// The compressing stream and its buffer are created on the first call and again after
			// each finish(true).
			if (this.outputStream == null) {
				if (this.outputBuffer == null) {
					this.outputBuffer = new ByteArrayOutputStream();
				}
				this.outputStream = wrapOutput(this.outputBuffer);
			}
			if ((this.pendingInput != null) && (this.pendingInput.length > 0)) {
				this.outputStream.write(this.pendingInput, 0, this.pendingInput.length);
				this.pendingInput = null;
			}
			// Ending the stream flushes and closes it so everything it still holds reaches the
			// buffer; the next call then opens a new stream.
			if (paramBoolean) {
				this.outputStream.flush();
				this.outputStream.close();
				this.outputStream = null;
			}
			emitOutput(this.outputBuffer.toByteArray());
			// After finish(false) the buffer is emptied but kept, so later chunks continue the
			// same compressed stream. After finish(true) both the stream and the buffer are
			// dropped.
			if (paramBoolean)
				this.outputBuffer = null;
			else
				this.outputBuffer.reset();
		} catch (IOException localIOException) {
			throw new Asn1Exception(localIOException);
		}
	}

	public void process() throws Asn1Exception {
		try {
			if (this.rawBuffer == null)
				this.rawBuffer = new ByteQueueStream();
			if (this.pendingCodec == null) {
				if (MODE_GZIP == this.mode)
					this.pendingCodec = new GzipHeaderParser();
				else if (MODE_DEFLATE == this.mode)
					this.pendingCodec = new DeflateHeaderParser();
				else {
					this.pendingCodec = new HeaderParser();
				}
			}
			// Input is held back until the stream header has been read completely
			if (!this.pendingCodec.isComplete()) {
				// i marks where the payload starts in this chunk. While the header is still
				// incomplete, the whole chunk is treated as header and discarded.
				int i = this.pendingCodec.parse(this.pendingInput, 0, this.pendingInput.length);
				if (!this.pendingCodec.isComplete()) {
					this.pendingInput = null;
					return;
				}
				// Only bytes from position i onward enter the queue, so header bytes never reach
				// the decompressor.
				this.rawBuffer.append(this.pendingInput, i, this.pendingInput.length);
				this.pendingInput = null;
			}
			if ((this.pendingInput != null) && (this.pendingInput.length > 0)) {
				this.rawBuffer.append(this.pendingInput);
				this.pendingInput = null;
			}
			if (this.inputStream == null) {
				// Built once over the queue with partial input and keep-open enabled, then reused
				// by every later call.
				this.inputStream = wrapInput(this.rawBuffer);
				this.inputStream.setPartialInput(true);
				this.inputStream.setKeepOpen(true);
			}
			// Reads in steps of 1,048,576 bytes until nothing is available or a read returns 0 or
			// less.
			byte[] arrayOfByte = new byte[1048576];
			while (this.inputStream.available() > 0) {
				int j = this.inputStream.read(arrayOfByte, 0, arrayOfByte.length);
				if (j <= 0)
					break;
				emitChunk(arrayOfByte, 0, j);
			}
			this.rawBuffer.compact();
		} catch (IOException localIOException) {
			throw new Asn1Exception(localIOException);
		}
	}

	public void setInput(byte[] paramArrayOfByte) {
		this.pendingInput = paramArrayOfByte;
	}

	private void emitOutput(byte[] paramArrayOfByte) {
		// Null or empty arrays are skipped, so listeners never receive zero-length data.
		if ((paramArrayOfByte != null) && (paramArrayOfByte.length > 0)) {
			if (this.trace) {
				this.checksum.update(paramArrayOfByte);
			}
			if (this.listener != null)
				this.listener.onCompressedData(paramArrayOfByte);
		}
	}

	private void emitChunk(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
		if ((paramArrayOfByte != null) && (paramArrayOfByte.length > 0) && (paramInt2 > 0)) {
			// Copies the bytes because the read buffer is reused on the next loop pass.
			byte[] arrayOfByte = new byte[paramInt2];
			System.arraycopy(paramArrayOfByte, paramInt1, arrayOfByte, 0, paramInt2);
			if (this.trace) {
				this.checksum.update(arrayOfByte);
			}
			if (this.listener != null)
				this.listener.onDecompressedData(arrayOfByte);
		}
	}

	@Override
	public void fireError(int paramInt, String paramString)
	{
		if (this.listener != null)
			this.listener.onError(paramInt, paramString);
	}
}
