/*
 * Wraps an input stream so that reading yields a header block followed by the source's bytes,
 * while the same bytes feed a digest chosen by an algorithm code. The constructor preloads the
 * headers into the 64 KiB buffer and digests them. Each refill from the source digests the new
 * chunk. The first refill that hits end of stream finalizes the digest and, if a directory was
 * set, writes an asynchronous MDN verification file. getDigest, getDigestBytes and getMicHeader
 * have a value only after the stream has been read to its end.
 */
package ValdeRo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MicCalculatingInputStream
  extends InputStream
{
  /**
   * Code picking the digest, as initDigest and getMicHeader map it: 1 sha1, 2 md5 (not started in
   * FIPS mode), 3 sha-224, 4 sha-256, 5 sha-384, 6 sha-512.
   */
  private int algorithm = 0;
  
  /**
   * Next unread index in buffer. It starts at 0, so the preloaded headers are handed out before
   * any source bytes.
   */
  private int readPos;
  
  private int dataLen = 0;
  
  /**
   * Set at the first end of stream. The digest is finalized and the file written only once, even
   * though every read after the end calls fillBuffer again.
   */
  private boolean finished = false;
  
  private byte[] buffer = new byte[65536];
  
  private byte[] digest = null;
  
  private String mdnDir = "";
  
  private String mdnOptions = "";
  
  private String mdnFileName = "";
  
  private String customData = "";

  
  private InputStream source = null;
  
  private Hasher hasher = new Hasher();

  
  public MicCalculatingInputStream(InputStream paramInputStream, String paramString, int paramInt) {
    this.source = paramInputStream;
    this.algorithm = paramInt;
    
    // The hasher must be started before the header bytes below are digested.
    initDigest();
    
    // Headers must end with a blank line before the body
    if (paramString.length() > 0 && !paramString.endsWith("\r\n\r\n")) {
      // For example, "A: b\r\n" gains one "\r\n" and "A: b" gains two. An empty header string
      // stays empty and adds nothing to the stream or digest.
      if (paramString.endsWith("\r\n")) {
        paramString = paramString + "\r\n";
      } else {
        paramString = paramString + "\r\n\r\n";
      } 
    }
    
    byte[] arrayOfByte = ByteUtils.toBytes(paramString);
    updateDigest(arrayOfByte);
    // The header bytes must fit in the 65536-byte buffer, or this copy fails.
    System.arraycopy(arrayOfByte, 0, this.buffer, 0, arrayOfByte.length);
    this.dataLen = arrayOfByte.length;
  }

  
  /**
   * Must be called before the stream reaches its end, because finishVerification reads these
   * fields only then. An empty directory means no file is written.
   */
  public void setVerificationData(String paramString1, String paramString2, String paramString3, String paramString4) {
    this.mdnDir = paramString1;
    this.mdnOptions = paramString2;
    this.mdnFileName = paramString3;
    this.customData = paramString4;
  }

  
  public byte[] getDigest() {
    return this.digest;
  }

  
  public byte[] getDigestBytes() {
    return (this.digest == null) ? null : ByteUtils.normalize(this.digest, false);
  }

  
  public int read() throws IOException {
    // A refill returning dataLen <= 0 marks end of stream. readPos stays 0, so later calls refill
    // again and keep returning -1.
    if (this.readPos >= this.dataLen) {
      fillBuffer();
    }
    
    if (this.dataLen <= 0) {
      return -1;
    }
    return this.buffer[this.readPos++] & 0xFF;
  }

  
  public int read(byte[] paramArrayOfbyte) throws IOException {
    return read(paramArrayOfbyte, 0, paramArrayOfbyte.length);
  }

  
  public int read(byte[] paramArrayOfbyte, int paramInt1, int paramInt2) throws IOException {
    // The first byte goes through read(), so an exhausted stream returns -1. The loop then copies
    // whole buffered runs. Example: with 100 header bytes buffered and 4096 requested, one byte
    // comes from read(), then k = min(4095, 99) = 99 brings i to 100, and the next pass refills
    // from the source.
    int j = read();
    if (j == -1) {
      return -1;
    }
    
    paramArrayOfbyte[paramInt1] = (byte)j;
    
    int i;
    for (i = 1; i < paramInt2; ) {
      if (this.readPos >= this.dataLen) {
        fillBuffer();
      }
      
      if (this.dataLen <= 0) {
        break;
      }
      int k = Math.min(paramInt2 - i, this.dataLen - this.readPos);
      ArrayUtils.copy(this.buffer, this.readPos, paramArrayOfbyte, paramInt1 + i, k);
      i += k;
      this.readPos += k;
    } 
    
    // The count stored may be less than requested once the source ends mid-request.
    return i;
  }

  
  public int available() throws IOException {
    // Reports only what the source has, not bytes still held in buffer.
    return this.source.available();
  }

  
  public void close() throws IOException {
    this.source.close();
  }

  
  private void fillBuffer() throws IOException {
    // Each chunk is digested once, as it enters the buffer, not as it is handed to callers.
    this.dataLen = this.source.read(this.buffer, 0, this.buffer.length);
    this.readPos = 0;
    
    if (this.dataLen <= 0) {
      finishVerification();
    } else {
      updateDigest(this.buffer, 0, this.dataLen);
    } 
  }

  
  private void initDigest() throws AsnException {
    try {
      this.hasher = new Hasher();
      // A code outside 1 to 6 starts no algorithm. In FIPS mode, code 2 starts none either.
      if (this.algorithm == 2 && !ByteConstants.fipsMode) {
        this.hasher.start("md5");
      }
      if (this.algorithm == 1) {
        this.hasher.start("sha1");
      }
      if (this.algorithm == 4) {
        this.hasher.start("sha-256");
      }
      if (this.algorithm == 5) {
        this.hasher.start("sha-384");
      }
      if (this.algorithm == 6) {
        this.hasher.start("sha-512");
      }
      if (this.algorithm == 3) {
        this.hasher.start("sha-224");
      }
      
    } catch (Exception exception) {
      throw new AsnException(10220, "Unknown crypto error: " + AsnException.describe(exception));
    } 
  }

  
  private void updateDigest(byte[] paramArrayOfbyte) throws AsnException {
    // When the hasher reports itself bypassed, nothing is digested and digest stays null.
    if (!this.hasher.isBypassed()) {
      try {
        this.hasher.update(paramArrayOfbyte, false);
      } catch (CryptoException cryptoException) {
        throw new AsnException(cryptoException);
      } 
    }
  }

  
  private void updateDigest(byte[] paramArrayOfbyte, int paramInt1, int paramInt2) throws AsnException {
    if (!this.hasher.isBypassed()) {
      try {
        this.hasher.update(paramArrayOfbyte, paramInt1, paramInt2, false);
      } catch (CryptoException cryptoException) {
        throw new AsnException(cryptoException);
      } 
    }
  }

  
  private void finishVerification() throws AsnException {
    if (!this.finished) {
      this.finished = true;
      
      if (!this.hasher.isBypassed()) {
        try {
          // An empty final update with the last flag set closes the computation before result() is
          // read.
          this.hasher.update(new byte[0], true);
          this.digest = this.hasher.result();
        } catch (CryptoException cryptoException) {
          throw new AsnException(cryptoException);
        } 
      }
      
      // Persist the data needed to verify an asynchronous MDN later
      if (!this.mdnDir.equals("")) {
        
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<AsyncMDNVerificationData>\n");
        // getMicHeader already sees the digest set just above. With a bypassed hasher this element
        // is empty.
        stringBuffer.append("<OriginalContentMIC>" + getMicHeader() + "</OriginalContentMIC>\n");
        stringBuffer.append("<OriginalMDNOptions>" + this.mdnOptions + "</OriginalMDNOptions>\n");
        
        if (!ByteUtils.isNullOrEmpty(this.customData)) {
          stringBuffer.append("<CustomData>" + this.customData + "</CustomData>\n");
        }
        stringBuffer.append("</AsyncMDNVerificationData>\n");
        
        // The file mdnFileName inside mdnDir is replaced if it exists. Write failures become
        // AsnException 10614, and errors on close are ignored.
        File file = new File(this.mdnDir, this.mdnFileName);
        byte[] arrayOfByte = ByteUtils.toBytes(stringBuffer.toString());
        
        FileOutputStream fileOutputStream = null;
        try {
          fileOutputStream = new FileOutputStream(file);
          fileOutputStream.write(arrayOfByte, 0, arrayOfByte.length);
        } catch (IOException iOException) {
          throw new AsnException(iOException, 10614, AsnException.describe(iOException));
        } finally {
          try {
            if (fileOutputStream != null) {
              fileOutputStream.close();
            }
          } catch (IOException iOException) {}
        } 
      } 
    } 
  }

  
  /**
   * The header is the Base64 digest, a comma, the algorithm name and CRLF, e.g. "<base64>,
   * sha-256\r\n". It is empty before the digest exists.
   */
  public String getMicHeader() {
    String str = "";
    if (this.digest != null) {
      
      str = str + ByteUtils.toBase64(getDigestBytes());
      if (this.algorithm == 2) {
        str = str + ", md5\r\n";
      } else if (this.algorithm == 1) {
        str = str + ", sha1\r\n";
      } else if (this.algorithm == 4) {
        str = str + ", sha-256\r\n";
      } else if (this.algorithm == 5) {
        str = str + ", sha-384\r\n";
      } else if (this.algorithm == 6) {
        str = str + ", sha-512\r\n";
      } else if (this.algorithm == 3) {
        str = str + ", sha-224\r\n";
      } 
    } 
    return str;
  }
}
