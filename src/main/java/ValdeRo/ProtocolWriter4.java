/*
 * Declares a keyed output sink: every method except writeLabel takes a key first, followed by a
 * flag, flag array, indexed, counted, qualified or tagged text, a byte block, a column layout, a
 * pair value or offset data. writeName takes only the key. Implementations choose the encoding,
 * and no call order is fixed here.
 */
package ValdeRo;

public interface ProtocolWriter4
{
    void writeFlag(String key, boolean value);

    void writeFlags(String key, boolean[] value);

    void writeIndexed(String key, int secondKey, String value);

    void writeIndexedFlags(String key, int index, boolean[] value);

    void writeTagged(String key, int value, String text);

    void writeName(String key);

    void writeCounted(String key, int index, String value);

    void writeQualified(String key, int index, String value, String text);

    void writeBlock(String key, byte[] value, String type, String extras, String icon, boolean[] flags);

    void writeColumns(String key, String label, String format, int[] charWidth, String[] listItemTypes, String[] listItemNames, String[] listItemXUnits);

    void writePair(String key, String value);

    void writeLabel(String label);

    void writeData(String key, long offset, byte[] value);
}
