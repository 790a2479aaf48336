/*
 * Callback interface for result events: flags, counts, info, name lists and binary chunks, with no
 * default behavior.
 */
package ValdeRo;

public interface ResultWriter
{
    void onFlags(int columnIndex, final boolean[] types);

    void onCount(int count);

    void onInfo(String text, int length, int id, String stmt, boolean[] types);

    void onNames(String[] stmt, boolean[] types);


    void onBinary(byte[] buffer, String parent, long startOffset, int type);


}
