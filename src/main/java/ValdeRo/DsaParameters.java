package ValdeRo;

/**
 * The values of a DSA key (FIPS 186): the prime p, the subgroup order q, the generator g, the
 * public value y and the private value x, each unsigned big-endian.
 */
public class DsaParameters
{
	public byte[] p;
	public byte[] q;
	public byte[] g;
	public byte[] y;
	public byte[] x;
}
