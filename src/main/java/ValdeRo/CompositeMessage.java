/*
 * Encodes and decodes a message made of a header, a body and a footer under tag 48. Writing
 * encodes the three parts in that order into a scratch Output, wraps them in the tag, then copies
 * the bytes to the stream. Reading decodes in the same order and returns at the first incomplete
 * part, so later parts are left untouched.
 */
package ValdeRo;

class CompositeMessage extends AbstractMessage {

  HeaderCodec headerPart = new HeaderCodec();
  BodyCodec bodyPart = new BodyCodec();
  FooterCodec footerPart;

  public CompositeMessage() {
    tag = 48;
    footerPart = new FooterCodec();
  }

  public CompositeMessage(FooterSource source) {
    tag = 48;
    footerPart = new FooterCodec(source);
  }

  @Override
  public void writeTo(Output stream)
    throws Asn1Exception {
    Output dos = new Output();

    headerPart.writeTo(dos);
    bodyPart.writeTo(dos);
    footerPart.writeTo(dos);

    // Wrap the parts with the tag
    dos.wrap(tag);
    stream.write(dos.toByteArray());
  }

  @Override
  protected int readFrom(byte[] buffer, int offset) {
    int temp = headerPart.decode(buffer, offset);

    if (!headerPart.complete) {
      return temp;
    }

    temp = bodyPart.decode(buffer, temp);

    if (!bodyPart.complete) {
      return temp;
    }

    temp = footerPart.decode(buffer, temp);

    if (!footerPart.complete) {
      return temp;
    }

    return readRemainder(buffer, temp);
  }
}
