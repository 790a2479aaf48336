/*
 * Wraps a CryptoComponent preset to 3DES with SHA-256 hash and MAC settings. transform passes a
 * string through the component's config call. Each event the component raises is forwarded to the
 * optional listener.
 */
package ValdeRo;

public class TripleDesEncryptor implements CryptoEvents {

    // private members
    private CryptoComponent crypto = null;
    private CryptoListener listener = null;

    public TripleDesEncryptor() {
        this(null);
    }

    public TripleDesEncryptor(CryptoListener archiveListener) {
        this(archiveListener, null);
    }

    /**
     * origin defaults to this wrapper. configuring stays true while the defaults are applied. If a
     * setter throws, the remaining setters are skipped and the error is dropped, but the flag is
     * still cleared.
     */
    public TripleDesEncryptor(CryptoListener archiveListener, Object origin) {
        listener = archiveListener;

        try {
            crypto = new CryptoComponent(this, ((origin == null) ? this : origin));
            crypto.configuring = true;
            crypto.setUseHex(false);
            crypto.setAlgorithm("3DES");
            crypto.setHashAlgorithm("sha256");
            crypto.setMacAlgorithm("sha-256");
            crypto.setPassword("");
            crypto.setIterationCount(0);
            crypto.setSalt("");
        } catch (Asn1Exception e) {
        }
        crypto.configuring = false;
    }

    /**
     * An Asn1Exception is rethrown wrapped in SqlConnectionException, which is unchecked, since
     * transform declares no throws clause.
     */
    public String transform(String input) {
        String retval = null;

        try {
            retval = crypto.config(input);
        } catch (Asn1Exception e) {
            throw new SqlConnectionException(e);
        }
        return retval;
    }


    /**
     * Each callback does nothing when the wrapper was built without a listener.
     */
    @Override
    public void onMessage(String message, String ack) {
        if (listener != null) {
            listener.onMessage(message, ack);
        }
    }

    @Override
    public void onKeyInfo(String description, String mounted, String i, String valid) {
        if (listener != null) {
            listener.onKeyInfo(description, mounted, i, valid);
        }
    }

    @Override
    public void onKeyData(String correct, String comment, String info, byte rawField[]) {
        if (listener != null) {
            listener.onKeyData(correct, comment, info, rawField);
        }
    }

    @Override
    public void onListing(String callback, String troubledCode[], String initialList, boolean flag[]) {
        if (listener != null) {
            listener.onListing(callback, troubledCode, initialList, flag);
        }
    }

}
