package ValdeRo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The base of a component that writes the data it produces to a target stream, or reports it
 * to its {@link StreamOwner} as progress (the {@code WriteToProgressEvent} setting). It is set
 * up through configuration entries ({@link #handleConfig(ConfigEntry)}) and refuses changes
 * while busy (state 2).
 */
public abstract class ComponentBase {

	/** The buffer a component uses until it is given one: none. */
	protected static final byte[] DEFAULT_BUFFER = new byte[0];

	/** The component this one works for. */
	protected final Object owner;

	/** Where data goes as progress, or null. */
	protected StreamOwner streamOwner;

	/** The stream data is written to, or null. */
	protected OutputStream targetStream;

	/** How data is written: 0 to the target stream, 1 to the target stream and as progress. */
	protected int targetMode;

	/** The state: 0 idle, 2 busy. */
	protected int state;

	private boolean writeToProgressEvent;

	/**
	 * Creates a component.
	 *
	 * @param owner the component this one works for
	 */
	protected ComponentBase(Object owner) {
		this.owner = owner;
	}

	/**
	 * Sets the stream data is written to and how.
	 */
	public void setTarget(OutputStream target, int mode) {
		this.targetStream = target;
		this.targetMode = mode;
	}

	/**
	 * Tells whether data is reported as progress.
	 */
	public boolean isWriteToProgressEvent() {
		return writeToProgressEvent;
	}

	/**
	 * Sets whether data is reported as progress.
	 */
	public void setWriteToProgressEvent(boolean value) {
		writeToProgressEvent = value;
	}

	/**
	 * Raises an error of the component.
	 *
	 * @throws AsnException always
	 */
	protected void raiseError(int code, String message) throws AsnException {
		throw new AsnException(code, message);
	}

	/**
	 * Normalizes a file name: separators become '/', and "." steps go.
	 */
	protected String normalize(String name) {
		return name == null ? "" : PathUtils.normalize(name).replace('\\', '/');
	}

	/**
	 * Applies a configuration entry ("name=value" sets, "name" reads): the base knows none.
	 *
	 * @return the value read, or "" after a set
	 * @throws AsnException for a setting the component does not know
	 */
	protected String handleConfig(ConfigEntry e) throws AsnException {
		throw new AsnException(1099, "Unknown configuration setting: " + e.getName() + ".");
	}

	/**
	 * Writes data: to the stream (unless only progress is wanted) and as progress where asked.
	 *
	 * @param buffer the data
	 * @param length the number of bytes from its start
	 * @param target the stream, or null
	 * @param mode 0 to the stream, 1 to the stream and as progress
	 * @throws AsnException if the stream cannot be written
	 */
	protected void writeData(byte[] buffer, int length, OutputStream target, int mode) throws AsnException {
		if ((writeToProgressEvent || mode == 1) && streamOwner != null) {
			streamOwner.onProgress(buffer, length);
		}
		if (target != null) {
			try {
				target.write(buffer, 0, length);
			} catch (IOException ex) {
				throw new AsnException(1099, "Unable to write the data: " + ex.getMessage());
			}
		}
	}

	/**
	 * Returns the component to its first state.
	 */
	protected abstract void reset();
}
