package ValdeRo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Conversions between texts and bytes for the protocol and MIME code: character encodings,
 * Base64, hex, and small text tests.
 */
public final class StringCodec {

    /** Key encoding of {@link #encode(int, String)}: hex of the UTF-8 bytes. */
    public static final int ENCODE_HEX = 0;
    /** Key encoding of {@link #encode(int, String)}: Base64 in MIME lines of 76 characters. */
    public static final int ENCODE_BASE64 = 1;
    /** Key encoding of {@link #encode(int, String)}: URL encoding of the UTF-8 bytes. */
    public static final int ENCODE_URL = 2;

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringCodec() {
    }

    /** Returns true if the text is null or has no characters. */
    public static boolean r(String s) {
        return s == null || s.length() == 0;
    }

    /** Compares two texts ignoring case; two nulls are equal. */
    public static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Returns the bytes of a protocol text (one byte per character, ISO-8859-1). */
    public static byte[] j(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Splits the text at each occurrence of the delimiter (a literal text), trimming the parts
     * and dropping empty ones.
     */
    public static String[] a(String s, String delimiter) {
        List<String> parts = new ArrayList<String>();
        if (s != null) {
            int start = 0;
            int pos;
            while (!r(delimiter) && (pos = s.indexOf(delimiter, start)) >= 0) {
                addPart(parts, s.substring(start, pos));
                start = pos + delimiter.length();
            }
            addPart(parts, s.substring(start));
        }
        return parts.toArray(new String[parts.size()]);
    }

    private static void addPart(List<String> parts, String part) {
        String t = part.trim();
        if (t.length() > 0) {
            parts.add(t);
        }
    }

    /**
     * Encodes bytes to Base64 text bytes.
     *
     * @param lines true to break the output into MIME lines of 76 characters (CRLF)
     */
    public static byte[] a(byte[] data, int offset, int length, boolean lines) {
        byte[] part = copyRange(data, offset, length);
        Base64.Encoder encoder = lines ? Base64.getMimeEncoder() : Base64.getEncoder();
        return encoder.encode(part);
    }

    /** Returns true if the encoding name is UTF-8 ("utf-8", "UTF8", any case). */
    public static boolean isUtf8(String encoding) {
        if (encoding == null) {
            return false;
        }
        String e = encoding.trim().toLowerCase(Locale.ROOT);
        return e.equals("utf-8") || e.equals("utf8");
    }

    /** Returns the UTF-8 bytes of the text. */
    public static byte[] toUtf8Bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Returns the bytes of the text in the named encoding; ISO-8859-1 when no encoding is given.
     *
     * @throws IllegalArgumentException if the encoding is unknown
     */
    public static byte[] toBytes(String s, String encoding) {
        if (s == null) {
            return new byte[0];
        }
        Charset cs = r(encoding) ? StandardCharsets.ISO_8859_1 : Charset.forName(encoding.trim());
        return s.getBytes(cs);
    }

    /** Returns a copy of the bytes; null stays null. */
    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    /** Returns a copy of {@code length} bytes starting at {@code offset}. */
    public static byte[] copyRange(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /** Parses hex digits (without "0x") as an unsigned number of up to 64 bits. */
    public static long parseHex(String s) {
        return parseHexLong(s);
    }

    /** Parses hex digits (without "0x") as an unsigned number of up to 64 bits. */
    public static long parseHexLong(String s) {
        String t = s.trim();
        if (t.length() == 0 || t.length() > 16) {
            throw new NumberFormatException("Invalid hex number: " + s);
        }
        return Long.parseUnsignedLong(t, 16);
    }

    /** Formats the low {@code bytes} bytes of the value as "0x" and two hex digits per byte. */
    public static String toHex(long value, int bytes) {
        StringBuilder sb = new StringBuilder(2 + bytes * 2).append("0x");
        for (int i = bytes * 2 - 1; i >= 0; i--) {
            sb.append(HEX[(int) (value >>> (i * 4)) & 0xF]);
        }
        return sb.toString();
    }

    /**
     * Encodes a text for use as a key.
     *
     * @param mode {@link #ENCODE_HEX}, {@link #ENCODE_BASE64} or {@link #ENCODE_URL}
     */
    public static String encode(int mode, String s) {
        byte[] data = toUtf8Bytes(s);
        switch (mode) {
        case ENCODE_HEX: {
            StringBuilder sb = new StringBuilder(data.length * 2);
            for (byte b : data) {
                sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
            }
            return sb.toString();
        }
        case ENCODE_BASE64:
            return new String(Base64.getMimeEncoder().encode(data), StandardCharsets.US_ASCII);
        case ENCODE_URL:
            try {
                return URLEncoder.encode(s == null ? "" : s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        default:
            throw new IllegalArgumentException("Unknown key encoding: " + mode);
        }
    }
}
