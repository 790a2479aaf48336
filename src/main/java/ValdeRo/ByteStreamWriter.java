/*
 * Encodes numbers, strings and raw arrays as bytes and passes them to a subclass's write, which
 * decides where they go. Multi-byte values are staged in one scratch buffer shared by all instance
 * write methods and passed on as its first 1 to 8 bytes, so calls on one instance must not
 * overlap. The static put helpers do the same encoding into a caller's array at an offset.
 */
package ValdeRo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ByteStreamWriter
{
  /**
   * Scratch space; the methods here use at most its first eight bytes.
   */
  private byte[] buffer  = new byte[255];

  protected ByteStreamWriter()
  {
  }

  public abstract void write(byte[] bytes, int offset, int length)
    throws IOException;

  public abstract byte[] toByteArray()
    throws IOException;

  public static void putIntLE(byte[] array, int offset, int value)
  {
    // Little-endian: 0x12345678 at offset 0 gives bytes 78 56 34 12.
    array[(0 + offset)] = (byte)(0xFF & value);
    array[(1 + offset)] = (byte)(0xFF & value >>> 8);
    array[(2 + offset)] = (byte)(0xFF & value >>> 16);
    array[(3 + offset)] = (byte)(0xFF & value >>> 24);
  }

  public static void putShortBE(byte[] array, int offset, int value)
  {
    // Big-endian in two bytes: 0x1234 gives 12 34, and bits above 16 are dropped.
    array[(1 + offset)] = (byte)(0xFF & value);
    array[offset] = (byte)(0xFF & value >>> 8);
  }

  public static void putIntBE(byte[] array, int offset, int value)
  {
    // Big-endian: 0x12345678 gives 12 34 56 78; the array needs four bytes from offset.
    array[(3 + offset)] = (byte)(0xFF & value);
    array[(2 + offset)] = (byte)(0xFF & value >>> 8);
    array[(1 + offset)] = (byte)(0xFF & value >>> 16);
    array[offset] = (byte)(0xFF & value >>> 24);
  }

  public void writeByte(int value)
    throws IOException
  {
    // Only the low eight bits are kept, so 0x1FF writes FF.
    this.buffer[0] = (byte)(0xFF & value);
    write(this.buffer, 0, 1);
  }

  public void writeShortBE(int value)
    throws IOException
  {
    this.buffer[1] = (byte)(0xFF & value);
    this.buffer[0] = (byte)(0xFF & value >>> 8);
    write(this.buffer, 0, 2);
  }

  public void writeIntBE(int value)
    throws IOException
  {
    this.buffer[3] = (byte)(0xFF & value);
    this.buffer[2] = (byte)(0xFF & value >>> 8);
    this.buffer[1] = (byte)(0xFF & value >>> 16);
    this.buffer[0] = (byte)(0xFF & value >>> 24);
    write(this.buffer, 0, 4);
  }

  public void writeLongBE(long value)
    throws IOException
  {
    this.buffer[7] = (byte)(int)(0xFF & value);
    this.buffer[6] = (byte)(int)(0xFF & value >>> 8);
    this.buffer[5] = (byte)(int)(0xFF & value >>> 16);
    this.buffer[4] = (byte)(int)(0xFF & value >>> 24);
    this.buffer[3] = (byte)(int)(0xFF & value >>> 32);
    this.buffer[2] = (byte)(int)(0xFF & value >>> 40);
    this.buffer[1] = (byte)(int)(0xFF & value >>> 48);
    this.buffer[0] = (byte)(int)(0xFF & value >>> 56);
    write(this.buffer, 0, 8);
  }

  public void writeShortLE(int value)
    throws IOException
  {
    this.buffer[0] = (byte)(0xFF & value);
    this.buffer[1] = (byte)(0xFF & value >>> 8);
    write(this.buffer, 0, 2);
  }

  public void writeMediumLE(int value)
    throws IOException
  {
    // Three-byte little-endian; the top byte is dropped, so 0x01020304 writes 04 03 02.
    this.buffer[0] = (byte)(0xFF & value);
    this.buffer[1] = (byte)(0xFF & value >>> 8);
    this.buffer[2] = (byte)(0xFF & value >>> 16);
    write(this.buffer, 0, 3);
  }

  public void writeIntLE(int value)
    throws IOException
  {
    this.buffer[0] = (byte)(0xFF & value);
    this.buffer[1] = (byte)(0xFF & value >>> 8);
    this.buffer[2] = (byte)(0xFF & value >>> 16);
    this.buffer[3] = (byte)(0xFF & value >>> 24);
    write(this.buffer, 0, 4);
  }

  public void writeLongLE(long value)
    throws IOException
  {
    this.buffer[0] = (byte)(int)(0xFF & value);
    this.buffer[1] = (byte)(int)(0xFF & value >>> 8);
    this.buffer[2] = (byte)(int)(0xFF & value >>> 16);
    this.buffer[3] = (byte)(int)(0xFF & value >>> 24);
    this.buffer[4] = (byte)(int)(0xFF & value >>> 32);
    this.buffer[5] = (byte)(int)(0xFF & value >>> 40);
    this.buffer[6] = (byte)(int)(0xFF & value >>> 48);
    this.buffer[7] = (byte)(int)(0xFF & value >>> 56);
    write(this.buffer, 0, 8);
  }

  public void writeBytes(byte[] bytes)
    throws IOException
  {
    write(bytes, 0, bytes.length);
  }

  public int writeString(String value, Charset encoding)
    throws IOException
  {
    byte[] bytes = stringToBytes(value, encoding);
    writeBytes(bytes);
    // Returns the encoded byte count, which can exceed the character count for multi-byte
    // encodings.
    return bytes.length;
  }

  public void writeFloat(float data)
    throws IOException
  {
    // ByteBuffer encodes big-endian, so reversing gives little-endian IEEE 754 bytes.
    writeBytes(reverseBytes(floatToBytes(data)));
  }

  public void writeDouble(double data)
    throws IOException
  {
    writeBytes(reverseBytes(doubleToBytes(data)));
  }

  public static byte[] floatToBytes(float value)
  {
    return ByteBuffer.allocate(4).putFloat(value).array();
  }

  public static byte[] doubleToBytes(double number)
  {
    return ByteBuffer.allocate(8).putDouble(number).array();
  }

  public static byte[] stringToBytes(String value, Charset encoding)
    throws IOException
  {
    if (value == null) {
      // A null string yields null rather than an empty array.
      return null;
    }
    try
    {
      // The charset is looked up by name; any failure becomes an IOException with no message.
      byte[] bytes = value.getBytes(encoding.name());
      return bytes;
    }
    catch (Exception cause) {
      throw new IOException(null, cause);
    }
  }

  protected void throwWriteError(Exception e)
    throws IOException
  {
    // Always throws: with the cause's message when one is given, else a fixed message.
    if (e != null) {
      String message = "";
      message = e.getMessage();
      throw new IOException(message);
    }
    throw new IOException("Cannot write bytes to the stream.");
  }

  public static byte[] reverseBytes(byte[] bytes) {
    // Returns a new reversed copy and leaves the input untouched.
    byte[] reversed = new byte[bytes.length];
    int index = bytes.length - 1;
    for (byte b : bytes) {
      reversed[(index--)] = b;
    }
    return reversed;
  }
}
