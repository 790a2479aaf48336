package ValdeRo;

/**
 * An element of a sequence that is there or not ({@link ResponseWriter}'s signature): one that is
 * not present is neither read nor written.
 */
class OptionalElement extends Asn1Element {

	private boolean present = false;

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean value) {
		present = value;
	}

	@Override
	public int parse(byte[] bytes, int fromPos) throws ComponentException {
		return present ? super.parse(bytes, fromPos) : fromPos;
	}

	@Override
	public void writeTo(DerWriter dos) throws ComponentException {
		if (present) {
			super.writeTo(dos);
		}
	}
}
