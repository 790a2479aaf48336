package ValdeRo;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * This class implements a stream filter for reading compressed data in
 * the GZIP file format.
 *
 */

public class GzipInputStream extends CompressedInputStream {

  private static int TRAILER_SIZE = 8;

  private String comment = "";

  private String fileName = "";

  private int modificationTime = 0;

  private long uncompressedSize = -1;

  /**
   * String comment obtained from gzip header if any or empty string.
   * 
   * @return String gzip file comment or empty string.
   */
  String getComment() {
    return comment;
  }

  /**
   * String filename obtained from gzip header if any or empty string.
   * 
   * @return String file name or empty string.
   */
  String getFileName() {
    return fileName;
  }

  /**
   * Modification time obtained from gzip header if present and non null.
   * 
   * @return long modification time or milliseconds since January 1, 1970, 00:00:00 or 0.
   */
  long getModificationTime() {
    return modificationTime * 1000L;
  }

  private static PushbackInputStream toPushback(InputStream is, int size) {
    if (is instanceof PushbackInputStream) {
      return (PushbackInputStream) is;
    }
    return new PushbackInputStream(is, size);
  }


  private InputStream rawStream = null;

  private long streamPosition = 0;


  /**
   * Creates a new GZIP input stream reading from the given stream.
   *
   * @param in the input stream
   *
   * @exception IOException if an I/O error has occurred
   */
  public GzipInputStream(InputStream in) throws IOException{
     super(toPushback(in, 4096), new InflateEngine(), 4096);
    rawStream = in;
   setCloseSource(true);
  }

  /**
   * Sets whether {@link #close()} closes the source stream (the gzip component's name for
   * {@link #setCloseSource(boolean)}).
   */
  public void readHeaderString(boolean closeSource) {
    setCloseSource(closeSource);
  }

  private String readHeaderString(String enc) throws IOException {
    ByteBuffer2 result = new ByteBuffer2();
    int value;
    int count = 0;
    while ((value = source.read()) > 0 && count++ < 500) {
      result.appendByte((byte) (value & 0xFF));
    }

    position += count + (value > 0 ? 0 : 1);
    if (value == -1 || count == 500) {
      throw new AsnException(102, "File name unreadable.");
    }

    if (ByteUtils.isEmpty(enc)) {
      return ByteUtils.decodeDefault(result.toByteArray());
    } else {
      return ByteUtils.decodeString(result.toByteArray(), enc);
    }

  }

  public boolean hasMoreData() {
    boolean result = false;
    try {
      if (source.available() > 0) {
        result = true;
      }
    } catch (IOException e1) {
      result = false;
    }
    return result;
  }

  /**
   * Returns the uncompressed size of the input, or -1 if the uncompressed size could not be determined. 
   * Notice that this method may be unreliable for large files if the value exceeds 4GB, because the field only 
   * stores 4 bytes.
   * 
   * @return uncompressed size of the input, or -1 if the uncompressed size could not be determined.
   */
  long getUncompressedSize() {
    return uncompressedSize;
  }

  /**
   * Use the input stream and move the location to search last four bytes.
   * Read last four bytes stored with the least significant byte first and calculate the value as unsigned integer
   * ((0x000000FF & MyByteArray[0]) | 
   * (0x000000FF & MyByteArray[1]) << 8 |
   * (0x000000FF & MyByteArray[2]) << 16 |
   * (0x000000FF & MyByteArray[3]) << 24);  
   * Errors are ignored.
   */
  public void readIsize() {
    try {
      if(rawStream.markSupported()) {
        int availableInStream = rawStream.available()+1;
        rawStream.mark(availableInStream);
      }

      long totalAvailable = rawStream.available();
      long totalSkipped = rawStream.skip(totalAvailable - 4);

      if(Math.abs(totalSkipped) == (totalAvailable - 4)){
        // we have last four or more bytes
        byte[] buffer = new byte[4];
        rawStream.read(buffer, 0, 4);
        // The length value is modulo 2^32, stored with the least significant byte first
        // and interpreted as an unsigned 32-bit integer.
        uncompressedSize = toInt(buffer, 0, 4) & 0xffffffffL;

        // go back to the previous position
        if(rawStream.markSupported()) {
          rawStream.reset();
        } else {
          // reverse the skip of four bytes and skip back the negative value of the last totalSkipped bytes.
          rawStream.skip(-totalSkipped-4);
        }
      } else {
        // no four bytes - does not matter
        if(rawStream.markSupported()) {
          rawStream.reset();
        } else {
          // return skipped of skipped bytes in the stream
          rawStream.skip(-totalSkipped);
        }
      }
    } catch (Exception e) {
    } 
  } 

