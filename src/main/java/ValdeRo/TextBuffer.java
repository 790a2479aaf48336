package ValdeRo;

public class TextBuffer extends JsonReader
{
  public TextBuffer()
  {
    this(null);
  }

  public TextBuffer(ReplicationAware parent)
  {
    super(parent);
  }

  public void write(String value)
  {
    setName(value);
    readStart();
  }
}
