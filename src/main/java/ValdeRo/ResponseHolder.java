/*
 * Reads one response element. Tag 160 fills attribute and any other tag fills description; the
 * field not chosen keeps its earlier value.
 */
package ValdeRo;

class ResponseHolder
{
	public FieldDescription description = null;

	public Asn1Attribute attribute = null;

	public void read(ByteReader paramSPHelper)
	{
		int i = paramSPHelper.readTag();
		// 0xA0: context-specific constructed element
		if (i == 160) {
			this.attribute = new Asn1Attribute();
			this.attribute.read(paramSPHelper, i);
		}
		else {
			this.description = new FieldDescription();
			this.description.read(paramSPHelper);
		}
	}
}
