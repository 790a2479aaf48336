package ValdeRo;

/**
 * The data of an upload fragment, or the bytes a running digest has taken: a
 * {@link ByteBufferStream} under the name {@link RestClientBase} and {@link BoxApiClient} give it.
 */
class ByteStreamBuffer extends ByteBufferStream {
}
