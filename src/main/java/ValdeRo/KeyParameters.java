package ValdeRo;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;

/**
 * The parameters of an RSA private key: the modulus, the private exponent and, where known, the
 * two primes of the modulus (which let the key be used with the Chinese remainder theorem).
 */
final class KeyParameters {

	private final BigInteger modulus;
	private final BigInteger exponent;
	private final BigInteger primeP;
	private final BigInteger primeQ;

	/**
	 * Creates the parameters of a key.
	 *
	 * @param modulus the modulus
	 * @param exponent the private exponent
	 * @param primeP the first prime of the modulus, or null
	 * @param primeQ the second prime of the modulus, or null
	 */
	KeyParameters(BigInteger modulus, BigInteger exponent, BigInteger primeP, BigInteger primeQ) {
		this.modulus = modulus;
		this.exponent = exponent;
		this.primeP = primeP;
		this.primeQ = primeQ;
	}

	/**
	 * Creates the parameters of a JDK RSA private key (with its primes if it has them).
	 *
	 * @param key the key
	 */
	KeyParameters(RSAPrivateKey key) {
		this(key.getModulus(), key.getPrivateExponent(),
				key instanceof RSAPrivateCrtKey ? ((RSAPrivateCrtKey) key).getPrimeP() : null,
				key instanceof RSAPrivateCrtKey ? ((RSAPrivateCrtKey) key).getPrimeQ() : null);
	}

	/** Returns the modulus. */
	public BigInteger getModulus() {
		return modulus;
	}

	/** Returns the private exponent. */
	public BigInteger getExponent() {
		return exponent;
	}

	/** Returns the first prime of the modulus, or null. */
	public BigInteger getPrimeP() {
		return primeP;
	}

	/** Returns the second prime of the modulus, or null. */
	public BigInteger getPrimeQ() {
		return primeQ;
	}
}
