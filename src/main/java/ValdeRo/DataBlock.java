package ValdeRo;

/**
 * The recipient of a CMS KeyTransRecipientInfo: its certificate's issuer and serial number, or
 * its subject key identifier under [0] (see {@link ColumnValueHolder}).
 */
class DataBlock extends ColumnValueHolder {

	/**
	 * Reads the recipient identifier.
	 */
	public void decode(ByteReader reader) {
		readFrom(reader);
	}
}
