/*
 * Accepts bytes, raw bytes, logger values and text for writing.
 */
package ValdeRo;

public interface ByteSink3 {
    void write(byte[] data, int start, int length);

    void writeRaw(byte[] data, int start, int length);

    void writeValue(Logger2 value);

    void writeText(String value);

}
