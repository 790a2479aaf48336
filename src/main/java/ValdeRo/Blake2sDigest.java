package ValdeRo;

public class Blake2sDigest extends KeyedDigest
{
    /**
     * BLAKE2s with no key.
     */
    public Blake2sDigest() throws AlgorithmException {
        this(null);
    }

    /**
     * BLAKE2s with a key.
     */
    public Blake2sDigest( byte[] key ) throws AlgorithmException {
        super( "BLAKE2S", key );
    }
}
