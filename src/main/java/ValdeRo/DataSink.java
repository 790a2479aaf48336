package ValdeRo;

/**
 * Takes the bytes a stage of a transport passes on.
 */
abstract class DataSink {

	/**
	 * Takes {@code length} bytes of {@code data} from {@code offset}.
	 */
	public abstract void write(byte[] data, int offset, int length) throws RuntimeException;
}
