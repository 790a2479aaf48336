/*
 * Signs, verifies and derives shared secrets with elliptic-curve keys, all held in one mutable
 * EcKeyParameters owned by the engine. sign and verify send Edwards keys to the Ed25519/Ed448
 * routines and every other key to the signEcdsa/verifyEcdsa path, which works in BigInt arithmetic
 * and picks its point routine by the curve's fieldId. agree and agreeWithHash check the key, hand
 * the peer key to params.setParams and compute a shared secret with scalarMultiply. That secret is
 * then passed through a label-and-seed HKDF expand, EcUtils.kdf, or a counter-mode hash KDF. Key
 * material has to be in params before any instance operation, through setParameters or through
 * setCurveId followed by copyParameters.
 */
package ValdeRo;

import java.security.SecureRandom;

/**
 * No method here synchronizes. params is replaced, copied into or changed through setParams by
 * several calls, so every operation sees whatever the last of those calls left behind.
 */
public class EcCryptoEngine extends BaseCryptoEngine {
    /**
     * Shared zero-length array. sign and verify pass it as the empty Edwards context, and kdfX963
     * uses it in place of a null otherInfo.
     */
    private static final byte[] EMPTY = new byte[0];
    /**
     * One generator shared by the whole process supplies every ECDSA nonce; only signEcdsa draws
     * from it.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The engine's current key. setParameters copies into it, copyParameters may replace it with
     * curve defaults, and both agreement paths call setParams on it with the peer key before they
     * read the private key.
     */
    private EcKeyParameters params = new EcKeyParameters();
    /**
     * The value 1, together with reduceHash, makes signEcdsa reduce an oversized hash modulo the
     * order instead of truncating it.
     */
    private int mode = 0;                // 0 = raw r || s signatures, otherwise EcUtils.joinBytes
    /**
     * Passed to both EcKeyParameters.validate calls, the one in setParameters and the one in
     * checkKey.
     */
    private boolean strictValidation = false;
    /**
     * Chooses reduction modulo the order over right-shift truncation. signEcdsa honours it only
     * when mode is 1; verifyEcdsa honours it only when EcUtils.splitInto did not accept the
     * signature.
     */
    private boolean reduceHash = false;
    private int bufferSize = 0;
    private int offset = 0;
    private int blockSize = 256;
    private int position = 0;
    private int retryLimit = 2;
    private int counter = 0;
    private boolean initialized = false;
    private boolean enabled = true;
    private boolean closed = false;
    private boolean dirty = false;

    public void setMode(int value) { this.mode = value; }
    /**
     * Changes only the curve id. copyParameters builds default parameters from this id when params
     * is not yet initialized.
     */
    public void setCurveId(int value) { this.params.curveId = value; }

    /**
     * Returns the live object, so any change the caller makes to it affects later operations of
     * this engine.
     */
    public EcKeyParameters getParameters() { return this.params; }

    /**
     * If params is not initialized, the engine's own params is first replaced by
     * EcKeyParameters.forCurve(curveId). So this call also fixes the key used by later operations.
     * The caller always gets a new object, filled through copyFrom with includePrivate passed
     * through.
     */
    public EcKeyParameters copyParameters(boolean includePrivate) throws CryptoException {
        if (!this.params.isInitialized()) {
            this.params = EcKeyParameters.forCurve(this.params.curveId);
        }
        EcKeyParameters result = new EcKeyParameters();
        result.copyFrom(this.params, includePrivate);
        return result;
    }

    /**
     * Validation runs before the copy, so a rejected keyParams leaves the current params
     * untouched. Accepted parameters are copied with their private part.
     */
    public void setParameters(EcKeyParameters keyParams) throws CryptoException {
        if (!keyParams.validate(this.strictValidation)) {
            throw new CryptoException("Specified ECC parameters are invalid.");
        }
        this.params.copyFrom(keyParams, true);
    }

    /**
     * Edwards keys are dispatched first, as prehashed input with an empty context, so the null and
     * key checks below apply only to the other curves. The Edwards prehash signers then require
     * hash to be exactly 64 bytes.
     */
    public byte[] sign(byte[] hash) throws CryptoException {
        if (this.params.isEdwards()) {
            return this.signEd(hash, true, EMPTY);
        }
        if (hash == null) {
            throw new NullArgumentException("rgbHash");
        }
        // A public point is required even for signing, although signEcdsa itself reads only the
        // private scalar and the curve arrays.
        if (this.params.publicX == null || this.params.publicY == null) {
            throw new CryptoException("Specified ECC parameters are invalid.");
        }
        if (this.params.privateKey == null) {
            throw new CryptoException("Cannot sign without a private key.");
        }
        return this.signEcdsa(hash);
    }

    /**
     * As in sign, Edwards keys skip the argument checks and are verified as prehashed with an
     * empty context. The ECDSA path needs only the public point, not the private key.
     */
    public boolean verify(byte[] hash, byte[] signature) throws CryptoException {
        if (this.params.isEdwards()) {
            return this.verifyEd(hash, signature, true, EMPTY);
        }
        if (hash == null) {
            throw new NullArgumentException("rgbHash");
        }
        if (signature == null) {
            throw new NullArgumentException("rgbSignature");
        }
        if (this.params.publicX == null || this.params.publicY == null) {
            throw new CryptoException("Specified ECC parameters are invalid.");
        }
        return this.verifyEcdsa(hash, signature);
    }

    /**
     * kdfMode selects the derivation in deriveWithKdf: 12 is the label/seed HKDF expand, 99
     * returns the raw shared secret, and any other value goes to EcUtils.kdf.
     */
    public byte[] agree(EcKeyParameters peerKey, int kdfMode, byte[] partyAInfo, byte[] partyBInfo, byte[] partyBPublic) throws CryptoException {
        return this.deriveWithKdf(peerKey, kdfMode, partyAInfo, partyBInfo, partyBPublic);
    }

    public byte[] agreeWithHash(EcKeyParameters peerKey, String digestName, byte[] algorithmInfo, byte[] partyUInfo, byte[] partyVInfo, byte[] partyUPublic, byte[] partyVPublic) throws CryptoException {
        // A null or empty digest name falls back to SHA256. Every other argument is checked in
        // deriveWithHash.
        String useName = digestName;
        if (useName == null || useName.length() == 0) {
            useName = "SHA256";
        }
        return this.deriveWithHash(peerKey, useName, algorithmInfo, partyUInfo, partyVInfo, partyUPublic, partyVPublic);
    }

    /**
     * The curve check runs before the key check, so a missing curve reports 'Invalid curve
     * parameters' rather than a key error. Both failures throw; neither returns a value.
     */
    private void checkKey() throws CryptoException {
        if (this.params.getCurve() == null || !this.params.getCurve().validate()) {
            throw new CryptoException("Invalid curve parameters");
        }
        if (!this.params.validate(this.strictValidation)) {
            throw new CryptoException("The key is invalid");
        }
    }

