/*
 * Declares output operations for a protocol stream: counts, named ids, flag arrays, key-value
 * pairs, triples, ranges, blobs, text, status codes and offset payloads.
 */
package ValdeRo;

public interface ProtocolWriter2 {

    void writeCount(int count);

    void writeNamed(int id, String name);

    void writeFlags(int id, int count, boolean[] flags);

    void writePair(String key, String value);

    void writeTriple(int id, String first, String second);

    void writeRange(int id, long start, long end, int count);

    void writeBlob(byte[] data, String first, String second, String third, boolean[] flags);

    void writeText(String text);

    void writeStatus(int status);

    void writePayload(int id, long offset, int length, byte[] data);

}
