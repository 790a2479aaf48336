/*
 * Binds the BlowfishCore key schedule and block routine to the block-mode base class. The
 * constructor expands the key once into an 18-entry array and four 256-entry tables. Each
 * nextBlock call then transforms the base class's current block with those tables.
 */
package ValdeRo;

class BlowfishCipher2 extends AbstractBlockCipherMode{

    private int[] pIntArray = new int[18];
    private int[] pSBox1 = new int[256];
    private int[] pSBox2 = new int[256];
    private int[] pSBox3 = new int[256];
    private int[] pSBox4 = new int[256];
    
    BlowfishCipher2(byte[] pKey, byte[] pInitialValue, int pMode, int pPadding, int pCipherSpeed) {
        super(pInitialValue, 8, 8, pMode, pPadding, pCipherSpeed);
        // Key expansion runs in the constructor, so the tables are filled before any nextBlock
        // call reads them.
        BlowfishCore.expandKey(pKey, pIntArray, pSBox1, pSBox2, pSBox3, pSBox4);
        
        paddingEnabled = true;
        ctsEnabled = true;
    }

    @Override
    protected void nextBlock() throws Exception {
        BlowfishCore.processBlock(block, pIntArray, pSBox1, pSBox2, pSBox3, pSBox4);        
    }
    
}
