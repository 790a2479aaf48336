/*
 * Produces and checks DSA signatures over caller-supplied hash bytes using BigInteger arithmetic.
 * setParameters must run first, because it loads p, q, g and the optional y and x into the fields
 * that signRaw and verifyRaw read; reset clears them again. sign and verify accept only a fixed
 * list of hash names or OID strings and then hand off to the raw methods. A signature is either r
 * and s joined at a fixed width or a DER sequence, chosen by the format field, and verifyRaw tells
 * the two apart by shape. Both paths cut the hash down to the bit length of q through
 * hashToInteger.
 */
package ValdeRo;

import java.math.BigInteger;

public class DsaSigner extends AbstractBaseResult {
    
    // Constants
    private static final BigInteger TWO = BigInteger.valueOf(2);
    private static final BigInteger _orderLimit = TWO.pow(160);
    
    // State
    private int _counter = 0;
    private RandomSource _random = new DefaultRandomSource();
    private BigInteger _modulus = null;
    private BigInteger _subgroupOrder = null;
    private BigInteger _generator = null;
    private BigInteger _publicKey = null;
    private BigInteger _privateKey = null;
    private BigInteger _verifyCache = null;
    /**
     * 0 selects raw r-then-s output and 1 selects DER; any other value makes signRaw throw after
     * the signature has been computed.
     */
    private int _signatureFormat = 0;
    
    // Constructors
    
    public DsaSigner(){
        // Accepted key sizes run from 512 to 4096 bits in steps of 64; keySize starts at 1024
        // until setParameters sets it to the bit length of p.
        this.legalKeySizes = new KeySizeRange[1];
        this.legalKeySizes[0] = new KeySizeRange(512, 4096, 64);
        this.keySize = 1024;
    }

    /**
     * Specifies the format of the generated signature.
     * <strong>0</strong> is a Raw signature while <strong>1</strong> specifies DER encoding format.
     * @param format The signature format being used.
     */
    public void setSignatureFormat(int format){
        this._signatureFormat = format;
    }

    public byte[] signRaw(byte[] hash) throws CryptoException{
        if (hash == null) {
            throw new ArgumentNullException("rgbHash");
        }
        
        if (this._generator == null) {
            throw new CryptoException("DSA parameters not set.");
        }
        
        if (this._privateKey == null) {
            throw new CryptoException("Cannot sign without a private key.");
        }
        
        // generate a secret
        int bytelen = this._subgroupOrder.bitLength() / 8;
        byte[] secret = null;
        BigInteger privateValue = null;
        
        // Draws random nonces until one lies in 1..q-1; zero or anything at least q is thrown away
        // and drawn again.
        do {
            
            secret = CryptoUtils.randomBytes(bytelen);
            
            privateValue = new BigInteger(1, secret);
            
            if (!privateValue.equals(BigInteger.ZERO) && (privateValue.compareTo(this._subgroupOrder) < 0)) {
                break;
            }
            
        } while (true);
        
        BigInteger z = this.hashToInteger(hash);
        // r = (g^k mod p) mod q and s = k^-1 (z + x*r) mod q, where k is the nonce drawn above.
        BigInteger r = this._generator.modPow(privateValue, this._modulus).mod(this._subgroupOrder);
        BigInteger s = privateValue.modInverse(this._subgroupOrder).multiply(z.add(this._privateKey.multiply(r))).mod(this._subgroupOrder);
        
        byte[] rdata = CryptoUtils.toUnsignedBytes(r);
        byte[] sdata = CryptoUtils.toUnsignedBytes(s);
        
        // If either unsigned encoding is not exactly bytelen long, the whole signature is made
        // again with a fresh nonce, so raw output keeps a fixed width.
        if ((rdata.length != bytelen) || (sdata.length != bytelen)) {
            return this.signRaw(hash);
        }
        
        byte[] signature = null;
        
        if (this._signatureFormat == 0) {
            // specify the signature in raw format (r, s)
            signature = new byte[rdata.length + sdata.length];
            
            // Raw layout puts r in the first bytelen bytes and s in the next, e.g. 40 bytes for a
            // 160-bit q; verifyRaw splits at the same offset.
            System.arraycopy(rdata, 0, signature, 0, rdata.length);
            System.arraycopy(sdata, 0, signature, rdata.length, sdata.length);
        }else if (this._signatureFormat == 1) {
            // specify the signature into DER format (0x30+len+0x02+len+value+0x02+len+value)
            signature = CryptoUtils.encodeDer(rdata, sdata);
        }else {
            throw new CryptoException("Unknown signature format");
        }
        
        return signature;
    }

