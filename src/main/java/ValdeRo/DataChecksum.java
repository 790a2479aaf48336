package ValdeRo;

/**
 * The CRC-32 of the data a codec traces (see {@link CrcChecksum}).
 */
class DataChecksum extends CrcChecksum {
}
