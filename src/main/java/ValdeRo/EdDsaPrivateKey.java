/*
 * Holds an EdDSA private key as raw private and public byte arrays plus a curve. It serializes
 * them by packing the curve identifier, the private bytes and the public bytes into a
 * TokenMessage.
 */
package ValdeRo;

import java.security.PrivateKey;

class EdDsaPrivateKey  implements PrivateKey
{

    private byte[] privateBytes;
    private byte[] publicBytes;
    private String algorithmName;
    private EdDsaCurve curveName;

    public EdDsaPrivateKey(byte[] privateKey,
            byte[] publicKey, String algorithm, EdDsaCurve curve)
    {
        this.curveName=curve;
        this.privateBytes=privateKey;
        this.publicBytes=publicKey;
        this.algorithmName=algorithm;
    }

    public int getKeySize()
    {
        // Size in bits from the private byte count: 32 bytes gives 256, and a null array gives 0.
        return this.privateBytes==null?0:this.privateBytes.length*8;
    }

    @Override
    public byte[] getEncoded()
    {
        TokenMessage v=new TokenMessage();
        // The identifier comes from the curve's name, so a null curve fails here.
        v.principal=EdDsaKey.oidOf(this.curveName.getName());
        v.key=privateBytes;
        v.optionalData=publicBytes;
        return v.encode();
    }

    public byte[] getPrivateBytes()
    {
        return privateBytes;
    }

    public EdDsaCurve getCurve()
    {
        return this.curveName;
    }

    @Override
    public String getAlgorithm()
    {
        return "EdDSA";
    }

    @Override
    public String getFormat()
    {
        return "";
    }
    
}
