package ValdeRo;

/**
 * The random source of the signers: the platform's strong random bytes ({@link RandomSource}).
 */
class DefaultRandomSource extends RandomSource
{
}
