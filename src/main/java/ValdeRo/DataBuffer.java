package ValdeRo;

/**
 * The input an encoder has been given and not yet processed (see {@link AppendableInputStream}).
 */
class DataBuffer extends AppendableInputStream {
}
