/*
 * Writer for the no-op message kind; it contributes no parts and reports zero.
 */
package ValdeRo;

import java.util.List;

class NoOpBatchReader extends AbstractEncodedWriter
{
  @Override
  public Message getKind()
  {
    return MessageKinds.NO_OP;
  }

  @Override
  protected int collectParts(List<byte[]> parts, AbstractResult result)
    throws Exception
  {
    return 0;
  }
}