    /**
     * Sets the parameters for this component.
     * @param params An instance of the <strong>DsaParameters</strong> class, containing the DSA key parameters.
     */
    public void setParameters(DsaParameters params) throws CryptoException {
        BigInteger p = null;
        BigInteger q = null;
        
        // Fails when p or q is missing or has an intValue of zero, when g is missing, or when
        // neither y nor x is given; one key alone is allowed, so an instance can be set up only to
        // sign or only to verify.
        if ((params.p == null) || ((p = new BigInteger(1, params.p)).intValue() == 0) || (params.q == null) || ((q = new BigInteger(1, params.q)).intValue() == 0) || (params.g == null) || ((params.y == null) && (params.x == null))) {
            throw new CryptoException("Specified DSA parameters are invalid.");
        }
        
        this.keySize = p.bitLength();
        this._modulus = p;
        this._subgroupOrder = q;
        this._generator = new BigInteger(1, params.g);
        
        // y and x are overwritten only when supplied, so a key set by an earlier call survives a
        // call that omits it.
        if (params.y != null) {
            this._publicKey = new BigInteger(1, params.y);
        }
        
        if (params.x != null) {
            this._privateKey = new BigInteger(1, params.x);
        }
    }

    public byte[] sign(byte[] hash, String hashAlgorithm) throws CryptoException{
        if (hash == null) {
            throw new ArgumentNullException("rgbHash");
        }
        
        // The algorithm name only gates the call; signRaw works on the hash bytes alone, and a
        // null name is rejected.
        if (hashAlgorithm != null && (hashAlgorithm.equals("SHA1") || hashAlgorithm.equals("1.3.14.3.2.26") || hashAlgorithm.equals("SHA256") || hashAlgorithm.equals("2.16.840.1.101.3.4.2.1") || hashAlgorithm.equals("SHA384") || hashAlgorithm.equals("2.16.840.1.101.3.4.2.2") || hashAlgorithm.equals("SHA512") || hashAlgorithm.equals("2.16.840.1.101.3.4.2.3") || hashAlgorithm.equals("SHA224") || hashAlgorithm.equals("2.16.840.1.101.3.4.2.4") || hashAlgorithm.equals("RIPEMD160") )) {
            return this.signRaw(hash);
        }else {
            throw new CryptoException("DSA signatures require SHA1, SHA256, SHA384, SHA512, SHA224, or RIPEMD160.");
        }
    }

    public boolean verify(byte[] hash, String hashAlgorithm, byte[] signature) throws CryptoException{
        if (hash == null) {
            throw new ArgumentNullException("rgbHash");
        }
        
        if (hashAlgorithm != null && (hashAlgorithm.equals("SHA1") || hashAlgorithm.equals("1.3.14.3.2.26") || hashAlgorithm.equals("SHA256") || hashAlgorithm.equals("2.16.840.1.101.3.4.2.1") || hashAlgorithm.equals("SHA384") || hashAlgorithm.equals("2.16.840.1.101.3.4.2.2") || hashAlgorithm.equals("SHA512") || hashAlgorithm.equals("2.16.840.1.101.3.4.2.3") || hashAlgorithm.equals("SHA224") || hashAlgorithm.equals("2.16.840.1.101.3.4.2.4") || hashAlgorithm.equals("RIPEMD160") )) {
            return this.verifyRaw(hash, signature);
        }else {
            throw new CryptoException("DSA signatures require SHA1, SHA256, SHA384, SHA512, SHA224, or RIPEMD160.");
        }
    }

