package ValdeRo;

/**
 * The RC4 stream cipher as the hand-built GSS-API tokens use it ({@link Rc4Cipher}): set the
 * key, the input, then encrypt or decrypt and read the output.
 */
class Rc4Engine extends Rc4Cipher
{
}
