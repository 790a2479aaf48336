package ValdeRo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The base of the archive components (the gzip and bzip2 extractors, the stream codec, the zip
 * component): the archive to read (a file or a stream), the settings given as "name=value"
 * text ({@link #config(String)}), the state (0 idle, 1 ready, 2 busy, 3 working), the events sent
 * to the listener ({@link StreamCallback}) and the writing of an extracted entry to a file, to a
 * stream or to the listener.
 * <p>
 * The extractors name the same state differently (the gzip component with an {@code m} prefix);
 * the setters here keep both names in step.
 */
abstract class ArchiveComponent {

	/** Error code of a busy component. */
	public static final int ERROR_BUSY = 125;
	/** Error code of a missing archive. */
	public static final int ERROR_NO_ARCHIVE = 119;
	/** Error code of an unknown setting. */
	public static final int ERROR_SETTING = 120;

	/** An empty content. */
	protected static final byte[] DEFAULT_BYTES = ByteConstants.EMPTY_BYTES;

	/** The object the component works for (events name it as their source). */
	protected Object owner;
	/** The listener, if any. */
	protected StreamCallback streamCallback = null;
	/** The listener of the gzip component (the same role as {@link #streamCallback}). */
	protected ProgressHandler mProgressHandler = null;

	protected int bufferSize = 16384;
	protected int mBufferSize = 16384;
	protected byte[] defaultBuffer = new byte[16384];
	protected String charset = "";
	protected String mCharset = "";
	protected String mHeaderCheck = "";
	protected String pathSeparator = File.separator;
	protected String mPathSeparator = File.separator;
	protected boolean writeToProgressEvent = false;
	protected boolean overwrite = true;

	protected int state = 0;
	protected int mState = 0;
	protected boolean aborted = false;
	protected boolean mCancelled = false;

	protected String archiveFile = "";
	protected String mInputFilePathname = "";
	protected InputStream archiveStream = null;
	protected InputStream mArchiveStream = null;
	protected boolean closeStream = true;
	protected boolean mCloseArchiveStream = true;

	protected long bytesProcessed = 0;
	protected long totalBytes = 0;
	protected long mInputLength = 0;
	protected long inputSourceOverallSize = 0;
	protected int entryIndex = 0;

	protected ArchiveComponent(Object owner) {
		this.owner = owner;
		if (owner instanceof StreamCallback) {
			streamCallback = (StreamCallback) owner;
		}
		if (owner instanceof ProgressHandler) {
			mProgressHandler = (ProgressHandler) owner;
		}
	}

	// ---- settings ----

	/**
	 * Applies a setting given as "name=value", or returns the value of a setting given as "name".
	 */
	public String config(String text) throws AsnException {
		return config(new ConfigEntry(text));
	}

	/**
	 * Applies or reads one setting (see {@link #handleProperty(ConfigEntry)}).
	 */
	protected String config(ConfigEntry entry) throws AsnException {
		return handleProperty(entry);
	}

	/**
	 * The settings every component has: BufferSize, Charset, CloseStreamAfterProcessing,
	 * WriteToProgressEvent, Overwrite. An empty string is returned where a value was set.
	 */
	protected String handleProperty(ConfigEntry p) throws AsnException {
		if (p.nameEquals("BufferSize")) {
			if (p.isValueless()) {
				return "" + bufferSize;
			}
			int size = p.getInt();
			if (size <= 0) {
				throwError(ERROR_SETTING, "Invalid BufferSize: " + size);
			}
			bufferSize = size;
			mBufferSize = size;
			defaultBuffer = new byte[size];
		} else if (p.nameEquals("Charset")) {
			if (p.isValueless()) {
				return charset;
			}
			charset = p.getRawValue();
			mCharset = charset;
		} else if (p.nameEquals("CloseStreamAfterProcessing")) {
			if (p.isValueless()) {
				return "" + closeStream;
			}
			closeStream = p.getBoolean();
			mCloseArchiveStream = closeStream;
		} else if (p.nameEquals("WriteToProgressEvent")) {
			if (p.isValueless()) {
				return "" + writeToProgressEvent;
			}
			writeToProgressEvent = p.getBoolean();
		} else if (p.nameEquals("Overwrite")) {
			if (p.isValueless()) {
				return "" + overwrite;
			}
			overwrite = p.getBoolean();
		} else {
			throwError(ERROR_SETTING, "Unknown configuration setting: " + p.getName());
		}
		return "";
	}

	public boolean getWriteToProgressEvent() {
		return writeToProgressEvent;
	}

	public void setWriteToProgressEvent(boolean value) {
		writeToProgressEvent = value;
	}

	/**
	 * Sets the archive file to read (and forgets a stream set before).
	 */
	public void setArchiveFile(String file) throws AsnException {
		if (isBusy()) {
			throwError(ERROR_BUSY, "Component is busy.");
		}
		archiveFile = file == null ? "" : file;
		mInputFilePathname = archiveFile;
		archiveStream = null;
		mArchiveStream = null;
		closeDecoder();
	}

	/**
	 * Sets the stream to read the archive from.
	 */
	public void setInputStream(InputStream stream) {
		archiveStream = stream;
		mArchiveStream = stream;
		closeDecoder();
	}

	/**
	 * Resets the component: the archive, the state and the settings' defaults.
	 */
	public void reset(String action) throws AsnException {
		closeDecoder();
		archiveFile = "";
		mInputFilePathname = "";
		archiveStream = null;
		mArchiveStream = null;
		state = 0;
		mState = 0;
		aborted = false;
		mCancelled = false;
		bytesProcessed = 0;
		totalBytes = 0;
		mInputLength = 0;
		entryIndex = 0;
		writeToProgressEvent = false;
	}

	/**
	 * Releases the decoder the component holds; by default {@link #release()}.
	 */
	protected void closeDecoder() {
		release();
	}

	/**
	 * Releases what the component holds open.
	 */
	protected void release() {
	}

	/**
	 * Whether the component is working.
	 */
	public boolean isBusy() {
		return state == 2 || state == 3 || mState == 2 || mState == 3;
	}

	/**
	 * Cancels the work under way after the current block.
	 */
	public void abort() {
		aborted = true;
		mCancelled = true;
	}

	// ---- errors ----

	/**
	 * Reports an error to the listener (as a component's error event) and throws it.
	 */
	public void throwError(int code, String message) throws AsnException {
		fireError(code, message);
		throw new AsnException(code, message);
	}

	/**
	 * Throws an error (see {@link #throwError(int, String)}).
	 */
	public void reportError(int code, String message) throws AsnException {
		throwError(code, message);
	}

	/**
	 * Reports an error; by default nothing is reported: components with an error event override it.
	 */
	public void fireError(int code, String message) {
	}

	/**
	 * Resets the state after a failure and throws it as an {@link AsnException}.
	 */
	protected void handleException(Exception e) throws AsnException {
		state = 1;
		mState = 1;
		if (e instanceof AsnException) {
			throw (AsnException) e;
		}
		throw new AsnException(e);
	}

	/**
	 * The same as {@link #handleException(Exception)}.
	 */
	protected void handleError(Exception e) throws AsnException {
		handleException(e);
	}

	// ---- paths ----

	/**
	 * A path with its separators made this system's.
	 */
	public String normalizePath(String path) {
		if (path == null) {
			return "";
		}
		return path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	}

	/**
	 * The same as {@link #normalizePath(String)}.
	 */
	public String cleanPath(String path) {
		return normalizePath(path);
	}

	/**
	 * A file name without the characters a file system refuses.
	 */
	public String cleanFileName(String name) {
		if (name == null) {
			return "";
		}
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * The last part of a path.
	 */
	public String getBaseName(String path) {
		if (path == null) {
			return "";
		}
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(i + 1);
	}

	/**
	 * The same as {@link #getBaseName(String)}.
	 */
	public String baseName(String path) {
		return getBaseName(path);
	}

	/**
	 * The same as {@link #getBaseName(String)}: the file name of a path.
	 */
	public String extractFileName(String path) {
		return getBaseName(path);
	}

	/**
	 * Creates a directory and its parents.
	 */
	public void createDirectory(String path) {
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throwError(ERROR_NO_ARCHIVE, "Could not create the directory " + path);
		}
	}

	// ---- events ----

	/**
	 * Data produced: passed to the listener where writing to progress events.
	 */
	public void write(byte[] data, int offset, int length) {
		byte[] chunk = ByteUtils.copyRange(data, offset, length);
		fireWrite(chunk, length, archiveFile, bytesProcessed);
	}

	/**
	 * Passes {@code length} bytes of extracted data of {@code file} to the listener.
	 */
	protected void fireWrite(byte[] data, int length, String file, long position) {
		StreamCallback l = listener();
		if (l != null) {
			l.onData(data.length == length ? data : ByteUtils.copyRange(data, 0, length), file, position, length);
		}
	}

	/**
	 * The same as {@link #fireWrite(byte[], int, String, long)}.
	 */
	protected void writeChunk(byte[] data, int length, String file, long position) {
		fireWrite(data, length, file, position);
	}

	/**
	 * An entry begins: the listener may ask to skip it.
	 */
	protected void fireBeginFile(int index, boolean[] skip) {
		StreamCallback l = listener();
		if (l != null) {
			l.onFlags(index, skip);
		}
	}

	/**
	 * The same as {@link #fireBeginFile(int, boolean[])}.
	 */
	protected void checkSkipEntry(int index, boolean[] skip) {
		fireBeginFile(index, skip);
	}

	/**
	 * An entry ends.
	 */
	protected void fireEndFile(int index) {
		StreamCallback l = listener();
		if (l != null) {
			l.onCount(index);
		}
	}

	/**
	 * Progress: the bytes done so far and, where the total is known, the percentage.
	 */
	protected void fireProgress(int percent) {
		StreamCallback l = listener();
		if (l != null) {
			long done = Math.max(bytesProcessed, mInputLength);
			long total = Math.max(totalBytes, inputSourceOverallSize);
			int p = percent > 0 ? percent : total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
			l.onData(ByteConstants.EMPTY_BYTES, archiveFile, done, p);
		}
	}

	/**
	 * Sets the index of the current entry.
	 */
	protected void setEntryIndex(int index) {
		entryIndex = index;
	}

	private StreamCallback listener() {
		return streamCallback != null ? streamCallback : mProgressHandler;
	}

	// ---- output ----

	/**
	 * Writes what {@code in} holds: to the listener where writing to progress events, else to
	 * {@code target} where given, else to the file {@code path} (appended to where {@code append};
	 * its time set to {@code time} where positive).
	 *
	 * @return false where there was nowhere to write (the caller reads the data through)
	 */
	protected boolean extractToFile(String path, String name, InputStream in, long time, int attributes,
			boolean append, OutputStream target) throws IOException {
		OutputStream out = target;
		File file = null;
		if (!writeToProgressEvent && out == null) {
			if (path == null || path.length() == 0) {
				return false;
			}
			file = new File(path);
			if (file.exists() && !overwrite && !append) {
				throwError(ERROR_NO_ARCHIVE, "The file " + path + " exists.");
			}
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file, append);
		}
		try {
			byte[] buffer = new byte[Math.max(bufferSize, 1)];
			int n;
			while (!aborted && !mCancelled && (n = in.read(buffer, 0, buffer.length)) > 0) {
				if (out == null) {
					write(buffer, 0, n);
				} else {
					out.write(buffer, 0, n);
				}
				bytesProcessed += n;
				mInputLength += n;
			}
		} finally {
			if (file != null) {
				out.close();
				if (time > 0) {
					file.setLastModified(time);
				}
			} else if (out != null) {
				out.flush();
			}
		}
		return true;
	}

	/**
	 * The same as {@link #extractToFile(String, String, InputStream, long, int, boolean, OutputStream)}.
	 */
	protected boolean writeEntry(String path, String name, InputStream in, long time, int attributes,
			boolean append, OutputStream target) throws IOException {
		return extractToFile(path, name, in, time, attributes, append, target);
	}
}
