package ValdeRo;

/**
 * An MQTT message.
 *
 */
public class MqttMessage extends BaseAsnEncoder {

  /**
   * The names of all the MQTT message types.
   */
  private static final String[] TYPE_NAMES = new String[] { 
    "", "CONNECT", "CONNACK", "PUBLISH", "PUBACK", "PUBREC",
    "PUBREL", "PUBCOMP", "SUBSCRIBE", "SUBACK", "UNSUBSCRIBE",
    "UNSUBACK", "PINGREQ", "PINGRESP", "DISCONNECT" };
   
  /**
   * The buffer in which the message is stored.
   */
  private PacketBuffer buffer  = null;
  
  /**
   * The type of this message.
   */
  private int                  type      = 0;
  
  /**
   * The message flags. Also contains the Dup, QoS, and Retained.
   */
  private int                  flags     = 0;
  
  /**
   * The remaining length of the message after the initial bytes..
   */
  private int                  remainingLength = -1;

  /**
   * The bytes required for the length.
   */
  private int                  lengthBytes = 0;
  
  /**
   * The packet identifier.
   */
  private int                  packetId = -1;

  /**
   * Create a new instance from a byte array.
   * 
   * @param data
   *          the data.
   */
  public MqttMessage(byte[] data) {
    // Extract the data needed from the header
    buffer = new PacketBuffer(data); 
    type = (data[0] & 0xF0) >> 4;
    flags = data[0] & 0x0F;
    int[] lengthUsed = new int[1];
    remainingLength = decodeVarLength(data, lengthUsed);
    lengthBytes = lengthUsed[0];

    skipFixedHeader();
    
    // PUBACK, PUBREC, PUBREL, PUBCOMP, SUBACK and UNSUBACK carry a packet id.
    if( type == 4 || type == 5 || type == 6 || type == 7 ||
        type == 9 || type == 11 )
    {
      packetId = readUnsignedShort();
      skipFixedHeader();
    }
  }

  /**
   * Create a new instance of the message.
   * 
   * @param type
   *          the type.
   */
  public MqttMessage(int type) {
    this.type = type;
    this.flags = 0;
    this.remainingLength = -1;
    this.lengthBytes = 0;
    this.buffer = new PacketBuffer();
   
    buffer.writeByte( ( this.type << 4 | flags ) & 0xff);
  }
  
  /**
   * Get the type of this message.
   * @return the type.
   */
  public int getType() {
    return type;
  }

  /**
   * Get the Dup flag.
   * @return {@code true} if flag is set.
   */
  public boolean isDup() {
    return ((flags & 0x08) != 0) ? true : false;
  }

  /**
   * Get the Retained flag.
   * @return {@code true} if the flag is set.
   */
  public boolean isRetained() {
    return ((flags & 0x01) != 0) ? true : false;
  }

  /**
   * Get the QoS flag.
   * @return the value.
   */
  public int getQos() {
    return (flags & 0x06) >> 1;
  }
  
  /**
   * Get the length of the message after the header.
   * @return the length.
   */
  public int getRemainingLength() {
    return remainingLength;
  }
  
  /**
   * Get the packet id for this message.
   * @return the packet id, or -1 if no id present.
   */
  public int getPacketId() {
    return packetId;
  }

  /**
   * @param dup
   *          The dup to set.
   */
  public void setDup(boolean dup) {
    if( dup )
      flags |= 0x08;
    else
      flags &= ~0x08;
    buffer.setByte(0,(byte) (( type << 4 | flags ) & 0xff) );
  }

  /**
   * @param retain
   *          The retain to set.
   */
  public void setRetained(boolean retain) {
    if( retain )
      flags |= 0x01;
    else
      flags &= ~0x01;
    buffer.setByte(0, (byte) (( type << 4 | flags ) & 0xff) );
  }

  /**
   * @param qos
   *          The qos to set.
   */
  public void setQos(int qos) {
    flags &= ~0x06;
    if( qos > 0 )
      flags |= qos << 1;
     buffer.setByte(0, (byte) (( type << 4 | flags ) & 0xff) );
  }
  
  /**
   * Set the packet identifier.
   * @param id the id.
   */
  public void setPacketId(int id) {
    packetId = id;
  }
  
  /**
   * Write a byte array to the message.
   * @param data the data to write.
   */
  public void writeBytes(byte[] data) {
    buffer.write(data);
  }
  
  /**
   * Write a UTF8 string to the message.
   * @param str the string to write.
   */
  public void writeString(String str) {
    byte[] data = BytesUtil.toUtf8( str );
    buffer.writeShort( data.length );
    buffer.write( data );
  }
  
  /**
   * Write a byte to the message.
   * @param b the byte to write.
   */
  public void writeByte(int b) {
    buffer.writeByte( b );
  }
  
  /**
   * Write a short to the message.
   * @param i the int to write.
   */
  public void writeShort(int i) {
    buffer.writeShort( i );
  }
  
  /**
   * Get the bytes of the message.
   * @return the bytes.
   */
  public byte[] toBytes() {
    // Make sure the length has been set.
    if( remainingLength < 0 )
      rewriteLength();
    
    return buffer.toByteArray();
  }
  
  /**
   * Skip the fixed header and point to the variable header.
   */
  public void skipFixedHeader() {
    buffer.seek( 1 + lengthBytes );
  }
  
  /**
   * Read a byte for the buffer.
   * @return the byte.
   */
  public byte readByte() {
    return buffer.readByte();
  }
  
