/*
 * Block mode over 8-byte blocks that expands the key into three 32-word schedules and runs each
 * block through DesEngine with all three.
 */
package ValdeRo;

class KeyedBlockCipher extends AbstractBlockCipherMode {

    private static final int BLOCK_SIZE = 8;
    private int[] encKey;
    private int[] macKey;
    private int[] tweakKey;

    KeyedBlockCipher(byte[] key, 
		     byte[] iv, 
    			    int    offset, 
    			    int    length,
    			    int    cipherSpec)
    {
        super(iv, BLOCK_SIZE, BLOCK_SIZE, offset, length, cipherSpec);
        encKey = new int[32];
        macKey = new int[32];
        PRNG.loadKey(key, 0, encKey);
        // The second schedule is loaded from one block (8 bytes) into the key.
        PRNG.loadKey(key, BLOCK_SIZE, macKey);
        // A 24-byte key carries a third subkey; otherwise the first one is reused
        if (key.length == 24) {
            tweakKey = new int[32];
            PRNG.loadKey(key, 16, tweakKey);
        } else {
            // For any key length other than 24, tweakKey and encKey are the same array.
            tweakKey = encKey;
        }
        whitenNext = true;
        prewhiteNext = true;
    }

    @Override
    protected void nextBlock() throws Exception {
        DesEngine.processBlock(block, encKey, macKey, tweakKey);
    }
}
