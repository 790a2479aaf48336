/*
 * Frame with type 5 carrying a stream id and an application error code, both as variable-length
 * integers.
 */
package ValdeRo;

class StopSendingFrame
  extends BaseFrame {
  public long streamId;
  public long appErrorCode;
  
  public StopSendingFrame() {
    this.frameType = 5;
  }

  
  public StopSendingFrame(long paramLong1, long paramLong2) {
    this.frameType = 5;
    this.streamId = paramLong1;
    this.appErrorCode = paramLong2;
  }

  
  /**
   * Expects the type byte to be consumed already, while writeTo writes it before the two fields.
   */
  public void readFrom(FrameBuffer paramFrameBuffer) {
    this.streamId = paramFrameBuffer.readVarLong();
    this.appErrorCode = paramFrameBuffer.readVarLong();
  }

  
  public void writeTo(FrameBuffer paramFrameBuffer) {
    paramFrameBuffer.writeByte(5);
    paramFrameBuffer.writeVarLong(this.streamId);
    paramFrameBuffer.writeVarLong(this.appErrorCode);
  }

  
  public String toString() {
    return "STOP_SENDING: (StreamId: " + this.streamId + ", AppErrorCode: " + this.appErrorCode + ")";
  }
}
