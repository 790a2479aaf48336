package ValdeRo;

/**
 * What a Box client knows of the account it works for: the largest file it may upload
 * (the account's max_upload_size, -1 while unknown).
 */
class AccountInfo {

	/** The largest file the account may upload, in bytes; -1 while unknown. */
	public long maxFileSize = -1;

	/** Forgets the account. */
	public void clear() {
		maxFileSize = -1;
	}

	/** The largest file the account may upload, in bytes; -1 while unknown. */
	public long getMaxFileSize() {
		return maxFileSize;
	}
}