    /**
     * Draws a random nonce and from it produces the pair (r, s), each encoded at the byte length
     * of the curve order, then joins the two halves according to mode.
     */
    private byte[] signEcdsa(byte[] rgbHash) throws CryptoException {
        CurveParameters curve = this.params.getCurve();
        byte[] rgbN = curve.order;
        byte[] rgbP = curve.prime;
        byte[] rgSecret = this.params.privateKey;
        byte[] rgbA = curve.coefB;
        byte[] rgbB = curve.coefC;
        byte[] rgbK = curve.coefD;
        byte[] rgbD = curve.coefE;
        int rgbE = curve.flags;
        int rgbF = curve.fieldId;
        // Every curve array and the private key must be present and non-empty before any
        // arithmetic starts. checkKey afterwards validates the values themselves.
        if (rgbN == null || rgbN.length == 0 || rgbP == null ||
            rgbP.length == 0 || rgSecret == null ||
            rgSecret.length == 0 || rgbA == null ||
            rgbA.length == 0 || rgbB == null ||
            rgbB.length == 0 || rgbK == null ||
            rgbK.length == 0 || rgbD == null ||
            rgbD.length == 0) {
            throw new CryptoException("Bad key material.");
        }
        this.checkKey();
        BigInt rgbG = new BigInt();
        BigInt rgbH = new BigInt();
        BigInt rgbI = new BigInt();
        BigInt rgbJ = new BigInt();
        BigInt rgbM = new BigInt();
        BigInt rgbL = new BigInt();
        BigInt rgbO = new BigInt();
        BigInt rgbP2 = new BigInt();
        BigInt rgbQ = new BigInt();
        BigInt rgbX = new BigInt();
        BigInt rgbS = new BigInt();
        BigInt rgbT = new BigInt();
        BigInt rgbR = new BigInt();
        BigInt rgbW = new BigInt();
        BigInt rgbU = new BigInt();
        // Prime and order are decoded as plain integers. The four coefficient arrays are decoded
        // as field elements relative to the prime in rgbO and later go into the point routines as
        // curve and point inputs.
        BigInt.decode(rgbP, 0, rgbP.length, rgbO);
        BigInt.decode(rgbN, 0, rgbN.length, rgbL);
        CurveParameters.decodeFieldElement(rgbK, rgbO, rgbH);
        CurveParameters.decodeFieldElement(rgbD, rgbO, rgbI);
        CurveParameters.decodeFieldElement(rgbA, rgbO, rgbJ);
        CurveParameters.decodeFieldElement(rgbB, rgbO, rgbM);
        // Byte length of the order, rounded up. A 256-bit order gives 32, and a 521-bit order
        // gives (521+7)>>3 = 66. Both signature halves are encoded at this length.
        int rgbV = (BigInt.bitLength(rgbL) + 7) >> 3;
        BigInt.decode(rgbHash, 0, rgbHash.length, rgbG);
        BigInt.decode(rgSecret, 0, rgSecret.length, rgbP2);
        // With mode 1 and reduceHash, a hash at or above the order is reduced modulo the order.
        // Otherwise the hash is cut to the order's bit length by shifting right by the excess
        // bits.
        if (this.mode == 1 && this.reduceHash) {
            if (BigInt.isGreaterOrEqual(rgbG, rgbL)) {
                BigInt.mod(rgbG, rgbL, rgbU);
                BigInt.copy(rgbG, rgbU);
            }
        } else {
            // Example: a 64-byte hash is 512 bits, so against a 256-bit order the shift is 256 and
            // only the leftmost 256 bits remain. A 32-byte hash against the same order gives 0, so
            // no shift happens.
            int shift = (rgbHash.length << 3) - BigInt.bitLength(rgbL);
            if (shift > 0) {
                BigInt.shiftRight(rgbG, shift);
            }
        }
        // Eight random bytes beyond the order length make the reduction modulo the order spread
        // more evenly. With a 32-byte order, each round draws 40 bytes.
        byte[] nonceBytes = new byte[rgbV + 8];
        do {
            RANDOM.nextBytes(nonceBytes);
            BigInt.decode(nonceBytes, 0, nonceBytes.length, rgbR);
            BigInt.mod(rgbR, rgbL, rgbU);
            // A zero remainder would be an unusable nonce, so the nonce becomes 1 instead of being
            // drawn again.
            if (BigInt.isZero(rgbU)) {
                BigInt.addSmall(rgbU, 1, rgbR);
            } else {
                BigInt.copy(rgbR, rgbU);
            }
            // fieldId picks between the two point-multiplication routines, and any other value
            // aborts with 'Unsupported field'. verifyEcdsa and multiplyPoint use the same
            // dispatch.
            if (rgbF == 24577) {
                EcPointOps.scalarMul(rgbH, rgbI, rgbO, rgbJ, rgbR, rgbE, rgbS, rgbT);
            } else if (rgbF == 24578) {
                EcPointOps.scalarMulAlt(rgbH, rgbI, rgbJ, rgbM, rgbO, rgbR, rgbE, rgbS, rgbT);
            } else {
                throw new CryptoException("Unsupported field");
            }
            // r is the x result reduced modulo the order. The loop draws a new nonce whenever r is
            // zero, so the r that is returned is never zero.
            BigInt.mod(rgbS, rgbL, rgbQ);
        } while (BigInt.isZero(rgbQ));
        // The next steps combine the nonce, r, the private scalar and the prepared hash with
        // BigInt helpers. The final value, reduced modulo the order into rgbX, is the second
        // signature half.
        BigInt.divideWithRemainder(rgbR, rgbL, rgbU, rgbW);
        BigInt.subtract(rgbP2, rgbQ, rgbT);
        BigInt.multiply(rgbT, rgbG, rgbS);
        BigInt.subtract(rgbS, rgbW, rgbT);
        BigInt.mod(rgbT, rgbL, rgbX);
        // Both halves are requested at rgbV bytes. In mode 0 they are concatenated, for example 32
        // + 32 = 64 bytes for a 256-bit order.
        byte[] result = EcPointOps.toBytes(rgbQ, rgbV);
        byte[] encodedS = EcPointOps.toBytes(rgbX, rgbV);
        if (this.mode == 0) {
            // raw r || s
            byte[] signature = new byte[result.length + encodedS.length];
            System.arraycopy(result, 0, signature, 0, result.length);
            System.arraycopy(encodedS, 0, signature, result.length, encodedS.length);
            return signature;
        }
        // Every mode other than 0 leaves the encoding to EcUtils.joinBytes. verifyEcdsa tries
        // EcUtils.splitInto first on incoming signatures and falls back to raw halves.
        return EcUtils.joinBytes(result, encodedS);
    }

