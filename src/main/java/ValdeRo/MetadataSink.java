/*
 * Declares callbacks that receive metadata as flags with masks, a count, column descriptions, name
 * lists and binary blobs.
 */
package ValdeRo;

public interface MetadataSink {

    void setFlags(final int value, final boolean[] mask);

    void setCount(final int count);

    void addColumn(String name, int length, int count, 
    		String type, boolean[] flags);

    void addNames(final String[] name, final boolean[] length);

    void addBlob(final byte[] data,final String text, final long flags, final int count);
}
