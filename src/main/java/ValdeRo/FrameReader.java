/*
 * Gathers bytes emitted by a TlsCallback into a buffer and splits them into frames. The
 * constructor installs a ByteSink, so whatever the transport writes after send passes data in
 * lands in the buffer. readFrame then cuts one complete frame off the front and keeps the rest for
 * the next call. sizeHint is handed to each header parse.
 */
package ValdeRo;

import java.io.ByteArrayOutputStream;

final class FrameReader
{
  private final TlsCallback transport;
  private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  private long sizeHint = 0L;

  public FrameReader(TlsCallback transport)
  {
    this.transport = transport;
    this.transport.setHandler(new ByteSink(this.buffer));
  }

  public void setSizeHint(long sizeHint)
  {
    this.sizeHint = sizeHint;
  }

  public void send(byte[] data, int offset, int length)
  {
	  this.transport.process(data, offset, length);
  }

  // Returns null until a complete frame has been buffered.
  public PacketHeader readFrame()
    throws Exception
  {
    // With fewer than 4 buffered bytes, no parse is attempted.
    if (buffer.size() < 4) {
      return null;
    }
    byte[] data = buffer.toByteArray();
    PacketHeader header = PacketHeader.parse(data, sizeHint);
    int frameLength = header.length;
    // remaining is the number of bytes past this frame. A negative value means the frame is not
    // fully buffered yet, and the buffer is left untouched. For example, 10 buffered bytes with
    // header.length 6 give a 6-byte frame and keep 4 bytes.
    int remaining = data.length - frameLength;
    if (remaining < 0) {
      return null;
    }
    byte[] frameBytes = new byte[frameLength];
    System.arraycopy(data, 0, frameBytes, 0, frameLength);
    PacketHeader frame = new PacketHeader(header.type, frameBytes);
    // The buffer is reset and the leftover bytes written back, so the next frame starts at index
    // 0.
    this.buffer.reset();
    this.buffer.write(data, frameLength, remaining);
    return frame;
  }

  class ByteSink
    implements RecordHandler
  {
    private ByteArrayOutputStream out;

    public ByteSink(ByteArrayOutputStream out)
    {
      this.out = out;
    }

    @Override
    public void write(byte[] data, int offset, int length) {
      this.out.write(data, offset, length);
    }
  }
}
