package ValdeRo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads X.509 certificates with the JDK: {@link #decode()} cuts a chain (DER certificates one
 * after the other, or PEM blocks) into its certificates and hands each to the callback;
 * {@link #setEncoded(byte[])} takes one certificate whose subject, issuer, alternative names,
 * expiry and thumbprints the getters then give.
 */
public class CertificateDecoder
{
	/** The format the callers set: DER or PEM, whichever the bytes are. */
	public static final int FORMAT_AUTO = 9;

	private DataCallback callback;
	private int format = FORMAT_AUTO;
	private byte[] encoded;
	private X509Certificate certificate;

	/**
	 * A decoder without callback (for {@link #setEncoded(byte[])} and the getters).
	 */
	public CertificateDecoder()
	{
	}

	/**
	 * A decoder that hands the certificates {@link #decode()} finds to a callback.
	 */
	public CertificateDecoder(DataCallback callback)
	{
		this.callback = callback;
	}

	/** Sets the callback of {@link #decode()}. */
	public void setCallback(DataCallback callback)
	{
		this.callback = callback;
	}

	/** Sets the format of the input (see {@link #FORMAT_AUTO}). */
	public void setFormat(int format)
	{
		this.format = format;
	}

	/** Sets the chain that {@link #decode()} reads: DER certificates one after the other, or PEM. */
	public void setEncodedChain(byte[] chain)
	{
		this.encoded = chain;
	}

	/** Sets the chain that {@link #decode()} reads as text (PEM blocks). */
	public void setEncodedText(String text)
	{
		this.encoded = text == null ? null : text.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * Forgets the input and the certificate (the callback stays).
	 */
	public void reset()
	{
		encoded = null;
		certificate = null;
		format = FORMAT_AUTO;
	}

	/**
	 * Cuts the input into its blocks and hands each to the callback's onBlockFlag (the block's
	 * bytes, its kind, and whether it is the last one).
	 *
	 * @throws CryptoException when the input is not DER nor PEM
	 */
	public void decode()
	{
		List<byte[]> blocks = new ArrayList<byte[]>();
		List<String> kinds = new ArrayList<String>();
		if (encoded == null || encoded.length == 0)
		{
			return;
		}
		String text = new String(encoded, StandardCharsets.ISO_8859_1);
		if (text.indexOf("-----BEGIN ") >= 0)
		{
			int at = 0;
			while ((at = text.indexOf("-----BEGIN ", at)) >= 0)
			{
				int labelEnd = text.indexOf("-----", at + 11);
				if (labelEnd < 0)
				{
					throw new CryptoException("Invalid PEM data: the -----BEGIN line is not closed.");
				}
				String label = text.substring(at + 11, labelEnd);
				String endLine = "-----END " + label + "-----";
				int end = text.indexOf(endLine, labelEnd);
				if (end < 0)
				{
					throw new CryptoException("Invalid certificate, could not find trailer after -----BEGIN");
				}
				String body = text.substring(labelEnd + 5, end);
				int headers = body.indexOf("\n\n");
				if (body.indexOf(':') >= 0 && headers >= 0)
				{
					body = body.substring(headers + 2);
				}
				blocks.add(Base64.getMimeDecoder().decode(body.trim()));
				kinds.add(label);
				at = end + endLine.length();
			}
		}
		else
		{
			int at = 0;
			while (at < encoded.length)
			{
				int length = derLength(encoded, at);
				byte[] block = new byte[length];
				System.arraycopy(encoded, at, block, 0, length);
				blocks.add(block);
				kinds.add("CERTIFICATE");
				at += length;
			}
		}
		if (callback != null)
		{
			for (int i = 0; i < blocks.size(); i++)
			{
				callback.onBlockFlag(blocks.get(i), kinds.get(i), "", "", i == blocks.size() - 1);
			}
		}
	}

	/**
	 * The length of the DER element (tag, length and content) at an offset.
	 */
	private static int derLength(byte[] data, int at)
	{
		if (at + 2 > data.length || data[at] != 0x30)
		{
			throw new CryptoException("Invalid DER data at offset " + at + ": a certificate starts with a SEQUENCE.");
		}
		int first = data[at + 1] & 0xFF;
		int header = 2;
		long length;
		if (first < 0x80)
		{
			length = first;
		}
		else
		{
			int count = first & 0x7F;
			if (count == 0 || count > 4 || at + 2 + count > data.length)
			{
				throw new CryptoException("Invalid DER length at offset " + at + ".");
			}
			length = 0;
			for (int i = 0; i < count; i++)
			{
				length = (length << 8) | (data[at + 2 + i] & 0xFF);
			}
			header += count;
		}
		if (at + header + length > data.length)
		{
			throw new CryptoException("Invalid DER data at offset " + at + ": the element is cut short.");
		}
		return (int) (header + length);
	}

	/**
	 * Takes one certificate (DER or PEM) for the getters.
	 *
	 * @throws CryptoException when it is not a certificate
	 */
	public void setEncoded(byte[] cert)
	{
		try
		{
			certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(cert));
		}
		catch (Exception e)
		{
			certificate = null;
			throw new CryptoException("Invalid certificate: " + e.getMessage());
		}
	}

	/** The subject of the certificate (empty when none is set). */
	public String getSubject()
	{
		return certificate == null ? "" : certificate.getSubjectX500Principal().toString();
	}

	/** The issuer of the certificate (empty when none is set). */
	public String getIssuer()
	{
		return certificate == null ? "" : certificate.getIssuerX500Principal().toString();
	}

	/** The alternative names of the subject (DNS names, addresses...), separated by ", ". */
	public String getSubjectAltNames()
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			Collection<List<?>> names = certificate == null ? null : certificate.getSubjectAlternativeNames();
			if (names != null)
			{
				for (List<?> name : names)
				{
					if (name.size() == 2 && name.get(1) instanceof String)
					{
						if (sb.length() > 0)
						{
							sb.append(", ");
						}
						sb.append(name.get(1));
					}
				}
			}
		}
		catch (Exception e)
		{
			return "<could not parse>";
		}
		return sb.toString();
	}

	/** The end of the certificate's validity, "dd-MMM-yyyy HH:mm:ss" in UTC. */
	public String getExpirationDate()
	{
		if (certificate == null)
		{
			return "";
		}
		SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(certificate.getNotAfter());
	}

	/** The SHA-1 thumbprint of the certificate, hex digits without separators. */
	public String getThumbprint()
	{
		try
		{
			return certificate == null ? "" : sha1(certificate.getEncoded());
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/** The SHA-1 thumbprint of the certificate's public key (its SubjectPublicKeyInfo). */
	public String getKeyThumbprint()
	{
		return certificate == null ? "" : sha1(certificate.getPublicKey().getEncoded());
	}

	private static String sha1(byte[] data)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest)
			{
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString().toUpperCase(Locale.ROOT);
		}
		catch (Exception e)
		{
			throw new CryptoException("SHA-1 is not available: " + e.getMessage());
		}
	}
}
