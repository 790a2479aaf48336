/*
 * Holds RC4 state. setKey runs the key schedule over the 256-entry box, and processBytes replaces
 * each byte with the next keystream byte. The two indices persist between calls, so successive
 * calls continue one keystream.
 */
package ValdeRo;

public class Rc4Cipher extends RandomGenerator {
    private int[] sbox = new int[256];
    private int[] indices = new int[2];

    public Rc4Cipher() {
        indices[0] = indices[1] = 0;
    }

    public void setKey(byte[] key) {
        indices[0] = indices[1] = 0;
        // A null or empty key resets the indices but keeps the current box.
        if (key == null || key.length == 0)
            return;

        int i = 0;
        int j = 0;
        int temp;

        // SETUP
        for (i = 0; i < 256; i++)
            sbox[i] = i;
        j = 0;
        for (i = 0; i < 256; i++) {
            // A negative key byte gives the same result modulo 256 as its unsigned value.
            j = (j + sbox[i] + key[i % key.length]) & 0xFF;

            temp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = temp;
        }
    }

    public int[] getSbox() {
        // Returns the live box, so changes made by the caller alter the keystream.
        return sbox;
    }

    public void update(byte[] data) {
        processBytes(data);
    }

    @Override
    public void processBytes(byte[] data) {
        if (data == null || data.length <= 0)
            return;
        int i = indices[0];
        int j = indices[1];

        for (int y = 0; y < data.length; y++) {
            i = (i + 1) & 0xFF;
            j = (j + sbox[i]) & 0xFF;

            int temp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = temp;

            // overwrite the byte with the next keystream byte

            data[y] = (byte) (sbox[(sbox[i & 0xFF] + sbox[j & 0xFF]) & 0xFF] & 0xFF);
        }

        // Saved so the next call resumes where this one stopped.
        indices[0] = i;
        indices[1] = j;
    }
}
