/*
 * Wraps one inner element under a tag, 160 by default. encode wraps the inner encoding in the tag,
 * and decode reads the header, then the inner element, then finishes.
 */
package ValdeRo;

class TaggedAsnElement extends AsnElement
{
	AsnElement inner = null;

	public TaggedAsnElement()
	{
		this.tagValue = 160;
	}

	public TaggedAsnElement(int value)
	{
		this.tagValue = value;
	}

	@Override
	public void encode(AsnBuffer parent) throws Asn1Exception
	{
		AsnBuffer buffer = new AsnBuffer();
		this.inner.encode(buffer);
		buffer.wrapTag(this.tagValue);
		parent.append(buffer.toByteArray());
	}

	@Override
	public int decode(byte[] buf, int pos) throws Asn1Exception
	{
		if (this.done) {
			return pos;
		}
		pos = super.decode(buf, pos);
		if (this.inner == null) {
			this.inner = new AsnElement();
		}
		pos = this.inner.decode(buf, pos);
		// While the inner element is not done, the position reached is returned without finishing.
		if (!this.inner.done) {
			return pos;
		}
		pos = finishDecode(buf, pos);
		return pos;
	}

	/**
	 * The given child is used only when no inner element exists yet, and its decoding is skipped
	 * if it is already done.
	 */
	public int decodeWith(byte[] buf, int pos, AsnElement child) throws Asn1Exception
	{
		pos = super.decode(buf, pos);
		if (this.inner == null) {
			this.inner = child;
		}
		if (!this.inner.done) {
			pos = this.inner.decode(buf, pos);
			if (!this.inner.done) {
				return pos;
			}
		}
		pos = finishDecode(buf, pos);
		return pos;
	}

	/**
	 * No content of its own is read; the inner element consumes it.
	 */
	@Override
	protected int decodeContent(byte[] buf, int pos)
	{
		return pos;
	}
}
