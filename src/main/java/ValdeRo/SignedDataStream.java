/*
 * Produces a multipart signed message as an InputStream, or only the signature when
 * setBufferAll(true) is used. Each read pulls bytes from a state machine in fillBuffer. It first
 * emits the opening boundary, then passes the content through unchanged from the wrapped digesting
 * input in 64 KiB chunks. Last comes a block with part headers, a detached signature and the
 * closing boundary. The signature comes from the static path signData: hashAlgorithmId picks the
 * digest OID, and buildSignerInfo makes one SignerInfo per certificate. addCertificateChain can
 * collect certificates, and the result is wrapped in a ContentInfo and encoded. Setters must be
 * called before the stream reaches the signing state.
 */
package ValdeRo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SignedDataStream extends InputStream
{
	private MicCalculatingInputStream input = null;
	/**
	 * Values 1 to 6 map to digest OIDs in hashAlgorithmId. With 0, state 3 passes a null hash to
	 * sign, and hashAlgorithmId then throws for 0.
	 */
	private int hashAlgorithm = 0;
	/**
	 * When true, the signature bytes are emitted raw under a binary transfer header; otherwise
	 * they are base64 text from StringCodec.a.
	 */
	private boolean binary;
	private boolean addSigningTime;
	private boolean includeChain;
	private boolean useSigningCertV2;
	private boolean usePss = true;
	private boolean includeRevocation = false;
	private boolean useSha=false;

	private int signerIdType = 0; // 0 = issuer/serial number; 1 = SubjectKeyIdentifier

	private String contentType = "1.2.840.113549.1.7.1"; // pkcs7-data

	private boolean bufferAll = false;

	// Signature states:
	// 0. Write boundary
	// 1. Read data through the digesting input; when exhausted, continue with 3
	// 3. Write signature block and closing boundary
	// 4. Done
	// 5. Read all data, then write only the signature
	
	private int bufferLength = 0;
	/**
	 * Bytes from bufferPos up to bufferLength-1 are still unread; a refill that leaves
	 * bufferLength at 0 marks the end of the stream.
	 */
	private byte[] buffer = null;
	private int bufferPos = 0;

	private String boundary = "";
	/**
	 * Follows the numbered states listed above; no case handles 4, so once it is reached every
	 * refill yields nothing.
	 */
	private int state = 0;
	private Vector certificates = new Vector();
	private String smimeCapabilities = "";
	private BinaryStreamSink progressListener = null;

	@Override
	public int read()
		throws IOException
	{
		// Refills only when the current chunk is used up; a refill that yields zero bytes ends the
		// stream with -1.
		if ( bufferPos >= bufferLength )
		{
			fillBuffer();
			if ( bufferLength == 0 )
				return -1;
		}
		
		// The mask turns bytes 0x80 to 0xFF into 128 to 255, so only end of stream returns -1.
		return (buffer[bufferPos++] & 0xff);
	}

	@Override
	public int read( byte[] b )
		throws IOException
	{
		return read( b, 0, b.length );
	}
	
	@Override
	public int read( byte b[], int off, int len )
		throws IOException
	{
		int bytesRead = 0;

		// Keeps refilling until len bytes are copied or the states run out. Example: len 100 with
		// 30 bytes left copies 30, refills, then copies 70.
		while ( bytesRead < len )
		{
			if ( bufferPos >= bufferLength )
			{
				fillBuffer();
			}
			
			if ( bufferLength <= 0 )
				break;
			
			int count = Math.min( len-bytesRead, bufferLength-bufferPos );
			System.arraycopy( buffer, bufferPos, b, off+bytesRead, count );
			bytesRead += count;
			
			bufferPos += count;
		}

		// -1 is returned only when nothing was copied and bytes were asked for; len 0 returns 0.
		if ( bytesRead == 0 && len > 0 )
			return -1;

		return bytesRead;
	}

	@Override
	public int available()
		throws IOException
	{
		// Counts buffered bytes plus the wrapped input's estimate; boundary and signature bytes
		// not yet generated are not included.
		int bytesAvailable = (bufferLength-bufferPos) + input.available();
		if ( bytesAvailable > 0 )
			return bytesAvailable;
		
		return 0;
	}
	
	@Override
	public void close()
		throws IOException
	{
		input.close();
	}

	private void fillBuffer()
		throws IOException
	{
		// Reset first, so a state that produces nothing leaves bufferLength 0, which both read
		// methods treat as end.
		bufferPos = 0;
		bufferLength = 0;

		switch ( state )
		{
		case 0: // write boundary and return
			{
				// With boundary "abc" the constructor stored "--abc", so this emits "--abc\r\n".
				buffer = StringCodec.j( boundary+"\r\n" );
				bufferLength = buffer.length;
				state = 1;
			}
			break;

		case 1: // read data and digest
			{
				buffer = new byte[65536];

				bufferLength = input.read(buffer);

				// Without a break here, an exhausted input falls through into case 3, so the
				// signature block follows the last data in the same refill.
				if (0 < bufferLength)
					break;

				state = 3;
			}
			
		case 3: // write signature block (no data to write before)
			{
				ByteBuffer2 block = new ByteBuffer2();
				
				block.c( ByteConstants.bH );
				block.c( boundary );
				block.c( ByteConstants.bH );
				block.c( "Content-Type: application/pkcs7-signature;  \tname=\"smime.p7s\"\r\n" );
				block.c( "Content-Disposition: attachment; filename=\"smime.p7s\"\r\n" );
				if ( binary )
					block.c( "Content-Transfer-Encoding: binary\r\n\r\n" );
				else
					block.c( "Content-Transfer-Encoding: base64\r\n\r\n" );
				
				// calculate digest		
				byte[] hash = null;
				// The input's digest is read only for a nonzero algorithm; otherwise null is
				// passed to sign.
				if (hashAlgorithm != 0)
					hash = input.getDigest();

				byte[] finalSignature = sign(hash);
				block.c( binary ? finalSignature : StringCodec.a(finalSignature, 0, finalSignature.length, true) );
				block.c( ByteConstants.bI );
				// Closing boundary, e.g. "--abc--" for boundary "abc".
				block.c( boundary+"--" );
				block.c( ByteConstants.bH );
				buffer = block.c();
				bufferLength = buffer.length;
				state = 4;
				logProgress( progressListener, 1, "Signing complete", "INFO" );
			}
			break;
			
		case 5: // read all data, then return only the signature
			{
				byte[] data = new byte[65536];
				
				// Drains and discards the content so the input's digest covers all of it; no
				// boundaries or data are emitted, only the signature.
				while (0 < input.read(data))
				{}
		
				// calculate digest		
				byte[] hash = input.getDigest();
				byte[] finalSignature = sign(hash);
				buffer = binary ? finalSignature : StringCodec.a(finalSignature, 0, finalSignature.length, true);
				bufferLength = buffer.length;
				state = 4;
				logProgress( progressListener, 1, "Signing complete", "INFO" );
			}
			break;
		}
	}

	public byte[] sign(byte[] hash) throws Asn1Exception
	{
		// Passes this stream's settings and null attribute tables, so buildSignerInfo builds its
		// own signed attributes.
		return signData( hash, certificates, hashAlgorithm, addSigningTime, includeChain, usePss, useSigningCertV2, includeRevocation, signerIdType, contentType, progressListener, smimeCapabilities, null, null, useSha );
	}
	
	public static byte[] signData(byte[] hash, Vector certificates, int hashAlgorithm, boolean addSigningTime, boolean includeChain, boolean usePss, 
								  boolean useSigningCertV2, boolean includeRevocation, int signerIdType, String contentType,
								  BinaryStreamSink progressListener, String smimeCapabilities,
								  PropertyTable existingSignedAttr, PropertyTable existingUnsignedAttr, boolean useSha)
			throws Asn1Exception
	{
		try
		{
			// create the oid for the digest algorithm
			AlgorithmValue daid = hashAlgorithmId(hashAlgorithm);

			// initialize the SignedData structure
			SignedData sd = new SignedData();
			sd.a.a = 1;
			sd.b.a(daid);
			logProgress( progressListener, 1, "Using signature hash algorithm: " + daid.a.d + " (" + OidRegistry.b( daid.a.d ) + ")", "SIGN" );
			sd.c.a.d = contentType;
			sd.c.b.a = new ZeroValue();
			sd.c.b.b( false );

			sd.d.b( includeChain ); // certificates

			CertificateSet cs = new CertificateSet();

			// loop through each certificate and add signerinfo
			for ( int i = 0; i < certificates.size(); i++ )
			{
				Certificate cert = (Certificate)certificates.get( i );
				logProgress( progressListener, 1, "Signing with certificate \"" + NameFormatter.e(cert.G()) + "\"", "SIGN" );

				BinaryPayload iassn = parseCertificate(cert);

				// digest for each signatureinfo must be calc.
				// but if there are existing SignedAttributes then they can be reused for each
				// SignerInfo in this SignedData object.
				SignerInfo si =	buildSignerInfo( hash, daid, addSigningTime, iassn,
											cert, useSigningCertV2, includeRevocation,
											signerIdType, smimeCapabilities, 
											existingSignedAttr, existingUnsignedAttr,
											useSha, contentType);
				
				sd.f.a(si);

				if ( includeChain )
				{
					// add this signers certificate and all ca certificates
					addCertificateChain( cs, cert, iassn, usePss );
				}
			}

			// cs gathers certificates across all signers and replaces sd.d only when includeChain
			// is set.
			if ( includeChain )
				sd.d = cs;

			SignatureEvents.a( progressListener, "SIGN", sd );
			SignatureEvents.b( progressListener, "SIGN", sd );

			ContentInfo ci = new ContentInfo();
			ci.a.d = "1.2.840.113549.1.7.2";
			ci.b.a = sd;

			return ci.e();
		}
		catch ( Exception e )
		{
			// Asn1Exceptions pass through unchanged; any other exception, such as a
			// NumberFormatException from a capability number, is wrapped with code 10220.
			if ( e instanceof Asn1Exception )
				throw (Asn1Exception)e;

			throw new Asn1Exception( e, 10220, "Unable to prepare signature: " + Asn1Exception.a( e ) );
		}
	}

	public static SignerInfo buildSignerInfo
	(
		byte[] hash,
		AlgorithmValue daid, 
		boolean addSigningTime, 
		BinaryPayload iassn,
		Certificate cert, 
		boolean useSigningCertV2, 
		boolean includeRevocation, 
		int signerIdType, 
		String smimeCapabilities,
		PropertyTable existingSignedAttr, 
		PropertyTable existingUnsignedAttr,
		boolean useSha,
		String contentType
	)
	{
		SignerInfo si = new SignerInfo();
		
		// With a supplied table, the content type and message digest attributes are added only
		// when absent, so existing values are kept.
		if (existingSignedAttr != null)
		{
			if (!existingSignedAttr.b("1.2.840.113549.1.9.3"))
			{
				existingSignedAttr.c("1.2.840.113549.1.9.3").j(contentType);
				existingSignedAttr.a();
			}
	
			if (!existingSignedAttr.b("1.2.840.113549.1.9.4"))
			{
				existingSignedAttr.c("1.2.840.113549.1.9.4").d(hash);
				existingSignedAttr.a();
			}
	
			if (useSha && !hasSigningCertificate(existingSignedAttr))
				existingSignedAttr.a("1.2.840.113549.1.9.16.2.47", buildEssCertId(cert, daid.a.d));
			
			si.j = new PropertyTable();
			// The table is attached with tag 160, then retagged 49 (0x31, the SET value also
			// written below) for encoding. The value signed becomes the digest of that encoding
			// rather than the content hash.
			existingSignedAttr.a = 160;
			si.j.a(existingSignedAttr);
			
			// digest the signed attributes
			existingSignedAttr.a = 49;
			byte[] digest = existingSignedAttr.b();
			hash = hashAlgorithmDigest(digest, daid.a.d);
		}
		
		if (existingUnsignedAttr != null)
		{
			si.k = new PropertyTable();
			existingUnsignedAttr.a = 161;
			si.k.a(existingUnsignedAttr);
		}
		
		// Attributes are built here only when no table was supplied and a signing time or
		// signing-certificate attribute is wanted; otherwise the hash is signed as given.
		if (existingSignedAttr == null && (addSigningTime || useSha))
		{
			si.e.b( true );
			
			// content type attribute
			Attribute attr = new Attribute();
			attr.a.d = "1.2.840.113549.1.9.3";
			{
				ContentTypeValue ctv = new ContentTypeValue();
				ctv.d = contentType;
				attr.b.a( ctv );
			}
			si.e.a( attr );

			
			if (addSigningTime)
			{
				attr = new Attribute();
				attr.a.d = "1.2.840.113549.1.9.5"; // signing time
				SigningTimeValue stv = new SigningTimeValue();
				stv.b();
				attr.b.a( stv );
				si.e.a( attr );
			}
			
			// create MessageDigest attribute
			attr = new Attribute();
			attr.a.d = "1.2.840.113549.1.9.4"; // MessageDigest
			DigestValue dv = new DigestValue();
			dv.n = hash;
			attr.b.a( dv );
			si.e.a( attr );
			
			if (useSha)
			{
				attr = buildSigningCertAttribute(cert, daid.a.d);
				si.e.a( attr );
			}
			
			if (!StringCodec.r(smimeCapabilities))
			{
				// Example: "1.2.3-128,1.2.4" yields a capability 1.2.3 with integer 128, and 1.2.4
				// with no "-" part gets its parameter marked by b(false).
				String caps[] = StringCodec.a(smimeCapabilities, ",");
				
				attr = new Attribute();
				attr.a.d = "1.2.840.113549.1.9.15"; // S/MIME capabilities
				
				SmimeCapabilities scs = new SmimeCapabilities();
				for (int i = 0; i < caps.length; ++i)
				{
					String parts[] = StringCodec.a(caps[i], "-");
					SmimeCapability sc = new SmimeCapability();
					sc.a.d = parts[0];
					if (1 < parts.length && !StringCodec.r(parts[1]))
					{
						IntegerValue iv = new IntegerValue();
						iv.a = Integer.parseInt(parts[1]);
						sc.b = iv;
					}
					else
						sc.b.b( false );
					
					scs.a(sc);
				}
				
				attr.b.a( scs );
				si.e.a( attr );
			}

			byte[] authAttrBytes = si.e.e();

			// The first encoded byte is overwritten with 0x31 before hashing, so the digest covers
			// the SET form of the attributes.
			authAttrBytes[0] = 0x31; // SET

			byte[] attrdigest = hashAlgorithmDigest( authAttrBytes, daid.a.d );
			hash = attrdigest;
		}

		// sign the hash (the digest of the signed attributes when present)
		// and place the signature in the SignerInfo

		byte[] sig = null;
		try
		{
			// Only Asn1Exception is caught here, rewrapped with code 10220 and kept as the cause.
			sig = SignatureUtils.b( cert, hash, OidRegistry.b( daid.a.d ), includeRevocation, useSigningCertV2, 1 );
		}
		catch ( Asn1Exception ae )
		{
			throw new Asn1Exception( ae, 10220, "Unable to sign data" );
		}

		// Type 0 copies issuer and serial number from the parsed certificate; type 1 uses cert.p()
		// and throws 10198 when it is null or empty; other values set neither.
		if ( signerIdType == 0 )
		{
			si.a.a = 1;
			si.b.a = iassn.a.d;
			si.b.a.a = iassn.a.d.a;
			si.b.b = iassn.a.b;
			si.b.b.a = iassn.a.b.n;
		}
		else if ( signerIdType == 1 )
		{
			byte[] skiArray = cert.p();

			if ( skiArray == null || skiArray.length == 0 )
				throw new Asn1Exception( 10198, "Certificate not contain SubjectKeyIdentifier extension" );

			si.a.a = 3;
			si.c.n = skiArray;
		}

		si.d = daid;

		// The cert.O() check wins over includeRevocation; the second branch adds parameters built
		// from the digest OID.
		if ( cert.O() == 3 )
		{
			si.f.a.d = "1.2.840.10045.2.1";
		}
		else if (includeRevocation)
		{
			si.f.a.d = "1.2.840.113549.1.1.10";
			AlgorithmIdentifier algid = new AlgorithmIdentifier
					(daid.a.d, daid.a.d, -1);
			si.f.b = algid;
		}
		else
			si.f.a.d = "1.2.840.113549.1.1.1"; // set signature algorithm
				

		si.g.n = sig;

		// add signerinfo
		return si;
	}

	private static boolean hasSigningCertificate(PropertyTable attr)
	{
		// True when either of two attribute OIDs is present, so useSha does not add a second
		// signing-certificate attribute.
		return attr.b("1.2.840.113549.1.9.16.2.12") || attr.b("1.2.840.113549.1.9.16.2.47");
	}

	private static Attribute buildSigningCertAttribute(Certificate cert, String daid)
	{
		Attribute attr = new Attribute();
		attr.a.d = "1.2.840.113549.1.9.16.2.47";
		EssCertIdValue ecv = new EssCertIdValue();
		ecv.a(buildEssCertId(cert, daid));
		attr.b.a( ecv );
		
		return attr;

	}
	
	private static byte[] buildEssCertId(Certificate cert, String daid)
	{
		// An empty OID defaults to the one hashAlgorithmDigest names sha-256. The whole encoded
		// certificate is digested with it, paired with fields of the parsed certificate, and
		// encoded as a one-element sequence.
		if (StringCodec.r(daid))
			daid = "2.16.840.1.101.3.4.2.1";

		byte[] certBytes = cert.n();

		ParsedCertificate parsedCert = new ParsedCertificate();

		parsedCert.a(new ByteReader(certBytes));

		ByteBufferHolder bbh = new ByteBufferHolder();
		bbh.b = parsedCert.a.b;
		bbh.c = parsedCert.a.h;
		bbh.a( parsedCert.a.d.a );

		SequenceValue sqv = new SequenceValue();
		AlgorithmIdentifierHolder ssid = new AlgorithmIdentifierHolder();

		ssid.a.a = daid;
		ssid.b = DigestUtils.a( OidRegistry.b( daid ), certBytes );
		ssid.c = bbh;
		sqv.a.add( ssid );

		Asn1Writer aw = new Asn1Writer();
		sqv.a(aw);

		return aw.h();
	}

	public static AlgorithmValue hashAlgorithmId(int hashAlgo)
	{
		// Mapping, named as hashAlgorithmDigest names the OIDs: 1 sha1, 2 md5, 3 sha-224, 4
		// sha-256, 5 sha-384, 6 sha-512. Any other value, 0 included, throws 10194.
		AlgorithmValue daid = new AlgorithmValue();

		if ( hashAlgo == 1 )
			daid.a.d = "1.3.14.3.2.26";
		else if ( hashAlgo == 2 )
			daid.a.d = "1.2.840.113549.2.5";
		else if ( hashAlgo == 4 )
			daid.a.d = "2.16.840.1.101.3.4.2.1";
		else if ( hashAlgo == 5 )
			daid.a.d = "2.16.840.1.101.3.4.2.2";
		else if ( hashAlgo == 6 )
			daid.a.d = "2.16.840.1.101.3.4.2.3";
		else if ( hashAlgo == 3 )
			daid.a.d = "2.16.840.1.101.3.4.2.4";
		else
			throw new Asn1Exception( 10194, "Unrecognized hash algorithm." );

		return daid;
	}

	public static BinaryPayload parseCertificate(Certificate cert)
	{
		BinaryPayload bp = new BinaryPayload();

		// Any failure while reading or parsing the bytes becomes code 10280, with the
		// certificate's issuer and serial number in the message.
		try
		{
			byte[] buffer = cert.n();
			bp.d = buffer;
				
			bp.b( bp.d );
				
		}
		catch ( Exception e )
		{
			throw new Asn1Exception( 10280, "Unable to parse certificate.(Issuer=" + cert.G() + ", SerialNum=" + cert.R() + ")" );
		}

		return bp;
	}

	public static void addCertificateChain
	(
		CertificateSet cs, 
		Certificate cert, 
		BinaryPayload bp, 
		boolean useSigningCertV2
	)
	{
		CertificateChoice cc = new CertificateChoice();
		cc.a = bp;
		// The signer's parsed certificate is always added. Further entries come from cert.i() only
		// when the flag is true and the array is non-null, starting at index 1.
		cs.a( cc );

		Certificate[] certificates = null;
		if ( useSigningCertV2 )
			certificates = cert.i();

		if ( certificates != null )
		{
			for ( int ii = 1; ii < certificates.length; ii++ )
			{
				cc = new CertificateChoice();
				cc.a = parseCertificate(certificates[ii]);
				
				cs.a( cc );
			}
		}
	}

	// computes the digest of data with the algorithm given by its OID
	private static byte[] hashAlgorithmDigest(byte[] data, String daid)
		throws Asn1Exception
	{
		String name;
		// An OID outside these six throws 10220; the chosen name is what DigestUtils.a receives.
		if ( daid.equals( "1.2.840.113549.2.5" ) )
			name = "md5";
		else if ( daid.equals( "1.3.14.3.2.26" ) )
			name = "sha1";
		else if ( daid.equals( "2.16.840.1.101.3.4.2.1" ) )
			name = "sha-256";
		else if ( daid.equals( "2.16.840.1.101.3.4.2.2" ) )
			name = "sha-384";
		else if ( daid.equals( "2.16.840.1.101.3.4.2.3" ) )
			name = "sha-512";
		else if ( daid.equals( "2.16.840.1.101.3.4.2.4" ) )
			name = "sha-224";
		else
			throw new Asn1Exception( 10220, "Unable to compute message digest." );

		byte[] retHash = DigestUtils.a( name, data );

		return retHash;
	}

	public void setBufferAll(boolean b)
	{
		// Resets state, so it must be called before the first read: true jumps to signature-only
		// mode, false restarts at the opening boundary.
		bufferAll = b;

		if ( bufferAll )
			state = 5;
		else
			state = 0;
	}

	private static void logProgress( BinaryStreamSink bsl, int level, String message, String func )
	{
		// Logs only when the sink is non-null, its d() is at least level and its e() returns true.
		if ( bsl != null && (bsl.d() >= level && bsl.e()) )
		{
			bsl.a( level, message, func );
		}
	}

	SignedDataStream(MicCalculatingInputStream input, String boundary, boolean binary,
								boolean addSigningTime, boolean includeChain, boolean usePss, int hashalgo,
								Vector certs, boolean useSigningCertV2, boolean includeRevocation, int signerIdType)
	{
		this.input = input;
		// Stored with the "--" prefix that both the opening line and the closing "--" suffix build
		// on.
		this.boundary = "--"+boundary;
		this.binary = binary;
		this.addSigningTime = addSigningTime;
		this.includeChain = includeChain;
		this.usePss = usePss;
		this.hashAlgorithm = hashalgo;
		this.certificates = certs;
		this.useSigningCertV2 = useSigningCertV2;
		this.includeRevocation = includeRevocation;
		this.signerIdType = signerIdType;
	}

	/**
	 * This and the next two setters affect only a signature produced after they are called.
	 */
	public void setContentType(String ct)
	{
		contentType = ct;
	}
	public void setSmimeCapabilities(String sc)
	{
		smimeCapabilities = sc;
	}
	public void setUseSha(boolean us)
	{
		useSha = us;
	}
}
