package ValdeRo;

/**
 * Hexadecimal encoding of binary values (see {@link HashHelper}).
 */
class ByteEncoder extends HashHelper
{
}
