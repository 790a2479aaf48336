package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/**
 * Encodes data as text, or decodes it back, in one of the formats: 1 Base64, 2 hexadecimal,
 * 3 URL (percent-encoding: letters, digits and {@code -_.~} stand as they are, every other
 * byte as %XX). Mode 1 decodes the encoded data into the decoded data; mode 2 encodes.
 */
class TextEncoder {

	private byte[] decodedData = new byte[0];
	private byte[] encodedData = new byte[0];
	private int format = 1;

	/**
	 * Creates an encoder.
	 *
	 * @param listener the listener of its events, or null
	 * @param owner the component it works for
	 */
	public TextEncoder(Object listener, Object owner) {
	}

	/**
	 * Sets the data to encode.
	 */
	public void setDecodedData(byte[] data) {
		decodedData = data == null ? new byte[0] : data.clone();
	}

	/**
	 * Sets the format: 1 Base64, 2 hexadecimal, 3 URL.
	 */
	public void setFormat(int format) {
		if (format < 1 || format > 3) {
			throw new AsnException(1099, "Unknown encoding format " + format + ".");
		}
		this.format = format;
	}

	/**
	 * Runs the encoder: 1 decodes the encoded data, 2 encodes the decoded data.
	 */
	public void setMode(int mode) {
		if (mode == 2) {
			encodedData = encode(decodedData);
		} else if (mode == 1) {
			decodedData = decode(encodedData);
		} else {
			throw new AsnException(1099, "Unknown encoding mode " + mode + ".");
		}
	}

	/**
	 * Returns the encoded data.
	 */
	public byte[] getEncodedData() {
		return encodedData.clone();
	}

	private byte[] encode(byte[] data) {
		if (format == 1) {
			return Base64.getEncoder().encode(data);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte b : data) {
			int c = b & 0xFF;
			boolean plain = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '~';
			if (format == 3 && plain) {
				out.write(c);
			} else {
				if (format == 3) {
					out.write('%');
				}
				out.write(Character.toUpperCase(Character.forDigit(c >> 4, 16)));
				out.write(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
			}
		}
		return out.toByteArray();
	}

	private byte[] decode(byte[] data) {
		if (format == 1) {
			return Base64.getMimeDecoder().decode(data);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i++) {
			if (format == 2 || data[i] == '%') {
				int at = format == 2 ? i : i + 1;
				if (at + 2 > data.length) {
					throw new AsnException(1099, "Truncated encoded data.");
				}
				out.write(Integer.parseInt(new String(data, at, 2), 16));
				i = at + 1;
			} else {
				out.write(data[i] == '+' ? ' ' : data[i]);
			}
		}
		return out.toByteArray();
	}
}
