package ValdeRo;

/**
 * A certificate's serial number (an INTEGER of any size): {@code n} as read from the
 * certificate, {@code a} as written (the same bytes unless set otherwise).
 */
class CertSerial extends CmsValue {

	/** The serial number as read, big-endian two's complement. */
	public byte[] n = ByteConstants.EMPTY_BYTES;
	/** The serial number to write; null writes {@link #n}. */
	public byte[] a = null;

	@Override
	void write(AsnBuilder w) {
		w.writeIntegerBytes(a != null ? a : n);
	}
}
