/*
 * Byte-array and string helpers: copies of arrays whose out-of-range bounds are clamped rather
 * than rejected, packing an int into either a minimal lowest-byte-first array or a fixed-length
 * highest-byte-first array, splitting text on any of a set of delimiter characters, and conversion
 * between bytes and strings in UTF-8 or the platform default charset. Every method is static and
 * no state is kept; the short wrappers at the end delegate to the range and UTF-8 methods above.
 */
package ValdeRo;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

class BytesUtil extends EmptyBytes {
    public static byte[] copyOf(byte[] buff) {
        // A null array yields EMPTY instead of throwing.
        return buff == null ? EMPTY : copyRange(buff, 0, buff.length);
    }

    public static byte[] copyOfRange(byte[] buff, int skip, int len) {
        if (buff == null) {
            return EMPTY;
        } else {
            // Bounds are clamped, never rejected: skip is pulled into 0..length and len is cut so
            // the range stops at the array's end; for a 10-byte array, skip 8 and len 5 give a
            // 2-byte copy, and skip 12 becomes skip 10 and an empty copy.
            if (skip < 0) {
                skip = 0;
            } else if (skip > buff.length) {
                skip = buff.length;
            }

            if (len < 0) {
                len = 0;
            }

            if (skip + len > buff.length) {
                len = buff.length - skip;
            }

            return copyRange(buff, skip, len);
        }
    }

    private static byte[] copyRange(byte[] buff, int skip, int len) {
        byte[] data = new byte[len];
        PlatformUtils.copyBytes(buff, skip, data, 0, len);
        return data;
    }

    static byte[] intToMinimalBytes(int value) {
        int n = 4;

        // The mask starts on the top byte and shifts down one byte per step, dropping leading zero
        // bytes but keeping at least one: 4660 (0x1234) gives n = 2, 0 gives n = 1, and any
        // negative value keeps all 4.
        for(int mask = -16777216; n > 1 && (value & mask) == 0; mask >>>= 8) {
            --n;
        }

        byte[] buffer = new byte[n];

        // Bytes are written lowest first, so 4660 becomes {0x34, 0x12}.
        for(int i = 0; i < n; ++i) {
            buffer[i] = (byte)value;
            value >>>= 8;
        }

        return buffer;
    }

    static byte[] intToBytes(int value, int byteLen) {
        // Lengths above 4 are cut to 4, while a negative length makes the array allocation throw
        // NegativeArraySizeException.
        byteLen = Math.min(byteLen, 4);
        byte[] res = new byte[byteLen];

        // Unlike intToMinimalBytes, bytes fill the array from its end, highest first, so
        // intToBytes(4660, 3) yields {0x00, 0x12, 0x34}; with fewer than 4 bytes the high bytes of
        // value are dropped.
        for(int i = 0; i < byteLen; ) {
            res[byteLen - i++ - 1] = (byte)(value & 255);
            value >>= 8;
        }

        return res;
    }

    /**
     * Every character of delim is a separator on its own; with trim each piece loses surrounding
     * white space, and empty pieces are kept only when empties is set, so "a, ,b" split on ","
     * with trim gives {"a", "b"}, or {"a", "", "b"} with empties.
     */
    public static String[] splitString(String value, String delim, boolean trim, boolean empties) {
        if (value != null && value.length() != 0) {
            char[] array = value.toCharArray();
            char[] dca = delim.toCharArray();
            Vector items = new Vector();
            int prev = 0;

            for(int pos = 0; pos < array.length; ++pos) {
                for(int i = 0; i < dca.length; ++i) {
                    if (array[pos] == dca[i]) {
                        int st = prev;
                        int en = pos;
                        if (trim) {
                            for(; st < en && Character.isWhitespace(array[st]); ++st) {
                            }

                            while(st < en && Character.isWhitespace(array[en - 1])) {
                                --en;
                            }
                        }

                        if (st != en || empties) {
                            items.add(value.substring(st, en));
                        }

                        prev = pos + 1;
                        // Stops checking delim once one character matched, so a character listed
                        // twice in delim still splits only once.
                        break;
                    }
                }
            }

            // When the value ends in a separator, prev equals its length and no final piece is
            // added, even with empties.
            if (prev < value.length()) {
                String tail = value.substring(prev);
                if (trim) {
                    tail = tail.trim();
                }

                if (tail.length() > 0 || empties) {
                    items.add(tail);
                }
            }

            return (String[])((String[])items.toArray(new String[0]));
        } else {
            return new String[0];
        }
    }

    static String bytesToString(byte[] buffer) {
        return new String(buffer);
    }

    static String bytesToStringRange(byte[] buffer, int off, int len) {
        return new String(buffer, off, len);
    }

    static String bytesToUtf8Trimmed(byte[] buffer) {
        // Drops one trailing zero byte so a zero-terminated buffer decodes without its terminator.
        return buffer != null && buffer.length > 0 && buffer[buffer.length - 1] == 0 ? bytesToUtf8(buffer, 0, buffer.length - 1) : bytesToUtf8(buffer, 0, buffer.length);
    }

    static String bytesToUtf8(byte[] buffer, int off, int len) {
        try {
            // If the runtime does not know the "UTF8" charset name, the bytes are decoded with the
            // platform default instead of failing.
            return new String(buffer, off, len, "UTF8");
        } catch (UnsupportedEncodingException e) {
            return new String(buffer, off, len);
        }
    }

    static byte[] stringToBytes(String s) {
        return s.getBytes();
    }

    static byte[] stringToUtf8Bytes(String s) {
        try {
            return s.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    static long hexToLong(String s) {
        // Long.parseLong throws NumberFormatException for text that is not hexadecimal or does not
        // fit in a long; a leading minus sign is accepted.
        return Long.parseLong(s, 16);
    }

    public static char charAt(StringBuffer buffer, int pos) {
        return buffer.charAt(pos);
    }

    public static String substringRange(StringBuffer buffer, int start, int end) {
        return buffer.substring(start, end);
    }

    public static String substringFrom(StringBuffer buffer, int start) {
        return buffer.substring(start);
    }

    public static String substringFrom(String str, int start) {
        return str.substring(start);
    }

    public static String substringRange(String str, int start, int end) {
        return str.substring(start, end);
    }

    public static long parseDecimalLong(String s) {
        return parseLongRadix(s, 10);
    }

    public static long parseLongRadix(String str, int radix) {
        return Long.parseLong(str, radix);
    }

    /** Encodes text as UTF-8 (the name MQTT messages use). */
    public static byte[] toUtf8(String s) {
        return stringToUtf8Bytes(s);
    }

    /** Decodes UTF-8 bytes (the name MQTT messages use). */
    public static String fromUtf8(byte[] buffer) {
        // The whole array is decoded; a null buffer throws NullPointerException at buffer.length.
        return bytesToUtf8(buffer, 0, buffer.length);
    }

    /** Returns the characters of {@code str} from {@code start} to {@code end}. */
    public static String substring(String str, int start, int end) {
        return substringRange(str, start, end);
    }
}
