package ValdeRo;

/**
 * Request with the default behaviour of {@link DataRequest}.
 */
class DefaultRequestBase extends DataRequest {
}
