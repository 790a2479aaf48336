package ValdeRo;

/**
 * An INTEGER of a CMS structure (a version, a key length).
 */
class IntegerValue extends CmsValue {

	/** The value. */
	public int a = 0;

	@Override
	void write(AsnBuilder w) {
		w.writeInteger(a);
	}
}
