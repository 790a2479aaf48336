/*
 * Encodes a collection of KeyPurposeId elements as one tagged sequence, and names KeyPurposeId as
 * the element type the base collection creates.
 */
package ValdeRo;

class ExtKeyUsageSequence
  extends Asn1Collection
{

    public ExtKeyUsageSequence()
    {
        this.tag=48;
    }

    @Override
    public void encode(DerWriter output)
      throws Asn1Exception
    {
        DerWriter content = new DerWriter();
        // Elements go into a separate buffer first so the whole content can be wrapped with the
        // tag; any element that is not a KeyPurposeId stops encoding with error 222.
        for (int i=0;i<this.elements.size();i++)
        {
            if (!(this.elements.get(i) instanceof KeyPurposeId))
                throw new Asn1Exception(222, "Type validation error in ExtKeyUsage.");
            ((KeyPurposeId)this.elements.get(i)).encode(content);
        }
        content.wrap(this.tag);
        output.write(content.toByteArray());
    }

    @Override
    protected Asn1Element createElement()
    {
        return new KeyPurposeId();
    }
}
