package ValdeRo;

import java.util.zip.CRC32;

/**
 * The CRC-32 checksum of the data read from a GZIP member (ISO 3309, as GZIP computes it).
 */
class CrcChecksum extends CRC32 {
}
