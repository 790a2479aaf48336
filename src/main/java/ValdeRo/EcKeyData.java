package ValdeRo;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

class EcKeyData
extends AbstractKeyPair
{
    public BigInteger publicX = null; 
    public BigInteger publicY = null;
    public BigInteger privateS = null;
    public int curveId = -1;

    public EcKeyData()
    {
        keySize = 3;
    }

    public void initialize (String host)
            throws AsnException
    {
        if (this.curveId == -1)
            throw new AsnException(
                    280,
                    "EC key data contained no EC parameter.");
        if ((this.publicX == null || this.publicY == null)
                && this.privateS == null)
            throw new AsnException(
                    280,
                    "EC key data contained no public or private values.");
        
        try
        {
            // Create the public and private key.
            String fieldName = CurveRegistry.algorithmNameOf (this.curveId);
            ECParameterSpec spec = getCurveSpec (this.curveId);
            if (this.publicX != null && this.publicY != null)
            {
                this.publicKey = new EcPublicKey (this.publicX, this.publicY, spec, fieldName);
            }
            if (this.privateS != null)
            {
                this.privateKey = new EcPrivateKey (this.privateS,
                                                            this.publicX, this.publicY,
                                                            spec, fieldName);
            }
        }
        catch (Exception e)
        {
            throw new AsnException (
                    280, "Could not validate EC key data.");
        }
    }
    
    @Override
    public int getKeyType()
    {
        if (this.curveId != -1)
            return CurveRegistry.keyTypeOf (this.curveId);
        else
            return 0;
    }

    /**
     * Builds the specification for the elliptic curve with the given
     * identifier.
     * 
     * @param curveOid
     *            the ID of the elliptic curve
     * @return the specification of the elliptic curve
     * @throws AsnException
     *             if decoding the EC key fails (can't build the spec either)
     */
    public static ECParameterSpec getCurveSpec (int curveOid)
    {
        try
        {
            return buildCurveSpec (curveOid);
        }
        catch (DecodingException e)
        {
            throw new AsnException (280,
                                               e.getMessage());
        }
    }

    /**
     * Builds the specification for the elliptic curve with the given
     * identifier.
     * 
     * @param curveOid
     *            the ID of the elliptic curve
     * @return the specification of the elliptic curve
     * @throws DecodingException
     *             if the curve is not supported
     */
    public static ECParameterSpec buildCurveSpec (int curveOid)
            throws DecodingException
    {
        // Look up the curve parameters; unknown curves are not supported.
        CurveParameters ecParams =
            CurveParameters.forIdentifier (CurveRegistry.identifierOf (curveOid));
        if (ecParams == null)
            throw new DecodingException
                    ("Error decoding key: Unsupported EC curve.");
    
        // Create a spec for the EC algorithm by the JRE: the field; the
        // curve itself; the generator point; the order and cofactor.
        EllipticCurve curve = new EllipticCurve(
                new ECFieldFp (new BigInteger (1, ecParams.prime)),
                new BigInteger (1, ecParams.coefficientA), new BigInteger (1, ecParams.coefficientB), null);
        return new ECParameterSpec (curve, new ECPoint (new BigInteger (1, ecParams.generatorX),
                                                        new BigInteger (1, ecParams.generatorY)), new BigInteger (1, ecParams.order), ecParams.cofactor);
    }

    /**
     * Gets the ID of the elliptic curve (internal ID) based on the given curve
     * name or the OID.
     * 
     * @param curve
     *            the name of the curve or the OID (string with the decimal
     *            digits, separated by periods)
     * @return the ID of the curve
     */
    public static int curveIdOfName (String curve)
    {
        return CurveRegistry.idOfName (curve);
    }

    /**
     * Gets the name of the elliptic curve associated with the ID of that curve
     * (internal ID). For the ID {@code -1}, {@code null} is returned.
     * 
     * @param curveId
     *            the ID of the curve
     * @return the name of the curve or {@code null} for the ID {@code -1}
     */
    public static String curveNameOf (int curveId)
    {
        if (curveId == -1)
            return null;
        else if (curveId == 0)
            return "nistp256";
        else if (curveId == 1)
            return "nistp384";
        else if (curveId == 2)
            return "nistp521";
        else
            return CurveRegistry.curveNameOf (curveId);
    }

    /**
     * Gets the ID of the elliptic curve based on the given specification. For
     * a {@code null} specification, {@code -1} (unknown) is returned.
     * 
     * @param spec
     *            the elliptic curve spec
     * @return the ID of the curve
     */
    public static int curveIdOf (ECParameterSpec spec)
    {
        if (spec == null)
            return -1;
        ECFieldFp field = (ECFieldFp) spec.getCurve().getField();
        return CurveRegistry.idOfIdentifier (
                new CurveParameters (toBytes (field.getP()),
                        toBytes (spec.getCurve().getA()),
                        toBytes (spec.getCurve().getB()),
                        toBytes (spec.getGenerator().getAffineX()),
                        toBytes (spec.getGenerator().getAffineY()),
                        toBytes (spec.getOrder()),
                        spec.getCurve().getSeed()).identifier());
    }

    /**
     * Conversion that can handle NULL values in the parameters.
     * 
     * @param value
     *            the value or {@code null}
     * @return the byte array containing the big-endian representation
     */
    protected static byte[] toBytes (BigInteger value)
    {
        if (value == null)
            return null;
        else
            return value.toByteArray();
    }
}
