package ValdeRo;

/**
 * The algorithm of a signature or of a key encryption (see {@link AlgorithmIdentifier}).
 */
class MetadataBlock extends AlgorithmIdentifier {
}