    /**
     * Returns false for a malformed or non-matching signature. It throws for bad curve or key
     * material and for an unsupported field.
     */
    private boolean verifyEcdsa(byte[] rgbHash, byte[] signature) throws CryptoException {
        CurveParameters curve = this.params.getCurve();
        this.checkKey();
        ByteArrayPair rs = new ByteArrayPair();
        // The format is detected from the signature bytes, not from mode. If splitInto accepts
        // them, they are read as the joined encoding; otherwise they are read as raw r || s.
        boolean splitOk = EcUtils.splitInto(signature, rs);
        if (!splitOk) {
            // raw r || s
            int splitAt = signature.length >> 1;
            int len2 = signature.length - splitAt;
            if (len2 <= 0) {
                return false;
            }
            rs.first = new byte[splitAt];
            rs.second = new byte[len2];
            System.arraycopy(signature, 0, rs.first, 0, splitAt);
            System.arraycopy(signature, splitAt, rs.second, 0, len2);
        }
        byte[] rgbN = curve.order;
        byte[] rgbP = curve.prime;
        byte[] rgbA = curve.coefB;
        byte[] rgbB = curve.coefC;
        byte[] rgbK = curve.coefD;
        byte[] rgbD = curve.coefE;
        byte[] rgbI = this.params.publicX;
        byte[] rgbJ = this.params.publicY;
        int rgbE = curve.flags;
        int rgbF = curve.fieldId;
        // Unlike signing, the public coordinates are required here and the private key is not
        // read.
        if (rgbN == null || rgbN.length == 0 || rgbP == null ||
            rgbP.length == 0 || rgbA == null ||
            rgbA.length == 0 || rgbB == null ||
            rgbB.length == 0 || rgbK == null ||
            rgbK.length == 0 || rgbD == null ||
            rgbD.length == 0 || rgbI == null ||
            rgbI.length == 0 || rgbJ == null ||
            rgbJ.length == 0) {
            throw new CryptoException("Bad key material.");
        }
        BigInt rgbV = new BigInt();
        BigInt rgbP2 = new BigInt();
        BigInt rgbQ = new BigInt();
        BigInt rgbR = new BigInt();
        BigInt rgbS = new BigInt();
        BigInt rgbM = new BigInt();
        BigInt rgbO = new BigInt();
        BigInt rgbT = new BigInt();
        BigInt rgbU = new BigInt();
        BigInt rgbW = new BigInt();
        BigInt rgbX = new BigInt();
        BigInt rgbY = new BigInt();
        BigInt x1 = new BigInt();
        BigInt y1 = new BigInt();
        BigInt x2 = new BigInt();
        BigInt y2 = new BigInt();
        BigInt u1 = new BigInt();
        BigInt u2 = new BigInt();
        BigInt temp = new BigInt();
        BigInt.decode(rgbP, 0, rgbP.length, rgbO);
        BigInt.decode(rgbN, 0, rgbN.length, rgbM);
        CurveParameters.decodeFieldElement(rgbK, rgbO, rgbP2);
        CurveParameters.decodeFieldElement(rgbD, rgbO, rgbQ);
        CurveParameters.decodeFieldElement(rgbA, rgbO, rgbR);
        CurveParameters.decodeFieldElement(rgbB, rgbO, rgbS);
        // Public coordinates longer than the prime's byte length make the result false before any
        // decoding. A 256-bit prime allows at most 32 bytes for each coordinate.
        int numBytes = (BigInt.bitLength(rgbO) + 7) >> 3;
        if (rgbI.length > numBytes || rgbJ.length > numBytes) {
            return false;
        }
        CurveParameters.decodeFieldElement(rgbI, rgbO, rgbT);
        CurveParameters.decodeFieldElement(rgbJ, rgbO, rgbU);
        BigInt.decode(rgbHash, 0, rgbHash.length, rgbV);
        BigInt.decode(rs.first, 0, rs.first.length, rgbW);
        BigInt.decode(rs.second, 0, rs.second.length, rgbX);
        // The hash is truncated by shifting unless the signature came in raw form and reduceHash
        // is set. In that case a hash at or above the order is reduced modulo it instead.
        if (splitOk || !this.reduceHash) {
            int rgbW2 = (rgbHash.length << 3) - BigInt.bitLength(rgbM);
            if (rgbW2 > 0) {
                BigInt.shiftRight(rgbV, rgbW2);
            }
        } else if (BigInt.isGreaterOrEqual(rgbV, rgbM)) {
            BigInt.mod(rgbV, rgbM, temp);
            BigInt.copy(rgbV, temp);
        }
        // r and s must both lie in 1 .. order-1. Anything else returns false without doing any
        // point arithmetic.
        if (BigInt.isGreaterOrEqual(rgbW, rgbM) ||
            BigInt.isGreaterOrEqual(rgbX, rgbM) ||
            BigInt.isZero(rgbW) || BigInt.isZero(rgbX)) {
            return false;
        }
        // u1 and u2 are derived from s, the hash and r, and each is reduced modulo the order
        // before it is used as a scalar.
        BigInt.divideWithRemainder(rgbX, rgbM, temp, rgbY);
        BigInt.subtract(rgbY, rgbV, temp);
        BigInt.mod(temp, rgbM, u1);
        BigInt.subtract(rgbY, rgbW, temp);
        BigInt.mod(temp, rgbM, u2);
        // Each field variant multiplies the point given by coefD/coefE by u1 and the public point
        // by u2, then joins the two products. The result lands in rgbP2 and rgbQ and overwrites
        // the decoded coordinates that were there.
        if (rgbF == 24577) {
            EcPointOps.scalarMul(rgbP2, rgbQ, rgbO, rgbR, u1, rgbE, x1, y1);
            EcPointOps.scalarMul(rgbT, rgbU, rgbO, rgbR, u2, rgbE, x2, y2);
            EcPointOps.jointScalarMul(x1, y1, x2, y2, rgbO, rgbR, rgbE, rgbP2, rgbQ);
        } else if (rgbF == 24578) {
            EcPointOps.scalarMulAlt(rgbP2, rgbQ, rgbR, rgbS, rgbO, u1, rgbE, x1, y1);
            EcPointOps.scalarMulAlt(rgbT, rgbU, rgbR, rgbS, rgbO, u2, rgbE, x2, y2);
            EcPointOps.jointScalarMulAlt(x1, y1, x2, y2, rgbR, rgbO, rgbE, rgbP2, rgbQ);
        } else {
            throw new CryptoException("Unsupported field");
        }
        // An empty result from the joint operation counts as failure instead of being compared.
        if (rgbP2.length == 0) {
            return false;
        }
        // The signature holds only if the resulting x value, reduced modulo the order, equals r.
        BigInt.mod(rgbP2, rgbM, temp);
        return BigInt.isEqual(temp, rgbW);
    }

    /**
     * The argument checks run before checkKey, so a bad seed or label is reported even when the
     * key is also invalid.
     */
    private byte[] deriveWithKdf(EcKeyParameters peerKey, int kdfMode, byte[] partyAInfo, byte[] partyBInfo, byte[] partyBPublic) throws CryptoException {
        if (kdfMode == 12) {
            if (partyAInfo == null || partyBInfo == null ||
                partyBInfo.length == 0 || partyAInfo.length == 0) {
                throw new CryptoException("TLSSeed and TLSLabel must be set.");
            }
            // Mode 12 needs a 64-byte seed in partyBInfo and a non-empty label in partyAInfo.
            // Other modes pass the info arrays on unchecked.
            if (partyBInfo.length != 64) {
                throw new CryptoException("TLSSeed must be 64 bytes long.");
            }
            if (partyAInfo == null || partyAInfo.length <= 0) {
                throw new CryptoException("TLSLabel must be specified.");
            }
        }
        // checkKey validates the engine's own key before setParams applies peerKey to params, and
        // the private key is read only after that call.
        this.checkKey();
        this.params.setParams(peerKey);
        byte[] z = scalarMultiply(this.params.getPrivateKey(), peerKey, false);
        byte[] result;
        if (kdfMode == 12) {
            // Mode 12 expands the shared secret with label || seed into 48 bytes. Mode 99 hands
            // the secret back unchanged.
            result = hkdfExpandLabel(z, partyAInfo, partyBInfo, 48);
        } else if (kdfMode == 99) {
            result = z;
        } else {
            result = EcUtils.kdf(kdfMode, partyAInfo, z, partyBInfo, partyBPublic);
        }
        return result;
    }