  public void readHeader(String encoding) throws IOException {
    if (this.source.read() != 0x1f) {
      throw new AsnException(102, "The GZIP header is invalid.");
    }
    if (this.source.read() != 0x8b) {
      throw new AsnException(102, "The GZIP header is invalid.");
    }
    if (this.source.read() != 8) {
      throw new AsnException(102, "The GZIP header is invalid.");
    }
	
    /* The flags: 0x02 header CRC, 0x04 extra field, 0x08 file name, 0x10 comment.
     * The top three bits are reserved.
     */
    int bits = this.source.read();
    if ((bits & 0xe0) != 0) {
      throw new AsnException(102, "The GZIP header is invalid.");
    }

    // four header bytes read so far; then the modification time, extra flags and OS bytes
    position += 4;
    modificationTime = readInt();

    readByte();
    readByte();
    
    if ((bits & 0x4) != 0) {
      int b1 = this.source.read();
      position += 1;
      if (b1 == -1) {
        throw new AsnException(102, "The GZIP header is invalid.");
      }
      byte lo = (byte) (b1 & 0xFF);

      int b2 = this.source.read();
      position += 1;
      if (b2 == -1) {
        throw new AsnException(102, "The GZIP header is invalid.");
      }
      byte hi = (byte) (b2 & 0xFF);

      byte[] ex = new byte[(lo & 0xFF) + ((hi & 0xFF) << 8)];
      for (int i = 0; i < ex.length; i++) {
        // skip the extra field
        readByte();
      }
    }
    if ((bits & 0x8) != 0) {
      fileName = readHeaderString(encoding);
    }
    if ((bits & 0x10) != 0) {
      comment = readHeaderString(encoding);
    }
    if ((bits & 0x2) != 0) {
      // skip the header CRC16
      readByte();
      readByte();
    }

    checksum = new CrcChecksum();
  }

  public void pushBackBuffer() throws IOException {
    byte[] previous = engine.getRemainingInput();
    ((PushbackInputStream) source).unread(previous, 0, previous.length);
    position -= previous.length;
    engine = new InflateEngine();
  }

  /*
   * Reads GZIP member trailer.
   */
  @Override
  protected void readTrailer() throws IOException {
    byte[] trailer = readBytes(TRAILER_SIZE);
    long crc = toInt(trailer, 0, 4) & ~0;
    long totalIn = toInt(trailer, 4, 4) & 0xffffffffL;

    if (crc != checksum.getValue()) {
      throw new AsnException(127, "The CRC-32 checksum is incorrect.");
    }

    // The total input size field is not validated.
  }

  /**
   * Closes this input stream and releases any system resources associated with the stream.
   * 
   * @exception IOException if an I/O error has occurred
   */
  @Override
  public void close() throws IOException {
    if (closed) {
      return;
    }

    if (expectedChecksum != 0) {
      if (checksum != null) {
        if (expectedChecksum != checksum.getValue()) {
          throw new AsnException(127, "The CRC checksum is incorrect.");
        }
      }
    }

    if (closeSource) {
      source.close();
    }
    closed = true;
  }
}
