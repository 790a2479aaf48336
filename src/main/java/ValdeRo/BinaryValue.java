/*
 * Value holder for a label, a byte array and a flag, built on the encoder base class; it is set
 * through the constructor, and only the data has a setter.
 */
package ValdeRo;

public class BinaryValue extends BaseAsnEncoder
{
  /**
   * The no-arg constructor keeps these defaults, so its getters return an empty label and an empty
   * array rather than null.
   */
  private String label = "";
  private byte[] data = new byte[0];
  private boolean flag = false;

  public BinaryValue()
  {
    
  }
  
  public BinaryValue(String label, byte[] data, boolean flag)
  {
    this.label = label;
    this.data = data;
    this.flag = flag;
  }
  
  public String getLabel()
  {
    return label;
  }
  
  public byte[] getData()
  {
    return data;
  }

  public boolean isFlag()
  {
    return flag;
  }

  
  public void setData(byte[] data)
  {
    this.data = ByteUtils.copy(data);
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();    
  }
}
