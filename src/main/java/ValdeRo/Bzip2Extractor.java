/*
 * Decompresses a bzip2 archive, read from a file path or a caller-supplied stream, writing one
 * decompressed stream to an output file per call to extract. open lazily builds a Bzip2Decoder and
 * reads the first header, and extractVolume then computes the output path, fires begin and end
 * events, and writes the data or drains it when skipped. The decoder, state and m_hasOpenedArchive
 * fields carry progress between calls. Setting a new archive file or stream closes the decoder, so
 * the next call reopens it with volumeIndex back at 0.
 */
package ValdeRo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class Bzip2Extractor extends ArchiveComponent implements CompressionOptions {

	/**
	 * Counts streams extracted since the decoder was opened; it numbers output names and decides
	 * whether later streams append.
	 */
	private int volumeIndex = 0;
	private int blockSize = 9;
	private boolean m_hasOpenedArchive = false;
	private boolean mergeExtractedData = false;
	private String fileName = "";
	private String directory = "";
	private InputStream inputStream = null;
	private Bzip2Decoder decoder = null;
	private byte[] buffer = defaultBuffer;

	public Bzip2Extractor(Object o, Object o2) {
		super(o2); 

		if (o instanceof StreamCallback) {
			streamCallback = (StreamCallback) o;
		}

	}

	/**
	 * A valueless entry returns the current value as a string, any other entry sets it and returns
	 * "", and unknown names fall through to the superclass.
	 */
	@Override
	protected String handleProperty(ConfigEntry p) throws AsnException {
		if (p.nameEquals("writetoprogressevent")) {
			if (p.isValueless())
				return "" + getWriteToProgressEvent();

			setWriteToProgressEvent(p.getBoolean());
			return "";
		} else if (p.nameEquals("BlockSize")) {
			if (p.isValueless()) {
				return "" + blockSize;
			}

			blockSize = p.getInt();
			return "";
		} else if (p.nameEquals("MergeExtractedData")) {
			if (p.isValueless()) {
				return "" + mergeExtractedData;
			}

			mergeExtractedData = p.getBoolean();
			return "";
		}

		return super.handleProperty(p);
	}

	public void setFileName(String f) throws AsnException {
		if (state == 2) {
			throwError(125, "Component is busy.");
		}

		fileName = normalizePath(f);
	}

	@Override
	public void setArchiveFile(String inputFile) throws AsnException {
		super.setArchiveFile(inputFile);
		closeDecoder();
	}

	@Override
	public void setInputStream(InputStream s) {
		archiveStream = s;
		closeDecoder();
	}

	public void setDirectory(String d) throws AsnException {
		directory = normalizePath(d);

		// Adds a separator only when the path is non-empty and does not already end in '/' or '\'.
		if (!d.equals("") && !endsWithSeparator(d)) {
			directory = directory + pathSeparator;
		}

	}

	public void extract() throws AsnException {
		if (isBusy()) {
			throwError(125, "Component is busy.");
		}

		aborted = false;
		open();
		extractVolume();

		// When streams remain, state 0 lets the next extract continue with the following stream;
		// otherwise the decoder is closed.
		if (hasEntries()) {
			state = 0;
		} else {
			state = 1;
			if (decoder != null) {
				decoder.close();
			}
		}

	}

	@Override
	protected void closeDecoder() {
		if (decoder != null) {
			try {
				decoder.close();
			} catch (Exception e) {
				throw new AsnException(e);
			} finally {
				decoder = null;
			}

		}

	}

	/**
	 * Open errors are swallowed here, so an archive that cannot be opened reports no entries
	 * instead of throwing.
	 */
	public boolean hasEntries() {
		try {
			openDecoder();
		} catch (AsnException e) {
		}

		return decoder != null ? decoder.hasMoreStreams() : false;
	}

	public void open() throws AsnException {
		if (isBusy()) {
			throwError(125, "Component is busy.");
		}

		if (archiveStream == null && archiveFile.equals("")) {
			throwError(119, "A valid archive filename must be specified.");
		}

		if (!m_hasOpenedArchive) {
			try {
				openDecoder();

				if (hasEntries()) {
					decoder.readHeader();
				}

				m_hasOpenedArchive = true;
			} catch (AsnException e) {
				// The decoder is closed only when it wraps a file it opened itself, leaving a
				// caller's stream open; clearing it makes the next attempt rebuild it.
				if (decoder != null) {
					if (archiveStream == null) {
						decoder.close();
					}

					decoder = null;
				}

				throw e;
			}

		}

	}

	@Override
	public void write(byte[] buffer, int offset, int numBytes) {
		fireWrite(buffer, numBytes, archiveFile, bytesProcessed);
	}

	private void extractVolume() {
		if (archiveStream == null && archiveFile.equals("")) {
			throwError(119, "A valid archive stream or filename must be specified.");
		}

		// fileName briefly holds the computed output path so begin-file listeners can see or
		// replace it; finally restores the caller's value.
		String savedFileName = fileName;
		String oFile = computeOutputName();
		fileName = oFile;

		try {
			bytesProcessed = 0L;
			openDecoder();
			totalBytes = decoder.getLength();
			if (hasEntries()) {
				decoder.setMultiStream(false);
			}

			state = 3;
			boolean[] skipFlag = new boolean[] { false };
			String oldFilename = fileName;
			fireBeginFile(volumeIndex, skipFlag);

			// A listener that renamed the file forces the output path to be recomputed; case-only
			// changes are ignored.
			if (!fileName.equalsIgnoreCase(oldFilename)) {
				oFile = computeOutputName();
			}

			boolean skip = skipFlag[0];

			if (skip) {
				drain();
			} else {
				long created = new Date().getTime();
				// The first stream always overwrites; later streams append to the same file only
				// when MergeExtractedData is set.
				boolean appendV = volumeIndex == 0 ? false : mergeExtractedData;

				// When extractToFile returns false, the rest of the stream is read and discarded
				// so the decoder still ends at the stream boundary.
				if (!extractToFile(oFile, oFile, decoder, created, 0, appendV, null)) {
					drain();
				}
			}

			if (!aborted && !skip) {
				fireEndFile(volumeIndex);
				fireProgress(0);
			}

			++volumeIndex;
		} catch (Exception e) {
			try {
				if (decoder != null) {
					decoder.close();
				}

				decoder = null;
			} catch (Exception e1) {
			}

			handleException(e);
		} finally {
			fileName = savedFileName;
			state = 1;
			// Clearing this lets the next open read the following stream's header.
			m_hasOpenedArchive = false;
		}

	}

	private boolean endsWithSeparator(String d) {
		if (d.length() == 0)
			return false;

		char c = d.charAt(d.length() - 1);
		return c == '/' || c == '\\';
	}

	/**
	 * Reads until -1, discarding bytes, to move past the current stream.
	 */
	private void drain() {
		if (decoder != null)
			while (decoder.read() != -1)
				;

	}

	private void openDecoder() {
		if (decoder == null) {
			try {
				if (archiveStream != null) {
					decoder = new Bzip2Decoder(archiveStream);
					decoder.setCloseStream(closeStream);
				} else if (archiveFile.length() > 0) {
					File file = new File(archiveFile);
					decoder = new Bzip2Decoder(new FileInputStream(archiveFile), file.length());
				}

			} catch (IOException e) {
				try {
					if (decoder != null) {
						decoder.close();
					}
				} catch (Exception e1) {
				}

				throw new AsnException(e);
			}

			// A freshly built decoder restarts volume numbering, so output names start again
			// without a prefix.
			volumeIndex = 0;
			m_hasOpenedArchive = false;
		}

	}

	private String computeOutputName() {
		// With neither a directory nor a file name, the empty result leaves extractToFile without
		// a target path.
		if (directory.length() == 0 && fileName.length() == 0) {
			return "";
		}

		String result = "";

		if (directory.length() > 0) {
			createDirectory(directory);
			result = directory;
		}

		String fn = extractFileName(fileName);
		String path;

		if (directory.length() == 0 && fileName.length() > 0) {
			path = result + fileName;
		} else {
			// Example: directory "out/", empty fileName, archiveFile "data.bz2", volumeIndex 1 and
			// no merging gives "out/1_data".
			boolean emptyFn = fn.length() > 0 && fileName.length() > 0;
			String oName = getBaseName(emptyFn ? fileName : archiveFile);

			if (oName.toLowerCase().endsWith(".bz2")) {
				oName = oName.substring(0, oName.length() - 4);
			}

			if (volumeIndex > 0 && !emptyFn && !mergeExtractedData) {
				result = result + "" + volumeIndex + "_";
			}

			path = result + oName;
		}

		// Falls back to "noname" when every source of a name was empty.
		if (path.length() == 0)
			path = "noname";

		return path;
	}
}
