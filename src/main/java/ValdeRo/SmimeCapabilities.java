package ValdeRo;

/**
 * The S/MIME capabilities attribute's value (RFC 8551): a SEQUENCE OF {@link SmimeCapability}.
 */
class SmimeCapabilities extends ValueSet {

	public SmimeCapabilities() {
		super(0x30);
	}
}