    public boolean verifyRaw(byte[] hash, byte[] signature) throws CryptoException{
        if (hash == null) {
            throw new ArgumentNullException("rgbHash");
        }
        
        if (signature == null) {
            throw new ArgumentNullException("rgbSignature");
        }
        
        if (this._generator == null) {
            throw new CryptoException("DSA parameters not set.");
        }
        
        // r and s components of the signature
        byte[] rraw = null;
        byte[] sraw = null;
        
        // Byte width of q, used as the minimum signature length and as the split point for raw
        // signatures.
        int qlen = this._subgroupOrder.bitLength() / 8;
        
        if (signature.length < qlen) {
            return false;
        }
        
        // Expected DER layout is 0x30, sequence length, 0x02, r length, r, 0x02, s length, s, so
        // index 3 holds r's length byte.
        if (DsaSigner.isDerSignature(signature)) {
            // read the ASN.1 encoding
            byte seqLen = signature[1];
            int index = 3;
            byte rLen = signature[index++];
            
            if ((rLen <= 0) || (index + rLen >= signature.length)) {
                return false;
            }
            
            rraw = new byte[rLen];
            System.arraycopy(signature, index, rraw, 0, rraw.length);
            // Steps past r and past the 0x02 tag of s to land on s's length byte.
            index += rLen + 1;
            byte sLen = signature[index++];
            
            if ((sLen <= 0) || (index + sLen > signature.length)) {
                return false;
            }
            
            sraw = new byte[sLen];
            System.arraycopy(signature, index, sraw, 0, sraw.length);
            // final verification - length
            
            if (seqLen != (sraw.length + rraw.length + 4)) {
                // The sequence length must equal both contents plus two tags and two length bytes;
                // a 20-byte r and a 20-byte s need 44.
                return false;
            }
            
        }else {
            // read Raw encoding
            rraw = new byte[qlen];
            // In raw form the first qlen bytes are r and every remaining byte is s.
            System.arraycopy(signature, 0, rraw, 0, qlen);
            
            if ((signature.length - qlen) <= 0) {
                return false;
            }
            
            sraw = new byte[signature.length - qlen];
            System.arraycopy(signature, qlen, sraw, 0, signature.length - qlen);
        }
        
        // verify
        BigInteger r = new BigInteger(1, rraw);
        BigInteger s = new BigInteger(1, sraw);
        
        // r and s must each lie strictly between 0 and q; values outside that range fail before
        // any modular arithmetic.
        if ((BigInteger.ZERO.compareTo(r) >= 0) || (this._subgroupOrder.compareTo(r) <= 0)) {
            return false;
        }
        
        if ((BigInteger.ZERO.compareTo(s) >= 0) || (this._subgroupOrder.compareTo(s) <= 0)) {
            return false;
        }
        
        BigInteger z = this.hashToInteger(hash);
        BigInteger si = s.modInverse(this._subgroupOrder);
        BigInteger u1 = z.multiply(si).mod(this._subgroupOrder);
        BigInteger u2 = r.multiply(si).mod(this._subgroupOrder);
        // With w = s^-1 mod q, u1 = z*w and u2 = r*w, and the signature holds when (g^u1 * y^u2
        // mod p) mod q equals r; this reads the public key y set by setParameters.
        BigInteger verifyValue = this._generator.modPow(u1, this._modulus).multiply(this._publicKey.modPow(u2, this._modulus)).mod(this._modulus).mod(this._subgroupOrder);
        return (verifyValue.equals(r));
    }

    /**
     * Resets the key parameters and internal state.
     */
    public void reset(){
        // Clears keys and parameters so that signRaw and verifyRaw throw until setParameters runs
        // again; the signature format and keySize are left as they were.
        this._counter = 0;
        this._random = new DefaultRandomSource();
        this._modulus = null;
        this._subgroupOrder = null;
        this._generator = null;
        this._publicKey = null;
        this._privateKey = null;
        this._verifyCache = null;
    }

    /**
     * Converts a hash to an integer, keeping only its leftmost subgroup-order-length bits.
     * @param hash The hash value.
     */
    private BigInteger hashToInteger(byte[] hash){
        BigInteger z = new BigInteger(1, hash);
        // Keeps only the leftmost bits of the hash: a 32-byte SHA-256 hash against a 160-bit q
        // gives an excess of 96, so z is shifted right by 96, while a shorter hash is used whole.
        int excess = hash.length * 8 - this._subgroupOrder.bitLength();
        return (excess > 0) ? z.shiftRight(excess) : z;
    }

    /**
     * Checks if a signature is DER encoded.
     * @param sig Signature data to check.
     */
    private static boolean isDerSignature(byte[] sig){
        // Checks shape only: the sequence tag, a length that fits, an INTEGER tag, a skip over r,
        // a second INTEGER tag and an s length that stays in bounds; fewer than 6 bytes cannot
        // hold all of that.
        if ((sig == null) || (sig.length < 6)) {
            return false;
        }
        
        int index = 0;
        
        if (sig[index++] != 0x30) {
            return false;
        }
        
        if ((index + (sig[index++] & 0xff)) > sig.length) {
            return false;
        }
        
        if (sig[index++] != 0x02) {
            return false;
        }
        
        // Jumps over r's length byte and its content to reach the tag of s.
        index += (sig[index] & 0xff) + 1;
        
        if (index >= sig.length) {
            return false;
        }
        
        if (sig[index++] != 0x02) {
            return false;
        }
        
        if ((index + (sig[index] & 0xff)) >= sig.length) {
            return false;
        }
        
        return true;
    }

}
