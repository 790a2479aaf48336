/*
 * Reads and writes the outer DER framing of a GSS-API token. That framing is an application tag
 * 0x60, a length, and an OID tag with the mechanism OID, which must equal SPNEGO_OID. The parsing
 * constructor checks each header field and derives how many bytes of inner token follow. The
 * length constructor plus writeTo produce the same header for a token of known size. encodedSize
 * predicts how many bytes writeTo reports.
 */
package ValdeRo;

import java.io.IOException;

class GssApiToken
{
  public static final byte[] SPNEGO_OID =
  { 0x2a, (byte)0x86, 0x48, (byte)0x86, (byte)0xf7, 0x12, 0x01, 0x02, 0x02 };

  public byte[] mechType = null;
  public int tokenLength = 0;
  
  public GssApiToken(PacketReader in) throws Exception
  {
    // DER framing: application tag 0x60, length, then the mechanism OID
    if (in.readByte() != 0x60)
      throw ErrorFactory.create(new ErrorMessage("Unknown GSS Token tag."));
    
    // A first length byte below 0x80 is the whole length (short form). Otherwise its low seven
    // bits count the big-endian length bytes that follow.
    int length = in.readByte();
    
    if ((length & 0x80) != 0)
    {
      int tempLength = length & 0x7f;
      
      // At most 4 length bytes are accepted, so the value can be built in an int.
      if(tempLength<0 || tempLength > 4)
        throw ErrorFactory.create(new ErrorMessage("Illegal GSS Token length."));
      
      length = 0;
      
      while (tempLength > 0)
      {
        // Each byte is masked to 0..255 before being shifted in, so that readByte results above
        // 0x7f are not sign-extended.
        length = (length << 8) + (0xff & in.readByte());
        tempLength--;
      }
      
      // Four length bytes with the top bit set overflow to a negative int, which is rejected here.
      if(length<0)
        throw ErrorFactory.create(new ErrorMessage("Illegal GSS Token length."));
    }
    
    if (in.readByte() != 6)
      throw ErrorFactory.create(new ErrorMessage("Unknown GSS Token MechType Type."));
    
    // The byte after tag 6 gives the OID length, and that many bytes are read as the mechanism.
    mechType = in.readBytes(in.readByte());

    if (!ByteArrays.areEqual(SPNEGO_OID, mechType))
      throw ErrorFactory.create(new ErrorMessage("Unknown GSS Token MechType OID."));

    // The outer length covers the OID tag byte, the OID length byte and the OID itself, and the
    // inner token is whatever remains. For example, an outer length of 100 with the 9-byte OID
    // gives 100 - 9 - 2 = 89.
    tokenLength = length - mechType.length - 2;
  }
  
  public GssApiToken(int length)
  {
    mechType = SPNEGO_OID;
    tokenLength = length;
  }

  /**
   * Writes only the header, not the inner token. The return value counts the header bytes: 1 for
   * 0x60, the length bytes, 2 for the OID tag and length, and the OID. For tokenLength 100 the
   * content length is 9 + 100 + 2 = 111, which needs 1 length byte, so the method returns 13,
   * matching encodedSize.
   */
  public int writeTo(PacketBuffer out) throws Exception
  {
    int index = 1 + mechType.length + 2;
    
    out.writeByte(0x60);
    index += writeLength(mechType.length + tokenLength + 2, out);
    out.writeByte(0x6);
    // SPNEGO_OID.length is written as the OID length, which equals mechType.length because both
    // constructors leave mechType equal to SPNEGO_OID.
    out.writeByte(SPNEGO_OID.length);
    out.write(mechType);
    
    return index;
  }
  
  public int encodedSize()
  {
    return 1+lengthSize(mechType.length+tokenLength+2)+mechType.length+2;
  }
  
  public int getTokenLength()
  {
    return tokenLength;
  }
  
  /**
   * Writes the length in short form below 128. Otherwise it writes 0x80 plus the byte count, then
   * that many big-endian bytes, and returns the total number of bytes written. For example, 300
   * becomes 0x82 0x01 0x2C and returns 3.
   */
  private int writeLength(int length, PacketBuffer out) throws IOException
  {
    int index = 0;
    
    if (length < 128)
    {
      out.writeByte((byte) length);
      index++;
    }
    else if (length < (1 << 8))
    {
      out.writeByte((byte) (0x80 | 0x1));
      out.writeByte((byte) length);
      index += 2;
    }
    else if (length < (1 << 16))
    {
      out.writeByte((byte) (0x80 | 0x2));
      out.writeByte((byte) (length >> 8));
      out.writeByte((byte) length);
      index += 3;
    }
    else if (length < (1 << 24))
    {
      out.writeByte((byte) (0x80 | 0x3));
      out.writeByte((byte) (length >> 16));
      out.writeByte((byte) (length >> 8));
      out.writeByte((byte) length);
      index += 4;
    }
    else
    {
      out.writeByte((byte) (0x80 | 0x4));
      out.writeByte((byte) (length >> 24));
      out.writeByte((byte) (length >> 16));
      out.writeByte((byte) (length >> 8));
      out.writeByte((byte) length);
      index += 5;
    }
    
    return index;
  }
  
  /**
   * Uses the same thresholds as writeLength, so encodedSize agrees with what writeTo emits.
   */
  private int lengthSize(int length)
  {
    int index = 1;
    
    if (length < (1 << 7))
    {
      index = 1;
    } 
    else if (length < (1 << 8))
    {
      index = 1 + 1;
    } 
    else if (length < (1 << 16))
    {
      index = 1 + 2;
    } 
    else if (length < (1 << 24))
    {
      index = 1 + 3;
    } 
    else
    {
      index = 1 + 4;
    }
    
    return index;
  }
}
