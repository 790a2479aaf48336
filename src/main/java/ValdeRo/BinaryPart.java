package ValdeRo;

/**
 * BinaryPart.
 *
 * Functional Description
 *   Keeps the raw bytes of a nested element; bytes read over
 *   several calls are concatenated.
 */
class BinaryPart extends Asn1Element
{
    /**
     * Writes the stored bytes, or the nested element if nothing is stored
     */
    @Override
    public void writeTo( DerWriter dos )
        throws ComponentException
    {
      if( data != null )
        dos.writeRaw(data);
      else
        element.writeTo( dos );
    }
    /**
     * Parses a binary-encoded stream of bytes starting at fromPos
     * and returns the offset after the parsed bytes
     */
    @Override
    public int parse( byte[] bytes, int fromPos)
        throws ComponentException
    {
        /* If current state is parsed - skip the part */
        if ( complete )
         return fromPos;

        int beginOffset = fromPos;
        int endOffset   = element.parse( bytes,
                fromPos);

        if (     data    == null   )
          data = ByteUtils.copyRange(
            bytes, beginOffset, endOffset
                - beginOffset);
        else {
          int tmpBufferLen
              =   (endOffset - beginOffset
                             ) + data.length;

          byte tmpBuffer[] =
              new byte[tmpBufferLen];

          ByteArrays.copy(data,        0,
                tmpBuffer, 0, data.length);

          ByteArrays.copy(bytes,       beginOffset,
                tmpBuffer, data.length,
                                endOffset  - beginOffset);
                 data = tmpBuffer;
        }
        /* set the state */
        complete       = element.complete;

        return endOffset;
    }
    /* Handle to the binary encoded block of bytes */
    byte    data   [ ]
      = null;
    AnyElement element
      = new AnyElement(
    );
}
