package ValdeRo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Writes and reads zip archives (through {@link ZipOutputStream} and {@link ZipInputStream}): the
 * entries added are compressed into the archive file or stream ({@link #compress()}); the entries
 * of an archive are extracted into a directory ({@link #extract(String)}). The settings are set
 * through the setters or as "name=value" text ({@link #config(String)}); the events go to a
 * {@link ZipEvents}.
 * <p>
 * AES encryption of the entries (WinZip AE-x) is not written: an archive to be encrypted is refused.
 */
class ZipComponent extends ArchiveComponent {

	/** Error code of an unreadable or unwritable archive. */
	public static final int ERROR_ZIP = 121;

	private final ZipEvents events;
	/** True while the owner sets the defaults (no event is sent). */
	public boolean configuring = false;

	private boolean overwriteExisting = false;
	private boolean includeDirectories = false;
	private int compressionLevel = 6;
	private boolean useStreaming = false;
	private String temporaryInput = "";
	private boolean encrypted = false;
	private String encryptionAlgorithm = "AES128";
	private String encryptionPassword = "";
	private byte[] encryptionKey = ByteConstants.EMPTY_BYTES;
	private String decryptionKey = "";
	private byte[] authenticationKey = ByteConstants.EMPTY_BYTES;
	private boolean verifyHash = false;
	private String hashAlgorithm = "SHA256";
	private OutputStream outputStream = null;

	/** The entries to compress: name and content (a file path or bytes). */
	private final List<Object[]> entries = new ArrayList<Object[]>();

	public ZipComponent(ZipEvents events, Object owner) {
		super(owner);
		this.events = events;
	}

	public void setOverwriteExisting(boolean value) {
		overwriteExisting = value;
		overwrite = value;
	}

	public void setIncludeDirectories(boolean value) {
		includeDirectories = value;
	}

	/**
	 * Sets the compression level: 0 stores the entries, 1 to 9 deflates them.
	 */
	public void setCompressionLevel(int value) {
		if (value < 0 || value > 9) {
			throwError(ERROR_SETTING, "Invalid compression level " + value);
		}
		compressionLevel = value;
	}

	public void setUseStreaming(boolean value) {
		useStreaming = value;
	}

	public void setTemporaryInput(String value) {
		temporaryInput = value;
	}

	public void setEncrypted(boolean value) {
		encrypted = value;
	}

	public void setEncryptionAlgorithm(String value) {
		encryptionAlgorithm = value;
	}

	public void setEncryptionPassword(String value) {
		encryptionPassword = value;
	}

	public void setEncryptionKey(byte[] value) {
		encryptionKey = value;
	}

	public void setDecryptionKey(String value) {
		decryptionKey = value;
	}

	public void setAuthenticationKey(byte[] value) {
		authenticationKey = value;
	}

	public void setVerifyHash(boolean value) {
		verifyHash = value;
	}

	public void setHashAlgorithm(String value) {
		hashAlgorithm = value;
	}

	/**
	 * Sets the stream the archive is written to (instead of the archive file).
	 */
	public void setOutputStream(OutputStream stream) {
		outputStream = stream;
	}

	@Override
	protected String handleProperty(ConfigEntry p) throws AsnException {
		if (p.nameEquals("CompressionLevel")) {
			if (p.isValueless()) {
				return "" + compressionLevel;
			}
			setCompressionLevel(p.getInt());
		} else if (p.nameEquals("OverwriteExisting")) {
			if (p.isValueless()) {
				return "" + overwriteExisting;
			}
			setOverwriteExisting(p.getBoolean());
		} else if (p.nameEquals("IncludeDirectories")) {
			if (p.isValueless()) {
				return "" + includeDirectories;
			}
			includeDirectories = p.getBoolean();
		} else if (p.nameEquals("UseStreaming")) {
			if (p.isValueless()) {
				return "" + useStreaming;
			}
			useStreaming = p.getBoolean();
		} else if (p.nameEquals("TemporaryInput")) {
			if (p.isValueless()) {
				return temporaryInput;
			}
			temporaryInput = p.getRawValue();
		} else if (p.nameEquals("Encrypted")) {
			if (p.isValueless()) {
				return "" + encrypted;
			}
			encrypted = p.getBoolean();
		} else if (p.nameEquals("EncryptionAlgorithm")) {
			if (p.isValueless()) {
				return encryptionAlgorithm;
			}
			encryptionAlgorithm = p.getRawValue();
		} else if (p.nameEquals("VerifyHash")) {
			if (p.isValueless()) {
				return "" + verifyHash;
			}
			verifyHash = p.getBoolean();
		} else if (p.nameEquals("HashAlgorithm")) {
			if (p.isValueless()) {
				return hashAlgorithm;
			}
			hashAlgorithm = p.getRawValue();
		} else {
			return super.handleProperty(p);
		}
		return "";
	}

	/**
	 * Adds an entry named {@code name} with the content of the file {@code path}.
	 */
	public void addFile(String name, String path) {
		entries.add(new Object[] { name, path });
	}

	/**
	 * Adds an entry named {@code name} with {@code content}.
	 */
	public void addData(String name, byte[] content) {
		entries.add(new Object[] { name, content.clone() });
	}

	/**
	 * Writes the entries added into the archive (the output stream, else the archive file).
	 */
	public void compress() throws AsnException {
		if (isBusy()) {
			throwError(ERROR_BUSY, "Component is busy.");
		}
		if (encrypted) {
			throwError(ERROR_ZIP, "AES encryption of zip entries (" + encryptionAlgorithm + ") is not written.");
		}
		if (outputStream == null && archiveFile.length() == 0) {
			throwError(ERROR_NO_ARCHIVE, "A valid archive filename must be specified.");
		}
		state = 3;
		try {
			OutputStream target = outputStream != null ? outputStream : new FileOutputStream(archiveFile);
			ZipOutputStream zip = new ZipOutputStream(target);
			zip.setLevel(compressionLevel);
			for (int i = 0; i < entries.size() && !aborted; i++) {
				String name = (String) entries.get(i)[0];
				Object source = entries.get(i)[1];
				InputStream in = source instanceof byte[] ? new ByteArrayInputStream((byte[]) source)
						: new FileInputStream((String) source);
				try {
					fireEntryInfo(name, source instanceof String ? (String) source : "", "file");
					ZipEntry entry = new ZipEntry(name);
					zip.putNextEntry(entry);
					byte[] buffer = new byte[Math.max(bufferSize, 1)];
					int n;
					while ((n = in.read(buffer, 0, buffer.length)) > 0) {
						zip.write(buffer, 0, n);
						bytesProcessed += n;
					}
					zip.closeEntry();
					fireEntryStatus(entry, 0);
				} finally {
					in.close();
				}
			}
			if (outputStream != null) {
				zip.finish();
			} else {
				zip.close();
			}
			entries.clear();
		} catch (IOException e) {
			fireZipError(e.getMessage());
			throw new AsnException(e, ERROR_ZIP, AsnException.describe(e));
		} finally {
			state = 1;
		}
	}

	/**
	 * Extracts the entries of the archive (the input stream, else the archive file) into
	 * {@code directory}; directories are made as the entries' names say.
	 *
	 * @return the names of the entries extracted
	 */
	public List<String> extract(String directory) throws AsnException {
		if (isBusy()) {
			throwError(ERROR_BUSY, "Component is busy.");
		}
		if (archiveStream == null && archiveFile.length() == 0) {
			throwError(ERROR_NO_ARCHIVE, "A valid archive filename must be specified.");
		}
		List<String> names = new ArrayList<String>();
		state = 3;
		try {
			InputStream source = archiveStream != null ? archiveStream : new FileInputStream(archiveFile);
			ZipInputStream zip = new ZipInputStream(source);
			File root = new File(directory).getCanonicalFile();
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null && !aborted) {
				File target = new File(root, normalizePath(entry.getName())).getCanonicalFile();
				String rootPrefix = root.getPath().endsWith(File.separator) ? root.getPath() : root.getPath() + File.separator;
				if (!target.equals(root) && !target.getPath().startsWith(rootPrefix)) {
					throwError(ERROR_ZIP, "The entry " + entry.getName() + " points outside the directory.");
				}
				if (entry.isDirectory()) {
					if (includeDirectories) {
						target.mkdirs();
					}
					continue;
				}
				fireEntryInfo(entry.getName(), target.getPath(), "file");
				extractToFile(target.getPath(), entry.getName(), zip, entry.getTime(), 0, false, null);
				fireEntryStatus(entry, 0);
				names.add(entry.getName());
			}
			if (closeStream || archiveStream == null) {
				zip.close();
			}
		} catch (IOException e) {
			fireZipError(e.getMessage());
			throw new AsnException(e, ERROR_ZIP, AsnException.describe(e));
		} finally {
			state = 1;
		}
		return names;
	}

	private void fireEntryInfo(String name, String path, String kind) {
		if (events != null && !configuring) {
			events.onEntryInfo(name, path, kind);
		}
	}

	private void fireEntryStatus(ZipEntry entry, int result) {
		if (events != null && !configuring) {
			events.onEntryStatus(Long.toHexString(entry.getCrc()), entry.getName(), result);
		}
	}

	private void fireZipError(String message) {
		if (events != null && !configuring) {
			events.onError(message);
		}
	}

	@Override
	public void fireError(int code, String message) {
		if (events != null && !configuring) {
			events.onStatus(code, message);
		}
	}
}
