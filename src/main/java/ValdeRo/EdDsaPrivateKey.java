/*
 * Holds an EdDSA key's public and private byte arrays together with its curve, and serializes them
 * through a TokenMessage keyed by the curve's OID.
 */
package ValdeRo;

import java.security.PrivateKey;

class EdDsaPrivateKey  implements PrivateKey
{

    private byte[] publicBytes;
    private byte[] privateBytes;
    private String algorithmName;
    private EdDsaCurve curveName;

    public EdDsaPrivateKey(byte[] pub,
            byte[] private2, String algorithm, EdDsaCurve curve)
    {
        this.curveName=curve;
        this.publicBytes=pub;
        this.privateBytes=private2;
        this.algorithmName=algorithm;
    }

    public int getKeySize()
    {
        // The size is the length of the public bytes in bits, so 32 bytes give 256; a null array
        // gives 0.
        return this.publicBytes==null?0:this.publicBytes.length*8;
    }

    @Override
    public byte[] getEncoded()
    {
        // The encoding carries both byte arrays, with the public bytes as the key and the private
        // bytes as the optional data.
        TokenMessage v=new TokenMessage();
        v.principal=EdDsaKey.oidOf(this.curveName.getName());
        v.key=publicBytes;
        v.optionalData=privateBytes;
        return v.encode();
    }

    public byte[] getPrivateBytes()
    {
        return publicBytes;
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