    /**
     * The output length equals the digest size, so kdfX963 runs exactly one counter block; SHA256,
     * for example, gives 32 bytes.
     */
    private byte[] deriveWithHash(EcKeyParameters peerKey, String digestName, byte[] algorithmId, byte[] partyUInfo, byte[] partyVInfo, byte[] partyUPublic, byte[] partyVPublic) throws CryptoException {
        this.checkKey();
        this.params.setParams(peerKey);
        // The three info arrays must be non-empty. The two public values are not checked here and
        // go to encodeInfo as given.
        if (algorithmId == null || algorithmId.length <= 0) {
            throw new CryptoException("AlgorithmID must be specified.");
        }
        if (partyUInfo == null || partyUInfo.length <= 0) {
            throw new CryptoException("PartyUInfo must be specified.");
        }
        if (partyVInfo == null || partyVInfo.length <= 0) {
            throw new CryptoException("PartyVInfo  must be specified.");
        }
        byte[] z = scalarMultiply(this.params.getPrivateKey(), peerKey, false);
        byte[] info = EcKeyParameters.encodeInfo(algorithmId, partyUInfo, partyVInfo, partyUPublic, partyVPublic);
        Digest digest = EcUtils.getDigest(digestName);
        int length = EcUtils.getDigestBitLength(digest) / 8;
        return kdfX963(z, digest, length, info);
    }

    /**
     * Counter-mode hash KDF. Block i is the digest of (i as 4 bytes || z || otherInfo), written at
     * offset (i-1)*hashLen. count is length / hashLen with a floor of 1, and each block copies a
     * full hashLen, so length must be a positive multiple of hashLen. For example, 64 bytes with
     * SHA256 gives two blocks.
     */
    private static byte[] kdfX963(byte[] z, Digest digest, int length, byte[] otherInfo) throws CryptoException {
        byte[] result;
        int hashLen = EcUtils.getDigestBitLength(digest) / 8;
        int count = length / hashLen;
        if (count < 1) {
            count = 1;
        }
        result = new byte[length];
        byte[] info = otherInfo;
        if (info == null) {
            info = EMPTY;
        }
        for (int i = 1; i <= count; i++) {
            // The counter starts at 1, and the digest is reset for each block, so no block depends
            // on the one before it.
            byte[] counterBytes = ByteUtils.intToBytes(i, 4);
            digest.reset();
            digest.update(counterBytes, 0, counterBytes.length, counterBytes, 0);
            digest.update(z, 0, z.length, z, 0);
            // A null otherInfo has already been replaced by EMPTY, so the final update always gets
            // an array.
            digest.updateFinal(info, 0, info.length);
            byte[] step = EcUtils.finishDigest(digest);
            System.arraycopy(step, 0, result, (i - 1) * hashLen, hashLen);
        }
        return result;
    }

    /**
     * The info passed to Hkdf.expand is the label followed by the seed; with no label, the seed
     * alone is used. A 5-byte label and a 64-byte seed give 69 bytes of info.
     */
    private static byte[] hkdfExpandLabel(byte[] z, byte[] label, byte[] seed, int length) throws CryptoException {
        byte[] tlsLabel;
        if (label == null || label.length <= 0) {
            tlsLabel = seed;
        } else {
            tlsLabel = new byte[seed.length + label.length];
            System.arraycopy(label, 0, tlsLabel, 0, label.length);
            System.arraycopy(seed, 0, tlsLabel, label.length, seed.length);
        }
        return Hkdf.expand(z, tlsLabel, length);
    }

    /**
     * X25519 and X448 peers go through EdOps with their encoded public key and return 32 or 56
     * bytes. Any other curve goes through multiplyPoint, and only the first element, the x
     * coordinate, is returned.
     */
    public static byte[] scalarMultiply(byte[] rgSecret, EcKeyParameters peerKey, boolean isEdwards) throws CryptoException {
        if (peerKey.isX25519()) {
            byte[] result = new byte[32];
            EdOps.scalarMult(rgSecret, peerKey.publicEncoding, result);
            return result;
        }
        if (peerKey.isX448()) {
            byte[] result = new byte[56];
            EdOps.scalarMult448(rgSecret, peerKey.publicEncoding, result);
            return result;
        }
        byte[][] multResult = multiplyPoint(rgSecret, peerKey, isEdwards);
        return multResult[0];
    }

    /**
     * Returns the product point as {x, y}. y is encoded at the curve's byte length, while x is
     * only cut down when it is too long and is never padded here.
     */
    public static byte[][] multiplyPoint(byte[] rgSecret, EcKeyParameters peerKey, boolean isEdwards) throws CryptoException {
        CurveParameters curve = peerKey.getCurve();
        byte[] rgbX = peerKey.publicX;
        byte[] rgbY = peerKey.publicY;
        byte[] rgbZ = rgSecret;
        byte[] rgbN = curve.order;
        byte[] rgbP = curve.prime;
        byte[] rgbA = curve.coefB;
        byte[] rgbB = curve.coefC;
        int rgbC = curve.flags;
        int rgbF = curve.fieldId;
        BigInt rgbG = new BigInt();
        BigInt rgbH = new BigInt();
        BigInt rgbI = new BigInt();
        BigInt rgbJ = new BigInt();
        BigInt rgbK = new BigInt();
        BigInt rgbL = new BigInt();
        BigInt rgbM = new BigInt();
        BigInt rgbO = new BigInt();
        BigInt rgbP2 = new BigInt();
        // Every input here is decoded as a plain integer, including coefB and coefC. signEcdsa and
        // verifyEcdsa decode the coefficients as field elements instead.
        BigInt.decode(rgbX, 0, rgbX.length, rgbG);
        BigInt.decode(rgbY, 0, rgbY.length, rgbH);
        BigInt.decode(rgbN, 0, rgbN.length, rgbK);
        BigInt.decode(rgbZ, 0, rgbZ.length, rgbM);
        BigInt.decode(rgbP, 0, rgbP.length, rgbL);
        BigInt.decode(rgbA, 0, rgbA.length, rgbI);
        BigInt.decode(rgbB, 0, rgbB.length, rgbJ);
        // With isEdwards set and a cofactor above 1, BigInt.multiply is applied to the decoded
        // secret and rgbQ cofactor-2 times: cofactor 4 runs the loop for i = 2 and 3.
        // scalarMultiply passes its flag through, and both agreement paths call it with false.
        if (isEdwards && curve.cofactor > 1) {
            BigInt rgbQ = new BigInt();
            BigInt.copy(rgbQ, rgbM);
            for (int i = 2; i < curve.cofactor; i++) {
                BigInt.multiply(rgbM, rgbQ, rgbM);
            }
        }
        if (rgbF == 24577) {
            EcPointOps.scalarMul(rgbG, rgbH, rgbL, rgbI, rgbM, rgbC, rgbO, rgbP2);
        } else if (rgbF == 24578) {
            EcPointOps.scalarMulAlt(rgbG, rgbH, rgbI, rgbJ, rgbL, rgbM, rgbC, rgbO, rgbP2);
        } else {
            throw new CryptoException("Unsupported field");
        }
        // x is first encoded at four bytes per unit of the BigInt's length. When that is longer
        // than numBytes, only the trailing numBytes bytes are kept.
        byte[] temp = EcPointOps.toBytes(rgbO, rgbO.length * 4);
        // Rounds the curve's bit length up to whole bytes; 255 bits gives 32.
        int numBytes = (curve.bitLength() + 7) >>> 3;
        byte[][] encoded = new byte[2][];
        if (temp.length > numBytes) {
            encoded[0] = new byte[numBytes];
            System.arraycopy(temp, temp.length - numBytes, encoded[0], 0, numBytes);
        } else {
            encoded[0] = temp;
        }
        encoded[1] = EcPointOps.toBytes(rgbP2, numBytes);
        return encoded;
    }

