/*
 * Holds one shared zero-length byte array constant.
 */
package ValdeRo;

class EmptyBytes {
    public static final byte[] EMPTY = new byte[0];
}
