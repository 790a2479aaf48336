package ValdeRo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the datastream of a copy-operation.
 */
class ChunkedInputStream extends InputStream {
  /** this buffey stream holds the available data */
  private ByteBufferStream source = new ByteBufferStream();
  /** buffer der den aktuellen Byte-Block enthält. */
  private byte[] buffer = new byte[131072];
  /** aktuelle Leseposition (naechste zu lesende Position). */
  private int position = 0;
  /** Anzahl der gültigen Bytes. */
  private int limit = 0;
  /** Holds the reference to the reader. */
  private ConnectionListener reader;


  /**
   * Create a new instance.
   *
   * @param instream the source to read from.
   */
  ChunkedInputStream(ConnectionListener instream) {
    this.reader = instream;
  }


  /**
   * @see java.io.InputStream#read()
   */
  @Override
  public int read() throws IOException {
    if (this.position >= this.limit) {
      this.fillBuffer();

      if (this.limit == 0) {
        return -1;
      }
    }

    return (this.buffer[this.position++] & 0xFF);
  }


  /**
   * @see java.io.InputStream#read(byte[],int,int)
   */
  @Override
  public int read(byte[] dest, int offset, int len) throws IOException {
    int result = this.read();
    if (result == -1) {
      return result;
    }

    dest[offset] = (byte)result;

    len--;
    result = 1;

    while (len > 0) {
      if (this.position >= this.limit) {
        this.fillBuffer();

        if (this.limit == 0) {
          break;
        }
      }

      int count = (len < this.limit - this.position) ? len : this.limit - this.position;

      BufferUtil.copy(this.buffer, this.position, dest, offset + result, count);
      len -= count;
      this.position += count;
      result += count;
    }

    return result;
  }


  /**
   * @see InputStream#available()
   */
  @Override
  public int available() throws IOException {
    return 0;
  }


  /**
   * Fill the buffer of the stream with the next bytes.
   */
  void fillBuffer() {
    this.position = 0;
    this.limit = 0;

    if (this.source.size() <= 0) {
      this.reader.fill(this.source);
    }

    if (this.source.size() > 0) {
      // buffer refill only avaliable data.
      this.limit = this.source.size() ;
      if (this.limit >= 131072) {
        this.limit = 131072;
      }

      BufferUtil.copy(this.source.array(), 0, this.buffer, 0, this.limit);
      this.source.consume (this.limit);
    }
  }
}
