package ValdeRo;

/**
 * The CRC-32 of the data a gzip member holds (see {@link CrcChecksum}).
 */
class Checksum extends CrcChecksum {
}
