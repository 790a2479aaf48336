package ValdeRo;

/**
 * ResponseWriter
 *
 * Functional Description
 *   A sequence of a header part, a body part and an optional
 *   signature part.
 */
class ResponseWriter extends Asn1Element
{
    /**
     * Creates a new member
     */
    public ResponseWriter(
    ) {
      tag = 48;
    }
    /**
     * Writes the header, body and optional signature parts
     */
    @Override
    public void writeTo(DerWriter dos)
        throws ComponentException
    {
      DerWriter bb =
          new DerWriter();
      headerPart.writeTo( bb );
      bodyPart.writeTo( bb );
      if  ( signaturePart.isPresent( ))
           signaturePart.writeTo( bb );
      bb.wrap( tag);
      dos.write(
          bb.toByteArray( ));
    }
    /**
     * Parses the header, body and optional signature parts
     */
    @Override
    protected int parseContent(byte bytes[ ], int dwFrom )
    {
      /* Read the header */
      dwFrom = headerPart.parse(
                bytes, dwFrom);
      if ( headerPart.complete )
      {
        /* Read the body */
        dwFrom = bodyPart.parse(
                bytes, dwFrom);
        if ( bodyPart.complete )
        {
          if ( !checked )
          {
            if ( dwFrom >= bytes.length )
              return dwFrom;
            this.checkVersion( bytes, dwFrom);
          }
          if( signaturePart.isPresent( ))
            dwFrom = signaturePart.parse(
                bytes, dwFrom );
          return this.finishParse(bytes, dwFrom);
        }
      }
      return dwFrom;
    }
    /** Enables the signature part when the next tag is 2 **/
    private void checkVersion(
        byte data[ ], int offset )
    {
      int version = peekTag(
          data, offset);
      signaturePart.setPresent(
          (version == 2)
      ); checked = true;
    }
    /**
     * Handle to the part representing the response header section
     */
    HeaderElement headerPart
        = new HeaderElement( );
    /**
     * Handle to the part representing the response body section
     */
    BodyElement bodyPart
        = new BodyElement( );
    /**
     * Handle to a part representing the cryptographic signature.
     */
    OptionalElement signaturePart =
        new OptionalElement( );
    /** Internal, signature part check **/
    private boolean checked
        = false;
}
