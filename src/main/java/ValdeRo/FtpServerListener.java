package ValdeRo;

/**
 * Told of what an {@link FtpServer} does: connections starting and ending, log lines and
 * replies, logons and file and directory requests. A logon is accepted by setting
 * {@code accept[0]} in {@link #notifyAccess}; each method does nothing unless overridden.
 */
interface FtpServerListener {

	default void reportError(String connectionId, int statusCode, String description) {
	}

	default void logEntry(String connectionId, int statusCode, String description, String direction) {
	}

	default void logResponse(String connectionId, int responseType, String responseText) {
	}

	default void notifyFile(String connectionId, String remoteFile, String localFile, String[] options) {
	}

	default void notifyFileTransfer(String connectionId, String remoteFile, String localFile, boolean upload, int[] bytesTransferred, String[] options) {
	}

	default void notifyFileRead(String connectionId, String remoteFile, boolean upload, int[] bytesTransferred, String[] option) {
	}

	default void notifyFileWrite(String connectionId, String remoteFile, String localFile, boolean done, String[] entry, String[] exit, int[] fileTime, String[] options) {
	}

	default void notifyFileDelete(String connectionId, String remoteFile, boolean success, int[] fileTime, String[] options) {
	}

	default void notifyFileRename(String connectionId, String remoteFile, boolean toRemote, int[] fileTime, String[] options) {
	}

	default void notifyFileStat(String connectionId, String remoteFile, long fileSize, boolean isDirectory, String[] modifiedTime, int[] creationTime, String[] options) {
	}

	default void notifyDirList(String connectionId, String dir, boolean traverse, String[] options, int[] recordCount, String[] encryptionType) {
	}

	default void notifyDirChange(String connectionId, String oldDir, boolean newDir, String[] currDir, int[] serverChallenge, String[] clientChallenge) {
	}

	default void notifyDirCreate(String connectionId, String newDir, String currDir, boolean traverse, int[] bytesTransferred, String[] options) {
	}

	default void notifyFileUpload(String connectionId, String key, long length, boolean isDirectory, boolean hasFinalData, boolean isEOF, String[] modifiedTime, int[] creationTime, String[] options) {
	}

	default void notifyAccess(String connectionId, String remoteHost, int remotePort, String userName, String password, String[] homeDir, String[] accessPath, boolean[] accept) {
	}

	default void notifyStart(String connectionId) {
	}

	default void notifyEnd(String connectionId) {
	}

	default void notifyRawEvent(String connectionId, int statusCode, boolean[] accept) {
	}

	default void notifyCode(String connectionId, String text, int errorCode) {
	}

	default void notifyData(String connectionId, String remoteFile, int errorCode, long fileSize, byte[] file) {
	}

	default void notifyStatus(String connectionId, String remoteFile, int offset, int body, String fileAttributes) {
	}
}
