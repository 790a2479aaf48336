package ValdeRo;

/**
 * A SHA-3 hash (FIPS 202): the Keccak-f[1600] sponge. A subclass sets {@link #digestSize} (the
 * size of the hash in bits: 224, 256, 384 or 512) and {@link #blockSize} (the rate in bytes:
 * 144, 136, 104 or 72) and calls {@link #reset()}.
 */
public abstract class DigestBase
{
	private static final long[] ROUND_CONSTANTS = {
		0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
		0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
		0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
		0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
		0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
		0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L
	};

	private static final int[] ROTATIONS = {
		0, 1, 62, 28, 27, 36, 44, 6, 55, 20, 3, 10, 43, 25, 39, 41, 45, 15, 21, 8, 18, 2, 61, 56, 14
	};

	/** The size of the hash, in bits. */
	protected int digestSize;

	/** The rate of the sponge: the bytes absorbed per permutation. */
	protected int blockSize;

	private final long[] state = new long[25];
	private byte[] block = new byte[0];
	private int blockLength;

	/** Starts a new hash: the state and the pending bytes are cleared. */
	public void reset()
	{
		java.util.Arrays.fill(state, 0L);
		block = new byte[blockSize];
		blockLength = 0;
	}

	/** Copies the sizes and the state of this hash into another one. */
	protected void copyTo(DigestBase other)
	{
		other.digestSize = digestSize;
		other.blockSize = blockSize;
		System.arraycopy(state, 0, other.state, 0, state.length);
		other.block = block.clone();
		other.blockLength = blockLength;
	}

	/** Returns the size of the hash, in bytes. */
	public int getDigestSize()
	{
		return digestSize / 8;
	}

	/** Adds bytes to the hash. */
	public void update(byte[] data, int offset, int length)
	{
		for (int i = offset; i < offset + length; i++)
		{
			block[blockLength++] = data[i];
			if (blockLength == blockSize)
			{
				absorb();
			}
		}
	}

	/** Adds bytes to the hash. */
	public void update(byte[] data)
	{
		update(data, 0, data.length);
	}

	/** Finishes the hash and returns it; the hash then starts anew. */
	public byte[] digest()
	{
		// SHA-3 padding: the domain bits 01, then 10*1
		java.util.Arrays.fill(block, blockLength, blockSize, (byte) 0);
		block[blockLength] ^= 0x06;
		block[blockSize - 1] ^= (byte) 0x80;
		absorb();
		byte[] out = new byte[getDigestSize()];
		for (int i = 0; i < out.length; i++)
		{
			out[i] = (byte) (state[i / 8] >>> (8 * (i % 8)));
		}
		reset();
		return out;
	}

	private void absorb()
	{
		for (int i = 0; i < blockSize / 8; i++)
		{
			long lane = 0;
			for (int b = 7; b >= 0; b--)
			{
				lane = (lane << 8) | (block[i * 8 + b] & 0xFF);
			}
			state[i] ^= lane;
		}
		blockLength = 0;
		permute(state);
	}

	/** The Keccak-f[1600] permutation. */
	private static void permute(long[] a)
	{
		long[] c = new long[5];
		long[] b = new long[25];
		for (int round = 0; round < 24; round++)
		{
			for (int x = 0; x < 5; x++)
			{
				c[x] = a[x] ^ a[x + 5] ^ a[x + 10] ^ a[x + 15] ^ a[x + 20];
			}
			for (int x = 0; x < 5; x++)
			{
				long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
				for (int y = 0; y < 25; y += 5)
				{
					a[x + y] ^= d;
				}
			}
			for (int x = 0; x < 5; x++)
			{
				for (int y = 0; y < 5; y++)
				{
					b[y + 5 * ((2 * x + 3 * y) % 5)] = Long.rotateLeft(a[x + 5 * y], ROTATIONS[x + 5 * y]);
				}
			}
			for (int y = 0; y < 25; y += 5)
			{
				for (int x = 0; x < 5; x++)
				{
					a[x + y] = b[x + y] ^ (~b[(x + 1) % 5 + y] & b[(x + 2) % 5 + y]);
				}
			}
			a[0] ^= ROUND_CONSTANTS[round];
		}
	}
}
