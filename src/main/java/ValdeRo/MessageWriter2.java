/*
 * Declares write callbacks for entries, files with store and expiry details, result codes with
 * optional text, tagged text, keyed byte data, plain text, tags and blobs with a state dump.
 * Implementers choose the output.
 */
package ValdeRo;

public interface MessageWriter2
{
    void writeEntry(String type, int id, String filter);
    
    void writeFile(String store, String labeler, boolean withHistory, long size, String expireDate);
    
    void writeCode(int resultCode);
    void writeCodeText(int resultCode, String referTo);
    void writeTagText(int labeler, String context);
    
    void writeBytes(byte[] key, String algorithm, String propertyKey, String localeCode, boolean[] isAccepted);
    void writeText(String text);
    void writeTag(int labeler);
    void writeBlob(int labeler, long uid, int errorSite, byte[] stateDump);
}
