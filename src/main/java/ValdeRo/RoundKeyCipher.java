/*
 * Block cipher mode with 8-byte blocks. The key is expanded once into 32 round keys at
 * construction, and each block goes through BlockTransform with those keys.
 */
package ValdeRo;

class RoundKeyCipher extends AbstractBlockCipherMode
{
	private int[] roundKeys = new int[32];

	RoundKeyCipher(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt1, int paramInt2, int paramInt3)
	{
		super(paramArrayOfByte2, 8, 8, paramInt1, paramInt2, paramInt3);
		BlockTransform.expandKey(paramArrayOfByte1, 0, this.roundKeys);
		// Marked ready and keyed at once, because the key schedule is already complete.
		this.ready = true;
		this.keyed = true;
	}

	@Override
	protected void nextBlock()
		throws Exception
	{
		BlockTransform.processBlock(this.block, this.roundKeys);
	}
}
