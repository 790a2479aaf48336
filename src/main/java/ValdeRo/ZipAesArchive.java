/*
 * Wraps a ZipComponent with fixed defaults. transform passes a string through the component's
 * config call. The seven event callbacks are relayed to the optional listener.
 */
package ValdeRo;

public class ZipAesArchive implements ZipEvents {

    // private members
    private ZipComponent zip = null;
    private ZipListener listener = null;

    public ZipAesArchive() {
        this(null);
    }

    public ZipAesArchive(ZipListener archiveListener) {
        this(archiveListener, null);
    }

    /**
     * origin defaults to this wrapper. The defaults turn off overwriting, directory entries and
     * streaming, and set compression level 0. Encryption is off with AES128 preselected and
     * zero-length keys, and hash verification is off with SHA256 named. configuring is true only
     * while these are applied; a throwing setter skips the remaining ones without reporting it,
     * yet the flag is still reset.
     */
    public ZipAesArchive(ZipListener archiveListener, Object origin) {
        listener = archiveListener;

        try {
            zip = new ZipComponent(this, ((origin == null) ? this : origin));
            zip.configuring = true;
            zip.setOverwriteExisting(false);
            zip.setIncludeDirectories(false);
            zip.setCompressionLevel(0);
            zip.setUseStreaming(false);
            zip.setTemporaryInput("zip");
            zip.setEncrypted(false);
            zip.setEncryptionAlgorithm("AES128");
            zip.setEncryptionPassword("");
            zip.setEncryptionKey(new byte[0]);
            zip.setDecryptionKey("");
            zip.setAuthenticationKey(new byte[0]);
            zip.setVerifyHash(false);
            zip.setHashAlgorithm("SHA256");
        } catch (Asn1Exception e) {
        }
        zip.configuring = false;
    }

    /**
     * A failed config call surfaces as an unchecked SqlConnectionException wrapping the
     * Asn1Exception.
     */
    public String transform(String input) {
        String retval = null;

        try {
            retval = zip.config(input);
        } catch (Asn1Exception e) {
            throw new SqlConnectionException(e);
        }
        return retval;
    }

    /**
     * Callbacks do nothing when the wrapper was built without a listener.
     */
    @Override
    public void onStatus(int resultIn, String message) {
        if (listener != null) {
            listener.onStatus(resultIn, message);
        }
    }

    @Override
    public void onEntryList(String commentBack, String entryName, String comment, String alias[]) {
        if (listener != null) {
            listener.onEntryList(commentBack, entryName, comment, alias);
        }
    }

    @Override
    public void onProgress(long signedSizeD, int entryKept, int key, boolean carryBit[]) {
        if (listener != null) {
            listener.onProgress(signedSizeD, entryKept, key, carryBit);
        }
    }

    @Override
    public void onEntryInfo(String key, String input, String dispositionTemporary) {
        if (listener != null) {
            listener.onEntryInfo(key, input, dispositionTemporary);
        }
    }

    @Override
    public void onEntryDetails(String input, String modifier, String value, String key) {
        if (listener != null) {
            listener.onEntryDetails(input, modifier, value, key);
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (listener != null) {
            listener.onError(errorMessage);
        }
    }

    @Override
    public void onEntryStatus(String entryCrc, String correctRaw, int entryInitialized) {
        if (listener != null) {
            listener.onEntryStatus(entryCrc, correctRaw, entryInitialized);
        }
    }

}
