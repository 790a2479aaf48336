package ValdeRo;

import java.math.BigInteger;

import org.bouncycastle.math.ec.rfc7748.X25519;
import org.bouncycastle.math.ec.rfc7748.X448;

/**
 * The curve arithmetic of Ed25519 and Ed448 (RFC 8032) as the EC engine's signature steps call it:
 * points in affine coordinates on a twisted Edwards curve a·x^2 + y^2 = 1 + d·x^2·y^2, scalars
 * reduced modulo the group order L (Ed448 scalars held as 14 little-endian 32-bit words). X25519
 * and X448 (RFC 7748) are Bouncy Castle's.
 */
final class EdOps
{
	/** The domain of an Edwards curve: field prime, a, d, order L, base point, encoding size. */
	private static final class Curve
	{
		final BigInteger p, a, d, l, bx, by;
		final int size;

		Curve(BigInteger p, long a, BigInteger d, BigInteger l, String bx, String by, int size)
		{
			this.p = p;
			this.a = BigInteger.valueOf(a).mod(p);
			this.d = d.mod(p);
			this.l = l;
			this.bx = new BigInteger(bx);
			this.by = new BigInteger(by);
			this.size = size;
		}
	}

	private static final BigInteger P25519 = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));
	private static final Curve ED25519 = new Curve(P25519, -1,
			BigInteger.valueOf(-121665).multiply(BigInteger.valueOf(121666).modInverse(P25519)),
			BigInteger.ONE.shiftLeft(252).add(new BigInteger("27742317777372353535851937790883648493")),
			"15112221349535400772501151409588531511454012693041857206046113283949847762202",
			"46316835694926478169428394003475163141307993866256225615783033603165251855960", 32);
	private static final Curve ED448 = new Curve(
			BigInteger.ONE.shiftLeft(448).subtract(BigInteger.ONE.shiftLeft(224)).subtract(BigInteger.ONE), 1,
			BigInteger.valueOf(-39081),
			BigInteger.ONE.shiftLeft(446).subtract(new BigInteger("13818066809895115352007386748515426880336692474882178609894547503885")),
			"224580040295924300187604334099896036246789641632564134246125461686950415467406032909029192869357953282578032075146446173674602635247710",
			"298819210078481492676017930443930673437544040154080242095928241372331506189835876003536878655418784733982303233503462500531545062832660", 57);

	private EdOps()
	{
	}

	// ---- X25519 / X448 ----

	/** X25519: out = scalar · u (RFC 7748). */
	static void scalarMult(byte[] scalar, byte[] u, byte[] out)
	{
		X25519.scalarMult(scalar, 0, u, 0, out, 0);
	}

	/** X448: out = scalar · u (RFC 7748). */
	static void scalarMult448(byte[] scalar, byte[] u, byte[] out)
	{
		X448.scalarMult(scalar, 0, u, 0, out, 0);
	}

	// ---- Ed25519 ----

	/** Reduces a little-endian number modulo L, in place (the bytes past the result become 0). */
	static void reduceBytes(byte[] r)
	{
		writeLe(le(r, 0, r.length).mod(ED25519.l), r, 0, r.length);
	}

	/** a = [r]B, r little-endian. */
	static void scalarBaseMul(PointExt a, byte[] r)
	{
		BigInteger[] q = mul(ED25519, le(r, 0, r.length), ED25519.bx, ED25519.by);
		a.x = q[0];
		a.y = q[1];
	}

	/** Writes the 32-byte encoding of a at the start of out. */
	static void encodePoint(byte[] out, PointExt a)
	{
		encode(ED25519, a.x, a.y, out);
	}

	/** Writes S = (r + k·s) mod L at out[offset], s being the first 32 bytes of the expanded key h. */
	static void computeScalarS(byte[] out, int offset, byte[] k, byte[] h, byte[] r)
	{
		BigInteger s = le(r, 0, r.length).add(le(k, 0, k.length).multiply(le(h, 0, 32))).mod(ED25519.l);
		writeLe(s, out, offset, 32);
	}

	/** Decodes a 32-byte point into a; false if the bytes are no point of the curve. */
	static boolean decodePoint(PointExt a, byte[] encoded)
	{
		BigInteger[] q = decode(ED25519, encoded);
		if (q == null) {
			return false;
		}
		a.x = q[0];
		a.y = q[1];
		return true;
	}

	/** Puts [S]B - [k]A, the R a valid signature holds, into the holder's first and second lists. */
	static void computeVerify(ThreeListHolder out, byte[] k, PointExt a, byte[] s)
	{
		BigInteger[] sb = mul(ED25519, le(s, 0, s.length), ED25519.bx, ED25519.by);
		BigInteger[] ka = mul(ED25519, le(k, 0, k.length), ED25519.p.subtract(a.x).mod(ED25519.p), a.y);
		BigInteger[] r = add(ED25519, sb[0], sb[1], ka[0], ka[1]);
		out.first.set(0, r[0]);
		out.second.set(0, r[1]);
	}

	/** Writes the 32-byte encoding of the point {@link #computeVerify} computed. */
	static void encodeVerify(byte[] out, ThreeListHolder point)
	{
		encode(ED25519, (BigInteger) point.first.getItem(0), (BigInteger) point.second.getItem(0), out);
	}

	// ---- Ed448 ----

	/**
	 * Decodes the first 56 bytes as 14 words (the 448-bit secret scalar of an expanded key).
	 *
	 * @return 1 if the first 57 bytes are a scalar below L (a valid signature S), else 0
	 */
	static int decodeWords(int[] words, byte[] data)
	{
		toWords(le(data, 0, 56), words);
		return le(data, 0, 57).compareTo(ED448.l) < 0 ? 1 : 0;
	}

	/** words = (the first {@code count} bytes, little-endian) mod L. */
	static void loadWords(int[] words, byte[] data, int count)
	{
		toWords(le(data, 0, count).mod(ED448.l), words);
	}

	/** a = [r]B. */
	static void setPoint(Point448 a, int[] r)
	{
		BigInteger[] q = mul(ED448, fromWords(r), ED448.bx, ED448.by);
		a.x = q[0];
		a.y = q[1];
	}

	/** Writes the 57-byte encoding of a at the start of out. */
	static void encodePoint448(byte[] out, Point448 a)
	{
		encode(ED448, a.x, a.y, out);
	}

	/**
	 * r = (r - sign·k·s) mod L, over the first rLen, kLen and sLen words; RFC 8032's S = r + k·s is
	 * sign -1.
	 */
	static void computeScalarS448(int[] r, int rLen, int[] k, int kLen, int[] s, int sLen, int sign)
	{
		BigInteger product = fromWords(k, kLen).multiply(fromWords(s, sLen)).multiply(BigInteger.valueOf(sign));
		toWords(fromWords(r, rLen).subtract(product).mod(ED448.l), r);
	}

	/** Writes {@code count} little-endian bytes of the words. */
	static void wordsToBytes(byte[] out, int[] words, int count)
	{
		writeLe(fromWords(words), out, 0, count);
	}

	/** Decodes the 57-byte point at the start of the bytes into a; false if it is no point. */
	static boolean decodePoint448(Point448 a, byte[] encoded)
	{
		BigInteger[] q = decode(ED448, encoded);
		if (q == null) {
			return false;
		}
		a.x = q[0];
		a.y = q[1];
		return true;
	}

	/** f = [s]B, s taken to {@code bits} bits. */
	static void setFromWords(Field448 f, int[] s, int bits)
	{
		BigInteger[] q = mul(ED448, fromWords(s).and(BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE)), ED448.bx, ED448.by);
		f.x = q[0];
		f.y = q[1];
	}

	/** f = a. */
	static void setFromPoint(Field448 f, Point448 a)
	{
		f.x = a.x;
		f.y = a.y;
	}

	/** f = [k]f. */
	static void multiplyByWords(Field448 f, int[] k)
	{
		BigInteger[] q = mul(ED448, fromWords(k), f.x, f.y);
		f.x = q[0];
		f.y = q[1];
	}

	/** Loads the scratch with f and the product x·y of its coordinates. */
	static void squareInto(Field448Scratch t, Field448 f)
	{
		t.x = f.x;
		t.y = f.y;
		t.xy = f.x.multiply(f.y).mod(ED448.p);
	}

	/** f = f + t (the group law, written as a product). */
	static void mulInto(Field448 f, Field448Scratch t)
	{
		BigInteger[] q = add(ED448, f.x, f.y, t.x, t.y);
		f.x = q[0];
		f.y = q[1];
	}

	/** Reduces the coordinates to their least residues modulo p. */
	static void normalize(Field448 f)
	{
		f.x = f.x.mod(ED448.p);
		f.y = f.y.mod(ED448.p);
	}

	static boolean equalsField(Field448 a, Field448 b)
	{
		return a.x.equals(b.x) && a.y.equals(b.y);
	}

	// ---- the curve ----

	/** Adds two points (the formula is complete: d is no square). */
	private static BigInteger[] add(Curve c, BigInteger x1, BigInteger y1, BigInteger x2, BigInteger y2)
	{
		BigInteger t = c.d.multiply(x1).multiply(x2).multiply(y1).multiply(y2).mod(c.p);
		BigInteger x3 = x1.multiply(y2).add(y1.multiply(x2)).multiply(BigInteger.ONE.add(t).modInverse(c.p));
		BigInteger y3 = y1.multiply(y2).subtract(c.a.multiply(x1).multiply(x2)).multiply(BigInteger.ONE.subtract(t).mod(c.p).modInverse(c.p));
		return new BigInteger[] { x3.mod(c.p), y3.mod(c.p) };
	}

	private static BigInteger[] mul(Curve c, BigInteger k, BigInteger x, BigInteger y)
	{
		BigInteger[] r = { BigInteger.ZERO, BigInteger.ONE };
		for (int i = k.bitLength() - 1; i >= 0; i--) {
			r = add(c, r[0], r[1], r[0], r[1]);
			if (k.testBit(i)) {
				r = add(c, r[0], r[1], x, y);
			}
		}
		return r;
	}

	/** RFC 8032 encoding: y little-endian, the low bit of x in the top bit of the last byte. */
	private static void encode(Curve c, BigInteger x, BigInteger y, byte[] out)
	{
		writeLe(y, out, 0, c.size);
		if (x.testBit(0)) {
			out[c.size - 1] |= (byte) 0x80;
		}
	}

	/** RFC 8032 decoding (sections 5.1.3 and 5.2.3); null if the bytes are no point. */
	private static BigInteger[] decode(Curve c, byte[] in)
	{
		if (in.length < c.size || (c.size == 57 && (in[56] & 0x7F) != 0)) {
			return null;
		}
		boolean sign = (in[c.size - 1] & 0x80) != 0;
		BigInteger y = le(in, 0, c.size).clearBit(c.size * 8 - 1);
		if (y.compareTo(c.p) >= 0) {
			return null;
		}
		BigInteger yy = y.multiply(y);
		BigInteger u = yy.subtract(BigInteger.ONE);
		BigInteger w = u.multiply(c.d.multiply(yy).subtract(c.a).mod(c.p).modInverse(c.p)).mod(c.p);
		BigInteger x;
		if (c.p.testBit(1)) {
			x = w.modPow(c.p.add(BigInteger.ONE).shiftRight(2), c.p);
		} else {
			x = w.modPow(c.p.add(BigInteger.valueOf(3)).shiftRight(3), c.p);
			if (!x.multiply(x).mod(c.p).equals(w)) {
				x = x.multiply(BigInteger.TWO.modPow(c.p.subtract(BigInteger.ONE).shiftRight(2), c.p)).mod(c.p);
			}
		}
		if (!x.multiply(x).mod(c.p).equals(w) || (x.signum() == 0 && sign)) {
			return null;
		}
		if (x.testBit(0) != sign) {
			x = c.p.subtract(x);
		}
		return new BigInteger[] { x, y };
	}

	private static BigInteger le(byte[] data, int offset, int count)
	{
		byte[] be = new byte[count];
		for (int i = 0; i < count; i++) {
			be[count - 1 - i] = data[offset + i];
		}
		return new BigInteger(1, be);
	}

	private static void writeLe(BigInteger v, byte[] out, int offset, int count)
	{
		for (int i = 0; i < count; i++) {
			out[offset + i] = (byte) v.shiftRight(8 * i).intValue();
		}
	}

	private static BigInteger fromWords(int[] words)
	{
		return fromWords(words, words.length);
	}

	private static BigInteger fromWords(int[] words, int count)
	{
		BigInteger v = BigInteger.ZERO;
		for (int i = count - 1; i >= 0; i--) {
			v = v.shiftLeft(32).or(BigInteger.valueOf(words[i] & 0xFFFFFFFFL));
		}
		return v;
	}

	private static void toWords(BigInteger v, int[] words)
	{
		for (int i = 0; i < words.length; i++) {
			words[i] = v.shiftRight(32 * i).intValue();
		}
	}
}
