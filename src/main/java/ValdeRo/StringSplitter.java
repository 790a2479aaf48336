package ValdeRo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits texts and builds byte buffers for the authentication code (SCRAM, GSSAPI).
 */
public final class StringSplitter {

    private StringSplitter() {
    }

    /**
     * Splits the text at each occurrence of the separator (a literal text); empty parts are
     * kept, so the result always has at least one element (an empty array for null text).
     */
    public static String[] split(String s, String separator) {
        if (s == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<String>();
        if (separator == null || separator.length() == 0) {
            parts.add(s);
        } else {
            int start = 0;
            int pos;
            while ((pos = s.indexOf(separator, start)) >= 0) {
                parts.add(s.substring(start, pos));
                start = pos + separator.length();
            }
            parts.add(s.substring(start));
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Returns the UTF-8 bytes of the text. */
    public static byte[] toBytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    /** Returns the two arrays one after the other (a null array counts as empty). */
    public static byte[] concat(byte[] a, byte[] b) {
        int la = a == null ? 0 : a.length;
        int lb = b == null ? 0 : b.length;
        byte[] out = new byte[la + lb];
        if (la > 0) {
            System.arraycopy(a, 0, out, 0, la);
        }
        if (lb > 0) {
            System.arraycopy(b, 0, out, la, lb);
        }
        return out;
    }

    /**
     * Writes the low {@code length} bytes of the value at {@code offset}, little-endian (the
     * byte order of the Kerberos GSS checksum fields, RFC 4121 4.1.1).
     */
    public static void writeValue(long value, byte[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) {
            buffer[offset + i] = (byte) (value >>> (8 * i));
        }
    }

    /** Returns the low {@code length} bytes of the value, little-endian. */
    public static byte[] toBytes(long value, int length) {
        byte[] out = new byte[length];
        writeValue(value, out, 0, length);
        return out;
    }
}
