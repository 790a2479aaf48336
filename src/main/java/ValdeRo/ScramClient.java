/*
 * Client side of a SCRAM-SHA-256 exchange, with hashing and HMAC left to subclasses. The calls
 * must run in order: buildClientFirst, then processServerFirst, then verifyServerFinal, because
 * each one appends to the shared authMessage and the last one needs the salted password that the
 * second one derives. create returns a ScramSha256Client for that mechanism name in any letter
 * case and throws for any other name. Salted passwords are cached in a static table keyed by a
 * hash of password and salt plus the iteration count, so a repeat login with the same credentials
 * skips key derivation.
 */
package ValdeRo;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Hashtable;

public abstract class ScramClient {

    /**
     * Shared by all instances; reads and writes happen inside a lock on cacheLock.
     */
    private static final Hashtable<String, byte[]> saltedPasswordCache = new Hashtable();
    private static final Object cacheLock = new Object();
    private final String charsetName;
    private final String gs2Header = "n,,";
    private final String clientFirstFormat = "n={0},r={1}";
    private final String clientFinalFormat = "c={0},r={1}";
    private final String proofFormat = "p={0}";
    /**
     * Collects client-first-bare, server-first and client-final-without-proof, joined by commas;
     * the proof and the expected server signature are both HMACs over it.
     */
    private final StringBuilder authMessage = new StringBuilder();
    private byte[] saltedPassword;
    private String clientNonce;

