/*
 * Frame carrying one connection id, with type code 25. readFrom reads just the variable-length id,
 * while writeTo emits the type code first and then the id.
 */
package ValdeRo;

class RetireConnIdPacket
  extends QuicFrame
{
  public long connectionId;
  
  public RetireConnIdPacket()
  {
    this.type = 25;
  }
  
  @Override
  public void readFrom(PacketBuffer rd)
  {
    this.connectionId = rd.readVarLong();
  }
  
  @Override
  public void writeTo(PacketBuffer wr)
  {
    wr.writeVarInt(25);
    wr.writeVarLong(this.connectionId);
  }
  
  @Override
  public String toString()
  {
    return "RETIRE_CONN_ID: (PkNum: " + this.connectionId + ")";
  }
}
