/*
 * Builds platform-backed crypto objects from algorithm names, checking each name against the
 * supported lists inherited from the base provider before constructing the matching
 * implementation. Hash, keyed-hash, random and symmetric names are lowercased first. Unsupported
 * names raise a CryptoException that quotes the name as the caller spelled it.
 */
package ValdeRo;

class JavaCryptoProvider
  extends CryptoProvider
{
  public JavaCryptoProvider() {}
  
  @Override
  public String getName()
  {
    return "Acme Labs Java Platform Crypto Provider";
  }
  
  @Override
  public AsymmetricAlgorithm createAsymmetricAlgorithm(String algName) throws CryptoException
  {
    // Names in the supported list pass, and "ecdh" and "ecdsa" pass even when absent from it. This
    // name is not lowercased, so case matters here, unlike in the other factories.
    if (!getAsymmetricAlgorithms().contains(algName)) {
      if ((!algName.equals("ecdh")) && (!algName.equals("ecdsa"))) {
        throw new CryptoException("Could not create asymmetric algorithm: \"" + algName + "\" not supported.");
      }
    }
    return new JavaAsymmetricAlgorithm(algName, null);
  }
  
  @Override
  public HashAlgorithm createHash(String algName) throws CryptoException
  {
    // Lookup uses the lowercased name, so "SHA256" and "sha256" both match a lowercase list entry.
    String str = algName.toLowerCase();
    if (getHashAlgorithms().contains(str)) {
      // The four SHA-2 names are rewritten to their hyphenated form, e.g. "SHA384" becomes
      // "sha384" and then "sha-384". Any other listed name passes through unchanged.
      if ("sha224".equals(str)) {
        str = "sha-224";
      } else if ("sha256".equals(str)) {
        str = "sha-256";
      } else if ("sha384".equals(str)) {
        str = "sha-384";
      } else if ("sha512".equals(str)) {
        str = "sha-512";
      }
      return new JavaHashAlgorithm(str, null);
    }
    throw new CryptoException("Could not create hash algorithm: \"" + algName + "\" not supported.");
  }
  
  @Override
  public KeyedHashAlgorithm createKeyedHash(String algName) throws CryptoException
  {
    String str = algName.toLowerCase();
    if (getKeyedHashAlgorithms().contains(str)) {
      return new JavaKeyedHashAlgorithm(str, null);
    }
    throw new CryptoException("Could not create keyed hash algorithm: \"" + algName + "\" not supported.");
  }
  
  @Override
  public RandomGenerator createRandom(String algName) throws CryptoException
  {
    // Only "rng", in any case, is accepted.
    if (algName.toLowerCase().equals("rng")) {
      return new JavaRandomGenerator();
    }
    throw new CryptoException("Could not create random number generator: \"" + algName + "\" not supported.");
  }
  
  @Override
  public SymmetricAlgorithm createSymmetricCipher(String algName) throws CryptoException
  {
    String str = algName.toLowerCase();
    // Both GCM spellings are checked before the supported list, so they reach the GCM class
    // whether or not the list names them. The lowercased spelling is passed on.
    if ((str.equals("aes-gcm")) || (str.equals("aesgcm"))) {
      return new JavaAesGcmAlgorithm(str, null);
    }
    if (getSymmetricAlgorithms().contains(str)) {
      return new JavaSymmetricAlgorithm(str, null);
    }
    throw new CryptoException("Could not create symmetric algorithm: \"" + algName + "\" not supported.");
  }
}
