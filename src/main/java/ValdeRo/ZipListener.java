package ValdeRo;

/**
 * A listener of a zip archive's events (see {@link ZipEvents}).
 */
interface ZipListener extends ZipEvents {
}