    /**
     * Domain prefixes hashed ahead of the context length and context. The plain arrays serve the
     * Ed25519 context path and the Ed448 non-prehash path; each _PH array is used only by the
     * prehash signer and verifier of its curve.
     */
    private static final byte[] DOM_PREFIX_25519 = { 83, 105, 103, 69, 100, 50, 53, 53, 49, 57, 32, 110, 111, 32, 69, 100, 50, 53, 53, 49, 57, 32, 99, 111, 108, 108, 105, 115, 105, 111, 110, 115, 0 };
    private static final byte[] DOM_PREFIX_25519_PH = { 83, 105, 103, 69, 100, 50, 53, 53, 49, 57, 32, 110, 111, 32, 69, 100, 50, 53, 53, 49, 57, 32, 99, 111, 108, 108, 105, 115, 105, 111, 110, 115, 1 };
    private static final byte[] DOM_PREFIX_448 = { 83, 105, 103, 69, 100, 52, 52, 56, 0 };
    private static final byte[] DOM_PREFIX_448_PH = { 83, 105, 103, 69, 100, 52, 52, 56, 1 };
    private static final byte[] DERIVE_PK_LABEL = { 100, 101, 114, 105, 118, 101, 112, 107 };
    private static final byte[] SIGN_NONCE_LABEL = { 115, 105, 103, 110, 111, 110, 99, 101 };

    /**
     * The private and public encodings must both exist and have equal length. prehashed selects
     * the Ph signer on either curve. Without it, Ed25519 uses the context signer for a non-empty
     * context and the plain signer otherwise, while Ed448 always uses its context signer, even
     * with an empty context.
     */
    public byte[] signEd(byte[] message, boolean prehashed, byte[] context) throws CryptoException {
        if (this.params.privateEncoding == null || this.params.publicEncoding == null ||
            this.params.privateEncoding.length != this.params.publicEncoding.length) {
            throw new CryptoException("Bad key material.");
        }
        byte[] signature;
        if (this.params.isEd25519()) {
            // Signature buffers are sized by curve: 64 bytes for Ed25519 and 114 for Ed448.
            signature = new byte[64];
            if (prehashed) {
                this.edSign25519Ph(message, 0, message.length, true, context, this.params.publicEncoding, this.params.privateEncoding, signature);
            } else if (context != null && context.length != 0) {
                this.edSignCtx25519(message, 0, message.length, context, this.params.publicEncoding, this.params.privateEncoding, signature);
            } else {
                this.edSign25519(message, 0, message.length, this.params.publicEncoding, this.params.privateEncoding, signature);
            }
        } else if (this.params.isEd448()) {
            signature = new byte[114];
            if (prehashed) {
                this.edSign448Ph(message, 0, message.length, true, context, this.params.publicEncoding, this.params.privateEncoding, signature);
            } else {
                this.edSign448Ctx(message, 0, message.length, context, this.params.publicEncoding, this.params.privateEncoding, signature);
            }
        } else {
            throw new CryptoException("Bad key material.");
        }

        return signature;
    }

    public boolean verifyEd(byte[] message, byte[] signature, boolean prehashed, byte[] context) throws CryptoException {
        // The public encoding must match params.getKeyLength(). A signature of the wrong length
        // returns false here, before the helpers that would throw for it are reached.
        if (this.params.publicEncoding == null || this.params.publicEncoding.length != this.params.getKeyLength()) {
            return false;
        }
        if (this.params.isEd25519()) {
            if (signature.length != 64) {
                return false;
            }
            Boolean result;
            if (prehashed) {
                result = this.edVerify25519Ph(message, 0, message.length, true, context, this.params.publicEncoding, signature);
            } else if (context != null && context.length != 0) {
                result = EcCryptoEngine.edVerify25519Ctx(message, 0, message.length, context, this.params.publicEncoding, signature);
            } else {
                result = EcCryptoEngine.edVerify25519(message, 0, message.length, this.params.publicEncoding, signature);
            }
            return result;
        }
        if (this.params.isEd448()) {
            if (signature.length != 114) {
                return false;
            }
            Boolean result;
            if (prehashed) {
                result = EcCryptoEngine.edVerify448Ph(message, 0, message.length, true, context, this.params.publicEncoding, signature);
            } else {
                result = EcCryptoEngine.edVerify448(message, 0, message.length, context, this.params.publicEncoding, signature);
            }
            return result;
        }
        return false;
    }

    /**
     * Signs without a context or domain prefix. The nonce r is SHA-512 of the upper half of the
     * hashed private key followed by the message. R = r times the base point goes into
     * signature[0..32], the challenge is hashed from R || A || M, and S is written into
     * signature[32..64].
     */
    private static void edSign25519(byte[] message, int offset, int length, byte[] publicKey, byte[] privateKey, byte[] signature) throws CryptoException {
        if (privateKey.length != 32 || publicKey.length != 32) {
            throw new CryptoException("Bad key parameter length");
        }
        if (signature.length < 64) {
            throw new CryptoException("Bad signature parameter length");
        }
        PointExt a = new PointExt();
        Digest sha512 = EcUtils.getDigest("SHA512");
        byte[] h = sha512.digestRange(privateKey, 0, privateKey.length);
        // Clears the three low bits of byte 0. The mask 0x3F followed by OR 0x40 clears the top
        // bit of byte 31 and sets the bit below it.
        h[0] = (byte)(h[0] & 0xF8);
        h[31] = (byte)(h[31] & 0x3F | 0x40);
        sha512.reset();
        // Bytes 32..63 of the hashed key serve as the nonce prefix, and bytes 0..31, clamped, go
        // to computeScalarS as h.
        sha512.update(h, 32, 32, h, 32);
        sha512.updateFinal(message, offset, length);
        byte[] r = EcUtils.finishDigest(sha512);
        EdOps.reduceBytes(r);
        EdOps.scalarBaseMul(a, r);
        EdOps.encodePoint(signature, a);
        sha512.reset();
        // The challenge hash reads R back from the signature buffer, so encodePoint has to run
        // first.
        sha512.update(signature, 0, 32, signature, 0);
        sha512.update(publicKey, 0, 32, publicKey, 0);
        sha512.updateFinal(message, offset, length);
        byte[] saltAndDerivedKey = EcUtils.finishDigest(sha512);
        EdOps.reduceBytes(saltAndDerivedKey);
        EdOps.computeScalarS(signature, 32, saltAndDerivedKey, h, r);
    }

