package ValdeRo;

/**
 * A value under an explicit tag [0] (the content of a ContentInfo).
 */
class ExplicitValue extends CmsValue {

	/** The value. */
	public Object a = null;

	@Override
	void write(AsnBuilder w) {
		if (a == null) {
			return;
		}
		w.beginElement(0xA0);
		CmsValue.write(w, a);
		w.endElement();
	}
}