  /**
   * Read a UTF8 string from the buffer.
   * @return the string.
   */
  public String readString() {
    short len = buffer.readShort();
    return BytesUtil.fromUtf8( buffer.readBytes( len ) );
  }
  
  /**
   * Read an unsigned short integer from the buffer.
   * @return the integer.
   */
  public int readUnsignedShort() {
    return buffer.readShort() & 0xFFFF;
  }
  
  /**
   * Read a number of bytes from the buffer.
   * @param len the number of bytes.
   * @return the data from the buffer.
   */
  public byte[] readBytes(int len) {
    return buffer.readBytes(len);
  }
  
  /**
   * Return the current offset of the data.
   * @return the offset.
   */
  public int getOffset() {
    return buffer.position;
  }
  
  /**
   * Read a variable length at the current offset of the buffer.
   * @return the length.
   */
  public int peekRemainingLength() {
    return readLength( buffer, null );
  }
  
  /**
   * Read a varible length at the current offset.
   * @param buffer the buffer to read from.
   * @param lengthHolder array to hold how many bytes were consumed.
   * @return the length.
   */
  public static int readLength(PacketBuffer buffer, int[] lengthHolder) {
    byte encodedByte;
    int value = 0;
    int multiplier = 1;
    int byteCount = 0;
    do
    {
      // The remaining length is encoded in at most 4 bytes.
      if( byteCount >= 4 )
        return -1;
      encodedByte = buffer.readByte();
      byteCount++;
      value += (encodedByte & 127) * multiplier;
      multiplier *= 128;
    } while((encodedByte & 128) != 0);
    
    if( lengthHolder != null )
      lengthHolder[0] = byteCount;
    return value;
  } 
  
  /**
   * Get the name of an MQTT message type.
   * @param type the message type.
   * @return the name.
   */
  public static String typeName(int type) {
    if( type < 1 || type > 14 )
      return "UNKNOWN";
    else
      return TYPE_NAMES[type];
  }
  
  /**
   * Parse a message from a {@link ByteBuffer2}.  If the message is not 
   * complete then {@code null} will be returned.
   * <p>
   * If a message is parsed then the data for the message will be removed from the buffer.
   * 
   * @param buffer to parse from.
   * @return the parsed message, or {@code null}.
   */
  public static MqttMessage parse(ByteBuffer2 buffer) {
    if( buffer.length() < 2 )
      return null;
    
    // Read the data for the header so we can decode the length.
    // The header byte and the length take at most 5 bytes.
    byte[] data;
    if( buffer.length() > 5 )
      data = buffer.copyRange( 0, 5 );
    else
      data = buffer.toArray();
    
    int[] lengthUsed = new int[1];
    int remaining = decodeVarLength( data, lengthUsed );
    
    // Check that the whole length is available.
    if( remaining == -1 )
      return null;
    
    // Get the total length of the messaage.
    int totalAvailable = 1 + lengthUsed[0] + remaining;
    if( totalAvailable > buffer.length() )
      return null;
    
    MqttMessage msg = null;
    int type = data[0] >> 4;
    // PUBLISH messages get their own type
    if( type == 3 ) 
      msg = new MqttPublish( buffer.copyRange( 0, totalAvailable ) );
    else
      msg = new MqttMessage( buffer.copyRange( 0, totalAvailable ) );
    buffer.remove( 0, totalAvailable );
    return msg;
  }
  
  /**
   * Decode a variable length int.
   * @param buffer to read from.
   * @param lengthUsed holder to populate with bytes used.
   * @return the decoded value, or -1 if not all available.
   */
  private static int decodeVarLength(byte[] buffer, int[] lengthUsed) {
    byte encodedByte;
    int value = 0;
    int multiplier = 1;
    int byteCount = 0;
    
    // Insure the first byte is skipped.
    byteCount = 1;
    
    do
    {
      if( byteCount >= buffer.length )
        return -1;
      // The remaining length is encoded in at most 4 bytes.
      if( byteCount > 4 )
        return -1;
      encodedByte = buffer[byteCount];
      byteCount++;
      value += (encodedByte & 127) * multiplier;
      multiplier *= 128;
    } while((encodedByte & 128) != 0);
    
    if( lengthUsed != null )
      lengthUsed[0] = byteCount - 1;
    return value;
  }
  
  /**
   * Rewrite the length at the length offset.
   */
  protected void rewriteLength() {
    remainingLength = buffer.size() - 1;
    
    byte b1 = buffer.getByte( 0 );
    byte[] data = buffer.copyBytes(1, remainingLength );
    
    lengthBytes = 0;
    
    long value = remainingLength;
    byte[] dataArray = new byte[4];
    do
    {
      byte encodedByte = (byte) (value % 128);
      value /= 128;
      if(value > 0)
      {
        encodedByte |= 128;
      }
      dataArray[lengthBytes++] = encodedByte;
    } while(value > 0 && lengthBytes < 4);
    
    buffer.clear();
    buffer.append( b1 );
    buffer.writeRange( dataArray, 0, lengthBytes );
    
    buffer.write(data);
  } 
  
  /**
   * Split a string at a given token.
   * @param data the data to split.
   * @param token the token.
   * @return the split string, element 0 is before the token, element 1 is right of the token.
   */
  public static String[] split(String data, String token) {
    if( data == null )
      return new String[0];
    int index = data.indexOf( token );
    if( index < 0 )
      return new String[] { data };
    else
      return new String[] { BytesUtil.substring(data, 0, index), BytesUtil.substringFrom(data, index + token.length()) };
    
  }
}