    /**
     * Works like edSign25519, except that both hashes begin with DOM_PREFIX_25519, the encoded
     * context length and the context. The context must be 1 to 255 bytes.
     */
    private static void edSignCtx25519(byte[] message, int offset, int length, byte[] context, byte[] publicKey, byte[] privateKey, byte[] signature) throws CryptoException {
        if (privateKey.length != 32 || publicKey.length != 32) {
            throw new CryptoException("Bad key parameter length");
        }
        if (context.length == 0 || context.length > 255) {
            throw new CryptoException("Bad context parameter length");
        }
        if (signature.length < 64) {
            throw new CryptoException("Bad signature parameter length");
        }
        PointExt a = new PointExt();
        Digest sha512 = EcUtils.getDigest("SHA512");
        byte[] h = sha512.digest(privateKey);
        h[0] = (byte)(h[0] & 0xF8);
        h[31] = (byte)(h[31] & 0x3F | 0x40);
        sha512.reset();
        // The prefix, length and context go in identically in both rounds, and edVerify25519Ctx
        // repeats the same sequence.
        sha512.update(EcCryptoEngine.DOM_PREFIX_25519, 0, EcCryptoEngine.DOM_PREFIX_25519.length, null, 0);
        byte[] ctxLen = ByteUtils.lengthToBytes(context.length);
        sha512.update(ctxLen, 0, ctxLen.length, ctxLen, 0);
        sha512.update(context, 0, context.length, context, 0);
        sha512.update(h, 32, 32, h, 32);
        sha512.updateFinal(message, offset, length);
        byte[] r = EcUtils.finishDigest(sha512);
        EdOps.reduceBytes(r);
        EdOps.scalarBaseMul(a, r);
        EdOps.encodePoint(signature, a);
        sha512.reset();
        sha512.update(EcCryptoEngine.DOM_PREFIX_25519, 0, EcCryptoEngine.DOM_PREFIX_25519.length, null, 0);
        sha512.update(ctxLen, 0, ctxLen.length, ctxLen, 0);
        sha512.update(context, 0, context.length, context, 0);
        sha512.update(signature, 0, 32, signature, 0);
        sha512.update(publicKey, 0, 32, publicKey, 0);
        sha512.updateFinal(message, offset, length);
        byte[] saltAndDerivedKey = EcUtils.finishDigest(sha512);
        EdOps.reduceBytes(saltAndDerivedKey);
        EdOps.computeScalarS(signature, 32, saltAndDerivedKey, h, r);
    }

    /**
     * Here the context may be empty, anywhere from 0 to 255 bytes. The value that gets signed is a
     * 64-byte digest l: taken as given when prehashed, in which case length must be 64, or
     * otherwise computed with SHA-512 over the message range.
     */
    private static void edSign25519Ph(byte[] message, int offset, int length, Boolean prehashed, byte[] context, byte[] publicKey, byte[] privateKey, byte[] signature) throws CryptoException {
        if (privateKey.length != 32 || publicKey.length != 32) {
            throw new CryptoException("Bad key parameter length");
        }
        if (context.length > 255) {
            throw new CryptoException("Bad context parameter length");
        }
        if (signature.length < 64) {
            throw new CryptoException("Bad signature parameter length");
        }
        PointExt a = new PointExt();
        Digest sha512 = EcUtils.getDigest("SHA512");
        byte[] l;
        if (prehashed) {
            if (length != 64) {
                throw new CryptoException("Bad message hash length");
            }
            l = new byte[length];
            System.arraycopy(message, offset, l, 0, length);
        } else {
            l = sha512.digestRange(message, offset, length);
            // The reset after the message digest makes the key hash below start from an empty
            // state.
            sha512.reset();
        }
        byte[] h = sha512.digestRange(privateKey, 0, privateKey.length);
        h[0] = (byte)(h[0] & 0xF8);
        h[31] = (byte)(h[31] & 0x3F | 0x40);
        sha512.reset();
        sha512.update(EcCryptoEngine.DOM_PREFIX_25519_PH, 0, EcCryptoEngine.DOM_PREFIX_25519_PH.length, null, 0);
        byte[] ctxLen = ByteUtils.lengthToBytes(context.length);
        sha512.update(ctxLen, 0, ctxLen.length, ctxLen, 0);
        sha512.update(context, 0, context.length, context, 0);
        sha512.update(h, 32, 32, h, 32);
        // Both rounds end with l instead of the message and begin with DOM_PREFIX_25519_PH.
        sha512.updateFinal(l, 0, l.length);
        byte[] r = EcUtils.finishDigest(sha512);
        EdOps.reduceBytes(r);
        EdOps.scalarBaseMul(a, r);
        EdOps.encodePoint(signature, a);
        sha512.reset();
        sha512.update(EcCryptoEngine.DOM_PREFIX_25519_PH, 0, EcCryptoEngine.DOM_PREFIX_25519_PH.length, null, 0);
        sha512.update(ctxLen, 0, ctxLen.length, ctxLen, 0);
        sha512.update(context, 0, context.length, context, 0);
        sha512.update(signature, 0, 32, signature, 0);
        sha512.update(publicKey, 0, 32, publicKey, 0);
        sha512.updateFinal(l, 0, l.length);
        byte[] saltAndDerivedKey = EcUtils.finishDigest(sha512);
        EdOps.reduceBytes(saltAndDerivedKey);
        EdOps.computeScalarS(signature, 32, saltAndDerivedKey, h, r);
    }

