/*
 * Block cipher engine that expands the key once in its constructor into round keys, key bytes and
 * a round count, then passes each block with them to KeySchedule.apply.
 */
package ValdeRo;

class RoundKeyCipher2 extends BlockCipherEngine
{

    RoundKeyCipher2(byte key[], byte buffer[], int i, int j, int k)
    {
        super(buffer, 8, 8, i, j, k);
        rk = new int[16];
        keyBytes = new byte[16];
        niter = 16;
        // the key schedule reports how many rounds to run
        niter = KeySchedule.expand(key, rk, keyBytes);
        keyInitialized = true;
        stateInitialized = true;
    }

    @Override
    protected void nextBlock()
        throws Exception
    {
        KeySchedule.apply(block, rk, keyBytes, niter);
    }

    private int rk[];
    private byte keyBytes[];
    private int niter;
}
