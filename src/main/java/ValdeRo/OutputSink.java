package ValdeRo;

/**
 * Where a coder ({@link CoderStage}) writes what it makes.
 */
interface OutputSink {

	void write(byte[] buffer, int offset, int length) throws AsnException;
}
