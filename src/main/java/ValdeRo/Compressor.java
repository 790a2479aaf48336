/*
 * Wraps a raw-mode compressing stream and a raw, streaming decompressing stream. Each is created
 * on first use and kept, so compression and decompression state carries across calls. compress
 * writes and flushes one chunk and returns only the bytes produced for it. setInput feeds
 * compressed bytes, and read or decompress pull out whatever can be inflated so far. close ends
 * both streams, and IO errors surface as AsnException.
 */
package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Compression class calling {@link CompressingOutputStream} and {@link DecompressingInputStream}
 * to compress and un-compress the buffers.
 */
class Compressor {

  private ByteArrayOutputStream outBuffer = null;
  private AppendableInputStream inStream = null;
  private CompressingOutputStream deflater = null;
  private DecompressingInputStream inflater = null;
  private int level = 4;

  public Compressor() {}

  public byte[] compress(final byte[] buffer) throws AsnException {
    return compress(buffer,0,buffer.length);
  }

  public byte[] compress(final byte[] buffer, final int offset
    , final int len) throws AsnException {
    try {
      // The stream is built once, so a setLevel call made after the first compress no longer
      // reaches it.
      if (outBuffer == null) {
        outBuffer = new ByteArrayOutputStream();
        deflater = new CompressingOutputStream(outBuffer);
        deflater.setRawMode(true);
        deflater.setLevel(level);
      }
      deflater.write(buffer,offset,len);
      deflater.flush();
      byte[] result = outBuffer.toByteArray();
      // Resetting the buffer makes each call return only the output of this chunk, not everything
      // since the first call.
      outBuffer.reset();
      return result;
    } catch (IOException e) {
      throw new AsnException(e);
    }
  }
  
  public byte[] decompress(final byte[] buffer
    , final int offset, final int len) throws AsnException {
    setInput(buffer,offset,len);
    // Reads in pieces of up to 2000 bytes and joins them until read returns zero or less.
    byte[] buff = new byte[2000];
    ByteBuffer2 out = new ByteBuffer2();
    int l;
    while ((l = read(buff,0,buff.length)) > 0) {
      out.append(buff,0,l);
    }
    return out.toByteArray();
  }
  
  public void setInput(final byte[] buffer, final int offset, final int len) {
    try {
      if (inStream == null) {
        // The first buffer is copied into a new appendable stream and later buffers are appended
        // to it, so compressed input may arrive split across several calls.
        inStream = new AppendableInputStream(ByteUtils.copy(buffer, offset, len));
        inflater = new DecompressingInputStream(inStream);
        inflater.setRawMode(true);
        inflater.setStreaming(true);
      } else {
        inStream.append(buffer,offset,len);
      }
    } catch (IOException e) {
      throw new AsnException(e);
    }
  }
  
  public int read(final byte []buffer, final int from, final int length) {
    try {
      return inflater.read(buffer,from,length);
    } catch (IOException e) {
      throw new AsnException(e);
    }
  }

  public void close() {
    try {
      if (deflater != null) {	      
    	deflater.close();
      }
      if (inflater != null) {
        inflater.close();
      }
    } catch (IOException e) {
      throw new AsnException(e);
    }
  }
  
  public void setLevel(int level) {
    this.level = level;
  }

}
