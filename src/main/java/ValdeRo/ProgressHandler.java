package ValdeRo;

/**
 * The listener of a decompression component (see {@link StreamCallback}).
 */
interface ProgressHandler extends StreamCallback {
}
