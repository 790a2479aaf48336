/*
 * Holds an ASN.1 algorithm identifier: an OID plus optional parameters, kept as raw encoded bytes
 * and, for several recognised OIDs, also as a parsed object. decode reads the OID and then stores
 * the parameters: a NULL becomes an empty array, missing parameters become null, and anything else
 * is kept as raw bytes and parsed for the PSS, PBES2, PKCS#12 PBE and DH OIDs. encode rebuilds the
 * bytes from parameterObject for three of those OIDs before writing them. The three-argument
 * constructor builds PSS parameters directly.
 */
package ValdeRo;

class AlgorithmIdentifier {

	public String algorithmOid = "";
	/**
	 * Null means the parameters are left out, an empty array means an explicit ASN.1 NULL, and any
	 * other value is written as raw encoded bytes.
	 */
	public byte parameters[] = null;
	public Object parameterObject = null;

	public AlgorithmIdentifier() {
	}

	/**
	 * An RSASSA-PSS identifier (RFC 4055) with the hash {@code hashOid}, MGF1 over
	 * {@code mgfHashOid} and a salt of {@code saltLength} bytes (-1: the hash's length).
	 */
	public AlgorithmIdentifier(String hashOid, String mgfHashOid, int saltLength) {
		algorithmOid = "1.2.840.113549.1.1.10";
		RsaPssParameters p = new RsaPssParameters();
		p.hashAlgorithm = new AlgorithmIdentifier();
		p.hashAlgorithm.algorithmOid = hashOid;
		p.hashAlgorithm.parameters = ByteConstants.EMPTY_BYTES;
		AlgorithmIdentifier mgfHash = new AlgorithmIdentifier();
		mgfHash.algorithmOid = mgfHashOid;
		mgfHash.parameters = ByteConstants.EMPTY_BYTES;
		AsnBuilder b = new AsnBuilder();
		// The MGF1 parameter is itself an encoded identifier, so the hash identifier is serialized
		// here and its bytes become the MGF1 parameters.
		mgfHash.encode(b);
		p.maskGenAlgorithm = new AlgorithmIdentifier();
		p.maskGenAlgorithm.algorithmOid = RsaPssParameters.MGF1;
		p.maskGenAlgorithm.parameters = b.toByteArray();
		// A negative salt length takes the hash's digest length, so a 32-byte digest gives a salt
		// of 32.
		p.saltLength = saltLength >= 0 ? saltLength
				: DigestUtils.create(OidRegistry.b(hashOid)).getDigestLength();
		// parameters stays null here, and encode derives it from this object.
		parameterObject = p;
	}

	public void decode(ByteReader reader) {
		decode(reader, 48);
	}

	public void decode(ByteReader reader, int expectedTag) {
		reader.enterConstructed(expectedTag);
		algorithmOid = reader.readOid();

		if (reader.hasMore()) {
			// ASN.1 NULL parameters
			if (reader.peekTag() == 5) {
				reader.readNull();
				parameters = ByteConstants.EMPTY_BYTES;
			}
			else {
				// The raw bytes are kept even when they are parsed, so identifiers with
				// unrecognised OIDs round-trip unchanged.
				parameters = reader.readEncoded();
				if (algorithmOid.equals("1.2.840.113549.1.1.10")) {
					RsaPssParameters params = new RsaPssParameters();
					params.decode(new ByteReader(parameters));
					parameterObject = params;
				}
				else if (algorithmOid.equals("1.2.840.113549.1.5.13")) {
					Pbes2Parameters params = new Pbes2Parameters();
					params.decode(new ByteReader(parameters));
					parameterObject = params;
				}
				else if (algorithmOid.equals("1.2.840.113549.1.12.1.1")
						|| algorithmOid.equals("1.2.840.113549.1.12.1.2")
						|| algorithmOid.equals("1.2.840.113549.1.12.1.3")
						|| algorithmOid.equals("1.2.840.113549.1.12.1.4")
						|| algorithmOid.equals("1.2.840.113549.1.12.1.5")
						|| algorithmOid.equals("1.2.840.113549.1.12.1.6")) {
					Pkcs12PbeParameters params = new Pkcs12PbeParameters();
					params.decode(new ByteReader(parameters));
					parameterObject = params;
				}
				else if (algorithmOid.equals("1.2.840.10046.2.1")) {
					DhDomainParameters params = new DhDomainParameters();
					params.decode(new ByteReader(parameters));
					parameterObject = params;
				}
			}
		}
		else {
			parameters = null;
		}
		reader.exitConstructed();
	}
	
	public void encode(AsnBuilder writer) {
		encode(writer, 48);
	}

	public void encode(AsnBuilder writer, int type) {
		AsnBuilder b = null;
		
		writer.beginConstructed(type);
		writer.writeOid(algorithmOid);

		// Only the PSS, DH and PBES2 OIDs are re-encoded, so PKCS#12 PBE parameters are written
		// from their decoded bytes. If the object has another type, b stays empty and a NULL is
		// written.
		if (parameterObject != null) {
			b = new AsnBuilder();

			if (algorithmOid.equals("1.2.840.113549.1.1.10")) {
				if (parameterObject instanceof RsaPssParameters)
					((RsaPssParameters)parameterObject).encode(b);
				parameters = b.toByteArray();
			}
			else if (algorithmOid.equals("1.2.840.10046.2.1")) {
				if (parameterObject instanceof DhDomainParameters)
					((DhDomainParameters)parameterObject).encode(b);
				parameters = b.toByteArray();
			}
			else if (algorithmOid.equals("1.2.840.113549.1.5.13")) {
				if (parameterObject instanceof Pbes2Parameters)
					((Pbes2Parameters)parameterObject).encode(b);
				parameters = b.toByteArray();
			}
		}

		if (parameters != null) {
			if (parameters.length == 0) {
				writer.writeNull();
			}
			else {
				writer.writeEncoded(parameters);
			}
		}
		writer.endConstructed();
	}

}
