package ValdeRo;

/**
 * The step of the SSL negotiation that waits for the server's one-byte answer to the SSLRequest
 * (which the reader has already sent): it sends nothing.
 */
class SslResponseNode extends NoOpBatchReader
{
}
