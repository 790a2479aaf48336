package ValdeRo;

/**
 * The digest setting of an engine, by name ("SHA256", "sha-1"...).
 */
class HashSettings
{
	private String algorithm = "SHA256";

	/**
	 * Sets the digest.
	 *
	 * @throws AsnException if the JDK has no such digest
	 */
	public void setAlgorithm(String algorithm)
	{
		String upper = algorithm.toUpperCase().replace("-", "");
		String name = upper.startsWith("SHA") && !upper.equals("SHA1") ? "SHA-" + upper.substring(3) : upper;
		try {
			java.security.MessageDigest.getInstance(name);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new AsnException("Unknown digest algorithm: " + algorithm);
		}
		this.algorithm = name;
	}

	/** Returns the JDK name of the digest. */
	public String getAlgorithm()
	{
		return algorithm;
	}
}
