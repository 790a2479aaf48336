/*
 * Declares the write operations an output sink must offer: text, text arrays, sizes,
 * length-prefixed bytes and argument counts.
 */
package ValdeRo;

public interface StreamWriter {
    void writeText(String s, int bufferLen, int skip, String s2, boolean[] ignoredColumns);
    void writeTexts(String[] s, boolean[] ignoredColumns);
    void writeSize(int size);
    void writeBytes(byte[] lenPrefixedBuffer, String pkg, long lenOffset, int lenSize);
    void writeArgs(int argCount, boolean[] typeMask);
}
