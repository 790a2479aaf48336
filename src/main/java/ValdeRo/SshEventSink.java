package ValdeRo;

/**
 * What receives the events of the SSH engines of two components: {@link SshSessionAdapter2} (an
 * SSH server's events: prompts, file and directory requests, log, server authentication) and
 * {@link SshSessionCallbacks} (an SSH client's events under one-letter names). Each component
 * takes the events it has and forwards them to its listener; an event a component does not take
 * is ignored.
 */
public interface SshEventSink {

	default void firePrompts(String text, int count, String label, int[] codes, String[] names, String[] values, String[] extras) {
	}

	default void fireConfirmation(String text, int code, boolean[] accept) {
	}

	default void fireAttributeUpdate(String id, String user, String path, int type, long size, String owner, String group, int permissions, long accessTime, long createTime, long modifyTime, int count, int flags, String extension, boolean before, int[] result) {
	}

	default void firePathRequest(String id, String user, String path, boolean before, int[] result) {
	}

	default void firePathRemoval(String id, String user, String path, boolean before, int[] result) {
	}

	default void fireStatus(String text, int code, String detail) {
	}

	default void fireError(String text, int code, String detail) {
	}

	default void firePathRename(String id, String user, String path, String newPath, int[] result) {
	}

	default void fireOpenRequest(String id, String user, String path, int access, int options, int type, long size, String owner, String group, int permissions, long accessTime, long createTime, long modifyTime, int count, int flags, String handle, String[] extensions, boolean before, int[] result) {
	}

	default void fireDataRequest(String id, String user, String handle, long offset, int length, int[] result) {
	}

	default void fireDirectoryRemoval(String id, String user, String path, boolean before, int[] result) {
	}

	default void fireHandleRequest(String id, String user, String path, String handle, int flags, boolean before, int[] result) {
	}

	default void firePositionRequest(String id, String user, String handle, long offset, boolean before, int[] result) {
	}

	default void fireListRequest(String id, String user, String path, int count, int[] types, long[] sizes, String[] owners, String[] groups, int[] permissions, long[] accessTimes, long[] createTimes, long[] modifyTimes, int[] counts, int[] flags, String[] names, int[] result) {
	}

	default void fireLog(String id, int level, String message, String type) {
	}

	default void fireExtendedRequest(String id, String user, String name, int count, String[] values, int[] result) {
	}

	default void fireAttributeQuery(String id, String user, String path, int type, long size, String owner, String group, int permissions, long accessTime, long createTime, long modifyTime, int count, int flags, String extension, boolean before, int[] result) {
	}

	default void fireMessage(String id, String message) {
	}

	default void fireServerAuthentication(String id, String user, String key, String fingerprint, String algorithm, boolean[] accept, boolean[] flags, String[] names, String[] values, String extra) {
	}

	default void a(int n, String s) {
	}

	default void a(String s, int n, String s2) {
	}

	default void a(String s, String s2, boolean b, long n, String s3, boolean b2) {
	}

	default void b(int n, String s) {
	}

	default void b(int n, String s, String s2) {
	}

	default void a(int n, String s, String s2, String s3) {
	}

	default void a(int n, String s, String s2) {
	}

	default void a(String[] array) {
	}

	default void a(String s, String s2, String s3, String[] array, boolean b) {
	}

	default void a(byte[] array, String s, String s2, String s3, String s4, String s5, boolean[] array2) {
	}

	default void e(String s) {
	}

	default void c(int n, String s, String s2) {
	}

	default void a(int n, String s, String s2, long n2, int n3, byte[] array, boolean[] array2) {
	}
}
