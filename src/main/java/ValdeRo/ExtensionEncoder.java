package ValdeRo;

/**
 * Writes an extension from its parts: the OID ({@code oidPart.oid}), whether it is critical
 * ({@code criticalPart.critical}) and its value ({@code valuePart.value}).
 */
class ExtensionEncoder {

	/** The critical flag. */
	static class Critical {
		public boolean critical = false;
	}

	/** The value. */
	static class Value {
		public byte[] value = ByteConstants.EMPTY_BYTES;
	}

	public KeyPurposeId oidPart = new KeyPurposeId();
	public Critical criticalPart = new Critical();
	public Value valuePart = new Value();

	/**
	 * The extension.
	 */
	public ExtensionEntry toEntry() {
		ExtensionEntry e = new ExtensionEntry();
		e.oid = oidPart.oid;
		e.critical = criticalPart.critical;
		e.value = valuePart.value;
		return e;
	}

	/**
	 * The DER encoding.
	 */
	public byte[] encode() {
		AsnBuilder b = new AsnBuilder();
		toEntry().encode(b);
		return b.toByteArray();
	}
}
