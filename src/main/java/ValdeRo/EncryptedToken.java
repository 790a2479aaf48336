package ValdeRo;

class EncryptedToken {
	public int tokenType;
	public int keyVersion;

	public GssContext encryptionType;
	public CryptoProps cryptoProps;

	public int dataLength;
	public byte[] data;
	public int dataOffset = 0;
	public byte[] checksum;
	public Key key = null;

	public int checksumSize = 0;

	public int rotation = 0;

	protected GssWrapToken header = null;

	public EncryptedToken(int tokenType, GssContext encryptionType, Key key) throws Exception {
		this.tokenType = tokenType;
		this.encryptionType = encryptionType;
		this.key = key;
		this.cryptoProps = encryptionType.getCryptoProps();
		this.keyVersion = encryptionType.nextSeqNum();
	}

	public EncryptedToken(byte[] token, GssContext encryptionType, Key key) throws Exception {
		this.encryptionType = encryptionType;
		this.key = key;
		this.cryptoProps = encryptionType.getCryptoProps();

		PacketReader alis = new PacketReader(token);

		header = new GssWrapToken(alis, this);
		tokenType = header.tokenId;

		if (tokenType != 1284) {
			throw ErrorFactory.create(new ErrorBuilder("Unsupported Token (" + tokenType + ")."));
		}

		dataOffset = 22;

		dataLength = alis.readInt();

		data = alis.readBytes(dataLength);

		rotateData();

		if (!key.isConfidential()) {
			int clen = CryptoProps.checksumLength(encryptionType.getEType());
			checksum = new byte[clen];
			System.arraycopy(data, dataLength - clen, checksum, 0, clen);
			if (clen != checksumSize) {
				throw ErrorFactory.create(new ErrorBuilder(GssContext.tokenTypeName(tokenType) + " : EC incorrect!"));
			}
		}
	}

	private void rotateData() {
		if (rotation % dataLength != 0) {

			rotation %= dataLength;
			byte[] d = new byte[dataLength];
			System.arraycopy(data, rotation, d, 0, dataLength - rotation);
			System.arraycopy(data, 0, d, dataLength - rotation, rotation);

			data = d;
		}
	}

	protected boolean verify(byte[] header, int offset, int length) throws Exception {
		byte[] bp = computeChecksum(header, offset, length);
		if (!CryptoProps.bytesEqual(bp, checksum)) {
			return false;
		}
		return true;
	}

	protected void rekey(byte[] header, int offset, int length, Key key) throws Exception {
		this.key.setMode(0);
		this.header = new GssWrapToken(tokenType, key.isConfidential(), this);
		dataOffset = 24;

		if (!key.isConfidential()) {
			checksum = computeChecksum(header, offset, length);

			this.header.header[4] = (byte) (checksum.length >>> 8);
			this.header.header[5] = (byte) checksum.length;
		}
	}

	private byte[] computeChecksum(byte[] header, int offset, int length) throws Exception {
		boolean lb = ((this.header.header[2] & 0x02) == 0x02) && (tokenType == 1284);

		if (!lb && (tokenType == 1284)) {
			this.header.header[4] = this.header.header[5] = this.header.header[6] = this.header.header[7] = 0;
		}

		return computeMac(this.header.header, header, offset, length, dataOffset);
	}

	private byte[] computeMac(byte[] header, byte[] data, int dataOffset, int dataLen, int keyUsageNo)
			throws Exception {
		int hLen = (header != null) ? header.length : 0;

		byte[] newData = new byte[dataLen + hLen];
		System.arraycopy(data, dataOffset, newData, 0, dataLen);
		if (header != null) {
			System.arraycopy(header, 0, newData, dataLen, header.length);
		}

		switch (encryptionType.getEType()) {
		case 17:
		case 18:

			return cryptoProps.calculateChecksum(encryptionType.getSubKey(), keyUsageNo, newData, 0, newData.length);

		default:
			throw ErrorFactory.create(new ErrorBuilder("Unsupported etype: " + encryptionType.getEType()));
		}
	}
}
