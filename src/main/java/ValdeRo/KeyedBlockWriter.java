/*
 * Block writer that runs the buffer's input through a transform built from the stored key
 * parameters (modulus, exponent and two primes), the padding flag and the buffer's block size,
 * then appends the result to the buffer's output.
 */
package ValdeRo;

final class KeyedBlockWriter extends BlockWriter {
    /**
     * The key parameter to use.
     */
    private final KeyParameters keyParams;

    /**
     * Is this a padded operation.
     */
    private final boolean padded;

    public KeyedBlockWriter(final CipherBuffer buffer, final KeyParameters asymPar, final boolean dpad) {
        super(buffer);

        this.keyParams = asymPar;
        this.padded = dpad;
    }

    @Override
    public void writeBlock() throws RuntimeException {
        final byte[] decrypted = BlockTransform.apply(this.buffer.getInput(), this.keyParams.getModulus(), this.keyParams.getExponent(), this.keyParams.getPrimeP(), this.keyParams.getPrimeQ(), this.padded, this.buffer.getBlockSize());

        // Writes the whole returned array, whatever its length.
        this.buffer.getOutput().write(decrypted, 0, decrypted.length);
    }

    @Override
    public long unknownLength() {
        return -1L;
    }
}
