package ValdeRo;

/**
 * Uses a digest size of 224 and a block size of 144.
 */
public class Settings extends DigestBase
{
  public Settings( )
  {   digestSize = 224;
      blockSize = 144;
      reset();
  }
  /**
   * Returns a copy with the same state
   */
  @Override
  public Object  clone(
  ) throws CloneNotSupportedException
  {
    Settings cf =
        new Settings(
    );
    copyTo(cf);
    return cf;
  }
}