    public static ScramClient create(String mechanism, String charsetName) throws Exception {
        if (mechanism.equalsIgnoreCase("SCRAM-SHA-256")) {
            return new ScramSha256Client(charsetName);
        } else {
            throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.TCP, 65539, "Unsupported SCRAM."));
        }
    }

    protected ScramClient(String charsetName) throws Exception {
        this.charsetName = charsetName;
    }

    public abstract String getMechanism();

    protected abstract byte[] digest(byte[] data) throws CryptoException;

    protected abstract byte[] hmac(byte[] key, byte[] data) throws CryptoException;

    private byte[] encodeBytes(String str) throws Exception {
        return this.encodeString(str);
    }

    private String escapeUsername(String username) {
        if (username == null) {
            username = "";
        }

        // "=" is escaped before "," so the "=" added by "=2C" is not escaped again; for example
        // "a,b=c" becomes "a=2Cb=3Dc". A null name becomes empty.
        username = username.replace("=", "=3D");
        username = username.replace(",", "=2C");
        return username;
    }

    private byte[] xorBytes(byte[] a, byte[] b) {
        // Works in place: a is overwritten and returned, and b must be at least as long as a.
        for (int i = 0; i < a.length; ++i) {
            a[i] = (byte) (a[i] ^ b[i]);
        }

        return a;
    }

    private byte[] pbkdf2(byte[] password, byte[] salt, int iterations) throws Exception {
        // Starts from the salt followed by the 32-bit block index 1; each round feeds the last
        // HMAC output back in and XORs it into the 32-byte result, so 2 iterations give U1 xor U2.
        byte[] intermediate = StringSplitter.concat(salt, new byte[]{0, 0, 0, 1});
        byte[] result = new byte[32];

        for (int i = 1; i <= iterations; ++i) {
            intermediate = this.hmac(password, intermediate);
            result = this.xorBytes(result, intermediate);
        }

        return result;
    }

    private String computeClientProof(int iterations, String password, String salt64) throws Exception {
        byte[] pw = this.encodeBytes(password);
        byte[] salt = StringUtils.base64Decode(salt64);
        if (salt == null) {
            salt = new byte[0];
        }

        // The cache key is the hex of a double digest of password bytes plus salt, followed by ":"
        // and the iteration count.
        byte[] digestedPassword = this.digest(this.digest(StringSplitter.concat(pw, salt)));
        String key = StringUtils.toHex(digestedPassword) + ":" + iterations;
        // Lookup and insert happen under one lock, so a second thread with the same key finds the
        // stored value instead of deriving it again.
        synchronized (cacheLock) {
            this.saltedPassword = saltedPasswordCache.get(key);
            if (this.saltedPassword == null) {
                this.saltedPassword = this.pbkdf2(this.encodeBytes(password), StringUtils.base64Decode(salt64), iterations);
                saltedPasswordCache.put(key, this.saltedPassword);
            }
        }

        byte[] clientKey = this.hmac(this.saltedPassword, this.encodeString("Client Key"));
        byte[] storedKey = this.digest(clientKey);
        byte[] clientSignature = this.hmac(storedKey, this.encodeString(this.authMessage.toString()));
        // xorBytes overwrites clientKey, which is not needed after this point.
        byte[] clientProof = this.xorBytes(clientKey, clientSignature);
        return StringUtils.base64Encode(clientProof);
    }

    /**
     * Needs saltedPassword and the complete authMessage, so it only works after
     * processServerFirst.
     */
    private String computeServerSignature() throws Exception {
        byte[] serverKey = this.hmac(this.saltedPassword, this.encodeString("Server Key"));
        byte[] serverSignature = this.hmac(serverKey, this.encodeString(this.authMessage.toString()));
        return StringUtils.base64Encode(serverSignature);
    }

    private String getClientNonce() throws CryptoException {
        if (this.clientNonce == null) {
            SecureRandom rnd = new SecureRandom();
            // The length comes from the clock: the truncated milliseconds mod 32, made
            // non-negative and raised to at least 3, so 3 to 31 bytes. A value of 45 gives 13; a
            // value of 33 gives 1, which becomes 3. The nonce is made once and reused for the
            // whole exchange.
            int len = (int) System.currentTimeMillis() % 32;
            if (len < 0) {
                len = -len;
            }

            if (len < 3) {
                len = 3;
            }

            byte[] nonceBytes = new byte[len];
            rnd.nextBytes(nonceBytes);
            this.clientNonce = StringUtils.base64Encode(nonceBytes);
        }

        return this.clientNonce;
    }

    protected byte[] encodeString(String str) throws Exception {
        try {
            return str.getBytes(this.charsetName);
        } catch (Exception e) {
            throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.TCP, 65541, "Failed to encode string for authentication."));
        }
    }

    protected String decodeString(byte[] str) {
        return new String(str, Charset.forName(this.charsetName));
    }

    private Hashtable<String, String> parseAttributes(String attrs) {
        Hashtable<String, String> parsed = new Hashtable();
        String[] attributes = StringUtils.split(attrs, ",");

        for (int i = 0; i < attributes.length; ++i) {
            String att = attributes[i];
            // Each attribute is read as a one-letter key, "=" and a value, so the value starts at
            // index 2; a later duplicate key replaces an earlier one, and an attribute shorter
            // than two characters throws.
            parsed.put(att.substring(0, 1), att.substring(2));
        }

        return parsed;
    }

    public byte[] buildClientFirst(String username) throws Exception {
        String user = this.escapeUsername(username);
        String nonce = this.getClientNonce();
        StringBuilder clientFirst = new StringBuilder(this.gs2Header);//n,,
        String clientFirstBare = StringUtils.format(this.clientFirstFormat, new String[]{user, nonce});//n=<user>,r=<nonce>
        clientFirst.append(clientFirstBare);
        // Only the bare part, without the "n,," header, goes into authMessage, followed by a
        // comma.
        this.authMessage.append(clientFirstBare).append(",");
        return this.encodeString(clientFirst.toString());
    }


    public byte[] processServerFirst(byte[] msgServerFirst, String password) throws Exception {
        String serverFirst = this.decodeString(msgServerFirst);
        Hashtable<String, String> parsed = this.parseAttributes(serverFirst);
        this.authMessage.append(serverFirst).append(",");
        String nonce = this.getClientNonce();
        String serverNonce = (String) parsed.get("r");
        // The server nonce must begin with the client nonce, or the exchange is rejected.
        if (!serverNonce.startsWith(nonce)) {
            throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.TCP, 65539, "Broken SASL messaging"));
        } else {
            int iterations = Integer.parseInt((String) parsed.get("i"));
            // The c attribute carries the GS2 header in Base64, which signals that no channel
            // binding is used.
            String cnonce64 = StringUtils.base64EncodeText(this.gs2Header);
            String clientFinalMessage = StringUtils.format(this.clientFinalFormat, new String[]{cnonce64, serverNonce});
            // The proof is left out here, because it is computed over authMessage once this
            // message has been added.
            this.authMessage.append(clientFinalMessage);
            String clientProof = this.computeClientProof(iterations, password, (String) parsed.get("s"));
            return this.encodeString(clientFinalMessage + "," + StringUtils.format(this.proofFormat, new String[]{clientProof}));
        }
    }

    public void verifyServerFinal(byte[] msgServerFinal) throws Exception {
        String serverFinal = this.decodeString(msgServerFinal);
        Hashtable<String, String> parsed = this.parseAttributes(serverFinal);
        // An "e" attribute means the server reported an error, and its text is thrown.
        if (!parsed.containsKey("e")) {
            String serverSideSignature = (String) parsed.get("v");
            String clientSideSignature = this.computeServerSignature();
            // A missing or empty v, or one that differs from the computed signature, fails
            // authentication.
            if (!StringUtils.isEmpty(serverSideSignature)) {
                if (StringUtils.areEqual(serverSideSignature, clientSideSignature)) {
                    return;
                }
            }

            throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.TCP, 65539, "Cannot authenticate server"));
        } else {
            throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.TCP, 65539, (String) parsed.get("e")));
        }
    }
}
