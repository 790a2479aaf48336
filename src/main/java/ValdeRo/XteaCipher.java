/*
 * Encrypts and decrypts 8-byte blocks in place with a 128-bit key held as four big-endian words
 * and a caller-chosen round count.
 */
package ValdeRo;

public class XteaCipher extends BlockCipherBase
{

    /**
     * Reads four bytes big-endian, masking each with 0xff to drop sign extension; bytes 01 02 03
     * 04 give 0x01020304.
     */
    private static int readWord(byte[] data, int start)
    {
        int high = ((data[start] & 0xff) << 24);
        high &= 0xff000000;
        int l = ((data[start + 1] & 0xff) << 16);
        l &= 0xff0000;
        int l2 = ((data[start + 2] & 0xff) << 8);
        l2 &= 0xff00;
        return high | l | l2 | (data[start + 3] & 0xff);
    }

    private static void writeWord(int d, byte[] data, int offset)
    {
        data[offset] = (byte) (d >>> 24);
        data[offset + 1] = (byte) (d >>> 16);
        data[offset + 2] = (byte) (d >>> 8);
        data[offset + 3] = (byte) d;
    }

    /**
     * Reads 16 key bytes into out[0] to out[3]; out needs room for four words.
     */
    static void expandKey(byte[] key, int[] out)
    {
        for (int i = 0; i < 4; i++)
            out[i] = readWord(key, i * 4);

    }

    static void encryptBlock(byte[] block, int key[], int rounds)
    {
        int delta = 0x9e3779b9;
        int sum = 0;
        int a = readWord(block, 0);
        int b = readWord(block, 4);
        for (int i = 0; i < rounds; i++)
        {
            sum += delta;
            // Addition binds tighter than XOR, so each half takes ((b<<4)+key[0]) xor (b+sum) xor
            // ((b>>>5)+key[1]).
            a += (b << 4) + key[0] ^ b + sum ^ (b >>> 5) + key[1];
            b += (a << 4) + key[2] ^ a + sum ^ (a >>> 5) + key[3];
        }

        writeWord(a, block, 0);
        writeWord(b, block, 4);
    }

    static void decryptBlock(byte[] block, int key[], int rounds)
    {
        int delta = 0x9e3779b9;
        // sum starts at the value encryption ends with, delta times rounds; for 32 rounds
        // 0x9e3779b9 * 32 wraps to 0xc6ef3720.
        int sum = rounds == 32 ? 0xc6ef3720 : delta * rounds;
        int a = readWord(block, 0);
        int b = readWord(block, 4);
        for (int i = 0; i < rounds; i++)
        {
            // The halves are undone in reverse order, b before a, before sum steps back by delta.
            b -= (a << 4) + key[2] ^ a + sum ^ (a >>> 5) + key[3];
            a -= (b << 4) + key[0] ^ b + sum ^ (b >>> 5) + key[1];
            sum -= delta;
        }

        writeWord(a, block, 0);
        writeWord(b, block, 4);
    }
}