    /**
     * Returns false for a rejected S or an undecodable public key, but throws when the key or
     * signature has the wrong length.
     */
    private static Boolean edVerify25519(byte[] message, int offset, int length, byte[] publicKey, byte[] signature) throws CryptoException {
        if (publicKey.length != 32) {
            throw new CryptoException("Bad public key parameter length");
        }
        if (signature.length != 64) {
            throw new CryptoException("Bad signature parameter length");
        }
        PointExt a = new PointExt();
        ThreeListHolder tmp = new ThreeListHolder();
        Digest sha512 = EcUtils.getDigest("SHA512");
        // Rejects S when any of the top three bits of its last byte is set, and rejects a public
        // key that does not decode to a point.
        if ((signature[63] & 0xE0) != 0 || !EdOps.decodePoint(a, publicKey)) {
            return false;
        }
        byte[] saltAndDerivedKey = new byte[32];
        System.arraycopy(signature, 32, saltAndDerivedKey, 0, 32);
        sha512.update(signature, 0, 32, signature, 0);
        sha512.update(publicKey, 0, 32, publicKey, 0);
        sha512.updateFinal(message, offset, length);
        byte[] signatureHalf = EcUtils.finishDigest(sha512);
        EdOps.reduceBytes(signatureHalf);
        // computeVerify combines the reduced challenge, the decoded public point and S. The
        // encoded result must then equal R, the first 32 signature bytes, byte for byte.
        EdOps.computeVerify(tmp, signatureHalf, a, saltAndDerivedKey);
        byte[] publicKeyCopy = new byte[32];
        EdOps.encodeVerify(publicKeyCopy, tmp);
        // The comparison stops at the first byte that differs.
        for (int i = 0; i < 32; ++i) {
            if (publicKeyCopy[i] != signature[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The context must be 1 to 255 bytes, and the challenge hash is prefixed exactly as in
     * edSignCtx25519.
     */
    private static Boolean edVerify25519Ctx(byte[] message, int offset, int length, byte[] context, byte[] publicKey, byte[] signature) throws CryptoException {
        if (publicKey.length != 32) {
            throw new CryptoException("Bad public key parameter length");
        }
        if (signature.length != 64) {
            throw new CryptoException("Bad signature parameter length");
        }
        if (context.length == 0 || context.length > 255) {
            throw new CryptoException("Bad context parameter length");
        }
        PointExt a = new PointExt();
        ThreeListHolder tmp = new ThreeListHolder();
        Digest sha512 = EcUtils.getDigest("SHA512");
        if ((signature[63] & 0xE0) != 0 || !EdOps.decodePoint(a, publicKey)) {
            return false;
        }
        byte[] saltAndDerivedKey = new byte[32];
        System.arraycopy(signature, 32, saltAndDerivedKey, 0, 32);
        byte[] ctxLen = ByteUtils.lengthToBytes(context.length);
        sha512.update(EcCryptoEngine.DOM_PREFIX_25519, 0, EcCryptoEngine.DOM_PREFIX_25519.length, null, 0);
        sha512.update(ctxLen, 0, ctxLen.length, ctxLen, 0);
        sha512.update(context, 0, context.length, context, 0);
        sha512.update(signature, 0, 32, signature, 0);
        sha512.update(publicKey, 0, 32, publicKey, 0);
        sha512.updateFinal(message, offset, length);
        byte[] signatureHalf = EcUtils.finishDigest(sha512);
        EdOps.reduceBytes(signatureHalf);
        EdOps.computeVerify(tmp, signatureHalf, a, saltAndDerivedKey);
        byte[] publicKeyCopy = new byte[32];
        EdOps.encodeVerify(publicKeyCopy, tmp);
        for (int i = 0; i < 32; ++i) {
            if (publicKeyCopy[i] != signature[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The point and S checks come before the prehash length check. So a bad signature returns
     * false even when a prehashed input has the wrong length.
     */
    private static Boolean edVerify25519Ph(byte[] message, int offset, int length, Boolean prehashed, byte[] context, byte[] publicKey, byte[] signature) throws CryptoException {
        if (publicKey.length != 32) {
            throw new CryptoException("Bad public key parameter length");
        }
        if (signature.length != 64) {
            throw new CryptoException("Bad signature parameter length");
        }
        if (context.length > 255) {
            throw new CryptoException("Bad context parameter length");
        }
        PointExt a = new PointExt();
        ThreeListHolder tmp = new ThreeListHolder();
        if ((signature[63] & 0xE0) != 0 || !EdOps.decodePoint(a, publicKey)) {
            return false;
        }
        Digest sha512 = EcUtils.getDigest("SHA512");
        byte[] l;
        if (prehashed) {
            if (length != 64) {
                throw new CryptoException("Bad message hash length");
            }
            l = new byte[length];
            System.arraycopy(message, offset, l, 0, length);
        } else {
            l = sha512.digestRange(message, offset, length);
            sha512.reset();
        }
        byte[] saltAndDerivedKey = new byte[32];
        System.arraycopy(signature, 32, saltAndDerivedKey, 0, 32);
        byte[] ctxLen = ByteUtils.lengthToBytes(context.length);
        sha512.update(EcCryptoEngine.DOM_PREFIX_25519_PH, 0, EcCryptoEngine.DOM_PREFIX_25519_PH.length, null, 0);
        sha512.update(ctxLen, 0, ctxLen.length, ctxLen, 0);
        sha512.update(context, 0, context.length, context, 0);
        sha512.update(signature, 0, 32, signature, 0);
        sha512.update(publicKey, 0, 32, publicKey, 0);
        sha512.updateFinal(l, 0, l.length);
        byte[] signatureHalf = EcUtils.finishDigest(sha512);
        EdOps.reduceBytes(signatureHalf);
        EdOps.computeVerify(tmp, signatureHalf, a, saltAndDerivedKey);
        byte[] publicKeyCopy = new byte[32];
        EdOps.encodeVerify(publicKeyCopy, tmp);
        for (int i = 0; i < 32; ++i) {
            if (publicKeyCopy[i] == signature[i]) continue;
            return false;
        }
        return true;
    }

    /**
     * Ed448 signer built on SHAKE with 912-bit, 114-byte output. Keys are 57 bytes, the signature
     * buffer must be exactly 114 bytes, and the context may be 0 to 255 bytes.
     */
    private static void edSign448Ctx(byte[] message, int offset, int length, byte[] context, byte[] publicKey, byte[] privateKey, byte[] signature) throws CryptoException {
        if (privateKey.length != 57 || publicKey.length != 57) {
            throw new CryptoException("Bad key parameter length");
        }
        if (context.length > 255) {
            throw new CryptoException("Bad context parameter length");
        }
        if (signature.length != 114) {
            throw new CryptoException("Bad signature parameter length");
        }
        Point448 a = new Point448();
        Shake shake = new Shake();
        shake.setBitLength(912);
        byte[] h = shake.digestRange(privateKey, 0, 57);
        // Clamping clears the two low bits of byte 0 and sets the top bit of byte 55. decodeWords
        // then turns the hashed key into the secret scalar s, held in 14 32-bit words (448 bits).
        h[0] = (byte)(h[0] & 0xFC);
        h[55] = (byte)(h[55] | 0x80);
        int[] s = new int[14];
        EdOps.decodeWords(s, h);
        // The output length is set again after every reset, which keeps each hash at 114 bytes.
        shake.reset();
        shake.setBitLength(912);
        shake.update(EcCryptoEngine.DOM_PREFIX_448, 0, EcCryptoEngine.DOM_PREFIX_448.length, null, 0);
        byte[] ctxLen = ByteUtils.lengthToBytes(context.length);
        shake.update(ctxLen, 0, ctxLen.length, ctxLen, 0);
        shake.update(context, 0, context.length, context, 0);
        // Bytes 57..113 of the hashed key form the nonce prefix.
        shake.update(h, 57, 57, h, 57);
        shake.updateFinal(message, offset, length);
        byte[] r = EcUtils.finishDigest(shake);
        int[] wr = new int[14];
        EdOps.loadWords(wr, r, r.length);
        // The nonce words produce R, encoded into signature[0..57], and the challenge hash below
        // reads it back from there.
        EdOps.setPoint(a, wr);
        EdOps.encodePoint448(signature, a);
        shake.reset();
        shake.setBitLength(912);
        shake.update(EcCryptoEngine.DOM_PREFIX_448, 0, EcCryptoEngine.DOM_PREFIX_448.length, null, 0);
        shake.update(ctxLen, 0, ctxLen.length, ctxLen, 0);
        shake.update(context, 0, context.length, context, 0);
        shake.update(signature, 0, 57, signature, 0);
        shake.update(publicKey, 0, 57, publicKey, 0);
        shake.updateFinal(message, offset, length);
        byte[] k = EcUtils.finishDigest(shake);
        int[] wk = new int[14];
        EdOps.loadWords(wk, k, k.length);
        // computeScalarS448 leaves S in wr. Its 56 bytes go to signature[57..113], and the last
        // byte is set to zero, which both Ed448 verifiers require.
        EdOps.computeScalarS448(wr, 14, wk, 14, s, 14, -1);
        byte[] result = new byte[56];
        EdOps.wordsToBytes(result, wr, 56);
        System.arraycopy(result, 0, signature, 57, 56);
        signature[113] = 0;
    }

    /**
     * A prehashed input must be exactly 64 bytes; otherwise the message is hashed with SHAKE at
     * 512 bits, which also gives 64 bytes. The rest matches edSign448Ctx, using DOM_PREFIX_448_PH
     * and l in place of the message.
     */
    private static void edSign448Ph(byte[] message, int offset, int length, Boolean prehashed, byte[] context, byte[] publicKey, byte[] privateKey, byte[] signature) throws CryptoException {
        if (privateKey.length != 57 || publicKey.length != 57) {
            throw new CryptoException("Bad key parameter length");
        }
        if (context.length > 255) {
            throw new CryptoException("Bad context parameter length");
        }
        if (signature.length != 114) {
            throw new CryptoException("Bad signature parameter length");
        }
        Point448 a = new Point448();
        Shake shake = new Shake();
        byte[] l;
        if (prehashed) {
            if (length != 64) {
                throw new CryptoException("Bad message hash length");
            }
            l = new byte[length];
            System.arraycopy(message, offset, l, 0, length);
        } else {
            shake.setBitLength(512);
            l = shake.digestRange(message, offset, length);
        }
        // The reset after the optional message hash makes the key hash start fresh.
        shake.reset();
        shake.setBitLength(912);
        byte[] h = shake.digestRange(privateKey, 0, 57);
        h[0] = (byte)(h[0] & 0xFC);
        h[55] = (byte)(h[55] | 0x80);
        int[] s = new int[14];
        EdOps.decodeWords(s, h);
        shake.reset();
        shake.setBitLength(912);
        shake.update(EcCryptoEngine.DOM_PREFIX_448_PH, 0, EcCryptoEngine.DOM_PREFIX_448_PH.length, null, 0);
        byte[] ctxLen = ByteUtils.lengthToBytes(context.length);
        shake.update(ctxLen, 0, ctxLen.length, ctxLen, 0);
        shake.update(context, 0, context.length, context, 0);
        shake.update(h, 57, 57, h, 57);
        shake.updateFinal(l, 0, l.length);
        byte[] r = EcUtils.finishDigest(shake);
        int[] wr = new int[14];
        EdOps.loadWords(wr, r, r.length);
        EdOps.setPoint(a, wr);
        EdOps.encodePoint448(signature, a);
        shake.reset();
        shake.setBitLength(912);
        shake.update(EcCryptoEngine.DOM_PREFIX_448_PH, 0, EcCryptoEngine.DOM_PREFIX_448_PH.length, null, 0);
        shake.update(ctxLen, 0, ctxLen.length, ctxLen, 0);
        shake.update(context, 0, context.length, context, 0);
        shake.update(signature, 0, 57, signature, 0);
        shake.update(publicKey, 0, 57, publicKey, 0);
        shake.updateFinal(l, 0, l.length);
        byte[] k = EcUtils.finishDigest(shake);
        int[] wk = new int[14];
        EdOps.loadWords(wk, k, k.length);
        EdOps.computeScalarS448(wr, 14, wk, 14, s, 14, -1);
        byte[] result = new byte[56];
        EdOps.wordsToBytes(result, wr, 56);
        System.arraycopy(result, 0, signature, 57, 56);
        signature[113] = 0;
    }

    /**
     * Returns false when byte 113 is not zero, when the public key or R fails to decode, or when
     * decoding the 57 S bytes yields 0. Wrong lengths throw instead.
     */
    private static Boolean edVerify448(byte[] message, int offset, int length, byte[] context, byte[] publicKey, byte[] signature) throws CryptoException {
        if (publicKey.length != 57) {
            throw new CryptoException("Bad public key parameter length");
        }
        if (signature.length != 114) {
            throw new CryptoException("Bad signature parameter length");
        }
        if (context.length > 255) {
            throw new CryptoException("Bad context parameter length");
        }
        Field448 aNeg = new Field448();
        Field448 A2 = new Field448();
        Field448 rhs = new Field448();
        Field448Scratch tmp = new Field448Scratch();
        Point448 a = new Point448();
        Point448 ra = new Point448();
        if (signature[113] != 0 || !EdOps.decodePoint448(a, publicKey) || !EdOps.decodePoint448(ra, signature)) {
            return false;
        }
        byte[] m = new byte[57];
        int[] s = new int[14];
        System.arraycopy(signature, 57, m, 0, 57);
        if (EdOps.decodeWords(s, m) == 0) {
            return false;
        }
        // The challenge is SHAKE-912 over the prefix, context length, context, R, A and the
        // message, in the same order as edSign448Ctx.
        Shake shake = new Shake();
        shake.setBitLength(912);
        shake.update(EcCryptoEngine.DOM_PREFIX_448, 0, EcCryptoEngine.DOM_PREFIX_448.length, null, 0);
        byte[] ctxLen = ByteUtils.lengthToBytes(context.length);
        shake.update(ctxLen, 0, ctxLen.length, ctxLen, 0);
        shake.update(context, 0, context.length, context, 0);
        shake.update(signature, 0, 57, signature, 0);
        shake.update(publicKey, 0, 57, publicKey, 0);
        shake.updateFinal(message, offset, length);
        byte[] j = EcUtils.finishDigest(shake);
        int[] wj = new int[14];
        EdOps.loadWords(wj, j, j.length);
        EdOps.decodeWords(new int[14], signature);
        // One field value is built from S. The other starts from A, is scaled by the challenge
        // words and is multiplied by a squared value derived from R. Both are normalized before
        // equalsField compares them.
        EdOps.setFromWords(rhs, s, 448);
        EdOps.setFromPoint(aNeg, a);
        EdOps.multiplyByWords(aNeg, wj);
        EdOps.setFromPoint(A2, ra);
        EdOps.squareInto(tmp, A2);
        EdOps.mulInto(aNeg, tmp);
        EdOps.normalize(rhs);
        EdOps.normalize(aNeg);
        Boolean equals = EdOps.equalsField(aNeg, rhs);
        return equals;
    }

    /**
     * Runs the same checks as edVerify448, with the prehash handling of edSign448Ph and
     * DOM_PREFIX_448_PH. The point and S checks still run before the prehash length check.
     */
    private static Boolean edVerify448Ph(byte[] message, int offset, int length, Boolean prehashed, byte[] context, byte[] publicKey, byte[] signature) throws CryptoException {
        if (publicKey.length != 57) {
            throw new CryptoException("Bad public key parameter length");
        }
        if (signature.length != 114) {
            throw new CryptoException("Bad signature parameter length");
        }
        if (context.length > 255) {
            throw new CryptoException("Bad context parameter length");
        }
        Field448 aNeg = new Field448();
        Field448 A2 = new Field448();
        Field448 rhs = new Field448();
        Field448Scratch tmp = new Field448Scratch();
        Point448 a = new Point448();
        Point448 ra = new Point448();
        if (signature[113] != 0 || !EdOps.decodePoint448(a, publicKey) || !EdOps.decodePoint448(ra, signature)) {
            return false;
        }
        byte[] m = new byte[57];
        int[] s = new int[14];
        System.arraycopy(signature, 57, m, 0, 57);
        if (EdOps.decodeWords(s, m) == 0) {
            return false;
        }
        Shake shake = new Shake();
        byte[] l;
        if (prehashed) {
            if (length != 64) {
                throw new CryptoException("Bad message hash length");
            }
            l = new byte[length];
            System.arraycopy(message, offset, l, 0, length);
        } else {
            shake.setBitLength(512);
            l = shake.digestRange(message, offset, length);
        }
        shake.reset();
        shake.setBitLength(912);
        shake.update(EcCryptoEngine.DOM_PREFIX_448_PH, 0, EcCryptoEngine.DOM_PREFIX_448_PH.length, null, 0);
        byte[] ctxLen = ByteUtils.lengthToBytes(context.length);
        shake.update(ctxLen, 0, ctxLen.length, ctxLen, 0);
        shake.update(context, 0, context.length, context, 0);
        shake.update(signature, 0, 57, signature, 0);
        shake.update(publicKey, 0, 57, publicKey, 0);
        shake.updateFinal(l, 0, l.length);
        byte[] j = EcUtils.finishDigest(shake);
        int[] wj = new int[14];
        int[] rWords = new int[14];
        EdOps.loadWords(wj, j, j.length);
        EdOps.decodeWords(rWords, signature);
        EdOps.setFromWords(rhs, s, 448);
        EdOps.setFromPoint(aNeg, a);
        EdOps.multiplyByWords(aNeg, wj);
        EdOps.setFromPoint(A2, ra);
        EdOps.squareInto(tmp, A2);
        EdOps.mulInto(aNeg, tmp);
        EdOps.normalize(rhs);
        EdOps.normalize(aNeg);
        Boolean equals = EdOps.equalsField(aNeg, rhs);
        return equals;
    }
}
