/*
 * A block-cipher mode that loads a byte key into a four-int key schedule and produces each next
 * block by encrypting the current block in place with BlockCipherCore. It is marked keyed and in
 * stream mode when constructed.
 */
package ValdeRo;

class KeyedBlockCipherStream extends AbstractBlockCipherMode
{

    private int[] key;

    KeyedBlockCipherStream(byte[] key, byte[] block, int version, int offset, int inSize, int outSize) {
        super(block, inSize, inSize, version, offset, outSize);
        this.key = new int[4];

        BlockCipherCore.loadKey(key, this.key);
        keyed = true;
        streamMode = true;
    }

    @Override
    protected void nextBlock() throws Exception {

	BlockCipherCore.encryptBlock(block, key);
    }

}
