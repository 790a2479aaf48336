/*
 * Block cipher mode that runs the TEA routines on 8-byte blocks, using a 4-int key, a round count
 * and a mode value fixed at construction.
 */
package ValdeRo;

class BlockCipherStream extends BlockCipherMode
{
	private int key[] = new int[4];
	private int rounds = 32;
	private int mode = 0;

	BlockCipherStream( byte[] key, byte[] iv, int paddingMode, int type, int rounds, int mode, int optionFlags )
	{
		super( iv, 8, 8, paddingMode, type, optionFlags );
		TeaCipher.loadKey( key, BlockCipherStream.this.key );
		BlockCipherStream.this.rounds = rounds;
		BlockCipherStream.this.mode = mode;
		keyLoaded = true;
		cipherReady = true;
	}

	@Override
	protected void cipherBlock() throws Exception
	{
		// Operation codes 3 and 4 decrypt the block; every other code encrypts it.
		if( operation == 4 || operation == 3 )
		{
			TeaCipher.decryptBlock( block, key, rounds, mode );
		}
		else
		{
			TeaCipher.encryptBlock( block, key, rounds, mode );
		}
	}
}
