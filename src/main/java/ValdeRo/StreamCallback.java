package ValdeRo;

/**
 * What is told of the progress of a stream that is read or written (an archive extracted, a
 * transfer): the data that went through, the names and flags of the entries, the rows and their
 * count. A callback that wants only some of them leaves the others empty.
 */
interface StreamCallback
{
    /**
     * Data went through.
     *
     * @param data the bytes
     * @param name the name of the entry they belong to
     * @param total the bytes that went through so far
     * @param advance the bytes that went through now
     */
    void onData(byte[] data, String name, long total, int advance);

    /** The names of the entries became known, with whether each is in the catalog. */
    void onNames(String[] names, boolean[] inCatalog);

    /** An entry (row) went through. */
    void onRow(String catalog, int first, int last, String level, boolean[] ids);

    /** The flags of an entry became known. */
    void onFlags(int entry, boolean[] ids);

    /** The number of entries became known. */
    void onCount(int count);
}
